// Stand-in for MagicIndicator's ViewPagerHelper under its other name, with its one-letter bind method.
package net.lucode.hackware.magicindicator;

import android.support.v4.view.ViewPager;

public class d_2 {

    public static void a(MagicIndicator indicator, ViewPager viewPager) {
        ViewPagerHelper.bind(indicator, viewPager);
    }
}
