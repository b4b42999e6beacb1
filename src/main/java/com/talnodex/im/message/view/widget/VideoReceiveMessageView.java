/*
 * Renders one received video message in a chat list. initView inflates the layout, binds its six
 * views through ButterKnife and creates the thumbnail helpers once; refresh then fills those views
 * from the bound EMMessage each time the item is shown. For a real message, refresh sets the
 * timestamp, sender and a full progress ring. It then wires avatar and thumbnail clicks to the
 * callback or the video player, asks the model for a thumbnail and routes the File or URL it
 * reports to the image helper, and shows the duration only when it is positive. Placeholder items
 * get only a default image.
 */
package com.talnodex.im.message.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.message.callback.ImageLoadCallback;
import com.talnodex.im.message.model.VideoMessageModel;
import com.talnodex.im.message.model.VideoMessageHelper;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.im.utils.VideoMessageUtils;
import com.talnodex.im.view.ChatImageHelper;
import com.talnodex.im.view.widget.RoundStrokeProgressView;
import com.talnodex.mgm.R;
import com.talnodex.widget.BubbleImageView;
import com.hyphenate.chat.EMMessage;

import java.io.File;

/**
 * 聊天界面，视频消息"显示"控件(收)
 */
public class VideoReceiveMessageView extends BaseMessageView<EMMessage> {

    @BindView(R.id.timestamp)
    TextView timestampView;
    @BindView(R.id.header)
    ImageView headerImageView;
    @BindView(R.id.name)
    TextView nameTextView;

    @BindView(R.id.progress)
    RoundStrokeProgressView progressView;
    @BindView(R.id.chatting_content_iv)
    BubbleImageView thumbnailImageView;
    @BindView(R.id.chatting_length_iv)
    TextView timeLengthView;

    /**
     * Screen density in dpi, read once in initView and passed with every thumbnail load, whether
     * from a file or a URL.
     */
    int thumbnailDensity; // 缩略图显示密度
    VideoMessageModel thumbnailLoader;
    ChatImageHelper imageLoader;

    public VideoReceiveMessageView(@NonNull Context context) {
        this(context, null);
    }

    public VideoReceiveMessageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoReceiveMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        inflate(context, R.layout.item_message_receive_video, this);
        ButterKnife.bind(this);
        thumbnailDensity = getResources().getDisplayMetrics().densityDpi;
        thumbnailLoader = new VideoMessageModel();
        imageLoader = new ChatImageHelper();
    }

    @Override
    public void refresh() {
        // Tagging the timestamp with the current position lets code holding an older position
        // detect that this view was rebound; the send view's upload callbacks compare this same
        // tag.
        timestampView.setVisibility(isTimestampVisible() ? View.VISIBLE : View.GONE);
        timestampView.setText(TimeFormatter.formatTimestamp(getData().getMsgTime(), context));
        timestampView.setTag(getPosition());

        bindSender(nameTextView, headerImageView, getData());

        // Received messages never show partial progress, so the ring is set to 100 before either
        // branch runs.
        progressView.setProgress(100);

        // Placeholder rows skip all listener, thumbnail and duration work: the length label is
        // hidden and the default drawable stands in for the thumbnail.
        if (isPlaceholder()) {
            timeLengthView.setVisibility(View.GONE);
            thumbnailImageView.setImageResource(R.drawable.default_message_image);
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
                    // Returning true consumes the long press, so Android does not also deliver the
                    // avatar's click to onAvatarClick.
                    return true;
                }
            });

            // The model reports the thumbnail through one of two callbacks, a File or a URL
            // string, and each is routed to the matching loadThumbnail overload at the stored
            // density.
            thumbnailLoader.openVideo(getData(), new ImageLoadCallback() {
                @Override
                public void onImageReady(File file) {
                    loadThumbnail(file, thumbnailImageView);
                }

                @Override
                public void onImageSaved(String fileUrl) {
                    loadThumbnail(fileUrl, thumbnailImageView);
                }
            });

            thumbnailImageView.setClickable(true);
            thumbnailImageView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    VideoMessageUtils.openVideoMessage(getData(), context);
                }
            });
            thumbnailImageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The callback receives only the view, so the message is attached as a tag
                    // under R.id.data for it to read back.
                    v.setTag(R.id.data, getData());
                    if (getCallback() != null) {
                        getCallback().onContentLongClick(v);
                    }
                    return true;
                }
            });


            // A duration of zero or below hides the label instead of formatting it; a value such
            // as 15 shows the label with formatDuration(15).
            int duration = VideoMessageHelper.getInstance().getDuration(getData());

            if (duration > 0) {
                timeLengthView.setVisibility(View.VISIBLE);
                String time = TimeFormatter.formatDuration(duration);
                timeLengthView.setText(time);
            } else {
                timeLengthView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Loads a thumbnail given as a URL string.
     */
    private void loadThumbnail(String thumbnailUrl, ImageView imageView) {
        imageLoader.loadUrlImage(context, thumbnailUrl, imageView, thumbnailDensity);
    }

    /**
     * Loads a thumbnail given as a local File.
     */
    private void loadThumbnail(File thumbnail, ImageView imageView) {
        imageLoader.loadFileImage(context, thumbnail, imageView, thumbnailDensity);
    }

}
