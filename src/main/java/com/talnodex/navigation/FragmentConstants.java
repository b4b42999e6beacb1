/*
 * Groups the IM fragment's launch parameter names, copied from constants on IMFragment.
 */
package com.talnodex.navigation;

import com.talnodex.im.view.impl.IMFragment;

/**
 * Desc: 各一级Fragment可定义所需用到的Params
 */
public interface FragmentConstants {
    interface IMFragmentConstants {
        String imParamKeyA = IMFragment.IM_PARAM_KEY_A;

        String imParamKeyB = IMFragment.IM_PARAM_KEY_B;

        String imParamTag = IMFragment.IM_PARAM_TAG;
    }
}
