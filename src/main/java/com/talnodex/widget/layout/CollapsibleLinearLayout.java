/*
 * Collapsing sets every child after the first to GONE, and expanding shows them again. toggle
 * flips the flag through setCollapse, then tells the listener the new expanded state.
 */
package com.talnodex.widget.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * A vertical layout that, collapsed, shows only its first child. With auto expand on, a click on
 * it toggles the state; each change is reported to the ActionListener.
 */
public class CollapsibleLinearLayout extends LinearLayout {

    private boolean collapsed;
    private ActionListener actionListener;

    public CollapsibleLinearLayout(Context context) {
        this(context, null);
    }

    public CollapsibleLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * Setting a click listener makes the view clickable, so turning auto expand off clears both
     * the listener and the clickable flag.
     */
    public void setAutoExpand(boolean autoExpand) {
        setOnClickListener(autoExpand ? new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        } : null);
        if (!autoExpand) {
            setClickable(false);
        }
    }

    public void setActionListener(ActionListener listener) {
        this.actionListener = listener;
    }

    /**
     * Sets the state silently, without calling the listener; children added later are not hidden
     * until the next call.
     */
    public void setCollapse(boolean collapse) {
        collapsed = collapse;
        for (int i = 1; i < getChildCount(); i++) {
            getChildAt(i).setVisibility(collapse ? GONE : VISIBLE);
        }
    }

    public boolean isCollapsed() {
        return collapsed;
    }

    /**
     * Acts only when expanded, so the listener hears a change only if one happens.
     */
    public void collapse() {
        if (!collapsed) {
            toggle();
        }
    }

    public void toggle() {
        setCollapse(!collapsed);
        if (actionListener != null) {
            actionListener.onActionChanged(!collapsed);
        }
    }

    public interface ActionListener {
        void onActionChanged(boolean isExpanded);
    }
}
