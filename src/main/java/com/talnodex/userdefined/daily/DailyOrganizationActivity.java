/*
 * Shows daily-log records for one organization, chosen from a tree of org nodes. The presenter's
 * tab list (message 53) builds one tab per schedule template. onTabsLoaded then sets today's date,
 * the default org code and the first tab, and loadRecords fetches records. searchOrgCode,
 * selectedTime and selectedTab are shared by tab clicks, date picks and tree selections, and each
 * of these calls loadRecords with the current three values. The employee list that comes back
 * (message 30) marks selected employees in the tree fragment. Back presses go to that fragment
 * first, and it may consume them.
 */
package com.talnodex.userdefined.daily;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.AuthorityUtils;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.treesift.data.TreeSiftData;
import com.talnodex.treesift.ui.OrgSingleSelectTreeSiftFragment;
import com.talnodex.userdefined.daily.entity.DailyEmployeeItem;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DailyOrganizationActivity extends UserTrackActivity implements View.OnClickListener, OnOrgSelectedListener {
    /**
     * Org code sent with every fetch. It starts empty. It is replaced by getDefaultOrgCode once
     * tabs load, by tree selections, and by loadRecords when the user's only scope covers the
     * whole enterprise.
     */
    private String searchOrgCode = "";
    private TextView titleView;
    private TextView closeView;
    private TabLayout tabLayout;
    private OrgSingleSelectTreeSiftFragment orgTreeFragment;
    /**
     * Epoch millis of the day shown. It is set to now when tabs load, and by the date picker.
     */
    private long selectedTime;
    /**
     * Stays null until a non-empty tab list arrives, and loadRecords skips the fetch while it is
     * null.
     */
    private ScheduleTemplate selectedTab;
    private DailyPresenter presenter;
    private DatePickerDialog datePickerDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_organization);
        initViews();
    }

    private void initViews() {
        // The presenter is given uiHandler, and its replies are handled by the message codes in
        // handleMessage.
        presenter = new DailyPresenter(uiHandler);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        ImageView currentTimeView = (ImageView) findViewById(R.id.top_right_text);
        titleView = (TextView) findViewById(R.id.top_activity_name);
        closeView = (TextView) findViewById(R.id.tv_close);
        closeView.setOnClickListener(this);
        currentTimeView.setImageResource(R.drawable.nav_schedule2_normal);
        currentTimeView.setOnClickListener(this);
        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        // The tab list is delivered back as message 53. That message builds the tabs and starts
        // the first record load.
        presenter.loadTabs();

        // The tree starts with no employees marked; marks are applied later through
        // selectEmployees.
        showOrgTree(new ArrayList<String>());
    }

    /**
     * Called only from addTabs with a non-empty list, and before its first loadRecords, because
     * that call reads all three fields set here.
     */
    private void onTabsLoaded(List<ScheduleTemplate> tabs) {
        selectedTime = System.currentTimeMillis();
        updateTitle();
        searchOrgCode = getDefaultOrgCode();
        if (!tabs.isEmpty()) {
            selectedTab = tabs.get(0);
        }
    }

    /**
     * Does nothing until the tree fragment exists. The select flag is passed on as the fragment's
     * go-to-root flag.
     */
    private void updateOrgTree(List<String> empCodes, boolean select, boolean visibleUserName) {
        if (orgTreeFragment != null) {
            TreeSiftData treeSiftData = new TreeSiftData(empCodes, visibleUserName);
            orgTreeFragment.setTreeSiftData(treeSiftData);

            orgTreeFragment.setGotoRoot(select);
        }
    }

    private void showOrgTree(List<String> selectEmps) {
        // Looks the fragment up by tag first, so an instance the fragment manager already holds is
        // reused instead of a second copy being added.
        orgTreeFragment = (OrgSingleSelectTreeSiftFragment) getSupportFragmentManager().findFragmentByTag("DailyOrganizationActivity");
        if (orgTreeFragment == null) {
            List<DataScope> dataScopes = AuthorityManager.getInstance().getFunctionScopes("F_JOURNEL");
            List<DataScope> subDataScopes = new ArrayList<>();
            subDataScopes.addAll(dataScopes);

            // The tree is rooted at the enterprise code when the user has no F_JOURNEL scopes, and
            // otherwise at the common parent department of those scopes.
            String dept = CollectionUtils.isEmpty(subDataScopes) ? UserInfo.getUserInfo().getEntCode() : AuthorityUtils.getCommonParentDept(subDataScopes);
            orgTreeFragment = OrgSingleSelectTreeSiftFragment.newInstance(dept, subDataScopes);
            TreeSiftData treeDate = new TreeSiftData(selectEmps, false);
            orgTreeFragment.setTreeSiftData(treeDate);
            orgTreeFragment.setOnOrgSelectedListener(this);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.fragment_container, orgTreeFragment, "DailyOrganizationActivity");
            // commitAllowingStateLoss does not throw if the activity state was already saved; the
            // transaction can then be lost on restore.
            fragmentTransaction.commitAllowingStateLoss();
        } else {
            TreeSiftData treeDate = new TreeSiftData(selectEmps, false);
            orgTreeFragment.setTreeSiftData(treeDate);
            orgTreeFragment.setOnOrgSelectedListener(this);
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.replace(R.id.fragment_container, orgTreeFragment, "DailyOrganizationActivity");
            fragmentTransaction.commitAllowingStateLoss();
        }
    }

    /**
     * Writes a private int field of TabLayout through reflection. Any failure, such as the field
     * not existing, is only printed, and the layout keeps its default.
     */
    private void setTabLayoutField(TabLayout tabLayout, String srcFieldName, int maxWidth) {
        try {
            Field field = TabLayout.class.getDeclaredField(srcFieldName);
            field.setAccessible(true);
            field.setInt(tabLayout, maxWidth);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int vId = v.getId();
        // The top-left button closes the screen only if the tree did not use the press to move
        // back inside itself.
        if (v.getId() == R.id.top_left_text) {
            if (!isOrgTreeShowing()) {
                finish();
            }
        } else if (vId == R.id.top_right_text) {
            showDatePicker(selectedTime);
        } else if (vId == R.id.tv_close) {
            finish();
        }
    }

    /**
     * Opens the picker at the day of selectedTimeMillis. Picking a day keeps the calendar's time
     * of day, so 10:30 on the 5th becomes 10:30 on the 8th when the 8th is picked. The reload
     * passes defaultOrg false, so the tree is not sent back to its root.
     */
    private void showDatePicker(final long selectedTimeMillis) {
        final Calendar calendar = Calendar.getInstance();
        final Date selectedTime = new Date(selectedTimeMillis);
        calendar.setTime(selectedTime);
        final int mYear = calendar.get(Calendar.YEAR);
        final int mMonth = calendar.get(Calendar.MONTH);
        final int mDay = calendar.get(Calendar.DAY_OF_MONTH);

        datePickerDialog = new DatePickerDialog(this, DatePickerDialog.THEME_HOLO_LIGHT, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year,
                                  int month, int day) {
                calendar.set(year, month, day);
                DailyOrganizationActivity.this.selectedTime = calendar.getTime().getTime();
                updateTitle();
                DailyOrganizationActivity.this.loadRecords(selectedTab, searchOrgCode, DailyOrganizationActivity.this.selectedTime + "", false);
                datePickerDialog.dismiss();
            }
        }, mYear, mMonth, mDay);

        // Not cancelable, so back or an outside touch cannot close it; only picking a date
        // dismisses it.
        datePickerDialog.setCancelable(false);
        VdsAgent.showDialog(datePickerDialog);
    }

    private void updateTitle() {
        // Title is the formatted date followed by the log label string.
        String title = DateUtils.formatDateTime(selectedTime);
        String label = StringResources.getString(R.string.rizhi);
        titleView.setText(title + label);
    }

    /**
     * In enterprise mode this returns the enterprise code. Otherwise it returns the user's org
     * code, except that "-1" gives an empty code when the root org is allowed.
     */
    private String getDefaultOrgCode() {
        String orgCode = "";
        if (!ApiUrls.isEntMode()) {
            String orgCode2 = UserInfo.getUserInfo().getOrgCode();
            if ("-1".equals(orgCode2) && ApiUrls.isRootOrgAllowed()) {
                orgCode = "";
            } else {
                orgCode = orgCode2;
            }
        } else {
            orgCode = UserInfo.getUserInfo().getEntCode();
        }
        return orgCode;
    }

    /**
     * First clears the employee marks in the tree, passing defaultOrg as the go-to-root flag. When
     * defaultOrg is true and the user has exactly one F_JOURNEL scope, if that scope is the whole
     * enterprise with sub-departments, the search widens to the enterprise code.
     */
    private void loadRecords(ScheduleTemplate tab, String searchOrgCode, String time, boolean defaultOrg) {
        this.updateOrgTree(new ArrayList<String>(), defaultOrg, false);
        List<DataScope> dataScopes = AuthorityManager.getInstance().getFunctionScopes("F_JOURNEL");
        if (!CollectionUtils.isEmpty(dataScopes) && dataScopes.size() == 1) {
            DataScope dateScope = dataScopes.get(0);
            String allCode = UserInfo.getUserInfo().getEntCode();
            if (TextUtils.equals(dateScope.getDeptCode(), allCode) && dateScope.isIncludeSub() && defaultOrg) {
                String orgCode = allCode;
                this.searchOrgCode = orgCode;
                // The parameter is updated as well as the field, because the fetch below reads the
                // parameter.
                searchOrgCode = orgCode;
            }
        }

        if (tab != null) {
            presenter.fetchRecords(tab.getTemplateId(), time, searchOrgCode, defaultOrg);
        }
    }

    /**
     * Keeps the empl_code of each selected item in list order, then shows them in the tree with
     * user names visible.
     */
    private void selectEmployees(List<DailyEmployeeItem> employeeItems, boolean defaultOrg) {
        List<String> codes = new ArrayList<String>();
        for (DailyEmployeeItem employeeItem : employeeItems) {
            if (employeeItem.isSelected()) {
                codes.add(employeeItem.empl_code);
            }
        }
        updateOrgTree(codes, defaultOrg, true);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 30:
                Bundle bundle = msg.getData();
                String empCode = bundle.getString("searchOrgCode");
                // Replies for an org other than the current searchOrgCode are dropped with a
                // warning. A bundle without the key gives null, which also fails the check.
                if (searchOrgCode.equals(empCode)) {
                    boolean defaultOrg = bundle.getBoolean("gotoRoot");
                    selectEmployees((List<DailyEmployeeItem>) msg.obj, defaultOrg);
                } else {
                    Logger.warn("DailyOrganizationActivity", "empCode前后不一致");
                }
                break;
            case 33:
                Toast toast = Toast.makeText(this, StringResources.getString(R.string.wangluoyichang_qingjianchawangluo1), Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                break;
            case 53:
                List<ScheduleTemplate> tabs = (List<ScheduleTemplate>) msg.obj;
                addTabs(tabs);
                break;
            default:
                break;
        }
    }

    /**
     * An empty list does nothing: no tabs and no record load. More than four tabs scroll, each at
     * least a quarter of the screen wide (a 1080 px screen gives 270). Four or fewer fill the
     * width with a 2000 px maximum.
     */
    private void addTabs(final List<ScheduleTemplate> tabs) {
        if (!tabs.isEmpty()) {
            for (ScheduleTemplate tab : tabs) {
                TabLayout.Tab tabView = tabLayout.newTab();
                tabView.setText(tab.getTemplateName());
                tabView.setTag(tab);
                tabLayout.addTab(tabView);
            }
            if (tabLayout.getTabCount() > 4) {
                int quarterWidth = DensityUtil.getScreenSize(this)[0] / 4;
                setTabLayoutField(tabLayout, "mRequestedTabMinWidth", quarterWidth);
                tabLayout.setTabMode(tabLayout.MODE_SCROLLABLE);
            } else {
                tabLayout.setTabMode(tabLayout.MODE_FIXED);
                tabLayout.setTabGravity(tabLayout.GRAVITY_FILL);
                //通过反射强制设置标签的最大宽度
                setTabLayoutField(tabLayout, "mRequestedTabMaxWidth", 2000);
            }
            tabLayout.invalidate();
            tabLayout.requestLayout();
            // Registered after the tabs are added, so the first tab's automatic selection on add
            // does not reach it; the first fetch comes from the explicit loadRecords call below.
            tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Each tab's tag holds its template, set when the tab was created.
                    selectedTab = (ScheduleTemplate) tab.getTag();
                    loadRecords(selectedTab, searchOrgCode, selectedTime + "", true);
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {
                }
            });
            onTabsLoaded(tabs);
            loadRecords(selectedTab, searchOrgCode, selectedTime + "", true);
        }

    }


    @Override
    public void onMenuItemClick(MenuItem menuItem) {
        if (menuItem.isHasChild()) {
        } else {
            String tabName = selectedTab != null ? selectedTab.getTemplateName() : "";
            String templateId = selectedTab != null ? selectedTab.getTemplateId() : "";

            if (UserInfo.getUserInfo().getUid().equals(menuItem.getUid())){
                Intent intent = new Intent();
                intent.setClass(this, DailyByEmployeeActivity.class);
                String name = menuItem.getName() + StringResources.getString(R.string.de) + tabName;
                intent.putExtra("name", name);
                intent.putExtra("templateId", templateId);
                intent.putExtra("uid", menuItem.getUid());
                intent.putExtra("type", "1");
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(this, DailyByEmployeeActivity.class);
                String name = menuItem.getName() + StringResources.getString(R.string.de) + tabName;
                intent.putExtra("name", name);
                intent.putExtra("employeeCode", menuItem.getCode());
                intent.putExtra("templateId", templateId);
                intent.putExtra("uid", menuItem.getUid());
                intent.putExtra("type", "0");
                startActivity(intent);
            }
        }
    }

    @Override
    public void onOrgSelected(String orgCode) {
        // The presenter's records are cleared before switching org. The fetch passes defaultOrg
        // false, so the tree stays where the user navigated.
        presenter.clearRecords();
        this.searchOrgCode = orgCode;
        loadRecords(selectedTab, searchOrgCode, selectedTime + "", false);
    }

    private boolean isOrgTreeShowing() {
        // True when the tree fragment consumed the back press; false when there is no fragment.
        return orgTreeFragment != null ? orgTreeFragment.handleBackPressed() : false;
    }

    @Override
    public void onBackPressed() {
        if (!isOrgTreeShowing()) {
            super.onBackPressed();
        }
    }
}
