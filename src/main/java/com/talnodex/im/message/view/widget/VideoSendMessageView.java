/*
 * Renders one sent video message in a chat list and follows its upload. initView inflates the
 * layout and prepares the thumbnail helpers. refresh fills the timestamp, wires the status, click
 * and long-click listeners, loads the thumbnail and duration, then picks the status icon and
 * progress from the message state. For any status other than SUCCESS, FAIL or CREATE, it registers
 * an upload callback in the shared callback cache, keyed by the message. onDetachedFromWindow
 * removes that entry when the view leaves the window. Callback updates reach the views only on the
 * UI thread and only while the view still shows the same position.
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
import com.talnodex.im.send.manager.CacheManager;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.im.utils.VideoMessageUtils;
import com.talnodex.im.view.ChatImageHelper;
import com.talnodex.im.view.widget.RoundStrokeProgressView;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.talnodex.widget.BubbleImageView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

import java.io.File;

/**
 * 聊天界面，视频消息"显示"控件(发)
 */
public class VideoSendMessageView extends BaseMessageView<EMMessage> {

    @BindView(R.id.timestamp)
    TextView timestampView;

    @BindView(R.id.progress)
    RoundStrokeProgressView progressView;
    @BindView(R.id.chatting_content_iv)
    BubbleImageView thumbnailImageView;
    @BindView(R.id.msg_status)
    View statusView;
    @BindView(R.id.chatting_length_iv)
    TextView timeLengthView;

    int thumbnailDensity; // 缩略图显示密度
    VideoMessageModel thumbnailLoader;
    ChatImageHelper imageLoader;

    public VideoSendMessageView(@NonNull Context context) {
        this(context, null);
    }

    public VideoSendMessageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VideoSendMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        inflate(context, R.layout.item_message_send_video, this);
        ButterKnife.bind(this);
        thumbnailDensity = getResources().getDisplayMetrics().densityDpi;
        thumbnailLoader = new VideoMessageModel();
        imageLoader = new ChatImageHelper();
    }

    @Override
    public void refresh() {
        // As in the receive view, the position tag set below is what the upload callbacks compare
        // against before touching any view.
        timestampView.setVisibility(isTimestampVisible() ? View.VISIBLE : View.GONE);
        timestampView.setText(TimeFormatter.formatTimestamp(getData().getMsgTime(), context));
        timestampView.setTag(getPosition());

        // Placeholder rows show the default image, hide the status icon and duration, draw a full
        // ring, and register no listeners or upload callback.
        if (isPlaceholder()) {
            timeLengthView.setVisibility(View.GONE);
            thumbnailImageView.setImageResource(R.drawable.default_message_image);
            statusView.setVisibility(View.GONE);
            progressView.setProgress(100);
        } else {
            // The status icon's click hands the callback the view with the message attached under
            // R.id.data, since onStatusClick receives only the view.
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    v.setTag(R.id.data, getData());
                    if (getCallback() != null) {
                        getCallback().onStatusClick(v);
                    }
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
                    v.setTag(R.id.data, getData());
                    if (getCallback() != null) {
                        getCallback().onContentLongClick(v);
                    }
                    // Returning true consumes the long press, so no click follows it.
                    return true;
                }
            });

            // The thumbnail arrives either as a File or as a URL string, and each form goes to its
            // own loadThumbnail overload.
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

            int duration = VideoMessageHelper.getInstance().getDuration(getData());

            // A non-positive duration hides the length label rather than formatting it.
            if (duration > 0) {
                timeLengthView.setVisibility(View.VISIBLE);
                String time = TimeFormatter.formatDuration(duration);
                timeLengthView.setText(time);
            } else {
                timeLengthView.setVisibility(View.GONE);
            }

            // SUCCESS hides the status icon. FAIL and CREATE show it. All three draw a full ring,
            // and only the remaining statuses track live progress.
            switch (getData().status()) {
                case SUCCESS:
                    statusView.setVisibility(View.GONE);
                    progressView.setProgress(100);
                    break;
                case FAIL:
                case CREATE:
                    statusView.setVisibility(View.VISIBLE);
                    progressView.setProgress(100);
                    break;
                default:
                    // 默认显示上传进度
                    statusView.setVisibility(View.GONE);
                    // Starting from the message's own progress lets a rebound view resume where
                    // the upload stands instead of at zero.
                    progressView.setProgress(getData().progress());
                    // Each callback touches views only through runOnUiThread2, and only while the
                    // timestamp tag equals the position captured here.
                    final Object boundPosition = getPosition();
                    EMCallBack ifc = new EMCallBack() {  // 创建进度回调
                        @Override
                        public void onSuccess() {
                            runOnUiThread2(new Runnable() {
                                @Override
                                public void run() {
                                    if (timestampView.getTag().equals(boundPosition)) {
                                        // Success only fills the ring; the status icon stays
                                        // hidden as set above.
                                        progressView.setProgress(100);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String error) {
                            runOnUiThread2(new Runnable() {
                                @Override
                                public void run() {
                                    if (timestampView.getTag().equals(boundPosition)) {
                                        // On error the status icon is shown and a send-failed
                                        // toast appears, but only if the view still shows this
                                        // message's position.
                                        statusView.setVisibility(View.VISIBLE);
                                        ImTools.showSendFailedToast(context);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(final int progress, String status) {
                            runOnUiThread2(new Runnable() {
                                @Override
                                public void run() {
                                    if (timestampView.getTag().equals(boundPosition)) {
                                        progressView.setProgress(progress);
                                    }
                                }
                            });
                        }
                    };
                    // The cache keeps this callback keyed by the message so upload events can
                    // reach this view; a later refresh of another status registers nothing here.
                    CacheManager.getInstance().getCallbackCache().putCallback(getData(), ifc);
                    break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // getData can be null if the view was never bound, so the cache is only asked to remove an
        // entry for a real message.
        if (getData() != null) {
            CacheManager.getInstance().getCallbackCache().removeCallback(getData());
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
