/*
 * Vertical layout with two states: an expanded state that shows or hides its openview_bottom
 * child, and a separate swiped state. A tap first asks the listener whether to intercept. If not,
 * the expanded state flips, the listener hears the new open state, and onSelected follows only
 * when the view became open. A long press sets swiped, refresh clears both states with callbacks,
 * and restoreState sets both without any callback.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.talnodex.mgm.R;

public class OpenView extends LinearLayout {

    private boolean expanded;
    private boolean swiped;
    private ClickListener clickListener;

    public OpenView(Context context) {
        this(context, null);
    }

    public OpenView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // A later setOnClickListener call from outside would replace this handler and drop the
        // toggle behaviour.
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null && clickListener.shouldInterceptClick()) {
                    return;
                }
                toggle();
                if (expanded && clickListener != null) {
                    clickListener.onSelected();
                }
            }
        });
    }

    public void setClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void restoreState(boolean expanded, boolean swiped) {
        this.swiped = swiped;
        applyExpanded(expanded);
    }

    public void setExpanded(boolean expanded) {
        applyExpanded(expanded);
        if (clickListener != null) {
            clickListener.onOpenStateChanged(expanded);
        }
    }

    public boolean isExpanded() {
        return expanded;
    }

    public void toggle() {
        setExpanded(!expanded);
    }

    public void refresh() {
        setSwiped(false);
        setExpanded(false);
    }

    public void onLongPressed() {
        setSwiped(true);
    }

    /**
     * Notifies only on a real change, so repeated long presses report once.
     */
    private void setSwiped(boolean swiped) {
        if (this.swiped != swiped) {
            this.swiped = swiped;
            if (clickListener != null) {
                clickListener.onSwipeStateChanged(swiped);
            }
        }
    }

    private void applyExpanded(boolean expanded) {
        this.expanded = expanded;
        // If the layout has no child with id openview_bottom, only the flag changes.
        View bottom = findViewById(R.id.openview_bottom);
        if (bottom != null) {
            bottom.setVisibility(expanded ? VISIBLE : GONE);
        }
    }

    public interface ClickListener {
        boolean shouldInterceptClick();

        void onSelected();

        void onOpenStateChanged(boolean openState);

        void onSwipeStateChanged(boolean swiped);
    }
}
