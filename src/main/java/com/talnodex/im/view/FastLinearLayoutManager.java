/*
 * Makes smooth scrolling in a RecyclerView finish faster over long distances. It keeps normal
 * linear layout but gives each scroll a scroller whose timing treats any distance above 3000
 * pixels as 3000. The scroller gets its direction from this layout manager.
 */
package com.talnodex.im.view;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

import com.talnodex.log.Logger;

public class FastLinearLayoutManager extends LinearLayoutManager{

    public FastLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void smoothScrollToPosition(final RecyclerView recyclerView, final RecyclerView.State state, int position) {
        LinearSmoothScroller linearSmoothScroller =
                new LinearSmoothScroller(recyclerView.getContext()) {
                    @Override
                    public PointF computeScrollVectorForPosition(int targetPosition) {
                        // Delegates to the layout manager so the scroll direction toward the
                        // target respects its orientation and reverseLayout.
                        return FastLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
                    }

                    @Override
                    protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                        return super.calculateSpeedPerPixel(displayMetrics);
                    }

                    // 滚动距离超过 3000 时按 3000 计算耗时
                    @Override
                    protected int calculateTimeForScrolling(int dx) {
                        // Distances over 3000 are timed as 3000: for dx 10000 the duration equals
                        // that of a 3000-pixel scroll, while dx 1200 is timed unchanged.
                        int time = super.calculateTimeForScrolling(dx > 3000 ? 3000 : dx);
                        // Logs every duration computed, once per call.
                        Logger.info("FastLinearLayoutManager", "time:" + time);
                        return time;
                    }
                };
        // The target position must be set before startSmoothScroll, which starts the scroller
        // moving toward it.
        linearSmoothScroller.setTargetPosition(position);
        startSmoothScroll(linearSmoothScroller);
    }
}
