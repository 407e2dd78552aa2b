/*
 * Supplies the pages of the full-screen image pager, one fragment per image. Both the page count
 * and each page's content come from the online model list, or from the int array of resource ids
 * when that list is empty. Each page object the base adapter returns is passed to the pager with
 * its position.
 */
package com.braderia.walllpaperapp.JazzyViewPager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;
import android.view.ViewGroup;

import com.braderia.walllpaperapp.Model.ModelOnline;

import java.util.ArrayList;

public class ViewPagerAdapter extends FragmentStatePagerAdapter {
    int[] arr;
    ArrayList<ModelOnline> arrayList;
    private JazzyViewPager pager;

    public ViewPagerAdapter(FragmentManager fm, JazzyViewPager pager, int[] arr, ArrayList<ModelOnline> arrayList) {
        super(fm);
        this.pager = pager;
        this.arr = arr;
        this.arrayList = arrayList;
    }

    @Override
    public Fragment getItem(int positon) {
        Log.i("Adapter", "" + positon);
        return ViewPagerFragment.getInstance(positon, this.arr, this.arrayList);
    }

    @Override
    public int getCount() {
        // An empty list falls back to the array, e.g. zero models and five ids gives five pages.
        if (this.arrayList.size() <= 0) {
            return this.arr.length;
        }
        return this.arrayList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object obj = super.instantiateItem(container, position);
        this.pager.setObjectForPosition(obj, position);
        return obj;
    }
}
