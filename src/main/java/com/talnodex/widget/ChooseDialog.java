/*
 * Builds the dialog from a layout resource and attaches one shared click handler to each listed
 * view id, skipping ids not found in the layout. The handler reads the listener at click time, so
 * setOnViewClickListener may be called after construction, and taps before that do nothing.
 * setAnimationStyle applies window animations to the dialog's window.
 */
package com.talnodex.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

/**
 * A dialog of the given layout whose listed views are choices; a tap on one reaches the
 * OnViewClickListener.
 */
public class ChooseDialog extends Dialog {

    private OnViewClickListener onViewClickListener;

    public ChooseDialog(Context context, int layoutId, int[] viewIds, int themeResId) {
        super(context, themeResId);
        setContentView(layoutId);
        for (int id : viewIds) {
            View view = findViewById(id);
            if (view != null) {
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onViewClickListener != null) {
                            onViewClickListener.onViewClick(v);
                        }
                    }
                });
            }
        }
    }

    public void setOnViewClickListener(OnViewClickListener listener) {
        this.onViewClickListener = listener;
    }

    public void setAnimationStyle(int animationStyle) {
        getWindow().setWindowAnimations(animationStyle);
    }

    public interface OnViewClickListener {
        void onViewClick(View v);
    }
}
