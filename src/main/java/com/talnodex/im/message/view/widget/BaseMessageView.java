/*
 * Base for chat list rows that each render one DATA item inside a FrameLayout. Construction
 * inflates the subclass layout via initView. The host then calls setTimestampVisible and
 * setPosition, and setData stores the item and triggers the subclass refresh. Subclasses share
 * bindSender for the avatar and name, and they report taps through the optional ActionCallback.
 */
package com.talnodex.im.message.view.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.im.model.dao.GroupSettings;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.utils.ChatMessageUtils;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.hyphenate.chat.EMMessage;

public abstract class BaseMessageView<DATA> extends FrameLayout {

    private boolean timestampVisible;

    private int position;

    private DATA data;

    /**
     * May stay null; every call site checks it first, so taps do nothing while it is unset.
     */
    private ActionCallback callback;

    protected Context context;

    private boolean scrolling = false;

    /**
     * initView runs inside this constructor, before any subclass field initializers. A subclass
     * field given an initializer would overwrite what initView assigned, so fields set there need
     * none.
     */
    public BaseMessageView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ActionCallback getCallback() {
        return callback;
    }

    public void setCallback(ActionCallback callback) {
        this.callback = callback;
    }

    public BaseMessageView(@NonNull Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void init(Context context) {
        this.context = context;
        initView();
    }

    protected abstract void initView();

    public void setTimestampVisible(boolean timestampVisible) {
        this.timestampVisible = timestampVisible;
    }

    protected boolean isTimestampVisible() {
        return timestampVisible;
    }

    /**
     * Redraws at once, so the timestamp flag and position must be set first. The data must be
     * non-null because each refresh here reads its message time immediately.
     */
    public void setData(DATA data) {
        this.data = data;
        refresh();
    }

    protected int getPosition() {
        return position;
    }

    protected DATA getData() {
        return data;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setScrollState(boolean scrolling) {
        this.scrolling = scrolling;
    }

    /**
     * Always false here. When a subclass returns true, refresh blanks the content instead of
     * reading file or image details.
     */
    protected boolean isPlaceholder() {
        return false;
    };

    public abstract void refresh();

    /**
     * With a matching employee, Glide loads the head picture as a circle with an account-based
     * placeholder, and the label comes from buildSenderLabel. Otherwise the unknown-user string
     * and a fixed head drawable show. INVISIBLE keeps the name's layout space either way.
     */
    protected void bindSender(TextView nameTextView, ImageView headerImageView, EMMessage message) {
        Employee employee = ContactManager.checkUserChanged().getEmployeeByMessage(message);
        if(employee != null) {
            GlideHelper
                    .with(context)
                    .load(employee.getHeadPic())
                    .circle()
                    .placeholder(ImTools.getAvatarIcon(employee.getImAccount()))
                    .into(headerImageView);
            nameTextView.setText(buildSenderLabel(employee, message));
        } else {
            nameTextView.setText(StringResources.getString(R.string.unknown_user));
            headerImageView.setImageResource(R.drawable.delete_user_head);
        }

        if(shouldShowSenderName(message)) {
            nameTextView.setVisibility(VISIBLE);
        } else {
            nameTextView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Returns false only for a group chat whose group is in the application group map, has
     * settings, and has member names turned off. Single chats, unknown groups and groups without
     * settings all show the name.
     */
    private boolean shouldShowSenderName(EMMessage message) {
        if (message.getChatType() == EMMessage.ChatType.GroupChat) {
            String groupId = ChatMessageUtils.getGroupId(message);
            IMGroup group = SOSApplication.getInstance().getGroupMap().get(groupId);
            if (group != null && group.getGroupSettings() != null) {
                GroupSettings groupSettings = group.getGroupSettings();
                if (groupSettings != null) {
                    if(!groupSettings.isShowGroupMemuserName()) return false;
                }
            }
        }
        return true;
    }

    /**
     * Joins parts with hyphens: the name (or R.string.weizhi1 when empty), then the department and
     * app_version, each only when non-empty. Name N and department D give N-D; adding version V
     * gives N-D-V.
     */
    protected String buildSenderLabel(Employee employee, EMMessage message) {
        StringBuilder builder = new StringBuilder();
        String name = employee.getName();
        if (!TextUtils.isEmpty(name)) {
            builder.append(name);
        } else {
            builder.append(StringResources.getString(R.string.weizhi1));
        }
        String department = employee.getDeptName();
        if (!TextUtils.isEmpty(department)) {
            builder.append("-").append(department);
        }
        if (ApiUrls.shouldShowAppVersion() && message != null) {
            // Any exception while reading the attribute is swallowed, so the label just lacks the
            // version part.
            try {
                String appVersion = message.getStringAttribute("app_version");
                if (!TextUtils.isEmpty(appVersion)) {
                    builder.append("-").append(appVersion);
                }
            } catch (Exception e) {

            }
        }
        return builder.toString();
    }

    /**
     * Lets code off the main thread, such as the send callbacks in FileSendMessageView, update
     * views.
     */
    protected final void runOnUiThread2(Runnable runnable) {
        SOSApplication.getInstance().runOnUiThread(runnable);
    }

    /**
     * The View-taking methods get the tapped view with the message under its R.id.data tag; the
     * avatar methods get the message itself.
     */
    public interface ActionCallback {
        void onContentLongClick(View v);
        void onStatusClick(View v);
        void onAvatarClick(EMMessage message);
        void onAvatarLongClick(EMMessage message);
    }
}
