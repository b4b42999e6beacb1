/*
 * Screen for editing the people the user follows: it shows them in a list whose rows can be
 * dragged or deleted, adds people chosen in an organization picker, and saves the result. One
 * ArrayList, employees, is created here and handed to FollowersPresenter, FollowerAdapter and the
 * ItemTouchCallback, so all of them read and change the same instance. Clicks go to the presenter,
 * which decides what happens and calls back through the FollowersView methods here; showEmployees
 * then redraws from the shared list. Initial data comes from the starting intent, or from the
 * repository when the intent carries none.
 */
package com.talnodex.schedule.edit;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.MotionEventCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.homepage.widget.recyclerview.ItemTouchCallback;
import com.talnodex.homepage.widget.recyclerview.RecyclerViewHolder;
import com.talnodex.homepage.widget.recyclerview.WrapRecyclerView;
import com.talnodex.homepage.widget.recyclerview.adapter.BaseRecyclerAdapter;
import com.talnodex.homepage.widget.recyclerview.decoration.DividerDecoration;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.schedule.FollowersScheduleActivity;
import com.talnodex.schedule.entity.Employee;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtils;
import com.talnodex.util.ImTools;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget._dialogactivity.DialogActivityContract;
import com.talnodex.widget._dialogactivity.fragment.BaseDialogFragment;
import com.talnodex.widget._dialogactivity.fragment.TitleContentButtonDialogFragment;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能描述: 编辑关注人
 */

public class EditFollowersAcitvity extends UserTrackActivity implements FollowersContract.FollowersView, DialogActivityContract {
    /**
     * Follower list; being a WrapRecyclerView it can take the count footer that showEmployees adds
     * and removes.
     */
    @BindView(R.id.rv_report)
    WrapRecyclerView rvReport;
    /**
     * Shown instead of the count footer while the list is empty.
     */
    @BindView(R.id.ll_empty)
    LinearLayout llEmpty;

    /**
     * Application context set in initData, used for inflation, toasts and the adapter;
     * LoadingDialog is given the activity instead.
     */
    private Context context;
    private EditFollowersAcitvity activity;
    private LayoutInflater inflater;
    private FollowersPresenter presenter;
    private FollowerAdapter adapter;

    /**
     * The shared follower list; its order is both the display order and the order saveFollowers
     * sends. It must be changed in place and never reassigned, or the presenter, adapter and drag
     * callback would keep the old instance.
     */
    private List<Employee> employees;
    private LoadingDialog loadingDialog;
    private View footerView;
    private TextView footerCountView;

    /**
     * The limit dialogs are first looked up by these tags, so a fragment the FragmentManager
     * already holds is reused instead of a second one being stacked.
     */
    private BaseDialogFragment limit20Dialog;
    final String tag20Dialog = "limited20Dialog";

    private BaseDialogFragment limit50Dialog;
    final String tag50Dialog = "limited50Dialog";

    /**
     * Whether footerView is attached to rvReport right now; it stops the footer from being added
     * or removed twice.
     */
    private boolean footerShown;

    /**
     * Built from UserInfo with only code and name. Dropping it from picker results depends on
     * Employee.equals matching it against entries built from contact data.
     */
    private Employee currentUser;//当前登录用户，从选人界面返回的结果中不加入关注人

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // initData must come first because initView wires up the adapter it creates. loadFollowers
        // comes last because showEmployees needs the views that ButterKnife binds in initView.
        initData();
        initView();
        loadFollowers();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that is still showing when the activity goes away.
        hideLoading();
    }

    private void initData() {
        activity = this;
        context = getApplicationContext();
        inflater = LayoutInflater.from(context);
        employees = new ArrayList<>();
        // The presenter and the adapter get the same list instance.
        presenter = new FollowersPresenter(this, employees);
        adapter = new FollowerAdapter(context, employees, R.layout.layout_edit_follower_item);
        // A row's delete button goes to the presenter, which removes that employee and redraws.
        adapter.setItemListener(new FollowerAdapter.ItemDeleteListener<Employee>() {
            @Override
            public void onItemDelete(int order, Employee employee) {
                presenter.removeEmployee(employee);
            }
        });
        UserInfo userInfo = UserInfo.getUserInfo();
        currentUser = new Employee(userInfo.getEmpCode(), userInfo.getName(), false);
    }

    private void initView() {
        setContentView(R.layout.activity_edit_followers);
        ButterKnife.bind(this);

        rvReport.setLayoutManager(new LinearLayoutManager(context));
        setupRecyclerView(rvReport, adapter, employees);

        // Inflated once with no parent and reused; showEmployees attaches or detaches it as the
        // list becomes non-empty or empty.
        footerView = inflater.inflate(R.layout.footer_item_count, null);
        footerCountView = (TextView) footerView.findViewById(R.id.tv_count);
    }

    private void setupRecyclerView(WrapRecyclerView recyclerView, FollowerAdapter adapter, List<Employee> data) {
        recyclerView.setAdapter(adapter);

        //重排序配置
        ItemTouchCallback itemTouchCallback = new ItemTouchCallback<>(data, adapter);
        ItemTouchHelper itemTouchHelper = new ItemTouchHelper(itemTouchCallback);
        itemTouchHelper.attachToRecyclerView(recyclerView);
        // The adapter needs the helper so that each row's drag handle can start a drag itself.
        adapter.setTouchHelper(itemTouchHelper);

        //添加分割线
        DividerDecoration dividerDecoration = new DividerDecoration();
        // Transparent 15dp dividers act only as spacing between rows.
        recyclerView.addItemDecoration(dividerDecoration.setDividerHeight(DensityUtils.dp2px(context, 15.0F)).setDividerColor(Color.TRANSPARENT));
    }

    @SuppressWarnings("unchecked")
    private void loadFollowers() {
        // A non-empty "DATAS" extra becomes the starting list; otherwise the intent is checked for
        // picker results.
        ArrayList temp = (ArrayList) getIntent().getSerializableExtra("DATAS");
        if (!CollectionUtils.isEmpty(temp)) {
            employees.addAll(temp);
        } else {
            addSelectedEmployees(getIntent());
        }

        // If neither source gave anyone, the presenter fetches the list and redraws when it
        // succeeds; otherwise the list is drawn now.
        if (CollectionUtils.isEmpty(employees)) {
            presenter.loadEmployees();
        } else {
            showEmployees(employees);
        }
    }

    @OnClick({R.id.tv_back, R.id.tv_save, R.id.fl_add})
    public void onViewClicked(View view) {
        // The presenter decides what back and save do: back does not finish this screen itself,
        // and save may first show a limit dialog.
        int id = view.getId();
        if (id == R.id.tv_back) {
            presenter.onBackClicked();
        } else if (id == R.id.tv_save) {
            presenter.onSaveClicked();
        } else if (id == R.id.fl_add) {
            presenter.onAddClicked();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // A new intent delivered to this running activity can carry picked people, who are merged
        // into the current list.
        VdsAgent.onNewIntent(this, intent);
        addSelectedEmployees(intent);
        super.onNewIntent(intent);
    }

    @SuppressWarnings("unchecked")
    private void addSelectedEmployees(Intent data) {
        // Each picked item is either a department or a person, told apart by whether its code
        // names a known department.
        ArrayList<MenuItem> result = (ArrayList<MenuItem>) data.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
        if (!CollectionUtils.isEmpty(result)) {
            ArrayList<MenuItem> selectEmployees = new ArrayList<>();
            if (result != null) {
                for (int i = 0, size = result.size(); i < size; i++) {
                    MenuItem pickerResponse = result.get(i);
                    if (pickerResponse != null) {
                        Department dept = DepartmentMenuManager.getDepartmentManager().getDepartment(pickerResponse.getCode());
                        if (dept == null) {
                            com.talnodex.db.entity.Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, pickerResponse.getCode());
                            if (employee != null) {
                                selectEmployees.add(DepartmentMenuManager.getMenuItemConverter().toMenuItem(employee));
                            }
                        } else {
                            // A department expands to all of its employees.
                            List<com.talnodex.db.entity.Employee> dbEmployees = DepartmentMenuManager.getDepartmentManager().getEmployees(dept.getCode());
                            selectEmployees.addAll(DepartmentMenuManager.getMenuItemConverter().toMenuItems(dbEmployees));
                        }
                    }
                }
            }

            // People are rebuilt from the contact store by code, then the current user is removed.
            // Removal and the duplicate check below both use Employee.equals.
            List<Employee> employeeList = convertToEmployees(selectEmployees);
            employeeList.remove(currentUser);

            // Only people not already listed are appended. Example: list [A] plus a picked
            // department holding A, B and the current user gives [A, B].
            for (Employee e : employeeList) {
                if (!employees.contains(e)) {
                    employees.add(e);
                }
            }
            presenter.onEmployeesChanged(employees);
        }
    }

    @Override
    public void showLoading() {
        if (!isActivityAlive()) {
            return;
        }

        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(activity);
        }
        // A dialog that is already showing is dismissed and shown again rather than a second one
        // being created.
        if (loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog.show();
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    public void closeActivity() {
        finish();
    }

    @Override
    public void showToast(String message) {
        // Toasts only while the activity is alive, since the presenter can call this from a posted
        // callback.
        if (isActivityAlive()) {
            ToastUtils.showLongToast(context, message);
        }
    }

    public void onPrepared() {

    }

    @Override
    public void showEmployees(List<Employee> employees) {
        // Reads the field, not the argument; every caller passes this same shared list, so the two
        // agree.
        if (CollectionUtils.isEmpty(this.employees)) {
            llEmpty.setVisibility(View.VISIBLE);
            if (footerShown) {
                footerShown = false;
                rvReport.removeFooterView(footerView);
            }
        } else {
            llEmpty.setVisibility(View.GONE);
            if (!footerShown) {
                footerShown = true;
                rvReport.addFooterView(footerView);

                // footerView was inflated without a parent, so it is given full-width layout
                // params when attached.
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                footerView.setLayoutParams(lp);
            }
            // Example: three followers give the gong string, then 3, then the ren string.
            footerCountView.setText(StringResources.getString(R.string.gong)
                    + this.employees.size()
                    + StringResources.getString(R.string.ren));
        }

        // Refreshes every row, because deletes, drags and merges have all changed the list before
        // this is called.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onSaveSuccess() {
        hideLoading();
        com.talnodex.util.ToastUtils.showToast(this, StringResources.getString(R.string.save_success));

        Intent intent = new Intent(this, FollowersScheduleActivity.class);
        // The cast holds because initData created employees as an ArrayList; the schedule screen
        // receives the saved list under "DATAS".
        intent.putExtra("DATAS", (ArrayList) employees);
        startActivity(intent);
        closeActivity();
    }

    @Override
    public void showError(String message) {
        // Hides the loading dialog that saveFollowers showed before the failure message is
        // reported.
        hideLoading();

        showToast(message);
    }

    @Override
    public void pickEmployees(List<Employee> employees) {
        // The current followers' codes become the picker's exclusion list so they cannot be picked
        // again. The argument is not used because this.employees is the same list.
        List<MenuItem> excludeList = DepartmentMenuManager.getMenuItemConverter().codesToMenuItems(extractCodes(this.employees));
        List<String> functionCodeList = new ArrayList<>();
        functionCodeList.add("F_CONTACT");
        functionCodeList.add("F_SCHEDULE");

        // Opens the organization picker with request code 300. It starts at the user's org, allows
        // multiple selection and excludes the user.
        DataPickerLauncher.startPicker(this, 300,
                DataPickerBuilder.newBuilder()
                        .setTitle(StringResources.getString(R.string.xuanzeguanzhurenyuan))
                        .setHasSelf(false)
                        .setShowDeptTcode(UserInfo.getUserInfo().getOrgCode())
                        .setMultiple(true)
                        .setCanSelectDept(false)
                        .setNeedChooseOrgButton(true)
                        .setExceptItems(excludeList)
                        .setPickerStyle(0)
                        .setBizCode(34)
                        .setFunctionCodeList(functionCodeList)
                        .setCanSelectDept(true)
                        .build());
    }

    /**
     * Keeps list order; null or empty input gives an empty list.
     */
    private List<String> extractCodes(List<Employee> employees) {
        List<String> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(employees)) {
            for (Employee employee : employees) {
                result.add(employee.getCode());
            }
        }
        return result;
    }

    /**
     * Each item's code is looked up as a user code in the contact store, and image, uid, code,
     * name and title are copied from that record; order is left unset.
     */
    private List<Employee> convertToEmployees(List<MenuItem> menuItems) {
        List<Employee> result = new ArrayList<>();
        if (!CollectionUtils.isEmpty(menuItems)) {
            for (MenuItem menuItem : menuItems) {
                Employee employee = new Employee();
                com.talnodex.db.entity.Employee dbEmployee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, menuItem.getCode());
                employee.setImage(dbEmployee.getImage());
                employee.setUid(dbEmployee.getUid());
                employee.setCode(dbEmployee.getCode());
                employee.setName(dbEmployee.getName());
                employee.setTitle(dbEmployee.getTitle());
                result.add(employee);
            }
        }
        return result;
    }

    @Override
    public void showLimit20Dialog() {
        // Looks for a fragment already registered under the tag before building a new one, for
        // example one restored after recreation.
        limit20Dialog = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(tag20Dialog);
        if (limit20Dialog == null) {
            Bundle data = new Bundle();
            data.putString("title", StringResources.getString(R.string.guanzhurenshuyichaoguo20ren));
            data.putString("content", StringResources.getString(R.string.kenenghuiyingxiangjiazaisudu));
            data.putString("button_text", StringResources.getString(R.string.zhidaole));

            limit20Dialog = TitleContentButtonDialogFragment.newInstance(data);
        }
        // Set on every call, including for a fragment that was found, so confirming always
        // dismisses the dialog and then saves through the presenter.
        limit20Dialog.setOnButtonClickListener(new TitleContentButtonDialogFragment.OnButtonClickListener() {
            @Override
            public void onButtonClick() {
                limit20Dialog.dismiss();
                presenter.saveFollowers();
            }
        });
        // The fragment is already added, so showing it again would add it twice.
        if (limit20Dialog.isAdded()) {
            return;
        }
        BaseDialogFragment dialog = limit20Dialog;
        FragmentManager fragmentManager = getSupportFragmentManager();
        // DialogFragment instances are shown through VdsAgent.showDialogFragment with the same
        // manager and tag; other dialogs use their own show.
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fragmentManager, tag20Dialog);
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, tag20Dialog);
        }
    }

    @Override
    public void showLimit50Dialog() {
        limit50Dialog = (BaseDialogFragment) getSupportFragmentManager().findFragmentByTag(tag50Dialog);
        if (limit50Dialog == null) {
            Bundle data = new Bundle();
            data.putString("title", StringResources.getString(R.string.wenxintishi));
            data.putString("content", StringResources.getString(R.string.zuiduozhikeyiguanzhu));
            data.putString("button_text", StringResources.getString(R.string.zhidaole));

            limit50Dialog = TitleContentButtonDialogFragment.newInstance(data);
            // This button only dismisses. Unlike the 20 dialog, it never saves, so a list of more
            // than 50 stays unsaved.
            limit50Dialog.setOnButtonClickListener(new TitleContentButtonDialogFragment.OnButtonClickListener() {
                @Override
                public void onButtonClick() {
                    limit50Dialog.dismiss();
                }
            });
        }
        if (limit50Dialog.isAdded()) {
            return;
        }
        BaseDialogFragment dialog = limit50Dialog;
        FragmentManager fragmentManager = getSupportFragmentManager();
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(fragmentManager, tag50Dialog);
        } else {
            VdsAgent.showDialogFragment((DialogFragment) dialog, fragmentManager, tag50Dialog);
        }
    }

    @Override
    public void goBackToSchedule() {
        // Hands the return to FollowersScheduleActivity with the "ONLY_FINISH" flag; this activity
        // does not finish itself here.
        Intent intent = new Intent(this, FollowersScheduleActivity.class);
        intent.putExtra("ONLY_FINISH", true);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        // System back takes the same presenter path as the back button instead of the default
        // finish.
        presenter.onBackClicked();
    }

    /**
     * Binds Employee rows and gives each row two actions: a delete button reported to
     * ItemDeleteListener, and a drag handle that starts a drag on touchHelper.
     */
    public static class FollowerAdapter extends BaseRecyclerAdapter<Employee> {
        private ItemDeleteListener<Employee> itemListener;
        /**
         * Must be set before any drag handle is touched; setupRecyclerView sets it right after
         * attaching the adapter.
         */
        private ItemTouchHelper touchHelper;

        public FollowerAdapter(Context context, List<Employee> datas, int layoutResId) {
            super(context, datas, layoutResId);
        }

        public void setItemListener(ItemDeleteListener<Employee> listener) {
            this.itemListener = listener;
        }

        public void setTouchHelper(ItemTouchHelper touchHelper) {
            this.touchHelper = touchHelper;
        }

        @Override
        protected void convert(final RecyclerViewHolder holder, final Employee employee, int position) {
            // Loads the avatar cropped to a circle, showing an icon picked by uid until it loads.
            GlideHelper.with(SOSApplication.getAppContext())
                    .load(employee.getImage())
                    .placeholder(ImTools.getAvatarIcon(employee.getUid()))
                    .circleCrop()
                    .dontAnimate()
                    .into(((ImageView) holder.getView(R.id.iv_head)));

            holder.setText(R.id.tv_name, employee.getName());

            holder.setText(R.id.tv_rank, employee.getTitle());

            holder.itemView.findViewById(R.id.iv_delete)
                    .setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (itemListener != null) {
                                // The position is read at click time because the row may have
                                // moved since it was bound; the activity's listener ignores it and
                                // removes by the employee object.
                                itemListener.onItemDelete(holder.getAdapterPosition(), employee);
                            }
                        }
                    });

            holder.itemView.findViewById(R.id.iv_drag)
                    .setOnTouchListener(new View.OnTouchListener() {
                        @Override
                        public boolean onTouch(View v, MotionEvent event) {
                            // Pressing the handle starts a drag at once, with no long press.
                            // Returning false leaves the event to other handlers.
                            if (MotionEventCompat.getActionMasked(event) == MotionEvent.ACTION_DOWN) {
                                touchHelper.startDrag(holder);
                            }
                            return false;
                        }
                    });
        }

        /**
         * order is the adapter position at click time, or RecyclerView.NO_POSITION if the row is
         * no longer bound.
         */
        private interface ItemDeleteListener<T> {
            void onItemDelete(int order, T item);
        }
    }
}
