/*
 * Checks the main screen right after start: two pages titled Wallpapers and Online, a hidden ad
 * counter, and a bundled grid whose tap opens the full image screen with the tapped position and
 * the whole resource array.
 */
package com.braderia.walllpaperapp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.GridView;

import com.braderia.walllpaperapp.activity.FullImageActivity;
import com.braderia.walllpaperapp.activity.MainActivity;
import com.braderia.walllpaperapp.utils.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Test
    public void startShowsBothPagesAndTheBundledGridOpensTheFullImage() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ViewPager pager = (ViewPager) activity.findViewById(R.id.pager);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals("Wallpapers", pager.getAdapter().getPageTitle(0));
        assertEquals("Online", pager.getAdapter().getPageTitle(1));
        // No break runs on the main screen alone, so the menu's counter starts hidden.
        assertFalse(MainActivity.counter.isVisible());

        GridView grid = (GridView) activity.findViewById(R.id.gvWallpaper);
        assertEquals(Utils.offlineArray.length, grid.getAdapter().getCount());
        // Tapping position 2 must put 2 in "position" and offlineArray in "array" on the intent.
        grid.performItemClick(null, 2, 2);

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(FullImageActivity.class.getName(), started.getComponent().getClassName());
        assertEquals(2, started.getIntExtra("position", -1));
        assertArrayEquals(Utils.offlineArray, started.getIntArrayExtra("array"));
    }
}
