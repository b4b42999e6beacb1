/*
 * Renders one outgoing image message in the chat list and keeps its send progress on screen.
 * initView inflates the layout, binds the views through ButterKnife and creates the density value,
 * pending tracker and image loader that refresh relies on, so it must run before refresh. refresh
 * fills the timestamp and records the row position in the timestamp view's tag. It then either
 * draws a bare placeholder, or wires the clicks, loads the image, shows the pending marker and
 * sets the controls for the message status. While a send is still running it parks an EMCallBack
 * in the shared callback cache under the message, and onDetachedFromWindow removes the entry for
 * the current message.
 */
package com.talnodex.im.message.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.db.dao.PendingMessageTracker;
import com.talnodex.im.message.model.display.ImageDisplayer;
import com.talnodex.im.send.manager.CacheManager;
import com.talnodex.im.utils.ChatMessageUtils;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.im.view.activity.ImageMessageListDetailActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.talnodex.widget.BubbleImageView;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

public class ImageSendMessageView extends BaseMessageView<EMMessage> {

    @BindView(R.id.timestamp)
    TextView timestampView;
    @BindView(R.id.image)
    BubbleImageView imageView;
    /**
     * Marker shown only when the pending tracker lists this message; every refresh sets it either
     * visible or gone.
     */
    @BindView(R.id.iv_duang)
    View iv_duang;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;
    @BindView(R.id.percentage)
    TextView percentage;
    /**
     * Status icon, visible only for FAIL and CREATE; a tap hands it to the callback's
     * onStatusClick with the message attached.
     */
    @BindView(R.id.msg_status)
    View statusView;

    /**
     * Screen density in dpi, read once in initView and passed to each displayImage call.
     */
    private int displayDensity;
    /**
     * Created in initView; if it is still null, refresh treats the message as not pending and
     * hides the marker.
     */
    private PendingMessageTracker pendingTracker;
    ImageDisplayer imageLoader;

    public ImageSendMessageView(@NonNull Context context) {
        this(context, null);
    }

    public ImageSendMessageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageSendMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Inflating into this view must come before ButterKnife.bind, which looks the bound ids up
        // among the inflated children and throws if a required one is absent.
        inflate(context, R.layout.item_message_send_image, this);
        ButterKnife.bind(this);

        displayDensity = getResources().getDisplayMetrics().densityDpi;
        pendingTracker = new PendingMessageTracker();
        imageLoader = new ImageDisplayer();
    }

    @Override
    public void refresh() {
        timestampView.setVisibility(isTimestampVisible() ? View.VISIBLE : View.GONE);
        timestampView.setText(TimeFormatter.format(getData().getMsgTime(), context));

        // The callbacks below compare this tag with the position captured when they were created
        // and leave the views alone once the two differ.
        timestampView.setTag(getPosition()); //注册一个Tag，用来记录holder对饮

        // Placeholder rows show the default drawable, hide all send controls and the marker, and
        // still hand the message to the loader, but they register no listeners and no send
        // callback.
        if(isPlaceholder()){
            imageView.setImageResource(R.drawable.default_message_image);
            progressBar.setVisibility(GONE);
            percentage.setVisibility(GONE);
            statusView.setVisibility(GONE);
            iv_duang.setVisibility(GONE);
            imageLoader.displayImage(imageView, getData(), displayDensity);
        }else{
            statusView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The message is stored under the R.id.data key so the callback can tell
                    // which message the tapped view belongs to.
                    v.setTag(R.id.data, getData());
                    if(getCallback() != null){
                        getCallback().onStatusClick(v);
                    }
                }
            });

            // Returning true consumes the long press, so the click listener set below does not
            // also open the detail screen for the same touch.
            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    v.setTag(R.id.data, getData());
                    if(getCallback() != null){
                        getCallback().onContentLongClick(v);
                    }
                    return true;
                }
            });

            imageView.setOnClickListener(new OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // A tap opens the image detail screen for this message.
                    ImageMessageListDetailActivity.start(context, getData());
                }
            });

            imageLoader.displayImage(imageView, getData(), displayDensity);

            imageLoader.displayToView(context, getData(), R.drawable.default_message_image, 0, imageView);

            // Pending state is looked up by the message id together with the key ChatMessageUtils
            // derives from the message.
            if(pendingTracker != null && pendingTracker.isPending(getData().getMsgId(), ChatMessageUtils.getMessageKey(getData()))){
                iv_duang.setVisibility(View.VISIBLE);
            }else{
                iv_duang.setVisibility(View.GONE);
            }

            // SUCCESS hides every send control; FAIL and CREATE show only the status icon;
            // INPROGRESS and any other status show the progress bar and percentage and register a
            // callback.
            switch (getData().status()) {
                case SUCCESS:
                    progressBar.setVisibility(GONE);
                    percentage.setVisibility(GONE);
                    statusView.setVisibility(GONE);
                    break;
                case FAIL:
                case CREATE:
                    progressBar.setVisibility(GONE);
                    percentage.setVisibility(GONE);
                    statusView.setVisibility(VISIBLE);
                    break;
                case INPROGRESS:
                default:
                    statusView.setVisibility(GONE);
                    progressBar.setVisibility(VISIBLE);
                    percentage.setVisibility(VISIBLE);
                    // Captured before the callbacks are built so each one can compare it with the
                    // tag later. If this view is rebound from position 5 to position 12, the tag
                    // becomes 12, and late events for the old message no longer change the views.
                    final Object boundPosition = getPosition();
                    EMCallBack emCallBack = new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // View changes are posted through runOnUiThread2 instead of being made
                            // inside the callback itself.
                            runOnUiThread2(new Runnable() {
                                @Override
                                public void run() {
                                    if(timestampView.getTag().equals(boundPosition)){
                                        progressBar.setVisibility(GONE);
                                        percentage.setVisibility(GONE);
                                        statusView.setVisibility(GONE);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String error) {
                            runOnUiThread2(new Runnable() {
                                @Override
                                public void run() {
                                    if(timestampView.getTag().equals(boundPosition)){
                                        progressBar.setVisibility(GONE);
                                        percentage.setVisibility(GONE);
                                        statusView.setVisibility(VISIBLE);
                                    }
                                   // The failure toast sits outside the position check, so it
                                   // shows even when the view now displays another message.
                                   ImTools.showSendFailedToast(context);
                                }
                            });
                        }

                        @Override
                        public void onProgress(final int progress, String status) {
                            runOnUiThread2(new Runnable() {
                                @Override
                                public void run() {
                                    if(timestampView.getTag().equals(boundPosition)){
                                        progressBar.setVisibility(VISIBLE);
                                        // The text comes from the message's own progress() at the
                                        // moment the runnable runs, not from the progress
                                        // argument; a value of 40 shows "40%".
                                        percentage.setText(((getData().progress()))+"%");
                                        percentage.setVisibility(View.VISIBLE);
                                    }
                                }
                            });
                        }
                    };

                    // Registered again on every refresh that reaches this branch, keyed by the
                    // message so that other code can find it by that message.
                    CacheManager.getInstance().getCallbackCache().putCallback(getData(), emCallBack);
                    break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // A view that never received data has nothing registered. Removing the entry keeps the
        // cache from holding a callback tied to this detached view.
        if(getData() != null) {
            CacheManager.getInstance().getCallbackCache().removeCallback(getData());
        }
    }
}
