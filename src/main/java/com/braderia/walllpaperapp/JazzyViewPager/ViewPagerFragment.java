/*
 * Shows one image per pager page, either a remote image by URL or a bundled drawable by resource
 * id, loaded with Picasso. A spinner stays visible until loading ends, and pinch-zoom is attached
 * once it succeeds. getInstance stores the source in the arguments bundle under one key, as an int
 * or a String depending on whether the online list is empty, and onCreateView reads that key back.
 * The two load branches share identical callback logic.
 */
package com.braderia.walllpaperapp.JazzyViewPager;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.github.ybq.android.spinkit.SpinKitView;
import com.braderia.walllpaperapp.Model.ModelOnline;
import com.braderia.walllpaperapp.R;
import com.braderia.walllpaperapp.utils.Utils;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoViewAttacher;

public class ViewPagerFragment extends Fragment {
    /**
     * Created on the first successful load; later successes call update() on it instead of
     * attaching a second one.
     */
    PhotoViewAttacher mAttacher;
    private View root;

    /**
     * The position must be a valid index into whichever source is chosen: arr when arrayList is
     * empty, otherwise arrayList. Example: an empty list, an arr of length 3 and position 2 store
     * arr[2] as an int.
     */
    public static Fragment getInstance(int positon, int[] arr, ArrayList<ModelOnline> arrayList) {
        ViewPagerFragment f = new ViewPagerFragment();
        Bundle args = new Bundle();
        if (arrayList.size() <= 0) {
            args.putInt("image", arr[positon]);
        } else {
            args.putString("image", arrayList.get(positon).url);
        }
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.root = inflater.inflate(R.layout.fragment_viewpager, container, false);
        // Runs each time a page's view is created, which happens again when the state adapter
        // rebuilds a page it had destroyed.
        Utils.ShowFullAds(getContext());
        final ImageView imgShow = (ImageView) this.root.findViewById(R.id.imgShow);
        final SpinKitView spin_kit = (SpinKitView) this.root.findViewById(R.id.spin_kit);
        // The argument's own type tells an online image (its URL) from a bundled one, also in a restored fragment
        if (getArguments().get("image") instanceof String) {
            Callback imageLoadedCallback = new Callback() {
                @Override
                public void onSuccess() {
                    // The spinner is hidden on success and on error alike, so a failed load leaves
                    // an empty image with no spinner.
                    spin_kit.setVisibility(View.GONE);
                    if (ViewPagerFragment.this.mAttacher != null) {
                        ViewPagerFragment.this.mAttacher.update();
                    } else {
                        ViewPagerFragment.this.mAttacher = new PhotoViewAttacher(imgShow);
                    }
                }

                @Override
                public void onError() {
                    spin_kit.setVisibility(View.GONE);
                }
            };
            // getString matches the type the instanceof check just confirmed.
            Picasso.with(getContext()).load(getArguments().getString("image")).into(imgShow, imageLoadedCallback);
        } else {
            Callback imageLoadedCallback2 = new Callback() {
                @Override
                public void onSuccess() {
                    spin_kit.setVisibility(View.GONE);
                    if (ViewPagerFragment.this.mAttacher != null) {
                        ViewPagerFragment.this.mAttacher.update();
                    } else {
                        ViewPagerFragment.this.mAttacher = new PhotoViewAttacher(imgShow);
                    }
                }

                @Override
                public void onError() {
                    spin_kit.setVisibility(View.GONE);
                }
            };
            // Here the stored value is an int resource id, so Picasso's resource overload is used.
            Picasso.with(getContext()).load(getArguments().getInt("image")).into(imgShow, imageLoadedCallback2);
        }
        return this.root;
    }
}
