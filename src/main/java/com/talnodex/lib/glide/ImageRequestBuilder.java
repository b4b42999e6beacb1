package com.talnodex.lib.glide;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.talnodex.util.DensityUtils;
import com.talnodex.lib.image.target.DrawableLoadTarget;
import com.talnodex.lib.image.target.FileLoadTarget;

import java.io.File;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Fluent wrapper around a Glide DrawableTypeRequest. Each setter forwards to the request and
 * returns this. The constructor turns off animation and sets CacheStrategy.ALL, so callers only
 * add what differs. Circle and rounded-corner shapes are built as bitmap transformations. The
 * plain circle and center-crop instances are static, so every builder shares them. The request
 * ends with into, which shows it in an ImageView, or with downloadOnly, which writes a file.
 */
public class ImageRequestBuilder<ModelType> {

    private DrawableTypeRequest<ModelType> request;

    /**
     * Created lazily on first use, from the application context.
     */
    private static CircleTransformation circleTransform;
    private static CenterCrop centerCropTransform;

    RequestConfig config;

    @Override
    protected Object clone() {
        // Returns a builder with its own copy of the request and config.
        return cloneBuilder();
    }

    ImageRequestBuilder(DrawableTypeRequest<ModelType> request, RequestConfig config) {
        this.request = request;
        this.config = config;

        // Every new builder starts with no animation and CacheStrategy.ALL; clones keep the source's settings.
        applyDefaults();
    }

    /**
     * 加载默认的配置
     */
    public ImageRequestBuilder<ModelType> applyDefaults() {
        // Also reachable through withDefaults, which resets the animation and cache strategy to
        // these values.
        noAnimation();
        diskCacheStrategy(CacheStrategy.ALL);
        return this;
    }

    public ImageRequestBuilder<ModelType> withDefaults() {
        return applyDefaults();
    }


    /**
     * Double-checked creation, so only one shared circle instance is built even if threads race.
     */
    private void ensureCircleTransform() {

        if (circleTransform == null){
            synchronized (ImageRequestBuilder.class) {
                if(circleTransform == null){
                    // Uses the application context so the shared instance does not keep the
                    // calling context alive.
                    circleTransform = new CircleTransformation(config.context.getApplicationContext());
                }
            }
        }
    }


    /**
     * Same lazy shared creation as ensureCircleTransform, for the center crop.
     */
    private void ensureCenterCropTransform() {

        if (centerCropTransform == null){
            synchronized (ImageRequestBuilder.class) {
                if(centerCropTransform == null){
                    centerCropTransform = new CenterCrop(config.context.getApplicationContext());
                }
            }
        }
    }




    /*****************功能********************/

    public final ImageRequestBuilder<ModelType> crossFade() {
        request.crossFade();
        return this;
    }

    public ImageRequestBuilder<ModelType> transform(ContextTransformation... transformations) {
        // Passes the transformations to Glide in the given order.
        request.transform(transformations);
        return this;
    }

    public ImageRequestBuilder<ModelType> centerCrop() {
        request.centerCrop();
        return this;
    }

    public ImageRequestBuilder<ModelType> fitCenter() {
        request.fitCenter();
        return this;
    }

    public ImageRequestBuilder<ModelType> circleCrop() {
        // A width of 0 selects the shared borderless circle instead of a new instance.
        borderTransform(0,SizeUnit.PIXEL,0);
        return this;
    }

    public ImageRequestBuilder<ModelType> circle() {
        return circleCrop();
    }

    public ImageRequestBuilder<ModelType> asCircle() {
        return circleCrop();
    }

    public ImageRequestBuilder<ModelType> asAvatar() {
        return circleCrop();
    }

    /**
     * Loads the image at size x size pixels.
     */
    public ImageRequestBuilder<ModelType> override(int size) {
        request.override(size, size);
        return this;
    }

    public ImageRequestBuilder<ModelType> asBitmap() {
        request.asBitmap();
        return this;
    }

    /**
     * 带边框的圆形头像
     */
    public ImageRequestBuilder<ModelType> borderTransform(int borderColor, SizeUnit unit, int borderWidth) {
        // Width 0 reuses the shared instance. Any other width builds a new one. A negative width
        // skips setBorder, so it gives a plain circle in a new instance.
        if(borderWidth == 0 ) {
            ensureCircleTransform();
            /**
             * 使用缓存的圆形变换
             */
            request.bitmapTransform(circleTransform);
        } else {
            CircleTransformation circleTransform = new CircleTransformation(config.context);
            if(borderWidth > 0) {
                // Converts the width to pixels first, so DIP 2 becomes 2 times the screen density.
                circleTransform.setBorder(borderColor, toPixels(unit,borderWidth));
            }
            request.bitmapTransform(circleTransform);
        }
        return this;
    }

    private int toPixels(SizeUnit unit, int i) {
        // PIXEL values pass through unchanged.
        return unit == SizeUnit.DIP ? dipToPixels(i) : i;
    }

    private int dipToPixels(int dip) {

        // Zero stays zero without a density lookup.
        return dip == 0 ? 0 : DensityUtils.dipToPx(config.context, dip);
    }


    /**
     * 圆角图片
     * 先做centerCrop，再做圆角处理
     * @param unit    尺寸单位
     * @param radius  圆角半径
     * @param margin  裁剪外边距
     */
    public ImageRequestBuilder<ModelType> roundedCorners(SizeUnit unit, int radius, int margin) {
        // Checked before unit conversion, so a negative value is rejected in either unit.
        if(radius < 0|| margin < 0) {
            throw new IllegalArgumentException("radius 和 margin 不能小于0");
        }
        Context context = config.context;
        int newRadius = toPixels(unit, radius);
        int newMargin = toPixels(unit, margin);
        // A new transformation is built on each call because radius and margin vary.
        RoundedCornersTransformation roundedCornersTransform = new RoundedCornersTransformation(Glide.get(context).getBitmapPool(), newRadius, newMargin);

        ensureCenterCropTransform();

        // Order matters: center crop runs first, then the rounded corners receive pixel values.
        request.bitmapTransform(centerCropTransform, roundedCornersTransform);
        return this;
    }


    /**
     * 快捷方式，单位为DIP
     * @param radius dip圆角半径
     */
    public ImageRequestBuilder<ModelType> cornerRadius(int radius) {
       // cornerRadius(8) is the same as roundedCorners(SizeUnit.DIP, 8, 0).
       return roundedCorners(SizeUnit.DIP,radius, 0);
    }


    /*********************参数************************/

    public ImageRequestBuilder<ModelType> radius(int radius) {
        return cornerRadius(radius);
    }

    public ImageRequestBuilder<ModelType> roundedCorners(int radius) {
        return cornerRadius(radius);
    }

    public ImageRequestBuilder<ModelType> crossFadeDuration(int crossfadeDuration) {
        // Turns animation on again with the given duration, overriding the default no-animation
        // setting.
        request.crossFade(crossfadeDuration);
        return this;
    }


    /*******************显示控制******************/

    public ImageRequestBuilder<ModelType> dontAnimate() {
        return noAnimation();
    }

    public ImageRequestBuilder<ModelType> noAnimation() {
        request.dontAnimate();
        return this;
    }


    /**
     * 占位，加载失败，加载
     */
    public ImageRequestBuilder<ModelType> defaultImage(int drawableResId) {
        // One resource covers the loading, null-model and failure states.
        placeholder(drawableResId);
        fallback(drawableResId);
        error(drawableResId);
        return this;
    }

    public ImageRequestBuilder<ModelType> placeholder(int drawableResId) {
        request.placeholder(drawableResId);
        return this;
    }

    public ImageRequestBuilder<ModelType> fallback(int drawableResId) {
        request.fallback(drawableResId);
        return this;
    }

    public ImageRequestBuilder<ModelType> error(int drawableResId) {
        request.error(drawableResId);
        return this;
    }

    public ImageRequestBuilder<ModelType> diskCacheStrategy(CacheStrategy strategy) {
        // Maps the local enum to Glide's disk cache strategy.
        request.diskCacheStrategy(strategy.toDiskCacheStrategy());
        return this;
    }

    protected ImageRequestBuilder<ModelType> cloneBuilder() {
        // Clones the Glide request and copies the config. The request the constructor applied
        // defaults to is replaced by an untouched clone, so the caller's settings are kept.
        ImageRequestBuilder<ModelType> newBuilder = new ImageRequestBuilder((DrawableTypeRequest)request.clone(), config.copy());
        // The constructor above already applied defaults to the first clone. This second clone
        // keeps the settings exactly as on the source builder.
        newBuilder.request = (DrawableTypeRequest) request.clone();
        return newBuilder;
    }


    /****************下载图片*******************/

    public void downloadOnly(SimpleLoadCallback<File> callback) {
        // FileLoadTarget forwards the download events to the callback.
        request.downloadOnly(new FileLoadTarget(callback));
    }

    public void downloadOnly(LoadCallback<File> callback) {
        request.downloadOnly(new FileLoadTarget(callback));
    }

    public void download(LoadCallback<File> callback) {
        downloadOnly(callback);
    }


    /*****************显示图片*******************/

    public void into(ImageView target) {
        into(target, null);
    }

    public void into(ImageView target, LoadCallback<Drawable> callback) {
        // Without a callback, Glide loads straight into the view.
        if(callback == null) {
            request.into(target);
        }else {
            // With a callback, the view is wrapped so the callback is told about the load.
            request.into(new DrawableLoadTarget(target, callback));
        }
    }
}
