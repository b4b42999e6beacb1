/*
 * Zooms and shifts ViewPager pages according to how far each page's center is from the pager's
 * visible center.
 */
package com.talnodex.widget.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomPageTransformer implements ViewPager.PageTransformer {

    /**
     * Horizontal shift in pixels applied at a distance of 1, from 180 dp.
     */
    private int offsetPx;

    private ViewPager pager;

    public ZoomPageTransformer(Context context) {
        offsetPx = dpToPx(context, 180);
    }

    @Override
    public void transformPage(View page, float position) {
        if (pager == null) {
            // The pager is taken from the first transformed page's parent, which must therefore be
            // the ViewPager.
            pager = (ViewPager) page.getParent();
        }

        int pageWidth = page.getMeasuredWidth();
        int left = page.getLeft();
        int pagerWidth = pager.getMeasuredWidth();
        int pageCenter = left + pageWidth / 2;
        int pagerCenter = pager.getScrollX() + pagerWidth / 2;

        // The center offset is scaled by 0.38 per pager width. For a 1000 px pager and a page 500
        // px right of center, dist is 0.19, scale is 0.81, and the page moves 0.19 * offsetPx to
        // the left.
        float dist = (pageCenter - pagerCenter) * 0.38f / (pager.getMeasuredWidth());

        float scale = 1 - Math.abs(dist);

        // Pages with abs(dist) of 1 or more keep their previous transform.
        if (scale > 0) {
            page.setScaleX(scale);
            page.setScaleY(scale);
            page.setTranslationX(dist * (-offsetPx));
        }
    }

    /**
     * 套用匹配不同dpi
     */
    private int dpToPx(Context context, float value) {
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating, so positive values round to the nearest pixel.
        return (int) (value * scale + 0.5f);
    }

}
