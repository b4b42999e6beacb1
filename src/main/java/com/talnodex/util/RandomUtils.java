/*
 * Produces random alphanumeric strings and bounded integers, all drawn from one shared
 * SecureRandom.
 */
package com.talnodex.util;

import java.security.SecureRandom;
import java.util.Random;

public class RandomUtils {

    private static final String CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final Random random = new SecureRandom();

    /**
     * Picks each character uniformly from the 62 in CHARS; length 0 gives an empty string.
     */
    public static String randomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(CHARS.charAt(random.nextInt(CHARS.length())));
        }
        return sb.toString();
    }

    public static String generateRandomString(int length) {
        return randomString(length);
    }

    /**
     * The result lies in [from, to); to must be greater than from, or nextInt throws
     * IllegalArgumentException.
     */
    public static int nextInt(int from, int to) {
        return from + random.nextInt(to - from);
    }
}
