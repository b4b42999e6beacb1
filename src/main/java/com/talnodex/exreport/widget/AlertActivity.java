/*
 * Shows a dialog-styled activity whose title, message, button labels, outside-touch behaviour,
 * orientation and actions are all read from the AlertParams singleton in onCreate, so those values
 * must be set before the activity starts. A null confirm text hides both buttons and the divider,
 * and a null cancel text leaves a single confirm button. Each button finishes the activity and
 * then runs its callback, or starts its intent when there is no callback.
 */
package com.talnodex.exreport.widget;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;

public class AlertActivity extends UserTrackActivity {
    Handler handler = new Handler();
    private String dialogTitle = StringResources.getString(R.string.duihuakuang);
    /**
     * Copied from AlertParams in onCreate, so the click listeners act on the values present when
     * the activity was created.
     */
    Intent confirmIntent, cancelIntent;
    LoadingDialog.DialogCallback2 confirmAction, cancelAction;;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pop_dialog);
        // Whether a touch outside the dialog window closes it comes from the shared params.
        setFinishOnTouchOutside(AlertParams.getInstance().isCancelableOutside());
        if (AlertParams.getInstance().isLandscape()) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        String title = AlertParams.getInstance().getTitle();
        String message = AlertParams.getInstance().getMessage();
        String confirmString = AlertParams.getInstance().getConfirmText();
        String cancleString = AlertParams.getInstance().getCancelText();
        confirmAction = AlertParams.getInstance().getConfirmCallback();
        cancelAction = AlertParams.getInstance().getCancelCallback();
        confirmIntent = AlertParams.getInstance().getConfirmIntent();
        cancelIntent = AlertParams.getInstance().getCancelIntent();
        TextView tvTitle = (TextView) findViewById(R.id.tvTitle);
        TextView tvMessage = (TextView) findViewById(R.id.tvMessage);
        Button cancelBtn = (Button) findViewById(R.id.btnCancel);
        Button determineBtn = (Button) findViewById(R.id.btnDetermin);
        View line=findViewById(R.id.line);
        // With no confirm text the dialog shows only title and message; if the cancel text is also
        // null, the next block still sets a null label on the hidden confirm button.
        if (confirmString == null) {
            cancelBtn.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            determineBtn.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
        }
        // With no cancel text only the confirm button remains, and the divider between the buttons
        // is hidden too.
        if (cancleString == null) {
            cancelBtn.setVisibility(View.GONE);
            line.setVisibility(View.GONE);
            determineBtn.setText(confirmString);
            determineBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View arg0) {
                    VdsAgent.onClick(this, arg0);
                    // finish only requests closing, so the code after it still runs; a callback
                    // takes precedence over the intent, and with neither set the click just closes
                    // the dialog.
                    AlertActivity.this.finish();
                    if (confirmAction != null) {
                        confirmAction.onConfirm();
                    } else if (confirmIntent != null) {
                        startActivity(confirmIntent);
                    }
                }
            });
        } else {
            cancelBtn.setText(cancleString);
            cancelBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View arg0) {
                    VdsAgent.onClick(this, arg0);
                    // The cancel path follows the same order as confirm: close first, then the
                    // callback, else the intent.
                    AlertActivity.this.finish();
                    if (cancelAction != null) {
                        cancelAction.onConfirm();
                    } else if (cancelIntent != null) {
                        startActivity(cancelIntent);
                    }
                }
            });
            determineBtn.setText(confirmString);
            determineBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                @Instrumented
                public void onClick(View arg0) {
                    VdsAgent.onClick(this, arg0);
                    AlertActivity.this.finish();
                    if (confirmAction != null) {
                        confirmAction.onConfirm();
                    } else if (confirmIntent != null) {
                        startActivity(confirmIntent);
                    }
                }
            });
        }
        // Only a null title hides the title row; an empty string keeps the row with empty text.
        if (title == null) {
            findViewById(R.id.ll_title).setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }
        // An empty or null message leaves the layout's own text and gravity in place.
        if (!TextUtils.isEmpty(message)) {
            tvMessage.setGravity(Gravity.CENTER);
            tvMessage.setText(message);
        }
        dialogTitle = title == null ? "" : title;
    }


}
