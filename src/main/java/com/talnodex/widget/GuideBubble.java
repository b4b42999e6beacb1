/*
 * Wraps a PopupWindow around a padded white-on-dark TextView and places it beside an anchor view.
 * The popup is focusable and outside-touchable, so a tap outside dismisses it. A tap on the text
 * calls onGuideClick and then dismisses. Every dismissal, however caused, reaches onDismiss. show
 * does nothing while the activity is finishing or the anchor has no window.
 */
package com.talnodex.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A hint shown once beside a view: below it for position 0, above it otherwise. A tap anywhere
 * closes it and tells the listener; a tap on the hint itself is told as a guide click first.
 */
public class GuideBubble {

    private final Activity activity;
    private final View anchor;
    private final int position;
    private final PopupWindow popup;
    private GuideBubbleListener listener;

    public GuideBubble(Activity activity, View anchor, int position, String text) {
        this.activity = activity;
        this.anchor = anchor;
        this.position = position;
        TextView textView = new TextView(activity);
        // Ten density-independent pixels in pixels; at density 2.0 this is 20.
        int padding = Math.round(10 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding, padding, padding);
        textView.setTextColor(Color.WHITE);
        textView.setBackgroundColor(0xCC000000);
        textView.setText(text);
        popup = new PopupWindow(textView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popup.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popup.setOutsideTouchable(true);
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at tap time, so one set after construction still receives
                // the click.
                if (listener != null) {
                    listener.onGuideClick();
                }
                popup.dismiss();
            }
        });
        popup.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (listener != null) {
                    listener.onDismiss();
                }
            }
        });
    }

    public void setListener(GuideBubbleListener listener) {
        this.listener = listener;
    }

    public void setOnGuideClickListener(GuideBubbleListener listener) {
        setListener(listener);
    }

    public void show() {
        if (activity.isFinishing() || anchor.getWindowToken() == null) {
            return;
        }
        View content = popup.getContentView();
        // The popup has not been laid out yet, so it is measured here to know its height.
        content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // Position 0 puts the hint just below the anchor. Any other value lifts it by the anchor's
        // height plus its own height, so its bottom meets the anchor's top. A 40 px anchor and a
        // 60 px hint give -100.
        int yOff = position == 0 ? 0 : -(anchor.getHeight() + content.getMeasuredHeight());
        popup.showAsDropDown(anchor, 0, yOff);
    }

    public interface GuideBubbleListener {
        default void onDismiss() {
        }

        default void onGuideClick() {
        }
    }
}
