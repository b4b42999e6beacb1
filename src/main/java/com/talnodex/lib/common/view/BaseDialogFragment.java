package com.talnodex.lib.common.view;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A dialog fragment whose content is one layout: subclasses read their arguments in
 * initArguments, then look up and bind their views in initViews.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    public interface DialogClickListener {
        void onClick(View view);
    }

    protected Context context;

    private View rootView;

    protected abstract int getLayoutId();

    protected abstract void initViews(View rootView);

    protected void initArguments() {
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initArguments();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(rootView);
        return rootView;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    /**
     * Dismisses when shown, also after the activity saved its state; otherwise does nothing.
     */
    public void safeDismiss() {
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }

    public void dismissSafely() {
        safeDismiss();
    }

    public void dismissDialog() {
        safeDismiss();
    }
}
