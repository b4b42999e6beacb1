/*
 * Shows one conversation's messages in a vertical RecyclerView, with each message drawn by a
 * delegate chosen from its direction and type. isValidLaunch checks the intent's chatId against
 * the contact list for a single chat, or against the application's group map for a group chat.
 * initData reads the same intent extras and attaches a MessageListPresenter. initViews inflates
 * the layout, binds the views and installs the adapter. initListeners then asks the presenter to
 * load messages, which come back through showMessages. The presenter created in initData must
 * exist before initListeners runs.
 */
package com.talnodex.im.message;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.application.SOSApplication;
import com.talnodex.im.message.presenter.MessageListPresenter;
import com.talnodex.im.message.view.MessageListView;
import com.talnodex.im.message.view.delegate.FileBaseDelegate;
import com.talnodex.im.message.view.delegate.ReceiveImageDelegate;
import com.talnodex.im.message.view.delegate.ReceiveTextDelegate;
import com.talnodex.im.message.view.delegate.SendImageDelegate;
import com.talnodex.im.message.view.delegate.TextBaseDelegate;
import com.talnodex.im.message.view.delegate.VideoBaseDelegate;
import com.talnodex.im.message.view.delegate.VoiceBaseDelegate;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.ChatActivity;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.mgm.R;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;

import me.drakeet.multitype.ClassLinker;
import me.drakeet.multitype.ItemViewBinder;
import me.drakeet.multitype.MultiTypeAdapter;

import java.util.List;

public class ChatUI extends BaseActivity implements MessageListView<EMMessage> {

    /**
     * Created lazily by getAdapter, so initViews and showMessages always work on the same
     * instance.
     */
    private MultiTypeAdapter adapter;

    /**
     * Filled from the intent in initData. isGroupChat compares it only with CHAT_TYPE_GROUP, so
     * any other value, including the default CHAT_TYPE_SINGLE, is treated as a single chat.
     */
    private int chatType;
    /**
     * Conversation key. isValidLaunch looks it up as an employee UID for single chats and as a
     * group-map key for group chats.
     */
    private String chatId;

    private MessageListPresenter presenter;

    /**
     * Package-visible so the binding class can assign it; it stays null until ButterKnife.bind
     * runs in initViews.
     */
    @BindView(R.id.title_bar)
    TitleBarView titleBarView;

    @BindView(R.id.message_list)
    RecyclerView messageListView;

    /**
     * Accepts the launch only when both a conversation is returned and the peer is known. Uses
     * locals that shadow the fields, because the fields are filled separately in initData.
     */
    @Override
    public boolean isValidLaunch(Bundle savedInstanceState) {
        int chatType = getIntent().getIntExtra("chatType", ChatActivity.CHAT_TYPE_SINGLE);
        String chatId = getIntent().getStringExtra("chatId");
        boolean isSingleChat = ChatActivity.CHAT_TYPE_SINGLE == chatType;
        // The final true asks the Hyphenate chat manager to create the conversation if it does not
        // exist yet; the conversation type follows the same single/group decision as the
        // validation below.
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId, isSingleChat ? EMConversation.EMConversationType.Chat : EMConversation.EMConversationType.GroupChat, true);
        boolean validateResult;
        if (isSingleChat) {
            // A null employee means the chatId does not match a known UID, and the launch is
            // rejected.
            validateResult = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, chatId) != null;
        } else {
            IMGroup group = SOSApplication.getInstance().getGroupMap().get(chatId);
            validateResult = (group != null);
        }
        if (conversation != null && (validateResult)) {
            return true;
        }
        return false;

    }

    /**
     * On first call, registers EMMessage as a one-to-many type. The ClassLinker below then picks a
     * binder class for each item, so every item is routed by that linker rather than by its Java
     * class.
     */
    protected MultiTypeAdapter getAdapter() {
        if (adapter == null) {
            adapter = new MultiTypeAdapter();

            adapter.register(EMMessage.class)
                    .to(new ReceiveImageDelegate(getApplicationContext()), new SendImageDelegate(getApplicationContext()))
                    .withClassLinker(new ClassLinker<EMMessage>() {
                        @NonNull
                        @Override
                        public Class<? extends ItemViewBinder<EMMessage, ?>> index(int position, @NonNull EMMessage item) {
                            EMMessage.Type type = item.getType();
                            Class resouce;
                            // Every direction other than RECEIVE goes to the sending-side switch.
                            if (item.direct() == EMMessage.Direct.RECEIVE) {
                                switch (type) {
                                    case TXT:
                                        resouce = ReceiveTextDelegate.class;
                                        break;
                                    case IMAGE:
                                        resouce = ReceiveImageDelegate.class;
                                        break;
                                    case VOICE:
                                        resouce = VoiceBaseDelegate.class;
                                        break;
                                    case VIDEO:
                                        resouce = VideoBaseDelegate.class;
                                        break;
                                    case FILE:
                                        resouce = FileBaseDelegate.class;
                                        break;
                                    default:
                                        resouce = ReceiveTextDelegate.class;
                                        break;
                                }
                            } else {
                                switch (type) {

                                    case TXT:
                                        resouce = TextBaseDelegate.class;
                                        break;
                                    case IMAGE:
                                        resouce = SendImageDelegate.class;
                                        break;
                                    case VOICE:
                                        resouce = VoiceBaseDelegate.class;
                                        break;
                                    case VIDEO:
                                        resouce = VideoBaseDelegate.class;
                                        break;
                                    case FILE:
                                        resouce = FileBaseDelegate.class;
                                        break;
                                    default:
                                        resouce = TextBaseDelegate.class;
                                }
                            }
                            return resouce;
                        }
                    });
        }
        return adapter;
    }

    @Override
    public void initData(Bundle savedInstanceState) {

        super.initData(savedInstanceState);

        chatType = getIntent().getIntExtra("chatType", ChatActivity.CHAT_TYPE_SINGLE);
        chatId = getIntent().getStringExtra("chatId");

        presenter = new MessageListPresenter();
        presenter.attachView(this);

    }

    @Override
    public void initViews() {

        setContentView(R.layout.activity_chat_ui);
        ButterKnife.bind(this);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getApplicationContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        messageListView.setLayoutManager(layoutManager);
        messageListView.setAdapter(getAdapter());

    }

    @Override
    public void initListeners() {

        presenter.loadMessages(chatId, isGroupChat());

    }

    @Override
    public void showMessages(List<EMMessage> list) {
        getAdapter().setItems(list);
        getAdapter().notifyDataSetChanged();
    }

    private boolean isGroupChat() {
        return chatType == ChatActivity.CHAT_TYPE_GROUP;
    }

}
