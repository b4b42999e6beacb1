/*
 * Shows one contact's profile screen: a collapsing header with avatar, name, position and level, a
 * row of action icons, and four tabbed pages (info, schedule, customers, related work) in a view
 * pager. Static starters put a BIZ_TYPE mode in the intent: 0 views a contact by id, 1 shows an
 * invited friend passed as a parcel, and 2 loads by user code and offers a recovery action.
 * initData reads the mode, the contact id and the id type back. Each resume runs loadEmployee. For
 * modes 0 and 2 it asks the presenter to load the employee; for mode 1 it goes straight to
 * onMemberPicked with the passed friend. onMemberPicked stores the employee and calls
 * bindEmployee, which checks access, fills the header, sets icon and button visibility from the
 * mode and permissions, and builds the fragments once. Clicks, the ContactPickerView callbacks and
 * activity results then update the shared employee field, the views and the pager.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Space;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.adapter.TabPagerAdapter;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.customer.data.manager.CustomerAuthority;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.ScheduleDao;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.DuangSendActivity;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.fragment.ContactInfoCustomerFragment;
import com.talnodex.fragment.RelatedWorkFragment;
import com.talnodex.im.model.event.ContactActionState;
import com.talnodex.im.presenter.ContactInfoPresenter;
import com.talnodex.im.util.ChatNavigator;
import com.talnodex.util.ToastUtils;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.ContactPickerView;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.annotation.AuthorityRulesAnd;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.glide.SimpleLoadCallback;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.employee.util.DepartmentUtil;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.bridge.model.ParamContact;
import com.talnodex.report.module.location.EmpTrajDetailActivity;
import com.talnodex.serverstate.ServerStateManager;
import com.talnodex.serverstate.widget.ServerStateDialog;
import com.talnodex.util.DensityUtil;
import com.talnodex.user.common.ImageUrlUtil;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.FileIconResolver;
import com.talnodex.util.ImTools;
import com.talnodex.util.ToastTools;
import com.talnodex.visit.fragment.ScheduleListFragment;
import com.talnodex.visit.helper.ScheduleAuthority;
import com.talnodex.visit.widget.swipetoloadlayout.SwipeLoadListener;
import com.talnodex.widget.IndexViewPager;
import com.talnodex.widget.RoundedImageView;
import com.talnodex.widget.popMenu.PopMenu;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.ptrListview.VerticalOffsetHost;
import com.talnodex.widget.ptrListview.VerticalOffsetListener;
import com.talnodex.work.filter.WorkPermissionUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactInfoActivity extends BaseActivity implements View.OnClickListener,
                                                                 ContactPickerView, VerticalOffsetHost {
    /**
     * Switched between the white and the dark back drawable as the header expands and collapses.
     */
    private ImageView backArrow;
    private TextView topLeftText, activityNameText, topText, positionText, nameText, levelText;
    /**
     * Opens a chat with the employee's IM login id when clicked.
     */
    @AuthorityPage("com.talnodex.im.view.ChatActivity")
    @BindView(R.id.iv_message)
    TextView mMessageIcon;
    private TextView relatedWorkTab;
    /**
     * Its label is chosen in initViews by the new-visit feature switch. bindEmployee hides it when
     * the employee has no account.
     */
    @AuthorityRulesAnd(value = {
            @AuthorityRule(action = "CREATE", value = "F_SCHEDULE"),
            @AuthorityRule("M_SCHEDULE")})
    @BindView(R.id.plan_work)
    TextView mPlanWorkIcon;
    /**
     * Not bound by ButterKnife; initViews looks it up by id. updateBidaIcon hides it when the
     * employee's bida state is 1.
     */
    @AuthorityRulesAnd(value = {
            @AuthorityRule(action = "CREATE", value = "F_BIDA"),
            @AuthorityRule("M_BIDA")})
    TextView mBidaIcon;
    /**
     * Tab views in pager order. The tab at index i selects page i, so this order must match the
     * order in which bindEmployee adds fragments.
     */
    private List<View> tabViews;
    private TextView infoTab, planTab, customerTab;
    private Drawable backDrawable;
    /**
     * Single listener slot that receives every raw vertical offset of the app bar.
     */
    private VerticalOffsetListener scrollListener;
    @BindView(R.id.tv_title_right_text)
    TextView mRightText;
    private RoundedImageView headImage;
    private AppBarLayout appBar;
    private CollapsingToolbarLayout collapsingToolbar;
    private RelativeLayout topBar;
    private ImageView headBg;
    /**
     * 底部固定载体
     */
    private View bottomContainer;
    private View menuLayout;
    private LinearLayout phoneLayout;

    /**
     * 联系人类型
     */
    private EmployeeIdType contactIdType;
    /**
     * 联系人id
     */
    private String contactId;
    /**
     * 传进来时是详情还是邀请
     */
    private int bizType;
    /**
     * 员工/好友
     */
    private Employee employee;
    /**
     * Derived from contactId in initViews and passed to ImageActivity as the fallback image when
     * the avatar is opened.
     */
    private int defaultAvatar;
    /**
     * Set in onMemberPicked from isImAvailable and read only by shouldShowMenu.
     */
    private boolean imEnabled;
    private TextView locationText;
    private Drawable whiteBackDrawable;
    /**
     * Colors for the title-bar text: white while the header is fully expanded, gray once it is
     * fully collapsed.
     */
    private int whiteColor, grayColor;
    private Button extendOperateButton;
    /**
     * Holds the follow tip dialog built in showTipDialog. It is created once and reused.
     */
    private Dialog loadingDialog;
    /**
     * Created on the first showPlanMenu call and reused after that.
     */
    private PopMenu popupMenu;
    /**
     * 新建拜访的日程列表
     */
    private ScheduleListFragment scheduleFragment;

    /**
     * 即时通讯相关的消息处理
     */
    private ContactInfoPresenter imPresenter;

    /**
     * Read only in bindEmployee, on later binds, to decide whether the existing info fragment
     * receives the new employee.
     */
    @AuthorityPage(value = "com.talnodex.im.view.ChatActivity")
    boolean hasIm;

    /**
     * Pager pages in tab order. The list starts empty, is handed to the adapter in initViews, and
     * is filled once in bindEmployee.
     */
    private List<Fragment> fragments = new ArrayList<Fragment>();

    private TabPagerAdapter pagerAdapter;
    private IndexViewPager viewPager;

    /**
     * A later call replaces the previous listener. Passing null stops the forwarding in
     * onOffsetChanged.
     */
    @Override
    public void setScrollListener(VerticalOffsetListener l) {
        scrollListener = l;
    }

    /**
     * Sets no id type, so initData falls back to LOGIN_ID and mode 0 loads the contact by login
     * id.
     */
    public static void start(Activity context, String contactCode) {
        Intent intent = new Intent(context, ContactInfoActivity.class);
        intent.putExtra("im_contact_id", contactCode);
        intent.putExtra("BIZ_TYPE", 0);
        context.startActivity(intent);
    }

    /**
     * Starts nothing unless the local ContactManager lookup finds the user. BIZ_TYPE is left out,
     * so it defaults to 0, and mode 0 then loads by the USER_CODE id type put here.
     */
    public static void startByUserCode(Activity context, String userCode) {
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, userCode);
        if (null != employee) {
            Intent intent = new Intent(context, ContactInfoActivity.class);
            intent.putExtra("contact_id_type", EmployeeIdType.USER_CODE);
            intent.putExtra("im_contact_id", userCode);
            context.startActivity(intent);
        }
    }

    /**
     * Copies the picked contact's fields into a new Employee. initData reads it back with
     * getParcelableExtra. No contact id is sent, so contactId becomes an empty string and mode 1
     * binds this employee without a load.
     */
    public static void startFromFriend(Fragment fragment, ParamContact.ContactInfo contactInfo, int resquestCode) {
        Intent intent = new Intent(fragment.getActivity(), ContactInfoActivity.class);
        intent.putExtra("BIZ_TYPE", 1);
        Employee employee = new Employee();
        employee.setDeptCode(contactInfo.getParentCode());
        employee.setName(contactInfo.getName());
        employee.setDeptName(contactInfo.getParentName());
        employee.setPhone(contactInfo.getTelphone());
        employee.setPosition(contactInfo.getTitle());
        employee.setEmail(contactInfo.getEmail());
        employee.setEmpCode(contactInfo.getCode());
        intent.putExtra("BIZ_FRIEND", employee);
        fragment.startActivityForResult(intent, resquestCode);
    }

    /**
     * Mode 2 loads by user code. The caller gets a result when the user leaves through the back
     * controls (see finishWithResult) or after a reinvite returns OK.
     */
    public static void startFromCustomer(Fragment fragment, ParamContact.ContactInfo contactInfo, int resquestCode) {
        Intent intent = new Intent(fragment.getActivity(), ContactInfoActivity.class);
        intent.putExtra("BIZ_TYPE", 2);
        intent.putExtra("contact_id_type", EmployeeIdType.USER_CODE);
        intent.putExtra("im_contact_id", contactInfo.getCode());
        fragment.startActivityForResult(intent, resquestCode);
    }

    /**
     * Wraps the returned status for a caller. For example, status "1" from finishWithResult gives
     * {"data":{"status":"1"}}. If the extra is missing, the status is null, and org.json's put
     * with a null value stores no key, so the result is {"data":{}}.
     */
    public static JSONObject buildStatusJson(Intent data) {
        String status = data.getStringExtra("status");
        JSONObject js = new JSONObject();
        JSONObject json = new JSONObject();
        try {
            json.put("status", status);
            js.put("data", json);
        } catch (JSONException e) {
            Logger.error("ContactInfoActivity", e.getMessage(), e);
        }
        return js;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // A missing BIZ_TYPE extra means mode 0.
        bizType = getIntent().getIntExtra("BIZ_TYPE", 0);
        contactIdType = (EmployeeIdType) getIntent().getSerializableExtra("contact_id_type");
        // Callers that send no id type, such as start and startFromFriend, get LOGIN_ID.
        if (contactIdType == null) {
            contactIdType = EmployeeIdType.LOGIN_ID;
        }
        contactId = getIntent().getStringExtra("im_contact_id");
        // Normalised to an empty string so that the lookups, the presenter and
        // ImTools.getAvatarIcon never receive null.
        if (contactId == null) {
            contactId = "";
        }

        /**
         * 如果是邀请
         */
        if (bizType == 1) {
            employee = getIntent().getParcelableExtra("BIZ_FRIEND");
        }
        if (bizType == 2 && employee != null) {//通讯录中存在移除企业后的状态
            employee.markDeleted();
        }

        // The presenter holds the application context and has this activity attached as its view.
        // The colors are loaded here for the app-bar listener in initViews.
        imPresenter = new ContactInfoPresenter(getApplicationContext());
        imPresenter.attach(this);
        whiteColor = ContextCompat.getColor(this, R.color.white);
        grayColor = ContextCompat.getColor(this, R.color.gray_normal);
    }

    /**
     * 判断是否显示页签菜单：有日程、客户或工作相关权限时显示
     */
    private boolean isImAvailable(Employee employee) {
        // With no employee, the result counts as available.
        if (employee == null) {
            return true;
        }

        // Reads the field rather than the parameter. The only caller, onMemberPicked, passes
        // this.employee, so the two are the same object.
        final String code = this.employee.getEmpCode();
        // An employee with no code counts as available. Otherwise any one of schedule access,
        // customer access or work permission is enough.
        return TextUtils.isEmpty(code)
                || ScheduleAuthority.canAccessSchedule(code)
                || new CustomerAuthority().canAccess(code)
                || WorkPermissionUtils.hasWorkPermission(employee);
    }

    @Override
    public void initViews() {
        // ButterKnife.bind must follow setContentView, because the bound views are found in that
        // layout.
        setContentView(R.layout.contact_detail);
        ButterKnife.bind(this);
        headBg = (ImageView) findViewById(R.id.iv_head_bg);
        ImageView GradationIamge = (ImageView) findViewById(R.id.iv_gradation_bg);
        GradationIamge.setVisibility(View.VISIBLE);
        bottomContainer = findViewById(R.id.bottom_container);
        phoneLayout = (LinearLayout) findViewById(R.id.message_phone_layout);
        topLeftText = (TextView) findViewById(R.id.top_left_text);
        topLeftText.setText(StringResources.getString(R.string.fanhui));
        activityNameText = (TextView) findView(R.id.top_activity_name);
        headImage = (RoundedImageView) findViewById(R.id.head_img);
        nameText = (TextView) findViewById(R.id.contact_name);
        levelText = (TextView) findViewById(R.id.tv_head_level);
        // Uses the same feature switch that onClick uses for plan_work, so the label matches the
        // action: a new visit or the plan menu.
        if (FeatureSwitch.isNewVisitEnabled()) {
            mPlanWorkIcon.setText(StringResources.getString(R.string.xinjianbaifang));
        } else {
            mPlanWorkIcon.setText(StringResources.getString(R.string.anpaigongzuo));
        }
        locationText = (TextView) findViewById(R.id.tv_location);
        topText = (TextView) findViewById(R.id.tv_top);
        topText.setOnClickListener(this);
        mBidaIcon = (TextView) findViewById(R.id.tv_bida);
        mBidaIcon.setOnClickListener(this);
        positionText = (TextView) findViewById(R.id.contact_position);
        // For mode 1 contactId is empty, so the fallback avatar is derived from an empty string.
        defaultAvatar = ImTools.getAvatarIcon(contactId);
        viewPager = (IndexViewPager) findViewById(R.id.viewpager);
        menuLayout = findViewById(R.id.ll_menu);
        infoTab = (TextView) findViewById(R.id.tv_info);
        planTab = (TextView) findViewById(R.id.tv_plan);
        customerTab = (TextView) findViewById(R.id.tv_customer);
        relatedWorkTab = (TextView) findViewById(R.id.tv_related_work);
        extendOperateButton = (Button) findViewById(R.id.extend_operate);
        // The adapter starts with no pages. bindEmployee adds them and calls notifyDataSetChanged.
        pagerAdapter = new TabPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pagerAdapter);
        viewPager.addOnPageChangeListener(pageChangeListener);
        // Keeps up to two pages on each side of the current one alive. From page 0, pages 1 and 2
        // are kept and page 3 is not.
        viewPager.setOffscreenPageLimit(2);
        // refreshMenuVisibility later sets this flag together with the menu visibility: true when
        // the tab menu shows, false when it is hidden.
        viewPager.setScanScroll(true);

        topLeftText.setOnClickListener(this);
        headImage.setOnClickListener(this);
        mMessageIcon.setOnClickListener(this);
        mPlanWorkIcon.setOnClickListener(this);
        infoTab.setOnClickListener(this);
        planTab.setOnClickListener(this);
        customerTab.setOnClickListener(this);
        extendOperateButton.setOnClickListener(this);
        relatedWorkTab.setOnClickListener(this);
        locationText.setOnClickListener(this);
        // Stays hidden until updateRightText decides between edit, remove or gone.
        mRightText.setVisibility(View.INVISIBLE);
        // Stays hidden until refreshMenuVisibility runs after the employee is bound.
        menuLayout.setVisibility(View.GONE);
        backArrow = (ImageView) findViewById(R.id.top_left_back_arrow);
        backArrow.setOnClickListener(this);
        backDrawable = getResources().getDrawable(R.drawable.title_back);
        // Bounds are set to each drawable's minimum size so it draws at that size.
        backDrawable.setBounds(0, 0, backDrawable.getMinimumWidth(), backDrawable.getMinimumHeight());
        whiteBackDrawable = getResources().getDrawable(R.drawable.title_back_white);
        whiteBackDrawable.setBounds(0, 0, whiteBackDrawable.getMinimumWidth(), whiteBackDrawable.getMinimumHeight());
        topBar = (RelativeLayout) findView(R.id.contact_topbar);
        appBar = (AppBarLayout) findView(R.id.contact_appbar);
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(final AppBarLayout appBarLayout, int verticalOffset) {
                final int totalScrollRange = appBarLayout.getTotalScrollRange();
                // Fraction of the header collapsed. With a range of 400, an offset of -100 gives
                // 0.25.
                float percent = (float) (-verticalOffset / (totalScrollRange * 1.0));
                // Fully expanded. 0xffffff has a zero alpha byte, so the bar is transparent; the
                // text is white and the current page may pull to refresh.
                if (verticalOffset == 0) {
                    topBar.setBackgroundColor(0xffffff);
                    topLeftText.setTextColor(whiteColor);
                    backArrow.setImageDrawable(whiteBackDrawable);
                    mRightText.setTextColor(whiteColor);
                    activityNameText.setTextColor(Color.WHITE);
                    activityNameText.setText(R.string.gerenziliao);
                    setFragmentRefreshable(true);
                } else if (Math.abs(verticalOffset) >= totalScrollRange) {
                    topBar.setBackgroundColor(Color.WHITE);
                    topLeftText.setTextColor(grayColor);
                    backArrow.setImageDrawable(backDrawable);
                    mRightText.setTextColor(grayColor);
                    activityNameText.setTextColor(Color.BLACK);
                    if (employee != null) {
                        activityNameText.setText(employee.getName());
                    }
                    setFragmentRefreshable(false);
                } else {
                    // Partly collapsed. The alpha follows the fraction: 0.25 gives (int)(63.75) =
                    // 63. Refreshing stays off, so pull-to-refresh works only while the header is
                    // fully open.
                    topBar.setBackgroundColor(Color.argb((int) (255 * percent), 255, 255, 255));
                    setFragmentRefreshable(false);
                }
                // Every offset is forwarded, whichever of the three branches ran.
                if (scrollListener != null) {
                    scrollListener.onVerticalOffset(verticalOffset);
                }
            }
        });
        collapsingToolbar = (CollapsingToolbarLayout) findView(R.id.contact_collapsing);
        // Tapping the collapsed bar or its title expands the header again.
        topBar.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                appBar.setExpanded(true);
            }
        });
        activityNameText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                appBar.setExpanded(true);
            }
        });
        // Runs last, after all four tab views have been found.
        initTabs();
    }

    /**
     * Keeps the tab highlight in step when the user swipes, and lets the newly shown page log a
     * view.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // fragments.get(position) relies on the pages that bindEmployee added, and each page
            // must be a BaseFragment for the cast.
            selectTab(position);
            ((BaseFragment) fragments.get(position)).logPageView();
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads on every resume, so changes made in screens started from here show up when the
        // user returns. In mode 1 it rebinds the same passed-in employee.
        loadEmployee();
    }

    /**
     * Only the current page is affected, and only if it implements SwipeLoadListener.
     */
    private void setFragmentRefreshable(boolean enable) {
        if (null != viewPager) {
            int curretnItem = viewPager.getCurrentItem();
            // Before bindEmployee adds pages, the list is empty and nothing happens.
            if (fragments.size() > curretnItem) {
                Fragment fragment = fragments.get(viewPager.getCurrentItem());
                if (fragment instanceof SwipeLoadListener) {
                    ((SwipeLoadListener) fragment).setRefreshEnabled(enable);
                }
            }
        }
    }

    private void initTabs() {
        // The order is info, plan, customer, related work, matching the fragments added in
        // bindEmployee.
        tabViews = new ArrayList<>(4);
        tabViews.add(infoTab);
        tabViews.add(planTab);
        tabViews.add(customerTab);
        tabViews.add(relatedWorkTab);
        if (!tabViews.isEmpty()) {
            // The info tab starts highlighted, matching pager page 0.
            tabViews.get(0).setSelected(true);
        }
    }

    private void selectTab(int i) {
        // Out-of-range indexes are ignored, and the current highlight is kept.
        if (i < tabViews.size()) {
            for (View view : tabViews) {
                view.setSelected(false);
            }
            tabViews.get(i).setSelected(true);
        }
    }

    /**
     * 根据权限显示页签菜单和轨迹入口
     */
    private void refreshMenuVisibility() {
        if (shouldShowMenu(employee)) {
            menuLayout.setVisibility(View.VISIBLE);
            viewPager.setScanScroll(true);
            // The schedule DAO query and the user checks run on a cached pool thread. The outcome
            // is then applied to the view with runOnUiThread.
            ThreadPools.getCachedPool().execute(new Runnable() {
                @Override
                public void run() {
                    // True when ScheduleDao has a record for the employee's code. Despite its
                    // name, this flag controls the location entry.
                    final boolean showPhone = new ScheduleDao().queryByCode(employee.getEmpCode()) != null;
                    final boolean isSelf = employee.getEmpCode().equals(UserInfo.getUserInfo().getEmpCode());
                    final boolean isSuperAdmin = ApiUrls.isSuperAdmin();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The location entry shows only when such a record exists and the
                            // viewer is either the employee or a super admin.
                            if (showPhone && (isSelf || isSuperAdmin)) {
                                locationText.setVisibility(View.VISIBLE);
                            } else {
                                locationText.setVisibility(View.GONE);
                            }
                        }
                    });
                }
            });
        } else {
            // With no menu, paging is turned off and the header's trailing spacer is removed.
            menuLayout.setVisibility(View.GONE);
            viewPager.setScanScroll(false);
            removeTrailingSpace();
        }
    }

    private void removeTrailingSpace() {
        // If the header's last child is a Space, the collapsing toolbar's minimum height becomes
        // 48dp in pixels and the spacer is dropped. The Space check keeps repeat calls from
        // removing any other view.
        LinearLayout linearLayout = (LinearLayout) findViewById(R.id.personal_header_linear);
        if (linearLayout != null) {
            View view = linearLayout.getChildAt(linearLayout.getChildCount() - 1);
            if (view != null && view instanceof Space) {
                collapsingToolbar.setMinimumHeight(DensityUtil.dpToPx(this, 48.0f));
                linearLayout.removeView(view);
            }
        }
    }

    private boolean hasEditPermission() {
        // Either the global contact-manage permission, or the department-manage permission when
        // the employee's org is in the viewer's scope.
        return ApiUrls.hasContactManagePermission() || (employee != null && ApiUrls.hasDeptContactManagePermission() && DepartmentUtil.isEmployeeInOrg(employee.getOrgCode()));
    }

    private boolean shouldShowMenu(Employee employee) {
        // No menu in friend mode, or when there is no employee or no employee code. Otherwise the
        // result is imEnabled.
        if (bizType == 1 || employee == null || TextUtils.isEmpty(employee.getEmpCode())) {
            return false;
        }
        return imEnabled;
    }

    private void loadEmployee() {
        // Type 0 loads by contactIdType, which defaults to login id, and type 2 by user code.
        // Type 1 binds the passed-in friend directly without a load. Any other value loads nothing.
        if (bizType == 0) {
            imPresenter.loadEmployee(contactIdType, contactId);
        } else if (bizType == 2) {
            imPresenter.loadEmployee(EmployeeIdType.USER_CODE, contactId);
        } else if (bizType == 1 && employee != null) {
            onMemberPicked(employee);
        }
    }

    private void bindEmployee() {
        if (employee != null) {
            // Deleted employees skip the F_CONTACT ACCESS check. Any other employee needs that
            // authorization, or the screen shows a toast and closes.
            if (employee.isDeleted()
                    || AuthorityManager.getInstance().checkAuthorized("F_CONTACT", "ACCESS", employee.getEmpCode())) {
                refreshMenuVisibility();
                nameText.setText(employee.getName());

                updatePosition();
                updateLevel();
                updateFocusIcon();
                // Only hides the plan icon; nothing in this method shows it again.
                if (TextUtils.isEmpty(employee.getAccount())) {
                    mPlanWorkIcon.setVisibility(View.GONE);
                }
                updateBidaIcon();
                // Loads the avatar with a per-user placeholder. When the image arrives, a blurred
                // copy fills the header background.
                GlideHelper.with(getApplicationContext())
                        .load(ApiUrls.buildImageUrl(employee.getHeadUrl()))
                        .placeholder(ImTools.getAvatarIcon(employee.getImLoginId()))
                        .into(headImage, new SimpleLoadCallback<Drawable>() {
                            @Override
                            public void onResult(Drawable resource) {
                                // Skips the blur if the activity is already finishing, since the
                                // load callback can arrive late.
                                if (!isFinishing()) {
                                    Bitmap bitmap = ImageUrlUtil.toBitmap(resource);
                                    if (null != bitmap) {
                                        FileIconResolver.showBlurredBitmap(bitmap, headBg, ContactInfoActivity.this);
                                    }
                                }
                            }
                        });
                updateMessageLayout();
                hideBottomIfSelf();
                updateActionButton();
                updateRightText();
                // The first bind creates the four pages in tab order: info, schedule, customer,
                // related work. Later binds keep those pages and, when hasIm is true, only hand
                // the new employee to the info page.
                if (fragments.isEmpty()) {
                    fragments.add(ContactInfoFragment.newInstance(employee));

                    scheduleFragment = ScheduleListFragment.newWithProject(employee.getEmpCode());
                    fragments.add(scheduleFragment);

                    ContactInfoCustomerFragment customerFragment = ContactInfoCustomerFragment.newInstance(employee.getEmpCode());
                    fragments.add(customerFragment);
                    fragments.add(RelatedWorkFragment.newInstance(employee));
                } else if (hasIm) {
                    ((ContactInfoFragment) fragments.get(0)).setEmployee(employee);
                }
                // Runs on every bind, so the pager picks up the pages just added.
                pagerAdapter.notifyDataSetChanged();

            } else {
                ToastUtils.show(getApplicationContext(), StringResources.getString(R.string.contact_info_authorized_failed));
                finish();
            }
        }
    }

    private void hideBottomIfSelf() {
        // Hides the bottom actions when the viewer is this contact. Only showLoading makes them
        // visible again.
        if (UserInfo.getUserInfo().getImLoginId().equals(employee.getImLoginId())) {
            bottomContainer.setVisibility(View.GONE);
        }
    }

    private void updateRightText() {
        // Edit takes priority. Remove needs a deleted employee, edit permission and the global
        // manage permission; otherwise the button is gone.
        if (canEdit()) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(StringResources.getString(R.string.bianji));
        } else if (canRemove() && ApiUrls.hasContactManagePermission()) {
            mRightText.setVisibility(View.VISIBLE);
            mRightText.setText(StringResources.getString(R.string.yichuqiye));
        } else {
            mRightText.setVisibility(View.GONE);
        }
    }

    /**
     * 编辑权限：邀请可编辑，员工需有编辑权限
     */
    private boolean canEdit() {
        if (employee != null && employee.isDeleted()) {//删除状态的员工不可编辑
            return false;
        }
        if (bizType == 1) {//邀请
            return true;
        } else if (bizType == 0) {
            return hasEditPermission();
        }
        // Mode 2, and any other mode value, cannot edit.
        return false;
    }

    private boolean canRemove() {
        // Removal is offered only for employees already marked deleted, and only with edit
        // permission.
        return employee != null && employee.isDeleted() && hasEditPermission();
    }

    private void updateMessageLayout() {
        // Message and phone actions show only for active employees in mode 0 (or any mode other
        // than 1 and 2).
        if (employee.isActive() && bizType != 1 && bizType != 2) {
            phoneLayout.setVisibility(View.VISIBLE);
        } else {
            phoneLayout.setVisibility(View.GONE);
        }
    }

    private void updateBidaIcon() {
        // A bida state of exactly 1 hides the icon; every other value shows it.
        mBidaIcon.setVisibility(1 == employee.getBidaState() ? View.GONE : View.VISIBLE);
    }

    private void updateFocusIcon() {
        // The selected state follows isFocused. The icon shows only for active employees outside
        // friend mode.
        topText.setSelected(employee.isFocused());
        if (employee.isActive() && bizType != 1) {
            topText.setVisibility(View.VISIBLE);
        } else {
            topText.setVisibility(View.GONE);
        }
    }

    private void updateLevel() {
        String displayText;
        // A null level shows "LV1". "0" is raised to "1", so it also shows "LV1". Any other value
        // is appended as is, for example "3" gives "LV3".
        if (employee.getLevel() == null) {
            displayText = "LV1";
        } else {
            String level = "0".equals(employee.getLevel()) ? "1" : employee.getLevel();
            displayText = "LV" + level;
        }
        levelText.setText(displayText);
    }

    private void updatePosition() {
        String position = employee.getPosition();
        String department = employee.getDepartmentName();
        // A department is appended after a bar: position "Engineer" and department "R&D" give
        // "Engineer|R&D".
        if (CollectionUtils.isNotEmpty(department)) {
            position = position + "|" + department;
        }
        positionText.setText(position);
    }

    private void updateActionButton() {
        // Checked in order: friend mode offers reinvite, mode 2 offers recovery, and an inactive
        // employee shows the not-active label. Otherwise the button is hidden.
        if (bizType == 1) {
            extendOperateButton.setText(getString(R.string.reinvite));
            extendOperateButton.setVisibility(View.VISIBLE);
        } else if (bizType == 2) {
            extendOperateButton.setText(getString(R.string.recovery_employee));
            extendOperateButton.setVisibility(View.VISIBLE);
        } else if (!employee.isActive()) {
            extendOperateButton.setText(getString(R.string.not_active));
            extendOperateButton.setVisibility(View.VISIBLE);
        } else {
            extendOperateButton.setVisibility(View.GONE);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Until an employee is bound, every click is ignored.
        if (employee == null) {
            return;
        }
        int id = v.getId();
        if (id == R.id.tv_info || id == R.id.tv_plan || id == R.id.tv_customer || id == R.id.tv_related_work) {
            // Matches the clicked view against tabViews and moves the pager to that index without
            // animation. The page-change listener then updates the highlight.
            for (int i = 0, size = tabViews.size(); i < size; i++) {
                View tabView = tabViews.get(i);
                if (tabView == v) {
                    viewPager.setCurrentItem(i, false);
                }
            }
        } else if (id == R.id.top_left_text || id == R.id.top_left_back_arrow) {
            // In mode 2 leaving returns status "1" to the caller. Other modes just finish.
            if (bizType == 2) {
                finishWithResult();
            } else {
                finish();
            }
        } else if (id == R.id.plan_work) {
            // Same switch as the icon label set in initViews.
            if (FeatureSwitch.isNewVisitEnabled()) {
                addVisit();
            } else {
                showPlanMenu();
            }
        } else if (id == R.id.tv_location) {
            openLocation();
        } else if (id == R.id.iv_message) {
            openMessage();
        } else if (id == R.id.head_img) {
            openHeadImage();
        } else if (id == R.id.tv_top) {
            toggleFocus();
        } else if (id == R.id.tv_bida) {
            sendDuang();
        } else if (id == R.id.extend_operate) {
            // Only modes 1 and 2 act here. The not-active label shown in mode 0 does nothing when
            // clicked.
            if (bizType == 1) {
                reinvite();
            } else if (bizType == 2) {
                confirmRecovery();
            }
        }
    }

    /**
     * The status "1" set here is the value that buildStatusJson wraps for the caller.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("status", "1");
        setResult(RESULT_OK, intent);
        finish();
    }

    public void reinvite() {
        // Request code 101. onActivityResult passes an OK result from that screen on to this
        // activity's caller and finishes.
        ContactReinviteActivity.start(this, employee, 101);
    }

    public void openLocation() {
        // Opens the trajectory screen for the employee's code.
        EmpTrajDetailActivity.start(this, employee.getEmpCode());
    }

    public void showPlanMenu() {
        // The menu is created once. Its items are rebuilt from buildExecutors on every show.
        if (popupMenu == null) {
            popupMenu = new PopMenu(this, false);
        }
        popupMenu.setHeader(null);
        // The cast holds because buildExecutors builds an ArrayList.
        popupMenu.setMenuItems((ArrayList<MenuItem>) buildExecutors());
        popupMenu.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        VdsAgent.showAtLocation(popupMenu, mPlanWorkIcon, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    public void addVisit() {
        Intent intent = new Intent();
        intent.setClass(this, AddVisitActivity.class);
        // Opens the new-visit screen with the contact as the single executor, under request code
        // 10005.
        intent.putExtra("type", 1);
        intent.putExtra("titleName", StringResources.getString(R.string.xinzengbaifang));
        intent.putExtra("execs", (ArrayList<MenuItem>) buildExecutors());
        this.startActivityForResult(intent, 10005);
    }

    public void openMessage() {
        // Opens a chat using the employee's IM login id.
        ChatNavigator.openChat(this, employee.getImLoginId());
    }

    public void openHeadImage() {
        // The avatar viewer gets the raw head URL plus the fallback avatar resource.
        String avatarUrl = employee.getHeadUrl();
        Intent intent = new Intent(this, ImageActivity.class);
        intent.putExtra("img_url", avatarUrl);
        intent.putExtra("default_img", defaultAvatar);
        startActivity(intent);
    }

    public void toggleFocus() {
        ContactActionState state = new ContactActionState();
        // A follow state of 1 means followed, so the click unfollows with a short toast. Any other
        // value follows and shows the tip dialog.
        if (1 == employee.getFollowState()) {
            ToastTools.showShortToastFromApplication(this, StringResources.getString(R.string.yiquxiaoguanzhu));
            employee.setFollowState(0);
            topText.setSelected(false);
            state.setDeleteFavorite();
        } else {
            showTipDialog(StringResources.getString(R.string.tebieguanzhu), StringResources.getString(R.string.tebieguanzhudetongshi_kezai), R.drawable.customer_popup_focus);
            employee.setFollowState(1);
            topText.setSelected(true);
            state.setAddFavorite();
        }
        // The change is saved locally first, then sent to the server, and then broadcast as a
        // ContactActionState event.
        ContactManager.checkUserChanged().saveEmployee(employee);
        ContactManager.checkUserChanged().setConcernRemote(this, employee);
        EventBus.getDefault().post(state);
    }

    public void sendDuang() {
        ArrayList<String> codes = new ArrayList<>();

        // Looks up the employee again by id type and id. If none is found, the send screen opens
        // with an empty code list.
        Employee employee = ContactManager.checkUserChanged().getEmployee(this.contactIdType, this.contactId);
        if (null != employee) {
            codes.add(employee.getEmpCode());
        }

        DuangSendActivity.startWithCodes(this, codes);
    }

    public List<MenuItem> buildExecutors() {
        List<MenuItem> executors = new ArrayList<>();
        MenuItem mi = new MenuItem();
        // Always returns exactly one item. If the lookup fails, the item has no name or code.
        Employee employee = ContactManager.checkUserChanged().getEmployee(contactIdType, contactId);
        if (employee != null) {
            mi.setName(employee.getName());
            mi.setCode(employee.getEmpCode());
        }
        executors.add(mi);
        return executors;
    }

    private void refreshFragment() {
        // Fails if there are no pages yet or page 0 is not a ContactInfoFragment. Any exception is
        // logged as a warning and the screen carries on.
        try {
            ((ContactInfoFragment) fragments.get(0)).refresh();
        } catch (Exception e) {
            Logger.warn("ContactInfoActivity", Log.getStackTraceString(e));
        }
    }

    @OnClick(R.id.tv_title_right_text)
    public void handleEditUserInfo(View view) {
        if (ServerStateManager.getInstance().isAvailable("M_CHAT_CONTACT")) {//通讯录编辑不可用
            new ServerStateDialog(this).show();
        } else {
            // Re-reads the employee from ContactManager by id. If nothing is found, nothing
            // happens.
            Employee employee = ContactManager.checkUserChanged().getEmployee(this.contactIdType, this.contactId);
            if (null == employee) {
                return;
            }
            // Same precedence as updateRightText, so the action matches the label: edit opens the
            // edit page for a non-empty code, otherwise remove asks for confirmation.
            if (canEdit()) {
                String code = employee.getEmpCode();
                if (!TextUtils.isEmpty(code)) {
                    PluginLauncher.launch(this, ApiUrls.buildEditEmployeeUrl(code));
                }
            } else if (canRemove()) {
                confirmDelete();
            }
        }
    }

    private void confirmDelete() {
        // On confirm, re-reads the employee by id and asks the presenter to delete it by IM login
        // id and account. Cancel does nothing.
        showTwoButtonDialog(StringResources.getString(R.string.quedingshanchugaiyuangong), StringResources.getString(R.string.quxiao), null, StringResources.getString(R.string.queding), new BaseDialogFragment.DialogClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Employee employee = ContactManager.checkUserChanged().getEmployee(contactIdType, contactId);
                if (employee != null) {
                    imPresenter.deleteUser(employee.getImLoginId(), employee.getAccount());
                }
            }
        });
    }

    private void confirmRecovery() {
        // On confirm, asks the presenter to recover the bound employee by code.
        showTwoButtonDialog(StringResources.getString(R.string.quedinghuifugaiyuangong), StringResources.getString(R.string.quxiao), null, StringResources.getString(R.string.huifu1), new BaseDialogFragment.DialogClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (ContactInfoActivity.this.employee != null) {
                    imPresenter.recoverUser(ContactInfoActivity.this.employee.getEmpCode());
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Returning from the new-visit screen with result code 1005 refreshes the schedule page.
        // The update time defaults to 0 when no data comes back.
        if (requestCode == 10005 && resultCode == 1005) {
            long updateTime = 0;
            if (data != null) {
                updateTime = data.getLongExtra("updateTime", 0);
            }
            if (scheduleFragment != null) {
                scheduleFragment.refreshAfterUpdate(updateTime);
            }
        } else if (requestCode == 101 && resultCode == RESULT_OK && data != null) {
            setResult(RESULT_OK, data);
            finish();
        }
    }

    @Override
    public void onMemberPicked(Employee employee) {
        // The order matters: imEnabled must be set before bindEmployee, because shouldShowMenu
        // reads it through refreshMenuVisibility.
        this.employee = employee;
        imEnabled = isImAvailable(this.employee);
        dismissProgressDialog();
        bindEmployee();
        refreshFragment();
    }

    @Override
    public void onSelectionCleared() {
        // Shows the delete-success toast and closes the screen.
        ToastTools.showShortToast(this, StringResources.getString(R.string.shanchuchenggong));
        finish();
    }

    @Override
    public void showLoading() {
        // Despite its name, this handles a successful recovery: it marks the employee recovered,
        // shows the success toast, hides the action button and shows the bottom and phone areas
        // again.
        if (employee != null) {
            employee.markRecovered();
        }
        String recoverySuccess = getString(R.string.recovery_employee_success_tip);
        Toast toast = Toast.makeText(getApplicationContext(), recoverySuccess, Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
        if (extendOperateButton != null) {
            extendOperateButton.setVisibility(View.GONE);
        }
        if (bottomContainer != null) {
            bottomContainer.setVisibility(View.VISIBLE);
        }
        if (phoneLayout != null) {
            phoneLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideLoading() {
        // Despite its name, this shows the recovery-failure toast and changes no views.
        String recoveryFail = getString(R.string.recovery_employee_fail_tip);
        Toast toast = Toast.makeText(getApplicationContext(), recoveryFail, Toast.LENGTH_SHORT);
        VdsAgent.showToast(toast);
    }

    @Override
    public void onRequestStart() {
        // Shows a progress dialog while a presenter request runs; onFinish dismisses it.
        showProgressDialog();
    }

    @Override
    public void onFinish() {
        dismissProgressDialog();
    }

    private void showTipDialog(String tip1, String tip2, int resId) {
        // A second call while the dialog is still showing is ignored.
        if (loadingDialog != null && loadingDialog.isShowing()) return;

        if (loadingDialog == null) {
            loadingDialog = new Dialog(ContactInfoActivity.this, R.style.DialogNoTitle);
        }
        // The content view is inflated again on each call, so the icon and both texts are taken
        // from the current arguments.
        View view = LayoutInflater.from(ContactInfoActivity.this).inflate(R.layout.export_tip_dialog, null);
        ImageView ivLoading = (ImageView) view.findViewById(R.id.iv_loading);
        ivLoading.setImageResource(resId);
        TextView tvTip1 = (TextView) view.findViewById(R.id.tv_tip1);
        tvTip1.setText(tip1);
        TextView tvTip2 = (TextView) view.findViewById(R.id.tv_message);
        tvTip2.setText(tip2);
        TextView cancel = (TextView) view.findViewById(R.id.tv_close);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                loadingDialog.dismiss();
            }
        });
        loadingDialog.setContentView(view);
        VdsAgent.showDialog(loadingDialog);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears any message dialogs still open after the base class has torn down.
        dismissMessageDialogs();
    }
}
