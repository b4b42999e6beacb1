/*
 * Shows the employees for one attendance status of a department on a given day, loaded through
 * AttendListPresenter, and lets the user switch status from a pop-up menu opened from the title.
 * parseIntent reads the department, day, status list and chosen position; initFragment attaches
 * SignManageCategoryListFragment and creates the presenter; initListeners starts the load. Results
 * come back through the AttendListView callbacks: showList passes the employees to the fragment
 * and sets the empty view, while showMessage clears the list and shows a toast. Picking a new
 * status maps its label to a key and reloads. The static employees list feeds the bida button, and
 * search opens SignManageListSearchActivity with the same filters.
 */
package com.talnodex.report.module.sign;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.log.Logger;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.authority.annotation.AuthorityRulesAnd;
import com.talnodex.util.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.report.ReportDuangHelper;
import com.talnodex.report.entity.ReportEmployee;
import com.talnodex.report.module.sign.entity.CommunicateInfo;
import com.talnodex.report.module.sign.entity.EmployeeAttend;
import com.talnodex.report.module.sign.entity.EmployeeList;
import com.talnodex.report.module.sign.presenter.AttendListPresenter;
import com.talnodex.report.module.sign.view.AttendListView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.PopMenuFragment;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.popMenu.listener.SelectionListener;

import java.util.ArrayList;
import java.util.List;

public class SignManageCategoryListActivity extends BaseActivity implements View.OnClickListener, AttendListView, SelectionListener {

    private TextView backButton;
    private View maskView;
    private TextView titleText;
    private RelativeLayout titleContainer;
    private ImageView moreIcon;
    private PopMenuFragment popMenuFragment;
    private FragmentTransaction transaction;

    private SignManageCategoryListFragment listFragment;
    private List<EmployeeAttend> statusList;
    private AttendListPresenter presenter;
    private String selectedStatus;
    private String deptCode;
    private String day;
    private String attendKey;
    private ArrayList<CommunicateInfo> statusInfos;
    private int popMenuType;
    private FrameLayout noDataLayout;
    /**
     * Static and shared by every instance. setEmployees replaces it, and the bida button sends it.
     */
    public static ArrayList<ReportEmployee> employees = new ArrayList<>();

    @AuthorityRulesAnd(value = {@AuthorityRule(action = "CREATE", value = "F_BIDA"), @AuthorityRule(value = "M_BIDA")})
    private ImageView bida_iv;

    @Override
    public void initViews() {
        // initListeners uses the presenter created in initFragment, so it must run after this
        // method.
        setContentView(R.layout.activity_signcategory_employeestatus);
        backButton = (TextView) findViewById(R.id.top_left_imgBtn);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.categorydetail_title);
        titleContainer = (RelativeLayout) findViewById(R.id.categorydetail_titlecontainer);
        titleContainer.setOnClickListener(this);
        maskView = findViewById(R.id.sift_zhezhao);
        maskView.setOnClickListener(this);
        moreIcon = (ImageView) findViewById(R.id.categorydetail_titlemore);
        noDataLayout = (FrameLayout) findViewById(R.id.layout_no_data);
        bida_iv = (ImageView) findViewById(R.id.bida_iv);
        bida_iv.setVisibility(View.VISIBLE);
        bida_iv.setOnClickListener(this);
        ImageView searchButton = (ImageView) findViewById(R.id.search_iv);
        searchButton.setVisibility(View.VISIBLE);
        searchButton.setOnClickListener(this);

        // parseIntent must run first, because initFragment uses selectedStatus for the title and
        // day for the fragment argument.
        parseIntent();
        initFragment();
    }


    private void initFragment() {
        titleText.setText(selectedStatus);
        // A fragment kept by the fragment manager after recreation is reused instead of building a
        // new one.
        listFragment = (SignManageCategoryListFragment) getSupportFragmentManager().findFragmentById(R.id.employee_fragment);
        if (listFragment == null) {
            listFragment = new SignManageCategoryListFragment();
            Bundle bundle = new Bundle();
            // The day is passed as the "dataStr" argument, which the fragment hands to its
            // adapter.
            bundle.putString("dataStr", day);
            listFragment.setArguments(bundle);
        }
        // Checking isAdded keeps a reused fragment from being attached twice.
        if (!listFragment.isAdded()) {
            getSupportFragmentManager().beginTransaction().add(R.id.employee_fragment, listFragment).commitAllowingStateLoss();
        }
        presenter = new AttendListPresenter(this);

    }

    @Override
    public void initListeners() {
        // Loads with the current day, department and attendKey; the last argument is null.
        presenter.loadAttendList(day, deptCode, attendKey, null);
    }

    private void parseIntent() {
        Bundle bundle = getIntent().getExtras();
        // getExtras must be non-null, or this line throws.
        deptCode = bundle.getString("deptCode");
        day = bundle.getString("day");
        // Defaults to 0 when absent and must be a valid index into statusInfos.
        int selectedPos = bundle.getInt("selecte_pos");
        statusInfos = (ArrayList<CommunicateInfo>) bundle.getSerializable("attendStatusList");
        // With a missing or empty status list, selectedStatus and attendKey stay null.
        if (!CollectionUtils.isEmpty(statusInfos)) {
            CommunicateInfo communicateInfo = statusInfos.get(selectedPos);
            selectedStatus = communicateInfo.value;
            attendKey = communicateInfo.key;
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_imgBtn) {
            closePage();
        } else if (id == R.id.categorydetail_titlecontainer) {
            //标题部分点击展示的条件选择
            if (!CollectionUtils.isEmpty(statusInfos)) {
                ArrayList<MenuItem> datas = new ArrayList<>();
                ArrayList<Integer> selectIndexList = new ArrayList<>(1);
                int tmp = 0;
                for (CommunicateInfo statusBean : statusInfos) {
                    // Rows show the raw status value, so a chosen row can be matched exactly
                    // against statusInfos.
                    datas.add(new MenuItem(false, statusBean.value, null));
                    // Every row equal to the current label is marked, so duplicate labels mark
                    // several rows. For example, labels A, B, A with selectedStatus A give indexes
                    // 0 and 2.
                    if(selectedStatus.equals(statusBean.value)){
                        selectIndexList.add(tmp);
                    }
                    tmp += 1;
                }
                moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.figures_customer_up));
                showPopMenu(datas, 1, null, "category", selectIndexList, 1);
            }
        } else if (id == R.id.sift_zhezhao) {
            hidePopMenu();
        } else if (id == R.id.bida_iv) {
            // Sends whatever setEmployees last stored, or the empty list from the field
            // initializer.
            ReportDuangHelper.sendToDuang((Context) this, (List) employees);
        } else if (id == R.id.search_iv) {
            // Search receives the same department, day and status key as this page.
            Intent intent = new Intent(this, SignManageListSearchActivity.class);
            intent.putExtra("deptCode", deptCode);
            intent.putExtra("day", day);
            intent.putExtra("attendStatus", attendKey);
            startActivity(intent);
        }
    }

    protected void closePage() {
        this.finish();
    }

    /**
     * 展示弹出菜单，与当前展示的菜单类型相同时则收起
     */
    protected void showPopMenu(ArrayList<MenuItem> menuDatas, int mode, SparseArray<Integer> childrenCountArray, String tag, ArrayList<Integer> selectIndexList, int popMenuType) {
        // A second request for the open menu type closes it; 0 means no menu is open.
        if (this.popMenuType == popMenuType) {
            hidePopMenu();
        } else {
            this.popMenuType = popMenuType;
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.setCustomAnimations(
                    R.anim.short_menu_pop_in,
                    0);
            if (popMenuFragment == null) {
                popMenuFragment = new PopMenuFragment();
                popMenuFragment.setMenuData(menuDatas, mode, childrenCountArray, tag, popMenuType);
                if (selectIndexList == null) {
                    popMenuFragment.setSelectIndexList(null);
                } else {
                    popMenuFragment.setSelectIndexList(selectIndexList);
                }
                popMenuFragment.setSelectionListener(this);
                transaction.add(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
                maskView.setVisibility(View.VISIBLE);
            } else {
                // The replace keeps at most one menu fragment in the popFragment container.
                transaction.remove(popMenuFragment);
                popMenuFragment = new PopMenuFragment();
                popMenuFragment.setMenuData(menuDatas, mode, childrenCountArray, tag, popMenuType);
                if (selectIndexList == null) {
                    popMenuFragment.setSelectIndexList(null);
                } else {
                    popMenuFragment.setSelectIndexList(selectIndexList);
                }
                popMenuFragment.setSelectionListener(this);
                transaction.replace(R.id.popFragment, popMenuFragment).commitAllowingStateLoss();
                maskView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true only when a menu was open. Resetting popMenuType to 0 lets the next title tap
     * open the menu again.
     */
    protected boolean hidePopMenu() {
        boolean retval = false;
        if (popMenuFragment != null) {
            transaction = getSupportFragmentManager().beginTransaction();
            transaction.remove(popMenuFragment).commitAllowingStateLoss();
            moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.figures_customer_down));
            maskView.setVisibility(View.GONE);
            PopMenuFragment.reset();
            popMenuFragment = null;
            this.popMenuType = 0;
            retval = true;
        }
        return retval;
    }

    @Override
    public void onSelectionChangedWithName(List data, String tag, int position) {
        hidePopMenu();
        Logger.log("SignManageCategoryActivity---getValue", data.get(0) + "-----------------" + tag + "-------" + position);
        // Only position 1 changes the status; any other value is only logged.
        if (position == 1) {
            selectedStatus = (String) data.get(0);
            titleText.setText(selectedStatus);
            // The label is matched exactly and the first match wins. With no match, attendKey
            // keeps its previous value.
            for(CommunicateInfo statusBean : statusInfos){
                if(selectedStatus.equals(statusBean.value)){
                    attendKey = statusBean.key;
                    break;
                }
            }
            // initListeners is reused here to reload with the new key.
            initListeners();
        }

    }


    /**
     * Selections that carry only indexes are ignored here.
     */
    @Override
    public void onSelectionChanged(List<Integer> selects, int position) {
    }

    @Override
    public void showList(EmployeeList employeeList) {
        // The returned list reference is kept and handed to the fragment, so both hold the same
        // object.
        statusList = employeeList.getEmployeeList();
        updateNoDataVisibility(statusList);
        refreshFragment();
    }

    private void refreshFragment() {
        listFragment.setStatusList(statusList);
        listFragment.notifyDataChanged();
    }

    @Override
    public void showMessage(String message) {
        // clearList empties the list in place. Because the fragment holds the same object, the
        // activity's statusList is emptied too.
        listFragment.clearList();
        updateNoDataVisibility(null);
        ToastUtils.show(this, message);
    }

    private void updateNoDataVisibility(List<EmployeeAttend> eas) {
        // A null or empty list shows the no-data layout.
        if (CollectionUtils.isEmpty(eas)) {
            noDataLayout.setVisibility(View.VISIBLE);
        } else {
            noDataLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Replaces the static list for every instance; it must be set before the bida button is used.
     */
    public static void setEmployees(ArrayList<ReportEmployee> employees) {
        SignManageCategoryListActivity.employees = employees;
    }

    @Override
    public void showLoading() {
        // The presenter's loading callbacks map onto the base activity's progress dialog.
        showProgressDialog();
    }

    @Override
    public void hideLoading() {
        dismissProgressDialog();
    }
}
