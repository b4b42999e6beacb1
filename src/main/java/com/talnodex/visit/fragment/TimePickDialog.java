/*
 * Shows a bottom sheet with two 24-hour time pickers for choosing a start and an end time of day.
 * The static show method builds the dialog, stores the initial times and the callback in fields,
 * and shows it tagged with the class's simple name. onCreateView then loads those fields into the
 * pickers. Cancel only closes the sheet, clear calls onClear and closes it, and confirm reports
 * the range only when the start is strictly before the end.
 */
package com.talnodex.visit.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TimePicker;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;

public class TimePickDialog extends BottomSheetDialogFragment {

    private int startHour;

    private int startMinute;

    private int endHour;

    private int endMinute;

    private TimePickListener listener;


    /**
     * Hours are expected in 0 to 23 and minutes in 0 to 59, since they go straight into 24-hour
     * pickers; listener may be null.
     */
    public static void show(FragmentManager manager, int startHour, int startMinute, int endHour, int endMinute, TimePickListener listener) {
        TimePickDialog dialog = new TimePickDialog();
        dialog.startHour = startHour;
        dialog.startMinute = startMinute;
        dialog.endHour = endHour;
        dialog.endMinute = endMinute;
        dialog.listener = listener;
        String tag = TimePickDialog.class.getSimpleName();
        if (!(dialog instanceof DialogFragment)) {
            dialog.show(manager, tag);
        } else {
            // The dialog is a DialogFragment, so it is shown through VdsAgent with the same
            // manager and tag.
            VdsAgent.showDialogFragment((DialogFragment) dialog, manager, tag);
        }
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View dialog = inflater.inflate(R.layout.dlg_time_picker, container, false);

        final TimePicker fromPicker = (TimePicker) dialog.findViewById(R.id.dlg_time_picker_from);
        final TimePicker toPicker = (TimePicker) dialog.findViewById(R.id.dlg_time_picker_to);

        fromPicker.setIs24HourView(true);
        toPicker.setIs24HourView(true);

        fromPicker.setCurrentHour(startHour);
        fromPicker.setCurrentMinute(startMinute);

        toPicker.setCurrentHour(endHour);
        toPicker.setCurrentMinute(endMinute);

        dialog.findViewById(R.id.dlg_time_picker_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        dialog.findViewById(R.id.dlg_time_picker_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onClear();
                }
                dismiss();
            }
        });
        dialog.findViewById(R.id.dlg_time_picker_confirm).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Without a listener, confirm skips validation and just closes.
                if (listener != null) {
                    final int startHour = fromPicker.getCurrentHour();
                    final int startMin = fromPicker.getCurrentMinute();
                    final int endHour = toPicker.getCurrentHour();
                    final int endMin = toPicker.getCurrentMinute();

                    // There is no wrap past midnight: 23:00 to 01:00 is rejected, as is any equal
                    // start and end.
                    if (isValidRange(startHour, startMin, endHour, endMin)) {
                        listener.onConfirm(startHour, startMin, endHour, endMin);
                    } else {
                        ToastUtils.showShortToast(getActivity(), R.string.illegal_time_interval);
                        // Returning before dismiss keeps the sheet open so the times can be
                        // corrected.
                        return;
                    }
                }
                dismiss();
            }
        });

        return dialog;
    }


    /**
     * True only when start is strictly earlier on the same day: 10:15 to 10:45 passes, while 10:45
     * to 10:15 and 10:15 to 10:15 fail.
     */
    private boolean isValidRange(int startHour, int startMin, int endHour, int endMin) {
        if (startHour < endHour) {
            return true;
        }
        if (startHour == endHour && startMin < endMin) {
            return true;
        }

        return false;
    }

    /**
     * Callback for the dialog's outcome; cancel invokes neither method.
     */
    public interface TimePickListener {

        void onConfirm(int startHour, int startMin, int endHour, int endMin);

        void onClear();
    }
}
