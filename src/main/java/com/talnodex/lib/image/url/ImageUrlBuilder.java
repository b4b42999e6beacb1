/*
 * Builds thumbnail URLs by appending a size suffix after an @ sign, but only for URLs whose host
 * is in ALLOWED_HOSTS and that carry no resize markers yet. Both the host check and the output
 * pass the URL through the runtime's resolveUrl when a runtime is available. Width, height and
 * mode are set through a fluent API and combined in build.
 */
package com.talnodex.lib.image.url;

import android.text.TextUtils;

import com.talnodex.lib.HQTCommonLibFactory;
import com.talnodex.lib.base.inject.HqtRuntime;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.List;

public class ImageUrlBuilder {

    public static final List<String> ALLOWED_HOSTS = Arrays.asList(
            "images.example",
            "images-test.example");

    public static boolean isOssUrl(String url) {
        // 1. 是否是url
        if (TextUtils.isEmpty(url)
                // 2. 已经@ 了，不做任何处理
                || url.contains("@")
                // 3. 已经 ? 了，不做任何处理
                || url.contains("?x-oss-process=image/resize,w_")) {
            return false;
        }
        url = resolveRuntimeUrl(url);
        try {
            URL u = new URL(url);
            String host = u.getHost();
            if (!TextUtils.isEmpty(host)) {
                host = host.toLowerCase();
                // Matching is exact after lower-casing, so subdomains of a listed host do not
                // match; an unparseable URL also returns false.
                return ALLOWED_HOSTS.contains(host);
            }
        } catch (MalformedURLException e) {
            // Ignore error.
        }
        return false;
    }

    public static ImageUrlBuilder forUrl(String url) {
        return new ImageUrlBuilder(url);
    }

    private static String resolveRuntimeUrl(String url) {
        HqtRuntime runtime = HQTCommonLibFactory.getInstance().getRuntime();
        if (runtime != null) {
            return runtime.resolveUrl(url);
        } else {
            return url;
        }
    }

    private String url;
    /**
     * -1 means unset; build skips any size that is not positive.
     */
    private int width = -1;
    private int height = -1;

    private ThumbnailMode mode;

    private ImageUrlBuilder(String url) {
        this.url = url;
    }

    public ImageUrlBuilder setWidth(int width) {
        // Zero passes this check but is then left out of the suffix, just like the unset value.
        if (width < 0) throw new IllegalArgumentException("图片宽度小于0是什么鬼？");
        this.width = width;
        return this;
    }

    public ImageUrlBuilder setHeight(int height) {
        if (height < 0) throw new IllegalArgumentException("图片高度小于0是什么鬼？");
        this.height = height;
        return this;
    }

    public ImageUrlBuilder setMode(ThumbnailMode mode) {
        this.mode = mode;
        return this;
    }

    public ImageUrlBuilder setSquare(int size) {
        return setSize(size, size);
    }

    /**
     * Always selects OUTER mode along with the two sizes.
     */
    public ImageUrlBuilder setSize(int width, int height) {
        return setWidth(width)
                .setHeight(height)
                .setMode(ThumbnailMode.OUTER);
    }

    public String build() {
        return appendResizeParams(url, mode, width, height);
    }

    /**
     * For setSize(200, 100) the builder produces _200w_100h_1e. The leading underscore is dropped,
     * giving url@200w_100h_1e. URLs that fail isOssUrl come back as given, without runtime
     * resolution.
     */
    private String appendResizeParams(String url, ThumbnailMode mode, int width, int height) {
        if (isOssUrl(url)) {
            StringBuilder sizeBuilder = new StringBuilder();
            if (width > 0) {
                sizeBuilder.append("_").append(width).append("w");
            }
            if (height > 0) {
                sizeBuilder.append("_").append(height).append("h");
            }
            if (mode != null) {
                sizeBuilder.append("_").append(mode.getValue()).append("e");
            }
            String sizeParams = sizeBuilder.toString();
            url = resolveRuntimeUrl(url);
            // A length above one guards against an empty suffix; a mode alone, e.g. _1e, is still
            // appended.
            if (sizeParams.length() > 1 && !TextUtils.isEmpty(url))
                url = url + "@" + sizeParams.substring(1);
        }
        return url;
    }

    @Override
    public String toString() {
        return build();
    }

}
