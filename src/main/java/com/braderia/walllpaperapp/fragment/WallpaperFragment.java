/*
 * Shows the bundled wallpapers from the static Utils.offlineArray in a grid and opens
 * FullImageActivity at the tapped index, passing that same array. onCreateView binds the views and
 * sets the adapter. onResume sets a new adapter and listener again, so the grid reflects the
 * array's contents each time the page returns.
 */
package com.braderia.walllpaperapp.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.braderia.walllpaperapp.Adapter.WallpaperListAdapter;
import com.braderia.walllpaperapp.R;
import com.braderia.walllpaperapp.activity.FullImageActivity;
import com.braderia.walllpaperapp.utils.Utils;

@SuppressLint("ValidFragment")
public class WallpaperFragment extends Fragment {

    Context ctx;
    GridView gvWallpaper;
    TextView tvNodata;
    private String isFaourite;


    public WallpaperFragment(String isFaouriteMainList) {
        this.isFaourite = isFaouriteMainList;
    }

    public WallpaperFragment() {

    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.wallpaper_fragment, container, false);
        ctx = getActivity();
        gvWallpaper = (GridView) view.findViewById(R.id.gvWallpaper);
        tvNodata = (TextView) view.findViewById(R.id.tvNodata);
        setAdapter();
        return view;
    }

    private void setAdapter() {
        // The grid and the click handler both read Utils.offlineArray when called, so the passed
        // position indexes the same array that is shown.
        gvWallpaper.setAdapter(new WallpaperListAdapter(ctx, Utils.offlineArray));
        gvWallpaper.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                Intent intent = new Intent(ctx, FullImageActivity.class);
                intent.putExtra("position", i);
                intent.putExtra("array", Utils.offlineArray);
                startActivity(intent);
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds the adapter on every resume, including the first one right after onCreateView.
        setAdapter();
    }

}
