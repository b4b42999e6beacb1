/*
 * Shows a horizontal strip of followed employees above a schedule list fragment, and acts as the
 * view of FollowersSchedulePresenter. The activity, its adapter and the presenter all share one
 * followers list, so the presenter edits that list in place and the activity only calls
 * notifyDataSetChanged. Tapping an employee marks it selected and reloads the fragment with that
 * employee's code as the search keyword. The header item opens the follower editor, whose result
 * comes back through onNewIntent. With no followers, an empty panel replaces the fragment and
 * opens an employee picker when tapped.
 */
package com.talnodex.schedule;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.network.NetworkUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.quickoperation.view.impl.ScheduleQuickOperationActivity;
import com.talnodex.schedule.edit.EditFollowersAcitvity;
import com.talnodex.schedule.entity.Employee;
import com.talnodex.schedule.follower.FollowerScheduleAdapter;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.visit.fragment.ScheduleListFragment;
import com.talnodex.widget._dialogactivity.DialogActivityContract;
import com.talnodex.widget.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;

public class FollowersScheduleActivity extends BaseActivity
    implements FollowersScheduleContract.FollowersView, DialogActivityContract {

    @BindView(R.id.tv_top_left)
    TextView tvTopLeft;
    @BindView(R.id.titlename)
    TextView titlename;
    @BindView(R.id.rl_title)
    RelativeLayout rlTitle;
    @BindView(R.id.rv_followers)
    RecyclerView rvFollowers;
    @BindView(R.id.fl_content)
    FrameLayout flContent;
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;
    @BindView(R.id.iv_creat_schedule)
    ImageView ivCreatSchedule;

    private ScheduleListFragment scheduleListFragment;
    private FollowerScheduleAdapter adapter;
    /**
     * This is the shared list, passed to both the adapter and the presenter, so it must stay this
     * same instance; openEditFollowers also casts it to ArrayList.
     */
    private List<Employee> followers = new ArrayList<>();
    private View headerView;
    /**
     * Holds the currently highlighted employee; it is null when nothing real is selected, for
     * example after tapping a placeholder.
     */
    private Employee selectedEmployee;
    private TextView editNameView;
    private LoadingDialog loadingDialog;

    private FollowersSchedulePresenter presenter;

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initPresenter();
        initListeners();
        loadFollowers();
    }

    @Override protected void onDestroy() {
        if (presenter != null) {
            presenter.destroy();
        }
        super.onDestroy();
    }

    private void loadFollowers() {
        // Only warns when offline; loading is started either way.
        checkNetwork();
        presenter.loadFollowers();
    }

    /**
     * Returns false and shows a toast when no network is available; each caller decides whether to
     * stop.
     */
    private boolean checkNetwork() {
        if (!NetworkUtils.isNetworkAvailable(getApplicationContext())) {
            ToastUtils.showToast(this, StringResources.getString(R.string.wangluolianjiebukeyong_qingjian));
            return false;
        }
        return true;
    }

    public void initPresenter() {
        presenter = new FollowersSchedulePresenter(this, followers);
    }

    /**
     * Needs adapter and headerView to exist already, since initView is where both are created.
     */
    private void initListeners() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Employee employee = (Employee) adapter.getItem(position);
                if (employee == null) {
                    return;
                }
                // Placeholders have codes such as "-1", which parse to -1 and fail the
                // greater-than-zero test. Tapping one clears the selection and leaves the fragment
                // unchanged.
                if (TextUtils.isEmpty(employee.getCode()) || Long.parseLong(employee.getCode()) <= 0) {
                    selectedEmployee = null;
                    return;
                }
                // The tapped item is marked before the comparison; tapping the already selected
                // employee returns below without redrawing or reloading the schedule.
                employee.setSelected(true);
                if (selectedEmployee != null) {
                    if (selectedEmployee.equals(employee)) {
                        return;
                    }
                    // Keeps a single selection by unmarking the previous employee before the new
                    // one is stored.
                    selectedEmployee.setSelected(false);
                }
                selectedEmployee = employee;
                FollowersScheduleActivity.this.adapter.notifyDataSetChanged();
                // The fragment filters schedules by the employee code and then reloads them.
                scheduleListFragment.setSearchKeyword(selectedEmployee.getCode());
                scheduleListFragment.loadData();
            }
        });
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openEditFollowers();
            }
        };
        headerView.setOnClickListener(onClickListener);
    }

    @Override public void initView() {
        ButterKnife.bind(this);
        // The edit header is inflated from the same item layout as a follower, with an edit icon
        // and label in place of a person; setHeaderVisible adds or removes it.
        headerView =
            LayoutInflater.from(this).inflate(R.layout.item_follower_schedule, null);
        ImageView iv = (ImageView) headerView.findViewById(R.id.iv_head);
        iv.setImageResource(R.drawable.employee_edit);
        editNameView = (TextView) headerView.findViewById(R.id.tv_name);
        editNameView.setText(getResources().getString (R.string.bianji));
        rvFollowers.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        // The adapter is given the shared followers list, so later presenter edits appear after
        // notifyDataSetChanged.
        adapter = new FollowerScheduleAdapter(followers);
        rvFollowers.setAdapter(adapter);
        initFragment();
    }

    @Override public int getLayoutId() {
        return R.layout.activity_followers_schedule;
    }

    @OnClick({ R.id.tv_top_left, R.id.ll_empty, R.id.iv_creat_schedule })
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.tv_top_left) {
            finish();
        } else if (id == R.id.ll_empty) {
            // The empty panel opens the picker only when online; when offline it just shows the
            // toast.
            if (!checkNetwork()) {
                return;
            }
            showEmployeePicker();
        } else if (id == R.id.iv_creat_schedule) {
            startActivity(new Intent(this, ScheduleQuickOperationActivity.class));
        }
    }

    private void showEmployeePicker() {
        List<String> limitItemType = new ArrayList<>();
        limitItemType.add("F_CONTACT");
        limitItemType.add("F_SCHEDULE");
        // Opens a single-choice picker rooted at the user's organisation. It is searchable, shows
        // an organisation choose button, allows no department selection and limits items to the
        // two listed types.
        DataPickerLauncher.start(this, 300, DataPickerBuilder.create()
            .setTitle(StringResources.getString(R.string.xuanzeguanzhurenyuan))
            .setMultiSelect(false)
            .setRootCode(UserInfo.getUserInfo().getOrgCode())
            .setNeedChooseOrgButton(true)
            .setSelectDepartment(false)
            .setSearchable(true)
            .setSelectMode(0)
            .setScene(34)
            .setLimitItemTypes(limitItemType)
            .build());
    }

    private void openEditFollowers() {
        Intent intent = new Intent(this, EditFollowersAcitvity.class);
        // The cast holds because followers is created as an ArrayList and is never reassigned; the
        // list goes into the intent as a serializable extra.
        intent.putExtra("DATAS", (ArrayList<Employee>) followers);
        startActivity(intent);
    }

    public void onPrepared() {
    }

    /**
     * The argument is not used, because the adapter already reads the same list the presenter
     * changed.
     */
    @Override public void showFollowers(List<Employee> followers) {
        adapter.notifyDataSetChanged();
    }

    @Override public Employee getSelectedEmployee() {
        return selectedEmployee;
    }

    @Override public void showLoading() {
        if (isActivityAlive()) {
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(this);
            }
            // A dialog that is already showing is dismissed and shown again, so repeated calls
            // leave one visible dialog.
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();
        }
    }

    @Override public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override public void showEmpty() {
        llEmpty.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE keeps the fragment container's space in the layout while the
        // empty panel shows.
        flContent.setVisibility(View.INVISIBLE);
    }

    @Override public void hideEmpty() {
        llEmpty.setVisibility(View.GONE);
        flContent.setVisibility(View.VISIBLE);
    }

    /**
     * Requires a non-empty list; the presenter calls this only after filling followers with real
     * employees. It selects index 0 and reloads the fragment for that code.
     */
    @Override public void selectFirst() {
        rvFollowers.scrollToPosition(0);
        selectedEmployee = followers.get(0);
        selectedEmployee.setSelected(true);
        adapter.notifyDataSetChanged();
        scheduleListFragment.setSearchKeyword(selectedEmployee.getCode());
        scheduleListFragment.loadData();
    }

    @Override public void setHeaderVisible(boolean visible) {
        if (adapter == null) {
            return;
        }
        if (!visible) {
            adapter.removeAllHeaderView();
        } else {
            // The header count check stops the edit header from being added twice when the
            // presenter asks for it repeatedly.
            if (adapter.getHeaderLayoutCount() < 1) {
                adapter.addHeaderView(headerView, 0, LinearLayout.HORIZONTAL);
            }
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        // An intent flagged ONLY_FINISH changes nothing. Otherwise the DATAS list replaces the
        // followers through the presenter.
        if (!intent.getBooleanExtra("ONLY_FINISH", false)) {
            ArrayList<Employee> mSelectedData =
                (ArrayList<Employee>) intent.getSerializableExtra("DATAS");
            presenter.updateFollowers(mSelectedData);
        }
    }

    private void initFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The fragment is created once, with no user and a reset search, then placed into
        // fl_content. commitAllowingStateLoss avoids the exception a plain commit throws after
        // state has been saved.
        if (scheduleListFragment == null) {
            scheduleListFragment = ScheduleListFragment.newWithUser(null);
            scheduleListFragment.resetSearch();
        }
        ft.replace(R.id.fl_content, scheduleListFragment);
        ft.show(scheduleListFragment);
        ft.commitAllowingStateLoss();
    }
}
