/*
 * Downloads a video message's file and chooses the thumbnail to show for it. downloadVideo reports
 * start, checks the type, derives the target path from the remote URL through VideoMessageHelper,
 * and hands an SDK callback to ChatFileUtil. That callback marks the message downloaded on success
 * and removes any file left at the target on error. openVideo prefers a thumbnail on disk and
 * otherwise passes the remote URL on.
 */
package com.talnodex.im.message.model;

import android.content.Context;
import android.support.annotation.CheckResult;
import android.support.annotation.NonNull;

import com.talnodex.im.message.callback.ImageLoadCallback;
import com.talnodex.im.message.callback.MessageSendCallback;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.talnodex.util.ChatFileUtil;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

import java.io.File;

public class VideoMessageModel extends BaseMessageModel {



    public void downloadVideo(final Context context, final EMMessage msg, final MessageSendCallback listener) {
        // onStart fires before the type check, so a non-video message gets onStart followed by
        // onError.
        if (listener != null) listener.onStart();
        if (MessageTypeChecker.getInstance().matchesType(msg, "4")) {
            final String remoteUrl = VideoMessageHelper.getInstance().getRemoteUrl(msg);
            final String localUrl = VideoMessageHelper.getInstance().generateVideoPath(remoteUrl);
            final File file = new File(localUrl);
            EMCallBack callBack = createDownloadCallback(msg, listener, localUrl, file);

            ChatFileUtil.downloadFile2(context, remoteUrl, localUrl, null, callBack);
        } else {
            if (listener != null) listener.onError("不是视频消息");
        }

    }



    @CheckResult
    @NonNull
    private EMCallBack createDownloadCallback(final EMMessage msg, final MessageSendCallback listener, final String localUrl, final File file) {
        return new EMCallBack() {
            @Override
            public void onSuccess() {
                // Sets the flag that isResourceReady reads, so isLocalReady becomes true once the
                // file is on disk.
                VideoMessageHelper.getInstance().setDownloaded(msg, true);
                if (listener != null) {
                    listener.onSuccess(localUrl);
                }
            }

            @Override
            public void onError(int i, String s) {
                // Deletes whatever was written at the target, so a failed download does not pass
                // fileExists as a local copy.
                if (file.exists() && file.isFile()) {
                    file.delete();
                }
                if (listener != null) listener.onError(s);
            }

            @Override
            public void onProgress(int progress, String status) {
                if (listener != null) listener.onProgress(progress);
            }
        };
    }


    /**
     * 如果本地有缩略图，显示缩略图，否则使用远程缩略图地址
     */
    public void openVideo(EMMessage msg, ImageLoadCallback imageLoadCallback) {
        final String localCache = VideoMessageHelper.getInstance().getThumbnailLocalPath(msg);
        final String remoteUrl = VideoMessageHelper.getInstance().getThumbnailRemoteUrl(msg);

        // Both outcomes go to imageLoadCallback, which is used without a null check.
        if (fileExists(localCache)) {
            imageLoadCallback.onImageReady(new File(localCache));
        } else {
            imageLoadCallback.onImageSaved(remoteUrl);
        }
    }
}
