/*
 * Loads chat images from a URL or a local file into an ImageView through Glide, shows a
 * placeholder until the load ends, and reshapes each decoded bitmap with cropToSquare. The crop
 * scales the longer side to the given size. When one side is more than twice the other, it first
 * cuts a centred 2:1 strip, so results never exceed a 2:1 ratio. The output width and height that
 * Glide requests are ignored.
 */
package com.talnodex.im.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.talnodex.lib.glide.ContextTransformation;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;

import java.io.File;

public class ChatImageHelper {

    /**
     * 加载网络图片
     *
     * @param context
     * @param url
     * @param view
     * @param size
     */
    public void loadUrlImage(final Context context, String url, ImageView view, final int size) {
        // A null view makes the call do nothing.
        if (view != null) {
            GlideHelper.with(context)
                    .load(url)
                    .transform(new ContextTransformation(context) {
                        @Override
                        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                            return cropToSquare(toTransform, size);
                        }

                        @Override
                        public String getId() {
                            // Glide uses this id as part of the cache key for the transformed
                            // bitmap, which keeps the URL and file variants apart.
                            return "com.talnodex.im.view.ChatImageHelper.hx_image_chat_for_url";
                        }
                    })
                    .placeholder(R.drawable.default_message_image)
                    .into(view);
        }
    }

    /**
     * 加载本地文件图片
     *
     * @param context
     * @param file
     * @param view
     * @param size
     */
    public void loadFileImage(final Context context, File file, ImageView view, final int size) {
        if (view != null) {
            GlideHelper.with(context)
                    .load(file)
                    .transform(new ContextTransformation(context) {
                        @Override
                        protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
                            return cropToSquare(toTransform, size);
                        }

                        @Override
                        public String getId() {
                            return "com.talnodex.im.view.ChatImageHelper.hx_image_chat_for_file";
                        }
                    })
                    .placeholder(R.drawable.default_message_image)
                    .into(view);
        }
    }

    /**
     * 截取,没有扭曲图片,只是裁剪
     * @param srcBtp
     * @param maxSize
     * @return
     */
    public Bitmap cropToSquare(Bitmap srcBtp, int maxSize) {
        Logger.info("ChatImageHelper", "before ajust: " + srcBtp.getWidth() + ", " + srcBtp.getHeight());
        // Half the target size, rounded down, becomes the short side in the two cropping branches;
        // e.g. maxSize 301 gives 150.
        int minSize = maxSize >> 1;
        Matrix matrix = new Matrix();
        Bitmap btp;
        int width = srcBtp.getWidth();
        int height = srcBtp.getHeight();
        // Wide case, e.g. 1000x200 with maxSize 400: the centre 400x200 is kept from x offset 300
        // and scaled by 200/200, giving 400x200, that is maxSize by maxSize/2.
        if (width > (height << 1)) { //原图非常宽,需要截取中间部分
            //根据高度缩放的比例计算截取后剩余的宽度
            int w = height << 1;
            int offsetW = width - w;
            float scale = ((float) minSize) / height;
            matrix.postScale(scale, scale);

            btp = Bitmap.createBitmap(srcBtp, offsetW >> 1, 0, w, height, matrix, true);
        } else if (width >= height) {  // 直接根据宽度缩放
            float scale = ((float) maxSize) / width;
            matrix.postScale(scale, scale);

            btp = Bitmap.createBitmap(srcBtp, 0, 0, srcBtp.getWidth(), srcBtp.getHeight(), matrix, true);
        } else if ((width << 1) < height) { //原图非常高
            //根据宽度缩放的比例计算截取后剩余的高度
            int h = width << 1;
            int offsetH = height - h;
            float scale = ((float) minSize) / width;
            matrix.postScale(scale, scale);

            btp = Bitmap.createBitmap(srcBtp, 0, offsetH >> 1, width, h, matrix, true);
        } else { //直接根据高度缩放
            float scale = ((float) maxSize) / height;
            matrix.postScale(scale, scale);

            btp = Bitmap.createBitmap(srcBtp, 0, 0, srcBtp.getWidth(), srcBtp.getHeight(), matrix, true);
        }
        return btp;
    }

}
