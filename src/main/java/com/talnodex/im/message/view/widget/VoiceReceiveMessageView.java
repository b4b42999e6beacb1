package com.talnodex.im.message.view.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.message.model.VoiceMessageHelper;
import com.talnodex.im.message.model.VoiceMessageModel;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.im.utils.VoicePlayManager;
import com.talnodex.im.view.adapter.ChatAudioPlayer;
import com.talnodex.mgm.R;
import com.hyphenate.chat.EMMessage;

/**
 * 语音消息查看，接收
 */
public class VoiceReceiveMessageView extends BaseMessageView<EMMessage> {

    /**
     * Sizes the voice bubble and downloads the voice file for each message.
     */
    VoiceMessageModel voiceBubbleHelper;
    @BindView(R.id.header)
    ImageView headerImageView;

    @BindView(R.id.name)
    TextView nameTextView;

    @BindView(R.id.timestamp)
    TextView timestampView;

    @BindView(R.id.iv_voice)
    ImageView iv;

    @BindView(R.id.tv_length)
    TextView tv; // 显示录音长度

    @BindView(R.id.iv_unread_voice)
    ImageView iv_read_status; // 未读显示点


    public VoiceReceiveMessageView(@NonNull Context context) {
        this(context, null);
    }

    public VoiceReceiveMessageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceReceiveMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        inflate(context, R.layout.item_message_receive_voice, this);
        ButterKnife.bind(this);

        voiceBubbleHelper = new VoiceMessageModel();
    }

    /**
     * A placeholder gets only the bubble width, the still icon and empty length text, with no
     * listeners.
     */
    @Override
    public void refresh() {
        timestampView.setVisibility(isTimestampVisible() ? View.VISIBLE : View.GONE);
        timestampView.setText(TimeFormatter.formatTimestamp(getData().getMsgTime(), context));
        timestampView.setTag(getPosition());

        bindSender(nameTextView, headerImageView, getData());

        if (isPlaceholder()) {
            voiceBubbleHelper.adjustVoiceWidth(context, iv, getData());
            iv.setImageResource(R.drawable.chatto_voice_playing);
            tv.setText("");
        } else {
            headerImageView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (getCallback() != null) {
                        getCallback().onAvatarClick(getData());
                    }
                }
            });

            headerImageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (getCallback() != null) {
                        getCallback().onAvatarLongClick(getData());
                    }
                    return true;
                }
            });

            voiceBubbleHelper.adjustVoiceWidth(context, iv, getData());
            // The length label is the duration followed by a double quote; for example, 5 shows as
            // 5".
            tv.setText(VoiceMessageHelper.getInstance().getDuration(getData()) + "\"");

            // context must be an Activity, otherwise the cast throws ClassCastException. A new
            // player listener is attached on every refresh.
            iv.setOnClickListener(new ChatAudioPlayer(getData(), iv, iv_read_status, (Activity) context));
            iv.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.setTag(R.id.data, getData());
                    if (getCallback() != null) {
                        getCallback().onContentLongClick(v);
                    }
                    return true;
                }
            });

            // Animates only when the play manager holds this message id and the player reports
            // playing. Every other case sets the still icon, so a recycled view stops animating.
            if (VoicePlayManager.getInstance().playingMsgId != null && VoicePlayManager.getInstance().playingMsgId.equals(getData().getMsgId()) && ChatAudioPlayer.isPlaying) {
                iv.setImageResource(R.anim.voice_to_icon);
                AnimationDrawable voiceAnimation;
                // voice_to_icon must inflate to an AnimationDrawable, or this cast fails.
                voiceAnimation = (AnimationDrawable) iv.getDrawable();
                voiceAnimation.start();
            } else {
                iv.setImageResource(R.drawable.chatto_voice_playing);
            }

            // INVISIBLE rather than GONE keeps the dot's space, so the row does not shift once the
            // message is listened to.
            if (getData().isListened()) {
                iv_read_status.setVisibility(View.INVISIBLE);
            } else {
                iv_read_status.setVisibility(View.VISIBLE);
            }
            voiceBubbleHelper.downloadVoice(context, getData());
        }
    }
}
