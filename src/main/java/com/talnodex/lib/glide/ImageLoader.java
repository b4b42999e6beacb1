/*
 * Turns a URL, resource id or file into an ImageRequestBuilder over a Glide request. URL loads
 * first pass through the runtime's URL hook. The converted URL goes through the OSS model loader
 * only if OSS is requested, the URL is non-empty and ImageUrlBuilder.isOssUrl accepts it; any
 * other URL is loaded as a plain string. Each load updates the shared RequestConfig before the
 * builder is made.
 */
package com.talnodex.lib.glide;

import android.content.Context;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.talnodex.lib.HQTCommonLibFactory;
import com.talnodex.lib.base.inject.HqtRuntime;
import com.talnodex.lib.image.url.AliyunUrlModel;
import com.talnodex.lib.image.url.ImageUrlBuilder;
import com.talnodex.lib.image.url.ImageUrlLoader;

import java.io.File;

public class ImageLoader {

    /**
     * Glide manager tied to the host this loader was created for.
     */
    RequestManager requestManager;

    /**
     * Every builder from this loader shares this one config object, and each load call overwrites
     * its source and isRemote.
     */
    RequestConfig config;

    public static ImageLoader with(Context context) {
        return GlideHelper.with(context);
    }

    ImageLoader(RequestManager requestManager, Context context) {
        // One config per loader; every builder made by this loader holds a reference to it.
        this.config = new RequestConfig(context, Glide.get(context));
        this.requestManager = requestManager;
    }

    /**
     * 加载
     * @param url url可以支持为空
     */
    public ImageRequestBuilder load(String url) {
        // OSS handling is on by default.
        return load(url, true);
    }

    /**
     * 加载
     * @param url url可以支持为空，此时，将不适用OSS
     * @param withOss 是否使用OSS服务
     * @return ImageRequestBuilder
     */
    public ImageRequestBuilder load(String url, boolean withOss) {
        // Keeps the caller's URL as given, before the hook below may rewrite it.
        config.source = url;

        /**
         * 代理转换hook
         */
        HqtRuntime hqtRuntime = HQTCommonLibFactory.getInstance().getHqtRuntime();
        if(hqtRuntime != null) {
            // The runtime hook can replace the URL, and the OSS check below uses the replaced
            // value.
            url = hqtRuntime.convertUrl(url);
        }
        if(withOss && !TextUtils.isEmpty(url) && ImageUrlBuilder.isOssUrl(url)) {
            config.isRemote = true;
            // Routes the request through ImageUrlLoader with an AliyunUrlModel instead of a plain
            // string load.
            return new ImageRequestBuilder<AliyunUrlModel>(requestManager.using(new ImageUrlLoader(config.context)).load(new AliyunUrlModel(url)), config);
        } else {
            config.isRemote = false;
            // A null or empty URL also takes this path, and isRemote is then false.
            return new ImageRequestBuilder<String>(requestManager.load(url), config);
        }
    }

    public ImageRequestBuilder loadUrl(String url) {
        return load(url);
    }

    public ImageRequestBuilder<Integer> load(Integer redId) {
        // Resource and file loads leave source and isRemote as the last URL load set them.
        return new ImageRequestBuilder<Integer>(requestManager.load(redId), config);
    }

    public ImageRequestBuilder<Integer> loadResource(Integer resId) {
        return load(resId);
    }

    public ImageRequestBuilder<File> load(File file) {
        return new ImageRequestBuilder<File>(requestManager.load(file), config);
    }
}
