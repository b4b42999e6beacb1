/*
 * Lets the user choose between sending now and sending at a picked date and time, with the whole
 * screen built in code. The intent's KEY_TYPE and KEY_TIME preselect the option and the pickers.
 * The radio listener hides the pickers unless the set-time option is checked. Confirm returns
 * KEY_TYPE together with KEY_TIME, which holds epoch milliseconds, or 0 for sending now.
 */
package com.talnodex.duang;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TimePicker;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.duang.entity.DuangSendConfig;
import com.talnodex.mgm.R;

import java.util.Calendar;

/**
 * Picks when a duang is sent: now, or at a set date and time. Returns KEY_TYPE and KEY_TIME.
 */
public class DuangSendTimeActivity extends UserTrackActivity {
    private RadioButton setTimeButton;
    private DatePicker datePicker;
    private TimePicker timePicker;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        RadioGroup group = new RadioGroup(this);
        RadioButton nowButton = new RadioButton(this);
        // Generated ids are needed because RadioGroup tracks and checks its buttons by id, and
        // views built in code have none.
        nowButton.setId(View.generateViewId());
        // The type constants serve both as the button labels and as the KEY_TYPE values returned.
        nowButton.setText(DuangSendConfig.SENDTIME_TYPE_NOW);
        setTimeButton = new RadioButton(this);
        setTimeButton.setId(View.generateViewId());
        setTimeButton.setText(DuangSendConfig.SENDTIME_TYPE_SETTIME);
        group.addView(nowButton);
        group.addView(setTimeButton);
        layout.addView(group);
        datePicker = new DatePicker(this);
        timePicker = new TimePicker(this);
        timePicker.setIs24HourView(true);
        layout.addView(datePicker);
        layout.addView(timePicker);
        Button confirmButton = new Button(this);
        confirmButton.setText(R.string.queren);
        layout.addView(confirmButton);
        ScrollView scrollView = new ScrollView(this);
        scrollView.addView(layout);
        setContentView(scrollView);

        Calendar calendar = Calendar.getInstance();
        // A missing or non-positive KEY_TIME leaves the calendar at the current time, so the
        // pickers open on now.
        long time = getIntent().getLongExtra("KEY_TIME", 0L);
        if (time > 0L) {
            calendar.setTimeInMillis(time);
        }
        // Calendar months are 0-based, as DatePicker expects, so the month passes through
        // unchanged.
        datePicker.updateDate(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        timePicker.setCurrentHour(calendar.get(Calendar.HOUR_OF_DAY));
        timePicker.setCurrentMinute(calendar.get(Calendar.MINUTE));

        // The listener must be set before group.check below, so that the first check already hides
        // the pickers when now is chosen.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                int visibility = checkedId == setTimeButton.getId() ? View.VISIBLE : View.GONE;
                datePicker.setVisibility(visibility);
                timePicker.setVisibility(visibility);
            }
        });
        // Any KEY_TYPE other than the set-time constant, including a missing one, starts on now.
        group.check(DuangSendConfig.SENDTIME_TYPE_SETTIME.equals(getIntent().getStringExtra("KEY_TYPE"))
                ? setTimeButton.getId() : nowButton.getId());

        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent data = new Intent();
                if (setTimeButton.isChecked()) {
                    Calendar picked = Calendar.getInstance();
                    // Seconds and milliseconds are set to zero. Picking 14:30 on a day therefore
                    // returns that day's local 14:30:00.000 as epoch milliseconds.
                    picked.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth(),
                            timePicker.getCurrentHour(), timePicker.getCurrentMinute(), 0);
                    picked.set(Calendar.MILLISECOND, 0);
                    data.putExtra("KEY_TYPE", DuangSendConfig.SENDTIME_TYPE_SETTIME);
                    data.putExtra("KEY_TIME", picked.getTimeInMillis());
                } else {
                    data.putExtra("KEY_TYPE", DuangSendConfig.SENDTIME_TYPE_NOW);
                    // Sending now is reported as time 0, the same value that opens the pickers on
                    // the current time next time.
                    data.putExtra("KEY_TIME", 0L);
                }
                setResult(RESULT_OK, data);
                finish();
            }
        });
    }
}
