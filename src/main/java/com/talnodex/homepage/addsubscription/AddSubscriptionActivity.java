/*
 * Hosts the add-subscription screen. start opens it for a result and passes the items already
 * chosen plus an item type. onCreate injects the repository, picks a presenter for that type,
 * builds a tab-and-pager layout and asks the presenter to load groups. The presenter then drives
 * the screen through the SubscriptionView methods: empty view, loading dialog, title, tabs,
 * messages, and finishing with RESULT_OK and the picked items or with RESULT_CANCELED. The groups
 * list is shared with the pager adapter, which builds one SubscriptionListFragment for each group.
 */
package com.talnodex.homepage.addsubscription;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.homepage.data.entity.SubscribeSelection;
import com.talnodex.homepage.data.entity.SubscriptionItem;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * 首页添加订阅页面
 */
public class AddSubscriptionActivity extends UserTrackActivity implements SubscriptionContract.SubscriptionView {

    /**
     * selectedItems is copied into an ArrayList because the intent extra needs one, and a null
     * list fails in that constructor. itemType must be 0, 1 or 2, or onCreate throws. The outcome
     * comes back to the caller's onActivityResult under requestCode.
     */
    public static void start(Activity activity, int requestCode, int itemType, List<SubscriptionItem> selectedItems) {
        Intent intent = new Intent();
        intent.setClass(activity, AddSubscriptionActivity.class);
        intent.putParcelableArrayListExtra("selected_items", new ArrayList<>(selectedItems));
        intent.putExtra("item_type", itemType);
        activity.startActivityForResult(intent, requestCode);
    }

    @Inject
    HomePageRepository repository;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tl_subscription_tabs)
    TabLayout tlSubscriptionTabs;
    @BindView(R.id.vp_subscription_pages)
    ViewPager vpSubscriptionPages;
    @BindView(R.id.ll_empty_view)
    LinearLayout llEmptyView;

    private Activity activity;
    private Context context;

    /**
     * This is the same list instance the pager adapter reads. Refill it in place rather than
     * reassigning the field, or the adapter keeps reading the old list.
     */
    private List<SubscribeSelection> groups;
    private SubscriptionPagerAdapter pagerAdapter;
    private BaseSubscriptionPresenter presenter;
    private List<SubscriptionItem> selectedItems;
    private int itemType;

    private LoadingDialog loadingDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before initVariables, because the presenters are constructed with
        // repository.
        SOSApplication.getInstance().inject(this);
        initVariables();
        initView();
        loadData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a dialog that is still showing so it does not stay open after the activity is
        // gone.
        hideLoading();
    }

    private void initVariables() {
        activity = this;
        context = getApplicationContext();

        // This value is passed unchanged to the presenter, which later uses it in filterGroups as
        // the list of items to remove from the offered groups.
        selectedItems = getIntent().getParcelableArrayListExtra("selected_items");
        itemType = getIntent().getIntExtra("item_type", 0);
        // Type 0 gives the report presenter, 1 the app presenter and 2 the info presenter. A
        // missing extra defaults to 0.
        switch (itemType) {
            case 0:
                presenter = new ReportSubscriptionPresenter(this, repository, selectedItems);
                break;
            case 1:
                presenter = new AppSubscriptionPresenter(this, repository, selectedItems);
                break;
            case 2:
                presenter = new InfoSubscriptionPresenter(this, repository, selectedItems);
                break;
            default:
                throw new IllegalArgumentException("unknown item type : " + itemType);
        }

        groups = new ArrayList<>();
        // The adapter exists before initView runs, so initView can attach it to the pager straight
        // away.
        pagerAdapter = new SubscriptionPagerAdapter(getSupportFragmentManager(), groups);
    }

    private void initView() {
        setContentView(R.layout.activity_home_page_add_subscription);
        ButterKnife.bind(this);

        tlSubscriptionTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
        // The tabs follow the pager's page titles and page changes. Scrollable is only the
        // starting mode, because showGroups may switch it to fixed.
        tlSubscriptionTabs.setupWithViewPager(vpSubscriptionPages);
        tlSubscriptionTabs.setTabGravity(TabLayout.GRAVITY_FILL);

        vpSubscriptionPages.setAdapter(pagerAdapter);

        // The title is set before loadData starts the request, so it is visible while the loading
        // dialog shows.
        presenter.initTitle();
    }

    private void loadData() {
        presenter.submitSelection();
    }

    /**
     * Both buttons defer to the presenter, which decides whether the activity finishes with or
     * without a selection.
     */
    @OnClick({R.id.tv_back, R.id.tv_confirm})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_back) {
            presenter.onCancel();
        } else if (id == R.id.tv_confirm) {
            presenter.onConfirm();
        }
    }

    @Override
    public void showEmptyState() {
        llEmptyView.setVisibility(View.VISIBLE);
        tlSubscriptionTabs.setVisibility(View.GONE);
        vpSubscriptionPages.setVisibility(View.GONE);
    }

    @Override
    public void hideEmptyState() {
        llEmptyView.setVisibility(View.GONE);
        tlSubscriptionTabs.setVisibility(View.VISIBLE);
        vpSubscriptionPages.setVisibility(View.VISIBLE);
    }

    @Override
    public void finishWithoutSelection() {
        setResult(Activity.RESULT_CANCELED);
        finish();
    }

    @Override
    public void finishWithSelection(List<SubscriptionItem> selectedItems) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("selected_items", new ArrayList<>(selectedItems));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void showLoading() {
        // Does nothing if isActivityAlive is false. Otherwise the dialog is created once and
        // reused, and a dialog that is already showing is dismissed and then shown again.
        if (isActivityAlive()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }

            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        // Safe to call before showLoading has ever created the dialog, and safe to call more than
        // once.
        if (null != loadingDialog && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    @Override
    public void showGroups(List<SubscribeSelection> groups) {
        // With exactly one group, the tab strip is hidden and only the pager is shown. With any
        // other count, the tabs are rebuilt from the group names, and null groups are skipped.
        int groupsSize = CollectionUtils.size(groups);
        if (groupsSize == 1) {
            tlSubscriptionTabs.setVisibility(View.GONE);
        } else {
            tlSubscriptionTabs.removeAllTabs();

            for (int i = 0; i < groups.size(); i++) {
                SubscribeSelection group = groups.get(i);
                if (group != null) {
                    TabLayout.Tab tab = tlSubscriptionTabs.newTab();
                    tab.setText(group.getAppName());
                    tlSubscriptionTabs.addTab(tab);
                }
            }

            // For example, three groups get MODE_FIXED with equal widths, while five groups get
            // MODE_SCROLLABLE.
            if (groupsSize < 4) { // 当tab较少时，均匀布局tab间距
                tlSubscriptionTabs.setTabMode(TabLayout.MODE_FIXED);
            } else {  // 当tab较多时，Tab的TabMode为MODE_SCROLLABLE(间距自适应)，以使后续Tab能够完整显示
                tlSubscriptionTabs.setTabMode(TabLayout.MODE_SCROLLABLE);
            }
        }

        // The incoming groups are copied into the shared list and the adapter is notified so it
        // rebuilds the pages. Later structural changes to the caller's list do not reach the
        // pager.
        this.groups.clear();
        this.groups.addAll(groups);
        pagerAdapter.notifyDataSetChanged();
    }

    @Override
    public void showMessage(String msg) {
        ToastUtils.showShortToast(activity, msg);
    }

    /**
     * Creates a SubscriptionListFragment for a group only when the pager asks for that page.
     * Because it is a state pager adapter, it can destroy fragments that are off screen and
     * rebuild them from the group through getItem.
     */
    private static class SubscriptionPagerAdapter extends FragmentStatePagerAdapter {

        private final List<SubscribeSelection> selections;

        public SubscriptionPagerAdapter(FragmentManager fragmentManager, List<SubscribeSelection> selections) {
            super(fragmentManager);
            this.selections = selections;
        }

        @Override
        public Fragment getItem(int position) {
            // newInstance needs a non-null group whose item list is also non-null.
            return SubscriptionListFragment.newInstance(selections.get(position));
        }

        @Override
        public int getCount() {
            return CollectionUtils.size(selections);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return selections.get(position).getAppName();
        }
    }
}
