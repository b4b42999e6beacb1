/*
 * Fails the duration callback with ERROR_USER_CANCELLED when its dialog is cancelled, so the
 * bridge request still gets an answer.
 */
package com.talnodex.plugin;

import android.content.DialogInterface;

class DurationPickerCancelListener
  implements DialogInterface.OnCancelListener
{
  final DurationPickerCallback callback;

  DurationPickerCancelListener(DurationPickerCallback callback)
  {
    this.callback = callback;
  }

  @Override
  public void onCancel(DialogInterface dialog)
  {
    this.callback.fail("ERROR_USER_CANCELLED");
  }
}
