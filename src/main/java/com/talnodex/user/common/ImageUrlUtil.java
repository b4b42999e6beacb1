/*
 * Static helpers for the user pages: image URLs from ApiUrls, an 11-digit phone check,
 * lowercase-hex MD5 of a password, Drawable-to-Bitmap conversion, and a process-wide kick-out
 * flag.
 */
package com.talnodex.user.common;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.talnodex.hqyx.urls.ApiUrls;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.regex.Pattern;

public class ImageUrlUtil {

    /**
     * 被踢下线、正在退出登录时为true
     */
    public static boolean kickingOut = false;

    /**
     * The anchors make the whole string match, so a 1 followed by exactly ten digits passes, while
     * a twelfth digit or a surrounding space fails.
     */
    private static final Pattern PHONE = Pattern.compile("^1\\d{10}$");

    public static String getImageUrl(String imageName) {
        return ApiUrls.getImageUrl(imageName);
    }

    public static boolean isPhoneNumber(String text) {
        return text != null && PHONE.matcher(text).matches();
    }

    /**
     * 密码的MD5（小写十六进制）
     */
    public static String encode(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(Charset.forName("UTF-8")));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                // b & 0xff widens the signed byte to an int in 0..255, so byte -1 prints ff rather
                // than ffffffff, and the 16-byte digest always gives 32 characters.
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            // MD5 must exist on every Java platform, so this checked case is rethrown unchecked
            // instead of being declared.
            throw new IllegalStateException(e);
        }
    }

    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        // Drawables without an intrinsic size report -1, and createBitmap rejects zero or negative
        // sizes, so null is returned instead.
        if (width <= 0 || height <= 0) {
            return null;
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // draw paints only inside the bounds, so they are set to the full bitmap first.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }
}
