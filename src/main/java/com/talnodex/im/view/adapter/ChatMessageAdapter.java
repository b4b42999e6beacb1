/*
 * Backs a chat ListView for one conversation, turning the conversation's messages into rows and
 * routing row gestures to menus, dialogs and other screens. Every refresh path goes through
 * loadMessages, which runs a SortMessageTask against the conversation; its callback clears and
 * refills the shared messages list and posts notifyDataSetChanged to the UI thread.
 * getItemViewType sorts each message by type code, direction and the "version", "link" and "emoji"
 * attributes. getView then either binds a dedicated BaseMessageView subclass or falls back to
 * bindCommonViews, which inflates a row layout, caches its children in a ViewHolder and dispatches
 * to the card, link, emoji or text binder. The flags menuReady and selectedText are shared between
 * touch listeners, the long-press menu, the phone dialog and the double-tap detector.
 */
package com.talnodex.im.view.adapter;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.Log;
import android.view.GestureDetector;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.dao.LinkBean;
import com.talnodex.db.dao.PendingMessageTracker;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.im.LinkCardFactory;
import com.talnodex.im.ScheduleCardHelper;
import com.talnodex.im.callback.MessageListener;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.im.emoji.api.EmojiUtils2;
import com.talnodex.im.message.view.widget.BaseMessageView;
import com.talnodex.im.message.view.widget.FileReceiveMessageView;
import com.talnodex.im.message.view.widget.FileSendMessageView;
import com.talnodex.im.message.view.widget.ImageReceiveMessageView;
import com.talnodex.im.message.view.widget.ImageSendMessageView;
import com.talnodex.im.message.view.widget.LocationReceiveMessageView;
import com.talnodex.im.message.view.widget.LocationSendMessageView;
import com.talnodex.im.message.view.widget.NoticeMessageView;
import com.talnodex.im.message.view.widget.VideoReceiveMessageView;
import com.talnodex.im.message.view.widget.VideoSendMessageView;
import com.talnodex.im.message.view.widget.VoiceReceiveMessageView;
import com.talnodex.im.message.view.widget.VoiceSendMessageView;
import com.talnodex.im.model.dao.GroupSettings;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.presenter.LinkActionCallback;
import com.talnodex.im.presenter.LinkSpanner;
import com.talnodex.im.send.manager.MessageBuilder;
import com.talnodex.im.send.manager.MessageTypeChecker;
import com.talnodex.im.smartmessage.SmartMessageViewFactory;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.utils.GifAssetLoader;
import com.talnodex.im.utils.MentionPatterns;
import com.talnodex.im.utils.MessageSummaryBuilder;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.im.view.ChatImageHelper;
import com.talnodex.im.view.SortMessageTask;
import com.talnodex.im.view.activity.IMGroupNoticeDetailActivity;
import com.talnodex.im.view.dialog.MenuActions;
import com.talnodex.im.view.dialog.MessageMenu;
import com.talnodex.im.view.impl.FullScreenContentActivity;
import com.talnodex.im.view.impl.SearchRecordActivity;
import com.talnodex.im.view.widget.MentionSpan;
import com.talnodex.im.view.widget.PasteEditText;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionUtil;
import com.talnodex.user.data.entity.GroupNotice;
import com.talnodex.util.ChatTypeConverter;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.ImTools;
import com.talnodex.util.LinkPatterns;
import com.talnodex.log.Logger;
import com.talnodex.widget.dialog.AnimatedBottomDialog;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

import pl.droidsonroids.gif.GifImageView;

public class ChatMessageAdapter extends BaseAdapter {
    private static final String TAG = ChatMessageAdapter.class.getSimpleName();

    //列表条目类型
    private static final int CHAT_ITEM_RECEIVED = 0;
    /**
     * Row view types run from 0 to 18, and getViewTypeCount returns 19 to match. A new type needs
     * a constant inside that range, or the count must be raised, or ListView recycling will index
     * past its scrap arrays.
     */
    private static final int CHAT_ITEM_SENT = 1;
    private static final int CHAT_ITEM_SENT_IMAGE = 2;
    private static final int CHAT_ITEM_SENT_LOCATION = 3;
    private static final int CHAT_ITEM_RECEIVED_LOCATION = 4;
    private static final int CHAT_ITEM_RECEIVED_IMAGE = 5;
    private static final int CHAT_ITEM_SENT_VOICE = 6;
    private static final int CHAT_ITEM_RECEIVED_VOICE = 7;
    private static final int CHAT_ITEM_SENT_VIDEO = 8;
    private static final int CHAT_ITEM_RECEIVED_VIDEO = 9;
    private static final int CHAT_ITEM_SENT_FILE = 10;
    private static final int CHAT_ITEM_RECEIVED_FILE = 11;
    private static final int CHAT_ITEM_NOTICE = 12;
    private static final int CHAT_CARD_SENT = 13;
    private static final int CHAT_CARD_RECEIVED = 14;
    private static final int CHAT_ITEM_RECEIVED_LINK = 15;
    private static final int CHAT_ITEM_SENT_LINK = 16;
    private static final int CHAT_ITEM_RECEIVED_EMOJI = 17;
    private static final int CHAT_ITEM_SENT_EMOJI = 18;

    /**
     * Opened in init with create set to true. If it is still null when a load starts, loadMessages
     * tries to obtain it again after a short delay.
     */
    private EMConversation conversation;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * Live backing list for every count and position lookup. The load callbacks clear and refill
     * this same instance rather than swapping it, so getMessages callers hold the list that is
     * displayed.
     */
    private List<EMMessage> messages = new ArrayList<>();
    /**
     * Only the most recent sort task is kept, so that the next loadMessages call can cancel it
     * before starting its own.
     */
    private SortMessageTask loadTask;
    private PendingMessageTracker groupDao;
    private ChatImageHelper imageScaler;
    private LinkSpanner linkSpanner;
    private PasteEditText inputEditText;
    private int screenDensityDpi;
    private int minRowHeight;
    /**
     * Written by the text touch listener on every touch and read by the double-tap handler. The
     * detector therefore opens whichever bubble was touched last.
     */
    private String selectedText;
    /**
     * Zero means "not computed yet". getMessageMaxWidth fills it lazily and keeps the value for
     * later calls.
     */
    private int maxBubbleWidth;
    private GestureDetector gestureDetector;
    /**
     * Cleared by a long press on a text bubble and set again when the message menu is dismissed.
     * While it is false, showCallDialog drops one phone-link tap and resets the flag, so the
     * release of a long press over a number does not also open the call dialog.
     */
    private boolean menuReady = true;
    private MessageMenu messageMenu;
    private MenuActions.MenuListener menuListener;
    private MessageListener messageActionListener;
    private EMMessage.ChatType chatType;
    private boolean scrolling = false;
    private MessageBuilder sendManager;
    private String groupId;
    private AnimatedBottomDialog actionDialog;
    /**
     * Controls whether sender names show in group chats. It is set from the cached group settings
     * in init and reloadGroupSettings, and defaults to true when the group or its settings are
     * missing.
     */
    private boolean showSenderName;
    private SmartMessageViewFactory cardViewFactory;

    /**
     * Callbacks wired into every BaseMessageView row. Rows of that kind report gestures here
     * instead of binding their own listeners.
     */
    private BaseMessageView.ActionCallback messageCallback = new BaseMessageView.ActionCallback() {
        @Override
        public void onContentLongClick(View contentView) {
            if (messageMenu != null && menuListener != null) {
                // The message is recovered from the view tag under R.id.data. A view without an
                // EMMessage tag gets no menu.
                Object tag = contentView.getTag(R.id.data);
                if (tag instanceof EMMessage) {
                    messageMenu.show(contentView, (EMMessage) tag);
                }
            }
        }

        @Override
        public void onStatusClick(View statusView) {
            if (messageActionListener != null) {
                Object tag = statusView.getTag(R.id.data);
                if (tag instanceof EMMessage) {
                    // A status-icon click means "resend", so the tagged message is handed back to
                    // the screen's listener.
                    messageActionListener.resendMessage((EMMessage) tag);
                }
            }
        }

        @Override
        public void onAvatarClick(EMMessage message) {
            openContactInfo(message);
        }

        @Override
        public void onAvatarLongClick(EMMessage message) {
            insertAtMention(message);
        }
    };
    /**
     * Receives clicks from the phone and URL spans that LinkSpanner adds to text bubbles.
     */
    private LinkActionCallback actionCallback = new LinkActionCallback() {
        @Override
        public void onPhoneClick(String phone) {
            showCallDialog(phone);
        }

        @Override
        public void onUrlClick(String url) {
            // URLs open with a generic ACTION_VIEW intent, which lets the system choose the
            // handling app.
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(url));
            activity.startActivity(i);
        }
    };

    /**
     * groupId doubles as the conversation id passed to getConversation, for both single and group
     * chats. Everything the adapter needs is built in init, so the object is usable as soon as the
     * constructor returns.
     */
    public ChatMessageAdapter(Activity activity, String groupId, EMMessage.ChatType chatType, PasteEditText inputEditText, MenuActions.MenuListener menuListener, MessageListener messageActionListener) {
        this.groupId = groupId;
        this.activity = activity;
        this.inputEditText = inputEditText;
        this.chatType = chatType;
        this.menuListener = menuListener;
        this.messageActionListener = messageActionListener;
        init();
    }

    /**
     * Builds the helpers, reads the sender-name setting and opens the conversation. The
     * conversation must exist before the first refresh, otherwise loadMessages falls back to its
     * delayed retry.
     */
    private void init() {
        cardViewFactory = new SmartMessageViewFactory(activity);
        linkSpanner = new LinkSpanner(actionCallback);
        inflater = LayoutInflater.from(activity);
        messageMenu = new MessageMenu(activity, menuListener);
        screenDensityDpi = activity.getResources()
                .getDisplayMetrics()
                .densityDpi;
        // A groupId missing from the application's group map, such as a one-to-one chat, falls
        // through to showing names.
        if (SOSApplication.getInstance().getGroupMap().containsKey(groupId)) {
            IMGroup imGroup = SOSApplication.getInstance().getGroupMap().get(groupId);
            GroupSettings groupSettings = imGroup.getGroupSettings();
            //为空，默认显示成员名称
            showSenderName = groupSettings == null || groupSettings.isShowGroupMemuserName();
        } else {
            //默认显示成员名称
            showSenderName = true;
        }

        //初始化conversation
        conversation = EMClient.getInstance()
                .chatManager()
                .getConversation(groupId, ChatTypeConverter.toConversationType(chatType), true);
        groupDao = new PendingMessageTracker();
        imageScaler = new ChatImageHelper();
        //使用占位像素位图计算最小行高
        final Bitmap avatarPlaceHolder = imageScaler.cropToSquare(BitmapFactory.decodeResource(activity.getResources(), R.drawable.experiencestationidentity), screenDensityDpi);
        minRowHeight = DensityUtil.dpToPx(activity, 160.0F);
        if (avatarPlaceHolder != null) {
            minRowHeight = Math.max(avatarPlaceHolder.getHeight(), minRowHeight);
        }

        // A double tap opens the full-screen text view. The text comes from selectedText, which
        // the text bubble's touch listener stores just before it forwards the event here.
        gestureDetector = new GestureDetector(new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                openFullScreenText(selectedText);
                return true;
            }
        });
        sendManager = MessageBuilder.getInstance();
    }

    /**
     * Asks what to do with a tapped phone number: call, copy or cancel. It bails out once while
     * menuReady is false, because a long-press menu has just been opened on the same bubble.
     */
    private void showCallDialog(final String phone) {
        //若有菜单正在显示，则不弹出拨打电话的菜单。
        if (!menuReady) {
            menuReady = true;
            return;
        }

        // The bottom dialog is built on first use and then reused for later taps.
        if (actionDialog == null) {
            actionDialog = new AnimatedBottomDialog(activity, R.layout.dialog_identify_phone, true);
        }
        // Listeners are set again on every call so that the call and copy buttons act on the
        // number from this tap, not on one from an earlier tap.
        actionDialog.findContentViewById(R.id.btn_cancel)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        actionDialog.dismissWithAnimation();
                    }
                });
        TextView contentTxt = (TextView) actionDialog.findContentViewById(R.id.content);
        contentTxt.setText(phone + StringResources.getString(R.string.kenengshiyigedianhuahaoma));
        actionDialog.findContentViewById(R.id.call_phone)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        actionDialog.dismissWithAnimation();
                        dialPhone(phone);
                    }
                });
        actionDialog.findContentViewById(R.id.copy_phone)
                .setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        actionDialog.dismissWithAnimation();
                        copyText(phone);
                    }
                });
        actionDialog.showWithAnimation();
    }

    private void dialPhone(String phone) {
        // ACTION_CALL dials immediately instead of opening the dialer, and requires the CALL_PHONE
        // permission; without it the dialer opens with the number filled in.
        Intent intent = new Intent(PermissionUtil.hasPermission(activity, Manifest.permission.CALL_PHONE)
                ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.parse("tel:" + phone));
        activity.startActivity(intent);
    }

    /**
     * Puts the text on the system clipboard as plain text with a null label, replacing the current
     * primary clip.
     */
    private void copyText(String content) {
        final String copyTxt = content;
        ClipData clipData = ClipData.newPlainText(null, copyTxt);
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        clipboard.setPrimaryClip(clipData);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the ListView sees zero rows instead of failing.
        return messages == null ? 0 : messages.size();
    }

    /**
     * Re-reads the cached group settings, using the same rules as init, and then reloads the rows.
     * Call it after the group's name-display setting changes.
     */
    public void reloadGroupSettings(){
        if(SOSApplication.getInstance().getGroupMap().containsKey(groupId)){
            IMGroup imGroup = SOSApplication.getInstance().getGroupMap().get(groupId);
            GroupSettings groupSettings = imGroup.getGroupSettings();
            //为空，默认显示成员名称
            showSenderName = groupSettings==null||groupSettings.isShowGroupMemuserName();
        }else{
            //默认显示成员名称
            showSenderName = true;
        }
        refreshList();
    }

    /**
     * 只刷新列表数据
     */
    private void refreshList() {
        // Reloads the rows without moving the scroll position.
        Logger.debug(TAG, "refreshViewList");
        loadMessages(new SortMessageTask.EmptyCallback() {
            @Override
            public void onSuccess(List<EMMessage> messages1) {
                // The list is cleared even when the loaded result is null or empty, so an empty
                // load leaves an empty chat.
                messages.clear();
                if (messages1 != null && messages1.size() > 0) {
                    messages.addAll(messages1);
                }

                // The adapter is notified on the UI thread, which is where ListView expects
                // data-change notifications.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                    }
                });
            }
        });
    }

    /**
     * 刷新列表并选择到最后一个节点
     */
    public void refreshAndScrollToEnd() {
        // Same reload as refreshList, after which the last row is selected so that the newest
        // message is visible.
        Logger.debug(TAG, "refreshSelectLast");
        loadMessages(new SortMessageTask.EmptyCallback() {
            @Override
            public void onSuccess(List<EMMessage> messages1) {
                messages.clear();
                if (messages1 != null && messages1.size() > 0) {
                    messages.addAll(messages1);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();

                        // Only ChatActivity and SearchRecordActivity expose their list. Any other
                        // host activity just gets the data refresh without scrolling.
                        if (activity instanceof ChatActivity) {
                            ListView listView = ((ChatActivity) activity).getMessageList();
                            //直接移动到底部
                            if (messages.size() > 0) {
                                listView.setSelection(messages.size() - 1);
                            }
                        } else if (activity instanceof SearchRecordActivity) {
                            ListView listView = ((SearchRecordActivity) activity).getMessageList();
                            //直接移动到底部
                            if (messages.size() > 0) {
                                listView.setSelection(messages.size() - 1);
                            }
                        }
                    }
                });
            }

        });
    }

    /**
     * 刷新列表并选择到指定节点
     */
    public void refreshAndSeekTo(final int position) {
        // Reloads the rows, then jumps to the given position, for example a message chosen from
        // search results.
        Logger.debug(TAG, "refreshSeekTo:" + position);
        loadMessages(new SortMessageTask.EmptyCallback() {
            @Override
            public void onSuccess(List<EMMessage> messages1) {
                messages.clear();
                if (messages1 != null && messages1.size() > 0) {
                    messages.addAll(messages1);
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        notifyDataSetChanged();
                        ListView listView = null;
                        if (activity instanceof ChatActivity) {
                            listView = ((ChatActivity) activity).getMessageList();
                        } else if (activity instanceof SearchRecordActivity) {
                            listView = ((SearchRecordActivity) activity).getMessageList();
                        }

                        if (listView != null) {
                            // The adapter is set on the list again before setSelection, so the
                            // list rebinds from scratch and the jump lands on the fresh data.
                            listView.setAdapter(ChatMessageAdapter.this);
                            listView.setSelection(position);
                        }
                    }
                });
            }

        });
    }

    /**
     * The single entry point for loading messages. Each call cancels the previous task, so when
     * refreshes overlap only the latest result is meant to reach the list.
     */
    private void loadMessages(SortMessageTask.SortResultCallback callback) {
        // Cancellation is requested with interruption allowed, through cancel(true).
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }

        final SortMessageTask task = new SortMessageTask(callback);
        loadTask = task;
        // With no conversation, a pooled thread waits 500 ms, asks for the conversation again and
        // runs the task only if one now exists. If the second attempt also returns null, this
        // request loads nothing and its callback never fires.
        if (conversation == null) {
            ThreadPools.getCachedPool()
                    .execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                Thread.sleep(500);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            //重新创建conversation
                            conversation = EMClient.getInstance()
                                    .chatManager()
                                    .getConversation(groupId, ChatTypeConverter.toConversationType(chatType), true);
                            if (conversation != null) {
                                // Executes the task created just above for this request.
                                task.executeOnExecutor(ThreadPools.getCachedPool(), conversation);
                            }
                        }
                    });

        } else {
            // The sort runs on the shared cached pool instead of AsyncTask's default serial
            // executor.
            loadTask.executeOnExecutor(ThreadPools.getCachedPool(), conversation);
        }
    }

    /**
     * Out-of-range positions, including -1 from shouldShowTimestamp on the first row, return null
     * rather than throwing.
     */
    public EMMessage getMessage(int position) {
        if (messages == null || position < 0 || position >= messages.size()) {
            return null;
        }
        return messages.get(position);
    }

    @Override
    public Object getItem(int i) {
        return getMessage(i);
    }

    @Override
    public long getItemId(int i) {
        // The position doubles as the id, so ids move whenever messages are inserted above a row.
        return i;
    }

    /**
     * The view type encodes direction as well as content. A recycled row therefore always matches
     * the side, sent or received, of the message it is rebound to.
     */
    @Override
    public int getItemViewType(int position) {
        EMMessage emMessage = getMessage(position);
        if (emMessage == null) {
            // -1 is returned for a null message and for any type code not matched below. ListView
            // treats -1 as its ignore type and does not recycle such rows.
            return -1;
        }

        int result = -1;
        //根据不同的消息对象返回不同的attr标识
        //TODO 协议扩充时。注意添加代码
        if (MessageTypeChecker.getInstance()
                .matchesType(emMessage, "0")) {
            // For type "0" the attributes are checked in the order version "6.0", then link, then
            // emoji. A message carrying several of them takes the first match. inflateRow and
            // bindCommonViews test in the same order, so the layout, the holder fields and the
            // binder stay consistent.
            if (emMessage.getStringAttribute("version", "")
                    .equals("6.0")) {
                //标准格式卡片消息
                result = emMessage.direct() == EMMessage.Direct.RECEIVE ? CHAT_CARD_RECEIVED : CHAT_CARD_SENT;
            } else if (!emMessage.getStringAttribute("link", "")
                    .equals("")) {
                result = emMessage.direct() == EMMessage.Direct.RECEIVE ? CHAT_ITEM_RECEIVED_LINK : CHAT_ITEM_SENT_LINK;
            } else if (!emMessage.getStringAttribute("emoji", "")
                    .equals("")) {
                result = emMessage.direct() == EMMessage.Direct.RECEIVE ? CHAT_ITEM_RECEIVED_EMOJI : CHAT_ITEM_SENT_EMOJI;
            } else {
                result = emMessage.direct() == EMMessage.Direct.RECEIVE ? CHAT_ITEM_RECEIVED : CHAT_ITEM_SENT;
            }
        } else if (MessageTypeChecker.getInstance()
                .matchesType(emMessage, "2")) {
            //图片
            result = emMessage.direct() == EMMessage.Direct.RECEIVE ? CHAT_ITEM_RECEIVED_IMAGE : CHAT_ITEM_SENT_IMAGE;
        } else if (MessageTypeChecker.getInstance()
                .matchesType(emMessage, "5")) {
            //位置
            result = emMessage.direct() == EMMessage.Direct.RECEIVE ? CHAT_ITEM_RECEIVED_LOCATION : CHAT_ITEM_SENT_LOCATION;
        } else if (MessageTypeChecker.getInstance()
                .matchesType(emMessage, "3")) {
            //语音
            result = emMessage.direct() == EMMessage.Direct.RECEIVE ? CHAT_ITEM_RECEIVED_VOICE : CHAT_ITEM_SENT_VOICE;
        } else if (MessageTypeChecker.getInstance()
                .matchesType(emMessage, "4")) {
            //视频
            result = emMessage.direct() == EMMessage.Direct.RECEIVE ? CHAT_ITEM_RECEIVED_VIDEO : CHAT_ITEM_SENT_VIDEO;
        } else if (MessageTypeChecker.getInstance()
                .matchesType(emMessage, "1")) {
            //文件
            result = emMessage.direct() == EMMessage.Direct.RECEIVE ? CHAT_ITEM_RECEIVED_FILE : CHAT_ITEM_SENT_FILE;
        }else if (MessageTypeChecker.getInstance()
                .matchesType(emMessage, "6")) {
            //通知
            result = CHAT_ITEM_NOTICE;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Must be greater than the largest type constant, 18.
        return 19;
    }

    /**
     * Recycles or creates a row for the message at this position and binds it. The position is
     * also needed to decide whether the time label shows.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final EMMessage message = getMessage(position);
        int viewType = getItemViewType(position);

        // Only the media, file and notice types get BaseMessageView widgets. The types not listed
        // keep the incoming convertView and are bound by bindCommonViews.
        switch (viewType) {
            case CHAT_ITEM_SENT_IMAGE:
                convertView = convertView instanceof ImageSendMessageView ? convertView : new ImageSendMessageView(activity);
                break;
            case CHAT_ITEM_SENT_LOCATION:
                convertView = convertView instanceof LocationReceiveMessageView ? convertView : new LocationSendMessageView(activity);
                break;
            case CHAT_ITEM_RECEIVED_LOCATION:
                convertView = convertView instanceof LocationReceiveMessageView ? convertView : new LocationReceiveMessageView(activity);
                break;
            case CHAT_ITEM_RECEIVED_IMAGE:
                convertView = convertView instanceof ImageReceiveMessageView ? convertView : new ImageReceiveMessageView(activity);
                break;
            case CHAT_ITEM_SENT_VOICE:
                convertView = convertView instanceof FileSendMessageView ? convertView : new VoiceSendMessageView(activity);
                break;
            case CHAT_ITEM_RECEIVED_VOICE:
                convertView = convertView instanceof FileReceiveMessageView ? convertView : new VoiceReceiveMessageView(activity);
                break;
            case CHAT_ITEM_SENT_VIDEO:
                convertView = convertView instanceof VideoSendMessageView ? convertView : new VideoSendMessageView(activity);
                break;
            case CHAT_ITEM_RECEIVED_VIDEO:
                convertView = convertView instanceof VideoReceiveMessageView ? convertView : new VideoReceiveMessageView(activity);
                break;
            case CHAT_ITEM_SENT_FILE:
                convertView = convertView instanceof FileSendMessageView ? convertView : new FileSendMessageView(activity);
                break;
            case CHAT_ITEM_RECEIVED_FILE:
                convertView = convertView instanceof FileReceiveMessageView ? convertView : new FileReceiveMessageView(activity);
                break;
            case CHAT_ITEM_NOTICE:
                convertView = convertView instanceof NoticeMessageView ? convertView : new NoticeMessageView(activity);
                break;
        }

        // BaseMessageView rows bind themselves from the message, position, shared callback and
        // scroll state. The order of these setters is the order they are applied before setData.
        if (convertView instanceof BaseMessageView) {
            BaseMessageView messageView = ((BaseMessageView) convertView);
            messageView.setPosition(position);
            messageView.setCallback(messageCallback);
            // The time label is decided here from the previous message, using the same rule
            // bindTimestamp applies to the older row layouts.
            messageView.setTimestampVisible(shouldShowTimestamp(position));
            messageView.setScrollState(scrolling);
            messageView.setData(message);
            return messageView;
        } else {
            //其余消息类型使用原有的绑定方式
            return bindCommonViews(convertView, message, position);
        }
    }

    /**
     * The first row has no previous message and always shows its time. Any other row shows its
     * time only when isSameTimeGroup says its message and the previous one fall in different
     * groups.
     */
    private boolean shouldShowTimestamp(int position) {
        EMMessage previous = getMessage(position - 1);
        return previous == null || !MessageSummaryBuilder.isSameTimeGroup(getMessage(position).getMsgTime(), previous.getMsgTime());
    }

    /**
     * 负责整合之前的各个item逻辑，统一布局
     */
    private View bindCommonViews(View convertView, final EMMessage message, final int position) {
        // Handles card, link, emoji and text rows. The ViewHolder is filled only when the row is
        // first inflated, so the branch chosen at that point fixes which holder fields exist for
        // every later bind of the recycled row.
        ViewHolder holder = null;
        if (convertView == null) {
            convertView = inflateRow(message);
            holder = new ViewHolder();
            holder.groupNoticeIcon = (ImageView) convertView.findViewById(R.id.iv_group_notice);
            holder.readIcon = (ImageView) convertView.findViewById(R.id.iv_duang);
            holder.sendingProgress = (ProgressBar) convertView.findViewById(R.id.pb_sending);
            holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_userhead);
            holder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_userid);
            if(holder.contentView!=null){
                // Bubble text is capped at the shared maximum width, so long messages wrap instead
                // of spanning the screen.
                holder.contentView.setMaxWidth(getMaxBubbleWidth());
            }

            // Card and link rows only record their container here. The content view inside it is
            // created later by the binder and then kept in the holder for reuse.
            if (message.getStringAttribute("version", "")
                    .equals("6.0")) {
                holder.bodyContainer = (LinearLayout) convertView.findViewById(R.id.fl_card_container);
            } else if (!message.getStringAttribute("link", "")
                    .equals("")) {
                holder.bodyContainer = (LinearLayout) convertView.findViewById(R.id.fl_link_container);
            } else if (!message.getStringAttribute("emoji", "")
                    .equals("")) {
                //自定义表情
                holder.emojiGifView = (GifImageView) convertView.findViewById(R.id.emoji_gif);
                holder.emojiImageView = (ImageView) convertView.findViewById(R.id.emoji_image);
                holder.avatarView = (ImageView) convertView.findViewById(R.id.iv_userhead);
                holder.statusIcon = (ImageView) convertView.findViewById(R.id.msg_status);
                holder.nameView = (TextView) convertView.findViewById(R.id.tv_userid);
                // The emoji layouts look up their child views again, and they use a progress bar
                // with a different id from the plain text layout.
                holder.sendingProgress = (ProgressBar) convertView.findViewById(R.id.progressBar);
                holder.contentView = (TextView) convertView.findViewById(R.id.tv_chatcontent);
            }
            convertView.setTag(holder);
        } else {
            // Recycled rows reuse the holder stored in the view tag.
            holder = (ViewHolder) convertView.getTag();
        }
        //绑定时间戳
        bindTimestamp(convertView, position, message);

        //显示发送者名字
        if (message.getChatType() == EMMessage.ChatType.GroupChat && holder.nameView != null) {
            // Visibility is set both ways on every bind, so a recycled row does not keep the
            // previous group's choice.
            if (!showSenderName) {
                holder.nameView.setVisibility(View.GONE);
            } else {
                holder.nameView.setVisibility(View.VISIBLE);
            }
        }

        //如果是接收消息则设置头像和用户名
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            // The sender is resolved to a contact on every bind. Avatar and name are set from that
            // contact, or from the unknown-user fallback when no contact is found.
            Employee employee = ContactManager.checkUserChanged()
                    .getEmployeeByMessage(message);
            if (employee != null) {
                GlideHelper.with(activity)
                        .load(employee.getHeadImageUrl())
                        .circle()
                        .placeholder(ImTools.getAvatarIcon(employee.getImId()))
                        .into(holder.avatarView);

                // The display name is built from the contact's name, department and optional app
                // version; see buildSenderName.
                holder.nameView.setText(buildSenderName(employee, message));

            } else {
                // With no matching contact, the row shows a fixed unknown-user label and the
                // deleted-user avatar.
                holder.nameView.setText(activity.getString(R.string.unknown_user));
                holder.avatarView.setImageResource(R.drawable.delete_user_head);
            }
        } else {
            //发送的消息不显示头像
            if (holder.avatarView != null) {
                // Because the view type fixes direction, a row hidden here is never reused for a
                // received message. The hidden avatar therefore never needs to be shown again.
                holder.avatarView.setVisibility(View.GONE);
            }
        }

        //根据不同的type设置内容
        if (message.getStringAttribute("version", "")
                .equals("6.0")) {
            bindCardMessage(message, holder, position, convertView);
        } else if (!message.getStringAttribute("link", "")
                .equals("")) {
            //连接
            bindLinkMessage(message, holder, position, convertView);
        } else if (!message.getStringAttribute("emoji", "")
                .equals("")) {
            //表情
            bindEmojiMessage(message, holder, position, convertView);
        } else {
            //文本
            bindTextMessage(message, holder, position);
        }

        //发送消息的重新发送按钮
        if (message.direct() == EMMessage.Direct.SEND && holder.statusIcon != null) {
            // This listener is reattached on every bind so that the click resends the message
            // currently in the row, not the one it showed before recycling.
            holder.statusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    if (messageActionListener != null) {
                        messageActionListener.resendMessage(message);
                    }
                }
            });
        }

        // Like the other row listeners, the avatar click captures this bind's message so it opens
        // the right contact.
        holder.avatarView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openContactInfo(message);
            }
        });

        // A long press on the avatar returns whatever insertAtMention returns. It is consumed only
        // when a mention was actually inserted.
        holder.avatarView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return insertAtMention(message);
            }
        });

        //监听一键到顶消息
        if (message.direct() == EMMessage.Direct.RECEIVE) {
            // Flag rows from the one_key_to_top attribute on received messages. Any exception
            // while reading the attribute hides the flag instead of failing the bind.
            RelativeLayout onekeyToTopLayout = (RelativeLayout) convertView.findViewById(R.id.onekey_to_top_layout);
            try {
                if (message.getBooleanAttribute("one_key_to_top", false)) {
                    onekeyToTopLayout.setVisibility(View.VISIBLE);
                } else {
                    onekeyToTopLayout.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                onekeyToTopLayout.setVisibility(View.GONE);
            }
        }
        return convertView;
    }

    /**
     * 填充消息Item布局
     */
    private View inflateRow(EMMessage message) {
        //接受新格式消息卡片
        if (message.getStringAttribute("version", "")
                .equals("6.0")) {

            // Uses the same attribute order as getItemViewType: card, then link, then emoji, then
            // plain text, each with separate received and sent layouts.
            return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_card, null) : inflater.inflate(R.layout.row_sent_card, null);
        }

        if (!message.getStringAttribute("link", "")
                .equals("")) {
            //link
            return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.im_link_receive_message, null) : inflater.inflate(R.layout.im_link_sent_message, null);
        }

        if (!"".equals(message.getStringAttribute("emoji", ""))) {
            //表情
            return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_emoji_gif, null) : inflater.inflate(R.layout.row_sent_emoji_gif, null);
        }
        //文本
        return message.direct() == EMMessage.Direct.RECEIVE ? inflater.inflate(R.layout.row_received_message, null) : inflater.inflate(R.layout.row_sent_message, null);
    }

    /**
     * Joins the name, the department and, when enabled, the app version with hyphens. A contact
     * named "Ann" in department "Ops" gives "Ann-Ops". An empty name is replaced by the weizhi1
     * string, and an empty department adds nothing.
     */
    private String buildSenderName(Employee employee, EMMessage message) {
        StringBuilder sb = new StringBuilder();
        String name = employee.getName();
        if (!TextUtils.isEmpty(name)) {
            sb.append(name);
        } else {
            sb.append(StringResources.getString(R.string.weizhi1));
        }

        String depName = employee.getDepartmentName();
        if (!TextUtils.isEmpty(depName)) {
            sb.append("-");
            sb.append(depName);
        }

        //如果显示安卓版本标识，查找消息附带的version
        if (ApiUrls.isShowVersion() && message != null) {
            // This getStringAttribute overload has no default and can throw when the attribute is
            // missing. The catch then leaves the name without a version.
            try {
                String version = message.getStringAttribute("app_version");
                if (!TextUtils.isEmpty(version)) {
                    sb.append("-");
                    sb.append(version);
                }
            } catch (Exception e) {
                //do nothing
            }
        }
        return sb.toString();
    }

    /**
     * 绑定消息的时间戳
     */
    private void bindTimestamp(View convertView, int position, EMMessage message) {
        // The first row always shows its time. A later row hides its time when it falls in the
        // same time group as the previous message, and shows it when the previous message cannot
        // be found.
        TextView timestamp = (TextView) convertView.findViewById(R.id.timestamp);
        if (position == 0) {
            timestamp.setText(TimeFormatter.format(message.getMsgTime(), activity));
            timestamp.setVisibility(View.VISIBLE);
        } else {
            EMMessage prevMessage = getMessage(position - 1);
            if (prevMessage != null && MessageSummaryBuilder.isSameTimeGroup(message.getMsgTime(), prevMessage.getMsgTime())) {
                timestamp.setVisibility(View.GONE);
            } else {
                timestamp.setText(TimeFormatter.format(message.getMsgTime(), activity));
                timestamp.setVisibility(View.VISIBLE);
            }
        }
    }

    /***
     * 绑定卡片消息
     */
    private void bindCardMessage(final EMMessage message, ViewHolder holder, int position, View convertView) {
        try {
            // Parses the card from the "content" attribute. The factory is then handed the
            // holder's previous body view, so it can reuse that view for the new card.
            final SmartCard card = SmartCard.fromContent(message.getStringAttribute("content", ""));
            final boolean isReceived = message.direct() == EMMessage.Direct.RECEIVE;
            //1.添加卡片容器
            if (holder.bodyContainer == null) {
                holder.bodyContainer = (LinearLayout) convertView.findViewById(R.id.fl_card_container);
            }

            // The card container is forced to the maximum bubble width, so cards keep a uniform
            // width regardless of their content.
            ViewGroup.LayoutParams lp = holder.bodyContainer.getLayoutParams();
            lp.width = getMaxBubbleWidth();
            holder.bodyContainer.setLayoutParams(lp);
            holder.bodyContainer.removeAllViews();

            // Views are removed from the container first, and the view the factory returns is
            // added back. When the factory returns null, the holder keeps its previous body view.
            View cardView = cardViewFactory.bindView(card, holder.bodyView, isReceived);
            if (cardView != null) {
                holder.bodyView = cardView;
                holder.bodyContainer.addView(holder.bodyView);
            }
            // Clicks open the card detail for the card parsed in this bind, and a long press opens
            // the shared message menu.
            holder.bodyView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    ScheduleCardHelper.openCardDetail(activity, card);
                }
            });

            holder.bodyView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (messageMenu != null && menuListener != null) {
                        messageMenu.show(v, message);
                    }
                    return true;
                }
            });

            // Only sent rows show delivery state. SUCCESS, FAIL and INPROGRESS each set the
            // spinner and the failure icon explicitly.
            if (message.direct() == EMMessage.Direct.SEND) {
                switch (message.status()) {
                    case SUCCESS:
                        holder.sendingProgress.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        holder.sendingProgress.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        break;
                    case INPROGRESS:
                        holder.sendingProgress.setVisibility(View.VISIBLE);
                        holder.statusIcon.setVisibility(View.GONE);
                        break;
                }
            }
        } catch (Exception e) {
            // Any exception during card binding, including a parse failure, is printed, and the
            // row is left as far as binding got.
            e.printStackTrace();
        }
    }

    /**
     * 绑定连接类型消息
     */
    private void bindLinkMessage(final EMMessage message, ViewHolder holder, final int position, View convertView) {
        try {
            // Parses the link attribute as JSON into a LinkBean.
            final LinkBean link = LinkBean.createFromJson(message.getStringAttribute("link", ""));
            boolean isReceived = message.direct() == EMMessage.Direct.RECEIVE;

            //1.添加卡片容器
            if (holder.bodyView != null && holder.bodyContainer != null) {
                // On a recycled row the existing body view and container are handed back to the
                // factory, so the view is reused instead of rebuilt.
                LinkCardFactory.createLinkView(activity, holder.bodyView, holder.bodyContainer, link, position, isReceived);
            } else {
                // On first bind the container is cleared and receives a newly created link view,
                // which is then kept in the holder for later reuse.
                holder.bodyContainer = (LinearLayout) convertView.findViewById(R.id.fl_link_container);
                holder.bodyContainer.removeAllViews();
                holder.bodyView = LinkCardFactory.createLinkView(activity, null, holder.bodyContainer, link, position, isReceived);
                holder.bodyContainer.addView(holder.bodyView);
            }

            holder.bodyView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    LinkCardFactory.openLink(activity, link);
                }
            });

            holder.bodyView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (messageMenu != null && menuListener != null) {
                        messageMenu.show(v, message);
                    }
                    return true;
                }
            });

            //设置气泡
            if (message.direct() == EMMessage.Direct.SEND) {
                // The bubble background is set on every bind, because recycled rows may carry
                // whatever background was applied earlier.
                holder.bodyView.setBackgroundResource(R.drawable.chat_send_link_bg);
                switch (message.status()) {
                    case SUCCESS:
                        holder.sendingProgress.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.GONE);
                        break;
                    case FAIL:
                        holder.sendingProgress.setVisibility(View.GONE);
                        holder.statusIcon.setVisibility(View.VISIBLE);
                        break;
                    case INPROGRESS:
                        holder.sendingProgress.setVisibility(View.VISIBLE);
                        holder.statusIcon.setVisibility(View.GONE);
                        break;
                }
            } else {
                holder.bodyView.setBackgroundResource(R.drawable.chat_message_received_bg);
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 普通图片表情处理
     */
    private void bindEmojiMessage(EMMessage message, ViewHolder holder, final int position, View convertView) {
        try {
            // The emoji attribute holds a JSON object with "type" and "name" keys. An empty
            // attribute defaults to "{}", and then getString("type") throws, which sends the row
            // to the unsupported text.
            final String json = message.getStringAttribute("emoji", "{}");
            JSONObject jObject = new JSONObject(json);
            String type = jObject.getString("type");
            // Types rejected by EmojiUtils2 show the unsupported-message text instead of an image.
            if (EmojiUtils2.isValidEmojiType(type)) {
                final String name = jObject.getString("name");
                if (EmojiUtils2.isStaticEmojiType(type)) {
                    holder.emojiGifView.setVisibility(View.VISIBLE);
                    holder.emojiImageView.setVisibility(View.GONE);
                    holder.contentView.setVisibility(View.GONE);

                    // The GIF view is cleared before loading, so a recycled row does not briefly
                    // show the previous message's animation.
                    holder.emojiGifView.setImageResource(0); // clear
                    // The asset path is built from the name; "smile" would load
                    // "emoji/resource/smile.gif".
                    GifAssetLoader.loadAsset(holder.emojiGifView, activity.getAssets(), "emoji/resource/" + name + ".gif");

                    holder.emojiGifView.setOnLongClickListener(new View.OnLongClickListener() {
                        @Override
                        public boolean onLongClick(View v) {
                            if (messageMenu != null && menuListener != null) {
                                messageMenu.show(v, message);
                            }
                            return true;
                        }
                    });
                } else {
                    holder.emojiGifView.setVisibility(View.GONE);
                    holder.emojiImageView.setVisibility(View.VISIBLE);

                    // Other valid types are looked up as a drawable named after the emoji.
                    // getIdentifier returns 0 when no such drawable exists, and
                    // setImageResource(0) then shows nothing.
                    int resId = activity.getResources().getIdentifier(name, "drawable", activity.getPackageName());
                    holder.emojiImageView.setImageResource(resId);
                }
            } else {
                showUnsupported(holder);
            }
        } catch (Exception e) {
            Logger.error(TAG, Log.getStackTraceString(e));
            showUnsupported(holder);
        }

        //发送端展示发送进度
        if (message.direct() == EMMessage.Direct.SEND) {
            // Delivery indicators are set after the try block, so sent rows show their status even
            // when the emoji content could not be parsed.
            switch (message.status()) {
                case SUCCESS:
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                    break;
                case FAIL:
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;
                case INPROGRESS:
                    holder.statusIcon.setVisibility(View.GONE);
                    holder.sendingProgress.setVisibility(View.VISIBLE);
                    break;
            }
        }
    }

    /**
     * Hides both image views and shows the localized unsupported-message text in the text view.
     */
    private void showUnsupported(ViewHolder holder) {
        holder.emojiGifView.setVisibility(View.GONE);
        holder.emojiImageView.setVisibility(View.GONE);
        holder.contentView.setVisibility(View.VISIBLE);

        final String unSupported = activity.getResources().getString(R.string.un_support_message);
        holder.contentView.setText(unSupported);
    }

    /**
     * Binds a plain or group-notice text bubble: its long-press menu, its pending marker, its
     * delivery status and callbacks, its spans and its touch handling.
     */
    private void bindTextMessage(final EMMessage message, final ViewHolder holder, final int position) {
        final boolean isSend = message.direct() == EMMessage.Direct.SEND;
        // The message is tagged on the content view, and the asynchronous send callbacks compare
        // against this tag. When a recycled row now shows another message, the callbacks leave it
        // alone.
        holder.contentView.setTag(R.id.data, message);
        boolean hasTime = false;
        // A long press shows the message menu, closes any open phone dialog and clears menuReady.
        // The menu's dismiss listener restores the flag, and the press is always consumed.
        holder.contentView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (messageMenu != null && menuListener != null) {
                    messageMenu.show(v, message);
                    messageMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            menuReady = true;
                        }
                    });
                }

                // An open call dialog is closed first, so the two popups never show together.
                if (actionDialog != null && actionDialog.isDialogShowing()) {
                    actionDialog.dismissWithAnimation();
                }
                menuReady = false;
                return true;
            }
        });

        //发送端
        if (isSend) {
            //消息准备发送的情况。显示 “duang”Icon
            if (groupDao != null) {
                // For sent messages, PendingMessageTracker reports whether this message is pending
                // in the group. If so, the "duang" icon shows and the text is indented further
                // down.
                boolean pending = groupDao.isPending(message.getMsgId(), groupId);
                if (pending) {
                    hasTime = true;
                    holder.readIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.readIcon.setVisibility(View.GONE);
                }
            }

            // Finished messages get fixed indicators. Messages still being created or in progress
            // get a status callback so the row updates as sending continues.
            switch (message.status()) {
                case SUCCESS:
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.GONE);
                    break;
                case FAIL:
                    holder.sendingProgress.setVisibility(View.GONE);
                    holder.statusIcon.setVisibility(View.VISIBLE);
                    break;
                // Each bind replaces the message's status callback. Only the holder bound most
                // recently receives updates, and each callback checks the tag again before
                // changing views.
                case CREATE:
                case INPROGRESS:
                    //发送消息
                    //后台将消息发送，前台展示发送进度
                    message.setMessageStatusCallback(new EMCallBack() {
                        @Override
                        public void onSuccess() {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    // A row recycled to another message keeps its own indicators.
                                    // The update is dropped when the tag no longer matches.
                                    if (holder.contentView.getTag(R.id.data) != message) {
                                        return;
                                    }
                                    holder.sendingProgress.setVisibility(View.GONE);
                                    holder.statusIcon.setVisibility(View.GONE);
                                }
                            });
                        }

                        @Override
                        public void onProgress(int progress, String status) {
                            runOnUiThread(new Runnable() {
                                public void run() {
                                    if (holder.contentView.getTag(R.id.data) != message) {
                                        return;
                                    }
                                    holder.statusIcon.setVisibility(View.GONE);
                                    holder.sendingProgress.setVisibility(View.VISIBLE);
                                }
                            });
                        }

                        @Override
                        public void onError(int code, String error) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    // The indicators change only when the row still shows this
                                    // message, but the failure toast is shown in every case.
                                    if (holder.contentView.getTag(R.id.data) == message) {
                                        holder.sendingProgress.setVisibility(View.GONE);
                                        holder.statusIcon.setVisibility(View.VISIBLE);
                                    }
                                    ImTools.showSendFailedToast(activity);
                                }
                            });
                        }
                    });
                    break;
            }
        }

        // Group notices come in as text messages flagged by the isGroupNotice attribute. They get
        // their own bubble, an icon and a click that opens the notice.
        boolean isNotice = message.getBooleanAttribute("isGroupNotice", false);
        EMTextMessageBody body = (EMTextMessageBody) message.getBody();
        // Three spaces pad the text to leave room for an icon. A pending message "hi" becomes "
        // hi". Notices are padded on the leading side when sent and on the trailing side when
        // received.
        final String filler = "   ";
        String textContent = "";
        if (hasTime) {
            textContent = filler + body.getMessage();
        } else if (isNotice) {
            if (isSend) {
                textContent = filler + body.getMessage();
            } else {
                textContent = body.getMessage() + filler;
            }
        } else {
            textContent = body.getMessage();
        }

        // Spans are applied after the padding, so links and emoji are found in the final string.
        applyTextSpans(activity, holder.contentView, textContent);

        // Backgrounds, the click listener and the icon are set in both branches, so a recycled row
        // never keeps notice styling from another message.
        if (isNotice) {
            holder.groupNoticeIcon.setVisibility(View.VISIBLE);
            holder.contentView.setBackgroundResource(isSend ? R.drawable.chat_bubble_notice_right : R.drawable.chat_bubble_notice_left);
            holder.contentView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    try {
                        // The notice payload is parsed from the noticeObject attribute. An empty
                        // attribute does nothing, and any parse or start failure is swallowed.
                        String jsonStr = message.getStringAttribute("noticeObject", "");
                        if (!TextUtils.isEmpty(jsonStr)) {
                            GroupNotice notice = GroupNotice.fromJson(jsonStr);
                            Intent intent = new Intent(activity, IMGroupNoticeDetailActivity.class);
                            intent.putExtra("groupCode", groupId);
                            intent.putExtra("notice", notice);
                            activity.startActivity(intent);
                        }
                    } catch (Exception e) {

                    }

                }
            });
        } else {
            holder.contentView.setBackgroundResource(isSend ? R.drawable.chat_message_send_bg : R.drawable.chat_message_received_bg);
            // The click listener is cleared so a recycled notice row does not keep opening the
            // notice.
            holder.contentView.setOnClickListener(null);
            holder.groupNoticeIcon.setVisibility(View.GONE);
        }

        //设置双击监听，展示文本全屏
        holder.contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // The current bubble text is stored for the double-tap handler. The event goes to
                // the detector only for non-empty text, and this listener always returns the
                // detector's result or false.
                selectedText = holder.contentView.getText()
                        .toString();
                if (!TextUtils.isEmpty(selectedText)) {
                    return gestureDetector.onTouchEvent(event);
                }
                return false;
            }
        });
    }


    /**
     * Opens the full-screen text screen, passing the text under the "content" extra.
     */
    private void openFullScreenText(String content) {
        Intent intent = new Intent(activity, FullScreenContentActivity.class);
        intent.putExtra("content", content);
        activity.startActivity(intent);
    }

    /**
     * Builds the bubble text in stages, each reading back the TextView's current text: emoji
     * spans, mention links, web links, LinkSpanner spans and finally smiley replacement. Each
     * stage keeps the spans added by the earlier ones.
     */
    private void applyTextSpans(Context context, TextView textContentView, String textContent) {
        //设置内容
        textContentView.setText(EmojiUtils.getSpannableByText(textContent), TextView.BufferType.SPANNABLE);
        //给文本内容添加链接颜色
        textContentView.setLinkTextColor(context.getResources()
                .getColor(R.color.text_link_color));
        // Matches of the mention pattern become links with the "tel:" scheme prefixed to the
        // matched text.
        Linkify.addLinks(textContentView, Pattern.compile(MentionPatterns.getMentionPattern()), "tel:");
        Linkify.addLinks(textContentView, LinkPatterns.WEB_URL, null, null, new Linkify.TransformFilter() {
            @Override
            public String transformUrl(Matcher matcher, String s) {
                Uri uri = Uri.parse(s);
                if (TextUtils.isEmpty(uri.getScheme())) {
                    return "http://" + s;
                }
                return s;
            }
        });

        // LinkSpanner adds its own clickable spans, which report phone and URL taps to
        // actionCallback.
        if (linkSpanner != null) {
            Spannable spannable = (Spannable) textContentView.getText();
            textContentView.setText(linkSpanner.applySpans(spannable));
        }

        //表情解析
        Spannable spannable = (Spannable) textContentView.getText();
        // Smiley replacement runs last, so its image spans sit over text that has already been
        // linkified.
        textContentView.setText(EmojiUtils.getSmiledText(context, spannable));
    }


    /**
     * Passes the sender's IM id under "im_contact_id" to the contact detail screen.
     */
    private void openContactInfo(EMMessage message) {
        Intent intent = new Intent(activity, ContactInfoActivity.class);
        intent.putExtra("im_contact_id", message.getFrom());
        activity.startActivity(intent);
    }

    private boolean insertAtMention(final EMMessage message) {
        boolean result = false;
        if (inputEditText != null) {
            ContactManager contactManager = ContactManager.checkUserChanged();
            Employee employee = contactManager.getEmployeeByMessage(message);
            // Only received group messages from a known contact produce a mention. Sent messages,
            // single chats and unknown senders return false.
            if (employee != null && message.getChatType() == EMMessage.ChatType.GroupChat && message.direct() == EMMessage.Direct.RECEIVE) {
                String imId = message.getFrom();
                String rawName = "@" + employee.getName() + " ";
                MentionSpan mentionSpan = new MentionSpan(imId, rawName);
                SpannableStringBuilder spannableString = new SpannableStringBuilder(rawName);
                // The span covers the whole inserted text, "@Ann " being 0 to 5. Because it is
                // exclusive at both ends, text typed right after it does not join the mention.
                spannableString.setSpan(mentionSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputEditText.getText()
                        .append(spannableString);
                result = true;
            }
        }
        return result;
    }

    /**
     * A public alias that re-reads group settings and then reloads the list.
     */
    public void refresh() {
        reloadGroupSettings();
    }

    /**
     * 返回气泡最大宽度，宽度根据屏幕宽度确定
     *
     * @return 气泡最大宽度
     */
    private int getMaxBubbleWidth() {

        // Three quarters of the screen width, computed as width minus width shifted right by 2.
        // For a width of 1080 this gives 1080 - 270 = 810. A width of 0 leaves the cache empty, so
        // the value is computed again on the next call.
        if (maxBubbleWidth == 0) {
            final int screenWidth = DensityUtil.getScreenSize(activity)[0];
            maxBubbleWidth = screenWidth - (screenWidth >> 2);
        }
        return maxBubbleWidth;
    }

    /**
     * Linear search using equals. It returns 0 both when the message is absent and on any
     * exception, which is the same as finding it at the first row.
     */
    public int indexOfMessage(EMMessage message) {
        try {
            if (messages != null) {
                for (int i = 0; i < messages.size(); i++) {
                    if (messages.get(i).equals(message)) {
                        return i;
                    }
                }
            }
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Returns the adapter's own list, not a copy, or a new empty list when the field is null.
     */
    public List<EMMessage> getMessages() {
        return messages == null ? new ArrayList<EMMessage>() : messages;
    }

    /**
     * Does nothing when there is no activity, so posted UI updates are dropped rather than
     * failing.
     */
    private final void runOnUiThread(Runnable runnable) {
        if (activity != null) {
            activity.runOnUiThread(runnable);
        }
    }

    /**
     * Caches the child views of the older row layouts. Fields a layout lacks stay null, so each
     * binder touches only the fields its own layout supplies.
     */
    public static class ViewHolder {
        /**
         * 头像界面
         */
        ImageView avatarView;
        /**
         * 文本内容界面（用户消息）
         */
        TextView contentView;
        /**
         * 发送中的loading图标
         */
        ProgressBar sendingProgress;
        /**
         * 失败的图标
         */
        ImageView statusIcon;
        /**
         * 用户名界面（发送行为会隐藏）
         */
        TextView nameView;
        /**
         * 用户发送 "duang" 的一闪一闪
         */
        ImageView readIcon;

        /**
         * body容器 用作存放各类消息内容 为了复用卡片消息数据
         */
        View bodyView;
        /**
         * Parent for card and link content. The binders clear or reuse it on every bind and keep
         * the created child in bodyView.
         */
        LinearLayout bodyContainer;

        /**
         * 表情动画
         */
        GifImageView emojiGifView;

        /**
         * 普通表情
         */
        ImageView emojiImageView;

        /**
         * 群公告图标
         */
        ImageView groupNoticeIcon;
    }
}
