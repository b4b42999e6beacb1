package com.talnodex.plugin;

import android.content.DialogInterface;

class WebViewFragment$50$1$2
  implements DialogInterface.OnCancelListener
{
  final WebViewFragment$50$1 callback;

  WebViewFragment$50$1$2(WebViewFragment$50$1 callback)
  {
    this.callback = callback;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    // Cancelling the dialog, for example with back, reports ERROR_USER_CANCELLED through the same
    // callback.
    this.callback.fail("ERROR_USER_CANCELLED");
  }
}
