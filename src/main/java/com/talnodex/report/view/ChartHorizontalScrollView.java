/*
 * Places the chart inside a HorizontalScrollView and keeps its horizontal offset across data
 * updates and saved state. setChartData passes data to the chart as a ChartDataView, then either
 * jumps to the right end or restores a given offset. Both scrolls are posted so they run after
 * layout. onScrollChanged records the offset and reports it, together with the caller-set index,
 * to a ScrollPosListener. Clicks and long clicks on the chart go to a ChartClickListener.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;

/**
 * Horizontally scrolling host for exactly one chart, chosen by the chartType attribute. An unknown
 * or absent type creates no child, and setChartData and startAnimation then do nothing.
 */
public class ChartHorizontalScrollView extends HorizontalScrollView {

    private ChartData chartData;

    private String chartType;

    private boolean fullScroll;

    private View chartView;

    /**
     * Last known horizontal offset. Scrolling, setChartData and state restore all update it.
     */
    private int scrollX;

    /**
     * Tag set by the caller and passed back in onScrollPosChanged, so one listener can tell
     * several scroll views apart.
     */
    private int index;

    private ScrollPosListener scrollPosListener;

    private ChartClickListener clickListener;

    public ChartHorizontalScrollView(Context context) {
        this(context, null);
    }

    public ChartHorizontalScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    public ChartHorizontalScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // The child charts receive the same attrs and defStyleAttr, so each reads its own styled
        // attributes from the same XML element.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChartType, defStyleAttr, 0);

        chartType = a.getString(R.styleable.ChartType_chartType);
        fullScroll = a.getBoolean(R.styleable.ChartType_fullScroll, false);

        a.recycle();

        if ("barChart".equals(chartType)) {
            chartView = new BarView(context, attrs, defStyleAttr);
            // Every chart type gets the same id, so a lookup by that id finds whichever chart was
            // created.
            chartView.setId(R.id.charthorizontalscrollview_lineview);
            addView(chartView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        } else if ("lineChart".equals(chartType)) {
            chartView = new LineView(context, attrs, defStyleAttr);
            chartView.setId(R.id.charthorizontalscrollview_lineview);
            addView(chartView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            if (fullScroll) {
                fullScrollTo(View.FOCUS_RIGHT);
            }
        } else if ("horizonalBarChart".equals(chartType)) {
            chartView = new FirstPageHorizontalBarView(context, attrs, defStyleAttr);
            chartView.setId(R.id.charthorizontalscrollview_lineview);
            addView(chartView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            // Returning true consumes every touch that reaches this scroll view's own handling, so
            // the horizontal bar chart cannot be dragged sideways.
            setOnTouchListener(new OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    return true;
                }
            });
        } else if ("histogram".equals(chartType)) {
            chartView = new HistogramForChartView(context, attrs, defStyleAttr);
            chartView.setId(R.id.charthorizontalscrollview_lineview);
            addView(chartView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }

        if (chartView != null) {
            chartView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    // Reports the click to the GrowingIO analytics agent before forwarding it.
                    VdsAgent.onClick(this, v);
                    if (clickListener != null) {
                        clickListener.onItemClick();
                    }
                }
            });
            chartView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (clickListener != null) {
                        clickListener.onItemLongClick();
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });
        }

    }

    /**
     * When a chart exists, chartData must not be null because isScrollToEnd is called on it. The
     * cast requires every chart class created above to implement ChartDataView.
     */
    public void setChartData(ChartData chartData, int scrollXOnResume) {
        this.chartData = chartData;
        this.scrollX = scrollXOnResume;
        if (chartView != null) {
            ((ChartDataView) chartView).setMainData(this.chartData);

            if (chartData.isScrollToEnd() || fullScroll) {
                fullScrollTo(View.FOCUS_RIGHT);
            } else {
                // Posted so the scroll runs after the new data has been laid out.
                // HorizontalScrollView clamps scrollTo to the child's current width, so an earlier
                // call could land short.
                final int restoreX = scrollXOnResume;
                post(new Runnable() {
                    @Override
                    public void run() {
                        scrollTo(restoreX, 0);
                    }
                });
            }
        }
    }

    public void startAnimation() {
        if (chartView != null) ((ChartDataView) chartView).startAnimation();
    }

    /**
     * Posting defers fullScroll until after layout, so it uses the child's final width.
     */
    private void fullScrollTo(final int direction) {
        post(new Runnable() {
            @Override
            public void run() {
                if (direction == View.FOCUS_RIGHT) {
                    fullScroll(View.FOCUS_RIGHT);
                } else {
                    fullScroll(View.FOCUS_LEFT);
                }
            }
        });
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollX = l;
        if (scrollPosListener != null) {
            scrollPosListener.onScrollPosChanged(index, l);
        }
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState ss = new SavedState(superState);
        // Saves the live scroll offset rather than the scrollX field.
        ss.setScrollPos(getScrollX());
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The cast expects a BaseSavedState, as produced by onSaveInstanceState. The offset is
        // restored only when the state is this class's SavedState.
        BaseSavedState ss = (BaseSavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        if (state instanceof SavedState) {
            scrollX = ((SavedState) state).getScrollPos();
            scrollTo(scrollX, 0);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        super.setOnClickListener(l);
    }

    private static class SavedState extends BaseSavedState {

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Must read in the same order as writeToParcel: the parent's data first, then the offset.
         */
        private SavedState(Parcel source) {
            super(source);
            this.scrollPos = source.readInt();
        }


        private int scrollPos;

        public int getScrollPos() {
            return scrollPos;
        }

        public void setScrollPos(int scrollPos) {
            this.scrollPos = scrollPos;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeInt(this.scrollPos);
        }

        public static final Parcelable.Creator<SavedState> CREATOR =
                new Parcelable.Creator<SavedState>() {
                    public SavedState createFromParcel(Parcel in) {
                        return new SavedState(in);
                    }

                    public SavedState[] newArray(int size) {
                        return new SavedState[size];
                    }
                };
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setScrollPosListener(ScrollPosListener scrollPosListener) {
        this.scrollPosListener = scrollPosListener;
    }

    public interface ScrollPosListener {
        void onScrollPosChanged(int index, int scrollPosX);
    }

    public void setInOnclickListener(ChartClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public interface ChartClickListener {

        void onItemClick();

        void onItemLongClick();
    }
}
