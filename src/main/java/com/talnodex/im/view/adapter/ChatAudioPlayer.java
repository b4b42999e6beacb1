/*
 * One instance is attached to each voice message view as its click handler, while the static
 * fields hold the single playback shared by all of them. onClick stops whatever is playing, then
 * plays this message's local file or starts a download. playVoice and stopPlay keep the static
 * fields, VoicePlayManager's id and this view's icon in step.
 */
package com.talnodex.im.view.adapter;

import android.app.Activity;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.talnodex.im.message.model.VoiceMessageHelper;
import com.talnodex.im.message.model.VoiceMessageModel;
import com.talnodex.im.utils.VoicePlayManager;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.hyphenate.chat.EMMessage;

import java.io.File;
import java.io.IOException;

/**
 * 点击语音消息：播放本地语音，再次点击或播放其他语音时停止；本地文件未就绪时先下载
 */
public class ChatAudioPlayer implements View.OnClickListener {

    /**
     * Static, so a tap on any message can find and stop the playback started by another.
     */
    public static boolean isPlaying;
    public static MediaPlayer player;
    public static ChatAudioPlayer currentPlayer;

    private final EMMessage message;
    private final ImageView voiceIconView;
    private final ImageView readStatusView;
    private final Activity activity;

    public ChatAudioPlayer(EMMessage message, ImageView voiceIconView, ImageView readStatusView, Activity activity) {
        this.message = message;
        this.voiceIconView = voiceIconView;
        this.readStatusView = readStatusView;
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (isPlaying) {
            // The ids are compared before stopping, because stopPlay clears the id. Tapping the
            // playing message stops it; tapping another message stops the old one and plays the
            // new one.
            boolean same = TextUtils.equals(VoicePlayManager.getInstance().playingMsgId, message.getMsgId());
            if (currentPlayer != null) {
                currentPlayer.stopPlay();
            }
            if (same) {
                return;
            }
        }
        String localPath = VoiceMessageHelper.getInstance().getLocalPath(message);
        // A missing or non-file path hands the message to VoiceMessageModel to download, and no
        // playback starts from this call.
        if (localPath != null && new File(localPath).isFile()) {
            playVoice(localPath);
        } else {
            new VoiceMessageModel().downloadVoice(activity, message);
        }
    }

    public void playVoice(String filePath) {
        player = new MediaPlayer();
        try {
            player.setDataSource(filePath);
            // prepare runs synchronously. On IOException the player is released and the shared
            // state is left untouched.
            player.prepare();
        } catch (IOException e) {
            Logger.warn("ChatAudioPlayer", "play " + filePath + " failed: " + e.getMessage());
            player.release();
            player = null;
            return;
        }
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // A natural end of playback goes through the same reset as a manual stop.
                stopPlay();
            }
        });
        isPlaying = true;
        currentPlayer = this;
        VoicePlayManager.getInstance().playingMsgId = message.getMsgId();
        if (readStatusView != null) {
            readStatusView.setVisibility(View.INVISIBLE);
        }
        voiceIconView.setImageResource(R.anim.voice_to_icon);
        if (voiceIconView.getDrawable() instanceof AnimationDrawable) {
            ((AnimationDrawable) voiceIconView.getDrawable()).start();
        }
        player.start();
    }

    public void stopPlay() {
        if (player != null) {
            player.stop();
            player.release();
            player = null;
        }
        isPlaying = false;
        currentPlayer = null;
        VoicePlayManager.getInstance().playingMsgId = null;
        // Resets this instance's icon. When called as currentPlayer.stopPlay, that is the view of
        // the message that was playing.
        voiceIconView.setImageResource(R.drawable.chatto_voice_playing);
    }
}
