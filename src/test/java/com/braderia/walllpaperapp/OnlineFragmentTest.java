/*
 * Checks the online page against a local server. The API's list becomes grid entries with full
 * image URLs, and a tapped entry opens the full image screen with that list. A fragment shown
 * before its view exists must still load. With no network, an empty list or a dead server the grid
 * gets no adapter, and each real request shows the progress dialog until it ends.
 */
package com.braderia.walllpaperapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.braderia.walllpaperapp.Model.ModelOnline;
import com.braderia.walllpaperapp.activity.FullImageActivity;
import com.braderia.walllpaperapp.activity.MainActivity;
import com.braderia.walllpaperapp.fragment.OnlineFragment;
import com.braderia.walllpaperapp.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class OnlineFragmentTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void onlinePageListsTheServersWallpapersAndOpensTheTappedOne() throws Exception {
        Path placeholder = new File("src/main/res/drawable-nodpi/wallpaper1.png").toPath();
        Files.copy(placeholder, folder.getRoot().toPath().resolve("a.png"));
        // Two files give two entries, in the order a.png then b.jpg, each URL being
        // Constants.getImage plus the file name.
        Files.copy(placeholder, folder.getRoot().toPath().resolve("b.jpg"));
        server = AppFlow.serve(folder.getRoot());
        MainActivity main = AppFlow.startMain();

        GridView grid = AppFlow.swipeToOnlinePage(main);
        // Swiping makes the page visible and starts the request behind a progress dialog.
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        AppFlow.idleUntil(() -> grid.getAdapter() != null);
        assertFalse(progress.isShowing());
        assertEquals(2, grid.getAdapter().getCount());
        assertEquals(Constants.getImage + "a.png", ((ModelOnline) grid.getAdapter().getItem(0)).url);
        assertEquals(Constants.getImage + "b.jpg", ((ModelOnline) grid.getAdapter().getItem(1)).url);

        // Tapping position 1 passes the whole list as the serializable "array_list" extra.
        FullImageActivity full = AppFlow.tap(main, grid, 1).get();
        ArrayList<?> list = (ArrayList<?>) full.getIntent().getSerializableExtra("array_list");
        assertEquals(Constants.getImage + "b.jpg", ((ModelOnline) list.get(1)).url);
        View page = AppFlow.page(full, Constants.getImage + "b.jpg");
        // The full image page for b.jpg hides its spinner once Picasso has put a drawable into it.
        AppFlow.idleUntil(() -> page.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        assertNotNull(((ImageView) page.findViewById(R.id.imgShow)).getDrawable());
    }

    @Test
    public void aPageShownBeforeItsViewIsMadeLoadsOnceItIs() throws Exception {
        Files.copy(new File("src/main/res/drawable-nodpi/wallpaper1.png").toPath(), folder.getRoot().toPath().resolve("a.png"));
        server = AppFlow.serve(folder.getRoot());
        MainActivity main = AppFlow.startMain();
        OnlineFragment online = new OnlineFragment();
        // The visible hint arrives before the fragment has a view; once added, the fragment must
        // still make its request and fill the grid.
        online.setUserVisibleHint(true); // as a pager does for its first page
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, online).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        GridView grid = (GridView) online.getView().findViewById(R.id.gvOnline);
        AppFlow.idleUntil(() -> grid.getAdapter() != null);
    }

    @Test
    public void noNetworkMakesNoCallAndAnEmptyOrFailedAnswerFillsNoGrid() throws Exception {
        server = AppFlow.serve(folder.getRoot());
        MainActivity main = AppFlow.startMain();
        OnlineFragment online = (OnlineFragment) main.getSupportFragmentManager().getFragments().get(1);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = cm.getActiveNetworkInfo();
        // With no active network callGetImageAPI raises no dialog, so it stopped before any
        // request.
        shadowOf(cm).setActiveNetworkInfo(null);
        online.callGetImageAPI(main);
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(cm).setActiveNetworkInfo(connected);
        GridView grid = AppFlow.swipeToOnlinePage(main);
        Dialog progress = ShadowDialog.getLatestDialog();
        // The folder is empty, so the answer lists nothing and the grid stays without an adapter.
        AppFlow.idleUntil(() -> !progress.isShowing());
        assertNull(grid.getAdapter());

        // With the server stopped the request fails; the dialog still shows and the error path
        // closes it, again leaving no adapter.
        server.stop(0);
        online.callGetImageAPI(main);
        Dialog failing = ShadowDialog.getLatestDialog();
        assertTrue(failing.isShowing());
        AppFlow.idleUntil(() -> !failing.isShowing());
        assertNull(grid.getAdapter());
    }
}
