/*
 * Shows a bottom popup with an hour wheel and a minute wheel so a web page can ask the user for a
 * time. The request's hour, minute and step build one ParticleSize. That object supplies both
 * wheels' item lists and converts between wheel indexes and real values. When either wheel settles
 * on zero, its listener calls setSelectedNotbe(0) on the other wheel and refreshes the result
 * label from both wheels. Confirm sends hour and minute through the callback. Cancel, or a
 * dismissal that still has the dismiss listener set, fails the call with ERROR_USER_CANCELLED.
 */
package com.talnodex.plugin.action.impl;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.action.BaseJsAction;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamTimePicker;
import com.talnodex.visit.entity.ParticleSize;
import com.talnodex.visit.widget.PickerScrollView;

import org.json.JSONException;
import org.json.JSONObject;

public class TimePickerHandler extends BaseJsAction {

    public TimePickerHandler(String action, WebViewFragment fragment) {
        super(action, fragment);
    }

    @Override
    protected void createCallback() {
        this.callback = new JsBridge.Callback<ParamTimePicker>(false) {
            @Override
            protected JSONObject handle(ParamTimePicker param) {
                showPicker(param);
                return null;
            }
        };
    }

    private void showPicker(ParamTimePicker param) {
        // Only these three fields of the request are used.
        showTimePicker(param.getHour(),param.getMinute(),param.getStep());
    }

    private void showTimePicker(int hour, int minute, int step) {
        final View view = LayoutInflater.from(fragment.getContext()).inflate(R.layout.dialog_expect_time_picker,null);
        // -1 and -2 are the platform values MATCH_PARENT and WRAP_CONTENT, so the popup spans the
        // full width and is as tall as its content.
        final PopupWindow popup = new PopupWindow(view,  -1, -2);
        // A background lets outside touches dismiss the popup, which then fires the dismiss
        // listener and fails the call.
        popup.setBackgroundDrawable(new ColorDrawable());
        popup.setOutsideTouchable(true);
        // Focusable lets the popup take key input such as the back key.
        popup.setFocusable(true);
        popup.setAnimationStyle(R.style.window_frombottom);

        final PickerScrollView hourPicker = (PickerScrollView) view.findViewById(R.id.hour_picker);
        final PickerScrollView minutePicker = (PickerScrollView) view.findViewById(R.id.minis_picker);
        final TextView resultText = (TextView) view.findViewById(R.id.tv_select_time_result);
        // Built once from step; both wheel lists and every index-to-value conversion below use
        // this same instance, so they stay consistent.
        final ParticleSize particleSize = ParticleSize.create(step);
        hourPicker.setData(ParticleSize.hourItems(particleSize));
        minutePicker.setData(ParticleSize.minuteItems(particleSize));

        // Starting positions come from the requested hour and minute, mapped to wheel indexes by
        // particleSize.
        hourPicker.setSelectedByIndex(particleSize.indexOfHour(hour));
        minutePicker.setSelectedByIndex(particleSize.indexOfMinute(minute));
        resultText.setText(formatTime(hour, minute));

        hourPicker.setOnSelectListener(new PickerScrollView.OnPickerSelectListener() {
            @Override
            public void onPickerSelected(PickerScrollView.PickerItem item) {
                // When the hour wheel settles on zero, the minute wheel is moved with
                // setSelectedNotbe(0) before the label is rebuilt.
                if (ParticleSize.hourValue(particleSize, item.getValue()) == 0) {
                    minutePicker.setSelectedNotbe(0);
                }
                int a = ParticleSize.hourValue(particleSize, item.getValue());
                // The minute comes from the other wheel's current index, so the label shows the
                // combined pair.
                int b = ParticleSize.minuteValue(particleSize, minutePicker.getSelectedIndex());
                resultText.setText(formatTime(a, b));
            }


        });

        minutePicker.setOnSelectListener(new PickerScrollView.OnPickerSelectListener() {
            @Override
            public void onPickerSelected(PickerScrollView.PickerItem item) {
                // Same rule as the hour wheel, mirrored: a zero minute moves the hour wheel with
                // setSelectedNotbe(0).
                if (ParticleSize.minuteValue(particleSize, item.getValue()) == 0) {
                    hourPicker.setSelectedNotbe(0);
                }

                int a = ParticleSize.hourValue(particleSize, hourPicker.getSelectedIndex());
                int b = ParticleSize.minuteValue(particleSize, item.getValue());
                resultText.setText(formatTime(a, b));
            }

        });

        TextView tvCancle = (TextView) view.findViewById(R.id.tv_cancel);
        tvCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                callback.fail("ERROR_USER_CANCELLED");
                popup.dismiss();
            }
        });

        TextView tvConfirm = (TextView) view.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                int a = ParticleSize.hourValue(particleSize, hourPicker.getSelectedIndex());
                int b = ParticleSize.minuteValue(particleSize, minutePicker.getSelectedIndex());
                // A selection where both hour and minute are 0 is ignored: Confirm does nothing
                // and the popup stays open.
                if (a != 0 || b != 0) {
                    JSONObject object = new JSONObject();
                    try {
                        object.put("hour", a);
                        object.put("minute", b);
                    } catch (JSONException e) {
                        // A failed put is only logged; success is still sent with whatever fields
                        // were set.
                        e.printStackTrace();
                    }
                    callback.success(object);
                    // The dismiss listener is cleared first so that this dismissal does not also
                    // send a cancel after the success.
                    popup.setOnDismissListener(null);
                    popup.dismiss();
                }
            }
        });

        popup.setOnDismissListener( new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                // Runs for any dismissal while this listener is still set, such as an outside
                // touch or the back key, and reports it as a cancel.
                callback.fail("ERROR_USER_CANCELLED");
            }
        });

        if (popup.isShowing()) {
            popup.dismiss();
        }
        // The popup is anchored to the fragment's root view at the bottom centre.
        View parent = fragment.getView();
        if (!(popup instanceof PopupWindow)) {
            popup.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            VdsAgent.showAtLocation(popup, parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }

    }

    private String formatTime(int hour, int minute) {
        return null;
    }

}
