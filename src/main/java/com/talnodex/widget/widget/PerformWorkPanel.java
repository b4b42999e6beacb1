/*
 * Builds a pager of four fixed entries, each opening AddVisitActivity with a type number and the
 * current customer extras. Entries are shown four per page with dots, plus a cancel row reporting
 * to Callback. The panel subscribes to EventBus when constructed and rebuilds its items and pages
 * on a PluginInstallEvent of type 12. Intents are built in buildItems from the fields at that
 * moment, so setCustomer and setCustomerFollowup must precede createView or the next refresh.
 * unregister detaches it from EventBus, and a guard object also calls it when the guard is
 * finalized.
 */
package com.talnodex.widget.widget;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.im.view.adapter.ViewPagerAdapter;
import com.talnodex.im.view.widget.ExpandGridView;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginInstallEvent;
import com.talnodex.plugin.config.CustomerParams;
import com.talnodex.util.DensityUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 新增功能面板
 * 
 */
public class PerformWorkPanel implements AdapterView.OnItemClickListener {

    private ViewPager pager;
    private LinearLayout pointLayout;
    private LinearLayout cancelView;

    private GridAdapter[] gridAdapters;

    private List<WorkItem> items;
    private int currentPage = 0;

    /**
     * Defaults to an empty string, and is passed as an extra in each intent.
     */
    private String cusCode = "";
    private String cusName = "";

    private Activity activity;

    private Callback callback;

    /**
     * May still be null when the intents are built; the extra is added as is.
     */
    private String customerFollowup;

    /** 注册事件 */
    private boolean registered = false;

    public void setCustomerFollowup(String customerFollowup) {
        this.customerFollowup = customerFollowup;
    }

    /**
     * EventBus finds onEventMainThread by name and delivers those events on the main thread.
     */
    private void register() {
        registered = true;
        EventBus.getDefault().register(this);
    }

    /**
     * Calls after the first one do nothing because of the registered flag.
     */
    public void unregister() {
        if (registered) {
            registered = false;
            EventBus.getDefault().unregister(this);
        }
    }

    public void onEventMainThread(PluginInstallEvent event) {
        // Ignores null events and plugin types other than 12. refresh needs pager, so it relies on
        // createView having run.
        if (event == null || event.getPlugin().getType() != 12) {
            return;
        }
        refresh();
    }
    /**
     * 对象被回收时注销事件
     */
    private final Object finalizeGuard = new Object() {
        @Override
        protected void finalize() throws Throwable {
            super.finalize();
            unregister();
        }
    };

    public PerformWorkPanel(Activity activity) {
        this.activity = activity;
        items = new ArrayList<WorkItem>();
        register();
    }

    /**
     * Stores the code and name for the next buildItems. When both are empty, the static
     * CustomerParams fields receive those values; otherwise they are set to null. Point info is
     * cleared in every case.
     */
    public void setCustomer(String cusCode, String cusName) {
        this.cusCode = cusCode;
        this.cusName = cusName;
        if (TextUtils.isEmpty(cusCode) && TextUtils.isEmpty(cusName)) {
            CustomerParams.CUSTOMER_CODE = cusCode;
            CustomerParams.CUSTOMER_NAME = cusName;
        } else {
            CustomerParams.CUSTOMER_CODE = null;
            CustomerParams.CUSTOMER_NAME = null;
        }
        CustomerParams.setPointInfo(null);
    }
    /**
     * 设置取消按钮的回调函数
     */
    public void setCallback(Callback callback) {
        this.callback = callback;

        // cancelView exists only after createView, so the cancel row is shown only when
        // setCallback follows createView.
        if(cancelView != null)
            cancelView.setVisibility(View.VISIBLE);
    }

    /**
     * 创建新增工作面板
     */
    public View createView(ViewGroup parent) {
        View view = View.inflate(activity, R.layout.perform_work_view_layout, parent);
        pager = (ViewPager) view.findViewById(R.id.vPager);
        pointLayout = (LinearLayout) view.findViewById(R.id.point_layout);
        cancelView = (LinearLayout) view.findViewById(R.id.perform_view_cancel);
        // Reports the click to VdsAgent, then hands it to the callback if one is set.
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(callback != null){
                    callback.onCancel();
                }
            }
        });
        refresh();
        return view;
    }

    private void refresh() {
        // Reset before buildPages so the first dot is the enabled one after every rebuild.
        currentPage = 0;
        List<View> list = new ArrayList<View>();
        buildItems();
        buildPages(list);
        pager.setAdapter(new ViewPagerAdapter(list));
        // setOnPageChangeListener replaces the previous listener, so repeated refreshes do not add
        // more.
        pager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * 构建各个项目
     */
    private void buildItems() {
        // Cleared so each refresh rebuilds exactly four items.
        items.clear();
        //新增拜访
        Intent intent1 = new Intent();
        intent1.setClass(activity, AddVisitActivity.class);
        intent1.putExtra("type", 1);
        intent1.putExtra("titleName", StringResources.getString(R.string.xinzengbaifang));
        intent1.putExtra("cusCode", cusCode);
        intent1.putExtra("cusName", cusName);
        intent1.putExtra("customerFollowup", customerFollowup);


        WorkItem item1 = new WorkItem(StringResources.getString(R.string.xinzengbaifang), R.drawable.im_add_visit_btn, intent1);

        //新增任务
        Intent intent2 = new Intent();
        intent2.setClass(activity, AddVisitActivity.class);
        intent2.putExtra("titleName", StringResources.getString(R.string.xinjianrenwu));
        intent2.putExtra("type", 2);
        intent2.putExtra("cusCode", cusCode);
        intent2.putExtra("cusName", cusName);
        intent2.putExtra("customerFollowup", customerFollowup);
        WorkItem item2 = new WorkItem(StringResources.getString(R.string.xinzengrenwu), R.drawable.im_add_task_btn, intent2);

        //新增会议
        Intent intent3 = new Intent();
        intent3.setClass(activity, AddVisitActivity.class);
        intent3.putExtra("titleName", StringResources.getString(R.string.xinjianhuiyi));
        intent3.putExtra("type", 3);
        intent3.putExtra("cusCode", cusCode);
        intent3.putExtra("cusName", cusName);
        intent3.putExtra("customerFollowup", customerFollowup);
        WorkItem item3 = new WorkItem(StringResources.getString(R.string.xinzenghuiyi), R.drawable.im_add_meeting_btn, intent3);

        //新增培训
        Intent intent4 = new Intent();
        intent4.setClass(activity, AddVisitActivity.class);
        intent4.putExtra("titleName", StringResources.getString(R.string.xinjianpeixun));
        intent4.putExtra("type", 4);
        intent4.putExtra("cusCode", cusCode);
        intent4.putExtra("cusName", cusName);
        intent4.putExtra("customerFollowup", customerFollowup);
        WorkItem item4 = new WorkItem(StringResources.getString(R.string.xinzengpeixun), R.drawable.im_add_train_btn, intent4);

        items.add(item1);
        items.add(item2);
        items.add(item3);
        items.add(item4);
    }

    /**
     * 构建页面
     */
    private void buildPages(List<View> list) {
        //每页有四项
        int pages = items.size() / 4;
        if (items.size() % 4 > 0) {
            pages++;
        }

        gridAdapters = new GridAdapter[pages];
        for (int i = 0; i < pages; i++) {
            View page = View.inflate(activity, R.layout.perform_work_item_layout, null);
            ExpandGridView gridView = (ExpandGridView) page.findViewById(R.id.gridview);
            gridAdapters[i] = new GridAdapter();
            List<WorkItem> gridItemList;
            // With exactly four items, 4 < 4 is false and the page takes subList(0, 4).
            if ((i + 1) * 4 < items.size()) {
                //非末页
                gridItemList = items.subList(i * 4, (i + 1) * 4);
            } else {
                //末页
                gridItemList = items.subList(i * 4, items.size());
            }
            gridAdapters[i].setItems(gridItemList);
            gridView.setAdapter(gridAdapters[i]);
            // Clicks on any page go to onItemClick with the position inside that page's grid.
            gridView.setOnItemClickListener(this);
            list.add(page);
        }
        pointLayout.removeAllViews();
        if (pages > 1) {
            pointLayout.setVisibility(View.VISIBLE);
            for (int i = 0; i < pages; i++) {
                View imageView = new View(activity);
                imageView.setBackgroundResource(R.drawable.expression_bottom_point_background);
                // create LayoutParams
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(DensityUtil.dpToPx(activity, 5), DensityUtil.dpToPx(activity, 5));
                layoutParams.rightMargin = DensityUtil.dpToPx(activity, 7);
                imageView.setLayoutParams(layoutParams);
                imageView.setEnabled(false);
                pointLayout.addView(imageView);
            }
            pointLayout.getChildAt(currentPage).setEnabled(true);
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        VdsAgent.onItemClick(this, adapterView, view, position, l);
        // The callback is told before the activity is launched.
        if(callback != null){
            callback.onClick();
        }
        // The result returns to the activity's onActivityResult with request code 10005.
        activity.startActivityForResult(items.get(position).getIntent(), 10005);
    }

    /**
     * 工作项目
     */
    class WorkItem {
        private String title;
        private int iconResId;
        private Intent intent;

        public WorkItem(String title, int iconResId, Intent intent) {
            this.title = title;
            this.iconResId = iconResId;
            this.intent = intent;
        }

        public String getTitle() {
            return title;
        }

        public int getIconResId() {
            return iconResId;
        }

        public Intent getIntent() {
            return intent;
        }
    }

    /**
     * onCancel comes from the cancel row, and onClick comes before an entry's activity starts.
     */
    public static interface Callback {
        void onCancel();
        void onClick();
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
     * Binds icon and title only; clicks are handled by the panel's onItemClick.
     */
    public class GridAdapter extends BaseAdapter {

        private List<WorkItem> items;

        public void setItems(List<WorkItem> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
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
            ItemViewHolder holder = null;
            if (convertView == null) {
                holder = new ItemViewHolder();
                convertView = View.inflate(activity, R.layout.perform_work_icon_item, null);
                holder.icon = (ImageView) convertView.findViewById(R.id.icon_img);
                holder.desc = (TextView) convertView.findViewById(R.id.icon_desc);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder) convertView.getTag();
            }

            WorkItem item = items.get(position);
            holder.icon.setImageResource(item.getIconResId());
            holder.desc.setText(item.getTitle());
            return convertView;
        }

    }

    static class ItemViewHolder {
        ImageView icon;
        TextView desc;
    }

}
