/*
 * Shows an incoming chat message as a small banner: the sender's round avatar and a one-line
 * summary of the message. The constructor inflates the layout and binds the views, and setData
 * then fills them from an EMMessage. Taps on the avatar and on the downward area go to an optional
 * OnMessageComingClickListener. The view never reads the listener until a click arrives, so it can
 * be set before or after setData.
 */
package com.talnodex.im.view.widget;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.utils.MessageSummaryBuilder;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.hyphenate.chat.EMMessage;

/**
 * 新消息提醒时的View
 */
public class ChatMessageComingView extends FrameLayout {

    /**
     * Assigned by ChatMessageComingView_ViewBinding during ButterKnife.bind, which also routes
     * this view's clicks to clickUserHeaderView.
     */
    @BindView(R.id.new_message_user_header)
    ImageView userHeaderView;
    @BindView(R.id.new_message_content)
    TextView messageContentView;

    /**
     * Last message passed to setData; null until then.
     */
    private EMMessage message;

    private OnMessageComingClickListener clickListener;

    public ChatMessageComingView(@NonNull Context context) {
        this(context, null);
    }

    public ChatMessageComingView(@NonNull Context context,
                                 @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChatMessageComingView(@NonNull Context context,
                                 @Nullable AttributeSet attrs,
                                 @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Inflating in the constructor means the bound fields exist before any setData call.
        inflateLayout();
    }

    private void inflateLayout() {
        View.inflate(getContext(), R.layout.view_chat_message_coming, this);
        // Must follow the inflate, because the binding looks up its ids among the children just
        // added to this view.
        ButterKnife.bind(this);
    }

    /**
     * The message must be non-null, since bindMessage reads its sender at once.
     */
    public void setData(EMMessage message) {
        this.message = message;

        bindMessage();
    }

    public void setMessageComingClickListener(OnMessageComingClickListener clickListener) {
        this.clickListener = clickListener;
    }

    private void bindMessage() {
        String from = message.getFrom();
        // The sender id is matched as a login id. When no employee matches, the avatar request is
        // skipped and the image view keeps whatever it showed before.
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, from);
        if(employee != null) {
            GlideHelper.with(getContext())
                    .load(employee.getAvatarUrl())
                    .circle()
                    .placeholder(ImTools.getAvatarIcon(employee.getCode()))
                    .into(userHeaderView);
        }
        // The summary text is set whether or not an employee was found.
        messageContentView.setText(MessageSummaryBuilder.buildSummary(getContext(), message));
    }

    @OnClick(R.id.new_message_container)
    public void clickContainerView(View v) {

    }

    @OnClick(R.id.downward_container)
    public void clickDownwardView(View v) {
        // The listener is optional, so a tap with none set does nothing.
        if(this.clickListener != null) {
            clickListener.onDownwardClick(v);
        }
    }

    @OnClick(R.id.new_message_user_header)
    public void clickUserHeaderView(View v) {
        if(this.clickListener != null) {
            clickListener.onUserHeaderClick(v);
        }
    }

    public interface OnMessageComingClickListener {

        void onUserHeaderClick(View v);

        void onDownwardClick(View v);

    }
}
