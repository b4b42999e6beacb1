/*
 * Edits a custom repeat rule for a visit notice and hands it back to the caller as a JSON string
 * under the key "REPEAT_VALUE". The rule lives in repeatValue, a JSON object with a "type" code
 * from "1" to "4" that chooses the day, week, month or year section, a "definition" holding the
 * interval or comma-separated selections, and an "endTime" of epoch milliseconds or an empty
 * string. The rule arrives from the launching intent, from saved instance state or from a handled
 * message, and loadFromRepeatValue redraws the screen from it. Header taps, calendar selections
 * and day-count edits write into repeatValue. End-date rows and pickers only change views, and
 * submit reads those views when it validates the open section, fills in repeatValue and finishes
 * with RESULT_OK.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.util.DateUtil;
import com.talnodex.visit.RepeatCalendarView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.jsoup.helper.StringUtil;

/**
 * Screen controller that is also its own click, date-change and calendar-selection listener, so
 * each callback is routed by comparing the source view against the fields below.
 */
public class VisitNoticeRepeatCustomerActivity extends VisitNoticeRepeatBaseActivity implements
        View.OnClickListener, DatePicker.OnDateChangedListener, RepeatCalendarView.OnSelectChangeListener {

    /**
     * Shared rule state read and written by most methods; onSelectChanged and onDayCountChanged
     * write to it directly, so it must exist before those callbacks fire.
     */
    private JsonObjectWrapper repeatValue;

    /**
     * Header rows, one per repeat type; tapping one selects that type, and the code reads child 1
     * as its summary text and child 2 as its check image.
     */
    private RelativeLayout dayRow;
    private RelativeLayout weekRow;
    private RelativeLayout monthRow;
    private RelativeLayout yearRow;
    /**
     * Rows that switch their section's end date on and off; the code reads child 0 as the date
     * text and child 1 as the label whose colour and icon mark whether an end date is set.
     */
    private RelativeLayout dayEndSetRow;
    private RelativeLayout weekEndSetRow;
    private RelativeLayout monthEndSetRow;
    private RelativeLayout yearEndSetRow;

    /**
     * Expandable panels under each header; a panel's visibility is how selectType and
     * initDefaultRepeat tell which type is currently open.
     */
    private LinearLayout dayMoreLayout;
    private LinearLayout weekMoreLayout;
    private LinearLayout monthMoreLayout;
    private LinearLayout yearMoreLayout;

    /**
     * End-date pickers; a visible picker means the section has an end date, and submit reads the
     * date straight from it.
     */
    private DatePicker dayEndPicker;
    private DatePicker weekEndPicker;
    private DatePicker monthEndPicker;
    private DatePicker yearEndPicker;

    /**
     * Interval entry for the day section; its text becomes the day count that DayCountWatcher
     * writes to "definition".
     */
    private EditText dayInput;

    /**
     * Multi-select grids for the week, month and year sections; their selections are joined with
     * commas to form "definition".
     */
    private RepeatCalendarView weekCalendarView;
    private RepeatCalendarView monthCalendarView;
    private RepeatCalendarView yearCalendarView;

    /**
     * Text beside each end-date row showing the picked date with its weekday name, kept current by
     * onDateChanged.
     */
    private TextView dayEndText;
    private TextView weekEndText;
    private TextView monthEndText;
    private TextView yearEndText;

    /**
     * Labels recoloured and given pressedIcon or normalIcon to show whether an end date is set.
     */
    private TextView dayEndLabel;
    private TextView weekEndLabel;
    private TextView monthEndLabel;
    private TextView yearEndLabel;

    /**
     * Check icons for the end-date labels; setupViews gives them bounds because
     * setCompoundDrawables draws nothing for a drawable whose bounds were never set.
     */
    private Drawable pressedIcon;
    private Drawable normalIcon;

    /**
     * Date pattern from resources, used by both DateUtil.formatTime and SimpleDateFormat so every
     * end-date text has the same shape.
     */
    private String dateFormat;

    /**
     * Weekday names indexed by Calendar.DAY_OF_WEEK minus one, so entry 0 goes with
     * Calendar.SUNDAY and entry 6 with Calendar.SATURDAY; the week section indexes it the same way
     * with its stored 1-based codes.
     */
    private final String[] weekNames = new String[] {
            StringResources.getString(com.talnodex.mgm.R.string.zhouri),
            StringResources.getString(com.talnodex.mgm.R.string.zhouyi),
            StringResources.getString(com.talnodex.mgm.R.string.zhouer),
            StringResources.getString(com.talnodex.mgm.R.string.zhousan),
            StringResources.getString(com.talnodex.mgm.R.string.zhousi),
            StringResources.getString(com.talnodex.mgm.R.string.zhouwu),
            StringResources.getString(com.talnodex.mgm.R.string.zhouliu)
    };

    @Override
    public int getLayoutId() {
        return com.talnodex.mgm.R.layout.activity_noticerepeat_customer;
    }

    /**
     * Looks up every row, panel, picker, text and calendar view by id and registers this activity
     * as their listener; the show, hide and toggle methods use these fields without checks, so
     * this must run before any of them.
     */
    @Override
    public void bindViews() {
        super.bindViews();
        // Loaded first so the pattern is set before any end date is formatted.
        dateFormat = getResources().getString(com.talnodex.mgm.R.string.report_trajectory_request_date_format);

        dayRow = (RelativeLayout) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_day);
        weekRow = (RelativeLayout) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_0);
        weekMoreLayout = (LinearLayout) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_0more0);
        weekEndPicker = (DatePicker) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_0more1);

        dayMoreLayout = (LinearLayout) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_daymore0);
        dayEndSetRow = (RelativeLayout) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_dayset1);
        dayEndPicker = (DatePicker) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_daymore1);
        dayInput = (EditText) findViewById(com.talnodex.mgm.R.id.dayCalendarView);
        dayEndText = (TextView) findViewById(com.talnodex.mgm.R.id.customer_daysettext1);
        dayEndLabel = (TextView) findViewById(com.talnodex.mgm.R.id.customer_daysettext2);

        weekCalendarView = (RepeatCalendarView) findViewById(com.talnodex.mgm.R.id.weekCalendarView);
        weekEndSetRow = (RelativeLayout) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_0set1);
        weekEndText = (TextView) findViewById(com.talnodex.mgm.R.id.customer_0settext1);
        weekEndLabel = (TextView) findViewById(com.talnodex.mgm.R.id.customer_0settext2);

        monthRow = (RelativeLayout) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_1);
        monthMoreLayout = (LinearLayout) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_1more0);
        monthEndPicker = (DatePicker) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_1more1);
        monthCalendarView = (RepeatCalendarView) findViewById(com.talnodex.mgm.R.id.monthCalendarView);
        monthEndSetRow = (RelativeLayout) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_1set1);
        monthEndText = (TextView) findViewById(com.talnodex.mgm.R.id.customer_1settext1);
        monthEndLabel = (TextView) findViewById(com.talnodex.mgm.R.id.customer_1settext2);

        yearRow = (RelativeLayout) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_2);
        yearMoreLayout = (LinearLayout) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_2more0);
        yearEndPicker = (DatePicker) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_2more1);
        yearCalendarView = (RepeatCalendarView) findViewById(com.talnodex.mgm.R.id.yearCalendarView);
        yearEndSetRow = (RelativeLayout) findViewById(com.talnodex.mgm.R.id.visit_notice_customer_2set1);
        yearEndText = (TextView) findViewById(com.talnodex.mgm.R.id.customer_2settext1);
        yearEndLabel = (TextView) findViewById(com.talnodex.mgm.R.id.customer_2settext2);

        // Header rows select a type and end-date rows toggle an end date; both routes end in
        // onClick.
        dayRow.setOnClickListener(this);
        dayEndSetRow.setOnClickListener(this);
        weekRow.setOnClickListener(this);
        monthRow.setOnClickListener(this);
        yearRow.setOnClickListener(this);
        weekEndSetRow.setOnClickListener(this);
        monthEndSetRow.setOnClickListener(this);
        yearEndSetRow.setOnClickListener(this);

        // Each calendar reports selection changes to onSelectChanged, which tells them apart by
        // identity.
        weekCalendarView.setOnSelectChangeLis(this);
        monthCalendarView.setOnSelectChangeLis(this);
        yearCalendarView.setOnSelectChangeLis(this);

        // The watcher reacts to every text change, including the programmatic setText calls in
        // showDayType and resetDayRepeat, so those calls also rewrite "definition".
        dayInput.addTextChangedListener(new DayCountWatcher());
    }

    /**
     * 监听回传数据，刷新界面
     */
    @Override
    public void onMessage(Message msg) {
        // Message code 1 carries a new rule as a JSON string under the bundle key "data"; it
        // replaces repeatValue entirely and the screen is redrawn. Any failure, including a parse
        // error thrown by a show method, is printed and leaves the screen as far as it was drawn.
        switch (msg.what) {
            case 1:
                try {
                    repeatValue = new JsonObjectWrapper(msg.getData().getString("data"));
                    loadFromRepeatValue();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
    }

    /**
     * Prepares the icons, the title and the confirm button, starts all four pickers on today's
     * date with this activity as their date listener, then draws the rule passed in the launching
     * intent.
     */
    @Override
    public void setupViews() {
        super.setupViews();

        normalIcon = getResources().getDrawable(com.talnodex.mgm.R.drawable.schedule_repeatcheck_normal);
        normalIcon.setBounds(0, 0, normalIcon.getMinimumWidth(), normalIcon.getMinimumHeight());

        pressedIcon = getResources().getDrawable(com.talnodex.mgm.R.drawable.schedule_repeatcheck_press);
        pressedIcon.setBounds(0, 0, pressedIcon.getMinimumWidth(), pressedIcon.getMinimumHeight());

        titleText.setText(StringResources.getString(com.talnodex.mgm.R.string.zidingyizhongfu));

        ((TextView) confirmView).setText(StringResources.getString(com.talnodex.mgm.R.string.queding));
        confirmView.setVisibility(View.VISIBLE);

        // One Calendar snapshot feeds all four pickers so they open on the same date.
        Calendar calendar = Calendar.getInstance();
        dayEndPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        weekEndPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        monthEndPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        yearEndPicker.init(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                calendar.get(Calendar.DAY_OF_MONTH), this);
        // Only JsonException is caught here; other exceptions from loadFromRepeatValue, such as a
        // NumberFormatException from a non-numeric selection entry, reach the caller.
        try {
            Intent intent = getIntent();
            if (intent != null) {
                // Reads the same "REPEAT_VALUE" key that returnResult writes, so a rule returned
                // by this screen can be passed back in to be edited.
                repeatValue = new JsonObjectWrapper(intent.getStringExtra("REPEAT_VALUE"));

                loadFromRepeatValue();
            }
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    /**
     * Restores a rule kept by onSaveInstanceState and redraws from it after super.onCreate;
     * loadFromRepeatValue touches the bound views, so they must be in place once super.onCreate
     * returns.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null && savedInstanceState.containsKey("REPEAT_VALUE")) {
            try {
                repeatValue = new JsonObjectWrapper(
                        savedInstanceState.getString("REPEAT_VALUE"));
                loadFromRepeatValue();
            } catch (JsonException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Keeps the current rule across recreation under the same key used for the intent and the
     * result; nothing is stored while repeatValue is still null.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        if (repeatValue != null) {
            outState.putString("REPEAT_VALUE", repeatValue.toString());
        }
        super.onSaveInstanceState(outState);
    }

    /**
     * Routes taps by view id: header rows pass their type code "1" to "4" to selectType, and
     * end-date rows pass the same code to toggleEndTime. Other ids get only the two calls at the
     * top.
     */
    @Override
    @Instrumented
    public void onClick(View v) {
        // Analytics instrumentation call made before the tap is handled.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        if (v.getId() == com.talnodex.mgm.R.id.visit_notice_customer_day) {
            selectType("1");
        } else if (v.getId() == com.talnodex.mgm.R.id.visit_notice_customer_0) {
            selectType("2");
        } else if (v.getId() == com.talnodex.mgm.R.id.visit_notice_customer_1) {
            selectType("3");
        } else if (v.getId() == com.talnodex.mgm.R.id.visit_notice_customer_2) {
            selectType("4");
        } else if (v.getId() == com.talnodex.mgm.R.id.visit_notice_customer_dayset1) {
            toggleEndTime("1");
        } else if (v.getId() == com.talnodex.mgm.R.id.visit_notice_customer_0set1) {
            toggleEndTime("2");
        } else if (v.getId() == com.talnodex.mgm.R.id.visit_notice_customer_1set1) {
            toggleEndTime("3");
        } else if (v.getId() == com.talnodex.mgm.R.id.visit_notice_customer_2set1) {
            toggleEndTime("4");
        }
    }

    /**
     * Flips the end date of one section. A shown picker is hidden, its date text cleared and its
     * label given the unset colour and normalIcon. A hidden picker is shown, reset to today, and
     * its text and label updated to match. The choice uses isShown, which is false when the picker
     * or any ancestor is not visible, so a picker inside a collapsed panel counts as off. Unknown
     * codes do nothing, and only views change; submit reads picker visibility to decide whether to
     * store an end date.
     */
    private void toggleEndTime(String typeStr) {
        Calendar cal;
        if ("1".equals(typeStr)) {
            if (dayEndPicker.isShown()) {
                dayEndPicker.setVisibility(View.GONE);
                dayEndText.setText("");
                dayEndLabel.setTextColor(getResources().getColor(
                        com.talnodex.mgm.R.color.endtime_notset));
                dayEndLabel.setCompoundDrawables(normalIcon, null, null, null);
            } else {
                dayEndPicker.setVisibility(View.VISIBLE);
                cal = Calendar.getInstance();
                // Re-initialising drops any earlier pick, so turning an end date off and on again
                // always starts from today.
                dayEndPicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH), this);
                // The text comes from the current moment: if today's DAY_OF_WEEK is 4, the suffix
                // is weekNames[3].
                dayEndText.setText(DateUtil.formatTime(cal.getTime().getTime(), dateFormat) + " "
                        + weekNames[cal.get(Calendar.DAY_OF_WEEK) - 1]);
                dayEndLabel.setTextColor(getResources().getColor(
                        com.talnodex.mgm.R.color.repeat_end_time));
                dayEndLabel.setCompoundDrawables(pressedIcon, null, null, null);
            }
        } else if ("2".equals(typeStr)) {
            if (weekEndPicker.isShown()) {
                weekEndPicker.setVisibility(View.GONE);
                weekEndText.setText("");
                weekEndLabel.setTextColor(getResources().getColor(
                        com.talnodex.mgm.R.color.endtime_notset));
                weekEndLabel.setCompoundDrawables(normalIcon, null, null, null);
            } else {
                weekEndPicker.setVisibility(View.VISIBLE);
                cal = Calendar.getInstance();
                weekEndPicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH), this);
                weekEndText.setText(DateUtil.formatTime(cal.getTime().getTime(), dateFormat) + " "
                        + weekNames[cal.get(Calendar.DAY_OF_WEEK) - 1]);
                weekEndLabel.setTextColor(getResources().getColor(
                        com.talnodex.mgm.R.color.repeat_end_time));
                weekEndLabel.setCompoundDrawables(pressedIcon, null, null, null);
            }
        } else if ("3".equals(typeStr)) {
            if (monthEndPicker.isShown()) {
                monthEndPicker.setVisibility(View.GONE);
                monthEndText.setText("");
                monthEndLabel.setTextColor(getResources().getColor(
                        com.talnodex.mgm.R.color.endtime_notset));
                monthEndLabel.setCompoundDrawables(normalIcon, null, null, null);
            } else {
                monthEndPicker.setVisibility(View.VISIBLE);
                cal = Calendar.getInstance();
                monthEndPicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH), this);
                monthEndText.setText(DateUtil.formatTime(cal.getTime().getTime(), dateFormat) + " "
                        + weekNames[cal.get(Calendar.DAY_OF_WEEK) - 1]);
                monthEndLabel.setTextColor(getResources().getColor(
                        com.talnodex.mgm.R.color.repeat_end_time));
                monthEndLabel.setCompoundDrawables(pressedIcon, null, null, null);
            }
        } else if ("4".equals(typeStr)) {
            if (yearEndPicker.isShown()) {
                yearEndPicker.setVisibility(View.GONE);
                yearEndText.setText("");
                yearEndLabel.setTextColor(getResources().getColor(
                        com.talnodex.mgm.R.color.endtime_notset));
                yearEndLabel.setCompoundDrawables(normalIcon, null, null, null);
            } else {
                yearEndPicker.setVisibility(View.VISIBLE);
                cal = Calendar.getInstance();
                yearEndPicker.init(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH), this);
                yearEndText.setText(DateUtil.formatTime(cal.getTime().getTime(), dateFormat) + " "
                        + weekNames[cal.get(Calendar.DAY_OF_WEEK) - 1]);
                yearEndLabel.setTextColor(getResources().getColor(
                        com.talnodex.mgm.R.color.repeat_end_time));
                yearEndLabel.setCompoundDrawables(pressedIcon, null, null, null);
            }
        }
    }

    /**
     * Opens one section as the active type. It collapses the others and creates a default rule if
     * none exists. Only when the section's panel was not already open does it write the new type
     * and a starting definition before drawing, so tapping the open header again keeps the user's
     * edits. "endTime" is left as it was, so the show method redraws any end date already in the
     * rule.
     */
    private void selectType(String typeStr) {
        // Runs first because collapsing the day section clears the day input, whose watcher writes
        // "1" into "definition"; when a section is newly opened, the puts below then replace that
        // value.
        hideOtherTypes(typeStr);
        Calendar cal = Calendar.getInstance();
        if (repeatValue == null) {
            initDefaultRepeat();
        }
        if ("1".equals(typeStr)) {
            if (dayMoreLayout.getVisibility() != View.VISIBLE) {
                try {
                    repeatValue.put("type", typeStr);
                    // The day section starts from whatever is typed in the input, which may be
                    // empty.
                    repeatValue.put("definition", dayInput.getText().toString());
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showDayType();
            }
        } else if ("2".equals(typeStr)) {
            if (weekMoreLayout.getVisibility() != View.VISIBLE) {
                try {
                    repeatValue.put("type", typeStr);
                    // Starts with today's weekday, DAY_OF_WEEK from 1 to 7, the same 1-based form
                    // that showWeekType subtracts one from.
                    repeatValue.putInt("definition", cal.get(Calendar.DAY_OF_WEEK));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showWeekType();
            }
        } else if ("3".equals(typeStr)) {
            if (monthMoreLayout.getVisibility() != View.VISIBLE) {
                try {
                    repeatValue.put("type", typeStr);
                    // Starts with today's day of the month, 1 to 31.
                    repeatValue.putInt("definition", cal.get(Calendar.DAY_OF_MONTH));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showMonthType();
            }
        } else if ("4".equals(typeStr)) {
            if (yearMoreLayout.getVisibility() != View.VISIBLE) {
                try {
                    repeatValue.put("type", typeStr);
                    // Calendar.MONTH is zero-based, so adding one gives 1 to 12; in March it is 2
                    // and this stores 3, which showYearType turns back into calendar index 2.
                    repeatValue.putInt("definition", cal.get(Calendar.MONTH) + 1);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                showYearType();
            }
        }
    }

    /**
     * Redraws the whole screen from repeatValue: the stored type's section is drawn and the other
     * three are collapsed. A type outside "1" to "4" matches no show branch, so all four sections
     * end up collapsed.
     */
    private void loadFromRepeatValue() {
        String type = repeatValue.getString("type");
        hideOtherTypes(type);
        if ("1".equals(type)) {
            showDayType();
        } else if ("2".equals(type)) {
            showWeekType();
        } else if ("3".equals(type)) {
            showMonthType();
        } else if ("4".equals(type)) {
            showYearType();
        }
    }

    /**
     * Collapses each section whose code differs from typeStr, so any other value collapses all
     * four. Only the day section also has its input cleared.
     */
    private void hideOtherTypes(String typeStr) {
        if (!"1".equals(typeStr)) {
            resetDayRepeat();
            hideDayType();
        }
        if (!"2".equals(typeStr)) {
            hideWeekType();
        }
        if (!"3".equals(typeStr)) {
            hideMonthType();
        }
        if (!"4".equals(typeStr)) {
            hideYearType();
        }
    }

    /**
     * The guard keeps an already empty field from firing DayCountWatcher.
     */
    private void resetDayRepeat() {
        if (dayInput.getText().length() > 0) {
            dayInput.setText("");
        }
    }

    /**
     * Collapses the day section and returns its header and end-date row to the unset look, leaving
     * repeatValue untouched. Children are reached by position, so this depends on the layout
     * keeping summary text at 1 and the check image at 2 in the header, with date text at 0 and
     * the label at 1 in the end-date row.
     */
    private void hideDayType() {
        dayMoreLayout.setVisibility(View.GONE);
        dayEndPicker.setVisibility(View.GONE);
        ((TextView) dayRow.getChildAt(1)).setText("");
        ((ImageView) dayRow.getChildAt(2)).setVisibility(View.GONE);
        ((TextView) dayEndSetRow.getChildAt(0)).setText("");
        TextView endTimeLabel = (TextView) dayEndSetRow.getChildAt(1);
        endTimeLabel.setTextColor(getResources().getColor(com.talnodex.mgm.R.color.endtime_notset));
        endTimeLabel.setCompoundDrawables(normalIcon, null, null, null);
    }

    /**
     * Same collapse and reset as hideDayType, for the week header, panel and end-date picker.
     */
    private void hideWeekType() {
        weekMoreLayout.setVisibility(View.GONE);
        weekEndPicker.setVisibility(View.GONE);
        ((TextView) weekRow.getChildAt(1)).setText("");
        ((ImageView) weekRow.getChildAt(2)).setVisibility(View.GONE);
        ((TextView) weekEndSetRow.getChildAt(0)).setText("");
        TextView endTimeLabel = (TextView) weekEndSetRow.getChildAt(1);
        endTimeLabel.setTextColor(getResources().getColor(com.talnodex.mgm.R.color.endtime_notset));
        endTimeLabel.setCompoundDrawables(normalIcon, null, null, null);
    }

    /**
     * Same collapse and reset as hideDayType, for the month section.
     */
    private void hideMonthType() {
        monthMoreLayout.setVisibility(View.GONE);
        monthEndPicker.setVisibility(View.GONE);
        ((TextView) monthRow.getChildAt(1)).setText("");
        ((ImageView) monthRow.getChildAt(2)).setVisibility(View.GONE);
        ((TextView) monthEndSetRow.getChildAt(0)).setText("");
        TextView endTimeLabel = (TextView) monthEndSetRow.getChildAt(1);
        endTimeLabel.setTextColor(getResources().getColor(com.talnodex.mgm.R.color.endtime_notset));
        endTimeLabel.setCompoundDrawables(normalIcon, null, null, null);
    }

    /**
     * Same collapse and reset as hideDayType, for the year section.
     */
    private void hideYearType() {
        yearMoreLayout.setVisibility(View.GONE);
        yearEndPicker.setVisibility(View.GONE);
        ((TextView) yearRow.getChildAt(1)).setText("");
        ((ImageView) yearRow.getChildAt(2)).setVisibility(View.GONE);
        ((TextView) yearEndSetRow.getChildAt(0)).setText("");
        TextView endTimeLabel = (TextView) yearEndSetRow.getChildAt(1);
        endTimeLabel.setTextColor(getResources().getColor(com.talnodex.mgm.R.color.endtime_notset));
        endTimeLabel.setCompoundDrawables(normalIcon, null, null, null);
    }

    /**
     * Expands the day section from repeatValue. The stored day count goes into the input and the
     * header summary, and a non-empty "endTime" shows the picker set to that date with its
     * formatted text. It is the only show method that also forces its header row visible.
     */
    private void showDayType() {
        String dayStr = repeatValue.getString("definition");
        String endTimeStr = repeatValue.getString("endTime");

        dayRow.setVisibility(View.VISIBLE);
        dayMoreLayout.setVisibility(View.VISIBLE);
        TextView rowText = (TextView) dayRow.getChildAt(1);
        ImageView rowImg = (ImageView) dayRow.getChildAt(2);
        rowImg.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(dayStr)) {
            // This setText fires DayCountWatcher, which writes the count back into "definition"
            // and sets the summary; the line below then sets the summary again from dayStr.
            dayInput.setText(dayStr);
            // Puts the cursor after the restored digits so further typing appends.
            dayInput.setSelection(dayStr.length());
            rowText.setText(getResources().getString(
                    com.talnodex.mgm.R.string.common_per_day, dayStr));
        } else {
            rowText.setText(StringResources.getString(com.talnodex.mgm.R.string.qingxuanzeshijian));
        }

        // The end-date row is found as child 1 of the panel rather than through dayEndSetRow, so
        // it relies on the panel's child order.
        RelativeLayout endTimeSetRow = (RelativeLayout) dayMoreLayout.getChildAt(1);
        TextView endTimeText = (TextView) endTimeSetRow.getChildAt(0);
        TextView endTimeLabel = (TextView) endTimeSetRow.getChildAt(1);
        // An empty "endTime" leaves the picker and label as they are; only hideDayType and
        // toggleEndTime give them the unset look.
        if (!TextUtils.isEmpty(endTimeStr)) {
            dayEndPicker.setVisibility(View.VISIBLE);
            endTimeLabel.setCompoundDrawables(pressedIcon, null, null, null);
            endTimeLabel.setTextColor(getResources().getColor(
                    com.talnodex.mgm.R.color.repeat_end_time));
            try {
                Calendar tmpCal = Calendar.getInstance();
                // "endTime" must be epoch milliseconds as a decimal string, the form submit
                // writes; anything else throws NumberFormatException, which is printed after the
                // picker and label have already been switched on.
                tmpCal.setTimeInMillis(Long.valueOf(endTimeStr));
                int weekIndex = tmpCal.get(Calendar.DAY_OF_WEEK);
                // Formats with a new SimpleDateFormat on the same dateFormat pattern; the suffix
                // is weekNames[DAY_OF_WEEK - 1], so a Sunday date, DAY_OF_WEEK 1, uses
                // weekNames[0].
                endTimeText.setText(new SimpleDateFormat(dateFormat).format(tmpCal.getTime()) + " "
                        + weekNames[weekIndex - 1]);
                // updateDate changes the shown date while the listener set by init stays in place.
                dayEndPicker.updateDate(tmpCal.get(Calendar.YEAR), tmpCal.get(Calendar.MONTH),
                        tmpCal.get(Calendar.DAY_OF_MONTH));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expands the week section: the comma-separated "definition" is reselected in weekCalendarView
     * and spelled out in the header summary, and the end date is restored as in showDayType.
     */
    private void showWeekType() {
        String defStr = repeatValue.getString("definition");
        String endTimeStr = repeatValue.getString("endTime");

        weekMoreLayout.setVisibility(View.VISIBLE);
        TextView rowText = (TextView) weekRow.getChildAt(1);
        ImageView rowImg = (ImageView) weekRow.getChildAt(2);
        rowImg.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(defStr)) {
            // Clears first so days no longer in the definition do not stay ticked, since
            // onSelectChanged redraws through here after every tap.
            weekCalendarView.clearSelected();
            StringBuffer defBuffer = new StringBuffer();
            // Each entry is a 1-based weekday code; an entry that is not an integer throws
            // NumberFormatException out of this method, and a code outside 1 to 7 falls outside
            // weekNames.
            String[] defs = defStr.split(",");
            int defLength = defs.length;
            for (int i = 0; i < defLength; i++) {
                String indexStr = defs[i];
                // Example: definition "2,4" gives indices 1 and 3, so those days are selected and
                // the summary reads weekNames[1], "、", weekNames[3], then the zhongfu string.
                int index = Integer.parseInt(indexStr) - 1;
                defBuffer.append(weekNames[index]);
                weekCalendarView.selectDay(index);
                // The separator goes between entries only, never after the last one.
                if (i != defLength - 1) {
                    defBuffer.append("、");
                }
            }
            defBuffer.append(StringResources.getString(com.talnodex.mgm.R.string.zhongfu));
            rowText.setText(defBuffer.toString());
        } else {
            rowText.setText(StringResources.getString(com.talnodex.mgm.R.string.qingxuanzeshijian));
        }

        // Same end-date handling as showDayType, using the week picker.
        RelativeLayout endTimeSetRow = (RelativeLayout) weekMoreLayout.getChildAt(1);
        TextView endTimeText = (TextView) endTimeSetRow.getChildAt(0);
        TextView endTimeLabel = (TextView) endTimeSetRow.getChildAt(1);
        if (!TextUtils.isEmpty(endTimeStr)) {
            weekEndPicker.setVisibility(View.VISIBLE);
            endTimeLabel.setCompoundDrawables(pressedIcon, null, null, null);
            endTimeLabel.setTextColor(getResources().getColor(
                    com.talnodex.mgm.R.color.repeat_end_time));
            try {
                Calendar tmpCal = Calendar.getInstance();
                tmpCal.setTimeInMillis(Long.valueOf(endTimeStr));
                int weekIndex = tmpCal.get(Calendar.DAY_OF_WEEK);
                endTimeText.setText(new SimpleDateFormat(dateFormat).format(tmpCal.getTime()) + " "
                        + weekNames[weekIndex - 1]);
                weekEndPicker.updateDate(tmpCal.get(Calendar.YEAR), tmpCal.get(Calendar.MONTH),
                        tmpCal.get(Calendar.DAY_OF_MONTH));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expands the month section like showWeekType, but the summary shows each stored number
     * followed by the ri string instead of a weekday name.
     */
    private void showMonthType() {
        String defStr = repeatValue.getString("definition");
        String endTimeStr = repeatValue.getString("endTime");

        monthMoreLayout.setVisibility(View.VISIBLE);
        TextView rowText = (TextView) monthRow.getChildAt(1);
        ImageView rowImg = (ImageView) monthRow.getChildAt(2);
        rowImg.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(defStr)) {
            monthCalendarView.clearSelected();
            StringBuffer defBuffer = new StringBuffer();
            String[] defs = defStr.split(",");
            int defLength = defs.length;
            for (int i = 0; i < defLength; i++) {
                String indexStr = defs[i];
                int index = Integer.parseInt(indexStr) - 1;
                // Example: "1,15" selects indices 0 and 14 and builds "1" + ri + "、" + "15" + ri,
                // then zhongfu; the raw entry text is shown, so the summary keeps the stored
                // digits as written.
                defBuffer.append(indexStr).append(
                        StringResources.getString(com.talnodex.mgm.R.string.ri));
                monthCalendarView.selectDay(index);
                if (i != defLength - 1) {
                    defBuffer.append("、");
                }
            }
            defBuffer.append(StringResources.getString(com.talnodex.mgm.R.string.zhongfu));
            rowText.setText(defBuffer.toString());
        } else {
            rowText.setText(StringResources.getString(com.talnodex.mgm.R.string.qingxuanzeshijian));
        }

        RelativeLayout endTimeSetRow = (RelativeLayout) monthMoreLayout.getChildAt(1);
        TextView endTimeText = (TextView) endTimeSetRow.getChildAt(0);
        TextView endTimeLabel = (TextView) endTimeSetRow.getChildAt(1);
        if (!TextUtils.isEmpty(endTimeStr)) {
            monthEndPicker.setVisibility(View.VISIBLE);
            endTimeLabel.setCompoundDrawables(pressedIcon, null, null, null);
            endTimeLabel.setTextColor(getResources().getColor(
                    com.talnodex.mgm.R.color.repeat_end_time));
            try {
                Calendar tmpCal = Calendar.getInstance();
                tmpCal.setTimeInMillis(Long.valueOf(endTimeStr));
                int weekIndex = tmpCal.get(Calendar.DAY_OF_WEEK);
                endTimeText.setText(new SimpleDateFormat(dateFormat).format(tmpCal.getTime()) + " "
                        + weekNames[weekIndex - 1]);
                monthEndPicker.updateDate(tmpCal.get(Calendar.YEAR), tmpCal.get(Calendar.MONTH),
                        tmpCal.get(Calendar.DAY_OF_MONTH));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Expands the year section like showMonthType, with the yue string after each stored number.
     */
    private void showYearType() {
        String defStr = repeatValue.getString("definition");
        String endTimeStr = repeatValue.getString("endTime");

        yearMoreLayout.setVisibility(View.VISIBLE);
        TextView rowText = (TextView) yearRow.getChildAt(1);
        ImageView rowImg = (ImageView) yearRow.getChildAt(2);
        rowImg.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(defStr)) {
            yearCalendarView.clearSelected();
            StringBuffer defBuffer = new StringBuffer();
            String[] defs = defStr.split(",");
            int defLength = defs.length;
            for (int i = 0; i < defLength; i++) {
                String indexStr = defs[i];
                // Example: "3,12" selects indices 2 and 11 and builds "3" + yue + "、" + "12" +
                // yue, then zhongfu.
                int index = Integer.parseInt(indexStr) - 1;
                defBuffer.append(indexStr).append(
                        StringResources.getString(com.talnodex.mgm.R.string.yue));
                yearCalendarView.selectDay(index);
                if (i != defLength - 1) {
                    defBuffer.append("、");
                }
            }
            defBuffer.append(StringResources.getString(com.talnodex.mgm.R.string.zhongfu));
            rowText.setText(defBuffer.toString());
        } else {
            rowText.setText(StringResources.getString(com.talnodex.mgm.R.string.qingxuanzeshijian));
        }

        RelativeLayout endTimeSetRow = (RelativeLayout) yearMoreLayout.getChildAt(1);
        TextView endTimeText = (TextView) endTimeSetRow.getChildAt(0);
        TextView endTimeLabel = (TextView) endTimeSetRow.getChildAt(1);
        if (!TextUtils.isEmpty(endTimeStr)) {
            yearEndPicker.setVisibility(View.VISIBLE);
            endTimeLabel.setCompoundDrawables(pressedIcon, null, null, null);
            endTimeLabel.setTextColor(getResources().getColor(
                    com.talnodex.mgm.R.color.repeat_end_time));
            try {
                Calendar tmpCal = Calendar.getInstance();
                tmpCal.setTimeInMillis(Long.valueOf(endTimeStr));
                int weekIndex = tmpCal.get(Calendar.DAY_OF_WEEK);
                endTimeText.setText(new SimpleDateFormat(dateFormat).format(tmpCal.getTime()) + " "
                        + weekNames[weekIndex - 1]);
                yearEndPicker.updateDate(tmpCal.get(Calendar.YEAR), tmpCal.get(Calendar.MONTH),
                        tmpCal.get(Calendar.DAY_OF_MONTH));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Builds a fresh rule with empty "endTime" and "definition" and takes its type from whichever
     * panel is open, checked in day, week, month, year order. When no panel is open, no "type" is
     * written. The day branch also needs monthRow to be visible.
     */
    private void initDefaultRepeat() {
        try {
            repeatValue = new JsonObjectWrapper();
            if (monthRow.getVisibility() == View.VISIBLE
                    && dayMoreLayout.getVisibility() == View.VISIBLE) {
                repeatValue.put("type", "1");
            } else if (weekMoreLayout.getVisibility() == View.VISIBLE) {
                repeatValue.put("type", "2");
            } else if (monthMoreLayout.getVisibility() == View.VISIBLE) {
                repeatValue.put("type", "3");
            } else if (yearMoreLayout.getVisibility() == View.VISIBLE) {
                repeatValue.put("type", "4");
            }
            // Empty strings mark no end date and nothing chosen; the show methods test both with
            // TextUtils.isEmpty.
            repeatValue.put("endTime", "");
            repeatValue.put("definition", "");
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }

    /**
     * Commits the open section into repeatValue and returns it. "endTime" is cleared first and set
     * again only when that section's picker is visible, so hiding the picker is how an end date is
     * removed. An empty selection shows a toast and returns without finishing, so the screen stays
     * open. Any exception inside the block is printed and the result is still returned.
     */
    @Override
    public void submit() {
        super.submit();
        if (repeatValue == null) {
            initDefaultRepeat();
        }
        String type = repeatValue.getString("type");
        Calendar calendar;
        try {
            repeatValue.put("endTime", "");
            // A type other than "1" to "4", including a rule with no type, skips every branch and
            // is returned with only "endTime" cleared.
            if ("1".equals(type)) {
                // Whitespace-only input counts as empty here, though "definition" below keeps the
                // text untrimmed.
                if (dayInput.getText().toString().trim().length() == 0) {
                    ToastUtils.showShortToast(this, StringResources.getString(com.talnodex.mgm.R.string.qingxuanzeshijian));
                    return;
                }
                repeatValue.put("definition", dayInput.getText().toString());
                if (dayEndPicker.getVisibility() == View.VISIBLE) {
                    calendar = Calendar.getInstance();
                    // Calendar.set changes only year, month and day, so the stored moment keeps
                    // the current time of day; picker months are zero-based like Calendar's and
                    // pass through unchanged.
                    calendar.set(dayEndPicker.getYear(), dayEndPicker.getMonth(),
                            dayEndPicker.getDayOfMonth());
                    // Stored as a decimal string of epoch milliseconds, the form the show methods
                    // parse back with Long.valueOf.
                    repeatValue.put("endTime", calendar.getTimeInMillis() + "");
                }
            } else if ("2".equals(type)) {
                if (weekCalendarView.getAllSelectedArray().size() == 0) {
                    ToastUtils.showShortToast(this, StringResources.getString(com.talnodex.mgm.R.string.qingxuanzeshijian));
                    return;
                }
                // The definition is the calendar's selection joined with commas by jsoup's
                // StringUtil.join, the form the show methods split again.
                repeatValue.put("definition",
                        StringUtil.join(weekCalendarView.getAllSelectedArray(), ","));
                if (weekEndPicker.getVisibility() == View.VISIBLE) {
                    calendar = Calendar.getInstance();
                    calendar.set(weekEndPicker.getYear(), weekEndPicker.getMonth(),
                            weekEndPicker.getDayOfMonth());
                    repeatValue.put("endTime", calendar.getTimeInMillis() + "");
                }
            } else if ("3".equals(type)) {
                if (monthCalendarView.getAllSelectedArray().size() == 0) {
                    ToastUtils.showShortToast(this, StringResources.getString(com.talnodex.mgm.R.string.qingxuanzeshijian));
                    return;
                }
                repeatValue.put("definition",
                        StringUtil.join(monthCalendarView.getAllSelectedArray(), ","));
                if (monthEndPicker.getVisibility() == View.VISIBLE) {
                    calendar = Calendar.getInstance();
                    calendar.set(monthEndPicker.getYear(), monthEndPicker.getMonth(),
                            monthEndPicker.getDayOfMonth());
                    repeatValue.put("endTime", calendar.getTimeInMillis() + "");
                }
            } else if ("4".equals(type)) {
                if (yearCalendarView.getAllSelectedArray().size() == 0) {
                    ToastUtils.showShortToast(this, StringResources.getString(com.talnodex.mgm.R.string.qingxuanzeshijian));
                    return;
                }
                repeatValue.put("definition",
                        StringUtil.join(yearCalendarView.getAllSelectedArray(), ","));
                if (yearEndPicker.getVisibility() == View.VISIBLE) {
                    calendar = Calendar.getInstance();
                    calendar.set(yearEndPicker.getYear(), yearEndPicker.getMonth(),
                            yearEndPicker.getDayOfMonth());
                    repeatValue.put("endTime", calendar.getTimeInMillis() + "");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached after a successful branch, after a type matching no branch, or after a caught
        // exception; only the empty-selection returns skip it.
        returnResult();
    }

    /**
     * Keeps "definition" in step with a calendar: the full selection is joined with commas and
     * stored, then the matching section is redrawn, which clears and reselects the calendar from
     * that same string. repeatValue must be non-null.
     */
    @Override
    public void onSelectChanged(RepeatCalendarView view) {
        String defStr = StringUtil.join(view.getAllSelectedArray(), ",");
        try {
            repeatValue.put("definition", defStr);
        } catch (JsonException e) {
            e.printStackTrace();
        }
        // Picks the section by view identity; a view other than the three calendars updates
        // "definition" but redraws nothing.
        if (view == weekCalendarView) {
            showWeekType();
        } else if (view == monthCalendarView) {
            showMonthType();
        } else if (view == yearCalendarView) {
            showYearType();
        }
    }

    /**
     * Normalises the typed day count, stores it as "definition" and updates the header summary.
     * Empty, non-numeric or too-large text fails Integer.valueOf and leaves the count at 1, and
     * zero or a negative number is raised to 1. Examples: "" gives 1, "0" gives 1, "-3" gives 1
     * and "7" gives 7. The input text itself is not changed.
     */
    public void onDayCountChanged() {
        String dayDef = dayInput.getText().toString();
        int dayCount = 1;
        try {
            dayCount = Integer.valueOf(dayDef);
            if (dayCount <= 0) {
                dayCount = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // finally runs for every outcome, so "definition" and the summary are always written,
            // with the fallback 1 after a parse failure.
            try {
                repeatValue.put("definition", dayCount + "");
            } catch (JsonException e) {
                e.printStackTrace();
            }
            ((TextView) dayRow.getChildAt(1)).setText(getResources().getString(
                    com.talnodex.mgm.R.string.common_per_day, dayCount + ""));
        }
    }

    /**
     * Forwards every completed edit of the day input to onDayCountChanged; the other two callbacks
     * are left empty.
     */
    public class DayCountWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence c, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence c, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            onDayCountChanged();
        }
    }

    /**
     * Updates the date text beside whichever picker changed, showing the formatted date plus its
     * weekday name. repeatValue is not touched; submit reads the picker itself.
     */
    @Override
    public void onDateChanged(DatePicker datePicker, int year, int month, int day) {
        Calendar calendar = Calendar.getInstance();
        // A Calendar is built only to learn the weekday; the month is zero-based in both
        // DatePicker and Calendar, so it passes through unchanged.
        calendar.set(year, month, day);

        String weekName = weekNames[calendar.get(Calendar.DAY_OF_WEEK) - 1];
        String defaultFormatDate = DateUtil.formatTime(calendar.getTime().getTime(), dateFormat)
                + " " + weekName;

        // Routed by picker identity; a picker other than the four fields changes nothing.
        if (datePicker == dayEndPicker) {
            dayEndText.setText(defaultFormatDate);
        } else if (datePicker == weekEndPicker) {
            weekEndText.setText(defaultFormatDate);
        } else if (datePicker == monthEndPicker) {
            monthEndText.setText(defaultFormatDate);
        } else if (datePicker == yearEndPicker) {
            yearEndText.setText(defaultFormatDate);
        }
    }

    /**
     * Sends the rule back to the caller under "REPEAT_VALUE" with RESULT_OK and closes the screen;
     * repeatValue must be non-null here.
     */
    public void returnResult() {
        Intent intent = new Intent();
        intent.putExtra("REPEAT_VALUE", repeatValue.toString());
        this.setResult(Activity.RESULT_OK, intent);
        this.finish();
    }
}
