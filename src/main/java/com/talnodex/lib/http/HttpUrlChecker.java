package com.talnodex.lib.http;

import android.text.TextUtils;

import java.net.URI;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class HttpUrlChecker {

    private static final List<String> IMAGE_EXTENSIONS = Arrays.asList("jpg", "jpeg", "png", "gif", "bmp", "webp");

    /**
     * True when the name ends in an image extension, in any case: "a/b.JPG" is an image.
     */
    public static boolean isImage(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return false;
        }
        int dot = fileName.lastIndexOf('.');
        return dot >= 0 && IMAGE_EXTENSIONS.contains(fileName.substring(dot + 1).toLowerCase(Locale.US));
    }

    /**
     * True when uri has the scheme, host, port and path of url; queries are not compared. A null
     * or empty url matches nothing.
     */
    public static boolean matches(URI uri, String url) {
        if (uri == null || TextUtils.isEmpty(url)) {
            return false;
        }
        URI target;
        try {
            target = URI.create(url);
        } catch (IllegalArgumentException e) {
            return false;
        }
        return TextUtils.equals(uri.getScheme(), target.getScheme())
                && uri.getHost() != null && uri.getHost().equalsIgnoreCase(target.getHost())
                && uri.getPort() == target.getPort()
                && TextUtils.equals(uri.getPath(), target.getPath());
    }
}
