/*
 * Plays one chat video full screen in a VideoView with standard media controls. start packs the
 * message into the intent, isValidLaunch reads it back, and initViews picks the path through
 * VideoMessageHelper.
 */
package com.talnodex.im.view.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.MediaController;
import android.widget.VideoView;

import com.talnodex.im.message.model.VideoMessageHelper;
import com.talnodex.im.view.BaseActivity;
import com.hyphenate.chat.EMMessage;

/**
 * 全屏播放视频消息：本地文件已下载时播本地，否则播远端地址
 */
public class VideoMessageDetailActivity extends BaseActivity {

    private EMMessage message;
    private VideoView videoView;

    public static void start(Context context, EMMessage message) {
        Intent intent = new Intent(context, VideoMessageDetailActivity.class);
        intent.putExtra("extra_message", message);
        if (!(context instanceof Activity)) {
            // Starting an activity from a non-activity context requires the new-task flag.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    public boolean isValidLaunch(Bundle bundle) {
        message = getIntent().getParcelableExtra("extra_message");
        return message != null;
    }

    @Override
    public void initViews() {
        videoView = new VideoView(this);
        setContentView(videoView);
        videoView.setMediaController(new MediaController(this));
        VideoMessageHelper helper = VideoMessageHelper.getInstance();
        String path = helper.isLocalReady(message) ? helper.getLocalPath(message) : helper.getRemoteUrl(message);
        // With no usable path the view stays blank and playback never starts.
        if (!TextUtils.isEmpty(path)) {
            videoView.setVideoPath(path);
            videoView.start();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // videoView is null if initViews has not run, so the pause is guarded.
        if (videoView != null) {
            videoView.pause();
        }
    }
}
