/*
 * Shows a day-and-hour duration dialog for a JsBridge request and answers that request later
 * rather than from buildResult. Two number pickers are filled from the web fragment's option
 * arrays. Pressing OK sends the chosen text to the fragment's pending callback, while cancelling
 * fails this callback.
 */
package com.talnodex.plugin;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.JsBridge;

import org.json.JSONObject;

class DurationPickerCallback extends JsBridge.Callback<Void>
{
  final DurationPickerProvider provider;

  DurationPickerCallback(DurationPickerProvider provider, boolean autoRespond)
  {
    super(autoRespond);
    this.provider = provider;
  }

  @Override
  protected JSONObject buildResult(Void v)
  {
    LayoutInflater inflater = this.provider.fragment.getActivity().getLayoutInflater();
    View view = inflater.inflate(R.layout.apply_leave_period, null);
    // Picker values are indexes from 0 to length-1 into dayOptions and hourOptions, and each
    // picker starts at the first entry.
    NumberPicker dayPicker = (NumberPicker)view.findViewById(R.id.apply_value_day);
    NumberPicker hourPicker = (NumberPicker)view.findViewById(R.id.apply_value_hour);
    dayPicker.setDisplayedValues(this.provider.fragment.dayOptions);
    dayPicker.setMinValue(0);
    dayPicker.setMaxValue(this.provider.fragment.dayOptions.length - 1);
    dayPicker.setValue(0);
    dayPicker.invalidate();
    // block focus of the picker's children
    dayPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    hourPicker.setDisplayedValues(this.provider.fragment.hourOptions);
    hourPicker.setMinValue(0);
    hourPicker.setMaxValue(this.provider.fragment.hourOptions.length - 1);
    hourPicker.setValue(0);
    hourPicker.invalidate();
    hourPicker.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
    String title = StringResources.getString(R.string.xuanzeshizhang);
    // The dialog is cancelable, so a cancel reaches the cancel listener. The OK listener receives
    // both pickers so it can read their final values.
    AlertDialog.Builder builder = new AlertDialog.Builder(this.provider.fragment.getActivity(), AlertDialog.THEME_HOLO_LIGHT).setCancelable(true).setTitle(title).setView(view).setPositiveButton(R.string.ok, new DurationPickerConfirmListener(this, dayPicker, hourPicker));
    AlertDialog dialog = builder.create();
    dialog.setOnCancelListener(new DurationPickerCancelListener(this));
    if (!(dialog instanceof AlertDialog))
    {
      dialog.show();
    }
    else
    {
      VdsAgent.showDialog(dialog);
    }
    // There is no immediate result; the answer goes out later from the confirm or cancel listener.
    return null;
  }
}
