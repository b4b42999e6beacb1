/*
 * Binds the homepage's card list, where each HomeCardItem's item type picks a card layout and
 * `convert` fills it. Three card types each hold a nested RecyclerView. Each one's child adapter
 * is created on the first bind, stays attached to that RecyclerView, and later binds refresh it
 * with setNewData. The fourth type only sets a title. Taps on child rows start detail screens
 * through mContext. When a card's list is empty, addEmptyState picks a footer placeholder from the
 * card's state string, and createEmptyView builds the icon-and-message row it shows.
 */
package com.talnodex.homepage.homepagelist.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.deprecated._customernew.activity.CustomerFollowDetailActivity;
import com.talnodex.homepage.data.entity.ActivityItem;
import com.talnodex.homepage.data.entity.FeedRecord;
import com.talnodex.homepage.data.entity.HomeCardItem;
import com.talnodex.homepage.data.entity.TitledPage;
import com.talnodex.homepage.data.entity.VipCustomerList;
import com.talnodex.homepage.data.entity.VisitScheduleItem;
import com.talnodex.homepage.data.entity.VisitScheduleList;
import com.talnodex.util.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.util.DensityUtils;
import com.talnodex.homepage.widget.recyclerview.decoration.DividerDecoration;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.activity.VisitNavigationActivity;
import com.talnodex.visit.entity.ScheduleEntity;

import java.util.List;

/**
 * 首页列表适配器
 */
public class HomepageListAdapter extends BaseMultiItemQuickAdapter<HomeCardItem, BaseViewHolder> {
    /**
     * Built from the constructor's context and used for the navigation footer and for every
     * placeholder view.
     */
    private LayoutInflater inflater;
    /**
     * One navigation footer for the whole adapter, inflated on first need and reused on every
     * later bind of a schedule card that needs it.
     */
    private View navigationView;
    /**
     * Intent extra key under which a row's customer code is passed to CustomerDetailActivity.
     */
    private final String codeKey = "code";
    private final String defaultStateCode = "1";
    /**
     * Opaque ARGB colour of the dividers between rows of the schedule and approval lists.
     */
    private final int dividerColor = 0xFFE6E8EA;
    /**
     * Divider thickness in pixels, converted from 0.5dp once at construction.
     */
    private final int dividerWidth;

    /**
     * Registers each card type with its layout. The three list types share one layout, which is
     * looked up below for tv_title, rl_list and tv_view_all, while 1005 has its own.
     */
    public HomepageListAdapter(Context context, List<HomeCardItem> data) {
        super(data);
        dividerWidth = DensityUtils.dipToPx(context, 0.5f);
        inflater = LayoutInflater.from(context);
        // 日程列表
        addItemType(1003, R.layout.item_homepage_recyclerview);
        // VIP客户
        addItemType(1002, R.layout.item_homepage_recyclerview);
        // feeds审批
        addItemType(1004, R.layout.item_homepage_recyclerview);
        // 服务降级
        addItemType(1005, R.layout.item_homepage_recyclerview_server_degrade);
    }

    /**
     * Runs on every bind, including rebinds of recycled holders, so each branch sets the title,
     * the view-all visibility and the footers again instead of assuming a fresh view.
     */
    @Override
    protected void convert(final BaseViewHolder helper, HomeCardItem homeCardItem) {
        // The card type numbers match those passed to addItemType in the constructor. Any other type binds
        // nothing.
        switch (helper.getItemViewType()) {
            // The title falls back to the string resource when the VisitScheduleList or its title
            // is missing. Records are read from its page, so a non-null VisitScheduleList must
            // carry a page.
            case 1003:
                final TextView schedulePlanTitle = helper.getView(R.id.tv_title);
                final RecyclerView scheduleRecyclerView = helper.getView(R.id.rl_list);
                ScheduleListAdapter adapter;
                scheduleRecyclerView.setFocusable(false);
                scheduleRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                VisitScheduleList powerItem = homeCardItem.getVisitScheduleEntity();
                List<VisitScheduleItem> list = null;
                if (powerItem != null) {
                    if (TextUtils.isEmpty(powerItem.getTitle())) {
                        schedulePlanTitle.setText(R.string.dangqianricheng);
                    } else {
                        schedulePlanTitle.setText(powerItem.getTitle());
                    }
                    list = powerItem.getPage().getRecords();
                } else {
                    schedulePlanTitle.setText(R.string.dangqianricheng);
                }
                // View-all appears from one record and is tagged with the card type.
                // addOnClickListener routes taps on it to this adapter's item-child click
                // listener, which can read the tag to tell the cards apart.
                if (list != null && list.size() >= 1) {
                    helper.getView(R.id.tv_view_all).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_view_all).setTag(1003);
                } else {
                    helper.getView(R.id.tv_view_all).setVisibility(View.GONE);
                }
                helper.addOnClickListener(R.id.tv_view_all);
                // The cast holds because RecyclerView recycles holders per view type, so a 1003
                // holder's inner list only ever gets a ScheduleListAdapter. Null means this holder
                // is bound for the first time.
                adapter = (ScheduleListAdapter) scheduleRecyclerView.getAdapter();
                if (adapter == null) {
                    adapter = new ScheduleListAdapter(list);
                    // The listener, adapter and divider are attached only when the adapter is
                    // created. addItemDecoration accumulates, so doing this on every rebind would
                    // draw extra dividers.
                    adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter SchedulePlanListAdapter, View view, int position) {
                            // The tapped row's ScheduleEntity is handed to VisitDetailActivityNew
                            // under "param_key_entity".
                            ScheduleEntity scheduleEntity = ((VisitScheduleItem) SchedulePlanListAdapter.getItem(position)).getExt();

                            Intent intent = new Intent(mContext, VisitDetailActivityNew.class);
                            intent.putExtra("param_key_entity", scheduleEntity);
                            mContext.startActivity(intent);
                        }
                    });
                    scheduleRecyclerView.setAdapter(adapter);
                    // A default LinearLayoutManager is vertical too, so replacing the one set
                    // above keeps the same orientation.
                    scheduleRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    DividerDecoration divider = new DividerDecoration.Builder(mContext)
                            .size(dividerWidth)
                            .color(dividerColor)
                            .build();
                    scheduleRecyclerView.addItemDecoration(divider);
                } else {
                    // Later binds only swap the new records into the existing child adapter.
                    adapter.setNewData(list);
                }

                // The flag is set on the HomeCardItem itself at the first record whose ext type
                // equals "1". For example, types "2", "1", "3" stop at the second record. This
                // code never clears the flag, so once set it stays true for that item on later
                // binds.
                if (list != null && list.size() > 0) {
                    for (VisitScheduleItem scheduleItem : list) {
                        if (TextUtils.equals("1", scheduleItem.getExt().getType())) {
                            homeCardItem.setHasVisitTypeSchedule(true);
                            break;
                        }
                    }
                }

                // With the flag set, the navigation footer replaces any footer even when the list
                // is empty, so no empty placeholder shows in that case.
                if (homeCardItem.isHasVisitTypeSchedule()) {
                    if (navigationView == null) {
                        // Inflated once. Its click starts VisitNavigationActivity, passing the
                        // current time in milliseconds as a string.
                        navigationView = inflater.inflate(R.layout.item_map_navigation, null);
                        navigationView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                // Hands the click to the GrowingIO instrumentation agent before
                                // the handler's own work.
                                VdsAgent.onClick(this, v);
                                VisitNavigationActivity.start(mContext, String.valueOf(System.currentTimeMillis()));
                            }
                        });
                    }
                    // Removing first keeps a rebind from adding the footer a second time.
                    adapter.removeAllFooterView();
                    adapter.addFooterView(navigationView);
                } else {
                    // Without navigation, a non-empty list only calls removeAllFooterView(). An empty or null list
                    // gets the state-dependent empty view.
                    if (list != null && list.size() >= 1) {
                        adapter.removeAllFooterView();
                    } else {
                        addEmptyState(homeCardItem, adapter);
                    }
                }
                break;
            // Follows the schedule card, but view-all needs at least three records and no divider
            // decoration is added. For example, two customers hide the link and three show it.
            case 1002:
                final TextView customerPlanTitle = helper.getView(R.id.tv_title);
                final RecyclerView customerRecyclerView = helper.getView(R.id.rl_list);
                customerRecyclerView.setFocusable(false);
                customerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                List<ActivityItem> activityItems = null;
                VipCustomerList customerList = homeCardItem.getVipCustomerEntity();
                if (customerList != null) {
                    if (TextUtils.isEmpty(customerList.getTitle())) {
                        customerPlanTitle.setText(R.string.guanzhukehu);
                    } else {
                        customerPlanTitle.setText(customerList.getTitle());
                    }
                    activityItems = customerList.getPage().getRecords();
                } else {
                    customerPlanTitle.setText(R.string.guanzhukehu);
                }
                if (activityItems != null && activityItems.size() >= 3) {
                    helper.getView(R.id.tv_view_all).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_view_all).setTag(1002);
                } else {
                    helper.getView(R.id.tv_view_all).setVisibility(View.GONE);
                }
                helper.addOnClickListener(R.id.tv_view_all);
                VipCustomerAdapter adapterVipCustomer = (VipCustomerAdapter) customerRecyclerView.getAdapter();
                if (adapterVipCustomer == null) {
                    adapterVipCustomer = new VipCustomerAdapter(activityItems);
                    // Child clicks are told apart by the id of the tapped view inside the row: the
                    // customer name, the icon, or the content area.
                    adapterVipCustomer.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                        @Override
                        public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int position) {
                            ActivityItem item = (ActivityItem) baseQuickAdapter.getItem(position);
                            int id = view.getId();//获取根据xml加载的item里控件的id区分是哪个按钮哪个布局被选中
                            if (id == R.id.tvCustomerName) {
                                Intent intent = new Intent(mContext, CustomerDetailActivity.class);
                                // The customer code travels under codeKey.
                                intent.putExtra(codeKey, item.getCusCode());
                                mContext.startActivity(intent);
                            } else if (id == R.id.imIcon) {
                                String empCode = item.getExt().getEmpCode();
                                // The contact screen opens only if the F_CONTACT / ACCESS check
                                // passes for the row's employee code. Otherwise a toast shows the
                                // wuquanchakan string.
                                if (AuthorityManager.getInstance().checkAuthorized("F_CONTACT", "ACCESS", empCode)) {
                                    // The cast fails at runtime unless mContext is an Activity.
                                    ContactInfoActivity.startByUserCode((Activity) mContext, empCode);
                                } else {
                                    ToastUtils.show(mContext, StringResources.getString(R.string.wuquanchakan));
                                }
                            } else if (id == R.id.llContent) {
                                ActivityItem.ActivityExtra extra = item.getExt();
                                String type = extra.getType();//7:表示是跟进记录
                                // Type "7" rows open the follow detail with four string extras
                                // read from the row's ext. Every other type opens the visit detail
                                // by the row's id.
                                if ("7".equals(type)) {
                                    Intent intent = new Intent(mContext, CustomerFollowDetailActivity.class);
                                    intent.putExtra("customerName", extra.getCustomerName());//客户名称
                                    intent.putExtra("name", extra.getName());//跟进人名称
                                    intent.putExtra("time", extra.getTime2());//时间
                                    intent.putExtra("content", extra.getContent());//跟进填写内容
                                    mContext.startActivity(intent);
                                } else {
                                    VisitNavigator.openVisitDetailById(mContext, extra.getId(), 1, null);
                                }
                            }
                        }
                    });

                    customerRecyclerView.setAdapter(adapterVipCustomer);
                    customerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                } else {
                    adapterVipCustomer.setNewData(activityItems);
                }
                // A non-empty list drops any old placeholder. An empty or null list gets the
                // placeholder chosen from the card's state.
                if (activityItems != null && activityItems.size() >= 1) {
                    adapterVipCustomer.removeAllFooterView();
                } else {
                    addEmptyState(homeCardItem, adapterVipCustomer);
                }
                break;
            // Follows the schedule card: view-all appears from one record, and the divider is
            // added on the first bind. The TitledPage's page records are FeedRecords.
            case 1004:
                final TextView powerManagementTitle = helper.getView(R.id.tv_title);
                final RecyclerView powerRecyclerView = helper.getView(R.id.rl_list);
                ApprovalAdapter approvalAdapter;
                powerRecyclerView.setFocusable(false);
                powerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
                TitledPage pendingApprovals = homeCardItem.getAwaitApprovalEntity();
                List<FeedRecord> feedRecords = null;
                if (pendingApprovals != null) {
                    if (TextUtils.isEmpty(pendingApprovals.getTitle())) {
                        powerManagementTitle.setText(R.string.daishenpi);
                    } else {
                        powerManagementTitle.setText(pendingApprovals.getTitle());
                    }
                    feedRecords = pendingApprovals.getPage().getRecords();
                } else {
                    powerManagementTitle.setText(R.string.daishenpi);
                }
                if (feedRecords != null && feedRecords.size() >= 1) {
                    helper.getView(R.id.tv_view_all).setVisibility(View.VISIBLE);
                    helper.getView(R.id.tv_view_all).setTag(1004);
                } else {
                    helper.getView(R.id.tv_view_all).setVisibility(View.GONE);
                }
                helper.addOnClickListener(R.id.tv_view_all);
                approvalAdapter = (ApprovalAdapter) powerRecyclerView.getAdapter();
                if (approvalAdapter == null) {
                    approvalAdapter = new ApprovalAdapter(feedRecords);
                    approvalAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                        @Override
                        public void onItemClick(BaseQuickAdapter approvalAdapter, View view, int position) {
                            // Each approval row opens ApprovesDetailActivity with its ext
                            // detailId, and isMyselfSend set to false.
                            FeedRecord item = (FeedRecord) approvalAdapter.getItem(position);
                            String detailId = item.getExt().detailId;
                            Intent i = new Intent(mContext, ApprovesDetailActivity.class);
                            i.putExtra("detailId", detailId);
                            i.putExtra("isMyselfSend", false);
                            mContext.startActivity(i);
                        }
                    });

                    powerRecyclerView.setAdapter(approvalAdapter);
                    powerRecyclerView.setLayoutManager(new LinearLayoutManager(mContext));
                    DividerDecoration divider = new DividerDecoration.Builder(mContext)
                            .size(dividerWidth)
                            .color(dividerColor)
                            .build();
                    powerRecyclerView.addItemDecoration(divider);
                } else {
                    approvalAdapter.setNewData(feedRecords);
                }
                if (feedRecords != null && feedRecords.size() >= 1) {
                    approvalAdapter.removeAllFooterView();
                } else {
                    addEmptyState(homeCardItem, approvalAdapter);
                }
                break;
            // Binds no list: only a fixed title from StringResources, with the view-all link
            // hidden.
            case 1005:
                TextView subscriptionTitle = helper.getView(R.id.tv_title);
                subscriptionTitle.setText(StringResources.getString(R.string.dingyuexinxi));
                helper.getView(R.id.tv_view_all).setVisibility(View.GONE);
                break;
            default:
                break;
        }
    }

    /**
     * Picks the placeholder for an empty card from its state string. Loading shows one shared
     * layout for every card type, while failure and success pick an icon and message per type. Any
     * other state, including null, and any other card type add no view after removeAllFooterView().
     */
    private void addEmptyState(HomeCardItem homeCardItem, BaseQuickAdapter adapter) {
        // Clearing first means each call leaves at most one footer, whatever an earlier bind
        // added.
        adapter.removeAllFooterView();
        // For example, an empty 1004 card in "state_success" gets the home_empty_approval icon
        // with the meiyoudaishenpineirong message.
        if (TextUtils.equals("state_loading", homeCardItem.getState())) {
            adapter.addFooterView(inflater.inflate(R.layout.item_homepage_loading_empty, null));
        } else if (TextUtils.equals("state_failure", homeCardItem.getState())) {
            if (1003 == homeCardItem.getItemType()) {
                adapter.addFooterView(createEmptyView(R.drawable.home_empty_schedule, R.string.huoqurichengshujushibai));
            } else if (1002 == homeCardItem.getItemType()) {
                adapter.addFooterView(createEmptyView(R.drawable.home_empty_follow, R.string.huoqukehushujushibai));
            } else if (1004 == homeCardItem.getItemType()) {
                adapter.addFooterView(createEmptyView(R.drawable.home_empty_approval, R.string.huoqushenpishujushibai));
            }
        } else if (TextUtils.equals("state_success", homeCardItem.getState())) {
            if (1003 == homeCardItem.getItemType()) {
                adapter.addFooterView(createEmptyView(R.drawable.home_empty_schedule, R.string.jintianmeiyouricheng));
            } else if (1002 == homeCardItem.getItemType()) {
                adapter.addFooterView(createEmptyView(R.drawable.home_empty_follow, R.string.meiyouguanzhukehu));
            } else if (1004 == homeCardItem.getItemType()) {
                adapter.addFooterView(createEmptyView(R.drawable.home_empty_approval, R.string.meiyoudaishenpineirong));
            }
        }
    }

    /**
     * Inflates item_failure_empty and fills its tv_empty with the given string resource, with the
     * given drawable on the left, 6dp from the text.
     */
    private View createEmptyView(int drawable, int description) {
        View emptyView = inflater.inflate(R.layout.item_failure_empty, null);
        TextView textView = (TextView) emptyView.findViewById(R.id.tv_empty);
        textView.setText(mContext.getResources().getString(description));
        Drawable drawableIcon = ContextCompat.getDrawable(mContext, drawable);
        // setCompoundDrawables draws the drawable within its own bounds, so they are set here to
        // its minimum size. Without bounds it would have zero size and not show.
        drawableIcon.setBounds(0, 0, drawableIcon.getMinimumWidth(), drawableIcon.getMinimumHeight());
        textView.setCompoundDrawablePadding(DensityUtils.dipToPx(mContext, 6f));//设置drawable与text的间距
        textView.setCompoundDrawables(drawableIcon, null, null, null);
        return emptyView;
    }

}
