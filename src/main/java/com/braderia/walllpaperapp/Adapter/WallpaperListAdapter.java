/*
 * Backs the bundled grid with an array of drawable resource ids and sets each id straight into a
 * cell. Its static cell helper also serves OnlineListAdapter, so both grids share cell height and
 * cropping.
 */
package com.braderia.walllpaperapp.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

public class WallpaperListAdapter extends BaseAdapter {
    Context ctx;
    int[] arr;

    public WallpaperListAdapter(Context ctx, int[] arr) {
        this.ctx = ctx;
        this.arr = arr;
    }

    @Override
    public int getCount() {
        return arr.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the resource id boxed as an Integer.
        return arr[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = cell(ctx, convertView);
        imageView.setImageResource(arr[position]);
        return imageView;
    }

    // One image a cell, reused as the grid scrolls
    static ImageView cell(Context ctx, View convertView) {
        // A recycled view is cast back without a check; this holds because every cell both
        // adapters hand out is built here.
        if (convertView != null) {
            return (ImageView) convertView;
        }
        ImageView imageView = new ImageView(ctx);
        // This is 200 dp in pixels, truncated: at density 2.0 that is 400 px, at 1.5 it is 300 px.
        // The width fills the column.
        int height = (int) (200 * ctx.getResources().getDisplayMetrics().density);
        imageView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return imageView;
    }
}
