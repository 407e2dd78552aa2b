/*
 * A ViewPager that, with the Accordion effect set, squeezes the two pages on either side of the
 * scroll point horizontally while the user swipes. Each page's adapter object must first be
 * registered through setObjectForPosition. onPageScrolled finds a position's view by testing every
 * child with the adapter's isViewFromObject, scales it, then hands the scroll on to the base
 * class.
 */
package com.braderia.walllpaperapp.JazzyViewPager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import java.util.HashMap;

public class JazzyViewPager extends ViewPager {
    public enum TransitionEffect {
        Accordion
    }

    private TransitionEffect mEffect;
    /**
     * Maps a position to its adapter object. Entries are only replaced, never removed, so a
     * position keeps its last registered object.
     */
    private final HashMap<Integer, Object> mObjs = new HashMap<>();

    public JazzyViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTransitionEffect(TransitionEffect effect) {
        mEffect = effect;
    }

    public void setObjectForPosition(Object obj, int position) {
        mObjs.put(position, obj);
    }

    private View findViewFromObject(int position) {
        Object obj = mObjs.get(position);
        // Returns null when nothing was registered for the position or no child matches; the obj
        // check skips the scan entirely.
        for (int i = 0; obj != null && i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (getAdapter().isViewFromObject(child, obj)) {
                return child;
            }
        }
        return null;
    }

    @Override
    protected void onPageScrolled(int position, float offset, int offsetPixels) {
        if (mEffect == TransitionEffect.Accordion) {
            // Fold the left page towards its right edge and unfold the right page from its left edge
            View left = findViewFromObject(position);
            View right = findViewFromObject(position + 1);
            if (left != null) {
                left.setPivotX(left.getMeasuredWidth());
                left.setPivotY(0);
                // With offset 0.25 the left page is drawn at 0.75 of its width and the right one
                // at 0.25, so the two fill one page width between them.
                left.setScaleX(1 - offset);
            }
            if (right != null) {
                right.setPivotX(0);
                right.setPivotY(0);
                right.setScaleX(offset);
            }
        }
        super.onPageScrolled(position, offset, offsetPixels);
    }
}
