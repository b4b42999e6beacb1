/*
 * Shows a date-sectioned schedule list in one of several modes, chosen by the used_in argument
 * that the static factories set, and maps presenter results onto list, empty-view and no-service
 * states. onCreate injects dataSource, builds a BaseSchedulePresenter for the mode and hands it
 * any filters set before creation. onCreateView either wires the adapter and the pull and
 * load-more listeners, or returns a placeholder when the page is not authorized, leaving the view
 * fields null. Loads start from loadData, the refresh callbacks or EventBus events, and results
 * arrive through the SchedulePresenterView callbacks setData, onEmptyResult and onNetworkError.
 * loadedCount, loadDirection and needRefresh carry state from a request to setData so the scroll
 * position survives added rows.
 */
package com.talnodex.visit.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.MainFragmentActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.entity.ScheduleRecordResult;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.log.Logger;
import com.talnodex.util.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.serverstate.ServerStateEvent;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DateUtils;
import com.talnodex.visit.VisitFilter;
import com.talnodex.visit.adapter.ScheduleListAdapter;
import com.talnodex.visit.entity.DateItem;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.visit.manager.IScheduleListDataSource;
import com.talnodex.visit.presenter.BaseSchedulePresenter;
import com.talnodex.visit.widget.swipetoloadlayout.SwipeLoadListener;
import com.talnodex.widget.layout.RefreshEmptyView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.NestedClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;

import javax.inject.Inject;

import de.greenrobot.event.EventBus;

public class ScheduleListFragment extends BaseFragment
        implements View.OnClickListener, AbsListView.OnScrollListener, BaseSchedulePresenter.SchedulePresenterView, SwipeLoadListener, LoadMoreListView.OnMoreRefreshListener, PtrFrameLayout.OnRefreshListener {
    /**
     * Argument key under which newWithCustomer, newWithUser and newWithProject store their id.
     */
    private static final String PARAM_KEY = "PARAM_KEY";
    private static final String HAS_FOOTER = "hasFooter";


    /**
     * Filled by the inject call in onCreate, before the presenter is built and handed this value.
     */
    @Inject
    public IScheduleListDataSource dataSource;

    /**
     * Mode from the used_in argument: 0 by newDayListInstance, 1 by newWithCustomer, 2 by
     * newWithUser, 3 by newWithProject, 4 by newWithoutParam, 5 by newSummaryInstance, and -1 when
     * the argument is absent.
     */
    private int usedIn = -1;
    private NestedClassicLoadMoreListView listView;
    private LinearLayout todayLayout;
    private PtrClassicDefaultFrameLayout refreshLayout;
    private RelativeLayout noServiceLayout;
    private ServerUpdatingView serverUpdatingView;
    private ImageView emptyImage;
    private ScheduleListAdapter adapter;

    private BaseSchedulePresenter presenter;
    private View emptyView;

    /**
     * True after a list reset; the next onRefresh then restarts paging instead of calling
     * presenter.loadMore.
     */
    private boolean needRefresh = true;

    /**
     * Adapter row count after the last setData, used to keep the viewport when new rows arrive;
     * reset to 0 on every list reset.
     */
    public int loadedCount;
    /**
     * These filters are cached only while no presenter exists; onCreate passes the non-empty ones
     * on.
     */
    private String projectId;
    private String ownerId;
    private String searchKeyword;
    private VisitFilter searchParam;
    private TextView emptText;
    /**
     * Passed to adapter.setCompact when the adapter is built and again by resetTodayMark.
     */
    private boolean showTodayHighlight = true;
    // 1: more items appended at the end, 2: earlier items inserted by pull-to-refresh
    private int loadDirection = 2;

    /**
     * Both pull flags are cached so setters called before onCreateView still take effect when the
     * view is built.
     */
    private boolean pullRefreshEnabled = true;

    private boolean pullLoadEnabled = true;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must come first: dataSource is handed to the presenter two steps later and
        // would otherwise be null.
        SOSApplication.getInstance().inject(this);
        // getArguments must not be null here, so the fragment has to come from one of the static
        // factories.
        usedIn = getArguments().getInt("used_in", -1);
        presenter = BaseSchedulePresenter.create(getContext(), usedIn, this);
        presenter.setDataSource(dataSource);
        presenter.initArguments(getArguments(), savedInstanceState);
        // Apply filters set before the presenter existed; empty strings are skipped, so a keyword
        // cleared by resetSearch before onCreate is not passed on.
        if(!TextUtils.isEmpty(projectId)){
            presenter.setProjectId(projectId);
        }
        if(!TextUtils.isEmpty(ownerId)){
            presenter.setOwnerId(ownerId);
        }
        if(!TextUtils.isEmpty(searchKeyword)){
            presenter.setSearchKeyword(searchKeyword);
        }
        if(searchParam != null){
            presenter.setSearchParam(searchParam);
        }
        // Paired with the unregister in onDestroy; the onEvent methods below receive events only
        // while registered.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the page is unauthorized, only the placeholder is returned and listView, adapter
        // and the other view fields stay null. The null checks in resetList, resetToDay, clearData
        // and setNoServiceVisible then turn later load calls into no-ops.
        if(!presenter.isPageAuthorized()){
            return createPlaceholderView(inflater,container,savedInstanceState);
        }
        // Inflated with no parent, so the XML root's layout attributes are not resolved against
        // the container.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_schedulelist, null);

        // leave room for the main menu bar
        FrameLayout schedule_list = (FrameLayout) view.findViewById(R.id.schedule_list);
        if (presenter.hasMenuBar()){
            schedule_list.setPadding(0, 0, 0, (int) getResources().getDimension(R.dimen.main_menu_height));
        }

        listView = (NestedClassicLoadMoreListView) view.findViewById(R.id.swipe_target);

        todayLayout = (LinearLayout) view.findViewById(R.id.tv_totoday);
        todayLayout.setOnClickListener(this);

        emptyView = view.findViewById(R.id.nodata_schedule);
        emptyImage = (ImageView) emptyView.findViewById(R.id.noimage);
        emptText = (TextView) emptyView.findViewById(R.id.tv_notip);

        // Outside MainFragmentActivity the jump-to-today button gets a 30dp bottom margin.
        if (getActivity()!= null && !(getActivity() instanceof MainFragmentActivity)) {
            FrameLayout.LayoutParams params  = (FrameLayout.LayoutParams) todayLayout.getLayoutParams();
            params.setMargins(params.leftMargin, params.topMargin, params.rightMargin, DensityUtil.dip2px(getActivity(), 30.0F));
        }

        if (!presenter.isTodayButtonShown()) {
            todayLayout.setVisibility(View.GONE);
        } else {
            todayLayout.setVisibility(View.VISIBLE);
        }

        // The adapter starts with an empty map and header list; setData replaces them once results
        // arrive.
        HashMap<Long, ArrayList<ScheduleEntity>> map = new HashMap<>();
        ArrayList<DateItem> headers = new ArrayList<>();
        adapter = new ScheduleListAdapter(getActivity(), map, headers);
        listView.setAdapter(adapter);
        adapter.setCompact(showTodayHighlight);
        listView.setOnItemClickListener(adapter);
        refreshLayout = (PtrClassicDefaultFrameLayout) view.findViewById(R.id.swipeToLoadLayout);
        refreshLayout.setOnRefreshListener(this);
        listView.setOnMoreRefreshListener(this);
        listView.setScrollListener(this);
        // Apply flags that may have been set before the view existed.
        listView.setPullLoadEnable(pullLoadEnabled);
        refreshLayout.setPullRefreshEnable(pullRefreshEnabled);
        noServiceLayout = (RelativeLayout) view.findViewById(R.id.rl_no_service);
        serverUpdatingView = (ServerUpdatingView) view.findViewById(R.id.no_service_view);
        // Only the day list offers a retry on the no-service view; the retry goes straight to
        // restartLoad and does not repeat loadData's authority check.
        if (usedIn == 0) {
            serverUpdatingView.setRefreshEnable(true);
            serverUpdatingView.setRefreshListener(new RefreshEmptyView.OnRetryListener() {
                @Override
                public void onRetry(View v) {
                    restartLoad();
                }
            });
        }else{
            serverUpdatingView.setRefreshEnable(false);
        }


        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Summary mode loads only when the presenter asks, and does so through refreshList, which
        // skips presenter.resetSchedules. Mode 4 loads nothing here and waits for a caller. Every
        // other mode goes through loadData.
        if(usedIn == 5) {
            if(presenter.shouldRefreshOnStart()){
                refreshList();
            }
        } else if (usedIn != 4) {
            loadData();
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        presenter.release();
        super.onDestroy();
    }

    @Override
    public void setPullRefreshable(boolean refreshable) {
        if (refreshLayout != null) {
            refreshLayout.setPullRefreshEnable(refreshable);
        }
    }

    public void resetTodayMark() {
        showTodayHighlight = true;
        if (adapter != null) {
            adapter.setCompact(true);
        }
    }

    /**
     * ownerId is always stored, even when forwarded, because the authority checks compare it with
     * "0". The setters below store their value only while no presenter exists.
     */
    public void setOwnerId(String ownerId) {
        if(presenter != null){
            presenter.setOwnerId(ownerId);
        }
        this.ownerId = ownerId;
    }

    public void setSearchKeyword(String searchKeyword){
        if(presenter != null){
            presenter.setSearchKeyword(searchKeyword);
        } else {
            this.searchKeyword = searchKeyword;
        }
    }

    public void setSearchParam(VisitFilter searchParam){
        if(presenter != null){
            presenter.setSearchParam(searchParam);
        } else {
            this.searchParam = searchParam;
        }
    }

    public void setProjectId(String projectId){
        if(presenter !=null){
            presenter.setProjectId(projectId);
        } else {
            this.projectId = projectId;
        }
    }

    public void cancelLoading() {
        if (presenter != null) {
            presenter.cancelLoading();
        }
    }

    /**
     * Dropped when called before onCreate, since nothing caches the state id.
     */
    public void setStateFilter(String stateId) {
        if (presenter != null) {
            presenter.setAgendaStatus(stateId);
        }
    }

    /**
     * Goes through the setters, so before onCreate the cleared values are cached and then skipped
     * by onCreate's emptiness checks.
     */
    public void resetSearch(){
        setSearchKeyword("");
        setSearchParam(null);
    }

    /**
     * Each factory sets used_in, which fixes the mode for the fragment's lifetime, and some also
     * store an id under PARAM_KEY.
     */
    public static ScheduleListFragment newDayListInstance(){
        ScheduleListFragment fragment = ScheduleListFragment.createFragment();
        Bundle args = new Bundle();
        args.putInt("used_in", 0);
        args.putBoolean(HAS_FOOTER, true);
        fragment.setArguments(args);
        return fragment;
    }

    public static ScheduleListFragment newSummaryInstance(){
        ScheduleListFragment fragment = ScheduleListFragment.createFragment();
        Bundle args = new Bundle();
        args.putInt("used_in", 5);
        args.putBoolean(HAS_FOOTER, false);
        fragment.setArguments(args);
        return fragment;
    }

    public static ScheduleListFragment newWithCustomer(String customerCode){
        ScheduleListFragment fragment = ScheduleListFragment.createFragment();
        Bundle args = new Bundle();
        args.putInt("used_in", 1);
        args.putString(PARAM_KEY, customerCode);
        fragment.setArguments(args);
        return fragment;
    }

    public static ScheduleListFragment newWithUser(String employeeId){
        ScheduleListFragment fragment = ScheduleListFragment.createFragment();
        Bundle args = new Bundle();
        args.putInt("used_in", 2);
        args.putString(PARAM_KEY, employeeId);
        fragment.setArguments(args);
        return fragment;
    }

    public static ScheduleListFragment newWithProject(String projectId){
        ScheduleListFragment fragment = ScheduleListFragment.createFragment();
        Bundle args = new Bundle();
        args.putInt("used_in", 3);
        args.putString(PARAM_KEY, projectId);
        fragment.setArguments(args);
        return fragment;
    }

    public static ScheduleListFragment newWithoutParam(){
        ScheduleListFragment fragment = ScheduleListFragment.createFragment();
        Bundle args = new Bundle();
        args.putInt("used_in", 4);
        fragment.setArguments(args);
        return fragment;
    }

    private static ScheduleListFragment createFragment(){
        return new ScheduleListFragment();
    }

    /**
     * Protected so a subclass can supply its own unauthorized view.
     */
    protected View createPlaceholderView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.layout_fragment_contact_info_authorized_failed,null);
    }

    @UiThread
    public void loadData() {
        // Instead of loading, shows the no-service layout when the mode's ScheduleAuthority flag
        // is off. Mode 0 checks the days-list flag; 3 and 5 check by-user; 4 checks by-name; 2
        // checks by-customer; 1 checks by-project. Mode 0 with ownerId "0" skips the check
        // entirely. For example, mode 4 with isSearchByNameAuthorized false clears the list and
        // shows no-service.
        if(!(usedIn == 0 && "0".equals(ownerId))
                && ((usedIn == 0 && !ScheduleAuthority.isDaysListAuthorized())
                || ((usedIn == 3 || usedIn == 5) && !ScheduleAuthority.isSearchByUserAuthorized())
                || (usedIn == 4 && !ScheduleAuthority.isSearchByNameAuthorized())
                || (usedIn == 2 && !ScheduleAuthority.isSearchByCustomerAuthorized())
                || (usedIn == 1 && !ScheduleAuthority.isSearchByProjectAuthorized()))
                ){
            clearData();
            setNoServiceVisible(true);
        } else {
            restartLoad();
        }
    }

    /**
     * Full reload: returns early when there is no adapter (placeholder page); otherwise it clears
     * the list, discards the presenter's schedules and loads from the start.
     */
    private void restartLoad() {
        if (!resetList()) return;

        // Cleared because this call already performs the reset that onRefresh would otherwise do.
        needRefresh = false;
        // A fresh day-list load closes load-more, and setPullLoadEnabled also sets hasMore to
        // false.
        if(usedIn == 0){
            setPullLoadEnabled(false);
        }

        presenter.resetSchedules();
        presenter.loadSchedules();
    }

    /**
     * date is the updateTime from onActivityResult. Zero or below means a full loadData; a
     * positive value rebuilds the list around that date via presenter.setTargetTime.
     */
    public void refreshAfterUpdate(long date) {
        if(date <= 0) {
            loadData();
        } else if(resetToDay(date)){
            needRefresh = false;

            presenter.resetSchedules();
            presenter.loadSchedules();
        }
    }

    /**
     * Reloads without presenter.resetSchedules, with loadDirection 1 so setData treats the rows as
     * appended.
     */
    public void refreshList(){
        if (!resetList()) return;

        needRefresh = false;
        loadDirection = 1;

        presenter.loadSchedules();
    }

    /**
     * Differs from resetList only in setting the presenter's target time instead of calling
     * resetLoad; does nothing and returns false when no adapter exists.
     */
    private boolean resetToDay(long date){
        if (adapter != null) {
            presenter.setTargetTime(date);
            todayLayout.setVisibility(View.GONE);
            adapter.clear();
            loadedCount = 0;
            needRefresh = true;
            return true;
        }
        return false;
    }

    /**
     * Hides the today button; setEmptyVisible(false) or onScroll shows it again.
     */
    private boolean resetList(){
        if (adapter != null) {
            presenter.resetLoad();
            todayLayout.setVisibility(View.GONE);
            adapter.clear();
            loadedCount = 0;
            needRefresh = true;
            return true;
        }
        return false;
    }

    /**
     * The today button is always set to the opposite of the empty view.
     */
    private void setEmptyVisible(boolean b){
        if(b){
            setEmptyViewVisible(true);
            todayLayout.setVisibility(View.GONE);
        }else{
            setEmptyViewVisible(false);
            todayLayout.setVisibility(View.VISIBLE);
        }
    }

    private void setEmptyViewVisible(boolean visible){
        if(visible){
            // The presenter's message is used when non-empty; otherwise a fixed string resource is
            // shown.
            if(!TextUtils.isEmpty(presenter.getEmptyMessage())){
                emptText.setText(presenter.getEmptyMessage());
            } else{
                emptText.setText(R.string.ninhaimeiyouricheng);
            }
            emptyImage.setImageResource(R.drawable.android_novisit);
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 10005 with result 1005 triggers a reload; a missing Intent counts as
        // updateTime 0, which means a full loadData.
        switch (requestCode) {
            case 10005:
                if (resultCode != 1005) {
                    return;
                }

                refreshAfterUpdate(data != null ? data.getLongExtra("updateTime", 0) : 0);
                break;
        }
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        if (view.getId() == R.id.tv_totoday) {
            scrollToToday();
        }
    }

    /**
     * Finds the header whose time is closest to the start of today, then computes its list row by
     * counting each earlier section's schedules plus one header row. For example, two earlier
     * sections with 3 and 2 schedules put the target at row (3+1)+(2+1)=7. With no headers the
     * target is row 0. The list scrolls only when the target row is off screen.
     */
    private void scrollToToday() {
        int scrollToPosition = 0;
        ArrayList<DateItem> headers = adapter.getHeaders();
        HashMap<Long, ArrayList<ScheduleEntity>> map = adapter.getScheduleMap();
        if(headers != null && headers.size() > 0){
            Long today = DateUtils.toDayStart(Calendar.getInstance());

            long min = Long.MAX_VALUE;
            long minTime = 0;
            int size = headers.size();
            for (int i = 0; i < size; i++) {
                long time = headers.get(i).time;
                long delta = Math.abs(time - today);

                // Strict less-than keeps the first header when two are equally close.
                if(delta < min){
                    min = delta;
                    minTime = time;
                }
            }

            scrollToPosition = 0;
            for (int i = 0; i < size; i++) {
                long time = headers.get(i).time;
                // A header with no map entry still counts its own row.
                ArrayList<ScheduleEntity> list = map.get(time);
                if(time == minTime){
                    break;
                }
                scrollToPosition += (list == null ? 0 : list.size()) +1;
            }
        }

        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();
        if(scrollToPosition < first || scrollToPosition > last){
            scrollToPosition(scrollToPosition);
        }
    }

    private void scrollToPosition(int position) {
        listView.setSelection(position);
    }

    /**
     * Also reached from onRefresh after a reset; loadDirection 1 makes setData treat the new rows
     * as appended below.
     */
    @Override
    public void onLoadMore() {
        setEmptyVisible(false);
        loadDirection = 1;
        presenter.loadSchedules();
    }

    /**
     * The SwipeLoadListener callbacks have no effect; loading is driven by onRefresh and
     * onLoadMore.
     */
    @Override
    public void onScrollStarted() {

    }

    @Override
    public void onScrollIdle() {

    }

    @Override
    public void onSwipeRefresh() {

    }

    @Override
    public void onSwipeLoadMore() {

    }

    /**
     * After a list reset (needRefresh true), this discards the presenter's schedules and loads as
     * an append through onLoadMore, showing the footer in mode 0. Otherwise it asks
     * presenter.loadMore for more rows with loadDirection 2, so setData treats them as inserted
     * above.
     */
    @Override
    public void onRefresh(PtrFrameLayout frame) {
        setEmptyVisible(false);
        if(needRefresh){
            needRefresh = false;
            presenter.resetSchedules();
            if(usedIn == 0) {
                listView.showLoadingFooter();
            }
            onLoadMore();
        } else {
            loadDirection = 2;
            presenter.loadMore();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        presenter.saveState(outState);
    }

    public void onEventBackgroundThread(ScheduleEntity event) {
        Logger.debug("ScheduleListFragment", "onEventBackgroundThread>>>>" + event);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadData();
            }
        },100);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    /**
     * Decides whether the jump-to-today button shows. The header nearest today is found as in
     * scrollToToday. The button appears only when no visible row belongs to that header's day and
     * the list does not fit on screen (visibleItemCount < totalItemCount).
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        int first = listView.getFirstVisiblePosition();
        int last = listView.getLastVisiblePosition();

        ArrayList<DateItem> headers = adapter.getHeaders();
        Long today = DateUtils.toDayStart(Calendar.getInstance());

        long min = Long.MAX_VALUE;
        long minTime = 0;
        int hSize = headers.size();
        for (int i = 0; i < hSize; i++) {
            long time = headers.get(i).time;
            long delta = Math.abs(time - today);

            if(delta < min){
                min = delta;
                minTime = time;
            }
        }

        boolean hasToday = false;

        // Each visible row is mapped to its section, and a DateItem section is compared by day
        // with the nearest header's time.
        for (int i = first; i <= last; i++) {
            int section = adapter.getSectionIndex(i);
            Object item = adapter.getSectionItem(section);
            if (item instanceof DateItem) {
                DateItem dateGroupEntity = (DateItem) item;

                if(DateUtils.isSameDay(dateGroupEntity.time, minTime)){
                    hasToday = true;
                    break;
                }
            }
        }

        if (!hasToday && visibleItemCount < totalItemCount) {
            todayLayout.setVisibility(View.VISIBLE);
        } else {
            todayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Same as setProjectId, plus a log line.
     */
    public void setProjectIdAndLog(String projectId){
        Log.i("TAG","project id = " + projectId);
        if(presenter !=null){
            presenter.setProjectId(projectId);
        } else {
            this.projectId = projectId;
        }
    }

    /**
     * Only discards the presenter's schedules; it neither clears the adapter nor starts a load.
     */
    public void reloadData() {
        if(presenter != null){
            presenter.resetSchedules();
        }
    }

    public void onEventMainThread(ScheduleRecordResult result){
        loadData();
    }

    /**
     * Reacts only to the five schedule server-state tags, and never in mode 0 with ownerId "0".
     * Code -902 clears the list and shows no-service; any other code hides it.
     */
    public void onEventMainThread(ServerStateEvent stateEvent){
        if(stateEvent != null && ("M_SCHEDULE_DAYS_LIST".equals(stateEvent.getTag())
                || "M_SCHEDULE_SEARCH_BY_CUSTOMER".equals(stateEvent.getTag())
                || "M_SCHEDULE_SEARCH_BY_NAME".equals(stateEvent.getTag())
                || "M_SCHEDULE_SEARCH_BY_PROJECT".equals(stateEvent.getTag())
                || "M_SCHEDULE_SEARCH_BY_USER".equals(stateEvent.getTag()))
                && !(usedIn == 0 && "0".equals(ownerId))){
            if(-902 == stateEvent.getCode()){
                clearData();
                setNoServiceVisible(true);
            } else {
                setNoServiceVisible(false);
            }
        }
    }

    @Override
    public HashMap<Long, ArrayList<ScheduleEntity>> getScheduleMap() {
        HashMap<Long , ArrayList<ScheduleEntity>> map = adapter.getScheduleMap();
        return map == null ? new HashMap<Long, ArrayList<ScheduleEntity>>() :map;
    }

    @Override
    public ArrayList<DateItem> getHeaders() {
        return adapter.getHeaders();
    }

    private void clearData(){
        if (adapter == null) return;
        setData(new HashMap<Long, ArrayList<ScheduleEntity>>(), new ArrayList<DateItem>());
    }

    @Override
    public void setData(HashMap<Long, ArrayList<ScheduleEntity>> map, ArrayList<DateItem> headers) {
        adapter.setData(map, headers);
        if (loadDirection == 2 && loadedCount != 0) {
            int offset = adapter.getCount() - loadedCount;
            if (offset > 0) {
                listView.setSelectionFromTop(offset - 1, 0);
            } else {
                listView.setSelection(offset);
            }
        } else if (loadDirection == 1 && loadedCount != 0) {
            int loadCnt = this.listView.getLastVisiblePosition() - this.listView.getFirstVisiblePosition();
            if (this.loadedCount >= loadCnt) {
                if (adapter.getCount() == loadedCount) {
                    this.listView.setSelection(this.loadedCount);
                } else {
                    this.listView.setSelectionFromTop(this.loadedCount - loadCnt + 1, 0);
                }
            } else {
                this.listView.setSelection(0);
            }
        }

        // Recorded after repositioning, so the next call measures against this load.
        loadedCount = adapter.getCount();
        refreshLayout.refreshComplete();
        listView.restoreFooterState();

        // With no headers, load-more is closed. The empty view shows when the mode is authorized
        // (loadData's rule, inverted); otherwise the no-service layout shows. Modes 1, 2, 3 and 5
        // still show the loading footer.
        if (headers.size() <= 0) {
            listView.setHasMore(false);
            if(usedIn == 0 && "0".equals(ownerId)
                    || ((usedIn != 0 || ScheduleAuthority.isDaysListAuthorized())
                    && ((usedIn != 3 && usedIn != 5) || ScheduleAuthority.isSearchByUserAuthorized())
                    && (usedIn != 4 || ScheduleAuthority.isSearchByNameAuthorized())
                    && (usedIn != 2 || ScheduleAuthority.isSearchByCustomerAuthorized())
                    && (usedIn != 1 || ScheduleAuthority.isSearchByProjectAuthorized()))){
                setEmptyVisible(true);
                setNoServiceVisible(false);
            } else {
                setEmptyVisible(false);
                setNoServiceVisible(true);
            }
            if(usedIn == 2 || usedIn == 1 || usedIn == 3 || usedIn == 5) {
                listView.showLoadingFooter();
            }
        } else {
            setEmptyVisible(false);
            setNoServiceVisible(false);
            // Data arrived while the mode is not authorized. clearData calls setData again with no
            // headers, which takes the branch above and shows no-service, so the recursion ends
            // after one step.
            if(!(usedIn == 0 && "0".equals(ownerId))
                    && ((usedIn == 0 && !ScheduleAuthority.isDaysListAuthorized())
                    || ((usedIn == 3 || usedIn == 5) && !ScheduleAuthority.isSearchByUserAuthorized())
                    || (usedIn == 4 && !ScheduleAuthority.isSearchByNameAuthorized())
                    || (usedIn == 2 && !ScheduleAuthority.isSearchByCustomerAuthorized())
                    || (usedIn == 1 && !ScheduleAuthority.isSearchByProjectAuthorized()))){
                clearData();
            }
        }
    }


    @Override
    public void setPullRefreshEnabled(boolean pullRefreshEnabled) {
        if(refreshLayout != null){
            refreshLayout.setPullRefreshEnable(pullRefreshEnabled);
        }
        this.pullRefreshEnabled = pullRefreshEnabled;
    }

    @Override
    public void setPullLoadEnabled(boolean pullLoadEnabled) {
        // A non-null refreshLayout means onCreateView ran, which also set listView; hasMore
        // follows the flag, and the field keeps the value for a later onCreateView.
        if(refreshLayout != null){
            listView.setPullLoadEnable(pullLoadEnabled);
            if (pullLoadEnabled) {
                this.listView.setHasMore(true);
            } else {
                this.listView.setHasMore(false);
            }
        }
        this.pullLoadEnabled = pullLoadEnabled;
    }

    @Override
    public void onEmptyResult(String msg) {
        // msg is not used; setEmptyViewVisible takes its text from presenter.getEmptyMessage.
        setEmptyVisible(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume this reapplies loadData's authority rule, but only to toggle the
        // no-service layout and clear data; no load starts. It is skipped on the placeholder page
        // and in mode 0 with ownerId "0".
        if(presenter.isPageAuthorized()
                && !(usedIn == 0 && "0".equals(ownerId))){
            if(usedIn == 0 && !ScheduleAuthority.isDaysListAuthorized()
                    || ((usedIn == 3 || usedIn == 5) && !ScheduleAuthority.isSearchByUserAuthorized())
                    || (usedIn == 4 && !ScheduleAuthority.isSearchByNameAuthorized())
                    || (usedIn == 2 && !ScheduleAuthority.isSearchByCustomerAuthorized())
                    || (usedIn == 1 && !ScheduleAuthority.isSearchByProjectAuthorized())
                    ){
                clearData();
                setNoServiceVisible(true);
            } else {
                setNoServiceVisible(false);
            }
        }
    }

    @Override
    public void onNetworkError() {
        refreshLayout.refreshComplete();
        // With data already shown, the rows stay and a toast reports the error. With no data, the
        // adapter is emptied and the empty view shown, then its image and text are replaced by the
        // network-error ones; that is why those two lines come after setEmptyVisible.
        if (adapter.getHeaders() != null &&adapter.getHeaders().size()>0){
            listView.setHasMore(false);
            ToastUtils.show(getActivity(), StringResources.getString(R.string.net_error));
        }else {
            adapter.setData(new HashMap<Long, ArrayList<ScheduleEntity>>(), new ArrayList<DateItem>());
            listView.setHasMore(false);
            setEmptyVisible(true);
            emptyImage.setImageResource(R.drawable.empty_net);
            emptText.setText(R.string.net_error);
        }
    }

    private void setNoServiceVisible(boolean isShow) {
        // Null before onCreateView and on the placeholder page.
        if (noServiceLayout == null) return;
        // Load-more is closed while the overlay shows and reopened when it hides, regardless of
        // the paging state.
        if(isShow){
            noServiceLayout.setVisibility(View.VISIBLE);
            serverUpdatingView.setRefreshing(false);
            listView.setHasMore(false);
        }else{
            noServiceLayout.setVisibility(View.GONE);
            listView.setHasMore(true);
        }
    }
}
