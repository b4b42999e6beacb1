package com.talnodex.plugin;

import android.content.DialogInterface;

class DurationPickerProvider$1$2
  implements DialogInterface.OnCancelListener
{
  final DurationPickerProvider$1 callback;

  DurationPickerProvider$1$2(DurationPickerProvider$1 callback)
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
