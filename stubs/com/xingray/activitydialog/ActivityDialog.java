// Stand-in for activitydialog's ActivityDialog: a dialog built from a layout that can be shown from any context, hosted by DialogActivity.
package com.xingray.activitydialog;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import java.util.HashMap;
import java.util.Map;

public class ActivityDialog {
    static final String EXTRA_DIALOG_ID = "activity_dialog_id";
    private static final Map<Integer, ActivityDialog> SHOWING = new HashMap<>();
    private static int nextId;

    private final Context context;
    boolean cancelable = true;
    CharSequence title;
    int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    int height = ViewGroup.LayoutParams.WRAP_CONTENT;
    int margin;
    int layoutId;
    DialogViewHandler viewHandler;

    public ActivityDialog(Context context) {
        this.context = context;
    }

    public ActivityDialog setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ActivityDialog setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    public ActivityDialog setWidth(int width) {
        this.width = width;
        return this;
    }

    public ActivityDialog setHeight(int height) {
        this.height = height;
        return this;
    }

    public ActivityDialog setMargin(int margin) {
        this.margin = margin;
        return this;
    }

    public ActivityDialog setLayout(int layoutId) {
        this.layoutId = layoutId;
        return this;
    }

    public ActivityDialog setViewHandler(DialogViewHandler viewHandler) {
        this.viewHandler = viewHandler;
        return this;
    }

    public void show() {
        int id;
        synchronized (SHOWING) {
            id = ++nextId;
            SHOWING.put(id, this);
        }
        Intent intent = new Intent(context, DialogActivity.class);
        intent.putExtra(EXTRA_DIALOG_ID, id);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    static ActivityDialog take(int id) {
        synchronized (SHOWING) {
            return SHOWING.remove(id);
        }
    }
}
