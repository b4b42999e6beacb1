/*
 * Resolves remote and local paths, thumbnails, size and duration for messages matching type "4",
 * using the same cache-then-compute flow as the other helpers. Values come from the SDK video body
 * or from MessageBuilder's MessageInfo. A missing local video falls back to a file under the SDK
 * video directory named after the remote URL. VideoMessageModel calls generateVideoPath with the
 * same remote URL to choose its download target, so both sides agree on where the video is stored.
 */
package com.talnodex.im.message.model;

import android.text.TextUtils;

import com.talnodex.im.send.info.MessageInfo;
import com.talnodex.im.send.manager.MessageBuilder;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.talnodex.util.CollectionUtils;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMVideoMessageBody;
import com.hyphenate.util.PathUtil;

import java.io.File;

public class VideoMessageHelper extends BaseMessageModel {

    public static VideoMessageHelper getInstance() {
        return VideoMessageHolder.INSTANCE;
    }

    private VideoMessageHelper() {
    }

    public boolean isLocalReady(EMMessage msg) {
        // Both conditions must hold: the file must be on disk and, for received messages, the
        // download flag must be set.
        return fileExists(getLocalPath(msg)) && isResourceReady(msg);
    }


    public String getLocalPath(EMMessage msg) {
        return getValue(msg, "localPath", String.class);
    }

    public String getRemoteUrl(EMMessage msg) {
        return getValue(msg, "remoteUrl", String.class);
    }

    public String getThumbnailLocalPath(EMMessage msg) {
        return getValue(msg, "thumbnailLocalPath", String.class);
    }

    public String getThumbnailRemoteUrl(EMMessage msg) {
        return getValue(msg, "thumbnailRemoteUrl", String.class);
    }

    public int getDuration(EMMessage msg) {
        return getValue(msg, "duration", Integer.class);
    }

    // 先查缓存，未命中时从消息体或发送信息中读取并缓存
    private <T> T getValue(EMMessage msg, String field, Class<T> cls) {
        Object obj = MessageCache.getCache(buildCacheKey(msg, field));
        if (obj != null) {
            return castOrDefault(obj, cls);
        }

        if (MessageTypeChecker.getInstance().matchesType(msg, "4")) {
            if (MessageBuilder.getInstance().isMediaMessage(msg)) {
                EMVideoMessageBody bd = (EMVideoMessageBody) msg.getBody();
                if (TextUtils.equals(field, "remoteUrl")) {
                    obj = bd.getRemoteUrl();
                } else if (TextUtils.equals(field, "fileSize")) {
                    obj = bd.getVideoFileLength();
                } else if (TextUtils.equals(field, "localPath")) {
                    String localPath = bd.getLocalUrl();
                    // The local URL is used only when it is non-empty by CollectionUtils.isEmpty
                    // and exists on disk; otherwise the path derived from the body's remote URL is
                    // used.
                    obj = (CollectionUtils.isEmpty(localPath) || !new File(localPath).exists())
                            ? generateVideoPath(bd.getRemoteUrl())
                            : localPath;
                } else if (TextUtils.equals(field, "thumbnailLocalPath")) {
                    String localThumb = bd.getLocalThumb();
                    // A missing local thumbnail falls back to ImageMessageModel's naming, so the
                    // path lands in the image directory as "thumb_" plus the last segment of the
                    // thumbnail URL.
                    obj = fileExists(localThumb) ? localThumb : ImageMessageModel.getInstance().generateThumbLocalPath(bd.getThumbnailUrl());
                } else if (TextUtils.equals(field, "thumbnailRemoteUrl")) {
                    obj = bd.getThumbnailUrl();
                } else if (TextUtils.equals(field, "duration")) {
                    obj = bd.getDuration();
                }
            } else {
                MessageInfo messageInfo = MessageBuilder.getInstance().getMessage(msg);
                if (TextUtils.equals(field, "remoteUrl")) {
                    obj = messageInfo.getRemoteUrl();
                } else if (TextUtils.equals(field, "fileSize")) {
                    obj = messageInfo.getFileSize();
                } else if (TextUtils.equals(field, "localPath")) {
                    String localPath = messageInfo.getLocalPath();
                    obj = (CollectionUtils.isEmpty(localPath) || !new File(localPath).exists())
                            ? generateVideoPath(messageInfo.getRemoteUrl())
                            : localPath;
                } else if (TextUtils.equals(field, "thumbnailLocalPath")) {
                    MessageInfo.ImageInfo imageInfo = messageInfo.getImageInfo();
                    // This branch has no fallback: without image info or a stored path, the
                    // thumbnail local path is null.
                    if (imageInfo != null) obj = imageInfo.getThumbnailLocalPath();
                } else if (TextUtils.equals(field, "thumbnailRemoteUrl")) {
                    MessageInfo.ImageInfo imageInfo = messageInfo.getImageInfo();
                    if (imageInfo != null) obj = imageInfo.getThumbnailRemoteUrl();
                } else if (TextUtils.equals(field, "duration")) {
                    // MessageInfo holds duration as a long; it is narrowed to int so it matches
                    // the Integer that getDuration requests.
                    obj = ((Long) messageInfo.getDuration()).intValue();
                }
            }
        }
        MessageCache.putCache(buildCacheKey(msg, field), obj);
        // A null duration reaches getDuration as 0.
        return castOrDefault(obj, cls);
    }

    public String generateVideoPath(String remoteUrl) {
        if (remoteUrl.contains("/")) {
            return PathUtil.getInstance().getVideoPath().getAbsolutePath()
                    + "/"
                    + remoteUrl.substring(remoteUrl.lastIndexOf("/") + 1)
                    + ".mp4";
        } else {
            return PathUtil.getInstance().getVideoPath().getAbsolutePath()
                    + "/"
                    + remoteUrl
                    + ".mp4";
        }
    }

    private static class VideoMessageHolder {
        private static VideoMessageHelper INSTANCE = new VideoMessageHelper();
    }

}
