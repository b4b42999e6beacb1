/*
 * Returns the stored reward summary through UserDefinedHelper, which yields an empty summary when
 * none is stored.
 */
package com.talnodex.userdefined.reward;

import android.content.Context;

import com.talnodex.entity.RewardSummary;
import com.talnodex.userdefined.helper.UserDefinedHelper;

public class RewardHelper {

    public static RewardSummary getRewardSummary(Context context) {
        return UserDefinedHelper.loadSummary(context);
    }
}
