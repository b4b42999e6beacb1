/*
 * Decodes Base64 text, giving null rather than an exception for malformed input.
 */
package com.talnodex.util;

import android.util.Base64;

public class Base64Util {

    public static byte[] decode(String content) {
        try {
            return Base64.decode(content, Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }
}
