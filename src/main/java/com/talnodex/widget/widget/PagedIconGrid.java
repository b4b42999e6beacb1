/*
 * Lays out GridItems as pages of up to eight icon cells in a ViewPager, with a row of dots marking
 * the current page. Items must be added with addItem before createView, because pages and dots are
 * built once there from slices of the shared item list. The page listener moves the enabled dot
 * and tracks currentPage; each cell's click goes straight to its item's listener.
 */
package com.talnodex.widget.widget;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.im.view.adapter.ViewPagerAdapter;
import com.talnodex.im.view.widget.ExpandGridView;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 图标显示Panel类
 *
 */
public class PagedIconGrid {

    protected View view;
    protected ViewPager pager;
    private ViewGroup parent;

    protected LinearLayout pointLayout;

    protected GridAdapter[] gridAdapters;

    /**
     * Source list for all pages. Page adapters hold subList views of it, so it should not be
     * structurally changed after createView.
     */
    protected List<GridItem> items;

    /**
     * Index of the page whose dot is enabled.
     */
    protected int currentPage = 0;

    protected Activity activity;


    /**
     * 构造方法
     *
     * @param activity 所在的Activity
     * @param parent   父容器
     */
    public PagedIconGrid(Activity activity, ViewGroup parent) {
        this.activity = activity;
        this.parent = parent;
        items = new ArrayList<GridItem>();
        currentPage = 0;
    }

    /**
     * 创建布局View
     */
    public View createView() {
        // With a non-null parent, the layout is attached and the parent itself is returned, so
        // bindViews searches within the parent.
        view = View.inflate(activity, R.layout.work_view_layout, parent);
        bindViews();

        List<View> list = new ArrayList<View>();
        buildPages(list);
        pager.setAdapter(new ViewPagerAdapter(list));
        pager.addOnPageChangeListener(new PageChangeListener());
        return view;
    }

    /**
     * 增加项目
     */
    public void addItem(GridItem item) {
        items.add(item);
    }

    /**
     * 绑定组件
     */
    private void bindViews() {
        pager = (ViewPager) view.findViewById(R.id.vPager);
        pointLayout = (LinearLayout) view.findViewById(R.id.point_layout);
    }

    /**
     * 构建页面
     */
    private void buildPages(List<View> list) {
        //每页有8项
        int pages = items.size() / 8;
        if (items.size() % 8 > 0) {
            pages++;
        }

        gridAdapters = new GridAdapter[pages];

        for (int i = 0; i < pages; i++) {
            View page = View.inflate(activity, R.layout.perform_work_item_layout, null);
            ExpandGridView gridView = (ExpandGridView) page.findViewById(R.id.gridview);
            gridAdapters[i] = new GridAdapter();
            List<GridItem> gridItemList;
            // Slices eight items per page, and the last page takes the rest. For 17 items, page 2
            // gets subList(16, 17); for exactly 16 items, page 1 gets subList(8, 16).
            if ((i + 1) * 8 < items.size()) {
                //非末页
                gridItemList = items.subList(i * 8, (i + 1) * 8);
            } else {
                //末页
                gridItemList = items.subList(i * 8, items.size());
            }
            gridAdapters[i].setItems(gridItemList);
            gridView.setAdapter(gridAdapters[i]);
            list.add(page);
        }


        // Dots appear only with more than one page. Each is a 7 dp square with a 7 dp right
        // margin, and enabled state marks the current page.
        pointLayout.removeAllViews();
        if (pages > 1) {
            pointLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < pages; i++) {
                View imageView = new View(activity);
                imageView.setBackgroundResource(R.drawable.expression_bottom_point_background);
                // create LayoutParams
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                        DensityUtil.dpToPx(activity, 7), DensityUtil.dpToPx(activity, 7));
                layoutParams.rightMargin = DensityUtil.dpToPx(activity, 7);
                imageView.setLayoutParams(layoutParams);
                imageView.setEnabled(false);
                pointLayout.addView(imageView);
            }
            // currentPage is 0 on first build, so the first dot starts enabled.
            pointLayout.getChildAt(currentPage).setEnabled(true);
        }
    }

    /**
     * 图标显示项目
     */
    public static class GridItem {
        private String label;
        private int iconResId;
        private View.OnClickListener clickListener;

        public GridItem(String label, int iconResId, View.OnClickListener clickListener) {
            this.label = label;
            this.iconResId = iconResId;
            this.clickListener = clickListener;
        }

        public String getLabel() {
            return label;
        }

        public int getIconResId() {
            return iconResId;
        }

        public View.OnClickListener getClickListener() {
            return clickListener;
        }
    }


    public class PageChangeListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            if (pointLayout.getVisibility() == View.VISIBLE) {
                // Enables the newly selected dot, then disables the previous one.
                pointLayout.getChildAt(position).setEnabled(true);
                pointLayout.getChildAt(currentPage).setEnabled(false);
            }
            currentPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }


    /**
     * Adapter for one page's slice. Views are recycled through a tag-stored holder.
     */
    public class GridAdapter extends BaseAdapter {

        private List<GridItem> items;

        public void setItems(List<GridItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            // Reports an empty grid until setItems is called.
            return items != null ? items.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = View.inflate(activity, R.layout.perform_work_icon_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon_img);
                holder.desc = (TextView) convertView.findViewById(R.id.icon_desc);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            GridItem item = items.get(position);
            holder.icon.setImageResource(item.getIconResId());
            holder.desc.setText(item.getLabel());
            // Set on every bind, so a recycled view always carries the current item's listener.
            convertView.setOnClickListener(item.getClickListener());
            return convertView;
        }

    }

    /**
     * Caches the looked-up child views on a recycled cell.
     */
    static class ItemViewHolder {
        ImageView icon;
        TextView desc;
    }
}
