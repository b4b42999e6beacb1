package com.talnodex.user.common;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.user.data.entity.GuestInfo;
import com.talnodex.util.PreferenceUtil;

/**
 * Fills the guest's phone number once with the last saved account, so the user pages show it.
 * reset lets the next page fill it again after the caches were cleared.
 */
public class UserModuleInitializer {

    private static boolean initialized;

    public static synchronized void init(Context context) {
        if (initialized) {
            return;
        }
        initialized = true;
        GuestInfo guestInfo = GuestInfo.getInstance();
        String account = PreferenceUtil.getLoginName();
        if (TextUtils.isEmpty(guestInfo.getPhoneNumber()) && !TextUtils.isEmpty(account)) {
            guestInfo.setPhoneNumber(account);
        }
    }

    public static synchronized void reset() {
        initialized = false;
    }
}
