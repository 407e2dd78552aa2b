/*
 * Static helpers shared across the app: a network check, a modal progress dialog, toasts that any
 * thread can raise, banner and full-screen ad hooks, a foreground check and a jump to the home
 * screen. goHomeScreen relies on appContext, which MainActivity.onCreate fills, so it must run
 * after that.
 */
package com.braderia.walllpaperapp.utils;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.LinearLayout;

import com.braderia.walllpaperapp.R;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.util.List;

import adnetwork.AdNetwork;

public class Utils {
    /**
     * The bundled wallpapers in grid order; a position in the offline grid indexes this array.
     */
    public static int[] offlineArray = {R.drawable.wallpaper1, R.drawable.wallpaper2, R.drawable.wallpaper3};
    public static boolean isImpressionRun = false;
    public static int impressionSecond = 1;
    // The application context, handed in by MainActivity, for goHomeScreen()
    public static Context appContext;

    public static boolean isOnline(Context ctx) {
        ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null result means no active network, which counts as offline.
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static Dialog showProgressDialog(Context ctx) {
        // The dialog is indeterminate and not cancelable, so the user cannot dismiss it; callers
        // must pass the returned dialog to hideProgressDialog.
        return ProgressDialog.show(ctx, null, "Loading...", true, false);
    }

    public static void hideProgressDialog(Dialog dialog) {
        // Accepts a null or already closed dialog, so failure paths can call it without tracking
        // state.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    // An MDToast shown on the main thread, for the downloads' worker threads
    public static void showToast(final Context ctx, final String text, final int type) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                MDToast.makeText(ctx, text, MDToast.LENGTH_SHORT, type).show();
            }
        });
    }

    public static void customFont(Context ctx, Button button) {
        button.setTypeface(Typeface.createFromAsset(ctx.getAssets(), "fonts/DejaVuSans-Bold.ttf"));
    }

    public static void BannerAdLoad(int adType, LinearLayout llytAddView, Context ctx) {
        // Clearing first keeps exactly one banner in the layout however often this runs.
        llytAddView.removeAllViews();
        llytAddView.addView(AdNetwork.banner(ctx));
    }

    // Asks MainActivity.mMessageReceiver1 for the countdown to a full-screen ad
    public static void ShowFullAds(Context ctx) {
        // If no receiver is registered for the action, LocalBroadcastManager delivers it nowhere
        // and no countdown starts.
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(new Intent("mainactivity"));
    }

    public static boolean isAppInForeground(Context ctx) {
        ActivityManager am = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // Only this process's entry decides; a missing entry or a null list reads as
                // background.
                if (process.pid == Process.myPid()) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
                }
            }
        }
        return false;
    }

    public static void goHomeScreen() {
        Intent home = new Intent(Intent.ACTION_MAIN);
        home.addCategory(Intent.CATEGORY_HOME);
        // NEW_TASK is needed because the start comes from an application context, not an activity.
        home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        appContext.startActivity(home);
    }
}
