package com.talnodex.util;

import android.text.TextUtils;

import java.util.Collection;

public class IdJoiner {

    public static String join(Collection<String> ids) {
        return ids == null ? "" : TextUtils.join(",", ids);
    }
}
