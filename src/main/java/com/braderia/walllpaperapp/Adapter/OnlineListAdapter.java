/*
 * Backs the online grid with a list of ModelOnline entries. Each cell comes from
 * WallpaperListAdapter.cell, which recycles or builds a cropped ImageView, and Picasso then
 * fetches the entry's url into it off the main thread. Item ids are the positions themselves.
 */
package com.braderia.walllpaperapp.Adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.braderia.walllpaperapp.Model.ModelOnline;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class OnlineListAdapter extends BaseAdapter {
    Context ctx;
    ArrayList<ModelOnline> arrayList;

    public OnlineListAdapter(Context ctx, ArrayList<ModelOnline> arrayList) {
        this.ctx = ctx;
        // The caller's list is kept as is, not copied, so later changes to it show on the next
        // bind.
        this.arrayList = arrayList;
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return arrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ImageView imageView = WallpaperListAdapter.cell(ctx, convertView);
        Picasso.with(ctx).load(arrayList.get(position).url).into(imageView);
        return imageView;
    }
}
