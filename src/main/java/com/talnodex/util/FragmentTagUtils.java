/*
 * Builds a fragment tag in the format FragmentPagerAdapter uses: (5, 2) gives
 * "android:switcher:5:2".
 */
package com.talnodex.util;

public class FragmentTagUtils {

    public static String makeFragmentName(int viewId, long id) {
        return "android:switcher:" + viewId + ":" + id;
    }
}
