/*
 * Abstract paged emoji panel: a ViewPager of pages with a row of dot indicators. Subclasses supply
 * pages through createAdapter and call refreshPages when their data changes. refreshPages rebuilds
 * the pager adapter, draws one dot per page and re-attaches the page listener that moves the lit
 * dot. currentPage is shared between the dot redraw and that listener, so the previously lit dot
 * can be switched off.
 */
package com.talnodex.im.emoji.ui;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.talnodex.mgm.R;
import com.talnodex.im.view.adapter.ViewPagerAdapter;
import com.talnodex.util.DensityUtil;

public abstract class BaseEmojiWithNavigationView<T> extends FrameLayout {

    private Context context;

    /**
     * Index of the page whose dot is enabled; it is reset to 0 on every refresh.
     */
    private int currentPage = 0;

    private int pageCount;

    private ViewPager viewPager;

    private LinearLayout pointsLayout;

    /**
     * Held only so subclasses can read it through getItemClickListener when they build their
     * adapter.
     */
    private EmojiPagedAdapter.OnEmojiItemClickListener itemClickListener;

    public BaseEmojiWithNavigationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public BaseEmojiWithNavigationView(Context context) {
        this(context, null);
    }

    public BaseEmojiWithNavigationView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        this.context = context;

        inflate(this.context, R.layout.view_emoji_with_navigation, this);

        pointsLayout = (LinearLayout) findViewById(R.id.layout_expression_points);
        viewPager = (ViewPager) findViewById(R.id.view_pager_expression);
    }

    public void setEmojiItemClickListener(EmojiPagedAdapter.OnEmojiItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public EmojiPagedAdapter.OnEmojiItemClickListener getItemClickListener() {
        return itemClickListener;
    }

    protected void refreshPages() {
        EmojiPagedAdapter<T> pagedAdapter = createAdapter();
        // pageCount must be set before updatePoints runs, because it decides how many dots are
        // drawn.
        pageCount = pagedAdapter.getPageCount();
        viewPager.setAdapter(new ViewPagerAdapter(pagedAdapter.getPageViews()));

        updatePoints();
        addPageChangeListener();
    }

    private void updatePoints() {
        if (pointsLayout == null) {
            return;
        }
        pointsLayout.removeAllViews();
        // Each dot is 7dp square with a 7dp right margin and starts disabled; only the current
        // page's dot is enabled afterwards.
        for (int i = 0; i < pageCount; i++) {
            View newView = new View(getContext());
            newView.setBackgroundResource(R.drawable.expression_bottom_point_background);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dip2px(context, 7.0F), DensityUtil.dip2px(context, 7.0F));
            layoutParams.rightMargin = DensityUtil.dip2px(context, 7.0F);
            newView.setLayoutParams(layoutParams);
            newView.setEnabled(false);
            pointsLayout.addView(newView);
        }
        // currentPage starts again at the first page, which the pager shows after the refresh.
        // getChildAt returns null when there are no pages at all.
        currentPage = 0;
        View itemView = pointsLayout.getChildAt(currentPage);
        if (itemView != null) {
            itemView.setEnabled(true);
        }
        viewPager.setCurrentItem(0);
    }

    private void addPageChangeListener() {
        // 监听viewpager滚动
        viewPager.clearOnPageChangeListeners();
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int i) {
                //更新小点
                pointsLayout.getChildAt(currentPage).setEnabled(false);
                pointsLayout.getChildAt(i).setEnabled(true);
                //记录当前页面索引
                currentPage = i;
            }
        });
    }

    /**
     * 根据页面的结构，创建页面
     */
    protected abstract EmojiPagedAdapter<T> createAdapter();
}
