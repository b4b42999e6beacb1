/*
 * Shows a department's employees on three pager pages, grouped either by location status (mode 1)
 * or by geofence status (mode 2). onCreate reads the mode, creates the matching presenter and
 * model, and builds or re-finds the three page fragments. It then submits loadTask, which waits on
 * syncLatch until every map page has called onMapReady before the presenter loads. The presenter
 * reports back through the EmpMapView methods: counts enable the sheet tabs, result lists fill the
 * pages, markers go to the page named by sheet id 100, 101 or 102, and the search and info bars
 * switch visibility.
 */
package com.talnodex.report.empmap;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.LocationDao;
import com.talnodex.map.entity.MapMarkerItem;
import com.talnodex.mgm.R;
import com.talnodex.report.api.EmployeeFenceApi;
import com.talnodex.report.api.location.EmployeeTrajectoryApi;
import com.talnodex.report.entity.ReportAttendRecord;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.IndexViewPager;
import com.talnodex.widget.dialogfragment.CustomDialogFragment;
import com.talnodex.widget.dialogfragment.helper.CallDialogs;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class EmpMapActivity extends UserTrackActivity implements
        EmpMapFragment.OnFragmentInteractionListener, EmpMapView {

    private static final String PARAM_DEPT_CODE = "PARAM_DEPT_CODE";

    private static final String PARAM_TYPE = "PARAM_TYPE";
    private static final String PARAM_SHEET = "PARAM_SHEET";

    /**
     * Overload choice is made at compile time: a caller whose static type is FragmentActivity gets
     * mode 1, and the same object passed as a plain Activity gets mode 2.
     */
    public static void start(FragmentActivity context, String timeDeptCode, int sheet) {
        Intent intent = new Intent(context, EmpMapActivity.class);
        intent.putExtra(PARAM_DEPT_CODE, timeDeptCode);
        intent.putExtra(PARAM_TYPE, 1);
        intent.putExtra(PARAM_SHEET, sheet);
        context.startActivity(intent);
    }

    public static void start(Activity context, String timeDeptCode, int sheet) {
        Intent intent = new Intent(context, EmpMapActivity.class);
        intent.putExtra(PARAM_DEPT_CODE, timeDeptCode);
        intent.putExtra(PARAM_TYPE, 2);
        intent.putExtra(PARAM_SHEET, sheet);
        context.startActivity(intent);
    }

    @BindView(R.id.label)
    TextView label;

    @BindView(R.id.viewpager)
    IndexViewPager viewPager;
    @BindView(R.id.ll_sheet1)
    LinearLayout llSheet1;
    @BindView(R.id.tv_sheet1)
    TextView tvSheet1;
    @BindView(R.id.tv_sheet1_text)
    TextView tvSheet1Text;
    @BindView(R.id.ll_sheet2)
    LinearLayout llSheet2;
    @BindView(R.id.tv_sheet2)
    TextView tvSheet2;
    @BindView(R.id.tv_sheet2_text)
    TextView tvSheet2Text;
    @BindView(R.id.ll_sheet3)
    LinearLayout llSheet3;
    @BindView(R.id.tv_sheet3_text)
    TextView tvSheet3Text;
    @BindView(R.id.tv_sheet3)
    TextView tvSheet3;

    @BindView(R.id.info)
    LinearLayout info;

    @BindView(R.id.tv_search)
    TextView etSearch;

    private CustomDialogFragment loadingDialog;

    @BindView(R.id.bar_search)
    LinearLayout searchBar;
    @BindView(R.id.btn_clear_search)
    ImageButton btnSearch;

    /**
     * Initial sheet id from the intent, 100 when absent; it is passed to the presenter and not
     * read again in this class.
     */
    private int sheet;

    /**
     * Counted down by onMapReady; initMode sizes it to the number of EmpMapFragment pages in the
     * mode.
     */
    private CountDownLatch syncLatch;

    private FragmentManager fragmentManager;
    private EmpPagerAdapter pagerAdapter;

    private EmpMapFragment fragmentSheet1;
    private EmpMapFragment fragmentSheet2;
    private EmpBaseFragment fragmentSheet3;
    /**
     * Set by the first non-zero showTotal and never cleared here; until then page changes leave
     * the info bar alone.
     */
    private boolean hasResult;
    private List<EmpBaseFragment> fragments;
    private BaseEmpMapPresenter presenter;

    //1：员工定位；2：电子围栏
    private int mode;

    /**
     * Runs on a pool thread. The pool thread blocks until every map page has called onMapReady,
     * and loadData is then posted back to the UI thread. An interrupt is only printed.
     */
    private Runnable loadTask = new Runnable() {
        @Override
        public void run() {
            try {
                syncLatch.await();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    presenter.loadData(getDeptCode());
                }
            });
        }
    };

    /**
     * Falls back to the org code from UserInfo when the intent carries no PARAM_DEPT_CODE.
     */
    private String getDeptCode() {
        String deptCode = getIntent().getStringExtra(PARAM_DEPT_CODE);
        if (deptCode == null) {
            deptCode = UserInfo.getUserInfo().getOrgCode();
            return deptCode;
        }
        return deptCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Views are bound, and initMode has created the presenter, latch and adapter, before
        // super.onCreate runs, so they already exist during the superclass's onCreate.
        setContentView(R.layout.activity_emp_location);
        ButterKnife.bind(this);
        initMode();
        super.onCreate(savedInstanceState);

        // Fragments are added to the adapter's list before setAdapter, so the pager sees a count
        // of three when it is attached.
        initFragments();

        viewPager.setAdapter(pagerAdapter);
        // A limit of 2 with three pages keeps every page attached, so each map page can report
        // ready and showResults can reach all three.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setScanScroll(false);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // The info bar belongs to one page per mode: page 1 in mode 1 and page 2 in mode
                // 2, both titled emp_location_offline. Leaving that page hides the bar; entering
                // it shows the bar unless the search bar is up. Both happen only after a result
                // has arrived.
                if (mode == 1) {
                    if (position == 0 || position == 2) {
                        if (hasResult) {
                            info.setVisibility(View.GONE);
                        }
                    } else {
                        if (hasResult && searchBar.getVisibility() != View.VISIBLE) {
                            info.setVisibility(View.VISIBLE);
                        }
                    }
                } else if (mode == 2) {
                    if (position == 0 || position == 1) {
                        if (hasResult) {
                            info.setVisibility(View.GONE);
                        }
                    } else {
                        if (hasResult && searchBar.getVisibility() != View.VISIBLE) {
                            info.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        initSheetTitles();
        // loadTask blocks on syncLatch, so it runs on a cached pool thread rather than the UI
        // thread.
        ThreadPools.getCachedPool().submit(loadTask);
    }

    /**
     * This order fixes the page positions, sheet 1 at 0, sheet 2 at 1 and sheet 3 at 2, and
     * selectSheet, getFragmentBySheet and the restore tags all depend on it.
     */
    private void initFragments() {
        initSheet1Fragment();
        initSheet2Fragment();
        initSheet3Fragment();

        fragments.add(fragmentSheet1);
        fragments.add(fragmentSheet2);
        fragments.add(fragmentSheet3);
    }

    private void initMode() {
        // Missing extras default to mode 1 and sheet 100. Mode 1 pairs EmpMapPresenter with
        // EmpSheetModel and the trajectory API, with two map pages and a latch of 2. Any other
        // mode value pairs EmpMapPresenterImpl with EmpMapModel and the fence API, with three map
        // pages and a latch of 3.
        mode = getIntent().getIntExtra(PARAM_TYPE, 1);
        sheet = getIntent().getIntExtra(PARAM_SHEET, 100);
        LocationDao locationDao = new LocationDao();
        if (mode == 1) {
            presenter = new EmpMapPresenter(this,
                    new EmpSheetModel(this,
                            new EmployeeTrajectoryApi(),
                            locationDao), sheet);
            syncLatch = new CountDownLatch(2);
        } else {
            presenter = new EmpMapPresenterImpl(this,
                    new EmpMapModel(this,
                            new EmployeeFenceApi(),
                            locationDao), sheet);
            syncLatch = new CountDownLatch(3);
        }

        // The list starts empty and is filled later by initFragments; the adapter keeps the same
        // list reference, so it sees the additions.
        fragmentManager = getSupportFragmentManager();
        fragments = new ArrayList<>();
        pagerAdapter = new EmpPagerAdapter(fragmentManager, fragments);
    }

    private void initSheetTitles() {
        // The tabs and the clear-search button stay unclickable until showCounts delivers the
        // first counts.
        setSheetsClickable(false);
        if (mode == 1) {
            tvSheet1Text.setText(R.string.emp_location_online);
            tvSheet2Text.setText(R.string.emp_location_offline);
            tvSheet3Text.setText(R.string.emp_location_nowork);
        } else {
            tvSheet1Text.setText(R.string.emp_location_in_fence);
            tvSheet2Text.setText(R.string.emp_location_out_fence);
            tvSheet3Text.setText(R.string.emp_location_offline);
        }
    }

    @OnClick({
            R.id.top_left_text,
            R.id.top_right_text,
            R.id.ll_sheet1,
            R.id.ll_sheet2,
            R.id.ll_sheet3,
            R.id.btn_clear_search,
    })
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.top_left_text) {  // 返回
            finish();

        } else if (i == R.id.top_right_text) {  // 选择
            // Request code 101 is the one onActivityResult checks before passing the picker's
            // result on as the keyword.
            DataPickerLauncher.startPicker(this, 101,
                    DataPickerBuilder.newBuilder()
                            .setTitle(StringResources.getString(R.string.sousuoyuangong))
                            .setCodes(presenter.getTitle()) //传入部门code
                            .setType("2")
                            .setTypeMode("1")
                            .setHasSelf(false)
                            .setMultiple(true)
                            .setDeleteNeedChecked(false)
                            .setPickerStyle(0)
                            .setBizCode(1)
                            .build()
            );

        } else if (i == R.id.ll_sheet1
                    || i == R.id.ll_sheet2
                    || i == R.id.ll_sheet3) { // 选择Sheet
            selectSheet(v.getId());

        } else if (i == R.id.btn_clear_search) {  // 清除搜索
            // Clearing hands null to the presenter as the keyword; the picker path hands over the
            // ORG_TREE_SIFT_PARAMS_RESULT string instead.
            presenter.onKeywordChanged(null);

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result for request 101 with RESULT_OK and non-null data is used, so cancelling
        // the picker keeps the current keyword.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK && data != null) {
            String params = data.getStringExtra("ORG_TREE_SIFT_PARAMS_RESULT");
            presenter.onKeywordChanged(params);
        }
    }

    private void selectSheet(@IdRes int sheetId) {
        // All three tabs are deselected first so exactly one ends up selected; an id matching none
        // leaves all deselected and the page unchanged.
        llSheet1.setSelected(false);
        llSheet2.setSelected(false);
        llSheet3.setSelected(false);
        if (sheetId == R.id.ll_sheet1) {
            llSheet1.setSelected(true);
            viewPager.setCurrentItem(0, true);
        } else if (sheetId == R.id.ll_sheet2) {
            llSheet2.setSelected(true);
            viewPager.setCurrentItem(1, true);
        } else if (sheetId == R.id.ll_sheet3) {
            llSheet3.setSelected(true);
            viewPager.setCurrentItem(2, true);
        }
    }

    private void initSheet3Fragment() {
        if (fragmentSheet3 == null) {
            //重新绑定fragment
            fragmentSheet3 = (EmpBaseFragment)
                    fragmentManager
                            .findFragmentByTag(
                                    switcherTag(viewPager.getId(), pagerAdapter.getItemId(2)));
            // A fragment restored by the FragmentManager is reused, and only when none is found is
            // a new one made: a NoWorkListFragment in mode 1, an EmpMapFragment otherwise.
            if (fragmentSheet3 == null)
                fragmentSheet3 = mode == 1 ? NoWorkListFragment.newInstance() : EmpMapFragment.newInstance(1, 102, true);
        }
    }

    private void initSheet1Fragment() {
        if (fragmentSheet1 == null) {
            //重新绑定fragment
            fragmentSheet1 = (EmpMapFragment)
                    fragmentManager
                            .findFragmentByTag(
                                    switcherTag(viewPager.getId(), pagerAdapter.getItemId(0)));
            // The first two pages are always EmpMapFragment; only their first argument depends on
            // the mode, 0 and 1 in mode 1, 3 and 4 in mode 2.
            if (fragmentSheet1 == null)
                fragmentSheet1 = EmpMapFragment.newInstance(mode == 1 ? 0 : 3, 100, true);
        }
    }

    private void initSheet2Fragment() {
        if (fragmentSheet2 == null) {
            //重新绑定fragment
            fragmentSheet2 = (EmpMapFragment)
                    fragmentManager
                            .findFragmentByTag(
                                    switcherTag(viewPager.getId(), pagerAdapter.getItemId(1)));
            if (fragmentSheet2 == null)
                fragmentSheet2 = EmpMapFragment.newInstance(mode == 1 ? 1 : 4, 101, true);
        }
    }

    /**
     * Rebuilds the tag FragmentPagerAdapter gives the fragments it adds, so pages restored after
     * recreation are found instead of duplicated. getItemId defaults to the position, giving for
     * example android:switcher:<pager id>:2 for the third page.
     */
    private static String switcherTag(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }

    @Override
    public void refreshList() {

        // If the visible page is empty, switches to the first other page with items, checked in
        // sheet order. For example, on page 0 with no items while sheet 2 holds 5 and sheet 3
        // holds 2, showPage(101) moves to page 1. Nothing changes when the current page has items
        // or every page is empty.
        int oldCount = 0;

        int i1 = viewPager.getCurrentItem();
        if (i1 < fragments.size()) {
            EmpBaseFragment empBaseFragment = fragments.get(i1);
            oldCount = empBaseFragment.getItemCount();
            if (oldCount == 0) {
                if (!fragmentSheet1.equals(empBaseFragment) && fragmentSheet1.getItemCount() > 0) {
                    showPage(100);
                } else if (!fragmentSheet2.equals(empBaseFragment) && fragmentSheet2.getItemCount() > 0) {
                    showPage(101);
                } else if (!fragmentSheet3.equals(empBaseFragment) && fragmentSheet3.getItemCount() > 0) {
                    showPage(102);
                }
            }
        }
    }

    /**
     * 隐藏搜索栏
     */
    @Override
    public void showOverview() {
        if (searchBar.getVisibility() == View.VISIBLE) {
            searchBar.setVisibility(View.GONE);
        }
    }

    /**
     * 展现搜索界面
     */
    @Override
    public void showSearch() {
        // Only a hidden or gone search bar is shown, and the info bar is hidden with it; an
        // already visible search bar is left alone.
        if (searchBar.getVisibility() == View.INVISIBLE
                || searchBar.getVisibility() == View.GONE) {
            searchBar.setVisibility(View.VISIBLE);
            hideList();
        }
    }

    @Override
    public BaseEmpMapPresenter getLocationProvider() {
        return presenter;
    }

    @Override
    public void accept(BaseEmpMapPresenter presenter) {
        // Replaces the presenter that initMode created; later clicks, picker results and loadTask
        // all read the field, so they use the replacement.
        this.presenter = presenter;
    }

    @Override
    public void showResults(List<ReportAttendRecord> l1,
                            List<ReportAttendRecord> l2,
                            List<ReportAttendRecord> l3) {
        fragmentSheet1.showLocations(l1);
        fragmentSheet2.showLocations(l2);
        // Sheet 3 is a list page in mode 1 and a map page in mode 2, so its results go through
        // setItems or showLocations to match.
        if (mode == 1) {
            ((NoWorkListFragment) fragmentSheet3).setItems(l3);
        } else {
            ((EmpMapFragment) fragmentSheet3).showLocations(l3);
        }
    }

    @Override
    public void showCounts(int count1, int count2, int count3) {
        setSheetsClickable(true);
        tvSheet1.setText(String.valueOf(count1));
        tvSheet2.setText(String.valueOf(count2));
        tvSheet3.setText(String.valueOf(count3));
    }

    @Override
    public void onMapReady() {
        // Each ready map page lowers the latch by one. loadTask proceeds once the latch reaches
        // zero, so a map page that never reports ready leaves the data unloaded.
        syncLatch.countDown();
    }

    private void setSheetsClickable(boolean clickable) {
        llSheet1.setClickable(clickable);
        llSheet2.setClickable(clickable);
        llSheet3.setClickable(clickable);
        btnSearch.setClickable(clickable);
    }

    @Override
    public void setKeyword(String keyword) {
        // The first call only obtains the dialog from CallDialogs with the presenter. Later calls
        // show that same instance again under the tag CustomDialogFragment when it is not already
        // added.
        if (loadingDialog == null)
            loadingDialog = CallDialogs.createDialog(getSupportFragmentManager(), presenter);
        else if (!loadingDialog.isAdded()) {
            CustomDialogFragment dialog = loadingDialog;
            FragmentManager supportFragmentManager = getSupportFragmentManager();
            if (!(dialog instanceof DialogFragment)) {
                dialog.show(supportFragmentManager, "CustomDialogFragment");
            } else {
                VdsAgent.showDialogFragment((DialogFragment) dialog, supportFragmentManager, "CustomDialogFragment");
            }
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismissAllowingStateLoss();
    }

    @Override
    public void showError(String error) {
        ToastUtils.showShortToast(this, error);
    }

    /**
     * 添加一个人的位置
     */
    @Override
    public void addMarker(MapMarkerItem item, double distance, int sheetId) {
        // Only EmpMapFragment pages take accuracy circles. In mode 1, sheet 102 is a list page,
        // and an unknown sheet id gives null, so both are ignored.
        Fragment sheetFragment = getFragmentBySheet(sheetId);
        if (sheetFragment instanceof EmpMapFragment) {
            ((EmpMapFragment) sheetFragment).addAccuracyCircle(item, distance);
        }
    }

    private Fragment getFragmentBySheet(int sheetId) {
        // Maps sheet ids 100, 101 and 102 to pages 0, 1 and 2; any other id yields null.
        switch (sheetId) {
            case 100:
                return fragmentSheet1;

            case 101:
                return fragmentSheet2;

            case 102:
                return fragmentSheet3;
            default:
                return null;
        }
    }

    /**
     * 根据集合数据显示地图上的位置信息
     *
     * @param items 地图位置
     */
    @Override
    public void addMarkers(List<MapMarkerItem> items, int sheetId) {
        Fragment sheetFragment = getFragmentBySheet(sheetId);
        if (sheetFragment instanceof EmpMapFragment) {
            ((EmpMapFragment) sheetFragment).setPathOverlay(items);
        }
    }

    @Override
    public void highlightTab(int keywordsSize) {
        // Zero selected keywords shows the zero-state hint; otherwise the count is formatted into
        // emp_location_search_hint, so 3 fills that text with 3.
        if (keywordsSize == 0) {
            etSearch.setText(
                    R.string.emp_location_search_hint_zero);
        } else {
            etSearch.setText(getString(
                    R.string.emp_location_search_hint,
                    keywordsSize
            ));
        }
    }


    /**
     * 展示总共的人数
     */
    @Override
    public void showTotal(int size) {
        // A zero total hides the info bar but leaves hasResult as it was. Pages other than page 1
        // in mode 1 and page 2 in mode 2 always hide it.
        if (size == 0) {
            info.setVisibility(View.GONE);
        } else {
            hasResult = true;
            if (searchBar.getVisibility() != View.VISIBLE)
                info.setVisibility(View.VISIBLE);
            label.setText(getString(R.string.emp_location_no_record, size));
            if (viewPager.getCurrentItem() != (mode == 1 ? 1 : 2)) {
                info.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void hideList() {
        info.setVisibility(View.GONE);
    }

    @Override
    public void runOnUi(Runnable target) {
        uiHandler.post(target);
    }

    @Override
    public void showPage(int sheet) {
        // Going through performClick makes a programmatic switch run onClick and selectSheet
        // exactly like a tap, updating tab selection and page together.
        switch (sheet) {
            case 100:
                llSheet1.performClick();
                break;

            case 101:
                llSheet2.performClick();
                break;

            case 102:
                llSheet3.performClick();
                break;

            default:
                break;
        }
    }

    /**
     * Holds the activity's fragments list by reference and only looks pages up by position; it
     * never creates them itself.
     */
    class EmpPagerAdapter extends FragmentPagerAdapter {
        List<EmpBaseFragment> fragments;

        public EmpPagerAdapter(FragmentManager fm, List<EmpBaseFragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int i) {
            // Positions past the list return null; getCount keeps the pager from asking for them.
            return i < fragments.size() ? fragments.get(i) :null ;
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

}
