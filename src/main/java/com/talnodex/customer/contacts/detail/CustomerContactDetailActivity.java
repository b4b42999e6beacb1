/*
 * Shows one customer contact, chosen by the "contact_id" intent extra, with a collapsing header
 * and a tabbed pager of three fragment pages, each driven by its own presenter. onCreate reads the
 * id, builds the detail presenter, the pager adapter and the page presenters, lays out the pages,
 * and then asks the presenter to load. The presenter calls back through the View2 methods to fill
 * the header, toggle buttons and dialogs, and hand each loaded detail to the page presenters. A
 * bus event of type 1026 triggers a reload, and the more menu and delete dialog pass edit and
 * delete choices back to the presenter.
 */
package com.talnodex.customer.contacts.detail;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.activity.ImageActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.contacts.createorupdate.CustomerContactCreateOrUpdateActivity;
import com.talnodex.customer.contacts.detail.baseinfo.CustomerContactBaseInfoContract;
import com.talnodex.customer.contacts.detail.baseinfo.CustomerContactBaseInfoFragment;
import com.talnodex.customer.contacts.detail.baseinfo.CustomerContactBaseInfoPresenter;
import com.talnodex.customer.contacts.detail.schedule.ContactScheduleContract;
import com.talnodex.customer.contacts.detail.schedule.CustomerContactScheduleFragment;
import com.talnodex.customer.contacts.detail.schedule.CustomerContactSchedulePresenter;
import com.talnodex.customer.contacts.detail.workrecord.CustomerContactWorkRecordContract;
import com.talnodex.customer.contacts.detail.workrecord.CustomerContactWorkRecordFragment;
import com.talnodex.customer.contacts.detail.workrecord.CustomerContactWorkRecordPresenter;
import com.talnodex.customer.data.entity.CustomerContactDetail;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.messages.EventBusObject;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.util.FragmentTagUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.IndexViewPager;
import com.talnodex.widget.dialog.ListMenuDialog;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.dialog.MenuDialog;
import com.talnodex.widget.dialog.TwoButtonDialog;

import de.greenrobot.event.EventBus;

/**
 * Implements View2 so the detail presenter can drive the header, menus and dialogs, while the
 * pages are updated through the three page presenters held below.
 */
public class CustomerContactDetailActivity extends UserTrackActivity implements CustomerContactDetailContract.View2 {
    @BindView(R.id.tv_contact_name)
    TextView tvContactName;
    @BindView(R.id.tv_customer_name)
    TextView tvCustomerName;
    @BindView(R.id.iv_business_card)
    ImageView ivBusinessCard;
    @BindView(R.id.tv_business_card)
    TextView tvBusinessCard;
    @BindView(R.id.tl_tab)
    TabLayout tlTab;
    @BindView(R.id.vp_pages)
    IndexViewPager vpPages;
    @BindView(R.id.tv_back)
    TextView tvBack;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.tv_more)
    TextView tvMore;
    @BindView(R.id.rl_bottom_action_bar)
    RelativeLayout rlBottomActionBar;
    @BindView(R.id.v_link)
    View vLink;
    @BindView(R.id.abl_appbar)
    AppBarLayout ablAppBar;
    /**
     * Holds the pages in the order they are added in initViews, so tab indexes 0, 1 and 2 match
     * the tags built there.
     */
    private CustomerContactPagerAdapter pagerAdapter;
    /**
     * Each page presenter is assigned in its create...Fragment method and used by refreshSubViews
     * and updateBaseInfo, so all three are null until initViews has run.
     */
    private CustomerContactBaseInfoContract.CustomerContactBaseInfoPresenterContract baseInfoPresenter;
    private CustomerContactWorkRecordContract.Presenter workRecordPresenter;
    private ContactScheduleContract.Presenter schedulePresenter;

    private FragmentManager fragmentManager;
    private CustomerContactDetailContract.Presenter presenter;
    /**
     * Read from the "contact_id" extra; onCreate closes the screen when it is null or empty.
     */
    private String contactId;
    /**
     * Built on the first showAddMenu call and then reused.
     */
    private MenuDialog addMenuDialog;
    /**
     * Refers to this same activity; startEditContact passes it as the Activity that starts the
     * edit screen.
     */
    private Activity activity;
    /**
     * Created lazily by showLoading and dismissed again in onDestroy.
     */
    private LoadingDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id is read first because the presenter is constructed with it; without an id the
        // screen closes before any view or bus registration exists.
        if (!readContactIdFromIntent()) {
            finish();
            return;
        }
        // Order matters: initViews uses the fragment manager and adapter built here, and loadData
        // must run last because the presenter's results are forwarded to the page presenters that
        // initViews creates.
        initPresenters();
        initViews();
        loadData();
    }

    private boolean readContactIdFromIntent() {
        contactId = getIntent().getStringExtra("contact_id");
        return !TextUtils.isEmpty(contactId);
    }

    private void initPresenters() {
        activity = this;
        presenter = new CustomerContactDetailPresenter(contactId, this);
        fragmentManager = getSupportFragmentManager();
        pagerAdapter = new CustomerContactPagerAdapter(fragmentManager);
        // While registered, onEventMainThread receives posted EventBusObject events; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
    }

    private void initViews() {
        setContentView(R.layout.activity_custom_contact_detail);
        ButterKnife.bind(this);
        vpPages.setAdapter(pagerAdapter);
        vpPages.setScanScroll(true);
        // A limit of 3 covers every other page of the three, so no page fragment is destroyed
        // while swiping between tabs.
        vpPages.setOffscreenPageLimit(3);
        tlTab.setupWithViewPager(vpPages);
        // Each tag is built from the pager id and the page index, so after the activity is
        // recreated the fragments the FragmentManager restored are found and reused instead of
        // being created a second time.
        int viewId = vpPages.getId();
        pagerAdapter.addFragment(createBaseInfoFragment(FragmentTagUtils.makeFragmentName(viewId, 0L)), StringResources.getString(R.string.jibenxinxi));
        pagerAdapter.addFragment(createWorkRecordFragment(FragmentTagUtils.makeFragmentName(viewId, 1L)), StringResources.getString(R.string.gongzuojilu));
        pagerAdapter.addFragment(createScheduleFragment(FragmentTagUtils.makeFragmentName(viewId, 2L)), StringResources.getString(R.string.richengjihua));
        // Tells the adapter that its page list changed after the three additions, so the pager and
        // the linked tabs show the pages.
        pagerAdapter.notifyDataSetChanged();

        initAppBarScrollListener();
    }

    private CustomerContactBaseInfoFragment createBaseInfoFragment(String tag) {
        // Returns the fragment restored under this tag, or a new one. Either way a new presenter
        // is bound to it, replacing the one in the field.
        CustomerContactBaseInfoFragment fragment = (CustomerContactBaseInfoFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = CustomerContactBaseInfoFragment.newInstance();
        }
        baseInfoPresenter = new CustomerContactBaseInfoPresenter(fragment);
        return fragment;
    }

    private CustomerContactWorkRecordFragment createWorkRecordFragment(String tag){
        // Same lookup-or-create pattern as the base info page, for page index 1.
        CustomerContactWorkRecordFragment fragment = (CustomerContactWorkRecordFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = CustomerContactWorkRecordFragment.newInstance();
        }
        workRecordPresenter = new CustomerContactWorkRecordPresenter(fragment);
        return fragment;
    }

    private CustomerContactScheduleFragment createScheduleFragment(String tag){
        // Same lookup-or-create pattern, for page index 2.
        CustomerContactScheduleFragment fragment = (CustomerContactScheduleFragment) fragmentManager.findFragmentByTag(tag);
        if (fragment == null) {
            fragment = CustomerContactScheduleFragment.newInstance();
        }
        schedulePresenter = new CustomerContactSchedulePresenter(fragment);
        return fragment;
    }

    // Fades the header out as the app bar collapses.
    private void initAppBarScrollListener() {
        ablAppBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset runs from 0 when the bar is fully expanded to -total when it is
                // collapsed, so rate goes from 0 to 1 and alpha from 255 to 0. For example, total
                // 300 and offset -150 give rate 0.5 and alpha 127.
                float total = appBarLayout.getTotalScrollRange();
                float dy = -verticalOffset;
                float rate = (float) (dy / (total * 1.0));
                int alpha = (int) ((1 - rate) * 255);
                // Only the alpha changes; the colour stays white.
                int argb = Color.argb(alpha, 255, 255, 255);

                tvContactName.setTextColor(argb);
                tvCustomerName.setTextColor(argb);
                tvBusinessCard.setTextColor(argb);
                ivBusinessCard.setAlpha(alpha);
                // The card reacts to taps only while it is mostly opaque. With a total of 300,
                // alpha stays above 200 until the bar has moved about 63 pixels.
                ivBusinessCard.setEnabled(alpha > 200);
            }
        });
    }

    private void loadData() {
        presenter.loadDetail();
    }

    @Override
    protected void onDestroy() {
        // Leaves the bus and closes a loading dialog that is still open before the activity is
        // destroyed.
        EventBus.getDefault().unregister(this);
        dismissProgress();
        super.onDestroy();
    }

    /**
     * Puts the id under the same "contact_id" key that readContactIdFromIntent reads, and opens
     * the screen through ActivityNavigator.
     */
    public static void start(Activity activity, int requestCode, String contactId) {
        Intent intent = new Intent();
        intent.putExtra("contact_id", contactId);
        ActivityNavigator.startActivityForResult(activity, CustomerContactDetailActivity.class, intent, requestCode);
    }

    /**
     * The result comes back to the fragment rather than its activity. Nothing starts when the
     * fragment is not attached to an activity.
     */
    public static void startForResult(Fragment fragment, int requestCode, String contactId) {
        FragmentActivity activity = fragment.getActivity();
        if (activity != null) {
            Intent intent = new Intent();
            intent.putExtra("contact_id", contactId);
            intent.setClass(activity, CustomerContactDetailActivity.class);
            fragment.startActivityForResult(intent, requestCode);
        }
    }

    @OnClick({R.id.iv_business_card, R.id.tv_back, R.id.tv_more, R.id.tv_create_schedule})
    public void onViewClicked(View view) {
        // One handler serves all four clickable views wired in the binding class;
        // tv_create_schedule has no field, only this click.
        int i = view.getId();
        if (i == R.id.iv_business_card) {
            presenter.onBusinessCardClicked();
        } else if (i == R.id.tv_back) {
            finishPage();
        } else if (i == R.id.tv_more) {
            showMoreMenu();
        }else if(i == R.id.tv_create_schedule){
            presenter.onCreateSchedule();
        }
    }

    /**
     * The bus calls this on the main thread for each posted EventBusObject. Only type 1026 is
     * handled, by asking the presenter to reload; every other type is ignored.
     */
    public void onEventMainThread(EventBusObject eventBus) {
        switch (eventBus.getType()) {
            case 1026:
                presenter.refreshData();
                break;
        }
    }

    @Override
    public void showAddMenu(final CustomerContactDetail contactDetail) {
        // The dialog and its listener are built once, so the listener keeps the contactDetail from
        // the first call; later calls only show the dialog again.
        if (addMenuDialog == null) {
            MenuDialog.MenuItem[] items = new MenuDialog.MenuItem[]{
                    new MenuDialog.MenuItem(StringResources.getString(R.string.xinzengbaifang), StringResources.getDrawable(R.drawable.im_add_visit_btn)),
                    new MenuDialog.MenuItem(StringResources.getString(R.string.xinzengrenwu), StringResources.getDrawable(R.drawable.im_add_task_btn)),
                    new MenuDialog.MenuItem(StringResources.getString(R.string.xinzenghuiyi), StringResources.getDrawable(R.drawable.im_add_meeting_btn)),
                    new MenuDialog.MenuItem(StringResources.getString(R.string.xinzengpeixun), StringResources.getDrawable(R.drawable.im_add_train_btn)) };

            addMenuDialog = new MenuDialog(this)
                    .setItems(items)
                    .setBottomText(R.string.quxiao)
                    .setOnItemClickListener(new MenuDialog.OnMenuItemClickListener() {
                        @Override
                        public void onMenuItemClick(MenuDialog.MenuItem menuItem, int position) {
                            // Menu positions 0 to 3 each start AddVisitActivity with a type of
                            // position plus one, passing the same customer and contact fields.
                            switch (position) {
                                case 0:
                                    AddVisitActivity.start(CustomerContactDetailActivity.this, 1, contactDetail.getCustomerCode(), contactDetail.getCustomerName(), contactDetail.getContactId(), contactDetail.getContactNameFromJson(), 200);
                                    break;
                                case 1:
                                    AddVisitActivity.start(CustomerContactDetailActivity.this, 2, contactDetail.getCustomerCode(), contactDetail.getCustomerName(), contactDetail.getContactId(), contactDetail.getContactNameFromJson(), 200);
                                    break;
                                case 2:
                                    AddVisitActivity.start(CustomerContactDetailActivity.this, 3, contactDetail.getCustomerCode(), contactDetail.getCustomerName(), contactDetail.getContactId(), contactDetail.getContactNameFromJson(), 200);
                                    break;
                                case 3:
                                    AddVisitActivity.start(CustomerContactDetailActivity.this, 4, contactDetail.getCustomerCode(), contactDetail.getCustomerName(), contactDetail.getContactId(), contactDetail.getContactNameFromJson(), 200);
                                default:
                            }
                        }
                    });
        }
        // Dismissing first means a dialog that is already showing is reopened rather than shown
        // twice.
        if (addMenuDialog.isShowing()) {
            addMenuDialog.dismiss();
        }
        addMenuDialog.show();
    }

    @Override
    public void setContactName(String contactName) {
        tvContactName.setText(contactName);
    }

    @Override
    public void setCustomerName(String customerName) {
        tvCustomerName.setText(customerName);
    }

    @Override
    public void showBusinessCard(String imageUrl) {
        ivBusinessCard.setVisibility(View.VISIBLE);
        tvBusinessCard.setVisibility(View.VISIBLE);
        // ApiUrls turns the stored path into a full URL; login_head is shown until the image
        // loads.
        GlideHelper.with(this).load(ApiUrls.buildImageUrl(imageUrl)).placeholder(R.drawable.login_head).into(ivBusinessCard);
    }

    @Override
    public void hideBusinessCard() {
        ivBusinessCard.setVisibility(View.GONE);
        tvBusinessCard.setVisibility(View.GONE);
    }

    @Override
    public void refreshSubViews(CustomerContactDetail contactDetail) {
        // Passes the loaded detail to all three page presenters. These exist only after initViews,
        // which onCreate runs before loadData.
        baseInfoPresenter.bindCustomerInfo(contactDetail);
        workRecordPresenter.onContactUpdated(contactDetail);
        schedulePresenter.setCustomer(contactDetail);
    }

    @Override
    public void updateBaseInfo(CustomerContactDetail newDetail) {
        // Only the base info page receives this newer detail, through its template binding rather
        // than bindCustomerInfo.
        baseInfoPresenter.bindCustomerTemplate(newDetail);
    }

    @Override
    public void setMoreButtonShown(boolean show) {
        tvMore.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading() {
        // One dialog is reused; nothing is shown when isActivityAlive() is false.
        if (isActivityAlive()) {
            // The same dialog is kept across calls.
            if(dialog == null){
                dialog = new LoadingDialog(CustomerContactDetailActivity.this);
            }
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            dialog.show();
        }
    }

    @Override
    public void dismissProgress() {
        // Does nothing when showLoading has never run or the dialog is already closed.
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    public void showToast(String message) {
        // Toasts are skipped once the activity is no longer alive.
        if (isActivityAlive()) {
            ToastUtils.showShortToast(this, message);
        }
    }

    @Override
    public void showImage(String imageUrl) {
        // Opens the image in ImageActivity with login_head as its fallback drawable.
        ImageActivity.start(this, imageUrl, R.drawable.login_head);
    }

    @Override
    public void onBackPressed() {
        // Routes back presses through finishPage, so the back key and the tv_back button both
        // close the screen with finish().
        finishPage();
    }

    @Override
    public void finishPage() {
        finish();
    }

    private void showMoreMenu() {
        if (isActivityAlive()) {
            // Position 0 asks the presenter to edit and position 1 opens the delete confirmation;
            // the third item and any other position do nothing here.
            new ListMenuDialog(this)
                    .setItemResIds(new int[]{
                            R.string.bianji,
                            R.string.shanchu,
                            R.string.quxiao })
                    .setOnItemClickListener(new ListMenuDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(String item, int position) {
                            switch (position) {
                                case 0:
                                    presenter.onEditContact();
                                    break;
                                case 1:
                                    showDeleteConfirm();
                                    break;
                                default:
                                    break;
                            }
                        }
                    })
                    .show();
        }
    }

    private void showDeleteConfirm() {
        if (isActivityAlive()) {
            // The presenter deletes only after the right button is pressed; this code sets no
            // listener on the left button.
            new TwoButtonDialog(this)
                    .setContentText(R.string.quedingshanchugailianxiren_)
                    .setLeftButtonText(R.string.quxiao)
                    .setRightButtonText(R.string.shanchu)
                    .setRightClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            // Reports the click to the GrowingIO agent, then forwards the delete
                            // to the presenter.
                            VdsAgent.onClick(this, v);
                            presenter.onDeleteContact();
                        }
                    })
                    .show();
        }
    }

    @Override
    public void startEditContact(String contactId, String customerCode, String customerName) {
        // Starts the edit screen from the stored activity with request code 100; the last number
        // is passed on as given.
        CustomerContactCreateOrUpdateActivity.start(activity, 100, contactId, customerCode, customerName, 102);
    }

    @Override
    public void setBottomBarVisible(boolean visible) {
        // Switches the bottom action bar between VISIBLE and GONE.
        rlBottomActionBar.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setMoreButtonVisible(boolean visible) {
        // Has the same effect as setMoreButtonShown: both switch tvMore between VISIBLE and GONE.
        tvMore.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
