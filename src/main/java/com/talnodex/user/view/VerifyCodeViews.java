/*
 * Loads the verification-code image and switches the get-code button between an enabled red state
 * and a disabled gray countdown state.
 */
package com.talnodex.user.view;

import android.app.Activity;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.talnodex.StringResources;
import com.talnodex.host.HostServerManager;
import com.talnodex.mgm.R;

public class VerifyCodeViews {

    public static void loadVerifyCodeImage(Activity activity, String url, ImageView imageView) {
        // The url argument is appended unencoded as the env query value after the default tenant
        // URL; if loading fails, the refresh icon is shown.
        Glide.with(activity).load(HostServerManager.getInstance().getDefaultTenantUrl() + "user/getVerifyCodeImg.do?env=" + url)
                .error(StringResources.getDrawable(R.drawable.icon_refresh))
                .into(imageView);
    }

    public static void resetVerifyButton(TextView tvCheckTips) {
        tvCheckTips.setEnabled(true);
        tvCheckTips.setTextColor(StringResources.getColor(R.color.main_red));
        tvCheckTips.setBackgroundResource(R.drawable.round_rect_red);
        tvCheckTips.setText(StringResources.getString(R.string.huoquyanzhengma));
    }

    public static void showCountdown(TextView tvCheckTips, long time) {
        // resetVerifyButton restores all four properties that this method changes.
        tvCheckTips.setEnabled(false);
        tvCheckTips.setTextColor(StringResources.getColor(R.color.text_hit));
        tvCheckTips.setBackgroundResource(R.drawable.round_rect_gray);
        // The string resource needs a format specifier that accepts a long; for time 60, the value
        // 60 is inserted into that text.
        tvCheckTips.setText(String.format(StringResources.getString(R.string._miaohouchongxinhuoqu), time));
    }
}
