package com.talnodex.plugin;

import android.content.DialogInterface;
import android.widget.NumberPicker;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import org.json.JSONException;
import org.json.JSONObject;

class DurationPickerConfirmListener
  implements DialogInterface.OnClickListener
{
  final DurationPickerCallback callback;
  final NumberPicker dayPicker;
  final NumberPicker hourPicker;

  DurationPickerConfirmListener(DurationPickerCallback callback, NumberPicker dayPicker, NumberPicker hourPicker)
  {
    this.callback = callback;
    this.dayPicker = dayPicker;
    this.hourPicker = hourPicker;
  }

  /**
   * Positive button of the duration dialog.
   */
  @Override
  @Instrumented
  public void onClick(DialogInterface dialog, int which)
  {
    VdsAgent.onClick(this, dialog, which);
    this.dayPicker.getValue();
    this.hourPicker.getValue();
    // Picker values are indexes into the fragment's option arrays. The joined "day hour" text is
    // trimmed of zero units and sent as {"data": text} to the fragment's current pendingCallback.
    String str = this.callback.provider.trimZeroUnits(this.callback.provider.fragment.dayOptions[this.dayPicker.getValue()] + " " + this.callback.provider.fragment.hourOptions[this.hourPicker.getValue()]);
    JSONObject result = new JSONObject();
    try
    {
      result.put("data", str);
      this.callback.provider.fragment.pendingCallback.success(result);
    }
    catch (JSONException e)
    {
      e.printStackTrace();
    }
  }
}
