/*
 * Screen for the schedule location settings: two switches, a distance picked from a bottom popup,
 * and a confirm button that uploads them through VisitSettingPresenter. The presenter loads the
 * settings on every resume. The view methods showStartEndRecord, showReportStartLoc and
 * setLocationRange put values on screen, while user changes go to the presenter. Editing the
 * switches depends on ApiUrls.canEditVisitSettings, whereas the distance can be changed only by an
 * enterprise admin. showRecord either finishes the screen at once or first offers to send an
 * upgrade reminder.
 */
package com.talnodex.visit.activity;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.data.settings.LocationStateProvider;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.duang.DuangSendActivity;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.employee.util.DepartmentUtil;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.RecordLocation;
import com.talnodex.visit.presenter.VisitSettingContract;
import com.talnodex.visit.presenter.VisitSettingPresenter;
import com.talnodex.visit.widget.PickerScrollView;

import java.util.ArrayList;
import java.util.List;

public class ScheduleManageSettingActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, VisitSettingContract.VisitSettingView {

    private VisitSettingPresenter presenter;

    private TextView offsetText;
    private CheckBox startSwitch;
    private CheckBox endSwitch;
    private LinearLayout container;
    /**
     * Picker labels, built on first use and reused after that.
     */
    private String[] pickerValues;
    /**
     * Supplies the stored switch states that a click restores when editing is not allowed.
     */
    private LocationStateProvider settings;

    @Override
    public void initViews() {
        setContentView(R.layout.activity_schedule_manage_setting);

        container = (LinearLayout) findViewById(R.id.ll_container);
        TextView tvBack = (TextView) findViewById(R.id.top_left_text);
        TextView tvTitle = (TextView) findViewById(R.id.top_activity_name);
        tvTitle.setText(StringResources.getString(R.string.richengguanli));
        tvBack.setOnClickListener(this);

        TextView tvOk = (TextView) findViewById(R.id.top_right_text);
        tvOk.setText(StringResources.getString(R.string.queding));
        tvOk.setOnClickListener(this);

        offsetText = (TextView) findViewById(R.id.et_offset);
        RelativeLayout offsetLayout = (RelativeLayout) findViewById(R.id.rl_offset);
        offsetLayout.setOnClickListener(this);

        startSwitch = (CheckBox) findViewById(R.id.iv_start_switch);
        endSwitch = (CheckBox) findViewById(R.id.iv_end_switch);

        // 可编辑时监听开关变化，否则点击只提示无权编辑
        if (ApiUrls.canEditVisitSettings()) {
            startSwitch.setOnCheckedChangeListener(this);
            endSwitch.setOnCheckedChangeListener(this);
        } else {
            startSwitch.setOnClickListener(this);
            endSwitch.setOnClickListener(this);
        }

        // The switch listeners are attached before the presenter exists, which is why
        // onCheckedChanged checks the presenter for null.
        initPresenter();
    }

    private void initPresenter() {
        presenter = new VisitSettingPresenter(this);
        settings = SettingsStore.getLocationStateProvider();
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.loadSettings();
    }

    @Override
    protected void onDestroy() {
        presenter.refresh2();
        super.onDestroy();
    }

    @Override
    @OnClick
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.rl_offset) {
            if (UserInfo.getUserInfo().isEntAdmin()) {
                showOffsetPicker();
            } else {
                ToastUtils.show(this, StringResources.getString(R.string.feiqiyeguanliyuanwuquanbianji));
            }
        } else if (id == R.id.iv_start_switch) {
            // A click on a CheckBox has already toggled it, so the stored value is set back before
            // the no-permission toast. This branch is reached only when canEditVisitSettings was
            // false.
            startSwitch.setChecked(settings.isStartEndRecord());
            ToastUtils.show(this, StringResources.getString(R.string.feiqiyeguanliyuanwuquanbianji));
        } else if (id == R.id.iv_end_switch) {
            endSwitch.setChecked(settings.isReportStartLoc());
            ToastUtils.show(this, StringResources.getString(R.string.feiqiyeguanliyuanwuquanbianji));
        } else if (id == R.id.top_right_text) {
            // Only this button uploads; switch and distance changes before it only go to the
            // presenter.
            presenter.uploadSettings(this);
        }
    }

    @Override
    @Instrumented
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        VdsAgent.onCheckedChanged(this, buttonView, isChecked);
        int id = buttonView.getId();
        if (id == R.id.iv_start_switch) {
            // setChecked from showStartEndRecord or showReportStartLoc also lands here when it
            // changes the state, so loaded values are passed back to the presenter as well.
            if (presenter != null) presenter.setStartEndRecord(isChecked);
        } else if (id == R.id.iv_end_switch) {
            if (presenter != null) presenter.setReportStartLoc(isChecked);
        }
    }

    /**
     * Values run from 10 to 100 in steps of 10 (10 values), then 150 to 1000 in steps of 50 (18
     * values, the loop stops at 1000), then 1500 to 5000 in steps of 500 (8 values). That makes 36
     * labels in all.
     */
    private String[] buildOffsetValues() {
        if (CollectionUtils.isEmpty(pickerValues)) {
            List<Integer> values = new ArrayList<>();
            for (int i = 1; i <= 10; i++) {
                values.add(i * 10);
            }
            for (int i = 1; i <= 20; i++) {
                values.add(100 + i * 50);
                if (100 + i * 50 == 1000) {
                    break;
                }
            }
            for (int i = 1; i <= 10; i++) {
                values.add(1000 + i * 500);
                if (1000 + i * 500 == 5000) {
                    break;
                }
            }
            pickerValues = new String[values.size()];
            for (int i = 0; i < values.size(); i++) {
                pickerValues[i] = String.valueOf(values.get(i));
            }
        }
        return pickerValues;
    }

    private int indexOfOffset(String offsetText) {
        buildOffsetValues();
        for (int i = 0; i < pickerValues.length; i++) {
            if (offsetText.equals(pickerValues[i])) {
                return i;
            }
        }

        // Text not found among the labels, such as an empty field before loading, falls back to
        // index 11, which holds "200".
        return 11;
    }

    private void showOffsetPicker() {
        View contentView = getLayoutInflater().inflate(R.layout.dialog_expect_offset_picker, null);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A background drawable is set so that, together with setOutsideTouchable and focus,
        // touches outside and the back key can dismiss the popup.
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setAnimationStyle(R.style.window_frombottom);

        final PickerScrollView picker = (PickerScrollView) contentView.findViewById(R.id.offset_picker);
        picker.setData(buildOffsetValues());
        // Preselects the distance currently shown in offsetText.
        picker.setSelectedByIndex(indexOfOffset(offsetText.getText().toString()));

        TextView tvCancel = (TextView) contentView.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupWindow.dismiss();
            }
        });
        TextView tvOk = (TextView) contentView.findViewById(R.id.tv_confirm);
        tvOk.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int selected = picker.getSelectedIndex();
                // The selected index maps back to its label and is parsed, so index 11 gives 200.
                // offsetText itself changes only through setLocationRange.
                int range = Integer.parseInt(pickerValues[selected]);
                presenter.setLocationRange(range);
                popupWindow.dismiss();
            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });

        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        if (!(popupWindow instanceof PopupWindow)) {
            popupWindow.showAtLocation(container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            VdsAgent.showAtLocation(popupWindow, container, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    @Override
    public void showStartEndRecord(boolean on) {
        startSwitch.setChecked(on);
    }

    @Override
    public void showReportStartLoc(boolean on) {
        endSwitch.setChecked(on);
    }

    @Override
    public void setLocationRange(int range) {
        // Written as plain digits so indexOfOffset can find it among the picker labels; a range
        // that is not a label, such as 75, opens the picker at 200.
        offsetText.setText(range + "");
    }

    @Override
    public void showRecord(RecordLocation record) {
        if (record != null) {
            String first = record.getFirst();
            // Any value other than "1", including null or empty, finishes the screen without the
            // reminder; a null record does nothing.
            if (TextUtils.isEmpty(first) || !"1".equals(first)) {
                finish();
                return;
            }

            LoadingDialog.create(this).showConfirm(StringResources.getString(R.string.tixingdajiashengjiruanjianba),
            StringResources.getString(R.string.tixingdajia_), new LoadingDialog.ConfirmListener() {
                @Override
                public void onConfirm() {
                    // The receivers are all employee codes of the organisation. Both confirming
                    // and cancelling close the screen.
                    ArrayList receivers = new ArrayList<>(DepartmentUtil.getOrgEmployeeCodes());
                    DuangSendActivity.startUpgradeTip(ScheduleManageSettingActivity.this, receivers);
                    finish();
                }

                @Override
                public void onCancel() {
                    finish();
                }
            }, false, StringResources.getString(R.string.fasongbidatixing));
        }
    }
}
