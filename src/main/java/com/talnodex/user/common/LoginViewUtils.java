/*
 * Static view helpers for the login and registration screens, none of which depend on each other.
 * They switch a password field between masked and plain text, move the caret to the end, force
 * focus onto a view and pick a background colour from a flag. They also dim a button while a
 * password field is blank, switch a verification-code view between its clickable state and a
 * countdown state, and convert dp to pixels.
 */
package com.talnodex.user.common;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;

/**
 * 公共的一些工具
 */

public class LoginViewUtils {

    /**
     * Read once, when the class is first initialized; later changes to the application context are
     * not seen through this field.
     */
    public static Context appContext = SOSApplication.getAppContext();

    /**
     * 显示明文密码
     */
    public static void showPassword(TextView passwdTextView) {
        // The hide-returns transformation shows the text as typed, while hidePassword's
        // transformation masks each character. Only the display changes; the field's text is
        // untouched.
        passwdTextView.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
    }

    /**
     * 隐藏密码
     */
    public static void hidePassword(TextView passwdTextView) {
        passwdTextView.setTransformationMethod(PasswordTransformationMethod.getInstance());
    }

    public static void moveCursorToEnd(EditText editText) {
        // The caret goes after the last character, so for the text "abc" the selection index is 3.
        editText.setSelection(editText.getText().toString().length());
    }

    public static void requestFocusView(View target) {
        if (target != null) {
            // A view that is not focusable, or not focusable in touch mode, ignores requestFocus
            // while the device is in touch mode. Both flags are set first so the request can take
            // effect. A null target is ignored.
            target.setFocusable(true);
            target.setFocusableInTouchMode(true);
            target.requestFocus();
        }

    }

    public static void setBackgroundByState(View view, boolean state, int stateColor, int unstateColor) {
        // A null view is ignored; otherwise exactly one of the two colours is applied.
        if (view != null) {
            if (state) {
                view.setBackgroundColor(stateColor);
            } else {
                view.setBackgroundColor(unstateColor);
            }
        }
    }

    /**
     * 下一步 按钮 透明度改变
     */
    public static void updateButtonAlpha(Button button, EditText passwdEditText) {
        String passwd = passwdEditText.getText().toString().trim();
        // The text is trimmed, so a field holding only spaces counts as empty and the button stays
        // dimmed.
        if (TextUtils.isEmpty(passwd)) {
            // 127 out of 255 is about half opacity; 255 is fully opaque.
            button.getBackground().setAlpha(127);//0~255透明度值
        } else {
            button.getBackground().setAlpha(255);//0~255透明度值
        }
    }

    /**
     * set the resend code text view to enabled
     */
    public static void setResendCodeEnabled(TextView btn) {
        // Restores the clickable look. setCountdownState applies the opposite settings, and a
        // countdown is expected to call this method when it finishes.
        btn.setEnabled(true);
        btn.setTextColor(StringResources.getColor(R.color.main_red));
        btn.setBackgroundResource(R.drawable.round_rect_red);
        btn.setText(StringResources.getString(R.string.huoquyanzhengma));
    }

    /**
     * set the resend code text view to countdown state
     */
    public static void setCountdownState(TextView btn, long secondsLeft) {
        btn.setEnabled(false);
        btn.setTextColor(StringResources.getColor(R.color.text_hit));
        btn.setBackgroundResource(R.drawable.round_rect_gray);
        // The format string receives the remaining seconds as its only argument, so 59 fills the
        // placeholder with 59.
        btn.setText(String.format(StringResources.getString(R.string._miaohouchongxinhuoqu), Long.valueOf(secondsLeft)));
    }

    /**
     * @see TypedValue
     */
    public static float dpToPx(Context ctx, float dp) {
        // applyDimension multiplies dp by the display density: at density 2.0, 16 dp becomes 32
        // px.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics2(ctx));
    }

    private static DisplayMetrics getDisplayMetrics2(Context ctx) {
        Resources resources;

        // Without a context the system resources are used, so the conversion still works but uses
        // the system's display metrics.
        if (ctx == null) {
            resources = Resources.getSystem();
        } else {
            resources = ctx.getResources();
        }
        DisplayMetrics displayMetrics = resources.getDisplayMetrics();
        return displayMetrics;
    }
}
