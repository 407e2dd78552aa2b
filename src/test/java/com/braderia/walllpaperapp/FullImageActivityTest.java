/*
 * Drives the full-image screen through the real app under Robolectric. Each test starts
 * MainActivity against a local wallpaper server holding one image, taps a bundled or online cell
 * and checks the screen that opens. The tests cover the accordion swipe, setting and saving from
 * resources and from URLs, failures with a bad or missing answer, sharing, restoring after
 * recreation or process death, and the ad-break countdown a shown page starts. Online actions run
 * on other threads, so those tests wait through AppFlow.idleUntil rather than asserting right
 * after the click.
 */
package com.braderia.walllpaperapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.WallpaperManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.os.PowerManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.braderia.walllpaperapp.Model.ModelOnline;
import com.braderia.walllpaperapp.activity.FullImageActivity;
import com.braderia.walllpaperapp.activity.MainActivity;
import com.braderia.walllpaperapp.fragment.DetailFragment;
import com.braderia.walllpaperapp.utils.Constants;
import com.braderia.walllpaperapp.utils.Utils;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class FullImageActivityTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private HttpServer server;
    private MainActivity main;

    @Before
    public void startMain() throws Exception {
        // The server folder gets a copy of a bundled drawable named a.png, so the online list has
        // exactly one entry, at Constants.getImage + "a.png".
        Files.copy(new File("src/main/res/drawable-nodpi/wallpaper1.png").toPath(), folder.getRoot().toPath().resolve("a.png"));
        // serve points Constants at the server's free port before the app makes any request.
        server = AppFlow.serve(folder.getRoot());
        main = AppFlow.startMain();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private FullImageActivity openBundled(int position) {
        return AppFlow.tap(main, (GridView) main.findViewById(R.id.gvWallpaper), position).get();
    }

    private ActivityController<FullImageActivity> openOnline() throws InterruptedException {
        GridView grid = AppFlow.swipeToOnlinePage(main);
        // The grid gets its adapter only after the API's answer is parsed, so this waits for the
        // list before tapping its first cell.
        AppFlow.idleUntil(() -> grid.getAdapter() != null);
        return AppFlow.tap(main, grid, 0);
    }

    private static void idleUntilToast(String text) throws InterruptedException {
        // Waits on the latest toast's text, since the online actions report their result by toast
        // from a worker thread.
        AppFlow.idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pagesFoldLikeAnAccordionWhileSwipingAndUpCloses() throws Exception {
        // Opening the middle bundled wallpaper leaves a page on each side, so a left swipe shows
        // page 2 as the right-hand page.
        FullImageActivity full = openBundled(1);
        ViewPager pager = (ViewPager) full.findViewById(R.id.jazzy_pager);
        assertEquals(1, pager.getCurrentItem());
        View left = AppFlow.page(full, Utils.offlineArray[1]);
        View right = AppFlow.page(full, Utils.offlineArray[2]);
        // The spinner hides once the image has loaded, and by then the image view has switched to
        // the MATRIX scale type.
        AppFlow.idleUntil(() -> left.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        assertEquals(ImageView.ScaleType.MATRIX, ((ImageView) left.findViewById(R.id.imgShow)).getScaleType());

        pager.beginFakeDrag();
        // Dragging left by a quarter width gives offset 0.25: the left page scales to 1 - 0.25 =
        // 0.75 around its right edge, and the right page to 0.25 around its left edge.
        pager.fakeDragBy(-pager.getWidth() / 4f);
        assertEquals(0.75f, left.getScaleX(), 0.01f);
        assertEquals(left.getWidth(), left.getPivotX(), 0.01f);
        assertEquals(0.25f, right.getScaleX(), 0.01f);
        assertEquals(0f, right.getPivotX(), 0.01f);
        // Another half width makes three quarters in all, past the middle, so ending the drag
        // settles on page 2.
        pager.fakeDragBy(-pager.getWidth() / 2f);
        pager.endFakeDrag();
        assertEquals(2, pager.getCurrentItem());

        // The action bar's Up item finishes the screen.
        shadowOf(full).clickMenuItem(android.R.id.home);
        assertTrue(full.isFinishing());
    }

    @Test
    public void setsTheBundledWallpaperByResource() {
        FullImageActivity full = openBundled(0);
        // A bundled image is set from its resource id on the main thread, so the toast is there
        // right after the click.
        full.findViewById(R.id.btnWallpaper).performClick();
        assertTrue(WallpaperManager.getInstance(full).hasResourceWallpaper(Utils.offlineArray[0]));
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void setsTheOnlineWallpaperFromItsUrl() throws Exception {
        FullImageActivity full = openOnline().get();
        full.findViewById(R.id.btnWallpaper).performClick();
        // The download runs off the main thread, behind the progress dialog
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(ShadowToast.getTextOfLatestToast());
        idleUntilToast("Wallpaper Set");
        // The online image ends up as the system wallpaper bitmap, and the dialog is gone by the
        // time the toast appears.
        assertNotNull(shadowOf(WallpaperManager.getInstance(full)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // decodes as Android does: no bitmap from what is no image
    public void aFailedDownloadSetsAndSavesNothingAndSaysSo() throws Exception {
        FullImageActivity full = openOnline().get();
        // Built now, while the online list is at hand, with a null resource array; it is later
        // attached to main, a different host activity.
        DetailFragment detail = new DetailFragment(null, (ArrayList<ModelOnline>) full.getIntent().getSerializableExtra("array_list"), 0);
        // An answer that is no image, then no answer at all
        Files.write(folder.getRoot().toPath().resolve("a.png"), "no image".getBytes());
        // The app's save folder under external storage, checked at the end to hold no files.
        File saved = new File(Environment.getExternalStorageDirectory(), "Wallpaper App");
        full.findViewById(R.id.btnWallpaper).performClick();
        idleUntilToast("Wallpaper not Set");
        full.findViewById(R.id.imgDownload).performClick();
        idleUntilToast("Image not Save");

        // With the server gone no answer comes at all, and the same two actions must fail the same
        // way from the fragment hosted in MainActivity.
        server.stop(0);
        main.getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail).commit();
        main.getSupportFragmentManager().executePendingTransactions();
        detail.getView().findViewById(R.id.btnWallpaper).performClick();
        idleUntilToast("Wallpaper not Set");
        detail.getView().findViewById(R.id.imgDownload).performClick();
        idleUntilToast("Image not Save");
        // After four failed actions no wallpaper bitmap was set and no file was written.
        assertNull(shadowOf(WallpaperManager.getInstance(full)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        assertEquals(0, saved.listFiles().length);
    }

    @Test
    public void detailFragmentIsTheSameScreenInAnyActivityAndOutlivesItsRecreation() {
        ActivityController<MainActivity> host = Robolectric.buildActivity(MainActivity.class).setup();
        // Built with the bundled array, an empty online list and position 1, then added under a
        // tag so it can be found after recreation.
        DetailFragment detail = new DetailFragment(Utils.offlineArray, new ArrayList<ModelOnline>(), 1);
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content, detail, "detail").commit();
        host.get().getSupportFragmentManager().executePendingTransactions();
        // A new process, with no menu made yet, makes the fragment again through its empty constructor
        MainActivity.counter = null;
        // Recreation rebuilds the fragment, so the lookup by tag returns a new instance that must
        // still show offlineArray[1].
        host.recreate();
        detail = (DetailFragment) host.get().getSupportFragmentManager().findFragmentByTag("detail");
        detail.getView().findViewById(R.id.btnWallpaper).performClick();
        assertTrue(WallpaperManager.getInstance(host.get()).hasResourceWallpaper(Utils.offlineArray[1]));
        assertEquals("Wallpaper Set", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Shared check for both save paths: exactly one file in the app's folder, starting with the
     * JPEG start-of-image marker FF D8, and a media scanner broadcast naming that file.
     */
    private void assertSavedJpeg() throws Exception {
        idleUntilToast("Save Successfully");
        File[] saved = new File(Environment.getExternalStorageDirectory(), "Wallpaper App").listFiles();
        assertEquals(1, saved.length);
        byte[] jpeg = Files.readAllBytes(saved[0].toPath());
        assertEquals((byte) 0xFF, jpeg[0]);
        assertEquals((byte) 0xD8, jpeg[1]);
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved[0]), scan.getData());
    }

    @Test
    public void savesTheBundledWallpaperAsJpeg() throws Exception {
        // Position 2 is the last bundled wallpaper.
        openBundled(2).findViewById(R.id.imgDownload).performClick();
        assertSavedJpeg();
    }

    @Test
    public void savesTheOnlineWallpaperAsJpeg() throws Exception {
        openOnline().get().findViewById(R.id.imgDownload).performClick();
        assertNull(ShadowToast.getTextOfLatestToast()); // the download runs off the main thread
        assertSavedJpeg();
    }

    @Test
    public void sharesTheImageThroughMediaStoreWithTheStoreLink() throws Exception {
        FullImageActivity full = openOnline().get();
        full.findViewById(R.id.imgShare).performClick();
        assertNull(shadowOf(full).peekNextStartedActivity()); // the download runs off the main thread
        // The chooser starts only after the download finishes, so this waits for a started
        // activity.
        AppFlow.idleUntil(() -> shadowOf(full).peekNextStartedActivity() != null);
        Intent chooser = shadowOf(full).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("share via", chooser.getStringExtra(Intent.EXTRA_TITLE));
        // The image reaches the share target as a content URI rather than a file path, and the
        // text ends with this package's store id query.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        Uri image = share.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", image.getScheme());
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).endsWith("?id=" + full.getPackageName()));
    }

    @Test
    public void aRestoredOnlineScreenStillLoadsItsPagesByUrl() throws Exception {
        // The online screen's state is saved while it is live.
        ActivityController<FullImageActivity> online = openOnline();
        Bundle saved = new Bundle();
        online.saveInstanceState(saved);
        openBundled(0);
        // As in a new process after the old one was killed: no menu made yet, the pages come back from the saved state
        MainActivity.counter = null;
        // The restored screen gets the online intent plus the saved bundle and must find and load
        // its page for the a.png URL.
        FullImageActivity restored = Robolectric.buildActivity(FullImageActivity.class, online.getIntent()).setup(saved).get();
        View page = AppFlow.page(restored, Constants.getImage + "a.png");
        AppFlow.idleUntil(() -> page.findViewById(R.id.spin_kit).getVisibility() == View.GONE);
        assertNotNull(((ImageView) page.findViewById(R.id.imgShow)).getDrawable());
    }

    @Test
    public void aShownPageCountsDownToAnAdBreakAndLeavingCancelsIt() throws Exception {
        // Showing the first page sends the ad-break broadcast, so the countdown is already running
        // when setup returns.
        ActivityController<FullImageActivity> screen = AppFlow.tap(main, (GridView) main.findViewById(R.id.gvWallpaper), 0);
        FullImageActivity full = screen.get();
        assertTrue(MainActivity.counter.isVisible());
        // The first tick comes at start with about 5000 ms left, shown rounded up as 5.
        assertEquals("Ad in 5s", MainActivity.counter.getTitle().toString());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // After 2 seconds about 3000 ms remain: (3000 + 999) / 1000 = 3.
        assertEquals("Ad in 3s", MainActivity.counter.getTitle().toString());
        // Six seconds in all pass the five-second end, so the counter hides and the ad shows once,
        // logged under the AdNetwork tag.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertFalse(MainActivity.counter.isVisible());
        assertEquals(1, ShadowLog.getLogsForTag("AdNetwork").size());

        // Starts a second break by hand; it is delivered once the looper runs.
        Utils.ShowFullAds(full);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(MainActivity.counter.isVisible());
        // The running task reports FullImageActivity as its top activity for the checks made on
        // pause.
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(full, FullImageActivity.class);
        ActivityManager am = (ActivityManager) full.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setTasks(Collections.singletonList(task));
        // Leaving with the screen off: onPause goes to the home screen, onStop cancels the countdown
        shadowOf((PowerManager) full.getSystemService(Context.POWER_SERVICE)).setIsInteractive(false);
        screen.pause().stop();
        // The home screen is started through the application, which is where Utils.goHomeScreen
        // sends it.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().hasCategory(Intent.CATEGORY_HOME));
        assertFalse(MainActivity.counter.isVisible());
        // Six more seconds pass with no new ad log, so stop cancelled the timer.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, ShadowLog.getLogsForTag("AdNetwork").size());
    }
}
