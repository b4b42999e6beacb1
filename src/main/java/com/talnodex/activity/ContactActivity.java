/*
 * Hosts a ContactFragment and sets it up from the launching intent's "start_mode" extra, which
 * also decides the top bar's title, left label and an optional right button. In mode 4, for a
 * group that is neither default nor project, the right button opens a data picker with request
 * code 0. The picked members come back through onActivityResult and go to
 * GroupOperationHandler.addGroupMembers while a loading dialog shows. The add's progress then
 * arrives as NewGroupMemberMessage events, received only between onResume and onPause in mode 4,
 * and these update or dismiss the dialog.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.model.dao.GroupOperationHandler;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.impl.ContactFragment;
import com.talnodex.messages.NewGroupMemberMessage;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;

import de.greenrobot.event.EventBus;

public class ContactActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Read from the intent only in mode 4; if it or projectGroup is true, the add button stays
	 * hidden.
	 */
	protected boolean defaultGroup;
	private static final String TAG = ContactActivity.class.getSimpleName();
	/**
	 * Value of the "start_mode" extra, 0 when absent; it selects the fragment setup, the top bar
	 * content and whether the event bus is used.
	 */
	private int mode;
	private String departmentCode;
	/**
	 * Looked up in the application's group map by groupId in mode 4; null if the id is not in the
	 * map, and then every event is ignored.
	 */
	private IMGroup imGroup;

	private String groupId;
	private boolean projectGroup;

	@Override protected void onSaveInstanceState(Bundle outState) {
        outState.putInt("mode", mode);
		super.onSaveInstanceState(outState);
	}
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // initViews reads the intent's "start_mode" again, so the intent value also sets mode.
        mode=savedInstanceState.getInt("mode");
    }
    @Override protected void onResume() {
		super.onResume();
		// Registration is paired with the same check in onPause, so the two balance as long as
		// mode does not change between them.
		if (mode == 4) {
			EventBus.getDefault().register(this);
		}
	}
	@Override protected void onPause() {
		super.onPause();
		if (mode == 4) {
			EventBus.getDefault().unregister(this);
		}
	}
	protected void initLayout() {
		setContentView(R.layout.activity_contacts);
	}
	@Override public void initViews() {
		// Must run before the fragment lookup, because findFragmentById searches the layout set
		// here.
		initLayout();
		ContactFragment contactFrag = (ContactFragment) getSupportFragmentManager().findFragmentById(R.id.id_fragment_contacts);
		mode = getIntent().getIntExtra("start_mode", 0);
		if (mode == 2) {// 选择部门联系人
			departmentCode = getIntent().getStringExtra("department_code");
		} else if (mode == 4) {// 选择组员
			groupId = getIntent().getStringExtra("intent_group_id");
			imGroup = SOSApplication.getInstance().getGroupMap().get(groupId);
			defaultGroup = getIntent().getBooleanExtra("isDefaultGroup", false);
			projectGroup = getIntent().getBooleanExtra("isProjectGroup", false);
			contactFrag.setGroup(imGroup);
		} else if (mode == 3) {
			contactFrag.showClickableSearch();
			contactFrag.setSubMode(3);
		} else if (mode == 5) {
			contactFrag.setFilterText(getIntent().getStringExtra("groupMembers"));
		}
		contactFrag.setMode(mode);
		// departmentCode stays null unless mode 2 set it, so every other mode passes null here.
		contactFrag.setKeyword(departmentCode);
		initTopBar((TextView) findViewById(R.id.top_activity_name), (TextView) findViewById(R.id.top_left_text), (TextView) findViewById(R.id.top_right_text));
	}

	protected void initTopBar(TextView titleView, TextView leftBtn, TextView rightBtn) {
		// Hidden by default; only the mode 4 branch below can show it again.
		rightBtn.setVisibility(View.GONE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				ContactActivity.this.finish();
			}
		});
		if (mode == 0) {
			titleView.setText(StringResources.getString(R.string.tongxunlu));
			leftBtn.setText(StringResources.getString(R.string.fanhui));
		} else if (mode == 1) {
			titleView.setText(StringResources.getString(R.string.xuanzelianxiren));
			leftBtn.setText(StringResources.getString(R.string.quxiao));
		} else if (mode == 2) {
			titleView.setText(StringResources.getString(R.string.xuanzeyuangong));
			leftBtn.setText(StringResources.getString(R.string.fanhui));
		} else if (mode == 3) {
			titleView.setText(StringResources.getString(R.string.kehulianxiren));
			leftBtn.setText(StringResources.getString(R.string.fanhui));
		} else if (mode == 4) {
			titleView.setText(StringResources.getString(R.string.qunchengyuan));
			leftBtn.setText(StringResources.getString(R.string.fanhui));
			if (!defaultGroup && !projectGroup) {
				rightBtn.setOnClickListener(this);
				rightBtn.setVisibility(View.VISIBLE);
				rightBtn.setText(StringResources.getString(R.string.tianjia));
			}
		}else if(mode == 5){
			titleView.setText(StringResources.getString(R.string.xiangmuchengyuan));
		}

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		// Other clicks only reach the analytics call.
		if (v.getId() == R.id.top_right_text && mode == 4) {

            // Request code 0 here matches case 0 in onActivityResult, and the group id is added so
            // the picker result belongs to this group.
            Bundle bundle=DataPickerBuilder.newBuilder().setNeedChooseOrgButton(true).setPickerStyle(0).
                    setBizCode(15).build().toBundle();
            bundle.putString("group_id",imGroup.getImGroupId());
            DataPickerLauncher.startPicker(this,0,bundle);
		}
	}

	public void onEventMainThread(NewGroupMemberMessage event) {
		// Events for other groups are dropped. Status 0 shows the dialog, 1 dismisses it, 2 or 3
		// dismiss it and show a failure toast, and any other status does nothing.
		if (imGroup != null && imGroup.getImGroupId().equals(event.getGroupId())) {
			if (event.getStatus() == 0) {

				LoadingDialog.getInstance(this).show(getString(R.string.common_please_later), StringResources.getString(R.string.zhengzaitianjiachengyuan___));
			}
			else if (event.getStatus() == 1) {
				Log.d(TAG, "NewGroupMemberMessage:SUCCESS");
				hideProgressDialog();
			}
			else if (event.getStatus() == 2 || event.getStatus() == 3) {
				Log.d(TAG, "NewGroupMemberMessage:fail");
				hideProgressDialog();
				VdsAgent.showToast(Toast.makeText(this, StringResources.getString(R.string.tianjiachengyuanshibai_qingjiance), Toast.LENGTH_LONG));
			}
		}
	}

	private void hideProgressDialog() {

		LoadingDialog.getInstance(this).dismiss();
	}

	@Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// resultCode is not checked, so any returned intent is processed and only a null one is
		// skipped.
		if (data == null) {
			return;
		}
		switch (requestCode) {
		case 0:// 添加群成员
			addNewMembers(data);
			break;
		default:
			break;
		}
	}

	private void addNewMembers(Intent data) {

		String newmembers = data.getStringExtra("newmembers");
		// An empty string means nothing was picked: no dialog is shown and no request is sent.
		if (newmembers.length() > 0) {
			// add new members
			Log.d("devuser", "NewGroupMemberMessage:process");

			LoadingDialog.getInstance(this).show(getString(R.string.common_please_later), StringResources.getString(R.string.zhengzaichuli___));
			// The dialog shown above stays up until a NewGroupMemberMessage with status 1, 2 or 3
			// for this group dismisses it.
			GroupOperationHandler.addGroupMembers(this, imGroup.getImGroupId(), newmembers);
		}
	}
}
