/*
 * Fetches a voice message's audio in the background when it is not already on disk, and sets a
 * voice view's minimum width from its duration.
 */
package com.talnodex.im.message.model;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.talnodex.base.ThreadPools;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.talnodex.im.utils.FileDownloader;
import com.hyphenate.chat.EMMessage;

public class VoiceMessageModel extends BaseMessageModel {

    protected static final int MAX_VOICE_LENGTH_SHOW = 60;

    public void downloadVoice(final Context context, final EMMessage msg) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                final String localUrl = VoiceMessageHelper.getInstance().getLocalPath(msg);
                // Runs on the cached thread pool. The resolved local path equals the derived
                // download target whenever no local file exists, so a file downloaded earlier is
                // not fetched again.
                if (fileExists(localUrl)) return;
                final String remoteUrl = VoiceMessageHelper.getInstance().getRemoteUrl(msg);
                final String localPath = VoiceMessageHelper.getInstance().generateVoicePath(remoteUrl);
                FileDownloader.downloadFile(context, remoteUrl, localPath);
            }
        });
    }

    // 按语音时长线性计算最小宽度，超过上限时取最大比例
    public void adjustVoiceWidth(Context context, View view, EMMessage message) {
        if (view instanceof ImageView) {
            if (MessageTypeChecker.getInstance().matchesType(message, "3")) {
                int duration = VoiceMessageHelper.getInstance().getDuration(message);
                int[] screenSize = com.talnodex.util.DensityUtil.getScreenSize(context);
                float minValuePercent = 0.2f;
                float maxValuePercent = 0.625f;
                int value = 0;
                if (duration <= MAX_VOICE_LENGTH_SHOW) {
                    // Width grows linearly from 20% of screenSize[0] at duration 0 to 62.5% at
                    // duration 60, and stays there beyond that. For example, duration 30 with
                    // screenSize[0] of 1080 gives (30*0.425/60+0.2)*1080, truncated to about 445.
                    value = (int) ((duration * (maxValuePercent - minValuePercent) / MAX_VOICE_LENGTH_SHOW + minValuePercent) * screenSize[0]);
                } else {
                    value = (int) (maxValuePercent * screenSize[0]);
                }
                view.setMinimumWidth(value);
            }
        }
    }

}
