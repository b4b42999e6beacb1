/*
 * Row for a file message the user sends. refresh shows the time, file name, type icon and size,
 * then sets the status icon and progress views from the message's send status. While the message
 * is still in progress, it registers an EMCallBack in CacheManager's callback cache, keyed by the
 * message. That callback posts progress, success and error updates to the main thread and applies
 * them only if the row still shows the same position. There is no sender avatar or name here.
 */
package com.talnodex.im.message.view.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.im.message.model.FileMessageHelper;
import com.talnodex.im.message.model.FileMessageModel;
import com.talnodex.im.send.manager.CacheManager;
import com.talnodex.lib.common.utils.FileSizeFormatter;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.im.view.ChatImageHelper;
import com.talnodex.im.view.activity.FileMessageDetailActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMMessage;

public class FileSendMessageView extends BaseMessageView<EMMessage> {

    @BindView(R.id.chat_item_file_type)
    ImageView fileTypeView;
    @BindView(R.id.tv_file_name)
    TextView fileNameView;
    @BindView(R.id.tv_file_size)
    TextView tv_file_size;
    @BindView(R.id.pb_sending)
    ProgressBar progressBar;
    @BindView(R.id.ll_file_container)
    LinearLayout ll_container;
    @BindView(R.id.msg_status)
    ImageView statusView;
    @BindView(R.id.timestamp)
    TextView timestampView;
    @BindView(R.id.percentage)
    TextView percentageView;
    ChatImageHelper fileHelper;
    FileMessageHelper fileModel;

    public FileSendMessageView(@NonNull Context context) {
        this(context, null, 0);
    }

    public FileSendMessageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileSendMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Inflate before ButterKnife.bind so the ids resolve in this view's own layout.
        inflate(context, R.layout.item_message_send_file, this);
        ButterKnife.bind(this);
        fileHelper = new ChatImageHelper();
        fileModel = new FileMessageHelper();
    }

    @Override
    public void refresh() {
        timestampView.setVisibility(isTimestampVisible() ? VISIBLE : GONE);
        timestampView.setText(TimeFormatter.formatTime(this.getData().getMsgTime(), context));
        // The progress callbacks below compare this tag with the position captured for them. It is
        // set before the callback is registered.
        timestampView.setTag(this.getPosition());

        // Listeners are replaced on each refresh and read getData() when they fire, so they always
        // act on the message currently bound.
        ll_container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Requires an Activity context; any other context makes this cast throw.
                FileMessageDetailActivity.start((Activity) context, getData());
            }
        });

        ll_container.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The message travels to the host in the R.id.data tag of the tapped view.
                v.setTag(R.id.data, getData());
                if (getCallback() != null) {
                    getCallback().onContentLongClick(v);
                }
                return true;
            }
        });


        // The status icon is visible only in the CREATE and FAIL branch below; tapping it hands
        // the message to the host through onStatusClick.
        statusView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setTag(R.id.data, getData());
                if (getCallback() != null) {
                    getCallback().onStatusClick(v);
                }
            }
        });

        // Placeholder rows blank the texts and hide the progress and status views without reading
        // file details.
        if(isPlaceholder()) {
            fileNameView.setText("");
            progressBar.setVisibility(INVISIBLE);
            percentageView.setVisibility(INVISIBLE);
            statusView.setVisibility(INVISIBLE);
            tv_file_size.setText("");
        } else {
            String fileName = FileMessageModel.getInstance().getFileName(getData());
            fileNameView.setText(fileName);
            fileTypeView.setImageResource(FileMessageModel.getInstance().toFileType(fileName));

            long size = FileMessageModel.getInstance().getFileSize(getData());
            // Sizes of zero or less show an empty size text.
            if (size > 0) {
                tv_file_size.setText(FileSizeFormatter.formatSize(size));
            } else {
                tv_file_size.setText("");
            }

            switch (getData().status()) {
                case SUCCESS:
                    // 发送成功隐藏ProgressBar
                    progressBar.setVisibility(INVISIBLE);
                    percentageView.setVisibility(INVISIBLE);
                    statusView.setVisibility(INVISIBLE);
                    break;
                // CREATE and FAIL share one branch: progress views are hidden and the tappable
                // status icon is shown.
                case CREATE:
                case FAIL:
                    progressBar.setVisibility(INVISIBLE);
                    percentageView.setVisibility(INVISIBLE);
                    statusView.setVisibility(VISIBLE);
                    break;
                // In this branch, the progress bar and percentage keep their current visibility
                // until the first onProgress callback shows them.
                default:
                    // for: EMMessage.Status.INPROGRESS
                    // 发送过程中，显示ProgressBar
                    statusView.setVisibility(INVISIBLE);
                    // the position tag check skips updates once this view shows another item
                    final Object boundPosition = getPosition();
                    // Each method posts its view work through runOnUiThread2, since the views may
                    // only be touched on the main thread. boundPosition is a boxed Integer
                    // compared with equals against the Integer tag. If 5 was captured and the row
                    // now shows position 12, every update becomes a no-op.
                    EMCallBack callBack = new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            // On success, only the progress views are hidden; the status icon
                            // stays hidden from this branch.
                            runOnUiThread2(new Runnable() {
                                public void run() {
                                    if (timestampView.getTag().equals(boundPosition)) {
                                        progressBar.setVisibility(INVISIBLE);
                                        percentageView.setVisibility(INVISIBLE);

                                    }
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String s) {
                            // On error, the status icon returns and a send-failed toast appears,
                            // matching the FAIL layout.
                            runOnUiThread2(new Runnable() {
                                public void run() {
                                    if (timestampView.getTag().equals(boundPosition)) {
                                        progressBar.setVisibility(INVISIBLE);
                                        percentageView.setVisibility(INVISIBLE);
                                        statusView.setVisibility(VISIBLE);
                                        ImTools.showSendFailedToast(context);
                                    }
                                }
                            });
                        }

                        @Override
                        public void onProgress(final int progress, String status) {
                            runOnUiThread2(new Runnable() {
                                public void run() {
                                    if (timestampView.getTag().equals(boundPosition)) {
                                        progressBar.setVisibility(VISIBLE);
                                        percentageView.setVisibility(VISIBLE);
                                        // The raw value gets a percent sign, so progress 42
                                        // displays as 42%.
                                        percentageView.setText(progress + "%");
                                    }
                                }
                            });
                        }
                    };
                    // The callback is keyed by the message, and onDetachedFromWindow removes it by
                    // the same key.
                    CacheManager.getInstance().getCallbackCache().putCallback(getData(), callBack);
                    break;
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(getData() != null) {
            CacheManager.getInstance().getCallbackCache().removeCallback(getData());
        }
    }
}
