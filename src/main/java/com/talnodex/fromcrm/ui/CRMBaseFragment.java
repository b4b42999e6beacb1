/*
 * Fragment base that shows showError2 messages as short toasts on the host activity; onAttach only
 * forwards to the superclass.
 */
package com.talnodex.fromcrm.ui;

import android.content.Context;

import com.talnodex.fragment.BaseFragment;
import com.talnodex.util.ToastUtils;

/**
 * Purpose: Basic implementation of certain functions
 */

public class CRMBaseFragment extends BaseFragment {

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public void showError2(String message) {
        ToastUtils.showShortToast(getActivity(), message);
    }
}
