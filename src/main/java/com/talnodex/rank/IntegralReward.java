/*
 * Lists the kinds of points reward, each with a numeric code and a description string; the codes
 * run 3001 to 3005, then 6 and 7. enumCode and enumName name the enum as a whole.
 */
package com.talnodex.rank;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

public enum IntegralReward {
     /**
      * Each description is looked up once, when the enum class is first initialized, and kept from
      * then on.
      */
     CONTINUOUS_USE(3001, StringResources.getString(R.string.lianxushiyong)),
     VISITING_CUSTOMER(3002, StringResources.getString(R.string.baifangkehu)),
     COMPLETE_TODAY_PLAN(3003, StringResources.getString(R.string.wanchengjinrijihua)),
     PUBLISH_PERSONAL_DYNAMIC(3004, StringResources.getString(R.string.fabugerendongtai)),
     ATTENDANCE(3005, StringResources.getString(R.string.kaoqin)),
    ACHIEVEMENT(6, StringResources.getString(R.string.chengjiujiangli)),
    OTHER(7, StringResources.getString(R.string.qita1));

    public static final String enumCode = "IntegralRewardEnum";
    public static final String enumName = StringResources.getString(R.string.zizhufuwudebiaoshi);

    private int code;
    private String desc;

    private IntegralReward(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    // region getter

    public String getDesc() {
        return desc;
    }

    public int getCode() {
        return code;
    }

    // endregion
}
