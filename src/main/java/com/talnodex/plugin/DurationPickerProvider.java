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
    this.fragment.pendingCallback = new DurationPickerProvider$1(this, false);
    return this.fragment.pendingCallback;
  }

  // Drops a zero day or zero hour part from the picked duration
  String trimZeroUnits(String paramString)
  {
    // "0天" is 2 chars and "0小时" is 3. So "0天 3小时" becomes " 3小时", "2天 0小时" becomes "2天 ", "0天 0小时"
    // becomes "", and null or empty input is returned as is.
    if (!TextUtils.isEmpty(paramString))
    {
      if ("0天 0小时".equals(paramString))
      {
        paramString = "";
      }
      else if (paramString.startsWith("0天"))
      {
        paramString = paramString.substring(2, paramString.length());
      }
      else if (paramString.endsWith("0小时"))
      {
        paramString = paramString.substring(0, paramString.length() - 3);
      }
    }
    return paramString;
  }
}
