/*
 * Shows a swipeable pager of wallpapers and lets the user share the current one, save it as a JPEG
 * in a folder named after the app on external storage, or set it as the device wallpaper. Each
 * page is either a drawable resource id from the int array or an entry in the ModelOnline list.
 * When that list is empty the resource ids are used; otherwise the entries' url fields are
 * downloaded. The pager's current item picks the entry each action works on. Downloads and share
 * preparation run on new threads, while resource-based save and wallpaper calls run on the
 * clicking thread.
 */
package com.braderia.walllpaperapp.fragment;

import android.annotation.SuppressLint;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.braderia.walllpaperapp.JazzyViewPager.JazzyViewPager;
import com.braderia.walllpaperapp.JazzyViewPager.ViewPagerAdapter;
import com.braderia.walllpaperapp.Model.ModelOnline;
import com.braderia.walllpaperapp.R;
import com.braderia.walllpaperapp.activity.MainActivity;
import com.braderia.walllpaperapp.utils.Utils;
import com.valdesekamdem.library.mdtoast.MDToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;

@SuppressLint("ValidFragment")
public class DetailFragment extends Fragment implements View.OnClickListener {

    /**
     * Drawable resource ids, used only when model_arrOnlines is empty and indexed by the pager's
     * current item.
     */
    int array[];
    /**
     * Online entries whose url is fetched; a non-empty list takes precedence over array in every
     * action.
     */
    ArrayList<ModelOnline> model_arrOnlines;
    Button btnWallpaper;
    ImageView imgDownload, imgShare;
    /**
     * Static, so every instance shares one start page: the constructor writes it and findViews
     * opens the pager there.
     */
    public static int currPosition = 0;
    private JazzyViewPager pager;

    /**
     * Set from getActivity() in onCreateView; the click actions and worker threads use it for
     * toasts, resources and broadcasts.
     */
    Context ctx;

    /**
     * currPosition goes into the static field rather than the arguments bundle, so a recreated
     * fragment opens at whatever value that field last held.
     */
    public DetailFragment(int[] arr, ArrayList<ModelOnline> model_arr, int position) {
        this.array = arr;
        currPosition = position;
        this.model_arrOnlines = model_arr;
        // Kept in the arguments too, for the fragment that the system makes again with the empty constructor
        Bundle args = new Bundle();
        args.putIntArray("array", arr);
        args.putSerializable("array_list", model_arr);
        setArguments(args);
    }

    /**
     * With this constructor the arrays come only from the restored arguments bundle read in
     * onCreateView.
     */
    public DetailFragment() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.detail_fragment, container, false);
        ctx = getActivity();
        // Reads back the values the data constructor stored, so both construction paths end with
        // the same fields set.
        array = getArguments().getIntArray("array");
        model_arrOnlines = (ArrayList) getArguments().getSerializable("array_list");

        init(view);
        findViews(view);

        return view;
    }

    /**
     * Binds the three action views to this listener, hides the counter menu item, stops
     * MainActivity's banner countdown and shows a banner ad only when online.
     */
    private void init(View view) {
        imgShare = (ImageView) view.findViewById(R.id.imgShare);
        imgDownload = (ImageView) view.findViewById(R.id.imgDownload);
        btnWallpaper = (Button) view.findViewById(R.id.btnWallpaper);
        LinearLayout llytAddView = (LinearLayout) view.findViewById(R.id.llytAddView);

        // A fragment restored in a new process comes before any menu
        if (MainActivity.counter != null) {
            MainActivity.counter.setVisible(false);
        }
        // Clears MainActivity's banner timer flag and cancels its countdown if one exists.
        MainActivity.bannerTimerChecker = false;
        if (MainActivity.yourCountDownTimer != null) {
            MainActivity.yourCountDownTimer.cancel();
        }
        // Offline, the ad container is set to GONE so it takes no space in the layout.
        if (Utils.isOnline(getActivity())) {
            llytAddView.setVisibility(View.VISIBLE);
            Utils.BannerAdLoad(0, llytAddView, getActivity());
        } else {
            llytAddView.setVisibility(View.GONE);
        }

        imgShare.setOnClickListener(this);
        imgDownload.setOnClickListener(this);
        btnWallpaper.setOnClickListener(this);

    }

    /**
     * The adapter gets the same array and list, so page i maps to array[i] or
     * model_arrOnlines.get(i), which onClick and ShareImage rely on.
     */
    private void findViews(View rootView) {
        pager = (JazzyViewPager) rootView.findViewById(R.id.jazzy_pager);
        pager.setTransitionEffect(JazzyViewPager.TransitionEffect.Accordion);
        ViewPagerAdapter adapter = new ViewPagerAdapter(getFragmentManager(), pager, array, model_arrOnlines);
        pager.setAdapter(adapter);
        // Called after setAdapter because a ViewPager has no pages to move to before it has an
        // adapter.
        pager.setCurrentItem(currPosition);

        // Every callback is empty; the current page is read on demand through
        // pager.getCurrentItem() instead.
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    /**
     * Dispatches by view identity, and the list's emptiness picks resource or URL. For example,
     * with an empty list on page 2, Download saves array[2]; with three online entries on page 2,
     * it downloads model_arrOnlines.get(2).url.
     */
    @Override
    public void onClick(View v) {
        if (v == imgShare) {
            ShareImage();
        } else if (v == imgDownload) {
            if (model_arrOnlines.size() <= 0) {
                SaveBitmapImage(ctx, array[pager.getCurrentItem()]);
            } else {
                SaveBitmapImagefromUrl(ctx, model_arrOnlines.get(pager.getCurrentItem()).url);
            }
        } else if (v == btnWallpaper) {
            if (model_arrOnlines.size() <= 0) {
                setWallpaper(ctx, array[pager.getCurrentItem()]);
            } else {
                setWallpaperfromUrl(ctx, model_arrOnlines.get(pager.getCurrentItem()).url);
            }

        }
    }

    /**
     * Runs on the calling thread. setResource decodes and applies the resource, and the last toast
     * argument is 1 on success and 3 on failure.
     */
    private void setWallpaper(Context ctx, int image) {
        WallpaperManager myWallpaperManager = WallpaperManager.getInstance(ctx);

        try {
            myWallpaperManager.setResource(image);
            MDToast.makeText(ctx, "Wallpaper Set", MDToast.LENGTH_SHORT, 1).show();
        } catch (IOException e) {
            MDToast.makeText(ctx, "Wallpaper not Set", MDToast.LENGTH_SHORT, 3).show();
            e.printStackTrace();
        }
    }

    /**
     * decodeStream returns null when the content cannot be decoded, so that case becomes an
     * IOException and shares the failure path of a network error.
     */
    private void setWallpaperfromUrl(final Context ctx, final String image) {
        final WallpaperManager myWallpaperManager = WallpaperManager.getInstance(ctx);

        // The download runs on a worker thread; its toasts go back to the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Bitmap map = null;
                    try {
                        URL url = new URL(image);

                        map = BitmapFactory.decodeStream((InputStream) url.getContent());
                        if (map == null) {
                            throw new IOException("No image at " + image);
                        }

                    } catch (IOException e) {
                        Log.e("as", e.getMessage());
                        // Rethrown after logging so the outer catch shows the failure toast.
                        throw e;
                    }
                    // Applied from the worker thread; only the result toasts go through
                    // Utils.showToast.
                    myWallpaperManager.setBitmap(map);
                    Utils.showToast(ctx, "Wallpaper Set", 1);
                } catch (IOException e) {
                    Utils.showToast(ctx, "Wallpaper not Set", 3);
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Writes the decoded resource to <external storage>/<app name>/<millis>image.jpg; a save at
     * time 123 ms would write 123image.jpg.
     */
    public void SaveBitmapImage(Context ctx, int image) {

        FileOutputStream fos = null;
        try {

            File folder = new File(Environment.getExternalStorageDirectory() + "/"
                    + getResources().getString(R.string.app_name));
            boolean success = true;
            // If mkdirs returns false the folder could not be made, so nothing is written and the
            // failure toast is shown.
            if (!folder.exists()) {
                success = folder.mkdirs();
            }
            if (success) {
                Bitmap map = BitmapFactory.decodeResource(getResources(), image);
                File mypath = new File(Environment.getExternalStorageDirectory() + "/"
                        + getResources().getString(R.string.app_name) + "/" + System.currentTimeMillis() + "image.jpg");

                fos = new FileOutputStream(mypath);
                // A full-bounds copy the same size as the source, compressed at quality 100 into
                // the open stream.
                Bitmap crt = Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight());

                crt.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                MDToast.makeText(ctx, "Save Successfully", MDToast.LENGTH_SHORT, 1).show();
                Uri SharePath = Uri.fromFile(mypath);
                // The scanner broadcast lets gallery apps index the new file.
                ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, SharePath));
            } else {
                MDToast.makeText(ctx, "Image not Save", MDToast.LENGTH_SHORT, 3).show();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Runs after the try whether or not the write succeeded; fos stays null when the failure
        // came before the stream was opened.
        try {
            if (fos != null) {
                fos.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Follows the same folder, name and JPEG steps as SaveBitmapImage, but on a worker thread with
     * a downloaded bitmap. Folder, download, decode and write failures all end in the "Image not
     * Save" toast.
     */
    public void SaveBitmapImagefromUrl(final Context ctx, final String image) {

        // The download runs on a worker thread; its toasts go back to the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                FileOutputStream fos = null;
                try {

                    File folder = new File(Environment.getExternalStorageDirectory() + "/"
                            + ctx.getResources().getString(R.string.app_name));
                    boolean success = true;
                    if (!folder.exists()) {
                        success = folder.mkdirs();
                    }
                    if (success) {
                        Bitmap map = null;
                        try {
                            URL url = new URL(image);

                            map = BitmapFactory.decodeStream((InputStream) url.getContent());
                            if (map == null) {
                                throw new IOException("No image at " + image);
                            }

                        } catch (IOException e) {
                            Log.e("as", e.getMessage());
                            // Rethrown so the outer catch shows the failure toast and the
                            // finally-style close still runs.
                            throw e;
                        }
                        File mypath = new File(Environment.getExternalStorageDirectory() + "/"
                                + ctx.getResources().getString(R.string.app_name) + "/" + System.currentTimeMillis() + "image.jpg");

                        fos = new FileOutputStream(mypath);
                        Bitmap crt = Bitmap.createBitmap(map, 0, 0, map.getWidth(), map.getHeight());

                        crt.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                        Utils.showToast(ctx, "Save Successfully", 1);
                        Uri SharePath = Uri.fromFile(mypath);
                        ctx.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, SharePath));
                    } else {
                        Utils.showToast(ctx, "Image not Save", 3);
                    }
                } catch (IOException e) {
                    Utils.showToast(ctx, "Image not Save", 3);
                    e.printStackTrace();
                }
                try {
                    if (fos != null) {
                        fos.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Chooses the source the same way as onClick, inserts the bitmap into MediaStore to get a
     * content URI, and attaches it with a store link built from the package name. If loading or
     * inserting fails, imageUri stays null and the chooser opens without a stream.
     */
    private void ShareImage() {
        final Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        shareIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);

        // The download runs on a worker thread; the chooser starts on the main thread
        new Thread(new Runnable() {
            @Override
            public void run() {
                Uri imageUri = null;
                Bitmap map = null;
                try {
                    if (model_arrOnlines.size() <= 0) {
                        // pager.getCurrentItem() is read here on the worker thread, when the
                        // thread runs rather than when the click happened.
                        map = BitmapFactory.decodeResource(ctx.getResources(), array[pager.getCurrentItem()]);
                    } else {
                        URL url = new URL(model_arrOnlines.get(pager.getCurrentItem()).url);
                        map = BitmapFactory.decodeStream((InputStream) url.getContent());
                    }
                    // insertImage returns the new row's URI as a string, or null on failure;
                    // Uri.parse(null) throws the NullPointerException caught below.
                    String path = MediaStore.Images.Media.insertImage(ctx.getContentResolver(), map, null, null);
                    imageUri = Uri.parse(path);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }

                shareIntent.setType("image/*");
                shareIntent.putExtra(Intent.EXTRA_TEXT, "\nApp Link:- https://play.google.com/store/apps/details?id=" + ctx.getPackageName());
                shareIntent.putExtra(Intent.EXTRA_STREAM, imageUri);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                // Posting to the main looper starts the chooser on the UI thread once the image is
                // ready.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            ctx.startActivity(Intent.createChooser(shareIntent, "share via"));

                        } catch (ActivityNotFoundException ex) {

                        }
                    }
                });
            }
        }).start();
    }
}
