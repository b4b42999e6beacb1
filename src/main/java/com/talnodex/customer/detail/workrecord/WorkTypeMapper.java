/*
 * Maps integer work-record codes to a label string and an icon drawable, using two static maps
 * filled once when the class loads. Both maps hold the same six codes, and any other code makes
 * either lookup throw.
 */
package com.talnodex.customer.detail.workrecord;

import android.annotation.SuppressLint;
import android.support.annotation.DrawableRes;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

import java.util.HashMap;
import java.util.Map;

/**
 * Silences the lint suggestion to use SparseArray for these Integer-keyed HashMaps.
 */
@SuppressLint("UseSparseArrays")
public class WorkTypeMapper {
    private static final Map<Integer, Integer> textResMap = new HashMap<>();

    static {
        textResMap.put(7, R.string.genjinjilu);
        textResMap.put(16, R.string.huiyi);
        textResMap.put(15, R.string.renwu);
        textResMap.put(17, R.string.peixun);
        textResMap.put(14, R.string.baifang);
        textResMap.put(28, R.string.paizhaoxinxi);
    }

    private static final Map<Integer, Integer> iconResMap;

    static {
        iconResMap = new HashMap<>();
        iconResMap.put(7, R.drawable.bg_icon_schedule_visit_ii);
        iconResMap.put(16, R.drawable.bg_icon_schedule_meeting_ii);
        iconResMap.put(15, R.drawable.bg_icon_schedule_task_ii);
        iconResMap.put(17, R.drawable.bg_icon_schedule_training_ii);
        iconResMap.put(14, R.drawable.bg_icon_schedule_visit_ii);
        iconResMap.put(28, R.drawable.bg_icon_schedule_disable_ii);
    }

    /**
     * Resolves the string resource on every call. For example, getText(16) returns the
     * R.string.huiyi text, while an unmapped code such as 99 throws IllegalArgumentException
     * instead of returning null or an empty label.
     */
    public static String getText(int code) {
        Integer resId = textResMap.get(code);
        if (resId == null) {
            throw new IllegalArgumentException("unknown code");
        }
        return StringResources.getString(resId);
    }

    @DrawableRes
    public static int getIconRes(int code) {
        Integer resId = iconResMap.get(code);
        if (resId == null) {
            throw new IllegalArgumentException("unknown code");
        } else {
            return resId;
        }
    }
}
