/*
 * Row for a received file message. refresh shows the time, the sender, the file name, a type icon,
 * the size, and whether the file is already on the device. Tapping the file opens the file detail
 * activity, while avatar taps and content long-presses go to the host's ActionCallback. The
 * listeners read getData() when they fire, so after rebinding they act on the newly bound message.
 */
package com.talnodex.im.message.view.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.im.message.model.FileMessageHelper;
import com.talnodex.im.message.model.FileMessageModel;
import com.talnodex.lib.common.utils.FileSizeFormatter;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.im.view.ChatImageHelper;
import com.talnodex.im.view.activity.FileMessageDetailActivity;
import com.talnodex.mgm.R;
import com.hyphenate.chat.EMMessage;

public class FileReceiveMessageView extends BaseMessageView<EMMessage> {

    @BindView(R.id.iv_userhead)
    ImageView headerImageView;
    @BindView(R.id.tv_userid)
    TextView nameTextView;
    @BindView(R.id.chat_item_file_type)
    ImageView fileTypeView;
    @BindView(R.id.tv_file_name)
    TextView fileNameView;
    @BindView(R.id.tv_file_size)
    TextView fileSizeView;
    @BindView(R.id.tv_file_state)
    TextView downloadStatusView;
    @BindView(R.id.ll_file_container)
    LinearLayout contentView;
    @BindView(R.id.timestamp)
    TextView timestampView;
    FileMessageHelper fileModel;
    ChatImageHelper fileHelper;

    public FileReceiveMessageView(@NonNull Context context) {
        this(context, null, 0);
    }

    public FileReceiveMessageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FileReceiveMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        // Inflation must come before ButterKnife.bind, which finds the bound fields in the
        // inflated layout.
        inflate(context, R.layout.item_message_receive_file, this);
        ButterKnife.bind(this);
        fileHelper = new ChatImageHelper();
        fileModel = new FileMessageHelper();
    }

    @Override
    public void refresh() {
        timestampView.setVisibility(isTimestampVisible() ? VISIBLE : GONE);
        timestampView.setText(TimeFormatter.formatTime(this.getData().getMsgTime(), context));
        timestampView.setTag(this.getPosition());

        // Fills the avatar and name, hiding the name in groups configured to hide member names.
        bindSender(nameTextView, headerImageView, getData());
        // Listeners are set again on every refresh; each set call replaces the previous listener,
        // so they do not pile up.
        headerImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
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
                // Returning true consumes the long press, so no click follows it.
                return true;
            }
        });

        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The context is cast to Activity, so this row must be built with an Activity
                // context or the tap throws ClassCastException.
                FileMessageDetailActivity.start((Activity) context, getData());
            }
        });

        contentView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The host reads the message back from this tag in onContentLongClick.
                v.setTag(R.id.data, getData());
                if (getCallback() != null) {
                    getCallback().onContentLongClick(v);
                }
                return true;
            }
        });

        // Placeholder rows show empty texts instead of reading file details.
        if(isPlaceholder()) {
            fileSizeView.setText("");
            fileNameView.setText("");
            downloadStatusView.setText("");
        } else {
            String fileName = FileMessageModel.getInstance().getFileName(getData());
            fileNameView.setText(fileName);
            fileTypeView.setImageResource(FileMessageModel.getInstance().toFileType(fileName));

            long size = FileMessageModel.getInstance().getFileSize(getData());
            // A size of zero or less shows an empty size text instead of a formatted value.
            if (size > 0) {
                fileSizeView.setText(FileSizeFormatter.formatSize(size));
            } else {
                fileSizeView.setText("");
            }

            // Shows R.string.yixiazai when the file is available locally and R.string.weixiazai
            // otherwise.
            if (FileMessageModel.getInstance().isLocalReady(getData())) {
                downloadStatusView.setText(StringResources.getString(R.string.yixiazai));
            } else {
                downloadStatusView.setText(StringResources.getString(R.string.weixiazai));
            }
        }
    }
}
