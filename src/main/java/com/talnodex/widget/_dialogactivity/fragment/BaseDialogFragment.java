/*
 * Inflates the layout named by getLayoutId in onCreateView and passes the inflated root to
 * initViews, where a subclass fills in and wires up its views. findView searches that same root.
 * applyStyle runs from onCreate, before any view exists, so subclasses call setStyle there. The
 * caller sets the two listener fields, and subclasses read them from their button handlers.
 */
package com.talnodex.widget._dialogactivity.fragment;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A DialogFragment made from the layout of getLayoutId; its button reports to the confirm or
 * button listener that the caller sets.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    /**
     * Set only in onCreateView, so findView works from initViews onward and not before.
     */
    private View contentView;
    protected OnConfirmListener callback;
    protected OnButtonClickListener buttonClickListener;

    protected abstract int getLayoutId();

    protected abstract void initViews(View contentView);

    protected void applyStyle(Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This hook runs before onCreateView, which is the point where a DialogFragment style
        // still takes effect.
        applyStyle(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        initViews(contentView);
        return contentView;
    }

    protected View findView(int id) {
        return contentView.findViewById(id);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.callback = listener;
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.buttonClickListener = listener;
    }

    public interface OnConfirmListener {
        void onConfirm();
    }

    public interface OnButtonClickListener {
        void onButtonClick();
    }
}
