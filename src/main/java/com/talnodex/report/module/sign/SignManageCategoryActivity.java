/*
 * Lists the employees for one of today's attendance statuses and lets the user switch status from
 * a pop-up menu opened from the title. The status list comes in through the static
 * setTodayStatusList before launch, and the starting index comes from the "selectIndex" intent
 * extra; onCreate quits when the list is missing. initData passes the list and index to
 * SignManageCategoryFragment, which draws it. A title tap builds one menu row per status. Picking
 * a row reaches onSelectionChangedWithName, which finds the matching index, retitles the page and
 * refreshes the fragment. popMenuType records which menu is open, so a second title tap closes it,
 * and the mask view closes it as well.
 */
package com.talnodex.report.module.sign;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.report.module.sign.entity.TodayStatusBean;
import com.talnodex.widget.popMenu.PopMenuFragment;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.popMenu.listener.SelectionListener;

import java.util.ArrayList;
import java.util.List;

public class SignManageCategoryActivity extends UserTrackActivity implements View.OnClickListener, SelectionListener {
    private TextView backButton;
    private View maskView;
    private TextView titleText;
    private RelativeLayout titleContainer;
    private ImageView moreIcon;

    private SignManageCategoryFragment categoryFragment;
    /**
     * Holds the same reference as todayStatusList, copied in initData; every other method reads
     * this field.
     */
    private ArrayList<TodayStatusBean> statusList;
    /**
     * Static hand-off: setTodayStatusList must be called before this activity starts. onCreate
     * closes the page when the list is unset. Every instance shares this
     * one reference.
     */
    private static ArrayList<TodayStatusBean> todayStatusList;
    private int selectIndex;//点击列表中的选项进入页面其到哪个fragment要加载数据


    /**
     * Non-null only while the menu is shown; hidePopMenu sets it back to null.
     */
    private PopMenuFragment popMenuFragment;
    private FragmentTransaction transaction;
    private int popMenuType;//标识展示哪一个弹出菜单(在标题部分的条件选择标识为1)

    /**
     * Stores the reference without copying it. Passing null makes the next launch finish at once.
     */
    public static void setTodayStatusList(ArrayList<TodayStatusBean> todayStatusList) {
        SignManageCategoryActivity.todayStatusList = todayStatusList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signcategory_employeestatus);
        // The early return keeps initData from reading a null list; in that case the views are not
        // set up either.
        if (todayStatusList == null) {
            finish();
            return;
        }
        initViews();
        initData();

    }

    private void initData() {
        statusList = todayStatusList;
        // Defaults to 0 when the extra is absent. It must be a valid index into statusList, or the
        // get calls below throw.
        selectIndex = getIntent().getIntExtra("selectIndex", 0);

        // The title is the name, a separator, the employee count and the unit string. For example,
        // a status "Late" with 3 employees gives "Late | 3" followed by the unit text.
        titleText.setText(statusList.get(selectIndex).getStatusName() + " | " +
                statusList.get(selectIndex).getEmployees().size() + StringResources.getString(R.string.ren));

        // After recreation the fragment manager may already hold the fragment. In that case the
        // existing fragment is reused and given fresh data, so no second copy is added.
        categoryFragment = (SignManageCategoryFragment) getSupportFragmentManager().findFragmentById(R.id.employee_fragment);
        if (categoryFragment == null) {
            categoryFragment = new SignManageCategoryFragment();
            categoryFragment.setData(statusList, selectIndex);
            getSupportFragmentManager().beginTransaction().add(R.id.employee_fragment, categoryFragment).commit();
        } else {
            categoryFragment.setData(statusList, selectIndex);
        }


    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.top_left_imgBtn);
        backButton.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.categorydetail_title);
        titleContainer = (RelativeLayout) findViewById(R.id.categorydetail_titlecontainer);
        titleContainer.setOnClickListener(this);
        maskView = findViewById(R.id.sift_zhezhao);
        maskView.setOnClickListener(this);
        moreIcon = (ImageView) findViewById(R.id.categorydetail_titlemore);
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
            if (statusList != null && statusList.size() > 0) {
                // Each row uses the same "name | count unit" text as the title;
                // onSelectionChangedWithName later matches against this text.
                ArrayList<MenuItem> datas = new ArrayList<>();
                ArrayList<Integer> selectIndexList = new ArrayList<>(1);
                int tmp = 0;
                for (TodayStatusBean statusBean : statusList) {
                    datas.add(new MenuItem(false,
                            statusBean.getStatusName() + " | " +
                                    statusBean.getEmployees().size() + StringResources.getString(R.string.ren), null));
                    // Marks the first row whose name equals the current status; the size check
                    // keeps only that first row when names repeat. For example, with names A, B, B
                    // and selectIndex 2, the list gets index 1.
                    if (statusList.get(selectIndex).getStatusName().equals(statusBean.getStatusName()) && selectIndexList.size() <= 0) {
                        selectIndexList.add(tmp);
                    }
                    tmp += 1;
                }
                // The arrow icon turns up while the menu is open; hidePopMenu turns it back down.
                moreIcon.setImageDrawable(getResources().getDrawable(R.drawable.figures_customer_up));
                // Passes mode 1, no child counts, tag "category" and menu type 1. If type 1 is
                // already open, this call closes the menu instead.
                showPopMenu(datas, 1, null, "category", selectIndexList, 1);
            }
        } else if (id == R.id.sift_zhezhao) {
            hidePopMenu();
        }
    }

    protected void closePage() {
        this.finish();
    }

    /**
     * 展示弹出菜单，与当前展示的菜单类型相同时则收起
     */
    protected void showPopMenu(ArrayList<MenuItem> menuDatas, int mode, SparseArray<Integer> childrenCountArray, String tag, ArrayList<Integer> selectIndexList, int popMenuType) {
        // A request for the type that is already open works as a toggle: the menu is hidden and
        // nothing new is shown. popMenuType 0 means no menu is open.
        if (this.popMenuType == popMenuType) {
            hidePopMenu();
        } else {
            this.popMenuType = popMenuType;
            // Each show builds a fresh transaction. commitAllowingStateLoss lets the commit go
            // through even after the activity state has been saved.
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
                // The old fragment is removed and the new one replaces whatever is in the
                // popFragment container, so only one menu fragment stays attached.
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
     * Returns true only if a menu was open. It also resets the arrow icon, the mask, the shared
     * PopMenuFragment state through reset, and popMenuType to 0, so the next showPopMenu opens a
     * menu instead of toggling one off.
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
        // The menu closes first, which also clears popMenuType.
        hidePopMenu();
        Logger.log("SignManageCategoryActivity---getValue", data.get(0) + "-----------------" + tag + "-------" + position);
        // Only position 1 changes the status; any other value is only logged.
        if (position == 1) {
            // The first element of data is taken as the chosen row's text.
            String selectStatusStr = (String) data.get(0);
            //切换条件后更新筛选的选项
            int statuSize = statusList.size();
            for (int i = 0; i < statuSize; i++) {
                // Matching is by the status name plus " | " at the start of the menu text, and the
                // first status in list order wins. For example, "Late | 3" selects a status named
                // "Late". If nothing matches, selectIndex keeps its old value.
                if (selectStatusStr.startsWith(statusList.get(i).getStatusName() + " | ")) {
                    selectIndex = i;
                    break;
                }
            }
            TodayStatusBean todayStatusBean = statusList.get(selectIndex);
            if ("4".equals(todayStatusBean.getType())) {
            } else if ("1".equals(todayStatusBean.getType())) {
            } else if ("0".equals(todayStatusBean.getType())) {
            } else if ("5".equals(todayStatusBean.getType())) {
            } else if ("6".equals(todayStatusBean.getType())) {
            }
            // The title shows the chosen row text as given, and that text already includes the
            // count.
            titleText.setText(selectStatusStr);
            categoryFragment.setData(statusList, selectIndex);//将更新后的状态集合布置给切换的fragment
            // setData only stores the new list and index; refreshData pushes them to the adapter.
            categoryFragment.refreshData();
        }

    }


    @Override
    public void onSelectionChanged(List<Integer> selects, int position) {
        // Only logs. selects must be non-empty, or get(0) throws.
        Logger.log("SignManageCategoryActivity---getSelects1", String.valueOf(selects.get(0)) + "------------------------" + position);
    }

}
