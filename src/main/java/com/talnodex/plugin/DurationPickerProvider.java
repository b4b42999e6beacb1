package com.talnodex.plugin;

import android.text.TextUtils;

import com.talnodex.plugin.bridge.CallbackProvider;
import com.talnodex.plugin.bridge.JsBridge;

class DurationPickerProvider
  implements CallbackProvider
{
  final WebViewFragment fragment;

  DurationPickerProvider(WebViewFragment fragment)
  {
    this.fragment = fragment;
  }

  /**
   * The type is ignored. Each call replaces fragment.pendingCallback, so a pending dialog's OK
   * answers the newest callback.
   */
  @Override
  public JsBridge.Callback createCallback(int type)
  {
    this.fragment.pendingCallback = new DurationPickerCallback(this, false);
    return this.fragment.pendingCallback;
  }

  // Drops a zero day or zero hour part from the picked duration
  String trimZeroUnits(String duration)
  {
    // "0天" is 2 chars and "0小时" is 3. So "0天 3小时" becomes " 3小时", "2天 0小时" becomes "2天 ", "0天 0小时"
    // becomes "", and null or empty input is returned as is.
    if (!TextUtils.isEmpty(duration))
    {
      if ("0天 0小时".equals(duration))
      {
        duration = "";
      }
      else if (duration.startsWith("0天"))
      {
        duration = duration.substring(2, duration.length());
      }
      else if (duration.endsWith("0小时"))
      {
        duration = duration.substring(0, duration.length() - 3);
      }
    }
    return duration;
  }
}
