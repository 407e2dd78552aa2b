/*
 * Hosts the two-page main screen, bundled wallpapers and online ones, and owns the ad-break
 * countdown shown in a menu item. The static receiver handles the local "mainactivity" broadcast
 * and starts a five-second CountDownTimer. The timer retitles the counter item each second and
 * ends by showing a full-screen ad. Its statics are shared with the screens that trigger or cancel
 * it, and counter is usable only once the menu has been inflated.
 */
package com.braderia.walllpaperapp.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;

import com.braderia.walllpaperapp.R;
import com.braderia.walllpaperapp.fragment.OnlineFragment;
import com.braderia.walllpaperapp.fragment.WallpaperFragment;
import com.braderia.walllpaperapp.utils.Utils;

import adnetwork.AdNetwork;

public class MainActivity extends AppCompatActivity {
    static final int BREAK_SECONDS = 5;
    public static MenuItem counter;
    /**
     * True while a countdown runs, so repeat broadcasts during it start no second timer.
     */
    public static boolean bannerTimerChecker = false;
    public static CountDownTimer yourCountDownTimer;

    // Registered by FullImageActivity for the local broadcast "mainactivity" (Utils.ShowFullAds)
    public static BroadcastReceiver mMessageReceiver1 = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, Intent intent) {
            // counter is null until a menu is made, as when a new process starts on a restored FullImageActivity
            if (bannerTimerChecker || counter == null) {
                return;
            }
            bannerTimerChecker = true;
            counter.setVisible(true);
            yourCountDownTimer = new CountDownTimer(BREAK_SECONDS * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Rounds up to whole seconds: 4200 ms left shows "Ad in 5s" and 3000 ms shows
                    // "Ad in 3s".
                    counter.setTitle("Ad in " + (millisUntilFinished + 999) / 1000 + "s");
                }

                @Override
                public void onFinish() {
                    counter.setVisible(false);
                    // The flag is cleared before the ad shows, so the next broadcast can start a
                    // new break.
                    bannerTimerChecker = false;
                    AdNetwork.showFullScreenAd(context);
                }
            }.start();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Set here so Utils.goHomeScreen has a context; the application context outlives this
        // activity.
        Utils.appContext = getApplicationContext();
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                // FragmentPagerAdapter calls this only when it holds no fragment for that position
                // yet.
                return position == 0 ? new WallpaperFragment() : new OnlineFragment();
            }

            @Override
            public int getCount() {
                return 2;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return position == 0 ? "Wallpapers" : "Online";
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        counter = menu.findItem(R.id.break_timer);
        return true;
    }
}
