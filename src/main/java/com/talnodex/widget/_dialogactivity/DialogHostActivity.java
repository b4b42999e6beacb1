/*
 * start launches this activity with the builder's Bundle as extras. onCreate shows an AlertDialog
 * from those values, and any dismissal, by a button or by cancelling, finishes the activity.
 * onDestroy detaches that listener before dismissing, so teardown does not call finish again.
 */
package com.talnodex.widget._dialogactivity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * Shows a dialog built by DialogBuilder where only a Context is at hand; the screen closes with
 * the dialog.
 */
public class DialogHostActivity extends Activity {

    private AlertDialog mDialog;

    public static void start(Context context, Bundle bundle) {
        Intent intent = new Intent(context, DialogHostActivity.class);
        intent.putExtras(bundle);
        if (!(context instanceof Activity)) {
            // Starting an activity from a context that is not an activity, such as the application
            // context, requires a new task.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without extras, an empty Bundle is used: texts read as null and cancelable falls to
        // true.
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        DialogInterface.OnClickListener close = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Buttons only dismiss, so the single dismiss listener does the finishing for
                // every path.
                dialog.dismiss();
            }
        };
        AlertDialog.Builder builder = new AlertDialog.Builder(this)
                .setTitle(args.getString(DialogBuilder.KEY_TITLE))
                .setMessage(args.getString(DialogBuilder.KEY_MESSAGE))
                .setCancelable(args.getBoolean(DialogBuilder.KEY_CANCELABLE, true))
                .setPositiveButton(args.getString(DialogBuilder.KEY_POSITIVE), close)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        finish();
                    }
                });
        if (args.getString(DialogBuilder.KEY_NEGATIVE) != null) {
            builder.setNegativeButton(args.getString(DialogBuilder.KEY_NEGATIVE), close);
        }
        mDialog = builder.show();
    }

    @Override
    protected void onDestroy() {
        if (mDialog != null) {
            mDialog.setOnDismissListener(null);
            mDialog.dismiss();
            mDialog = null;
        }
        super.onDestroy();
    }
}
