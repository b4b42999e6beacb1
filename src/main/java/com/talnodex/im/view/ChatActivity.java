/*
 * Runs one single or group chat: it loads and pages the conversation's messages through
 * MessagePresenter, shows them in a ChatMessageAdapter, and sends text, emoji, voice, image,
 * video, file, location, link and card messages through the shared MessageSenderHub. The
 * "chatType" and "chatId" extras decide every branch, and every send passes !isSingleChat() as its
 * group flag. List refreshes, scrolls and title resets are posted to uiHandler as message codes
 * 1001 to 1006 and handled in handleUiMessage. EventBus events feed in new messages, group
 * changes, notices and card results. initViews needs messageLoader, draftStore and the injected
 * generator that initData creates, so initData must run first. onPause marks the conversation read
 * and saves it, and every exit path saves the input as a draft, which initChatState restores.
 */
package com.talnodex.im.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.support.v4.app.DialogFragment;
import android.text.Editable;
import android.text.SpanWatcher;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.ResultCallback;
import com.talnodex.base.ui.handler.UiTask;
import com.talnodex.config.CommonConstants;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.PendingMessageTracker;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.DuangSendActivity;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.CurrentUserManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.ScheduleCardHelper;
import com.talnodex.im.callback.MessageListener;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.im.emoji.ui.EmojiKeyboardView;
import com.talnodex.im.emoji.ui.EmojiPagedAdapter;
import com.talnodex.im.group.data.GroupMemberLoader;
import com.talnodex.im.group.view.ChatGroupSettingActivity;
import com.talnodex.im.message.callback.ActionCallback;
import com.talnodex.im.message.model.ImageMessageHelper;
import com.talnodex.im.message.model.RevokeManager;
import com.talnodex.im.message.model.FileMessageModel;
import com.talnodex.im.message.model.ImageMessageModel;
import com.talnodex.im.message.model.VideoMessageHelper;
import com.talnodex.im.message.model.VoiceMessageHelper;
import com.talnodex.im.model.DraftManager;
import com.talnodex.im.model.RecordAnimationFrames;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.dao.LinkFetch;
import com.talnodex.im.model.entity.GroupMember;
import com.talnodex.im.model.event.ChatNotice;
import com.talnodex.im.presenter.ConversationPresenter;
import com.talnodex.im.presenter.GroupNoticePresenter;
import com.talnodex.im.presenter.MessagePresenter;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.talnodex.im.send.dispatch.DefaultMessageSenderHub;
import com.talnodex.im.send.dispatch.MessageSenderHub;
import com.talnodex.im.send.dispatch.SenderFactory;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.utils.ChatMessageUtils;
import com.talnodex.im.utils.FileUriResolver;
import com.talnodex.util.KeyboardUtils;
import com.talnodex.im.utils.ScreenshotObserver;
import com.talnodex.usercenter.util.StorageUtils;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.im.view.activity.GroupAtSelectActivity;
import com.talnodex.im.view.activity.IMGroupNoticeDetailActivity;
import com.talnodex.im.view.activity.IMUserSettingActivity;
import com.talnodex.im.view.activity.ImageGridActivity;
import com.talnodex.im.view.adapter.ChatAudioPlayer;
import com.talnodex.im.view.adapter.ChatMessageAdapter;
import com.talnodex.im.view.di.ChatActionListener;
import com.talnodex.im.view.di.ChatMoreBottomItemGenerator;
import com.talnodex.im.view.dialog.MessageActionDialog;
import com.talnodex.im.view.dialog.MessageActionTags;
import com.talnodex.im.view.impl.LongTextMessageActivity;
import com.talnodex.im.view.mention.AtChatManager;
import com.talnodex.im.view.mention.AtTextInserter;
import com.talnodex.im.view.widget.ChatMessageComingView;
import com.talnodex.im.view.widget.MentionSpan;
import com.talnodex.im.view.widget.PasteEditText;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.lib.pageroute.Page;
import com.talnodex.log.Logger;
import com.talnodex.map.page.map.MapActivity;
import com.talnodex.messages.DestroyGroupMessage;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.messages.MessageEvent;
import com.talnodex.messages.NewGroupMemberMessage;
import com.talnodex.messages.NewGroupNameMessage;
import com.talnodex.messages.RMGroupMemberMessage;
import com.talnodex.mgm.R;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.EmployeeRepository;
import com.talnodex.picselect.ImageSelectorActivity;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.user.data.entity.GroupNotice;
import com.talnodex.userdefined.approve.CreateApproveDialog;
import com.talnodex.userdefined.approve.DailyTemplateDialog;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ImTools;
import com.talnodex.util.JsonUtil;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.ViewUtils;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.event.ExecuteTaskEvent;
import com.talnodex.widget.InputDialog2Buttons;
import com.talnodex.widget.SolidColorDrawable;
import com.talnodex.widget.dialog.AnimatedBottomDialog;
import com.talnodex.widget.dialog.SingleButtonDialog;
import com.talnodex.widget.popMenu.PopMenu;
import com.talnodex.widget.ptrListview.PtrClassicFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.widget.widget.PagedIconGrid;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;
import com.hyphenate.util.PathUtil;
import com.hyphenate.util.VoiceRecorder;
import com.xinlan.imageeditlibrary.editimage.EditImageActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * Being a SpanWatcher lets the activity attach itself to the input text and drop mention spans
 * whose length changes. The other interfaces take the more-panel grid taps, the presenter
 * callbacks for loading, drafts and group notices, and the link dialog's confirm.
 */
@AuthorityRule("M_CHAT_CONTACT")
@Page("com.talnodex.im.view.ChatActivity")
public class ChatActivity extends BaseActivity implements SpanWatcher, View.OnClickListener, ChatActionListener,
        ChatInputView, GroupNoticeView, InputDialog2Buttons.OnConfirmListener {
    private static final String TAG = ChatActivity.class.getSimpleName();
    /**
     * Both values are ordinals of EMMessage.ChatType and are compared with the int "chatType"
     * extra. Any value other than CHAT_TYPE_SINGLE is treated as a group chat by isValidLaunch and
     * isSingleChat.
     */
    public static final int CHAT_TYPE_SINGLE = EMMessage.ChatType.Chat.ordinal();
    public static final int CHAT_TYPE_GROUP = EMMessage.ChatType.GroupChat.ordinal();
    /**
     * Static reference to the live chat screen. initData sets it and onDestroy clears it, so it is
     * null whenever no instance is between those two calls.
     */
    public static ChatActivity instance = null;
    private ClipboardManager clipboardManager;
    private InputMethodManager inputMethodManager;
    /**
     * Recording level frames from RecordAnimationFrames. micHandler indexes them directly with
     * msg.what, so each value the recorder posts must be a valid index.
     */
    private Drawable[] micDrawables;
    private int chatType;
    /**
     * Conversation fetched in initData. ensureConversation fetches it again only if it is still
     * null, and several event handlers skip their work while it is null.
     */
    private EMConversation conversation;
    private String chatId;
    private VoiceRecorder voiceRecorder;
    private ChatMessageAdapter chatAdapter;
    private File cameraImageFile;
    private ImageView emojiInputButton;
    private View inputEditContainer;
    /**
     * True from loadMessages until the load ends. The 1001 timeout, onMessagesLoaded or
     * onRefreshFinished clear it. While it is true, a pull-to-refresh neither starts a load nor
     * ends the refresh.
     */
    private boolean isLoading;
    private ImageView moreInputButton;
    private View longTextContainer;
    private View backLongTextContainer;
    /**
     * Message count taken just before a load starts. onMessagesLoaded subtracts it from the new
     * total to find where the older messages end.
     */
    private int lastMessageCount;
    /**
     * Time of the last typing notice sent in a single chat. It starts at 0, so the first non-empty
     * text change always sends one.
     */
    private long lastTypingTime;
    private TextView titleText;
    private View quickSkipContainer;
    private TextView quickSkipMessage;
    /**
     * Computed once in initData, before onPause's markAllRead clears the unread state, and shown
     * on the quick-skip bar.
     */
    private int unreadCount;
    /**
     * List position the quick-skip bar jumps to. It is either the @-me index or the first unread
     * index from updateUnreadBar, and ScrollListener compares it with the first visible row.
     */
    private int firstUnreadIndex;
    private TextView voiceSendHint;
    private LinearLayout groupNoticeLayout;
    private TextView noticeText;
    private PopMenu popMenu;
    private MessagePresenter messageLoader;
    private MessageSenderHub messageSender;
    private ConversationPresenter conversationSaver;
    private DraftManager draftStore;
    private GroupNoticePresenter groupInfoLoader;
    private DailyTemplateDialog approveHelper;
    private CreateApproveDialog leaveApproveHelper;
    private GroupNotice groupNotice;
    private InputDialog2Buttons urlDialog;
    private LinkFetch linkFetcher;
    private RecordAnimationFrames micAnimationHelper;
    private PowerManager.WakeLock wakeLock;
    private boolean emojiPanelShown;
    private ImageMessageHelper messageCache;
    private AnimatedBottomDialog forwardDialog;
    @Inject
    ChatMoreBottomItemGenerator chatMoreBottomItemGenerator;
    public RelativeLayout containerToGroup;
    /**
     * Message that gets the "one_key_to_top" attribute in updateUnreadBar. onDestroy sets the
     * attribute back to false, so the flag lasts only while this screen lives.
     */
    public EMMessage unreadMarkerMessage;
    /**
     * Written by openAddActivity with the "type" value it sends: 1 for visit, 2 for task, 3 for
     * meeting, 4 for training.
     */
    public int visitType;
    @BindView(R.id.pull_to_refresh_container)
    PtrClassicFrameLayout mPullToRefreshContainerView;
    @BindView(R.id.coming_container)
    ChatMessageComingView messageComingContainerView;
    private View recordingContainer;
    private ImageView micImage;
    private TextView recordingHint;
    private ListView messageList;
    private PasteEditText inputEdit;
    private View keyboardModeButton;
    private View voiceModeButton;
    private View sendButton;
    private View pressToSpeakButton;
    private EmojiKeyboardView emojiKeyboard;
    private LinearLayout moreContainer;
    private View moreMenu;
    /**
     * Id of the message last handed to DuangSendActivity. Request 28 returning with data clears
     * its pending record and resets this to empty.
     */
    private String selectedMessageId = "";
    /**
     * Delays in milliseconds: the safety timeout that ends a load's refresh state, the time the
     * typing title stays up, and the minimum gap between typing notices.
     */
    private final int messageLoadDelayMs = 3000;
    private final int reminderDelayMs = 1000;
    private final int typingIntervalMs = 2000;
    /**
     * Label sent with every schedule and smart card. openAddActivity and the template event set
     * it. Schedule events use whatever value was set last, which is empty before either has run.
     */
    public String typeLabel = "";
    /**
     * Handler given to VoiceRecorder. Each message's what picks the matching frame in micDrawables
     * for the mic image. Created at field initialization, so it binds to the thread that builds
     * the activity.
     */
    private Handler micHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            micImage.setImageDrawable(micDrawables[msg.what]);
        }
    };
    /**
     * Registered in onResume and unregistered in onPause, so screenshots count only while the chat
     * is in front. Each screenshot sends a tip message and an extension text saying the user took
     * one, then refreshes the list at once.
     */
    private ScreenshotObserver.ScreenshotListener screenshotListener = new ScreenshotObserver.ScreenshotListener() {
        @Override
        public void onScreenshot(String path) {
            if (messageSender != null) {
                messageSender.sendScreenshotTipMessage(chatId, !isSingleChat());
                String content = getResources().getString(R.string.you)
                        + getResources().getString(R.string.screen_shot_tip_postfix);
                messageSender.sendExtMessage(content, chatId, !isSingleChat());
                refreshMessagesNow();
            }
        }
    };
    /**
     * Watches the input in three steps. beforeTextChanged spots a backspace on the last character
     * of a mention, onTextChanged switches the send and more buttons and starts the @ picker, and
     * afterTextChanged deletes the rest of the mention, enforces the 5000-character cap and
     * re-attaches the span watcher.
     */
    private TextWatcher inputWatcher = new TextWatcher() {
        // Carry state from beforeTextChanged to afterTextChanged for a single edit: whether a
        // mention is being deleted, and the range left to remove.
        private boolean deletingMention;
        private int mentionStart;
        private int mentionEnd;
        private int changeStart;
        private int changeCount;

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
            // Saved so afterTextChanged can undo exactly this insertion when the text grows past
            // 5000 characters.
            changeStart = start;
            changeCount = count;
            if (!TextUtils.isEmpty(text)) {
                moreInputButton.setVisibility(View.GONE);
                sendButton.setVisibility(View.VISIBLE);
                // 群聊中输入@时打开成员选择
                if (chatType == CHAT_TYPE_GROUP && count == 1 && text.charAt(start) == '@') {
                    // Runs only when exactly one character, '@', was inserted in a group chat.
                    // Pasting text that contains @ does not open the picker. The picked members
                    // come back as request 26 and go to insertMentions.
                    Intent intent = new Intent(ChatActivity.this, GroupAtSelectActivity.class);
                    intent.putExtra("group_id", chatId);
                    startActivityForResult(intent, 26);
                }
                updateInputButtons();
            } else {
                moreInputButton.setVisibility(View.VISIBLE);
                sendButton.setVisibility(View.GONE);
            }
            // 单聊中限频发送“正在输入”状态
            if (isSingleChat() && messageSender != null && !TextUtils.isEmpty(text)
                    && System.currentTimeMillis() - lastTypingTime > typingIntervalMs) {
                // Sends at most one typing notice per 2000 ms, and only for non-empty text.
                // Example: changes at 0, 1500 and 2100 ms after the last notice send notices at 0
                // and 2100 ms only.
                messageSender.sendTypingMessage(chatId, false);
                lastTypingTime = System.currentTimeMillis();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence text, int start, int count, int after) {
            int selectionStart = inputEdit.getSelectionStart();
            int selectionEnd = inputEdit.getSelectionEnd();
            // 删除@提及的最后一个字符时，记录整段提及以便一并删除
            if (text instanceof Spanned && count == 1 && after == 0 && selectionStart == selectionEnd) {
                // Only a one-character backspace with no selection (count 1, after 0) is checked.
                // Any other edit resets deletingMention at the end of the method.
                Spannable spannable = (Spannable) text;
                MentionSpan[] spans = spannable.getSpans(start, start + count, MentionSpan.class);
                deletingMention = false;
                for (MentionSpan span : spans) {
                    // The deleted character must be the last one the span covers, since getSpanEnd
                    // is exclusive. Example: a mention spanning 3 to 8 with a backspace at 7
                    // records the range 3 to 7, and afterTextChanged removes those four leftover
                    // characters.
                    if (spannable.getSpanEnd(span) - 1 == start) {
                        deletingMention = true;
                        mentionStart = spannable.getSpanStart(span);
                        mentionEnd = start;
                        return;
                    }
                }
                return;
            }
            deletingMention = false;
        }

        @Override
        public void afterTextChanged(Editable editable) {
            if (deletingMention) {
                // The replace fires this watcher again. The nested beforeTextChanged sees a
                // deletion longer than one character and resets deletingMention before the outer
                // call resets it too.
                editable.replace(mentionStart, mentionEnd, "");
                deletingMention = false;
            }
            // Cap of 5000 characters. The just-inserted range is cut out and the cursor is put
            // back where the insertion began. Example: 4998 characters plus 5 pasted at offset 10
            // gives 5003, offsets 10 to 15 are removed, and the cursor returns to 10. setText runs
            // the watcher again on the shortened text.
            if (editable.length() > 5000) {
                int selection = changeStart;
                Toast toast = Toast.makeText(ChatActivity.this,
                        StringResources.get(R.string.zishubudeduoyu5000), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, ViewUtils.dip2px(ChatActivity.this, 100.0F));
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                editable.delete(changeStart, changeStart + changeCount);
                inputEdit.setText(editable);
                inputEdit.setSelection(selection);
            } else if (editable.length() > 0) {
                // Removing before adding keeps a single watcher span. INCLUSIVE_INCLUSIVE over the
                // whole text keeps it covering text typed at either end, so onSpanChanged keeps
                // getting mention span changes.
                editable.removeSpan(ChatActivity.this);
                editable.setSpan(ChatActivity.this, 0, editable.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            }
        }
    };

    /**
     * Handles the long-press action dialog. The tag carries the message and an action number: 0
     * send to Duang, 1 mention popup, 2 recall, 3 long text, 4 copy, 5 forward. A tag without a
     * message does nothing.
     */
    MessageActionDialog.OnActionClickListener messageActionListener = new MessageActionDialog.OnActionClickListener() {
        @Override
        public void onActionClick(int position, View view) {
            if (view.getTag() instanceof MessageActionTags.ActionTag) {
                MessageActionTags.ActionTag tag = (MessageActionTags.ActionTag) view.getTag();
                final EMMessage message = tag.getMessage();
                if (null == message) {
                    return;
                }
                switch (tag.getActionType()) {
                    case 0:
                        sendToDuang(message);
                        break;
                    case 1:
                        showPopupMenu(message);
                        break;
                    case 2:
                        recall(message);
                        break;
                    case 3:
                        showLongText(message);
                        break;
                    case 4:
                        copyText(message);
                        break;
                    case 5:
                        forward(message);
                        break;
                    default:
                        break;
                }
            }
        }

        private void forward(EMMessage message) {
            forwardMessage(message);
        }

        private void recall(final EMMessage message) {
            // Recall is allowed only within 5 × 60 × 1000 = 300000 ms of the message time.
            // Example: a message sent 4 minutes ago is 240000 ms old and goes to RevokeManager. At
            // 6 minutes only the toast shows.
            long nt = System.currentTimeMillis() - message.getMsgTime();
            if (nt > 5 * 60 * 1000) {
                ToastUtils.showShortToast(ChatActivity.this, StringResources.get(R.string.jinkechehui5fenzhongneidexiao));
            } else {
                RevokeManager.getInstance().revokeMessage(
                        message, chatId, !isSingleChat(),
                        new ActionCallback() {

                            @Override
                            public void onSuccess() {
                                revokeMessage(message);
                            }

                            @Override
                            public void onFailure() {
                                ChatActivity.this.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtils.showToast(
                                                getApplicationContext(),
                                                StringResources.get(R.string.chehuixiaoxishibai));
                                    }
                                });

                            }
                        });
            }

        }

        private void showPopupMenu(EMMessage message) {
            // Only text messages get the popup. The one PopMenu is reused, so its text, header,
            // footer and items are cleared before the new member list, @ items and text are set.
            if (message.getType() == EMMessage.Type.TXT) {
                ViewUtils.hideSoftInput(messageList.getWindowToken());
                String msg = ((EMTextMessageBody) message
                        .getBody()).getMessage();
                if (popMenu == null)
                    popMenu = new PopMenu(ChatActivity.this, false);

                popMenu.setText(null);
                popMenu.setHeader(null);
                popMenu.setFooter(null);
                popMenu.setItems((ArrayList) null);
                popMenu.setMemberNames(getMemberCodes());
                popMenu.setLabel(getResources().getString(
                        R.string.qunchengyuan));
                popMenu.setAtItems(AtChatManager.checkUserChanged().getAtMenuItems(message));
                popMenu.setText(msg);
                PopMenu menu = popMenu;
                ListView anchor = messageList;
                if (!(menu instanceof PopupWindow)) {
                    menu.showAtLocation(anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                } else {
                    VdsAgent.showAtLocation((PopupWindow) menu, anchor, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
                }
            }
        }

        private void sendToDuang(EMMessage message) {
            // Remembered here so request 28's result can clear this message's pending record.
            selectedMessageId = message.getMsgId();
            if (MessageTypeChecker.getInstance().matchesType(message, "0")) {//文本消息
                String content = ((EMTextMessageBody) message.getBody()).getMessage();
                if (chatType == CHAT_TYPE_GROUP) {
                    ArrayList<String> mentions = AtChatManager.checkUserChanged().getAtEmployeeNames(message);
                    // Group path: the group name comes straight from the group map entry for
                    // chatId. Duang's result returns as request 28, as in every branch of this
                    // method.
                    DuangSendActivity.startGroupForResultWithContent(ChatActivity.this, chatId, SOSApplication
                            .getInstance().getGroupMap().get(chatId).getName(), ImTools.getGroupMemberNames(chatId),
                            content, 28, mentions);
                } else {
                    ArrayList<String> receivers = new ArrayList<>();
                    // Single path: the receiver is looked up by login id. If no employee is found
                    // the receiver list stays empty and Duang still opens.
                    Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, chatId);
                    if (employee != null) {
                        receivers.add(employee.getCode());
                    }
                    DuangSendActivity.startForResultWithContent(ChatActivity.this, chatId, receivers, content,
                            28);
                }
            } else if (MessageTypeChecker.getInstance().matchesType(message, "2")
                    && message.direct() == EMMessage.Direct.SEND) {
                // Image messages qualify only when sent by this user, and only once the image is
                // available locally. Other message types do nothing here.
                if (!ImageMessageModel.getInstance().isLocalReady(message)) {
                    ToastUtils.showShortToast(ChatActivity.this, StringResources.get(R.string.tupianxiazaizhong_qingshaohoucao));
                } else {
                    String imagePath = ImageMessageModel.getInstance().getLocalPath(message);
                    if (chatType == CHAT_TYPE_GROUP) {
                        DuangSendActivity.startGroupForResultWithImage(ChatActivity.this, chatId, SOSApplication
                                        .getInstance().getGroupMap().get(chatId).getName(), ImTools.getGroupMemberNames(chatId),
                                imagePath, 28, null);
                    } else {
                        ArrayList<String> receivers = new ArrayList<>();
                        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType
                                .LOGIN_ID, chatId);
                        if (employee != null) {
                            receivers.add(employee.getCode());
                        }
                        DuangSendActivity.startForResultWithImage(ChatActivity.this, chatId, receivers, imagePath,
                                28);
                    }
                }
            }
        }

        private void showLongText(EMMessage message) {
            messageLoader.showTextMessage(message);
        }

        private void copyText(EMMessage message) {
            if (message.getType() == EMMessage.Type.TXT) {
                Spannable spannable = AtChatManager.checkUserChanged()
                        .highlightAtMentions(ChatActivity.this,
                                message);
                // The highlighted spannable is kept for PasteEditText so a paste inside the app
                // can restore the mentions, while the system clipboard gets only the plain string.
                PasteEditText.setCopiedSpannable(spannable);
                ClipData clipData = ClipData.newPlainText(null, spannable.toString());
                clipboardManager.setPrimaryClip(clipData);
            }
        }
    };
    /**
     * Resending asks for confirmation first, and does nothing when conversation is null. The list
     * refresh is delayed 200 ms through scheduleRefresh.
     */
    private MessageListener resendListener = new MessageListener() {

        @Override
        public void resendMessage(final EMMessage message) {
            ChatActivity.this.showTwoButtonDialog(StringResources.get(R.string.confirm_resend),
                    StringResources.get(R.string.common_cancel), null,
                    StringResources.get(R.string.common_confirm), new BaseDialogFragment.DialogClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View v) {
                            VdsAgent.onClick(this, v);
                            if (conversation != null) {
                                messageSender.resend(message);
                                scheduleRefresh();
                            }
                        }
                    });
        }
    };
    private PtrFrameLayout.OnRefreshListener refreshListener = new PtrFrameLayout.OnRefreshListener() {

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // Pull-to-refresh is ignored while a load is running. When the presenter reports no
            // older messages the refresh is ended at once.
            if (!isLoading && null != messageLoader && messageLoader.hasMoreMessages()) {
                loadMoreMessages();
            } else if (!isLoading) {
                finishRefresh();
            }
        }
    };

    /**
     * Group chats only: the posted notice is stored at once, then the latest one is requested and
     * arrives through showGroupNotice.
     */
    public void onEventMainThread(GroupNotice groupNotice) {
        if (!isSingleChat()) {
            this.groupNotice = groupNotice;
            groupInfoLoader.loadRecentGroupNotice(this.chatId);
        }
    }

    /**
     * Actions 1, 2 and 3 all reload the notices when the group matches this chat. Other actions
     * are ignored. As a plain onEvent, EventBus calls it on the posting thread, and
     * showGroupNotice moves the view work to uiHandler.
     */
    public void onEvent(ChatNotice chatNotice) {
        switch (chatNotice.getAction()) {
            case 1:
                if (TextUtils.equals(chatNotice.getGroupId(), chatId)) {
                    groupInfoLoader.loadRecentGroupNotice(chatId);
                }
                break;
            case 2:
                if (TextUtils.equals(chatNotice.getGroupId(), chatId)) {
                    groupInfoLoader.loadRecentGroupNotice(chatId);
                }
                break;
            case 3:
                if (TextUtils.equals(chatNotice.getGroupId(), chatId)) {
                    groupInfoLoader.loadRecentGroupNotice(chatId);
                }
                break;
            default:
                break;
        }

    }

    /**
     * Only "examine" and "log" requests that add or update at least one item send cards, and each
     * parsed FormDetail becomes one SmartCard. Exceptions are logged and dropped.
     */
    public void onEventMainThread(TemplateActionRequest event) {
        try {
            if (event.type != null && (event.type.equals("examine") || event.type.equals("log"))) {
                List<FormDetail> list = event.parseItems(FormDetail.class);
                if (!list.isEmpty()) {
                    if (event.isAdd() || event.isUpdate()) {
                        List<SmartCard> messageCards = TemplateManager.buildSmartMessages(list);
                        if (conversation != null) {
                            if (event.type.equals("examine")) {
                                typeLabel = StringResources.get(R.string.shenpi);
                            } else {
                                typeLabel = StringResources.get(R.string.rizhi);
                            }
                            for (SmartCard messageCard : messageCards) {
                                String content = JsonUtil.toJson(messageCard.getContent());
                                // Each card is sent as its own message. The list scrolls to the
                                // end once, after all of them.
                                messageSender.sendSmartCardMessage(content, typeLabel, chatId, !isSingleChat());
                            }
                            scrollToBottom();
                            inputEdit.setText("");
                            setResult(RESULT_OK);
                        }
                    }
                }
            }
        } catch (Exception e) {
            Logger.error(TAG, Log.getStackTraceString(e));
        }
    }

    /**
     * A message belongs here when its derived chat id or its recipient equals chatId. The
     * new-message bar appears only when the list was not at the bottom, since refreshMessages
     * already follows the end when it is.
     */
    public void onEventMainThread(EMMessage message) {
        String chatId = ChatMessageUtils.getChatId(message);
        if (chatId.equals(this.chatId) || message.getTo().equals(this.chatId)) {
            Logger.info(TAG, "onEvent get new message: " + message.getMsgId());
            refreshMessages();
            if (!isListAtBottom(messageList) && messageComingContainerView != null) {
                messageComingContainerView.setVisibility(View.VISIBLE);
                messageComingContainerView.setData(message);
            }
        }
    }

    /**
     * A rename to the default group name does not update the title. Any other name does.
     */
    public void onEventMainThread(NewGroupNameMessage message) {
        if (message.getGroupId().equals(chatId)) {
            if (!CommonConstants.DEFAULT_GROUP_NAME.equals(message.getGroupName())) {
                updateGroupTitle();
            }
        }
    }

    /**
     * Member changes alter the member count that getNameWithMemberCount puts in the title.
     */
    public void onEventMainThread(NewGroupMemberMessage message) {
        if (message.getGroupId().equals(chatId)) {
            updateGroupTitle();
        }
    }

    public void onEventMainThread(RMGroupMemberMessage message) {
        if (message.getGroupId().equals(chatId)) {
            updateGroupTitle();
        }
    }

    /**
     * Sends one schedule card labelled with the current typeLabel, then clears the input. The
     * "sent" toast shows only when the list is not at the bottom.
     */
    public void onEventMainThread(ScheduleEntity entity) {

        if (entity != null) {
            String cardContent = ScheduleCardHelper.buildCardContentWithDetail(entity);
            messageSender.sendScheduleCardMessage(cardContent, entity.getDescribe(),
                    typeLabel, chatId, !isSingleChat());
            refreshMessages();
            inputEdit.setText("");
            setResult(RESULT_OK);
            if (!isListAtBottom(messageList)) {
                ToastUtils.showToast(this, StringResources.get(R.string.yifasong));
            }
        }
    }

    /**
     * One card per entry in getExeSchedule, built by index i. The refresh, input clear and result
     * still run when the list is empty.
     */
    public void onEventMainThread(ExecuteTaskEvent entity) {
        try {
            if (entity != null && conversation != null) {
                if (!CollectionUtils.isEmpty(entity.getExeSchedule())) {
                    for (int i = 0; i < entity.getExeSchedule().size(); i++) {
                        String execute = ScheduleCardHelper.buildExecuteTaskCard(entity, i);
                        messageSender.sendScheduleCardMessage(execute, entity.getExeSchedule().get(i).getDescribe(),
                                typeLabel, chatId, !isSingleChat());
                    }
                }
                refreshMessages();
                inputEdit.setText("");
                setResult(RESULT_OK);

                if (!isListAtBottom(messageList)) {
                    ToastUtils.showToast(this, StringResources.get(R.string.yifasong));
                }
            }
        } catch (Exception e) {
            Logger.error("chat", "exception:" + Log.getStackTraceString(e));
        }
    }

    /**
     * Status 1 for this group saves the draft and closes the screen. Other statuses are ignored.
     */
    public void onEventMainThread(DestroyGroupMessage message) {
        if (chatId.equals(message.getGroupId()) && message.getStatus() == 1) {
            saveDraftAndExit();
        }
    }

    /**
     * All ImRefreshEvents go to handleRefreshEvent, including the one markAllRead posts from this
     * screen.
     */
    public void onEventMainThread(ImRefreshEvent event) {
        handleRefreshEvent(event);
    }

    /**
     * 校验启动ChatActivity数据是否有效
     */
    @Override
    public boolean isValidLaunch(Bundle savedInstanceState) {
        // Launch is valid only if the chat manager returns a conversation and the id resolves: an
        // employee looked up by UID for single chats, a group map entry otherwise. A missing
        // "chatId" extra reaches getConversation as null.
        int chatType = getIntent().getIntExtra("chatType", CHAT_TYPE_SINGLE);
        final String chatId = getIntent().getStringExtra("chatId");

        EMConversation.EMConversationType conversationType;
        if (CHAT_TYPE_SINGLE == chatType) {
            conversationType = EMConversation.EMConversationType.Chat;
        } else {
            conversationType = EMConversation.EMConversationType.GroupChat;
        }
        EMConversation eMConversation = EMClient.getInstance().chatManager().getConversation(chatId, conversationType,
                true);

        boolean isValid;

        // 校验会话窗口有效性
        if (eMConversation == null) {
            isValid = false;
        } else {
            // 会话存在时，还需要会话ID对应的用户/群组存在
            if (CHAT_TYPE_SINGLE == chatType) {
                isValid = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, chatId) != null;
            } else {
                isValid = SOSApplication.getInstance().getGroupMap().get(chatId) != null;
            }
        }

        return isValid;
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Injection must come first: initViews calls initMoreMenu, which uses the injected
        // chatMoreBottomItemGenerator.
        SOSApplication.getInstance().inject(this);
        chatType = getIntent().getIntExtra("chatType", CHAT_TYPE_SINGLE);
        chatId = getIntent().getStringExtra("chatId");
        EMConversation.EMConversationType conversationType;

        conversationType = isSingleChat() ? EMConversation.EMConversationType.Chat
                : EMConversation.EMConversationType.GroupChat;
        // Same lookup as isValidLaunch. The final true is the library's create-if-missing flag.
        conversation = EMClient.getInstance().chatManager().getConversation(chatId, conversationType, true);
        instance = this;
        emojiPanelShown = false;
        // Registered here and unregistered in onDestroy. Under EventBus naming, onEventMainThread
        // handlers run on the main thread and onEvent handlers on the posting thread.
        EventBus.getDefault().register(this);
        messageLoader = new MessagePresenter(this, getApplicationContext());
        conversationSaver = new ConversationPresenter(getApplicationContext());
        // The presenters and the sender are created before initViews, because the draft restore
        // and the unread bar there call into them.
        messageSender = initMessageSender();
        draftStore = new DraftManager(getApplicationContext());
        micAnimationHelper = new RecordAnimationFrames();
        clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        // Held only while a voice recording is in progress. ACTION_UP, the default touch case, a
        // recording failure and onPause all release it when held.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        micDrawables = micAnimationHelper.getRecordAnimationFrames(getApplicationContext());
        // Read before anything marks the conversation read. updateUnreadBar uses it for the
        // quick-skip text and the first-unread lookup.
        unreadCount = messageLoader.countUnreadMessages(chatId, !isSingleChat());
        uiHandler.addTask(new UiTask(1005));
        uiHandler.addTask(new UiTask(1002));
        uiHandler.addTask(new UiTask(1003));
        groupInfoLoader = new GroupNoticePresenter(getApplicationContext());
        groupInfoLoader.setDetailView(this);
        messageCache = new ImageMessageHelper();
    }

    /**
     * 初始化发消息的称手兵刃
     */
    private MessageSenderHub initMessageSender() {
        // messageSender is null on a new instance, so each chat screen installs a fresh
        // DefaultMessageSenderHub with a new SenderFactory as the sender of the shared hub.
        if (messageSender == null) {
            messageSender = MessageSenderHub.getInstance();
            DefaultMessageSenderHub defaultMessageSenderHub = new DefaultMessageSenderHub();
            defaultMessageSenderHub.setFactory(new SenderFactory());
            messageSender.setSender(defaultMessageSenderHub);
        }
        return messageSender;
    }

    /**
     * Binds views and click targets, sets up the emoji keyboard, the recorder and the input
     * watcher, then builds the more menu and calls initChatState, which restores the draft and
     * sets up the list.
     */
    @Override
    public void initViews() {
        setContentView(R.layout.activity_chat);
        ButterKnife.bind(this);
        View rootLayout = findViewById(R.id.root_layout);
        // With the custom-background preference on, the root gets a two-color SolidColorDrawable
        // in place of the layout's background.
        if (PreferenceUtil.isCustomBackground()) {
            SolidColorDrawable drawable = new SolidColorDrawable();
            drawable.setPrimaryColor(-2039584);
            drawable.setSecondaryColor(-1315861);
            rootLayout.setBackgroundDrawable(drawable);
        }
        backLongTextContainer = findViewById(R.id.back_long_text_container);
        backLongTextContainer.setVisibility(View.GONE);
        backLongTextContainer.setOnClickListener(this);

        titleText = (TextView) findViewById(R.id.name);
        groupNoticeLayout = (LinearLayout) findViewById(R.id.ll_group_notice);
        groupNoticeLayout.setOnClickListener(this);
        noticeText = (TextView) findViewById(R.id.notice_text);
        recordingContainer = findViewById(R.id.recording_container);
        micImage = (ImageView) findViewById(R.id.mic_image);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        messageList = (ListView) findViewById(R.id.list);
        inputEdit = (PasteEditText) findViewById(R.id.input_edit);
        inputEdit.setOnClickListener(this);
        keyboardModeButton = findViewById(R.id.btn_set_mode_keyboard);
        keyboardModeButton.setOnClickListener(this);
        inputEditContainer = findViewById(R.id.input_edit_container);
        quickSkipContainer = findViewById(R.id.quick_skip_message_container);
        voiceSendHint = (TextView) findViewById(R.id.tv_voice_send_hint);
        quickSkipMessage = (TextView) findViewById(R.id.quick_skip_message);
        voiceModeButton = findViewById(R.id.btn_set_mode_voice);
        voiceModeButton.setOnClickListener(this);
        sendButton = findViewById(R.id.btn_send);
        pressToSpeakButton = findViewById(R.id.btn_press_to_speak);
        emojiKeyboard = (EmojiKeyboardView) findViewById(R.id.emoji_keyboard);
        emojiKeyboard.setInputEditView(inputEdit);
        // Tapping an emoji sends it at once as its own message with its type as a string. It is
        // not inserted into the input.
        emojiKeyboard.setEmojiItemClickListener(new EmojiPagedAdapter.OnEmojiItemClickListener() {
            @Override
            public void onEmojiClick(View view, String emojiG, int type) {
                messageSender.sendEmojiMessage(emojiG, String.valueOf(type), chatId, !isSingleChat());
                refreshMessages();

                setResult(RESULT_OK);
                if (!isListAtBottom(messageList)) {
                    ToastUtils.showToast(ChatActivity.this, StringResources.get(R.string.yifasong));
                }
            }
        });
        emojiKeyboard.setupTabs();
        moreContainer = (LinearLayout) findViewById(R.id.ll_btn_container);
        emojiInputButton = (ImageView) findViewById(R.id.emoji_input);
        emojiInputButton.setOnClickListener(this);
        longTextContainer = findViewById(R.id.long_text_container);
        longTextContainer.setVisibility(View.GONE);
        longTextContainer.setOnClickListener(this);
        moreInputButton = (ImageView) findViewById(R.id.more_input);
        moreInputButton.setOnClickListener(this);
        moreMenu = findViewById(R.id.more);
        moreMenu.setVisibility(View.GONE);
        containerToGroup = (RelativeLayout) findViewById(R.id.container_to_group);
        containerToGroup.setOnClickListener(this);
        inputEditContainer.requestFocus();
        // The recorder reports levels through micHandler, which swaps the mic image frames.
        voiceRecorder = new VoiceRecorder(micHandler);
        pressToSpeakButton.setOnTouchListener(new VoiceTouchListener());
        // initChatState runs after this, so a restored draft passes through inputWatcher. In a
        // single chat that sends a typing notice, since lastTypingTime starts at 0.
        inputEdit.addTextChangedListener(inputWatcher);

        messageComingContainerView.setMessageComingClickListener(new ChatMessageComingView.OnMessageComingClickListener() {

            @Override
            public void onUserHeaderClick(View v) {
            }

            @Override
            public void onDownwardClick(View v) {
                messageComingContainerView.setVisibility(View.GONE);
                scrollToBottom();
            }
        });
        initMoreMenu();
        initChatState();
    }

    /**
     * Hides the soft keyboard on entry, sets the title and header image, restores the draft or
     * resets the input, and hooks updateInputButtons to every pre-draw. It then builds the unread
     * bar and the message list.
     */
    private void initChatState() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        if (isSingleChat()) {
            // 获取聊天标题
            updateTitle(getSingleChatTitle());
            ImageView imageView = ((ImageView) containerToGroup.findViewById(R.id.iv_group));
            imageView.setImageResource(R.drawable.chat_person_bg);
        } else {
            updateGroupTitle();
        }
        // The draft is appended with smileys rendered and the cursor set at the draft's length. An
        // empty saved draft counts as none and resets the input.
        String draft = draftStore.getDraftContent(chatId);
        if (!TextUtils.isEmpty(draft)) {
            inputEdit.append(EmojiUtils.getSmiledText(this, draft));
            inputEdit.setSelection(draft.length());
        } else {
            resetInput();
        }
        // Runs before every draw, so the long-text buttons follow the current line count. It
        // returns true to let the draw go ahead, and it calls draftStore.hasForwardTargets on each
        // pass.
        inputEdit.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                updateInputButtons();
                return true;
            }
        });

        updateUnreadBar();
        initMessageList();
    }

    /**
     * Looks the peer up by login id. It returns "" and logs the ids when none is found, and
     * updateTitle then shows an empty title.
     */
    private String getSingleChatTitle() {
        String title = "";
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, chatId);
        if (employee != null) {
            title = employee.getName();
        } else {
            Logger.info(TAG, "single chat-->> chatId:" + chatId
                    + ";current user id:" + UserInfo.getUserInfo().getImLoginId());
        }
        return title;
    }

    /**
     * Sets up the quick-skip bar. An @-me index above 0 wins. Otherwise the presenter finds the
     * first unread position for unreadCount. The bar shows only if one of the two is above 0, so
     * index 0 never shows it.
     */
    private void updateUnreadBar() {
        final int atMeIdx = messageLoader.findMessageIndex(conversation, chatId);
        boolean hasAt = atMeIdx > 0;
        if (hasAt) {
            firstUnreadIndex = atMeIdx;
            quickSkipMessage.setText(getString(R.string.at_me));
        }
        // Set to -1 when an @-me index was found, so the unread lookup is skipped. Example:
        // unreadCount 12 with an index of 30 shows "12" plus the unread text and jumps to row 30.
        final int unreadMsgIdx = hasAt ? -1 : messageLoader.loadMoreMessages(conversation, unreadCount);
        boolean hasUnreadMsg = unreadMsgIdx > 0;
        if (hasUnreadMsg) {
            firstUnreadIndex = unreadMsgIdx;
            quickSkipMessage.setText(unreadCount + getString(R.string.unread_msg_count));
            // The same index picks the marker message from the conversation's loaded messages, and
            // the "one_key_to_top" attribute goes on it.
            unreadMarkerMessage = conversation.getAllMessages().get(firstUnreadIndex);
            unreadMarkerMessage.setAttribute("one_key_to_top", true);
        }
        if (hasUnreadMsg || hasAt) {
            quickSkipContainer.setVisibility(View.VISIBLE);
            quickSkipContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    scrollToUnread();
                }
            });
        } else {
            quickSkipContainer.setVisibility(View.GONE);
        }
    }

    /**
     * The first load uses the current time, starts from the newest messages, and has no anchor
     * message. Group chats also request the latest notice.
     */
    @Override
    public void initListeners() {
        loadMessages(System.currentTimeMillis(), false, null);
        if (!isSingleChat()) {
            groupInfoLoader.loadRecentGroupNotice(chatId);
        }
    }

    /**
     * 加载消息
     *
     * @param descFromFirstMsg 是否从第一条消息往前面滚动
     * @param lastMsgId        上次第一条消息id
     */
    private void loadMessages(long lastTimeStamp, boolean descFromFirstMsg, String lastMsgId) {
        // Records the message count before loading so onMessagesLoaded can find the seam. Code
        // 1001 ends the refresh 3 s later even if no result arrives, and a result that arrives
        // first ends it sooner.
        if (conversation != null) {
            lastMessageCount = conversation.getAllMessages() == null ? 0 : conversation.getAllMessages().size();
        }
        isLoading = true;
        if (messageLoader != null) {
            // descFromFirstMsg is false for the first load and true when loadMoreMessages pages
            // older messages from the first shown message.
            messageLoader.loadMessages(chatId, !isSingleChat(), lastMsgId, descFromFirstMsg, lastTimeStamp);
        }
        // 3秒后结束刷新状态
        uiHandler.sendEmptyMessageDelayed(1001, messageLoadDelayMs);
    }

    @Override
    public void openImagePicker() {
        pickImage();
    }

    /**
     * The click goes through onClick to toggleMorePanel before the dialog opens.
     * onCreateApproveClick and onDailyTemplateClick use the same path.
     */
    @Override
    public void openLinkInput() {
        moreInputButton.performClick();
        showUrlDialog();
    }

    @Override
    public void onCameraClick() {
        openCamera();
    }

    @Override
    public void onFileClick() {
        openFilePicker();
    }

    @Override
    public void onVideoClick() {
        openImageGrid();
    }

    @Override
    public void onLocationClick() {
        openMap();
    }

    @Override
    public void onCreateApproveClick() {
        moreInputButton.performClick();
        openLeaveApprove();
    }

    /**
     * Grid taps map to openAddActivity codes: visit 0, task 1, meeting 2, training 3.
     */
    @Override
    public void onVisitClick() {
        openAddActivity(0);
    }

    @Override
    public void onTaskClick() {
        openAddActivity(1);
    }

    @Override
    public void onMeetingClick() {
        openAddActivity(2);
    }

    @Override
    public void onDailyTemplateClick() {
        moreInputButton.performClick();
        openApproveAction();
    }

    @Override
    public void onTrainingClick() {
        openAddActivity(3);
    }

    /**
     * The injected generator builds the grid items with this activity as both context and
     * listener, so taps come back to the ChatActionListener methods above.
     */
    private void initMoreMenu() {
        PagedIconGrid gridLayout = new PagedIconGrid(this, moreContainer);
        for (PagedIconGrid.GridItem gridItem : chatMoreBottomItemGenerator.createMoreItems(this, this)) {
            gridLayout.addItem(gridItem);
        }
        gridLayout.createView();
    }

    public ListView getMessageList() {
        return messageList;
    }

    /**
     * Sets up pull-to-refresh and the adapter, with the action and resend listeners and the input
     * for mentions. It then scrolls to the end, seeks to a message passed in the intent, and
     * closes the panels on touch.
     */
    protected void initMessageList() {
        mPullToRefreshContainerView.setOnRefreshListener(refreshListener);
        chatAdapter = new ChatMessageAdapter(this, chatId,
                isSingleChat() ? EMMessage.ChatType.Chat : EMMessage.ChatType.GroupChat,
                inputEdit, messageActionListener, resendListener);
        messageList.setAdapter(chatAdapter);

        // 设置滚动监听器
        messageList.setOnScrollListener(new ScrollListener());
        // The scroll runs 200 ms later, after this method has set the adapter and returned.
        uiHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                scrollToBottom();
            }
        }, 200L);
        // The position comes from indexOf on the loaded messages. A message that is not in that
        // list gives -1, which is passed to refreshAndSeekTo as is.
        String msgid = getIntent().getStringExtra("message_id");
        if (!TextUtils.isEmpty(msgid)) {
            // 定位到指定position
            EMMessage msg = conversation.getMessage(msgid, true);
            List<EMMessage> list = conversation.getAllMessages();
            int position = list.indexOf(msg);
            chatAdapter.refreshAndSeekTo(position);
        }
        // handle the message list out of the view will hide the keyboard
        messageList.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                moreMenu.setVisibility(View.GONE);
                emojiPanelShown = false;
                emojiKeyboard.setVisibility(View.GONE);
                moreContainer.setVisibility(View.GONE);
                return false;
            }
        });

    }

    /**
     * Joins the members' employee codes with commas. A member without an employee record leaves an
     * empty slot. Example: codes 7, none and 9 give "7,,9", and no members give "".
     */
    private String getMemberCodes() {
        List<GroupMember> list = new GroupMemberLoader().getMembers(chatId);
        EmployeeRepository employeeRepository = DepartmentMenuManager.getEmployeeRepository();
        StringBuilder result = new StringBuilder();
        if (list != null && list.size() > 0) {
            final int size = list.size();
            for (int i = 0; i < size; i++) {
                Employee employee = employeeRepository.findByAccount(list.get(i).getUserId());
                if (employee != null) {
                    result.append(employee.getCode());
                }
                if (i != size - 1) {
                    result.append(",");
                }
            }
        }
        return result.toString();
    }

    /**
     * 转发消息，需先确认本地文件可用
     *
     * @param message 要转发的消息
     */
    private void forwardMessage(EMMessage message) {
        // Each media type's local file must be ready before forwarding. Type "2" is checked by
        // ImageMessageModel, "1" by FileMessageModel, "4" by VideoMessageHelper and "3" by
        // VoiceMessageHelper. A missing file shows a toast and stops.
        if (MessageTypeChecker.getInstance().matchesType(message, "2")) {
            if (!ImageMessageModel.getInstance().isLocalReady(message)) {
                ToastUtils.showShortToast(this, StringResources.get(R.string.tupianxiazaizhong_qingshaohoucao));
                return;
            }
        } else if (MessageTypeChecker.getInstance().matchesType(message, "1")) {
            if (!FileMessageModel.getInstance().isLocalReady(message)) {
                ToastUtils.showShortToast(this, "无法获取文件源，请点击下载或确认文件已存在");
                return;
            }
        } else if (MessageTypeChecker.getInstance().matchesType(message, "4")) {
            if (!VideoMessageHelper.getInstance().isLocalReady(message)) {
                ToastUtils.showShortToast(this, "无法获取文件源，请点击下载或确认文件已存在");
                return;
            }
        } else if (MessageTypeChecker.getInstance().matchesType(message, "3")) {
            if (!VoiceMessageHelper.getInstance().isLocalReady(message)) {
                ToastUtils.showShortToast(this, "无法获取文件源，请点击下载或确认文件已存在");
                return;
            }
        }

        // Type "2" opens the choice dialog, which can also edit the image first. Every other type
        // opens ShareActivity in forward mode at once.
        if (MessageTypeChecker.getInstance().matchesType(message, "2")) {
            showForwardDialog(message);
        } else {
            Intent intent = new Intent(this, ShareActivity.class);
            intent.putExtra("start_mode", "start_mode_forward");
            intent.putExtra("message_id", message.getMsgId());
            intent.putExtra("extra_key_large_image_mode", true);
            startActivity(intent);
        }

    }

    /**
     * A new dialog is built and stored on each call. Forward opens ShareActivity in forward mode.
     * Edit starts EditImageActivity with request 30, whose result onActivityResult shares.
     */
    private void showForwardDialog(final EMMessage message) {
        forwardDialog = new AnimatedBottomDialog(this, R.layout.dialog_forward_choose, true);
        forwardDialog.findContentViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                forwardDialog.dismissWithAnimation();
            }
        });
        forwardDialog.findContentViewById(R.id.forward).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                forwardDialog.dismissWithAnimation();
                Intent intent = new Intent(ChatActivity.this, ShareActivity.class);
                intent.putExtra("start_mode", "start_mode_forward");
                intent.putExtra("message_id", message.getMsgId());
                intent.putExtra("extra_key_large_image_mode", true);
                startActivity(intent);
            }
        });
        // The edited copy goes to a new path from newEditImagePath, and the source path is passed
        // as is.
        forwardDialog.findContentViewById(R.id.edit_image).setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                forwardDialog.dismissWithAnimation();
                String outPath = ImageMessageModel.getInstance().getLocalPath(message);
                String newPath = ImageMessageModel.getInstance().newEditImagePath();
                EditImageActivity.start(ChatActivity.this, outPath, newPath,
                        30);
            }
        });
        forwardDialog.showWithAnimation();
    }

    /**
     * Called from RevokeManager's success callback. It tells other screens through a MessageEvent
     * with action 1, removes the message locally, sends an extension text that a message was
     * recalled, and refreshes the list.
     */
    private void revokeMessage(EMMessage message) {
        Logger.info(TAG, "revoke message from http success -->>msgId:" + message.getMsgId());
        if (conversation != null && messageSender != null) {
            // The event is posted before removeMessage, while the message and its chat id are
            // still at hand.
            EventBus.getDefault().post(new MessageEvent().setAction(1)
                    .setMsgId(message.getMsgId())
                    .setConverstaionId(ChatMessageUtils.getChatId(message)));
            conversation.removeMessage(message.getMsgId());
            messageSender.sendExtMessage(getResources().getString(R.string.wochehuiyitiaoxiaoxi),
                    chatId, !isSingleChat());
            refreshMessages();
        }
    }

    /**
     * Saves whatever the input holds, even an empty string, which replaces any earlier draft, then
     * finishes.
     */
    private void saveDraftAndExit() {
        if (draftStore != null) {
            draftStore.saveDraft(inputEdit.getText().toString(), chatId);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        // Result code 7 from any child screen closes this chat with RESULT_OK after saving the
        // draft.
        if (resultCode == 7) {
            setResult(RESULT_OK);
            saveDraftAndExit();

        } else if (resultCode == RESULT_OK) {
            // Request 2 returning OK deletes the whole conversation, then refreshes the list at
            // once.
            if (requestCode == 2) {
                // 清空会话
                EMClient.getInstance().chatManager().deleteConversation(chatId, true);
                refreshMessagesNow();
            } else if (requestCode == 18) { // 发送照片
                // The panel toggle needs the photo file to exist, but the send runs whenever
                // cameraImageFile was set by openCamera.
                if (cameraImageFile != null && cameraImageFile.exists()) {
                    toggleMorePanel();
                }
                if (cameraImageFile != null) {
                    sendImageFile(cameraImageFile.getAbsolutePath());
                }
            } else if (requestCode == 23) { // 发送视频
                if (data != null) {
                    // "dur" is divided by 1000 with integer division before sending. Example:
                    // 15500 becomes 15. A missing "dur" gives 0.
                    int duration = data.getIntExtra("dur", 0);
                    String videoPath = data.getStringExtra("path");
                    toggleMorePanel();
                    sendVideoFile(videoPath, duration / 1000);
                }

            } else if (requestCode == 19) { // 发送本地图片
                if (data != null) {
                    toggleMorePanel();
                    // All picked paths go to sendImages, which staggers the sends.
                    String[] selectedImagePathFullArray = data.getStringArrayExtra("all_path");
                    sendImages(selectedImagePathFullArray);
                }
            } else if (requestCode == 24) // 发送选中的文件
            {
                if (data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        toggleMorePanel();
                        sendFileUri(uri);
                    }
                }
            } else if (requestCode == 102) {
                if (data != null) {
                    // An empty or null address shows a toast and sends nothing. The coordinates
                    // are read before that check.
                    PointInfo pointInfo = (PointInfo) data.getParcelableExtra("pointInfo");
                    double latitude = pointInfo.getLatitude();
                    double longitude = pointInfo.getLongitude();
                    String locationAddress = pointInfo.getAddress();
                    if (locationAddress != null && !locationAddress.equals("")) {
                        toggleMorePanel();
                        sendLocation(latitude, longitude, locationAddress);
                    } else {
                        Toast toast = Toast.makeText(this,
                                StringResources.get(R.string.wufahuoqudaonindeweizhixin), Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                    }
                }
            } else if (requestCode == 26) {
                insertMentions(data, inputEdit);
            } else if (requestCode == 28) {
                if (data != null) {
                    clearSelectedMessage();
                }
            } else if (requestCode == 29) {
                if (data != null) {
                    // The long-text screen can set the button state through "intent_key_response",
                    // with 3 as the default, and can ask to clear the input.
                    if (data.hasExtra("intent_key_response")) {
                        int responseType = data.getIntExtra("intent_key_response", 3);
                        handleResponseType(responseType);
                    }
                    if (data.hasExtra("intent_key_response_clear_content")) {
                        boolean shouldClear = data.getBooleanExtra("intent_key_response_clear_content",
                                false);
                        if (shouldClear) {
                            resetInput();
                        }
                    }
                }
            } else if (requestCode == 30) {
                // Shares the edited file when "image_is_edit" is true, otherwise the "file_path"
                // extra, through ShareActivity in share mode.
                String outPath = data.getStringExtra("extra_output");
                boolean isEdit = data.getBooleanExtra("image_is_edit", false);
                String path = isEdit ? outPath : data.getStringExtra("file_path");
                Intent intent = new Intent(this, ShareActivity.class);
                intent.putExtra("start_mode", "start_mode_share");
                intent.putExtra("file_path", path);
                startActivity(intent);
            } else if (conversation.getAllMessages() != null && conversation.getAllMessages().size() > 0) {
                refreshMessagesNow();
                setResult(RESULT_OK);
            } else if (requestCode == 21) {
                refreshMessagesNow();
            }
        } else if (requestCode == 27) {
            if (resultCode == 1005) {
                if (data != null) {
                    sendScheduleEntities(data, resultCode);
                }
            }
        }


    }

    /**
     * Hands the picked ids and names to AtTextInserter unchanged. No data means nothing is
     * inserted.
     */
    private void insertMentions(Intent data, EditText targetEditText) {
        if (data != null && targetEditText != null) {
            AtTextInserter.insertAtMentions(targetEditText,
                    data.getStringArrayListExtra("idList"),
                    data.getStringArrayListExtra("nameList"));
        }
    }

    /**
     * Clearing the text goes through inputWatcher, which shows the more button again.
     */
    private void resetInput() {
        if (inputEdit != null) {
            inputEdit.setText("");
            focusEditText(inputEdit);
        }
    }

    private void focusEditText(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
    }

    private void clearSelectedMessage() {
        // The pending record is removed and the adapter refreshed only if a message was selected.
        // The id is reset either way.
        if (!TextUtils.isEmpty(selectedMessageId)) {
            new PendingMessageTracker().removePending(selectedMessageId, chatId);
            if (null != chatAdapter) {
                chatAdapter.refresh();
            }
        }
        selectedMessageId = "";
    }

    /**
     * Routes clicks for the send, emoji, long-text, settings, notice, more, voice and keyboard
     * buttons, and for the input itself.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        getResources().getString(R.string.not_connect_to_server);
        switch (view.getId()) {
            case R.id.btn_send:
                sendText(inputEdit.getText());
                break;
            case R.id.emoji_input:
                // Opening emoji: the moreMenu host shows with the emoji keyboard instead of the
                // grid, the keyboard-input row is restored, and the first visible row is
                // re-applied 100 ms later.
                if (!emojiPanelShown) {
                    moreMenu.setVisibility(View.VISIBLE);
                    moreContainer.setVisibility(View.GONE);
                    voiceModeButton.setVisibility(View.VISIBLE);
                    keyboardModeButton.setVisibility(View.GONE);
                    pressToSpeakButton.setVisibility(View.GONE);
                    inputEditContainer.setVisibility(View.VISIBLE);
                    emojiKeyboard.setVisibility(View.VISIBLE);
                    hideKeyboard();
                    focusEditText(inputEdit);
                    scheduleScrollPosition();
                } else {
                    // Closing emoji: moreMenu is hidden with the grid container marked visible,
                    // and the soft keyboard is toggled.
                    moreContainer.setVisibility(View.VISIBLE);
                    emojiKeyboard.setVisibility(View.GONE);
                    moreMenu.setVisibility(View.GONE);
                    KeyboardUtils.toggleSoftInput(getApplicationContext(), inputEdit);
                }
                // Flipped after either branch. showVoiceMode, showKeyboardMode, hidePanels, the
                // list touch and back press set it to false.
                emojiPanelShown = !emojiPanelShown;
                break;
            case R.id.long_text_container:
            case R.id.back_long_text_container:
                openLongTextEditor();
                break;
            case R.id.container_to_group:// 跳转到聊天设置页
                if (!isSingleChat()) {
                    Intent intent = new Intent(this, ChatGroupSettingActivity.class);
                    intent.putExtra("intent_group_id", chatId);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(this, IMUserSettingActivity.class);
                    intent.putExtra("userId", chatId);
                    startActivity(intent);
                }
                break;
            case R.id.ll_group_notice:
                openGroupNotice();
                break;
            case R.id.more_input:
                toggleMorePanel();
                break;
            case R.id.btn_set_mode_voice:
                showVoiceMode();
                break;
            case R.id.btn_set_mode_keyboard:
                showKeyboardMode();
                break;
            // Tapping the input hides the emoji and more panels so only the keyboard shows.
            case R.id.input_edit:
                hidePanels();
                break;
            default:
                break;
        }
    }

    private void openLongTextEditor() {
        boolean hasLongText = false;
        if (draftStore != null) {
            // The current input is saved as the draft first, so hasForwardTargets and the long-text
            // screen see it. The result returns as request 29.
            draftStore.saveDraft(inputEdit.getText().toString(), chatId);
            hasLongText = draftStore.hasForwardTargets(chatId);
        }
        Intent intent = new Intent();
        intent.setClass(this, LongTextMessageActivity.class);
        intent.putExtra("intent_key_userid", chatId);
        intent.putExtra("intent_key_has_long_text", hasLongText);
        // Carries the group flag as a boolean, not the int chatType.
        intent.putExtra("intent_key_chat_type", !isSingleChat());
        startActivityForResult(
                intent,
                29
        );
    }

    private void handleResponseType(int responseType) {
        // The long-text entry is hidden for every response. 1 refreshes the list and hides the
        // back entry, 2 hides it, 3 shows it, and other values leave it as it is.
        if (longTextContainer != null) {
            longTextContainer.setVisibility(View.GONE);
        }
        if (backLongTextContainer != null) {
            switch (responseType) {
                case 1:
                    refreshMessages();
                    backLongTextContainer.setVisibility(View.GONE);
                    break;
                case 2:
                    backLongTextContainer.setVisibility(View.GONE);
                    break;
                case 3:
                    backLongTextContainer.setVisibility(View.VISIBLE);
                    break;
                default:
                    break;
            }
        }
    }

    private void updateInputButtons() {
        // Checked in order: voice mode hides the long-text entry, a visible back entry hides it
        // too, forward targets in draftStore show the back entry, and otherwise the input's line
        // count decides.
        if (pressToSpeakButton != null && pressToSpeakButton.getVisibility() == View.VISIBLE) {
            longTextContainer.setVisibility(View.GONE);
        } else {
            if (backLongTextContainer != null
                    && backLongTextContainer.getVisibility() == View.VISIBLE) {
                if (longTextContainer != null && longTextContainer.getVisibility() != View.GONE) {
                    longTextContainer.setVisibility(View.GONE);
                }
            } else {

                if (draftStore.hasForwardTargets(chatId)) {
                    if (backLongTextContainer != null && backLongTextContainer.getVisibility() != View.VISIBLE) {
                        backLongTextContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    // More than 6 lines shows the long-text entry. Example: 7 lines show it, 6
                    // hide it.
                    if (inputEdit.getLineCount() > 6) {
                        longTextContainer.setVisibility(View.VISIBLE);
                    } else {
                        longTextContainer.setVisibility(View.GONE);
                    }
                }
            }
        }

    }

    /**
     * refreshMessages posts 1005, which follows the end only if the list is at the bottom.
     * refreshMessagesNow posts 1002, a plain refresh. scrollToBottom posts 1003. scheduleRefresh
     * posts 1002 after 200 ms.
     */
    private void refreshMessages() {
        uiHandler.obtainMessage(1005).sendToTarget();
    }

    /**
     * 列表是否已经滚动到底部
     */
    public boolean isListAtBottom(ListView listView) {
        // At bottom means the last row is visible and its bottom fits in the list's height. An
        // empty list has last position -1, equal to count - 1, but getChildAt(-1) is null, so it
        // returns false.
        if (null != listView && listView.getLastVisiblePosition() == (listView.getCount() - 1)) {
            View lastChildView = listView.getChildAt(listView.getChildCount() - 1);
            return lastChildView != null && listView.getHeight() >= lastChildView.getBottom();
        }
        return false;
    }

    /**
     * 照相获取图片
     */
    public void openCamera() {
        // Without mounted external storage a toast shows and the camera does not start. The photo
        // path is kept in cameraImageFile for request 18.
        String st = "";
        boolean result = StorageUtils.isExternalStorageMounted();
        if (!result) {
            st = getResources().getString(
                    R.string.sd_card_does_not_exist);
            Toast toast = Toast.makeText(getApplicationContext(), st,
                    Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }
        // Named from the current time in the library's image directory. Parent folders are created
        // before the camera writes to the file Uri.
        cameraImageFile = new File(PathUtil.getInstance().getImagePath(), "acme_"
                + System.currentTimeMillis() + ".jpg");
        cameraImageFile.getParentFile().mkdirs();
        startActivityForResult(
                new Intent(MediaStore.ACTION_IMAGE_CAPTURE).putExtra(
                        MediaStore.EXTRA_OUTPUT,
                        Uri.fromFile(cameraImageFile)),
                18);
    }

    /**
     * 打开地图选择位置
     */
    public void openMap() {
        MapActivity.start(ChatActivity.this, 102);
    }

    /**
     * 打开文件选择界面
     */
    private void openFilePicker() {
        // Any MIME type, limited to openable content. The result returns as request 24.
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(
                intent, 24);
    }

    /**
     * 从图库获取图片
     */
    public void pickImage() {
        ImageSelectorActivity.startPicker(this, 19);
    }

    /**
     * 选择视频
     */
    public void openImageGrid() {
        Intent intent = new Intent(this, ImageGridActivity.class);
        startActivityForResult(intent, 23);
    }

    /**
     * 发送文本消息
     */
    private void sendText(CharSequence content) {
        // Whitespace-only input is refused. The CharSequence is sent as is, spans included. The
        // "sent" toast checks the position before the posted refresh runs, so it shows when the
        // new message lands out of view.
        if (validateText(content)) {
            messageSender.sendTextMessage(content, chatId, !isSingleChat());
            refreshMessages();
            inputEdit.setText("");
            if (!isListAtBottom(messageList)) {
                ToastUtils.showToast(this, StringResources.get(R.string.yifasong));
            }
        }
    }

    private boolean validateText(CharSequence content) {
        // Trimmed empty text counts as empty. The dialog shows only when canShowDialog allows, and
        // false is returned either way.
        if (null == content || TextUtils.isEmpty(content.toString().trim())) {
            if (canShowDialog()) {
                SingleButtonDialog dialog = new SingleButtonDialog(this);
                dialog.setContentText(R.string.toast_input_empty_text)
                        .setConfirmButtonText(R.string.common_confirm).show();
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * 发送解析后的链接内容
     */
    private void sendLink(String content) {
        // content is the JSON string LinkFetch returned, checked by onConfirm first.
        messageSender.sendLinkMessage(content, chatId, !isSingleChat());
        refreshMessages();
        inputEdit.setText("");
        if (!isListAtBottom(messageList)) {
            ToastUtils.showToast(this, StringResources.get(R.string.yifasong));
        }
    }

    /**
     * 发送语音
     */
    private void sendVoiceFile(String filePath, int length) {
        // A missing voice file is skipped without a message.
        if (new File(filePath).exists()) {
            messageSender.sendVoiceMessage(filePath, length, chatId,
                    !isSingleChat());
            refreshMessages();
            if (!isListAtBottom(messageList)) {
                ToastUtils.showToast(this, StringResources.get(R.string.yifasong));
            }
        }
    }

    /**
     * 发送图片
     */
    private void sendImageFile(String filePath) {
        // Does not check the file. The more panel is hidden after sending.
        messageSender.sendImageMessage(filePath, chatId, !isSingleChat());
        refreshMessages();
        moreContainer.setVisibility(View.GONE);
        if (!isListAtBottom(messageList)) {
            ToastUtils.showToast(this, StringResources.get(R.string.yifasong));
        }

    }

    /**
     * 发送多张图片
     */
    private void sendImages(String[] filePathList) {
        // Each send is delayed by i × 80 ms so the images go out one at a time. Example: the third
        // image is sent at 160 ms. The panel and toast run at once.
        for (int i = 0; i < filePathList.length; i++) {
            final String s = filePathList[i];
            uiHandler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    messageSender.sendImageMessage(s, chatId, !isSingleChat());
                    refreshMessages();
                }
            }, i * 80);
        }
        moreContainer.setVisibility(View.GONE);
        if (!isListAtBottom(messageList)) {
            ToastUtils.showToast(this, StringResources.get(R.string.yifasong));
        }
    }

    /**
     * 发送视频
     */
    private void sendVideoFile(String filePath, int videoLength) {
        if (new File(filePath).exists()) {
            // A missing video file is skipped without a message. The length is in seconds, from
            // onActivityResult.
            messageSender.sendVideoMessage(getApplicationContext(), filePath, videoLength,
                    chatId, !isSingleChat());
            refreshMessages();
            moreContainer.setVisibility(View.GONE);
            if (!isListAtBottom(messageList)) {
                ToastUtils.showToast(this, StringResources.get(R.string.yifasong));
            }
        }
    }

    /**
     * 发送地理位置
     */
    private void sendLocation(double latitude, double longitude, String locationAddress) {
        messageSender.sendLocationMessage(latitude, longitude, locationAddress,
                chatId, !isSingleChat());
        refreshMessages();
        moreContainer.setVisibility(View.GONE);
        if (!isListAtBottom(messageList)) {
            ToastUtils.showToast(this, StringResources.get(R.string.yifasong));
        }
    }

    private void sendFileUri(Uri uri) {
        // The resolved path is used only to check existence and size, and the Uri itself is sent.
        // A null path ends the method without any message.
        String filePath = FileUriResolver.resolve(getApplicationContext(), uri);
        if (filePath != null) {
            File file = new File(filePath);
            if (!file.exists()) {
                String st7 = getResources().getString(R.string.File_does_not_exist);
                Toast toast = Toast.makeText(getApplicationContext(), st7, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                return;
            }
            if (file.length() == 0) {
                String st7 = getResources().getString(R.string.The_file_cannot_by_empty);
                Toast toast = Toast.makeText(getApplicationContext(), st7, Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                return;
            }
            messageSender.sendUriMessage(getApplicationContext(), uri, chatId, !isSingleChat());
            refreshMessages();
            moreContainer.setVisibility(View.GONE);
            if (!isListAtBottom(messageList)) {
                ToastUtils.showToast(this, StringResources.get(R.string.yifasong));
            }
        }
    }

    /**
     * 录音模式
     */
    public void showVoiceMode() {
        // Swaps the text row for press-to-speak, hides the emoji panel and moreMenu, and keeps the
        // more button in place of send.
        hideKeyboard();
        longTextContainer.setVisibility(View.GONE);
        inputEditContainer.setVisibility(View.GONE);
        moreMenu.setVisibility(View.GONE);
        emojiPanelShown = false;
        voiceModeButton.setVisibility(View.GONE);
        keyboardModeButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        moreInputButton.setVisibility(View.VISIBLE);
        pressToSpeakButton.setVisibility(View.VISIBLE);
        moreContainer.setVisibility(View.VISIBLE);
        emojiKeyboard.setVisibility(View.GONE);
    }

    /**
     * 输入框模式
     */
    public void showKeyboardMode() {
        // Restores the text row and picks send or more from whether the input is empty, then
        // updates the long-text buttons and toggles the soft keyboard.
        inputEditContainer.setVisibility(View.VISIBLE);
        moreMenu.setVisibility(View.GONE);
        emojiPanelShown = false;
        keyboardModeButton.setVisibility(View.GONE);
        voiceModeButton.setVisibility(View.VISIBLE);
        inputEdit.requestFocus();
        pressToSpeakButton.setVisibility(View.GONE);
        if (TextUtils.isEmpty(inputEdit.getText())) {
            moreInputButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            moreInputButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
        updateInputButtons();
        KeyboardUtils.toggleSoftInput(getApplicationContext(), inputEdit);
    }

    /**
     * 切换功能菜单界面
     */
    public void toggleMorePanel() {
        // moreMenu hosts both the emoji keyboard and the grid. Closed opens the grid. Open with
        // emoji showing switches to the grid and leaves emojiPanelShown as it was. Open with the
        // grid closes moreMenu.
        if (moreMenu.getVisibility() == View.GONE) {
            hideKeyboard();
            moreMenu.setVisibility(View.VISIBLE);
            moreContainer.setVisibility(View.VISIBLE);
            emojiKeyboard.setVisibility(View.GONE);
        } else {
            if (emojiKeyboard.getVisibility() == View.VISIBLE) {
                emojiKeyboard.setVisibility(View.GONE);
                moreContainer.setVisibility(View.VISIBLE);
            } else {
                moreMenu.setVisibility(View.GONE);
                emojiPanelShown = false;
            }

        }
    }

    /**
     * 隐藏表情、功能视图
     */
    public void hidePanels() {
        // Closes moreMenu and both of its panels without touching the soft keyboard.
        moreMenu.setVisibility(View.GONE);
        emojiPanelShown = false;
        emojiKeyboard.setVisibility(View.GONE);
        moreContainer.setVisibility(View.GONE);
    }

    private void updateGroupTitle() {
        // Nothing changes when the group is not in the group map. The title shows the name with
        // its member count. Types 1 and 2 get the business label, type 3 another icon, and other
        // types keep any existing icon.
        IMGroup group = SOSApplication.getInstance().getGroupMap().get(chatId);
        if (group == null) {
            return;
        }
        String name = group.getNameWithMemberCount();
        updateTitle(name);
        if (group.getType() == 1 || group.getType() == 2) {
            Drawable nav_up = getResources().getDrawable(R.drawable.im_label_business);
            if (nav_up != null) {
                // setCompoundDrawables draws nothing without bounds, so they are set to the
                // drawable's minimum size.
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                        nav_up.getMinimumHeight());
                titleText.setCompoundDrawables(null, null, nav_up, null);
            }
        } else if (group.getType() == 3) {
            Drawable nav_up = getResources().getDrawable(R.drawable.default_vip);
            if (nav_up != null) {
                nav_up.setBounds(0, 0, nav_up.getMinimumWidth(),
                        nav_up.getMinimumHeight());
                titleText.setCompoundDrawables(null, null, nav_up, null);
            }
        }
    }

    private void updateTitle(String title) {
        if (titleText != null) {
            if (TextUtils.isEmpty(title)) {
                titleText.setText("");
            } else {
                titleText.setText(title);
            }
        }
    }

    /**
     * Presenter callback: scrolls to the end and allows the next pull-to-refresh.
     */
    @Override
    public void onRefreshFinished() {
        scrollToBottom();
        isLoading = false;
    }

    /**
     * Runs on the UI thread. At the top of the list it seeks to the last of the older messages
     * just loaded. Otherwise it refreshes in place. Either way the refresh ends and isLoading is
     * cleared.
     */
    @Override
    public void onMessagesLoaded(int count) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (messageList != null) {
                    boolean atTop = messageList.getFirstVisiblePosition() == 0;
                    if (chatAdapter != null) {
                        if (atTop) {
                            if (conversation != null) {
                                int totalMessages = conversation.getAllMessages() == null ? 0
                                        : conversation.getAllMessages().size();
                                // Example: 20 messages before and 40 after gives 19, the row just
                                // above the old first message. No new messages gives -1, which
                                // Math.max turns into 0.
                                int newIdx = totalMessages - lastMessageCount - 1;
                                chatAdapter.refreshAndSeekTo(Math.max(newIdx, 0));
                            }
                        } else {
                            refreshMessagesNow();
                        }
                    }
                    finishRefresh();
                    isLoading = false;
                }
            }
        });

    }

    /**
     * Posted to uiHandler before touching views. A null or deleted notice hides the bar. Otherwise
     * the text gets the sender prefix and the bar height is adjusted.
     */
    @Override
    public void showGroupNotice(final GroupNotice groupNotice) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                if (groupNotice != null && !groupNotice.isDeleted()) {
                    ChatActivity.this.groupNotice = groupNotice;
                    groupNoticeLayout.setVisibility(View.VISIBLE);
                    noticeText.setText(getSenderPrefix(groupNotice.uid) + groupNotice.content);
                    adjustNoticeHeight();
                } else {
                    groupNoticeLayout.setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Resets the "one_key_to_top" attribute that updateUnreadBar set.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        instance = null;
        EventBus.getDefault().unregister(this);
        if (unreadMarkerMessage != null) {
            unreadMarkerMessage.setAttribute("one_key_to_top", false);
        }
    }

    /**
     * Records chatId with CurrentUserManager until onPause clears it, and watches screenshots
     * while visible. The group title is rebuilt and the list refreshed on each return.
     */
    @Override
    protected void onResume() {
        super.onResume();
        CurrentUserManager.getInstance().setUserId(chatId);
        ScreenshotObserver.getInstance(getApplicationContext()).register(screenshotListener);
        if (!isSingleChat()) {
            updateGroupTitle();
        }
        refreshMessagesNow();
    }

    /**
     * Releases the wake lock, stops playback, discards any recording, marks everything read, drops
     * the group's @ target and concern entry, and saves the conversation.
     */
    @Override
    protected void onPause() {
        super.onPause();
        CurrentUserManager.getInstance().clearUserId();
        ScreenshotObserver.getInstance(getApplicationContext()).unregister(screenshotListener);
        if (wakeLock.isHeld()) {
            wakeLock.release();
        }
        if (ChatAudioPlayer.isPlaying && ChatAudioPlayer.player != null) {
            ChatAudioPlayer.player.stop();
        }

        // Failures while discarding the recording are swallowed so the rest of onPause still runs.
        try {
            // 停止录音
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
        } catch (Exception e) {
        }
        markAllRead();
        if (chatType == CHAT_TYPE_GROUP) {
            AtChatManager.checkUserChanged().removeTarget(chatId);
            SOSApplication.getInstance().getConcernSetReal().remove(chatId);
        }
        saveConversation();

    }

    private void markAllRead() {
        // Marks every message read, resets the "con" + conversation id preference to 0, and posts
        // state 5.
        if (ensureConversation() != null) {
            ensureConversation().markAllMessagesAsRead();
            PreferenceUtil.putInt("con" + ensureConversation().conversationId(), 0);
            Logger.info(TAG, "conversationId:" + chatId + " after markAllMessagesAsRead unread message count:"
                    + conversation.getUnreadMsgCount());

            // This activity is still registered, so it gets this event too. handleRefreshEvent
            // then refreshes the list unless the event reports smooth-bottom.
            EventBus.getDefault().post(new ImRefreshEvent().setState(5));
        }
    }

    private EMConversation ensureConversation() {
        // Fetches the conversation the same way initData does, only if it is still null.
        if (conversation == null) {
            EMConversation.EMConversationType type = isSingleChat() ? EMConversation.EMConversationType.Chat
                    : EMConversation.EMConversationType.GroupChat;
            conversation = EMClient.getInstance().chatManager()
                    .getConversation(chatId, type, true);
        }
        return conversation;
    }

    private void saveConversation() {
        // Adds the conversation only when it has a last message.
        if (hasMessages() && conversationSaver != null) {
            conversationSaver.addConversation(chatId, !isSingleChat());
        }
    }

    private boolean hasMessages() {
        return conversation != null && conversation.getLastMessage() != null;
    }

    private boolean isSingleChat() {
        return chatType == CHAT_TYPE_SINGLE;
    }

    private void hideKeyboard() {
        // softInputMode also holds the adjust bits, so the whole field is compared. After
        // initChatState sets ALWAYS_HIDDEN it does not equal STATE_HIDDEN, and the keyboard is
        // hidden through the focused view when there is one.
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null) {
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus()
                        .getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            }

        }
    }

    @Override
    public void back(View view) {
        saveDraftAndExit();
    }

    /**
     * With moreMenu open the back key gets default handling, which reaches onBackPressed and
     * closes the panel. Otherwise it saves the draft and finishes, returning false.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (moreMenu.getVisibility() == View.VISIBLE) {
                return super.onKeyDown(keyCode, event);
            }
            saveDraftAndExit();
        }
        return false;
    }

    /**
     * With moreMenu open, back closes it and shows the emoji button instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        if (moreMenu.getVisibility() == View.VISIBLE) {
            moreMenu.setVisibility(View.GONE);
            emojiPanelShown = false;
            emojiInputButton.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        // The "userId" extra is compared with chatId. A different chat closes this screen and
        // starts a new one with the new intent.
        VdsAgent.onNewIntent(this, intent);
        // 保证只有一个聊天页面
        String username = intent.getStringExtra("userId");
        if (chatId.equals(username)) {
            super.onNewIntent(intent);
        } else {
            finish();
            startActivity(intent);
        }
    }

    private void handleRefreshEvent(Object data) {
        // State 1 carries a typing message and matters only for a single chat with the same peer.
        // A smooth-bottom event for this chat scrolls to the end. Every other event refreshes at
        // once.
        if (data instanceof ImRefreshEvent) {
            ImRefreshEvent event = ((ImRefreshEvent) data);
            if (event.getState() == 1) {
                if (isSingleChat()) {
                    String chatId = ChatMessageUtils.getChatId(event.getMessage());
                    if (this.chatId != null && this.chatId.equals(chatId)) {
                        showPeerTyping();
                    }
                }
            } else if (event.isSmoothBottom() && TextUtils.equals(event.getChatId(), this.chatId)) {
                scrollToBottom();
            } else {
                refreshMessagesNow();
            }
        }
    }

    private void showPeerTyping() {
        // The title shows the typing text, and code 1004 restores the real title 1000 ms later.
        updateTitle(getResources().getString(R.string.duifangzhengzaishuru));
        final int what = 1004;
        final Message message = uiHandler.obtainMessage();
        message.what = what;
        // Pending 1004 messages are removed first, so each typing event restarts the timer.
        // Example: events at 0 and 600 ms restore the title at 1600 ms.
        uiHandler.removeMessages(what);
        uiHandler.sendMessageDelayed(message, reminderDelayMs);
    }

    /**
     * 延时定位到当前第一个可见位置
     */
    private void scheduleScrollPosition() {
        // Saves the first visible row and re-applies it through 1006 after 100 ms, once the emoji
        // panel has opened.
        int first = messageList.getFirstVisiblePosition();

        Message message = uiHandler.obtainMessage();
        message.what = 1006;
        message.obj = first;
        uiHandler.sendMessageDelayed(message, 100L);
    }


    /**
     * 滚动到最后一条消息
     */
    private void scrollToBottom() {
        uiHandler.obtainMessage(1003).sendToTarget();
    }

    /**
     * 立即刷新消息列表
     */
    private void refreshMessagesNow() {
        uiHandler.obtainMessage(1002).sendToTarget();
    }

    /**
     * 消息刷新（延时）
     */
    private void scheduleRefresh() {
        Message message = uiHandler.obtainMessage();
        message.what = 1002;
        uiHandler.sendMessageDelayed(message, 200L);
    }

    private void scrollToUnread() {
        // The bar hides first. The list jumps only when firstUnreadIndex is still below the row
        // count.
        if (quickSkipContainer != null) {
            quickSkipContainer.setVisibility(View.GONE);
        }

        if (messageList != null) {
            messageList.clearFocus();
            int count = messageList.getCount();
            if (firstUnreadIndex < count) {
                messageList.setSelection(firstUnreadIndex);
            }
        }
    }

    @Override
    public void onSpanAdded(Spannable text, Object what, int start, int end) {
        // NO-OP
    }

    @Override
    public void onSpanRemoved(Spannable text, Object what, int start, int end) {
        // NO-OP
    }

    /**
     * A move that keeps the span's length keeps the span. Example: typing two characters before a
     * 3-to-8 mention moves it to 5-to-10 and keeps it. Typing inside changes it to 3-to-9 and
     * removes it.
     */
    @Override
    public void onSpanChanged(Spannable text, Object what, int ostart, int oend, int nstart, int nend) {
        if (what instanceof MentionSpan && (oend - ostart != nend - nstart)) {
            // 提及文本长度被改变时移除该span
            text.removeSpan(what);
        }
    }

    /**
     * Ignored once the activity is finishing. 1001 ends the refresh state, 1002 refreshes, 1003
     * refreshes and scrolls to the end, 1004 restores the title, 1005 refreshes depending on
     * position, and 1006 seeks to a saved row.
     */
    @Override
    public void handleUiMessage(Message message) {
        if (!isFinishing()) {
            switch (message.what) {
                case 1001:
                    finishRefresh();
                    isLoading = false;
                    break;
                case 1002:
                    chatAdapter.refresh();
                    break;
                case 1003:
                    chatAdapter.refreshAndScrollToEnd();
                    break;
                case 1004:
                    if (isSingleChat()) {
                        updateTitle(getSingleChatTitle());
                        break;
                    }
                    updateGroupTitle();
                    break;
                case 1005:
                    // Follows the end only if the list was already at the bottom, so someone
                    // reading older messages is not moved.
                    if (isListAtBottom(messageList)) {
                        chatAdapter.refreshAndScrollToEnd();
                        break;
                    }
                    chatAdapter.refresh();
                    break;
                case 1006: {
                    // obj holds the Integer row saved by scheduleScrollPosition.
                    int position = (Integer) message.obj;
                    if (chatAdapter != null) {
                        chatAdapter.refreshAndSeekTo(position);
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    private class ScrollListener implements AbsListView.OnScrollListener {

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem,
                             int visibleItemCount, int totalItemCount) {
            if (quickSkipContainer.getVisibility() == View.VISIBLE) {
                // Hides the jump bar once firstVisibleItem is at or above firstUnreadIndex.
                // Example: with firstUnreadIndex 45, the bar hides when the first visible row is
                // 45 or less.
                if (firstUnreadIndex >= firstVisibleItem) {
                    quickSkipContainer.setVisibility(View.GONE);
                }
            }
            // 滑动到最底部时关闭新消息提示条
            if (messageList != null && messageList.getLastVisiblePosition() == messageList.getCount() - 1) {
                // Reaching the last row hides the new-message bar that
                // onEventMainThread(EMMessage) showed.
                if (messageComingContainerView != null) {
                    messageComingContainerView.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Press to record: down starts recording, moving the finger above the button (y below 0)
     * switches the hint to cancel, and up sends or discards. Any other action, cancel included,
     * discards.
     */
    class VoiceTouchListener implements View.OnTouchListener {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // No external storage means a toast and no recording. Returning false leaves
                    // the rest of the gesture unhandled.
                    if (!StorageUtils.isExternalStorageMounted()) {
                        String st = getResources().getString(R.string.Send_voice_need_sdcard_support);
                        Toast toast = Toast.makeText(ChatActivity.this, st, Toast.LENGTH_SHORT);
                        if (!(toast instanceof Toast)) {
                            toast.show();
                        } else {
                            VdsAgent.showToast(toast);
                        }
                        return false;
                    }
                    try {
                        v.setPressed(true);
                        String text = getResources().getString(R.string.button_unpress_to_send);
                        voiceSendHint.setText(text);
                        // The wake lock keeps the screen on during recording, and any playing
                        // audio is stopped before recording starts.
                        wakeLock.acquire();
                        if (ChatAudioPlayer.isPlaying) {
                            ChatAudioPlayer.player.stop();
                        }
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        // A failure from here back to v.setPressed releases the wake lock,
                        // discards the recording, hides the overlay and shows a toast.
                        voiceRecorder.startRecording(null, chatId, getApplicationContext());
                    } catch (Exception e) {
                        Logger.error("IM", Log.getStackTraceString(e));
                        v.setPressed(false);
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast tos = Toast.makeText(ChatActivity.this,
                                R.string.recoding_fail, Toast.LENGTH_SHORT);
                        if (!(tos instanceof Toast)) {
                            tos.show();
                        } else {
                            VdsAgent.showToast(tos);
                        }
                        return false;
                    }
                    // Returning true claims the gesture so the move and up events arrive here.
                    return true;
                case MotionEvent.ACTION_MOVE:
                    // y is relative to the button, so a negative value means the finger is above
                    // it.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // The button, hint, overlay and wake lock are reset before deciding to send or
                    // discard.
                    v.setPressed(false);
                    String text = ChatActivity.this.getResources().getString(R.string.button_pushtotalk);
                    voiceSendHint.setText(text);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (event.getY() < 0) {
                        // discard the recorded audio.
                        voiceRecorder.discardRecording();
                    } else {
                        // stop recording and send voice file
                        String st1 = ChatActivity.this.getResources().getString(R.string.Recording_without_permission);
                        String st2 = ChatActivity.this.getResources().getString(R.string.The_recording_time_is_too_short);
                        String st3 = ChatActivity.this.getResources().getString(R.string.send_failure_please);
                        try {
                            // stopRecoding returns the recorded length, and only a positive value
                            // other than 401 sends the file. 401 shows the no-permission message;
                            // zero or less shows the too-short message.
                            int length = voiceRecorder.stopRecoding();
                            if (length > 0 && length != 401) {
                                String f_path = voiceRecorder.getVoiceFilePath();
                                sendVoiceFile(f_path, length);
                            } else if (length == 401) {
                                Toast toast = Toast.makeText(getApplicationContext(), st1, Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast(toast);
                                }

                            } else {
                                Toast toast = Toast.makeText(getApplicationContext(), st2, Toast.LENGTH_SHORT);
                                if (!(toast instanceof Toast)) {
                                    toast.show();
                                } else {
                                    VdsAgent.showToast(toast);
                                }
                            }
                        } catch (Exception e) {
                            Logger.error("IM", Log.getStackTraceString(e));
                            Toast toast = Toast.makeText(ChatActivity.this, st3, Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast(toast);
                            }
                        }
                    }
                    return true;
                default:
                    // Any other action, such as cancel, resets the button and throws the recording
                    // away.
                    v.setPressed(false);
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                    if (voiceRecorder != null) {
                        voiceRecorder.discardRecording();
                    }
                    return false;
            }
        }
    }

    /**
     * Presenter callback that puts a draft in the input with the cursor at its end, then switches
     * to keyboard mode.
     */
    @Override
    public void setDraftText(SpannableStringBuilder content) {
        inputEdit.setText(content);
        inputEdit.setSelection(content.length());
        focusEditText(inputEdit);
        showKeyboardMode();
    }

    public void openApproveAction() {
        // Both approval dialogs are created on first use and reused afterwards.
        if (approveHelper == null) {
            approveHelper = new DailyTemplateDialog(this);
        }
        approveHelper.show();
    }

    public void openLeaveApprove() {
        if (leaveApproveHelper == null) {
            leaveApproveHelper = new CreateApproveDialog(this);
        }
        leaveApproveHelper.show();
    }


    private void openGroupNotice() {
        // Passes the last stored notice, which is null if none was loaded.
        Intent intent = new Intent(ChatActivity.this, IMGroupNoticeDetailActivity.class);

        intent.putExtra("groupCode", chatId);
        intent.putExtra("notice", groupNotice);
        startActivity(intent);
    }

    private void openAddActivity(int type) {
        // Codes 0 to 3 become "type" values 1 to 4 with matching titles, and also set typeLabel
        // and visitType. Any other code sends none of them.
        Intent intent = new Intent();
        intent.setClass(this, AddVisitActivity.class);
        switch (type) {
            case 0:
                intent.putExtra("type", 1);
                intent.putExtra("titleName", StringResources.get(R.string.xinzengbaifang));
                intent.putExtra("projectEmployeeList", chatId);
                intent.putExtra("group_id", chatId);
                typeLabel = StringResources.get(R.string.xinzengbaifang);
                visitType = 1;
                break;
            case 1:
                intent.putExtra("titleName", StringResources.get(R.string.xinzengrenwu));
                intent.putExtra("type", 2);
                intent.putExtra("group_id", chatId);
                typeLabel = StringResources.get(R.string.xinzengrenwu);
                visitType = 2;
                break;
            case 2:
                intent.putExtra("titleName", StringResources.get(R.string.xinzenghuiyi));
                intent.putExtra("type", 3);
                intent.putExtra("group_id", chatId);
                typeLabel = StringResources.get(R.string.xinzenghuiyi);
                visitType = 3;
                break;
            case 3:
                intent.putExtra("titleName", StringResources.get(R.string.xinzengpeixun));
                intent.putExtra("type", 4);
                intent.putExtra("group_id", chatId);
                typeLabel = StringResources.get(R.string.xinzengpeixun);
                visitType = 4;
                break;
            default:
                break;
        }

        // Project groups with a non-empty code also pass it as "proCode".
        if (!isSingleChat()) {
            IMGroup group = SOSApplication.getInstance().getGroupMap().get(chatId);
            if (group != null && group.isProjectGroup() && !TextUtils.isEmpty(group.getCode())) {
                intent.putExtra("proCode", group.getCode());
            }
        }
        // Non-empty member codes replace the "projectEmployeeList" that code 0 set to chatId.
        String codes = getMemberCodes();
        if (!TextUtils.isEmpty(codes)) {
            intent.putExtra("projectEmployeeList", codes);
        }

        intent.putExtra("external_title", getResources().getString(R.string.qunchengyuan));
        // Request 27. Created items come back with result code 1005 and go to
        // sendScheduleEntities.
        startActivityForResult(intent, 27);
    }

    public void sendScheduleEntities(Intent data, int resultCode) {
        // Needs result code 1005, a conversation and a non-empty "entity" list. Each entity
        // becomes one card labelled with typeLabel, and errors are logged.
        try {
            if (resultCode == 1005 && conversation != null) {
                List<ScheduleEntity> list = (ArrayList<ScheduleEntity>) data.getSerializableExtra("entity");
                if (list != null && list.size() != 0) {
                    for (ScheduleEntity tempEntity : list) {
                        String cardContent = ScheduleCardHelper.buildCardContentWithDetail(tempEntity);
                        messageSender.sendScheduleCardMessage(cardContent, tempEntity.getDescribe(),
                                typeLabel, chatId, !isSingleChat());
                    }
                    refreshMessages();
                    inputEdit.setText("");
                    setResult(RESULT_OK);

                    if (!isListAtBottom(messageList)) {
                        ToastUtils.showToast(this, StringResources.get(R.string.yifasong));
                    }
                }
            }
        } catch (Exception e) {
            Logger.error("chat", "exception:" + Log.getStackTraceString(e));
        }
    }

    public void showUrlDialog() {
        // Created once with this activity as its listener, then shown again under the tag "url" on
        // later calls.
        if (this.urlDialog == null) {
            urlDialog = InputDialog2Buttons.newInstance(getResources().getString(R.string.urllianjie));
            urlDialog.setListener(this);
        }
        if (!(urlDialog instanceof DialogFragment)) {
            urlDialog.show(getSupportFragmentManager(), "url");
        } else {
            VdsAgent.showDialogFragment((DialogFragment) urlDialog, getSupportFragmentManager(), "url");
        }
    }

    @Override
    public void onConfirm(String value) {
        // Shows progress while LinkFetch resolves the entered URL. The result is handled on the UI
        // thread, which also dismisses the progress.
        urlDialog.dismiss();
        showProgressDialog();
        if (null == linkFetcher) {
            linkFetcher = new LinkFetch();
        }
        linkFetcher.get(value, new ResultCallback() {
            @Override
            public void onResult(final Object result) {
                ChatActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissProgressDialog();
                        // Null or "{}" counts as failure and shows a retry toast. Any other result
                        // is sent as a link message.
                        if (result != null && (!result.equals("{}"))) {
                            sendLink((String) result);
                        } else {
                            ToastUtils.showShortToast(ChatActivity.this,
                                    StringResources.get(R.string.jiexishibai_qingshaohouzaishi));
                        }
                    }
                });
            }
        });
    }

    /**
     * 根据group notice的高度调整跳转栏的位置
     */
    private void adjustQuickSkipMargin() {
        // Runs only while the quick-skip bar is visible. Top margin is 10 dp plus the notice
        // height. Example: at density 2 with an 80 px notice the margin is 20 + 80 = 100 px.
        if (quickSkipContainer != null && quickSkipContainer.getVisibility() == View.VISIBLE) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    int noticeHeight = groupNoticeLayout.getHeight();
                    int margin = ViewUtils.dip2px(SOSApplication.getAppContext(), 10.0F) + noticeHeight;
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) quickSkipContainer.getLayoutParams();
                    params.setMargins(0, margin, 0, 0);
                    quickSkipContainer.setLayoutParams(params);
                }
            });
        }
    }

    /**
     * 动态适应group notice高度
     */
    private void adjustNoticeHeight() {
        // Posted so it reads the line count after the new text. One line gives 40 dp, anything
        // else 52 dp, including a count of 0 when not yet laid out. It then moves the quick-skip
        // bar below the notice.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    int count = noticeText.getLineCount();
                    RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) groupNoticeLayout.getLayoutParams();
                    if (count == 1) {
                        params.height = ViewUtils.dip2px(SOSApplication.getAppContext(), 40.0F);
                    } else {
                        params.height = ViewUtils.dip2px(SOSApplication.getAppContext(), 52.0F);
                    }
                    groupNoticeLayout.setLayoutParams(params);
                    adjustQuickSkipMargin();
                } catch (Exception ignored) {
                }
            }
        });
    }

    private String getSenderPrefix(String uid) {
        // Gives "Name: " for a known uid and "" otherwise, so unknown senders show the notice text
        // alone.
        String text = "";
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, uid);
        if (employee != null) {
            text += (employee.getName() + ": ");
        }
        return text;
    }

    private void loadMoreMessages() {
        // Anchors the page on the first message in the adapter. An empty adapter falls back to the
        // current time and no message id.
        String lastMessageId = null;
        long timeStamp = System.currentTimeMillis();
        if (chatAdapter != null && chatAdapter.getCount() > 0) {
            EMMessage first = chatAdapter.getMessage(0);
            timeStamp = first.getMsgTime();
            lastMessageId = first.getMsgId();
        }
        Logger.info(TAG, "loadMoreMessage-->>timestamp:" + timeStamp + ";time:"
                + TimeFormatter.format(timeStamp, this.getApplicationContext())
                + ";firstMsgId:" + lastMessageId + ";chatId:" + chatId);
        isLoading = true;
        loadMessages(timeStamp, true, lastMessageId);
    }

    private void finishRefresh() {
        // Ends the pull-to-refresh indicator. It does not reset isLoading, so callers clear that
        // themselves.
        if (mPullToRefreshContainerView != null) {
            mPullToRefreshContainerView.refreshComplete();
        }
    }

}
