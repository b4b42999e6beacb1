/*
 * Handles image messages outside the chat list: downloading the original image, saving the
 * displayed image into the device gallery, and decoding bitmaps at reduced size. Saving runs on a
 * pool thread. It copies the file into the chatPic directory and treats an image whose file name
 * already appears as a gallery title as saved. Otherwise it inserts a downsampled bitmap through
 * MediaStore, writes the original EXIF orientation onto the inserted copy, and broadcasts a media
 * scan of the copied file. The static EXIF and sampling helpers also work on their own.
 */
package com.talnodex.im.message.model;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;

import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.im.message.callback.MessageSendCallback;
import com.talnodex.im.message.callback.OperationCallback;
import com.talnodex.im.utils.FileUriResolver;
import com.talnodex.log.Logger;
import com.talnodex.util.ChatFileUtil;
import com.talnodex.util.FileCopier;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

import lombok.SneakyThrows;

import java.io.File;
import java.io.IOException;

public class ImageMessageHelper {

    private static final String TAG = ImageMessageHelper.class.getSimpleName();

    /**
     * Requested size passed to decodeSampledBitmap when saving. These values steer the
     * power-of-two sample size but are not hard limits, as calculateInSampleSize shows.
     */
    private static final int MAXWIDTH = 2000;
    private static final int MAXHEIGHT = 3000;

    public static final String KEY_IS_MESSAGE_RESOURSE_DOWNLOAD = "key_is_message_resourse_download";

    /**
     * Returns ORIENTATION_NORMAL when the file cannot be read or has no orientation tag, so
     * callers always get a usable EXIF value.
     */
    public static int readPictureOrientation(String path) {
        int orientation = ExifInterface.ORIENTATION_NORMAL;

        try {
            final ExifInterface exifInterface = new ExifInterface(path);
            orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
        } catch (IOException e) {
            Logger.error(TAG, "readPictureOrientation: " + Log.getStackTraceString(e));
        }

        return orientation;
    }

    /**
     * Writes the tag back into the file itself. An I/O error is only logged, so the caller is not
     * told whether the write happened.
     */
    public static void setPictureOrientation(String path, int o) {

        try {
            final ExifInterface exifInterface = new ExifInterface(path);
            exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(o));
            exifInterface.saveAttributes();
        } catch (IOException e) {
            Logger.error(TAG, "setPictrueOrientation: " + Log.getStackTraceString(e));
        }

    }

    /**
     * The listener is optional. The download target is not the model's local path itself but an
     * original-image path derived from it and the message id. On success the message is marked
     * downloaded before the listener receives that path.
     */
    public void downloadImage(Context context, final EMMessage message, final MessageSendCallback listener) {

        if (listener != null) {
            listener.onStart();
        }

        final String remoteUrl = ImageMessageModel.getInstance().getOriginalRemoteUrl(message);
        final String savePathName = ImageMessageModel.getInstance().getLocalPath(message);
        final String originalLocalPath = ImageMessageModel.getInstance().generateOriginalLocalPath(savePathName, message.getMsgId());
        final File localFile = new File(originalLocalPath);

        ChatFileUtil.downloadFile2(context, remoteUrl, originalLocalPath, null, new EMCallBack() {
            @Override
            public void onSuccess() {
                ImageMessageModel.getInstance().setDownloaded(message, true);
                if (listener != null) {
                    listener.onSuccess(originalLocalPath);
                }
            }

            @Override
            public void onError(int code, String message) {
                // Deletes whatever the failed download left, so a file at originalLocalPath keeps
                // meaning a finished download.
                if (localFile.exists() && localFile.isFile()) {
                    localFile.delete();
                }
                if (listener != null) {
                    listener.onError(message);
                }
            }

            @Override
            public void onProgress(int progress, String status) {
                if (listener != null) {
                    listener.onProgress(progress);
                }
            }
        });

    }


    /**
     * @param callback Calling thread is not UI-thread
     */
    public void saveImageToGallery(final Activity activity, final EMMessage msg, final OperationCallback callback) {

        // Runs on a cached pool so the copy, gallery query and bitmap decoding stay off the
        // calling thread; the callback therefore fires on that pool thread.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                String filePath = ImageMessageModel.getInstance().getDisplayPath(msg);
                // Fails early when the message has no display path or the file is absent, before
                // any copy or gallery query.
                if (TextUtils.isEmpty(filePath) || !new File(filePath).exists()) {
                    callback.onFailure();
                    return;
                }

                File file = new File(filePath);

                if (saveToGallery(activity, file)) {
                    callback.onSuccess();
                } else {
                    callback.onFailure();
                }

            }
        });

    }


    /**
     * A failed copy is logged and reported as false.
     */
    @SneakyThrows
    private boolean saveToGallery(Activity activity, File inputFile) {
        boolean result = false;

        ContentResolver contentResolver = activity.getContentResolver();

        String[] projection = {MediaStore.Images.Media.TITLE};

        File dstFile = null;
        // 先将图片复制到chatPic目录下
        String inputFileName = inputFile.getName();
        // Appends .jpg unless the name already ends in .jpg or .jpeg. Example: photo.png becomes
        // photo.png.jpg, while photo.jpeg stays as it is.
        if (!(inputFileName.endsWith(".jpg") || inputFileName.endsWith(".jpeg"))) {
            inputFileName += ".jpg";
        }
        dstFile = new File(ApiUrls.getDirPath("chatPic"), inputFileName);
        try {
            FileCopier.copy(inputFile, dstFile, false);
        } catch (Exception e) {
            Logger.error(TAG, "copy picture: " + Log.getStackTraceString(e));
            return false;
        }

        if (!dstFile.exists()) {
            return false;
        }

        String filePath = dstFile.getAbsolutePath();

        // Reads the title of every external gallery image, so the scan grows with the size of the
        // gallery.
        Cursor cursor = MediaStore.Images.Media.query(contentResolver,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection);

        boolean hasDownloaded = false;
        while (cursor.moveToNext()) {
            String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
            // A title equal to the copied file's name counts as already saved, so saving the same
            // message again reports success without inserting again.
            if (dstFile.getName().equals(name)) {
                hasDownloaded = true;
                break;
            }
        }
        cursor.close();

        // Read from the copied file before insertion, so the value can be written onto the
        // MediaStore copy afterwards.
        int o = readPictureOrientation(filePath);
        Bitmap bitmap = null;

        if (!hasDownloaded) {
            try {

                DisplayMetrics dm = activity.getResources().getDisplayMetrics();

                int maxW = dm.widthPixels;
                int maxH = dm.heightPixels;

                // 图片已复制，这里通过Provider将图片插入图库数据库
                bitmap = decodeSampledBitmap(dstFile, MAXWIDTH, MAXHEIGHT);

                // 向图库中增加记录
                String insertUrl = MediaStore.Images.Media.insertImage(contentResolver, bitmap,
                        dstFile.getName(), "");

                // An empty URL means insertImage created no entry. A row is then inserted
                // directly, with the current time, a JPEG MIME type and the source file's path as
                // its data.
                if (TextUtils.isEmpty(insertUrl)) {
                    ContentValues values = new ContentValues();
                    values.put(MediaStore.Images.Media.DATE_TAKEN, System.currentTimeMillis());
                    values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
                    values.put(MediaStore.Images.Media.DATA, inputFile.getAbsolutePath());

                    contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                } else {
                    // 避免通过mediaProvider copy图片导致方向丢失，这里重设文件的方向，保证通过文件路径显示图片正确方向
                    String providerfilePath = FileUriResolver.getPath(activity, Uri.parse(insertUrl));
                    setPictureOrientation(providerfilePath, o);
                }

                // 通知媒体库扫描该文件
                activity.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + filePath)));

                // Reached only if insertion and the broadcast did not throw. Any exception leaves
                // result false and is logged at info level.
                result = true;
            } catch (Exception e) {
                Logger.info(TAG, "save picture: " + Log.getStackTraceString(e));
            } finally {
                // Frees the decoded pixels whether insertion succeeded or threw.
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
            }
        } else {
            // Nothing is inserted for an image already in the gallery, and the save still counts
            // as success.
            result = true;
        }

        return result;
    }

    /**
     * Doubles the sample size while half of each side, divided by it, still reaches the requested
     * size, so any result above 1 keeps both decoded sides at or above the request. It returns 1
     * when neither side exceeds the request. Example: a 4000x6000 image with a 2000x3000 request
     * has halves 2000 and 3000. Size 1 passes and becomes 2, then 1500 < 3000 stops the loop, so 2
     * is returned and the image decodes at 2000x3000. A 3000x3000 image returns 1 and decodes at
     * full size.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        // Raw height and width of image
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {

            // Calculate ratios of height and width to requested height and
            // width
            final int halfHeight = height / 2;
            final int halfWidth = width / 2;

            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight && (halfWidth / inSampleSize) >= reqWidth) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    /**
     * Decodes twice: first with inJustDecodeBounds to read only the dimensions, then with the
     * computed inSampleSize for the pixels. BitmapFactory returns null when the file cannot be
     * decoded, and that null is passed through.
     */
    public static Bitmap decodeSampledBitmap(File sourceFile, int reqWidth, int reqHeight) {

        final BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);

        options.inJustDecodeBounds = false;
        Bitmap image = BitmapFactory.decodeFile(sourceFile.getAbsolutePath(), options);

        return image;
    }

}
