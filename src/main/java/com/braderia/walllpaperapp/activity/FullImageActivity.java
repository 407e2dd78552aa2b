/*
 * Full-screen viewer that lets the user page through a set of wallpapers and share, save or set
 * the current one. onCreate reads a serialized list of online models or an array of drawable ids,
 * plus a start position, from the launching Intent; init then wires the buttons and banner, and
 * findViews attaches the pager adapter. Every action picks its source the same way the adapter
 * does: the int array when the model list is empty, otherwise the list, indexed by the pager's
 * current item. Lifecycle callbacks also keep static state shared with MainActivity and Utils in
 * step, hiding the timer menu item, cancelling its countdown and resetting the ad impression
 * flags.
 */
package com.braderia.walllpaperapp.activity;

import android.app.ActivityManager;
import android.app.Dialog;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braderia.walllpaperapp.JazzyViewPager.JazzyViewPager;
import com.braderia.walllpaperapp.JazzyViewPager.ViewPagerAdapter;
import com.braderia.walllpaperapp.Model.ModelOnline;
import com.braderia.walllpaperapp.R;
import com.braderia.walllpaperapp.utils.Utils;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

public class FullImageActivity extends AppCompatActivity implements View.OnClickListener {
    /**
     * Drawable resource ids; read only when model_arrOnlines is empty.
     */
    int[] array;
    Button btnWallpaper;
    Context ctx;
    /**
     * Start page taken from the Intent, defaulting to 0.
     */
    private int currPosition;
    ImageView imgDownload;
    ImageView imgShare;
    ArrayList<ModelOnline> model_arrOnlines;
    private JazzyViewPager pager;
    /**
     * The latest dialog from Utils.showProgressDialog; each wallpaper action overwrites it, and
     * onDestroy hides whichever one it holds.
     */
    Dialog progressDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_image);
        this.ctx = this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        this.model_arrOnlines = new ArrayList<>();
        this.model_arrOnlines = (ArrayList) getIntent().getSerializableExtra("array_list");
        // Can be absent for online launches, since it is read only when the list is empty.
        this.array = getIntent().getIntArrayExtra("array");
        this.currPosition = getIntent().getIntExtra("position", 0);
        // Without an "array_list" extra the list is null; replacing it with an empty list makes
        // the adapter and every action fall back to the int array, which must then be present.
        if (this.model_arrOnlines == null) {
            this.model_arrOnlines = new ArrayList<>();
        }
        init();
        findViews();
        // The receiver is owned by MainActivity and listens for the "mainactivity" action; onStop
        // and onDestroy unregister it.
        LocalBroadcastManager.getInstance(this).registerReceiver(MainActivity.mMessageReceiver1, new IntentFilter("mainactivity"));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow enabled in onCreate simply closes this screen.
            case android.R.id.home:
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        boolean isScreenOn = powerManager.isScreenOn();
        // When the display is off during pause, Utils.goHomeScreen runs.
        if (!isScreenOn) {
            Utils.goHomeScreen();
        }
        // Resets impression state only when the whole app has left the foreground while a run was
        // active; onStop and onDestroy repeat this check, so whichever of them runs first clears
        // it.
        if (!Utils.isAppInForeground(this.ctx) && Utils.isImpressionRun) {
            Utils.isImpressionRun = false;
            Utils.impressionSecond = 1;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A download may still run: its dialog goes with this screen's window
        Utils.hideProgressDialog(this.progressDialog);
        MainActivity.counter.setVisible(false);
        // Clears the banner timer flag and stops the shared countdown along with this screen.
        MainActivity.bannerTimerChecker = false;
        if (MainActivity.yourCountDownTimer != null) {
            MainActivity.yourCountDownTimer.cancel();
        }
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MainActivity.mMessageReceiver1);
        if (!Utils.isAppInForeground(this.ctx) && Utils.isImpressionRun) {
            Utils.isImpressionRun = false;
            Utils.impressionSecond = 1;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        // getRunningTasks(1) returns at most one task, the topmost one; get(0) reads it.
        ActivityManager.RunningTaskInfo foregroundTaskInfo = activityManager.getRunningTasks(1).get(0);
        // Close this screen when another app's task is now on top
        if (!foregroundTaskInfo.topActivity.getPackageName().equals(getPackageName())) {
            finish();
        }
        // The same teardown as onDestroy, applied here when the screen is merely hidden.
        MainActivity.counter.setVisible(false);
        LocalBroadcastManager.getInstance(this).unregisterReceiver(MainActivity.mMessageReceiver1);
        MainActivity.bannerTimerChecker = false;
        if (MainActivity.yourCountDownTimer != null) {
            MainActivity.yourCountDownTimer.cancel();
        }
        if (!Utils.isAppInForeground(this.ctx) && Utils.isImpressionRun) {
            Utils.isImpressionRun = false;
            Utils.impressionSecond = 1;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (Utils.isAppInForeground(this.ctx) && Utils.isImpressionRun) {
            Utils.isImpressionRun = true;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.main, menu);
        // Publishes this menu's break_timer item as MainActivity's shared counter, which the
        // lifecycle callbacks then hide.
        MainActivity.counter = menu.findItem(R.id.break_timer);
        return true;
    }

    private void init() {
        this.imgShare = (ImageView) findViewById(R.id.imgShare);
        this.imgDownload = (ImageView) findViewById(R.id.imgDownload);
        this.btnWallpaper = (Button) findViewById(R.id.btnWallpaper);
        Utils.customFont(this.ctx, this.btnWallpaper);
        LinearLayout llytAddView = (LinearLayout) findViewById(R.id.llytAddView);
        // A screen restored in a new process comes before any menu; its onCreateOptionsMenu sets counter
        if (MainActivity.counter != null) {
            MainActivity.counter.setVisible(false);
        }
        MainActivity.bannerTimerChecker = false;
        if (MainActivity.yourCountDownTimer != null) {
            MainActivity.yourCountDownTimer.cancel();
        }
        // The banner container is shown only with a connection; offline it is set to GONE so it
        // takes no space.
        if (Utils.isOnline(this.ctx)) {
            llytAddView.setVisibility(View.VISIBLE);
            Utils.BannerAdLoad(0, llytAddView, this.ctx);
        } else {
            llytAddView.setVisibility(View.GONE);
        }
        this.imgShare.setOnClickListener(this);
        this.imgDownload.setOnClickListener(this);
        this.btnWallpaper.setOnClickListener(this);
    }

    private void findViews() {
        this.pager = (JazzyViewPager) findViewById(R.id.jazzy_pager);
        this.pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
        // The adapter gets the same array and list the click handlers use, so page index i maps to
        // the same image on screen and in each action.
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager(), this.pager, this.array, this.model_arrOnlines);
        this.pager.setAdapter(adapter);
        this.pager.setCurrentItem(this.currPosition);
    }

    @Override
    public void onClick(View v) {
        if (v == this.imgShare) {
            ShareImage();
        } else if (v == this.imgDownload) {
            // Each action indexes its source with getCurrentItem(), the page on screen; e.g. with
            // an empty list and page 2 showing, array[2] is saved.
            if (this.model_arrOnlines.size() <= 0) {
                SaveBitmapImage(this.ctx, this.array[this.pager.getCurrentItem()]);
            } else {
                SaveBitmapImagefromUrl(this.ctx, this.model_arrOnlines.get(this.pager.getCurrentItem()).url);
            }
        } else if (v == this.btnWallpaper) {
            if (this.model_arrOnlines.size() <= 0) {
                setWallpaper(this.ctx, this.array[this.pager.getCurrentItem()]);
            } else {
                setWallpaperfromUrl(this.ctx, this.model_arrOnlines.get(this.pager.getCurrentItem()).url);
            }
        }
    }

    /**
     * Applies a bundled drawable as the wallpaper on the calling thread; the progress dialog is
     * hidden after success and after an IOException alike.
     */
    private void setWallpaper(Context ctx, int image) {
        this.progressDialog = Utils.showProgressDialog(ctx);
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(ctx);
        try {
            myWallpaperManager.setResource(image);
            Utils.hideProgressDialog(this.progressDialog);
            MDToast.makeText(ctx, "Wallpaper Set", MDToast.LENGTH_SHORT, 1).show();
        } catch (IOException e) {
            Utils.hideProgressDialog(this.progressDialog);
            MDToast.makeText(ctx, "Wallpaper not Set", MDToast.LENGTH_SHORT, 3).show();
            e.printStackTrace();
        }
    }

    /**
     * Downloads the image at the URL, decodes it to a Bitmap and sets it as the wallpaper, all on
     * a worker thread.
     */
    private void setWallpaperfromUrl(final Context ctx, final String image) {
        this.progressDialog = Utils.showProgressDialog(ctx);
        final WallpaperManager myWallpaperManager = WallpaperManager.getInstance(ctx);
        // The download runs on a worker thread; its toasts go back to the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap bitmap = null;
                    try {
                        URL aURL = new URL(image);
                        InputStream is = (InputStream) aURL.getContent();
                        bitmap = BitmapFactory.decodeStream(is);
                        // decodeStream returns null for data it cannot decode; turning that into
                        // an IOException sends it down the same failure path as a network error.
                        if (bitmap == null) {
                            throw new IOException("No image at " + image);
                        }
                    } catch (IOException e) {
                        // The inner catch only logs and rethrows; the outer catch hides the dialog
                        // and reports failure.
                        Log.e("as", e.getMessage());
                        throw e;
                    }
                    myWallpaperManager.setBitmap(bitmap);
                    Utils.hideProgressDialog(progressDialog);
                    Utils.showToast(ctx, "Wallpaper Set", 1);
                } catch (IOException e2) {
                    Utils.hideProgressDialog(progressDialog);
                    Utils.showToast(ctx, "Wallpaper not Set", 3);
                    e2.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Saves a bundled drawable as a JPEG in a folder named after the app under external storage,
     * then asks the media scanner to index the file.
     */
    public void SaveBitmapImage(Context ctx, int image) {
        FileOutputStream fos = null;
        try {
            File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
            boolean success = true;
            // If mkdirs fails the folder cannot be used, and the user is told the image was not
            // saved.
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            if (success) {
                Bitmap mbitmap = BitmapFactory.decodeResource(getResources(), image);
                // The file name is the current time in milliseconds followed by "image.jpg", so
                // successive saves get distinct names.
                File mypath = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + System.currentTimeMillis() + "image.jpg");
                fos = new FileOutputStream(mypath);
                Bitmap crt = Bitmap.createBitmap(mbitmap, 0, 0, mbitmap.getWidth(), mbitmap.getHeight());
                // Quality 100 is the highest JPEG setting, so the file keeps as much detail as the
                // format allows.
                crt.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                MDToast.makeText(ctx, "Save Successfully", MDToast.LENGTH_SHORT, 1).show();
                Uri SharePath = Uri.fromFile(mypath);
                // The scan broadcast lets gallery apps list the new file.
                ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, SharePath));
            } else {
                MDToast.makeText(ctx, "Image not Save", MDToast.LENGTH_SHORT, 3).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Closing runs after success and failure alike; fos is still null when the folder step
        // failed or the stream was never opened.
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Same flow as SaveBitmapImage, with the image downloaded first on a worker thread. The folder
     * is checked before the network call, so nothing is downloaded when the folder cannot be made.
     */
    public void SaveBitmapImagefromUrl(final Context ctx, final String image) {
        // The download runs on a worker thread; its toasts go back to the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                Bitmap bitmap = null;
                try {
                    File folder = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name));
                    boolean success = true;
                    if (!folder.exists()) {
                        success = folder.mkdirs();
                    }
                    if (success) {
                        try {
                            URL aURL = new URL(image);
                            InputStream is = (InputStream) aURL.getContent();
                            bitmap = BitmapFactory.decodeStream(is);
                            if (bitmap == null) {
                                throw new IOException("No image at " + image);
                            }
                        } catch (IOException e) {
                            Log.e("as", e.getMessage());
                            throw e;
                        }
                        File mypath = new File(Environment.getExternalStorageDirectory() + "/" + getResources().getString(R.string.app_name) + "/" + System.currentTimeMillis() + "image.jpg");
                        fos = new FileOutputStream(mypath);
                        Bitmap crt = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight());
                        crt.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        Utils.showToast(ctx, "Save Successfully", 1);
                        Uri SharePath = Uri.fromFile(mypath);
                        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, SharePath));
                    } else {
                        Utils.showToast(ctx, "Image not Save", 3);
                    }
                } catch (IOException e2) {
                    // Any IOException, whether from an undecodable image, a network error or a
                    // file that cannot be opened, ends in the failure toast.
                    Utils.showToast(ctx, "Image not Save", 3);
                    e2.printStackTrace();
                }
                // fos is local to the worker, so it is closed here on the same thread that opened
                // it.
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Builds an ACTION_SEND intent carrying the current image and a store link to this app, then
     * opens a chooser.
     */
    private void ShareImage() {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
        // The download runs on a worker thread; the chooser starts on the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Stays null when loading or inserting fails; the chooser still opens, just
                // without an image stream.
                Uri imageUri = null;
                try {
                    Bitmap bitmap = null;
                    if (model_arrOnlines.size() <= 0) {
                        // Bundled images decode directly from resources, with no network access.
                        bitmap = BitmapFactory.decodeResource(getResources(), array[pager.getCurrentItem()]);
                    } else {
                        URL aURL = new URL(model_arrOnlines.get(pager.getCurrentItem()).url);
                        InputStream is = (InputStream) aURL.getContent();
                        bitmap = BitmapFactory.decodeStream(is);
                    }
                    // insertImage copies the bitmap into the shared media store and returns its
                    // URI as a string; a null result makes Uri.parse throw NullPointerException,
                    // which the first catch absorbs.
                    imageUri = Uri.parse(MediaStore.Images.Media.insertImage(ctx.getContentResolver(), bitmap, null, null));
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e2) {
                    e2.printStackTrace();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\nApp Link:- https://play.google.com/store/apps/details?id=" + ctx.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // When no app can handle the intent, the exception is dropped and nothing
                        // is shown.
                        try {
                            startActivity(Intent.createChooser(shareIntent, "share via"));
                        } catch (ActivityNotFoundException e4) {
                        }
                    }
                });
            }
        }).start();
    }
}
