/*
 * Contact list for one project that lets permitted users add or remove members. initLayout reads
 * the project and the charge person's uid from the intent and hides the add and delete controls
 * unless the user holds F_PROJECT update authority over the project creator's department and the
 * project is not read-only. Both controls open the data picker under request code 1, and
 * onActivityResult merges the picked people into the project's member codes and sends the full
 * list through presenter.updateEmployees. On success handleMessage stores the new codes and
 * refilters the contact fragment. Leaving through the top-left button or Back returns the current
 * project with RESULT_OK.
 */
package com.talnodex.work.ui.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.activity.ContactActivity;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.view.impl.ContactFragment;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.work.filter.WorkPermissionUtils;
import com.talnodex.work.logic.ProjectLogicManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ProjectContactActivity extends ContactActivity {

    /**
     * Kept so dismissProgressDialog can close the dialog opened by showProgressDialog; it stays
     * null until the first one is shown.
     */
    private Dialog progressDialog2;

    //项目
    private ProjectInfo project;

    //ImLoginID 字符串
    private String chargePersonUid;

    /**
     * Created on uiHandler, so update results arrive in handleMessage as codes 70 and 71.
     */
    private ProjectLogicManager presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        presenter = new ProjectLogicManager(uiHandler);
    }

    @Override
    protected void initLayout() {
        setContentView(R.layout.activity_project_contacts);

        Intent intent = this.getIntent();
        // The project extra is required; its creator code is read a few lines below without a null
        // check.
        project = (ProjectInfo) intent.getSerializableExtra("project");
        chargePersonUid = intent.getStringExtra("chargePeopleUid");
        LinearLayout add = (LinearLayout) findViewById(R.id.add);
        LinearLayout delete = (LinearLayout) findViewById(R.id.delete);

        /**
         *  权限判断
         */
        String empCode = project.getCreatorCode();
        // The creator is looked up by user code; if the creator is not found, the controls are
        // hidden.
        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE,empCode);
        // Add and delete are hidden without F_PROJECT UPDATE authority over the creator's
        // department, when the creator is not in the contact directory, or when the project is read-only.
        if(employee == null
                || !WorkPermissionUtils.hasAuthorityByOrg("F_PROJECT", "UPDATE", employee.getDeptCode(), employee.getCode())
                ||project.isReadOnly()){
            findViewById(R.id.operate).setVisibility(View.GONE);
        }

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAddMemberPicker();
            }
        });
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDeleteMemberPicker();
            }
        });
    }

    @Override
    protected void initTopBar(TextView titleView, TextView leftBtn, TextView rightBtn) {
        super.initTopBar(titleView, leftBtn, rightBtn);
        // Set after super.initTopBar so it takes the place of any earlier listener, and the result
        // is saved before finishing.
        findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveResult();
                finish();
            }
        });
    }

    /**
     * Always reports RESULT_OK with the project as it now stands, including member codes updated
     * by a successful save.
     */
    private void saveResult() {
        final Intent intent = new Intent();
        intent.putExtra("project", project);
        setResult(RESULT_OK, intent);
    }

    @Override
    public void onBackPressed() {
        saveResult();
        super.onBackPressed();
    }

    private void showAddMemberPicker() {

        List<String> fucCodeList = new ArrayList<>();
        fucCodeList.add("F_CONTACT");
        fucCodeList.add("F_PROJECT");

        // The current member codes are passed to preselect people, with biz code 14 for adding.
        Bundle bundle = DataPickerBuilder.newBuilder()
                .setTitle(StringResources.getString(R.string.tianjiachengyuan))
                .setCodes(project.getMemberCodes()).setPickerStyle(0).setBizCode(14)
                .setFunctionCodeList(fucCodeList).build().toBundle();
        bundle.putBoolean("mIsProject", true);
        DataPickerLauncher.startPickerWithBundle(this, 1, bundle);
    }

    private void showDeleteMemberPicker() {
        // The picker is given uids rather than codes, since toNames converts codes to uids, and
        // the charge person is left out so they cannot be removed.
        String codes = toNames(project.getMemberCodes());
        Bundle bundle = DataPickerBuilder.newBuilder()
                .setTitle(StringResources.getString(R.string.shanchuchengyuan)).setPickerStyle(0).setBizCode(32).build().toBundle();
        bundle.putBoolean("mIsProject", true);
        bundle.putBoolean("delete", true);
        bundle.putString("delMembers", excludeChargePerson(codes));
        DataPickerLauncher.startPickerWithBundle(this, 1, bundle);
    }

    /**
     * Removes the first match of chargePersonUid from a comma-separated uid list. Example:
     * "u1,u2,u3" with charge person "u2" gives "u1,u3". A list that is exactly the charge person
     * gives "". The loop breaks right after the removal, so iteration does not go on over the
     * changed list.
     */
    private String excludeChargePerson(String codes) {
        String result = "";
        if (!codes.equals(chargePersonUid)) {
            final List<String> list = new ArrayList<>();
            final String[] members = codes.split(",");
            for (String member : members) {
                list.add(member);
            }

            for (String member : list) {
                if (member.equals(chargePersonUid)) {
                    list.remove(member);
                    break;
                }
            }

            for (Iterator<String> iter = list.iterator(); iter.hasNext(); ) {
                String str = iter.next();
                result += str + ",";
            }
            return result.substring(0, result.length() - 1);
        }

        return result;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted; the "delete" extra tells a delete result apart from an add
        // result.
        if (1 == requestCode && null != data) {
            String members = data.getStringExtra("members");
            boolean delete = data.getBooleanExtra("delete", false);
            updateMembers(members, delete);
        }
    }

    /**
     * Picked values are treated as uids and mapped to employee codes, and unknown uids are
     * dropped. Example: current "E1,E2" plus a picked uid for E3 gives "E1,E2,E3"; deleting the
     * uid for E1 gives "E2". An empty pick does nothing.
     */
    private void updateMembers(String newMembers, boolean isDelete) {
        if (!TextUtils.isEmpty(newMembers)) {
            List<String> currentMembers = new ArrayList<>();
            String mem[] = project.getMemberCodes().split(",");
            for (String item : mem) {
                currentMembers.add(item);
            }

            List<String> pickedMembers = new ArrayList<>();

            for (String item : newMembers.split(",")) {
                Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.UID, item);
                if (null != employee) {
                    pickedMembers.add(employee.getCode());
                }
            }

            // 从已有成员中删除
            if (isDelete) {
                for (String member : pickedMembers) {
                    if (currentMembers.contains(member)) {
                        currentMembers.remove(member);
                    }
                }
            } else { // 已有成员列表中添加
                for (String member : pickedMembers) {
                    if (!currentMembers.contains(member)) {
                        currentMembers.add(member);
                    }
                }
            }

            // Joins the list with commas and no trailing separator.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < currentMembers.size(); i++) {
                if (i == currentMembers.size() - 1) {
                    builder.append(currentMembers.get(i));
                } else {
                    builder.append(currentMembers.get(i) + ",");
                }
            }
            showProgressDialog();
            // The project's own member codes change only when code 70 arrives, so a failed update
            // leaves them as they were.
            presenter.updateEmployees(project, builder.toString());
        }
    }

    @Override
    public void showProgressDialog() {
        progressDialog2 = LoadingDialog.getInstance(ProjectContactActivity.this).createProgressDialog(getResources().getString(R.string.log_in_show_progress_tips),
                getResources().getString(R.string.progress_title));
        progressDialog2.setCancelable(true);
        progressDialog2.show();
    }

    @Override
    public void dismissProgressDialog() {
        if (progressDialog2 != null) {
            progressDialog2.dismiss();
        }
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 70: //修改项目成功
                dismissProgressDialog();
                showConfirmDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.caozuochenggong), StringResources.getString(R.string.queding), false);
                // The list returned with the success message replaces the project's member codes,
                // and the contact view is refiltered by the matching uids.
                String employeeList = msg.getData().getString("employeeList");
                project.setMemberCodes(employeeList);
                refreshContacts(toNames(employeeList));
                break;
            case 71: //修改项目失败
                dismissProgressDialog();
                showConfirmDialog(StringResources.getString(R.string.tishi), StringResources.getString(R.string.xiugaishibai), StringResources.getString(R.string.queding), false);
                break;
        }
    }

    /**
     * Despite its name, this maps employee codes to uids and joins them with commas; codes with no
     * matching employee are skipped, and no match at all gives "".
     */
    private String toNames(String codeString) {
        List<String> empCodes = Arrays.asList(codeString.split(","));
        List<Employee> members = DepartmentMenuManager.getInstance().getEmployeesByCodes(empCodes);

        StringBuilder builder = new StringBuilder();
        String result = "";
        for (Employee employee : members) {
            builder.append(employee.getUid()).append(",");
        }
        result = builder.toString();
        if (!TextUtils.isEmpty(result)) {
            result = result.substring(0, result.length() - 1);
        }
        return result;
    }

    private void refreshContacts(String userStr) {
        // Expects the layout to contain a ContactFragment under id_fragment_contacts.
        ContactFragment rightContactFragment = (ContactFragment) getSupportFragmentManager().findFragmentById(R.id.id_fragment_contacts);
        rightContactFragment.setFilterText(userStr);
        rightContactFragment.refresh();
    }


    /**
     * Every call in this class passes false, so confirming only closes the dialog.
     */
    public void showConfirmDialog(String title, String message, String okText, final boolean finishWhenOkClick) {
        LoadingDialog.getInstance(this).showAlertDialog(title, message, okText, new LoadingDialog.DialogCallback2() {
            @Override
            public void onConfirm() {
                if (finishWhenOkClick) {
                    ProjectContactActivity.this.finish();
                }
            }
        });
    }
}
