/*
 * Lets the user edit a contact's name, department and title and resend an invitation, then reports
 * a status to the launching screen. start passes the Employee as a parcelable, and onCreate reads
 * it back; if it is missing, onCreate toasts and finishes, and if not, initViews fills the form. A
 * department picked in the data picker comes back in onActivityResult and is written into the
 * employee. Confirm runs submitInvite, whose callback posts a Message to uiHandler; handleMessage
 * then hides the loading dialog and either finishes with status "1" or shows the server's message.
 * buildStatusJson turns that result intent into JSON for the caller.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Department;
import com.talnodex.db.entity.Employee;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.plugin.config.EmployeeBrief;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialogfragment.helper.CallDialogs;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ContactReinviteActivity extends UserTrackActivity {

	private static final String TAG = ContactReinviteActivity.class
			.getSimpleName();

	/**
	 * Extra key shared by start and onCreate for the parcelled Employee.
	 */
	private static final String KEY_USER = "USER";

	/**
	 * Lets onActivityResult tell the department picker's reply apart from any other result.
	 */
	private static final int REQUEST_CODE_PICK_DEPT = 101;

	@BindView(R.id.top_activity_name)
	TextView topActivityName;

	@BindView(R.id.top_right_text)
	TextView topRightText;

	@BindView(R.id.et_name)
	EditText etName;

	@BindView(R.id.tv_tel)
	TextView tvTel;

	@BindView(R.id.btn_select_dept)
	Button btnSelectDept;

	@BindView(R.id.et_pos)
	EditText etPos;

	/**
	 * Working copy of the contact. applyDept changes its department fields and submitInvite reads
	 * deptCode from it, so a picked department reaches the request only through this object.
	 */
	private Employee employee;

	/**
	 * The caller later recognises the result by requestCode and can pass the returned intent to
	 * buildStatusJson.
	 */
	public static void start(Activity act, Employee employee, int requestCode) {
		Intent intent = new Intent(act, ContactReinviteActivity.class);
		intent.putExtra(KEY_USER, employee);
		act.startActivityForResult(intent, requestCode);
	}

	/**
	 * Wraps the "status" extra as {"data":{"status":...}}. For an intent from finishWithSuccess
	 * this yields {"data":{"status":"1"}}. If the extra is absent, status is null and
	 * JSONObject.put removes the key, giving {"data":{}}.
	 */
	public static JSONObject buildStatusJson(Intent data) {
		final String status = data.getStringExtra("status");
		JSONObject result = new JSONObject();
		JSONObject data_json = new JSONObject();
		try {
			data_json.put("status", status);
			result.put("data", data_json);
		} catch (JSONException e) {
			// A JSON error is only logged, and whatever was built so far is still returned.
			Logger.error(TAG, e.getMessage(), e);
		}
		return result;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_contact_reinvite);
		ButterKnife.bind(this);

		// Every later step dereferences employee, so the activity stops here, before initViews.
		employee = getIntent().getParcelableExtra(KEY_USER);
		if (employee == null) {
			ToastUtils
					.showShortToast(
							this,
							R.string.toast_emp_restore_data_error);
			finish();
			return;
		}

		initViews();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful pick that carries data is handled; a cancelled picker leaves the
		// current department in place.
		if (requestCode == REQUEST_CODE_PICK_DEPT && resultCode == RESULT_OK
				&& data != null) {
			List<EmployeeBrief> result = (ArrayList<EmployeeBrief>) data
					.getSerializableExtra("ORG_TREE_SIFT_PARAMS_RESULT");
			// Only the first entry is used because the picker is opened single-choice; an empty or
			// null list changes nothing.
			if (!CollectionUtils.isEmpty(result)) {
				EmployeeBrief brief = result.get(0);
				applyDept(brief.getCode(), brief.getName());
			}
		}
	}

	/**
	 * Keeps the employee's code and name and the button text in step.
	 */
	private void applyDept(String deptCode, String deptName) {
		employee.setDeptName(deptName);
		employee.setDeptCode(deptCode);
		btnSelectDept.setText(deptName);
	}

	private void initViews() {
		topActivityName
				.setText(R.string.title_activity_contact_reinvite);
		topRightText.setText(R.string.ok);
		etName.setText(employee.getName());
		tvTel.setText(employee.getTel());
		// A department counts as bound only if DepartmentMenuManager knows its code. The fallback
		// goes through applyDept, so an unknown code in the employee is replaced before any
		// submit.
		if (isDeptBound(employee)) {
			btnSelectDept.setText(employee.getDeptName());
		} else {
			/*
			 * 部门不存在则默认设置为企业代码对应的部门
			 */
			Department entDept = findEnterpriseDept();
			applyDept(entDept.getCode(), entDept.getName());
		}
		etPos.setText(employee.getTitle());
	}

	private boolean isDeptBound(Employee employee) {
		return DepartmentMenuManager.getInstance().findByCode(employee.getDeptCode()) != null;
	}

	private Department findEnterpriseDept() {
		return DepartmentMenuManager.getInstance().findByCode(
				UserInfo.getUserInfo().getEntCode());
	}

	@OnClick({ R.id.top_left_text, R.id.top_right_text, R.id.btn_select_dept })
	@Instrumented
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		final int id = view.getId();
		if (id == R.id.top_left_text) {
			finish();
		} else if (id == R.id.top_right_text) {
			submitInvite();
		} else if (id == R.id.btn_select_dept) {
			/*
			 * 员工的部门为当前企业时(employee.getDeptCode()=企业Code)，不传预选部门
			 */
			String itemCodes = employee.getDeptCode().equals(
					UserInfo.getUserInfo().getEntCode()) ? "" : employee.getDeptCode();
			// The single selection returns to onActivityResult under REQUEST_CODE_PICK_DEPT; an
			// empty itemCodes means nothing is preselected.
			DataPickerLauncher.startPicker(this, REQUEST_CODE_PICK_DEPT,
					DataPickerBuilder
							.newBuilder()
							.setTitle(
									StringResources
											.getString(R.string.title_choose_dept))
							.setCodes(itemCodes)
							.setType("1")
							.setMultiple(false)
							.setPickerStyle(1)
							.setBizCode(4).build());
		}
	}

	/**
	 * Neither callback touches views. Each only packs its outcome into a Message for uiHandler:
	 * what 1 carries the HttpResponse2 and what 0 carries the error text, and handleMessage does
	 * the rest.
	 */
	private JsonResponseHandler inviteCallback = new JsonResponseHandler() {
		@Override
		protected void onSuccess(Object result, String raw) {
			sendSuccessMessage((HttpResponse2<JsonElement>) result, raw);
		}

		protected void sendSuccessMessage(HttpResponse2<JsonElement> response,
				String raw) {
			Message msg = uiHandler.obtainMessage();
			msg.obj = response;
			msg.what = 1;
			uiHandler.sendMessage(msg);
		}

		@Override
		protected void onFailure(int errorNo, boolean isNetworkError,
				String msg) {
			Message errMsg = uiHandler.obtainMessage();
			errMsg.obj = msg;
			errMsg.what = 0;
			uiHandler.sendMessage(errMsg);
		}
	};

	/**
	 * Handle of the latest invite request, kept so that a resubmit or a cancel of the loading
	 * dialog can abort it.
	 */
	private RequestHandle inviteRequest;

	private void submitInvite() {
		if (isNameValid()) {
			showLoading();

			// An earlier request is cancelled so that only the newest invite's reply is handled.
			if (null != inviteRequest && !inviteRequest.isCancelled()) {
				inviteRequest.cancel(true);
			}
			// The phone number comes from the read-only tel view, and deptCode from employee as
			// applyDept last set it. The title is sent only when non-empty.
			RequestParams inviteParam = RequestParamsBuilder
					.getInstance()
					.put("telPhone", tvTel.getText())
					.put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
					.put("userName", etName.getText())
					.put("type", (Object) "1")
					.putIfNotEmpty("title", etPos.getText())
					.put("deptCode",
							(Object) ContactReinviteActivity.this.employee.getDeptCode()).build();

			inviteRequest = SOSApplication.getInstance().getHttpClient()
					.get(this, ApiUrls.getReinviteContactUrl(), inviteParam, inviteCallback);
		}
	}

	private boolean isNameValid() {
		boolean result = true;
		// TextUtils.isEmpty rejects only zero-length text, so a name made of spaces still passes.
		if (TextUtils.isEmpty(etName.getText())) {
			result = false;
			ToastUtils
					.showShortToast(this,
							R.string.toast_contact_reinvite_empty_name);
		}
		return result;
	}

	@Override
	public void handleMessage(Message msg) {
		// Loading is hidden for every message, including an unrecognised what value that is
		// otherwise ignored.
		dismissLoading();
		switch (msg.what) {
		case 0:// net error.
			ToastUtils.showShortToast(this, R.string.net_error);
			break;
		case 1:
			handleInviteResponse(msg);
			break;
		}
	}

	@SuppressWarnings("unchecked")
	protected void handleInviteResponse(Message msg) {
		HttpResponse2<JsonElement> responseResult = (HttpResponse2<JsonElement>) msg.obj;

		if (responseResult.isSuccess()) {
			finishWithSuccess();
		} else {
			String errorMsg = responseResult.getMessage();
			showErrorDialog(errorMsg);
		}
	}

	private void finishWithSuccess() {
		Intent data = new Intent();
		// The status is stored as a string, as buildStatusJson reads it.
		data.putExtra("status", "1");
		setResult(RESULT_OK, data);
		finish();
	}

	private void showLoading() {
		LoadingDialog
				.create(this)
				.show(StringResources
						.getString(R.string.qingshaohou___),
						StringResources
								.getString(R.string.qingshaohou___),
						new LoadingDialog.ActionListener() {
							// Cancelling the loading dialog aborts inviteRequest if it is still
							// running, so no reply reaches handleMessage.
							@Override
							public void onCancel() {
								if (null != inviteRequest
										&& !inviteRequest.isCancelled()) {
									inviteRequest.cancel(true);
								}
							}
						});
	}

	private void dismissLoading() {
		LoadingDialog.create(this).dismiss();
	}

	/**
	 * 如果邀请联系人出错，则显示提示框
	 */
	private void showErrorDialog(String msg) {
		CallDialogs.show(getSupportFragmentManager(),
				getString(R.string.dialog_title_hint), msg,
				getString(R.string.ok));
	}

}
