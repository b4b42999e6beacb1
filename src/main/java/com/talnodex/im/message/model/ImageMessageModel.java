/*
 * Resolves the fields of messages matching type "2": original and thumbnail local paths, remote
 * URLs for the original, thumbnail and preview, plus size and dimensions. Each getter funnels into
 * getValue, which checks the shared cache, then reads either the SDK image body or
 * MessageBuilder's MessageInfo, and caches the result per message. Local paths missing on disk
 * fall back to names derived under the SDK image directory. When the SDK body is read, the
 * thumbnail path is always derived from the original's local path. getDisplayPath and isLocalReady
 * build on these lookups.
 */
package com.talnodex.im.message.model;

import android.support.annotation.CheckResult;
import android.text.TextUtils;

import com.talnodex.im.send.info.MessageInfo;
import com.talnodex.im.send.manager.MessageBuilder;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.talnodex.lib.common.utils.FileSizeFormatter;
import com.talnodex.log.Logger;
import com.hyphenate.chat.EMImageMessageBody;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.util.PathUtil;

import java.io.File;

/**
 * 根据消息类型，获取相应的数据
 * <p>
 * 图片消息内容包括：
 * 原图本地地址
 * <p>
 * 缩略图本地地址
 * 缩略图远程地址
 * 图片大小
 * 图片宽高
 */
public class ImageMessageModel extends BaseMessageModel {

    private static final String TAG = ImageMessageModel.class.getSimpleName();

    private ImageMessageModel() {
    }

    public static ImageMessageModel getInstance() {
        return ImageMessageHolder.INSTANCE;
    }

    @CheckResult
    public String getDisplayPath(EMMessage msg) {
        // Returns null for other message types. Otherwise it returns the original if it exists on
        // disk, or else the thumbnail path, whose existence is not checked.
        String displayPath = null;

        if (MessageTypeChecker.getInstance().matchesType(msg, "2")) {
            displayPath = getLocalPath(msg);
            if (!fileExists(displayPath)) {
                displayPath = getThumbnailLocalPath(msg);
            }
        }
        return displayPath;
    }

    @CheckResult
    public String getLocalPath(EMMessage msg) {
        return getValue(msg, "localPath", String.class);
    }

    public String newEditImagePath() {
        // Builds a fresh name from the current millisecond count under the SDK image directory;
        // nothing is created on disk.
        return PathUtil.getInstance().getImagePath() + File.separator + System.currentTimeMillis() + "_edit.png";
    }

    @CheckResult
    public String getThumbnailLocalPath(EMMessage msg) {
        return getValue(msg, "thumbnailLocalPath", String.class);
    }

    @CheckResult
    public String getThumbnailRemoteUrl(EMMessage msg) {
        return getValue(msg, "thumbnailRemoteUrl", String.class);
    }

    @CheckResult
    public String getOriginalRemoteUrl(EMMessage msg) {
        return getValue(msg, "originalRemoteUrl", String.class);
    }

    public int getImageWidth(EMMessage msg) {
        // Missing dimensions reach callers as 0 through castOrDefault.
        return getValue(msg, "imageWidth", Integer.class);
    }

    public int getImageHeight(EMMessage msg) {
        return getValue(msg, "imageHeight", Integer.class);
    }

    public long getFileSize(EMMessage msg) {
        return getValue(msg, "fileSize", Long.class);
    }

    public String getFileSizeText(EMMessage msg) {
        long size = getFileSize(msg);
        return FileSizeFormatter.format(size);
    }


    public String getPreviewLocalPath(EMMessage msg) {
        return getValue(msg, "previewLocalPath", String.class);
    }

    public String getPreviewRemoteUrl(EMMessage msg) {
        return getValue(msg, "previewRemoteUrl", String.class);
    }

    // 先查缓存，未命中时从消息体或发送信息中读取并缓存
    private <T> T getValue(EMMessage msg, String field, Class<T> cls) {
        Object obj = MessageCache.getCache(buildCacheKey(msg, field));
        if (obj != null) {
            return castOrDefault(obj, cls);
        }

        if (MessageTypeChecker.getInstance().matchesType(msg, "2")) {
            if (MessageBuilder.getInstance().isMediaMessage(msg)) {
                EMImageMessageBody bd = (EMImageMessageBody) msg.getBody();
                if (TextUtils.equals(field, "fileName")) {
                    obj = bd.getFileName();
                } else if (TextUtils.equals(field, "fileSize")) {
                    // Size is not read from the SDK image body; this branch always yields -1.
                    obj = -1L;
                } else if (TextUtils.equals(field, "localPath")) {
                    String localUrl = bd.getLocalUrl();
                    // When the body's local file is missing, the expected location is derived from
                    // the body's local URL or, if that is empty, from the message id.
                    obj = fileExists(localUrl) ? localUrl : generateOriginalLocalPath(localUrl, msg.getMsgId());
                } else if (TextUtils.equals(field, "remoteUrl")
                        || TextUtils.equals(field, "originalRemoteUrl")) {
                    // Both field names map to the same body URL.
                    obj = bd.getRemoteUrl();
                } else if (TextUtils.equals(field, "thumbnailLocalPath")) {
                    // 本地原始文件地址
                    String localUrl = getLocalPath(msg);
                    // Built from getLocalPath, so it uses, and may fill, the cached original path.
                    // For example, an original ending in "/pic.jpg" gives the image directory plus
                    // "/thumb_pic.jpg".
                    obj = generateThumbLocalPath(localUrl);
                } else if (TextUtils.equals(field, "thumbnailRemoteUrl")) {
                    obj = bd.getThumbnailUrl();
                } else if (TextUtils.equals(field, "imageWidth")) {
                    obj = bd.getWidth();
                } else if (TextUtils.equals(field, "imageHeight")) {
                    obj = bd.getHeight();
                } else if (TextUtils.equals(field, "previewLocalPath")) {
                    // Preview fields are empty strings rather than null for SDK bodies, so they
                    // get cached and are not looked up again.
                    obj = "";
                } else if (TextUtils.equals(field, "previewRemoteUrl")) {
                    obj = "";
                }
            } else {
                MessageInfo messageInfo = MessageBuilder.getInstance().getMessage(msg);
                if (TextUtils.equals(field, "fileName")) {
                    obj = messageInfo.getFileName();
                } else if (TextUtils.equals(field, "fileSize")) {
                    obj = messageInfo.getFileSize();
                } else if (TextUtils.equals(field, "localPath")) {
                    String localPath = messageInfo.getLocalPath();
                    obj = fileExists(localPath) ? localPath : generateOriginalLocalPath(localPath, msg.getMsgId());
                } else if (TextUtils.equals(field, "remoteUrl")
                        || TextUtils.equals(field, "originalRemoteUrl")) {
                    obj = messageInfo.getRemoteUrl();
                } else if (TextUtils.equals(field, "thumbnailLocalPath")) {
                    MessageInfo.ImageInfo imageInfo = messageInfo.getImageInfo();
                    if (imageInfo != null) obj = imageInfo.getThumbnailLocalPath();
                    // A null image info leaves obj null, which fileExists rejects, so the derived
                    // "thumb_" path is used in that case too.
                    if (!fileExists((String) obj)) {
                        // 本地原始文件地址
                        String originLocalPath = getLocalPath(msg);
                        obj = generateThumbLocalPath(originLocalPath);
                    }
                } else if (TextUtils.equals(field, "thumbnailRemoteUrl")) {
                    MessageInfo.ImageInfo imageInfo = messageInfo.getImageInfo();
                    if (imageInfo != null) obj = imageInfo.getThumbnailRemoteUrl();
                } else if (TextUtils.equals(field, "imageWidth")) {
                    MessageInfo.ImageInfo imageInfo = messageInfo.getImageInfo();
                    // Without image info the width stays null and reaches callers as 0.
                    if (imageInfo != null) obj = imageInfo.getWidth();
                } else if (TextUtils.equals(field, "imageHeight")) {
                    MessageInfo.ImageInfo imageInfo = messageInfo.getImageInfo();
                    if (imageInfo != null) obj = imageInfo.getHeight();
                } else if (TextUtils.equals(field, "previewLocalPath")) {
                    MessageInfo.ImageInfo imageInfo = messageInfo.getImageInfo();
                    if (imageInfo != null) obj = imageInfo.getPreviewLocalPath();
                } else if (TextUtils.equals(field, "previewRemoteUrl")) {
                    MessageInfo.ImageInfo imageInfo = messageInfo.getImageInfo();
                    if (imageInfo != null) obj = imageInfo.getPreviewRemoteUrl();
                }
            }
        }
        // Caching happens after the branches, so a derived fallback path is remembered even though
        // no file exists there yet.
        MessageCache.putCache(buildCacheKey(msg, field), obj);
        return castOrDefault(obj, cls);
    }



    public boolean isLocalReady(EMMessage msg) {
        // There is no type check here. For other message types getLocalPath is null and fileExists
        // fails, so the result is false.
        return fileExists(getLocalPath(msg))
                && isResourceReady(msg);
    }

    public String generateOriginalLocalPath(String localPath, String msgId) {
        try {
            if (!TextUtils.isEmpty(localPath)) {
                // Takes the part after the last '/', or the whole string when there is none (index
                // -1). For example, "/sdcard/a/b.jpg" gives the image directory plus "/b.jpg".
                int index = localPath.lastIndexOf("/");
                String fileName = localPath.substring(index + 1, localPath.length());
                return PathUtil.getInstance().getImagePath() + File.separator + fileName;
            }
        } catch (Exception ex) {
            Logger.error(TAG, "generateOriginalLocalPath error-->>" + ex.getMessage());
        }
        // Reached when localPath is empty or the extraction throws: the image directory plus "/" +
        // msgId + ".png".
        return PathUtil.getInstance().getImagePath() + File.separator + msgId + ".png";
    }


    /**
     * 根据原图路径，获取原图对应的缩略图路径
     */
    public String generateThumbLocalPath(String localThumb) {
        // Splits on the platform separator and prefixes "thumb_", so thumbnails sit beside
        // originals in the image directory under distinct names.
        int index = localThumb.lastIndexOf(File.separator);
        String fileName = localThumb.substring(index + 1, localThumb.length());
        return PathUtil.getInstance().getImagePath() + File.separator + "thumb_" + fileName;
    }


    private static class ImageMessageHolder {
        /**
         * Created when getInstance first loads the holder class, giving one lazily built instance.
         */
        private static ImageMessageModel INSTANCE = new ImageMessageModel();
    }


}
