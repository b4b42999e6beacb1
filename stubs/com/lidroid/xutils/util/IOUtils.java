// Stand-in for xUtils' IO helper.
package com.lidroid.xutils.util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closes non-null streams, swallowing IOException.
 */
public class IOUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
