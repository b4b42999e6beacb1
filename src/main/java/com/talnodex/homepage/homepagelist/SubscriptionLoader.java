/*
 * Builds home page data from the subscription cache. On each load it reads the visible card,
 * report and module subscriptions. Card codes become three reused HomeCardItem objects, and module
 * codes become WorkItem entries. Each list goes to its own callback. Cards and work items are
 * rebuilt only when their subscription list differs from the last one seen, compared by code, name
 * and icon in order. Cards are delivered once during load, then again when repository.fetchPage
 * succeeds or fails. The asynchronous request reads the cards list and the three card fields, and
 * later loads also change them. clear forgets the last card subscriptions.
 */
package com.talnodex.homepage.homepagelist;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.homepage.data.cache.SubscriptionCache;
import com.talnodex.homepage.data.entity.HomeCardGroup;
import com.talnodex.homepage.data.entity.HomeCardItem;
import com.talnodex.homepage.data.entity.QueryParams;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.homepage.data.source.ResultCallback;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.prefs.PreferenceHelper;
import com.talnodex.work.model.WorkItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 读取订阅数据，并请求卡片数据
 */
public class SubscriptionLoader implements SubscriptionSource {

    /**
     * Assigned lazily from SubscriptionCache.getInstance() on the first load when no store was
     * set.
     */
    protected SubscriptionCache store;
    protected HomePageRepository repository;

    /**
     * The same list object is passed to the card callback on every delivery and is never
     * reassigned here. Receivers therefore hold a list that later loads clear and refill.
     */
    private List<HomeCardItem> cards = new ArrayList<>();
    /**
     * The three cards live as long as the loader, and a rebuild re-adds these same instances.
     * Entities and states set by an earlier fetch stay on them until the next fetch overwrites
     * them.
     */
    private HomeCardItem todayScheduleCard = new HomeCardItem(1003);
    private HomeCardItem followCustomerCard = new HomeCardItem(1002);
    private HomeCardItem approvalCard = new HomeCardItem(1004);

    /**
     * The latest visible card subscriptions, kept so buildCardRequest can read them after load
     * returns.
     */
    private List<SubscriptionItem> subscriptions;
    private List<WorkItem> workItems;
    /**
     * The card subscriptions from the last rebuild. Comparing against it lets an unchanged cache
     * skip rebuilding cards.
     */
    private List<SubscriptionItem> lastSubscriptions;
    /**
     * Holds the module subscriptions last converted, not WorkItems. It is used to skip re-sending
     * an unchanged work-item list.
     */
    private List<SubscriptionItem> lastWorkItems;

    public SubscriptionLoader(HomePageRepository repository) {
        this.repository = repository;
    }

    @Override
    public void load(final Callback<SubscriptionItem> subscriptionCallback, Callback<WorkItem> workItemCallback, final Callback<HomeCardItem> cardCallback) {
        // 获取可见的卡片订阅
        if (store == null) {
            store = SubscriptionCache.getInstance();
        }
        subscriptions = store.getCardsVisible();
        // An empty list on either side counts as changed. So an empty visible list clears cards on
        // every load and adds nothing.
        if (!isSameSubscriptions(subscriptions, lastSubscriptions)) {
            cards.clear();
            lastSubscriptions = subscriptions;
            for (SubscriptionItem item : subscriptions) {
                if (TextUtils.equals("C_TODAY_SCHEDULE", item.getCode())) {
                    // Reset on each rebuild because the card instance is reused. Codes other than
                    // these three add nothing, and a repeated code adds the same instance twice.
                    todayScheduleCard.setHasVisitTypeSchedule(false);
                    cards.add(todayScheduleCard);
                } else if (TextUtils.equals("C_FOLLOW_CUSTOMER", item.getCode())) {
                    cards.add(followCustomerCard);
                } else if (TextUtils.equals("C_REQUIRE_APPROVAL", item.getCode())) {
                    cards.add(approvalCard);
                }
            }
        }

        // 下发卡片
        cardCallback.onResult(cards);

        // 下发其他数据
        dispatchResults(subscriptionCallback, workItemCallback);

        // 请求卡片数据
        if (cards.size() > 0) {
            // With no cards there is no request, and the callback has only had the empty list
            // delivered above.
            loadCardStates(cardCallback);
        }
    }

    @Override
    public void clear() {
        // Only the card history is cleared; lastWorkItems stays. The next load sees an empty old
        // list, isSameSubscriptions returns false, and the cards are rebuilt.
        if (!CollectionUtils.isEmpty(lastSubscriptions)) {
            lastSubscriptions.clear();
        }
    }

    /**
     * 下发其他数据
     */
    private void dispatchResults(
            Callback<SubscriptionItem> subscriptionCallback,
            Callback<WorkItem> workItemCallback) {
        // Reports are delivered on every load. Work items are delivered only when their module
        // list changed.
        dispatchSubscriptions(subscriptionCallback);
        requestWorkItems(workItemCallback);
    }

    private void dispatchSubscriptions(Callback<SubscriptionItem> subscriptionCallback) {
        // Passed through as the cache returns it, with no filtering or conversion.
        List<SubscriptionItem> subs = store.getReportsVisible();
        subscriptionCallback.onResult(subs);
    }

    protected void requestWorkItems(Callback<WorkItem> workItemCallback) {
        List<SubscriptionItem> items = store.getModulesVisible();
        dispatchWorkItems(workItemCallback, items);
    }

    protected void dispatchWorkItems(Callback<WorkItem> workItemCallback, List<SubscriptionItem> items) {
        // When unchanged, the work-item callback is not called at all for this load, so the caller
        // keeps showing its previous list. An empty module list never matches, so it is converted
        // and sent each time.
        if (!isSameSubscriptions(items, lastWorkItems)) {
            lastWorkItems = items;
            workItems = toWorkItems(items);
            workItemCallback.onResult(workItems);
        }
    }

    /**
     * Entries with no recognised code convert to null and are dropped. Order is kept, so five
     * subscriptions with one unknown code yield four WorkItems.
     */
    private List<WorkItem> toWorkItems(List<SubscriptionItem> items) {
        List<WorkItem> abs = new ArrayList<>();
        for (SubscriptionItem item : items) {
            WorkItem param = toWorkItem(item);
            if (param != null)
                abs.add(param);
        }

        return abs;
    }

    /**
     * Each recognised module code maps to a localised label and a drawable, and the WorkItem keeps
     * the original code. Any other code returns null.
     */
    protected WorkItem toWorkItem(SubscriptionItem item) {
        WorkItem param = null;
        switch (item.getCode()) {
            case "M_PROJECT":
                param = new WorkItem(item.getCode(), StringResources.getString(R.string.xiangmu), R.drawable.new_work_project_btn);
                break;
            case "M_PRODUCT":
                param = new WorkItem(item.getCode(), StringResources.getString(R.string.chanpin), R.drawable.new_work_my_product_icon);
                break;
            case "M_ANNOUNCEMENT":
                param = new WorkItem(item.getCode(), StringResources.getString(R.string.gonggao), R.drawable.new_work_new_notice_btn);
                break;
            case "M_ATTENDANCE":
                param = new WorkItem(item.getCode(), StringResources.getString(R.string.kaoqin), R.drawable.new_work_new_attendance_btn);
                break;
            case "M_APPROVAL":
                param = new WorkItem(item.getCode(), StringResources.getString(R.string.shenpi), R.drawable.new_work_new_approve_btn);
                break;
            case "M_JOURNEL":
                param = new WorkItem(item.getCode(), StringResources.getString(R.string.rizhi), R.drawable.new_work_new_work_daily_btn);
                break;
            case "M_BIDA":
                param = new WorkItem(item.getCode(), StringResources.getString(R.string.bida), R.drawable.new_bida);
                break;
            case "M_VISIT_ROUTE":
                param = new WorkItem(item.getCode(), StringResources.getString(R.string.baifangxianlu), R.drawable.new_work_new_visit_route_btn);
                break;
            case "M_PHOTO_INFO":
                param = new WorkItem(item.getCode(), StringResources.getString(R.string.paizhaoxinxi),
                        R.drawable.new_my_jobs_photoinformation);
                break;
            case "M_CUSTOMER":
                param = new WorkItem(item.getCode(), StringResources.getString(R.string.kehu), R.drawable.new_work_customer);
                break;
            case "M_SCHEDULE":
                param = new WorkItem(item.getCode(), StringResources.getString(R.string.baifangjihua), R.drawable.new_work_schedule);
                break;
        }
        return param;
    }

    /**
     * 请求卡片数据
     */
    private void loadCardStates(final Callback<HomeCardItem> callback) {
        // The request is built from subscriptions as it stands at call time, right after the cards
        // were rebuilt or kept.
        final QueryParams request = buildCardRequest();
        repository.fetchPage(request, new ResultCallback<HomeCardGroup>() {
            @Override
            public void onSuccess(HomeCardGroup group) {
                // All three cards are filled and marked successful whether or not they are in
                // cards. The cards list is then re-sent so the view can redraw with the fetched
                // data.
                todayScheduleCard.setVisitScheduleEntity(group.getVisitSchedule());
                todayScheduleCard.setState("state_success");

                approvalCard.setAwaitApprovalEntity(group.getAwaitApprove());
                approvalCard.setState("state_success");

                followCustomerCard.setVipCustomerEntity(group.getVipCustomer());
                followCustomerCard.setState("state_success");

                callback.onResult(cards);
            }

            @Override
            public void onFailure() {
                // Only the cards currently listed are marked failed, and that list is still
                // delivered so the view can leave its loading state.
                for (HomeCardItem card : cards) {
                    // 将加载状态改为失败
                    card.setState("state_failure");
                }
                callback.onResult(cards);
            }
        });
    }

    /**
     * Adds one QueryParam per visible card subscription, in subscription order, each with 1 as its
     * second argument. C_FOLLOW_CUSTOMER gives name F_Card_ImportantAttention with type 3.
     * C_TODAY_SCHEDULE and C_REQUIRE_APPROVAL keep type 5 with their own names. An unrecognised
     * code still adds a param with an empty name and type 5.
     */
    private QueryParams buildCardRequest() {
        QueryParams request = new QueryParams();

        List<QueryParams.QueryParam> params = new ArrayList<>();

        if (subscriptions != null) {
            for (SubscriptionItem item : subscriptions) {
                String code = item.getCode();
                QueryParams.QueryParam param;
                String name = "";
                int type = 5;
                if (TextUtils.equals("C_FOLLOW_CUSTOMER", code)) {
                    name = "F_Card_ImportantAttention";
                    type = 3;
                } else if (TextUtils.equals("C_TODAY_SCHEDULE", code)) {
                    name = "F_Card_TodaySchedule";
                } else if (TextUtils.equals("C_REQUIRE_APPROVAL", code)) {
                    name = "F_Card_AwaitApprove";
                }

                param = new QueryParams.QueryParam(name, 1, type);
                if (TextUtils.equals("C_TODAY_SCHEDULE", code)) {
                    // The two preferences are sent as the strings "1" or "0", and only on the
                    // today-schedule param.
                    param.setIsRevoke(isShowCancelWork() ? "1" : "0");
                    param.setIsComplete(isShowCompleteWork() ? "1" : "0");
                }

                params.add(param);
            }
        }

        request.setParamArr(params);

        return request;
    }

    public boolean isShowCancelWork() {
        return PreferenceHelper.getInstance(SOSApplication.getAppContext()).getBoolean("SHOW_CANCEL_WORK");
    }

    public boolean isShowCompleteWork() {
        return PreferenceHelper.getInstance(SOSApplication.getAppContext()).getBoolean("SHOW_COMPLETE_WORK");
    }

    /**
     * 比较两组订阅数据是否一致，任一组为空时视为不一致
     */
    private boolean isSameSubscriptions(List<SubscriptionItem> newList, List<SubscriptionItem> oldList) {
        // Returns false at the first differing field. For example, two lists with the same codes
        // and names but one different icon give false, and so do [A, B] against [B, A].
        boolean result = false;
        if (!CollectionUtils.isEmpty(newList) && !CollectionUtils.isEmpty(oldList)) {
            if (newList.size() == oldList.size()) {
                // 数据顺序和数据内容都相等则返回true
                for (int i = 0; i < newList.size(); i++) {
                    if (!TextUtils.equals(newList.get(i).getCode(), oldList.get(i).getCode())
                            || !TextUtils.equals(newList.get(i).getName(), oldList.get(i).getName())
                            || !TextUtils.equals(newList.get(i).getIcon(), oldList.get(i).getIcon())) {
                        return result;
                    }
                }
                result = true;
            }
        }
        return result;
    }
}
