/*
 * Lets the user push back the start of a visit schedule, either by a preset delay chosen from a
 * list or by a custom hours-and-minutes value, and then submits the change. initViews builds the
 * title bar and finds the list and the popup anchor. initListeners reads the schedule from the
 * intent, fills VisitDelayOptions, creates the presenter and binds the list. Radio clicks store
 * the chosen delay on delayModel, and the custom row opens a time picker that writes
 * delayModel.delayMinutes directly. Confirming either submits to ScheduleTimePresenter at once or,
 * for repeating schedules, first asks in a dialog whether to move only this occurrence or all
 * future ones.
 */
package com.talnodex.visit.activity;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.TimePicker;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.base.ui.adapter.BaseListAdapter;
import com.talnodex.base.ui.adapter.ViewHolder;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.mgm.R;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.presenter.ScheduleTimePresenter;
import com.talnodex.visit.schedule.VisitDelayOptions;
import com.talnodex.visit.schedule.ScheduleOperations;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 拜访日程延时开始页面
 */
public class DelayStartActivity extends BaseActivity implements OnClickListener, ScheduleOperations {

    /**
     * 选项的ListView
     */
    private ListView listView;

    /**
     * 选项的Adapter
     */
    private BaseListAdapter<String> timeAdapter;

    /**
     * 自定义选项延时数值容器
     */
    private LinearLayout timeContainer;

    /**
     * 自定义选项的延时数值的文字信息
     */
    private String delayText;

    /**
     * 自定义选项延时的小时数值
     */
    private int delayHour;

    /**
     * 自定义选项延时的分钟数值
     */
    private int delayMinute;

    /**
     * 带入的拜访对象数据
     */
    private ScheduleEntity schedule;

    /**
     * 编辑拜访计划时的提示对话框
     */
    private Dialog editTipDialog;

    /**
     * 编辑类型
     */
    private String editType;

    /**
     * 延迟选项数据提供者
     */
    private VisitDelayOptions delayModel;

    /**
     * 拜访时间业务处理
     */
    private ScheduleTimePresenter presenter;

    @Override
    public void initViews() {
        // The layout must be set before the findViewById calls below, or they find nothing.
        setContentView(R.layout.activity_delay_start);
        TextView tv = (TextView) findViewById(R.id.top_right_text);
        tv.setText(getString(R.string.queding));
        tv.setOnClickListener(this);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_activity_name)).setText(getString(R.string.tuichikaishi));
        listView = (ListView) findViewById(R.id.listview);
        timeContainer = (LinearLayout) findViewById(R.id.fl_container);
        // 改变日期、时间选择对话框风格
        setTheme(android.R.style.Theme_Holo_Light);
    }

    @Override
    public void initListeners() {
        // The schedule is null when the extra is absent; submitChange then skips the repeat dialog
        // and passes null on to the presenter.
        schedule = (ScheduleEntity) getIntent().getSerializableExtra("param_key_entity");

        delayModel = new VisitDelayOptions();
        presenter = new ScheduleTimePresenter(this);
        // Options must be filled before setupTimeList, because the adapter is built over
        // delayModel.options and reads its first and last entries.
        delayModel.initOptions();

        setupTimeList();
    }

    /**
     * 设置快捷退迟到开始的时间列表
     */
    private void setupTimeList() {
        // Each row binds a label and a radio button; exclusive selection across rows is kept by
        // delayModel.uncheckOtherOptions, not by the adapter.
        timeAdapter = new BaseListAdapter<String>(this, delayModel.options, R.layout.item_delay_start) {

            @Override
            public void convert(ViewHolder holder, final String item) {
                holder.setText(R.id.time_tv, item);
                // 设置列表第一项默认选择
                if (delayModel.options.get(0).equals(item)) {
                    // Matching is by string equality, so only rows whose label equals the first
                    // option start checked.
                    holder.setChecked(R.id.delay_rb, true);
                }
                holder.setOnClickListener(R.id.delay_rb, new OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // getChildAt counts only visible rows, so the index is offset by the first
                        // visible position. The view is null while the custom row is off screen.
                        int customerIndex = delayModel.options.size() - 1;
                        // Example: with 5 options the custom row has index 4; if the list is
                        // scrolled so that position 2 is the first visible row, getChildAt(2) is
                        // read.
                        View childView = listView.getChildAt(customerIndex - listView.getFirstVisiblePosition());
                        final TextView selectTimeTV = childView == null ? null : (TextView)childView.findViewById(R.id.select_time_tv);

                        // 选择了自定义选项时弹出时间选择
                        if (delayModel.options.get(customerIndex).equals(item)) {
                            // The picker is a popup and returns at once, so the text set next is
                            // the previously confirmed delayText; the confirm handler rewrites it
                            // when a new time is picked.
                            showTimePicker(selectTimeTV);
                            selectTimeTV.setText(delayText);
                        } else if (selectTimeTV != null) {
                            // Picking a preset clears the custom row's delay text, so only one
                            // delay is shown.
                            selectTimeTV.setText(null);
                        }
                        delayModel.uncheckOtherOptions(item, listView);
                        // Stores the delay matching the clicked label in delayModel; both
                        // submission paths then pass delayModel.delayMinutes to the presenter.
                        delayModel.setDelayFromLabel(item);
                    }
                });
            }
        };
        listView.setAdapter(timeAdapter);
    }

    @Instrumented
    @Override
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Handles the title-bar buttons and the buttons of the repeat-edit dialog, because that
        // dialog registers this activity as their listener.
        int buttonId = v.getId();
        if (buttonId == R.id.top_left_text) {
            finish();
        } else if (buttonId == R.id.top_right_text) {
            submitChange();
        } else if (buttonId == R.id.edit_this_tv) {// 修改此计划
            // "1" changes only this occurrence; editTipDialog is non-null here because these
            // buttons exist only inside it.
            editType = "1";
            editTipDialog.dismiss();
            presenter.changeScheduleTime(this, schedule, delayModel.delayMinutes, editType);
        } else if (buttonId == R.id.edit_all_tv) {// 修改所有计划（未来）
            // "0" changes this occurrence and all future ones.
            editType = "0";
            editTipDialog.dismiss();
            presenter.changeScheduleTime(this, schedule, delayModel.delayMinutes, editType);
        } else if (buttonId == R.id.tv_cancel) {
            // Cancelling the scope question also leaves the page without saving.
            editTipDialog.dismiss();
            finish();
        }
    }

    /**
     * 提交变更操作
     */
    private void submitChange() {
        // Stops submission with a toast when delayModel reports that the custom row is chosen
        // without a usable custom time.
        if (delayModel.isCustomInputInvalid(listView)) {
            ToastUtils.showShortToast(this, getString(R.string.qingxuanzezidingyishijian));
            return;
        }

        // 重复日程先询问修改范围
        if (schedule != null && "1".equals(schedule.getIsRepeat())) {
            // The dialog is built once and reused on later confirms, so its texts are fixed when
            // it is first created.
            if (editTipDialog == null) {
                editTipDialog = new Dialog(this, R.style.DialogNoTitle);
                View view = LayoutInflater.from(this).inflate(R.layout.dialog_visitedittip, null);
                TextView cancelTV = (TextView) view.findViewById(R.id.tv_cancel);
                TextView editThisTV = (TextView) view.findViewById(R.id.edit_this_tv);
                editThisTV.setText(getString(R.string.tuichibenciricheng));
                TextView editAllTV = (TextView) view.findViewById(R.id.edit_all_tv);
                editAllTV.setText(getString(R.string.tuichisuoyouweilaidericheng));
                // The pattern has no time part, so the check below compares calendar days only;
                // for example, now at 09:00 and a start today at 18:00 give the same string.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                if (schedule != null) {
                    String nowday = sdf.format(new Date().getTime());
                    String endDay = sdf.format(schedule.getStartTime());
                    if (nowday.equals(endDay)) {
                        // When the schedule starts today, the "this one" button is relabelled to
                        // name today's schedule.
                        editThisTV.setText(getString(R.string.tuichijinriricheng));
                    }
                }
                editThisTV.setOnClickListener(this);
                editAllTV.setOnClickListener(this);
                cancelTV.setOnClickListener(this);
                editTipDialog.setContentView(view);
            }
            VdsAgent.showDialog(editTipDialog);
            // Saving is deferred to the dialog buttons handled in onClick.
            return;
        }

        // Non-repeating schedules are saved directly; editType stays null here because only the
        // dialog buttons assign it.
        presenter.changeScheduleTime(this, schedule, delayModel.delayMinutes, editType);
    }

    /**
     * 显示时间选择框
     * 
     * @param selectTimeTV 显示所选延时的文字控件
     */
    public void showTimePicker(final TextView selectTimeTV) {
        View view = getLayoutInflater().inflate(R.layout.dialog_schedule_timepicker, null);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the popup spans the full width and wraps
        // its content height.
        final PopupWindow popup = new PopupWindow(view, -1, -2);
        // A background drawable together with outside-touchable and focusable lets a tap outside
        // or the back key close the popup.
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setOutsideTouchable(true);
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.window_frombottom);
        // The shared layout holds both pickers; only the time picker is used, read as hours and
        // minutes of delay.
        DatePicker datePicker = (DatePicker) view.findViewById(R.id.tp_datepicker);
        datePicker.setVisibility(View.GONE);
        final TimePicker timePicker = (TimePicker) view.findViewById(R.id.tp_timepicker);
        timePicker.setVisibility(View.VISIBLE);
        timePicker.setIs24HourView(true);
        // The picker opens at the last confirmed values; on first open the hour is 0.
        timePicker.setCurrentHour(delayHour);
        // A zero minute value is replaced by 5 and written back, so the first open shows 0:05.
        delayMinute = delayMinute == 0 ? 5 : delayMinute;
        timePicker.setCurrentMinute(delayMinute);

        TextView cancel = (TextView) view.findViewById(R.id.tv_cancel);
        cancel.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popup.dismiss();
            }
        });

        TextView confirm = (TextView) view.findViewById(R.id.tv_confirm);
        confirm.setOnClickListener(new OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                delayHour = timePicker.getCurrentHour();
                delayMinute = timePicker.getCurrentMinute();
                // Example: 1h30 gives "1" + hour unit + "30" + minute unit. If both are 0, the
                // text shows 0 minutes, matching delayMinutes.
                if (delayHour > 0 && delayMinute > 0) {
                    delayText = delayHour + getString(R.string.xiaoshi) + delayMinute + getString(R.string.fenzhong);
                } else if (delayHour > 0 && delayMinute == 0) {
                    delayText = delayHour + getString(R.string.xiaoshi);
                } else {
                    delayText = delayMinute + getString(R.string.fenzhong);
                }
                selectTimeTV.setText(delayText);
                // The total delay is in minutes, e.g. 1 hour 30 gives 90; this overwrites the
                // value setDelayFromLabel stored.
                delayModel.delayMinutes = (delayHour * 60) + delayMinute;
                popup.dismiss();
            }
        });

        if (popup.isShowing()) {
            popup.dismiss();
        }
        // The popup is anchored to timeContainer's window, at the bottom and centred horizontally.
        VdsAgent.showAtLocation(popup, timeContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    @Override
    public void reload() {
        // This page answers the ScheduleOperations reload callback by closing itself.
        finish();
    }

}
