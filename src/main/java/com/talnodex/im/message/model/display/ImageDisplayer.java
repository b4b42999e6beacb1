/*
 * Sizes chat image views and loads a message's image into them through Glide. displayImage reads
 * the image's stored width and height from ImageMessageModel and only sets minimum view sizes.
 * displayWithCallback asks ImageDisplayStratety for a source at a given priority and hands either
 * a local path or a remote URL to a FileLoadCallback. displayToView and displayLegacy both deliver
 * to ImageLoadCallback, which posts the Glide load to the UI thread and drops it if the Activity
 * is gone. The deprecated path picks its source from explicit path strings instead of from the
 * message.
 */
package com.talnodex.im.message.model.display;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.talnodex.application.SOSApplication;
import com.talnodex.im.message.callback.FileLoadCallback;
import com.talnodex.im.message.model.BaseMessageModel;
import com.talnodex.im.message.model.ImageMessageModel;
import com.talnodex.im.message.model.display.strategy.ImageDisplayStratety;
import com.talnodex.im.send.manager.MessageBuilder;
import com.talnodex.log.Logger;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.glide.GlideHelper;
import com.hyphenate.chat.EMMessage;

import java.io.File;

public class ImageDisplayer extends BaseMessageModel {

    private static final String TAG = ImageDisplayer.class.getSimpleName();
    MessageBuilder messageInfoHelper = MessageBuilder.getInstance();

    /**
     * No image is loaded here. defaultLength is in pixels, as the View minimum-size setters
     * expect, and becomes the length of the view's longer side.
     */
    public void displayImage(ImageView iv, EMMessage msg, int defaultLength) {
        int width = ImageMessageModel.getInstance().getImageWidth(msg);
        int height = ImageMessageModel.getInstance().getImageHeight(msg);
        setViewSize(iv,defaultLength,width,height);
        Logger.log(TAG, "handleImageMessage-->>msgId" + msg.getMsgId() + ";size: "+width+" , "+height);
    }

    /**
     * Gives the longer side defaultLength and scales the shorter side by the aspect ratio. When
     * one side is more than twice the other, the shorter side is fixed at half of defaultLength.
     * With defaultLength 200: 300x400 gives 150x200, 400x300 gives 200x150, and 100x300 gives
     * 100x200.
     */
    private void setViewSize(ImageView iv, int defaultLength, int width, int height) {
        // Half of defaultLength, used as the fixed short side and for zero sizes.
        int def = defaultLength>>1;
        if(height > 2*width){
            iv.setMinimumWidth(def);
            iv.setMinimumHeight(defaultLength);
        }else if(height >= width){
            iv.setMinimumHeight(defaultLength);
            // Reached with height 0 when the stored size is 0x0; this avoids a division by zero
            // and gives a half-width, full-height view.
            if(height == 0){
                iv.setMinimumWidth(def);
            }else{
                // Integer division truncates: 333x400 with defaultLength 200 gives 66600 / 400 =
                // 166.
                iv.setMinimumWidth(width * defaultLength / height);
            }
        }else if(width > 2*height){
            iv.setMinimumWidth(defaultLength);
            iv.setMinimumHeight(def);
        }else if (width > height) {
            iv.setMinimumWidth(defaultLength);
            if(width == 0){
                iv.setMinimumHeight(def);
            }else{
                iv.setMinimumHeight(height * defaultLength / width);
            }
        }else{
            iv.setMinimumHeight(def);
            iv.setMinimumWidth(def);
        }
    }

    /**
     * Resolves the source synchronously on the calling thread. A PATH source goes to onFileReady
     * wrapped in a File, and a URL source goes to onPathReady as a string. Any other type leaves
     * the callback uncalled. With a null callback the resolution still runs. An unsupported
     * priority makes resolve throw IllegalArgumentException here.
     */
    public void displayWithCallback(EMMessage msg, @ImageDisplayStratety.DisplayPriority int priority, final FileLoadCallback callback) {
        ImageDisplayStratety stratety = new ImageDisplayStratety(msg, priority);
        ImageDisplayStratety.DisplaySource source = stratety.resolve();
        if (callback != null) {
            int type = source.getType();
            if (type == ImageDisplayStratety.ResourceType.PATH) {
                callback.onFileReady(new File((String) source.getSource()));
            } else if (type == ImageDisplayStratety.ResourceType.URL) {
                callback.onPathReady((String) source.getSource());
            }
        }
    }

    /**
     * placeholderDrawableId is shown while Glide loads the resolved file or URL into imageView.
     */
    public void displayToView(Context context, EMMessage msg, @DrawableRes int placeholderDrawableId, @ImageDisplayStratety.DisplayPriority int priority, final ImageView imageView) {
        displayWithCallback(msg, priority, new ImageLoadCallback(context, placeholderDrawableId, imageView));
    }


    /**
     * Works from explicit path strings rather than from a message; displayFromPaths sets the
     * order.
     */
    @Deprecated
    public void displayLegacy(Context context, String smallUrl, String largeUrl, String localPath, int defaultRes, boolean isLocalFirst, ImageView iv) {
        displayFromPaths(smallUrl, largeUrl, localPath, isLocalFirst, new ImageLoadCallback(context, defaultRes, iv));
    }


    /**
     * Tries the full local file first, then a thumbnail path derived from localPath, then a remote
     * URL. isLocalFirst only chooses which URL is used: smallPath when true, largePath when false.
     * For example, with the local file missing and the thumbnail present, the thumbnail is used
     * whatever isLocalFirst is. callback must be non-null.
     */
    @Deprecated
    private void displayFromPaths(String smallPath, String largePath, String localPath, boolean isLocalFirst, FileLoadCallback callback) {
        boolean isLocal = false;
        boolean is_exist = false;
        String thumb_local_path = "";
        // The thumbnail is looked up only when the full file is missing, so is_exist stays false
        // whenever isLocal is true.
        if (ImageMessageModel.getInstance().fileExists(localPath)) {
            isLocal = true;
        } else {
            // A null localPath skips the derivation and leaves thumb_local_path empty. The
            // thumbnail file is then checked only if CollectionUtils reports the path as
            // non-empty.
            if (localPath != null) {
                thumb_local_path = ImageMessageModel.getInstance().generateThumbLocalPath(localPath);
            }
            if (CollectionUtils.isNotEmpty(thumb_local_path)) {
                File thum_file = new File(thumb_local_path);
                is_exist = thum_file.exists();
            }
        }

        // The two branches differ only in the URL passed when no file exists.
        if (isLocalFirst) {
            if (isLocal) {
                callback.onFileReady(new File(localPath));
            } else if (is_exist) {
                callback.onFileReady(new File(thumb_local_path));
            } else {
                callback.onPathReady(smallPath);
            }
        } else {
            if (isLocal) {
                callback.onFileReady(new File(localPath));
            } else if (is_exist) {
                callback.onFileReady(new File(thumb_local_path));
            } else {
                callback.onPathReady(largePath);
            }
        }
    }

    /**
     * Adapts FileLoadCallback to Glide. Both callbacks load into the same view with defaultId as
     * the placeholder. The posted Runnable keeps references to the context and view until it runs.
     */
    static class ImageLoadCallback implements FileLoadCallback {
        private final Context context;
        private final int defaultId;
        private final ImageView view;

        public ImageLoadCallback(Context context, int defaultId, ImageView view) {
            this.context = context;
            this.defaultId = defaultId;
            this.view = view;
        }

        @Override
        public void onFileReady(final File file) {
            // Skips the load once the Activity is finishing or destroyed. The check runs in the
            // posted task, when the load starts.
            SOSApplication.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isContextAlive(context)) {
                        GlideHelper.with(context).load(file).placeholder(defaultId).into(view);
                    }
                }
            });
        }

        @Override
        public void onPathReady(final String url) {
            // Same liveness check as onFileReady; url is passed to Glide as given.
            SOSApplication.getInstance().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (isContextAlive(context)) {
                        GlideHelper.with(context).load(url).placeholder(defaultId).into(view);
                    }
                }
            });
        }

        /**
         * Any non-Activity context, such as the application, counts as alive. An Activity counts
         * as alive only while it is neither finishing nor destroyed. Because && binds tighter than
         * ||, this reads !isActivity || (!finishing && !destroyed).
         */
        private boolean isContextAlive(Context context) {
            return !(context instanceof Activity) || !((Activity) context).isFinishing() && !((Activity) context).isDestroyed();
        }
    }
}
