// Stand-in for activitydialog's host activity: shows one ActivityDialog's layout in a dialog-styled window.
package com.xingray.activitydialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class DialogActivity extends Activity {
    private ActivityDialog dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = ActivityDialog.take(getIntent().getIntExtra(ActivityDialog.EXTRA_DIALOG_ID, 0));
        if (dialog == null) {
            finish();
            return;
        }
        if (dialog.title != null) {
            setTitle(dialog.title);
        }
        setFinishOnTouchOutside(dialog.cancelable);
        FrameLayout root = new FrameLayout(this);
        int margin = (int) (dialog.margin * getResources().getDisplayMetrics().density);
        root.setPadding(margin, margin, margin, margin);
        View content = LayoutInflater.from(this).inflate(dialog.layoutId, root, false);
        root.addView(content);
        setContentView(root);
        getWindow().setLayout(dialog.width, dialog.height);
        if (dialog.viewHandler != null) {
            dialog.viewHandler.attach(this, content);
        }
    }

    @Override
    public void onBackPressed() {
        if (dialog == null || dialog.cancelable) {
            super.onBackPressed();
        }
    }
}
