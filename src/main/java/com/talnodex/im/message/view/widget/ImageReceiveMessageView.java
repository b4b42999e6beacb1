/*
 * Row for a received image message. refresh shows the time and sender, then loads the image into a
 * bubble view through ImageDisplayer, using the screen density read once in initView. Avatar taps
 * and image long-presses go to the host's ActionCallback. Tapping the image opens the image detail
 * list for the message.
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

import com.talnodex.im.message.model.display.ImageDisplayer;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.im.view.activity.ImageMessageListDetailActivity;
import com.talnodex.mgm.R;
import com.talnodex.widget.BubbleImageView;
import com.hyphenate.chat.EMMessage;

public class ImageReceiveMessageView extends BaseMessageView<EMMessage> {

    @BindView(R.id.timestamp) TextView timestamp;
    @BindView(R.id.header) ImageView headerImageView;
    @BindView(R.id.name) TextView nameTextView;
    @BindView(R.id.image) BubbleImageView imageView;

    ImageDisplayer imageDisplayer;
    private int screenDensity;

    public ImageReceiveMessageView(@NonNull Context context) {
        this(context, null, 0);
    }

    public ImageReceiveMessageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageReceiveMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void initView() {
        inflate(context, R.layout.item_message_receive_image, this);
        ButterKnife.bind(this);
        // The density in dpi is read once here and passed to each displayImage call.
        screenDensity = getResources().getDisplayMetrics().densityDpi;
        imageDisplayer = new ImageDisplayer();
    }

    @Override
    public void refresh() {
        timestamp.setVisibility(isTimestampVisible() ? VISIBLE : GONE);
        timestamp.setText(TimeFormatter.formatTime(this.getData().getMsgTime(), context));
        timestamp.setTag(this.getPosition());

        // Whether the sender name shows follows the group setting checked in bindSender.
        bindSender(nameTextView, headerImageView, this.getData());

        // Placeholder rows get the default drawable first, then the displayer draws over it; this
        // branch sets no listeners.
        if(isPlaceholder()) {
            imageView.setImageResource(R.drawable.default_message_image);
            imageDisplayer.displayImage(imageView, getData(), screenDensity);
        } else {
            // Listeners read getData() when they fire, so a recycled row acts on its newest
            // message; each set call replaces the previous listener.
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
                    return true;
                }
            });

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Unlike the file rows, this start takes a plain Context, so no Activity cast
                    // is needed.
                    ImageMessageListDetailActivity.start(context, getData());
                }
            });

            imageView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    // The host receives the message in the image view's R.id.data tag.
                    v.setTag(R.id.data, getData());
                    if (getCallback() != null) {
                        getCallback().onContentLongClick(v);
                    }
                    return true;
                }
            });

            // displayImage runs before displayToView, which is given the same default drawable as
            // the placeholder case.
            imageDisplayer.displayImage(imageView, getData(), screenDensity);

            imageDisplayer.displayToView(context,
                    getData(),
                    R.drawable.default_message_image,
                    0,
                    imageView);

        }
    }
}
