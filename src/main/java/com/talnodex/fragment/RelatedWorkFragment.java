/*
 * Shows a panel of work entries (project, approval, diary, attendance statistics, track history,
 * internal project) for one employee, each opening another screen about that employee. newInstance
 * stores the Employee in the fragment arguments, onCreate reads it back, and onCreateView uses it
 * to choose a layout and hide the entries whose checks fail. onClick branches on the clicked view
 * id and builds the launch from the employee's code, uid or name. The Unbinder is created only
 * when the permitted layout is bound, and onDestroyView releases it.
 */
package com.talnodex.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;
import com.talnodex.report.module.location.PersonTracHistoryActivity;
import com.talnodex.report.module.sign.SignManagePersonalState;
import com.talnodex.report.module.sign.view.impl.AttendDetailActivity;
import com.talnodex.report.permission.AttendanceLocationCheck;
import com.talnodex.report.permission.PermissionChecks;
import com.talnodex.userdefined.approve.ApproveByEmployeeActivity;
import com.talnodex.userdefined.daily.DailyByEmployeeActivity;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.ToastUtils;
import com.talnodex.work.filter.WorkPermissionUtils;
import com.talnodex.work.ui.activity.MyProjectActivity;

/**
 * 相关应用，这个app所需要的模块
 */

public class RelatedWorkFragment extends BaseFragment {
    /**
     * Bundle key that newInstance writes the employee under and onCreate reads it from.
     */
    private static final String KEY_FRIEND = "KEY_FRIEND";
    /**
     * Employee whose entries are shown; set in onCreate and read by every permission check in
     * onCreateView and by every onClick branch.
     */
    private Employee employee;
    /**
     * Assigned only when the permitted layout is bound; stays null for the failure layout, hence
     * the null check in onDestroyView.
     */
    private Unbinder unbinder;
    /**
     * Entries below are filled by ButterKnife.bind in onCreateView; each *_line view is a
     * separator hidden together with its entry.
     */
    @BindView(R.id.ll_project)
    TextView ll_project;
    @BindView(R.id.project_line)
    View project_line;
    @BindView(R.id.ll_approve)
    TextView ll_approve;
    @BindView(R.id.approve_line)
    View approve_line;
    @BindView(R.id.ll_diary)
    TextView ll_diary;
    @BindView(R.id.diary_line)
    View diary_line;
    @BindView(R.id.ll_attendance)
    TextView ll_attendance;
    @BindView(R.id.attendance_line)
    View attendance_line;
    @BindView(R.id.ll_history_location)
    TextView ll_history_location;
    /**
     * Container of the internal project entry; visible only when FeatureSwitch is enabled.
     */
    @BindView(R.id.crm_project)
    LinearLayout llCrmProject;


    /**
     * Fragments need a public no-argument constructor to be recreated by the framework; callers
     * use newInstance to supply the employee.
     */
    public RelatedWorkFragment() {
    }

    /**
     * @param friend 详情
     * @return A new instance of fragment RelatedWorkFragment.
     */

    public static RelatedWorkFragment newInstance(Employee friend) {
        // The employee goes into the arguments, not a field, because the framework restores
        // arguments when it recreates the fragment.
        RelatedWorkFragment fragment = new RelatedWorkFragment();
        Bundle args = new Bundle();
        args.putParcelable(KEY_FRIEND, friend);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, employee stays null.
        if (getArguments() != null) {
            employee = getArguments().getParcelable(KEY_FRIEND);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView;
        // Without work permission, no entries are bound and only the failure layout is returned.
        if (WorkPermissionUtils.hasWorkPermission(employee)) {
            rootView = inflater.inflate(R.layout.fragment_related_work, container, false);
            // Binding wires both the fields and the @OnClick handler, so onClick can only fire
            // from this layout.
            unbinder = ButterKnife.bind(RelatedWorkFragment.this, rootView);

            //判断是否为内部项目
            if(FeatureSwitch.isEnabled()){
                // With the switch on, the project entry's label is swapped for another string
                // resource and the extra project entry is shown.
                ll_project.setText(StringResources.getString(R.string.neibuxiangmu));
                llCrmProject.setVisibility(View.VISIBLE);
            }else {
                llCrmProject.setVisibility(View.GONE);
            }


            //项目
            boolean hasProject = WorkPermissionUtils.isModuleAuthorized("M_PROJECT") &&
                    WorkPermissionUtils.hasAuthority("F_PROJECT", employee);
            // An entry stays visible only if its module is authorized and the employee holds its
            // authority; e.g. M_PROJECT authorized but F_PROJECT missing hides both the entry and
            // its separator.
            if (!hasProject) {
                ll_project.setVisibility(View.GONE);
                project_line.setVisibility(View.GONE);
            }

            //审批
            boolean hasApprove = WorkPermissionUtils.isModuleAuthorized("M_APPROVAL") &&
                    WorkPermissionUtils.hasAuthority("F_APPROVAL", employee);
            if (!hasApprove) {
                ll_approve.setVisibility(View.GONE);
                approve_line.setVisibility(View.GONE);
            }

            //日志
            boolean hasJournal = WorkPermissionUtils.isModuleAuthorized("M_JOURNEL") &&
                    WorkPermissionUtils.hasAuthority("F_JOURNEL", employee);
            if (!hasJournal) {
                ll_diary.setVisibility(View.GONE);
                diary_line.setVisibility(View.GONE);
            }

            //考勤统计
            boolean hasAtdStatis = WorkPermissionUtils.isModuleAuthorized("M_ATTENDANCE") &&
                    PermissionChecks.canAccessAttendanceStatis(employee.getCode());
            // Attendance uses PermissionChecks on the employee code rather than hasAuthority, and
            // also requires its module.
            if (!hasAtdStatis) {
                ll_attendance.setVisibility(View.GONE);
                attendance_line.setVisibility(View.GONE);
            }

            //历史轨迹
            boolean hasHeisLoc = WorkPermissionUtils.isModuleAuthorized("M_EMPLOYEE_LOCATION") &&
                    PermissionChecks.canAccessEmployeeTrack(employee.getCode());
            // Track history has no separator of its own, so only the entry is hidden.
            if (!hasHeisLoc) {
                ll_history_location.setVisibility(View.GONE);
            }
        } else {
            // Fields and the unbinder stay unset on this path.
            rootView = inflater.inflate(R.layout.layout_fragment_authorize_failure, container, false);
        }
        return rootView;


    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Sends each bound entry to its own screen by comparing view ids.
     */
    @OnClick({R.id.ll_project, R.id.ll_approve, R.id.ll_diary, R.id.ll_attendance, R.id.ll_history_location,R.id.crm_project})
    @Instrumented
    public void onClick(View view) {
        // Reports the click to the analytics agent before the screen is chosen.
        VdsAgent.onClick(this, view);
        // The uid drives the project lookup and both diary branches.
        String uid = employee.getUid();
        int viewId = view.getId();
        if (viewId == R.id.ll_project) {//项目
            String empCode = "";
            // The project screen takes the code of the contact found by login id, not employee's
            // own code; if no contact is found or the code is empty, a toast is shown and nothing
            // is started.
            Employee user = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, uid);
            if (user != null) {
                empCode = user.getCode();
            }

            if (TextUtils.isEmpty(empCode)) {
                ToastUtils.showShortToast(activity, StringResources.getString(R.string.renyuanweijihuo_qingshaohouzhong));
                return;
            }
            Intent intent = new Intent(activity, MyProjectActivity.class);
            intent.putExtra("myproject_intent_empcode", empCode);
            intent.putExtra("myproject_intent_name", employee.getName());
            startActivity(intent);

        } else if (viewId == R.id.ll_approve) {//审批
            Intent intent = new Intent();
            intent.setClass(activity, ApproveByEmployeeActivity.class);
            intent.putExtra("title", employee.getName() + StringResources.getString(R.string.deshenpi));
            intent.putExtra("empCode", employee.getCode());
            startActivity(intent);

        } else if (viewId == R.id.ll_diary) {//日志

            // Viewing one's own diary sends type "1" without employeeCode; anyone else's sends
            // type "0" plus employeeCode. Both send templateId "-1" and showInfo false.
            if (UserInfo.getUserInfo().getUid().equals(uid)) {
                Intent intent = new Intent();
                intent.setClass(activity, DailyByEmployeeActivity.class);
                intent.putExtra("name", employee.getName() + StringResources.getString(R.string.derizhi));
                intent.putExtra("templateId", "-1");
                intent.putExtra("uid", uid);
                intent.putExtra("type", "1");//自己的
                intent.putExtra("showInfo", false);
                startActivity(intent);
            } else {
                Intent intent = new Intent();
                intent.setClass(activity, DailyByEmployeeActivity.class);
                intent.putExtra("name", employee.getName() + StringResources.getString(R.string.derizhi));
                intent.putExtra("employeeCode", employee.getCode());
                intent.putExtra("templateId", "-1");
                intent.putExtra("uid", uid);
                intent.putExtra("type", "0");//别人的
                intent.putExtra("showInfo", false);
                startActivity(intent);
            }
        } else if (viewId == R.id.ll_attendance) {//考勤统计
            // Attendance opens the detail screen when location-based attendance is allowed,
            // otherwise the personal state screen; both receive the employee code.
            boolean isLocationCheckAllowed = AttendanceLocationCheck.isLocationAttendanceAllowed();
            //配置位置打卡
            if (isLocationCheckAllowed) {
                AttendDetailActivity.start(activity, employee.getCode());
            }
            //未配置位置打卡
            else {
                SignManagePersonalState.start(activity, employee.getCode());
            }
        } else if (viewId == R.id.ll_history_location) {//历史轨迹
            // Track history receives the employee code.
            PersonTracHistoryActivity.start(activity, employee.getCode());
        } else if (viewId == R.id.crm_project) {
            // 内部crm项目
            Intent intentProject = new Intent();
            // Implicit intent resolved by action name; if no installed activity declares this
            // action, startActivity throws ActivityNotFoundException.
            intentProject.setAction("action_com.talnodex.hqcrm.project.ui.ContactProjectListActivity");
            intentProject.putExtra("ContactProjectListActivity_Intent_Uid", employee.getUid());
            intentProject.putExtra("ContactProjectListActivity_Intent_Name", employee.getName());
            startActivity(intentProject);
        }
    }

    @Override
    public void onDestroyView() {
        // Unbinding releases the bound views; the null check covers the failure layout, which was
        // never bound.
        if (unbinder != null) unbinder.unbind();
        super.onDestroyView();
    }
}
