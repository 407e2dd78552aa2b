package com.braderia.walllpaperapp;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.GridView;

import com.braderia.walllpaperapp.activity.FullImageActivity;
import com.braderia.walllpaperapp.activity.MainActivity;
import com.braderia.walllpaperapp.utils.Constants;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import wallpaperserver.WallpaperServer;

// The app as a user drives it, for the tests: start, swipe to the online page, tap a cell.
class AppFlow {
    /**
     * Port 0 lets the system pick a free port. Both Constants URLs then point at it, so call this
     * before the online page loads.
     */
    static HttpServer serve(File folder) throws IOException {
        HttpServer server = WallpaperServer.start(folder, 0);
        String base = "http://localhost:" + server.getAddress().getPort() + "/";
        Constants.getImageAPI = base + "getImage";
        Constants.getImage = base + "images/";
        return server;
    }

    static MainActivity startMain() {
        // setup() runs create, start, resume and visible, so the menu and MainActivity.counter
        // exist afterwards.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /**
     * Selecting page 1 shows the online fragment, which starts the call to the server.
     */
    static GridView swipeToOnlinePage(MainActivity main) {
        ((ViewPager) main.findViewById(R.id.pager)).setCurrentItem(1);
        return (GridView) main.findViewById(R.id.gvOnline);
    }

    static ActivityController<FullImageActivity> tap(MainActivity main, GridView grid, int position) {
        // No view is passed. The position doubles as the item id.
        grid.performItemClick(null, position, position);
        Intent intent = shadowOf(main).getNextStartedActivity();
        // Robolectric only records the started Intent, so the screen is built here from it.
        return Robolectric.buildActivity(FullImageActivity.class, intent).setup();
    }

    // The page of the full image screen that shows this image (a resource id or a URL)
    static View page(FullImageActivity full, Object image) {
        for (Fragment fragment : full.getSupportFragmentManager().getFragments()) {
            // Fragments in the list can be null. "image" holds a boxed Integer or a String, so the
            // caller must pass the same type for equals to match.
            if (fragment != null && image.equals(fragment.getArguments().get("image"))) {
                return fragment.getView();
            }
        }
        return null;
    }

    // Volley and Picasso answer on other threads, and deliver only while the main looper's clock moves
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        // At most 1000 rounds: about 10 s of looper time and 5 s of real sleep for the other
        // threads before the assertion fails.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(5);
        }
        assertTrue(done.getAsBoolean());
    }
}
