/*
 * Shows the chat tab: a list of chat conversations under a header that holds search, two card
 * summaries with unread badges, computer-login status, contact entries and a login-state button.
 * initData builds the presenters, registers for events, broadcasts and refresh callbacks, and
 * queues a first background reload. Each reload runs on a thread pool; results come back through
 * showConversations and refreshSmartMessages, which post their view work to the handler. onResume,
 * onVisible and loadData each call refreshAll to re-read login, computer-login and mute state.
 * onDestroy undoes the three registrations made in initData.
 */
package com.talnodex.im.view.impl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.ApplyNoticeActivity;
import com.talnodex.activity.IMCustomerConversationActivity;
import com.talnodex.activity.PhoneContactActivity;
import com.talnodex.adapter.ConversationAdapter;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.AuthorityUtils;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.ui.message.WhatMessage;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.contacts.list.CustomerContactListActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.CardDao;
import com.talnodex.enterprisemanager.activity.InviteColleagueActivity;
import com.talnodex.im.consult.helper.ConsultChatHelper;
import com.talnodex.im.helper.refresh.ImHelper;
import com.talnodex.im.helper.refresh.RefreshListener;
import com.talnodex.im.model.TopSortDataManager;
import com.talnodex.im.model.dao.ApplyConversation;
import com.talnodex.im.model.dao.CustomerConversation;
import com.talnodex.im.model.dao.Draft;
import com.talnodex.im.model.dao.InviteConversation;
import com.talnodex.im.presenter.ContactInfoPresenter;
import com.talnodex.im.presenter.ConversationPresenter;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.smartmessage.view.SmartMessageActivity;
import com.talnodex.im.state.ImLoadState;
import com.talnodex.im.state.ImRetryScheduler;
import com.talnodex.im.state.ImStateCallback;
import com.talnodex.im.state.ImStateManager;
import com.talnodex.im.state.ImStatusHolder;
import com.talnodex.im.utils.TimeFormatter;
import com.talnodex.im.utils.VisitWay;
import com.talnodex.im.util.ChatNavigator;
import com.talnodex.im.view.ConversationListView;
import com.talnodex.im.view.ScrollToTopView;
import com.talnodex.im.view.advancedrecyclerview.dragwithsection.TopSortConversationActivity;
import com.talnodex.im.view.dialog.ConversationActionDialog;
import com.talnodex.im.view.widget.LoginStateView;
import com.talnodex.log.Logger;
import com.talnodex.messages.SmartMessageEvent;
import com.talnodex.mgm.R;
import com.talnodex.scan.view.impl.ScanLoginSettingActivity;
import com.talnodex.search.DataSearchActivity;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.util.ImTools;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.UiThreadHelper;
import com.hyphenate.chat.EMConversation;
import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class IMChatFragment extends BaseFragment implements View.OnClickListener, ConversationListView, ScrollToTopView {

    // View
    private LoginStateView loginStateView;

    private ListView listView;

    /**
     * teamApplyView is the whole list header built by createHeaderView, not only the team-apply
     * row; secLayout and workNoticeLayout are rows inside it.
     */
    private View teamApplyView, workNoticeLayout, secLayout;

    private TextView messageText, messageTime, workNoticeMessage, workNoticeTime,
            workNoticeUnreadNumber, unreadNumber;
    private ImageView smallUnreadLabel, workNoticeSmallUnreadLabel, secMsgMute, workNoticeMsgMute;
    /*登录电脑端*/
    private LinearLayout pcLoginStatusLayout;
    private TextView pcLoginStatusText;
    private ImageView notificationStoppedIcon;
    // Adapter
    private ConversationAdapter conversationAdapter;

    // Presenter
    private ConversationPresenter conversationPresenter;

    private ContactInfoPresenter smartPresenter;

    // Data
    private List<EMConversation> conversations = new ArrayList<>();

    private ImHelper imHelper;
    /**
     * Last state applied to loginStateView; it starts null, so the first refreshLoginState call
     * always applies a state.
     */
    private ImLoadState loginState;

    /**
     * Set by startLogin and cleared on the UI thread by either connectIm callback, so taps made
     * while a connect is pending start nothing new.
     */
    private boolean loginInProgress;

    private UserInfo userInfo;

    private BroadcastReceiver pcLoginReceiver;

    /**
     * Set in initData from the M_CHAT_CONTACT authority; onViewCreated reads it for setLocalOnly
     * and for the contact entries.
     */
    boolean contactEnabled;

    // 后台刷新会话列表和顶部卡片
    @Override
    public void handleMessage(Message msg) {
        // What 1001 is the only message handled; it comes from initData and from
        // postRefreshMessage, and other values are ignored.
        switch (msg.what) {
            case 1001:
                loadDataInBackground();
                break;
            default:
                break;
        }
    }

    public void onEvent(SmartMessageEvent event) {
        // Only event types 1 and 2 reload the cards; any other type is dropped.
        if (event.getType() == 1 ||
                event.getType() == 2) {

            refreshSmartMessages();
        }
    }

    /**
     * Any SmartCard posted on the EventBus triggers a full reload of both header cards, not just
     * the card that was posted.
     */
    public void onEvent(SmartCard card) {
        refreshSmartMessages();
    }

    private void refreshSmartMessages() {
        // The database reads and counts run on the calling thread, which may be an event or pool
        // thread; only the view binding below goes through the handler.
        final SmartCard latestSec = loadSecCard();
        final SmartCard latestWork = loadWorkNoticeCard();
        final long secCount = CardManager.countCards(null, CardDao.Properties.Sec);
        final long workCount = CardManager.countCards(null, CardDao.Properties.Work);

        this.handler.post(new Runnable() {
            @Override
            public void run() {
                bindLatestMessage(latestSec);
                bindWorkNotice(latestWork);

                // The counts are cast from long to int for the badge helper, which also gets each
                // category's mute flag.
                ImTools.updateConversationBadge((int) secCount, PreferenceUtil.isSecMsgMute(), unreadNumber, smallUnreadLabel);
                ImTools.updateConversationBadge((int) workCount, PreferenceUtil.isWorkNoticeMute(), workNoticeUnreadNumber, workNoticeSmallUnreadLabel);
            }
        });
    }

    // fetchLoginState状态后刷新界面
    public void onEventMainThread(ImLoadState state) {
        // Deliveries while the fragment is not resumed are skipped; onResume calls refreshAll,
        // which reads the current state again.
        if (isResumed()) {
            refreshLoginState();
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Uses conversationPresenter and contactEnabled from initData and teamApplyView from
        // initViews, so both must have run before this point.
        conversationPresenter.setLocalOnly(contactEnabled);
        bindContactEntries(teamApplyView);
    }

    private void bindContactEntries(View header) {
        // The entries are made visible and clickable only when the M_CHAT_CONTACT authority is
        // missing; otherwise the layout's own visibility is left unchanged.
        if (!contactEnabled) {
            View customerContactLayout = header.findViewById(R.id.customer_contact_layout);
            View phoneContactLayout = header.findViewById(R.id.phone_contact_layout);
            View inviteColleaguesLayout = header.findViewById(R.id.invite_colleagues_layout);
            View teamApplyLayout = header.findViewById(R.id.team_apply_layout);

            customerContactLayout.setVisibility(View.VISIBLE);
            phoneContactLayout.setVisibility(View.VISIBLE);
            inviteColleaguesLayout.setVisibility(View.VISIBLE);
            // The team-apply row is shown only when ApiUrls enables it, but it gets the click
            // listener in both cases.
            if (ApiUrls.isTeamApplyEnabled()) {
                teamApplyLayout.setVisibility(View.VISIBLE);
            } else {
                teamApplyLayout.setVisibility(View.GONE);
            }

            customerContactLayout.setOnClickListener(this);
            phoneContactLayout.setOnClickListener(this);
            inviteColleaguesLayout.setOnClickListener(this);
            teamApplyLayout.setOnClickListener(this);
        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.im_chat_fragment_layout;
    }

    @Override
    public void initData(Bundle data) {
        // The reload is queued before the presenter is created; loadDataInBackground checks
        // conversationPresenter for null because it runs later on a pool thread.
        handler.sendMessage(new WhatMessage(1001));

        conversationPresenter = new ConversationPresenter(getContext());
        conversationPresenter.setView(this);

        smartPresenter = new ContactInfoPresenter(getContext());

        imHelper = new ImHelper();

        // Must be set here, before onViewCreated reads it.
        contactEnabled = AuthorityManager.getInstance().isAuthorized("M_CHAT_CONTACT");

        // Each registration made below is undone in onDestroy: the local receiver, the EventBus
        // subscriber and the ImHelper listener.
        registerPcLoginReceiver();// 注册电脑端登陆/推送开关通知

        EventBus.getDefault().register(this);

        imHelper.register(refreshListener);
    }

    @Override
    protected void initViews(View contentView) {
        loginStateView = (LoginStateView) contentView.findViewById(R.id.login_state);
        loginStateView.setOnClickListener(this);

        listView = ((ListView) contentView.findViewById(R.id.im_fragment_listview));
        // createHeaderView also fills secLayout, workNoticeLayout and the other header fields, so
        // it must run before the listeners are set on them below.
        teamApplyView = createHeaderView();
        // Headers added with addHeaderView(View) carry null data, so getItem returns null for
        // header and footer rows; the item listeners check for null for this reason.
        listView.addHeaderView(teamApplyView);
        listView.addFooterView(View.inflate(context, R.layout.main_footer, null));
        conversationAdapter = new ConversationAdapter(context, conversations);
        listView.setAdapter(conversationAdapter);

        secLayout.setOnClickListener(this);
        workNoticeLayout.setOnClickListener(this);

        listView.setOnItemClickListener(itemClickListener);
        listView.setOnItemLongClickListener(itemLongClickListener);
    }

    @Override
    public void loadData() {
        // Runs on the cached pool. Conversations load only after the pinned-order refresh calls
        // back, so the list is built with the current order; the result code is logged nowhere and
        // does not stop the load.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                smartPresenter.fetchMissingUsers();

                conversationPresenter.registerLoginListener();
                // Starts the timer whose elapsed value the callback logs.
                VisitWay.start();
                TopSortDataManager.getInstance().refresh(new TopSortDataManager.SortCallback() {
                    @Override
                    public void onResult(int resultCode) {
                        Logger.info("chat_conversation", "loadTopSortConversationList user time:" + VisitWay.elapsed());
                        conversationPresenter.loadConversations();
                    }
                });
            }
        });
        // Runs at once on the calling thread and does not wait for the background work above.
        refreshAll();
    }

    @Override
    public boolean isLazyLoad() {
        return false;
    }

    /**
     * Re-reads state that can change while the tab is hidden; onResume, onVisible and loadData all
     * call it, so it can run more than once in a row.
     */
    private void refreshAll() {
        refreshPcLoginStatus();// pc端的通知/ 推送
        refreshLoginState();// 刷新登陆按钮状态
        refreshSmartMessages();// 刷新顶部卡片

        // 免打扰
        if (PreferenceUtil.isSecMsgMute()) {
            secMsgMute.setVisibility(View.VISIBLE);
        } else {
            secMsgMute.setVisibility(View.GONE);
        }
        // 免打扰
        if (PreferenceUtil.isWorkNoticeMute()) {
            workNoticeMsgMute.setVisibility(View.VISIBLE);
        } else {
            workNoticeMsgMute.setVisibility(View.GONE);
        }
    }

    private void refreshLoginState() {
        final ImLoadState state = fetchLoginState();
        // The view is touched only when the state differs from the last one applied. LOADING
        // disables the button and shows state 0; SUCCESS and FAILURE re-enable it with 1 or -1;
        // any other value changes no view but is still recorded.
        if (loginState != state) {
            switch (state) {
                case LOADING:
                    loginStateView.setEnabled(false);
                    loginStateView.setState(0);
                    break;
                case SUCCESS:
                    loginStateView.setEnabled(true);
                    loginStateView.setState(1);
                    break;
                case FAILURE:
                    loginStateView.setEnabled(true);
                    loginStateView.setState(-1);
                    break;
                default:
                    break;
            }
            loginState = state;
        }
    }

    private ImLoadState fetchLoginState() {
        ImLoadState state = ImStatusHolder.getInstance().getLoadState();
        Logger.debug("IMChatFragment", "refreshLoginStateView:" + state);
        // While ImStateManager says IM is not ready, SUCCESS is reported whatever the holder
        // holds; the log line above still shows the holder's raw value.
        return !ImStateManager.isImReady() ? ImLoadState.SUCCESS : state;
    }

    @Override
    public void showConversations(List<EMConversation> conversations) {
        this.conversations = conversations;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (conversationAdapter != null) {
                    conversationAdapter.setConversations(IMChatFragment.this.conversations);
                    conversationAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * 搜索跳转到ListView的某项位置
     *
     * @param position
     */
    @Override
    public void setUnreadCount(final int position) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listView != null && position >= 0 && position < listView.getCount()) {
                    Logger.verbose("IMChatFragment", "seekToListView position:" + position);
                    listView.setSelection(position + listView.getHeaderViewsCount());
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the instrumentation agent before dispatching on the view id.
        VdsAgent.onClick(this, v);
        int vId = v.getId();
        if (vId == R.id.login_state) {
            startLogin();
        } else if (vId == R.id.sec_layout) {
            SmartMessageActivity.start(context);
        } else if (vId == R.id.work_notice_layout) {
            SmartMessageActivity.startWorkMessage(context);
        } else if (vId == R.id.ll_pc_login_status) {
            startActivity(new Intent(context, ScanLoginSettingActivity.class));
        }  else if (vId == R.id.customer_contact_layout) {
            startActivity(new Intent(getActivity(), CustomerContactListActivity.class));
        } else if (vId == R.id.phone_contact_layout) {
            startActivity(new Intent(getActivity(), PhoneContactActivity.class));
        } else if (vId == R.id.invite_colleagues_layout) {
            startActivity(new Intent(getActivity(), InviteColleagueActivity.class));
        } else if (vId == R.id.team_apply_layout) {
            startActivity(new Intent(context, ApplyNoticeActivity.class));
        }
    }

    private void startLogin() {
        // A second tap while a connect is pending does nothing; the flag is cleared only by a
        // connectIm callback.
        if (!loginInProgress) {
            loginInProgress = true;
            // Clears the logout flag and the status holder first, so the retry scheduler starts
            // from a fresh state.
            ConsultChatHelper.isLogout = false;
            ImStatusHolder.getInstance().reset();
            connectIm();
        }
    }

    private void connectIm() {
        // Both callbacks may arrive off the UI thread, so they hop to it before touching
        // loginInProgress or showing the failure toast.
        ImRetryScheduler.getInstance().start(new ImStateCallback() {
            @Override
            public void onSuccess() {
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginInProgress = false;
                    }
                });
            }

            @Override
            public void onFailure() {
                UiThreadHelper.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loginInProgress = false;
                        showToast2(StringResources.getString(R.string.huanxindenglushibai));
                    }
                });
            }
        });
    }

    private View createHeaderView() {
        // Inflated with listView as parent but not attached, so the root gets ListView layout
        // params; listView must be assigned before this is called.
        View header = LayoutInflater.from(context).inflate(R.layout.im_chat_header_layout, listView, false);
        secLayout = header.findViewById(R.id.sec_layout);
        messageText = ((TextView) header.findViewById(R.id.message));
        messageTime = (TextView) header.findViewById(R.id.tv_time);
        secMsgMute = ((ImageView) header.findViewById(R.id.sec_msg_mute));
        unreadNumber = ((TextView) header.findViewById(R.id.unread_msg_number));
        smallUnreadLabel = ((ImageView) header.findViewById(R.id.small_unread_label));
        workNoticeLayout = header.findViewById(R.id.work_notice_layout);
        workNoticeMessage = ((TextView) header.findViewById(R.id.work_notice_message));
        workNoticeTime = (TextView) header.findViewById(R.id.work_notice_time);
        workNoticeMsgMute = ((ImageView) header.findViewById(R.id.work_notice_msg_mute));
        workNoticeUnreadNumber = ((TextView) header.findViewById(R.id.work_notice_unread_msg_number));
        workNoticeSmallUnreadLabel = ((ImageView) header.findViewById(R.id.work_notice_small_unread_label));

        View searchView = header.findViewById(R.id.im_search);
        searchView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DataSearchActivity.start(getActivity());
            }
        });
        // Search is hidden when the F_CONTACT authority is limited to the user's own data.
        if (AuthorityUtils.isSelfOnly("F_CONTACT")) {
            searchView.setVisibility(View.GONE);
        } else {
            searchView.setVisibility(View.VISIBLE);
        }
        /*登录电脑端布局*/
        pcLoginStatusLayout = (LinearLayout) header.findViewById(R.id.ll_pc_login_status);
        pcLoginStatusLayout.setOnClickListener(this);
        pcLoginStatusText = (TextView) header.findViewById(R.id.tv_pc_login_and_notification_status);
        notificationStoppedIcon = (ImageView) header.findViewById(R.id.iv_notification_stoped);
        return header;
    }

    /**********************
     * 监听事件block
     * *
     ********************/
    private RefreshListener refreshListener = new RefreshListener() {
        @Override
        public void onRefresh() {
            postRefreshMessage();
        }
    };

    /**
     * 点击回话消息
     */
    private AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        @Instrumented
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            VdsAgent.onItemClick(this, parent, view, position, id);
            // Goes through parent's adapter, which wraps the header and footer, so position counts
            // them; they return null and are ignored.
            EMConversation conversationModel = (EMConversation) parent.getAdapter().getItem(position);

            if (conversationModel != null) {
                // Resets the opened flag stored under "con" plus the conversation id before
                // opening anything.
                PreferenceUtil.setConversationOpened("con" + conversationModel.conversationId(), 0);
                // The special conversation types are tested before the plain chat branch, which
                // treats anything else as a group or single chat.
                if (conversationModel instanceof CustomerConversation) {   //跳转到客户对话
                    CustomerConversation customerConversationVO = (CustomerConversation) conversationModel;
                    Intent intent = new Intent(context, IMCustomerConversationActivity.class);
                    intent.putExtra("customerCode", customerConversationVO.getCustomerCode());
                    intent.putExtra("customerName", customerConversationVO.getCustomerName());
                    // A saved draft for this customer is passed to the chat screen and then
                    // removed from both the in-memory map and the draft table, so it is handed
                    // over only once.
                    if (SOSApplication.getInstance().getDraftMap() != null
                            && SOSApplication.getInstance().getDraftMap().containsKey(customerConversationVO.getCustomerCode())) {
                        intent.putExtra("draft", SOSApplication.getInstance().getDraftMap().get(customerConversationVO.getCustomerCode()).getContent());
                        SOSApplication.getInstance().getDraftMap().remove(customerConversationVO.getCustomerCode());
                        if (new Draft.DraftDao(context).deleteDraftById(customerConversationVO.getCustomerCode())) {

                        }
                    }
                    startActivity(intent);
                } else if (conversationModel instanceof InviteConversation) {
                    Intent intent = new Intent(context, InviteColleagueActivity.class);
                    startActivity(intent);
                } else if (conversationModel instanceof ApplyConversation) {  //跳转到通知
                    startActivity(new Intent(context, ApplyNoticeActivity.class));
                } else {
                    String conversationId = conversationModel.conversationId();
                    if (conversationModel.isGroup()) {
                        ChatNavigator.openGroupChat(context, conversationId);
                    } else {
                        ChatNavigator.openChat(context, conversationId);
                    }
                }
            }
        }
    };

    /**
     * 会话长按处理
     */
    private AdapterView.OnItemLongClickListener itemLongClickListener = new AdapterView.OnItemLongClickListener() {
        @Override
        public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
            EMConversation conversationModel = (EMConversation) parent.getAdapter().getItem(position);
            // Returns false for header and footer rows, leaving the long press unconsumed.
            if (conversationModel == null) {
                return false;
            }
            // Every dialog action other than the pinned-order screen goes through the conversation
            // presenter; the list updates when the presenter calls showConversations.
            new ConversationActionDialog().show(getFragmentManager(), conversationModel, new ConversationActionDialog.ConversationActionListener() {
                @Override
                public void onReadStateChanged(EMConversation cvm, boolean ignoreUnreadCount) {
                    conversationPresenter.setConversationRead(cvm, ignoreUnreadCount);
                }

                @Override
                public void onPinned(EMConversation cvm) {
                    conversationPresenter.pinConversation(cvm);
                }

                @Override
                public void onDeleted(EMConversation cvm) {
                    conversationPresenter.deleteConversation2(cvm);
                }

                @Override
                public void onTopSortClick() {
                    ActivityNavigator.start(context, TopSortConversationActivity.class);
                }

                @Override
                public void onMarkAllReadClick() {
                    conversationPresenter.markAllRead();
                }
            });
            return true;
        }
    };

    private void loadDataInBackground() {
        // Runs off the UI thread, which is why both calls below post their view work to the
        // handler.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                Logger.info("IMChatFragment", "loadDataBackground");
                if (conversationPresenter != null) {
                    conversationPresenter.loadConversations();
                }
                refreshSmartMessages();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.info("IMChatFragment", "------fragment onResume to refresh------");
        refreshAll();
    }

    @Override
    public void onVisible() {
        // Refreshes the same state as onResume, for when the tab becomes visible without a resume.
        Logger.info("IMChatFragment", "------fragment onVisible to refresh------");
        refreshAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterPcLoginReceiver();
        // Pairs with the registration in initData; without it the EventBus would keep delivering
        // events to this destroyed fragment.
        EventBus.getDefault().unregister(this);
        if (imHelper != null) {
            imHelper.release();
        }
    }

    private void postRefreshMessage() {
        // Sends the same what value as initData, so both paths end in loadDataInBackground.
        this.handler.obtainMessage(1001).sendToTarget();
    }

    private void registerPcLoginReceiver() {
        // Uses the process-local broadcast manager with the application context;
        // unregisterPcLoginReceiver must fetch the same instance to remove the receiver.
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(SOSApplication.getAppContext());
        pcLoginReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context arg0, Intent arg1) {
                refreshPcLoginStatus();
            }
        };
        IntentFilter filter = new IntentFilter();
        // Either action re-reads the computer-login status; the intent's contents are not used.
        filter.addAction("com.talnodex.management.scanLoginPCClientLoginStatusChanged");
        filter.addAction("com.talnodex.action.PC_LOGOUT");
        lbm.registerReceiver(pcLoginReceiver, filter);
    }

    private void unregisterPcLoginReceiver() {
        LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(SOSApplication.getAppContext());
        if (pcLoginReceiver != null) {
            lbm.unregisterReceiver(pcLoginReceiver);
        }
    }

    private void refreshPcLoginStatus() {
        userInfo = UserInfo.getUserInfo();
        // Reads a fresh UserInfo each time. The row is shown only while the computer client is
        // logged in, and the text and stopped-notification icon depend on whether phone
        // notifications stay on during that login.
        if (userInfo.isPCClientLogin()) {
            pcLoginStatusLayout.setVisibility(View.VISIBLE);

            if (userInfo.isNotificationEnableOnPcClientLogin()) {
                pcLoginStatusText.setText(StringResources.getString(R.string.diannaoduanyidenglu));
                // INVISIBLE keeps the icon's space, so the row's layout does not shift between the
                // two cases.
                notificationStoppedIcon.setVisibility(View.INVISIBLE);
            } else {
                pcLoginStatusText.setText(StringResources.getString(R.string.diannaoduanyidenglu__shouji));
                notificationStoppedIcon.setVisibility(View.VISIBLE);
            }
        } else {
            pcLoginStatusLayout.setVisibility(View.GONE);
        }
    }

    private void bindLatestMessage(SmartCard card) {
        // A null card means the category has none; a placeholder string is shown and the time is
        // hidden but keeps its space.
        if (card == null) {
            messageTime.setVisibility(View.INVISIBLE);
            messageText.setText(StringResources.getString(R.string.zanwuxinxiaoxi));
        } else {
            long time = card.getCreateOn();
            messageTime.setVisibility(View.VISIBLE);
            messageTime.setText(TimeFormatter.format(new Date(time), true));
            messageText.setText(buildSummaryText(card));
        }
    }

    /**
     * Builds "author:head" when the signature has a non-empty author, else just the head. For
     * example, author "A" and head "T" give "A:T"; no body or signature gives "T". With no content
     * at all the result is "" (an empty string).
     */
    private String buildSummaryText(SmartCard card) {
        SmartCard.CardContent.CardBody.CardSignature signature;
        String content = "";
        String title = "";
        SmartCard.CardContent cardContent = card.getContent();
        if (cardContent != null) {
            SmartCard.CardContent.CardBody body = cardContent.getBody();
            title = cardContent.getHead();
            if (body != null && ((signature = body.getSignature()) != null)) {
                content = signature.getAuthor();
            }
        }
        return !TextUtils.isEmpty(content) ? content + ":" + title : title;
    }

    private void bindWorkNotice(SmartCard card) {
        if (card == null) {
            workNoticeTime.setVisibility(View.INVISIBLE);
            workNoticeMessage.setText(StringResources.getString(R.string.zanwuxinxiaoxi));
        } else {
            long time = card.getCreateOn();
            workNoticeTime.setVisibility(View.VISIBLE);
            workNoticeTime.setText(TimeFormatter.format(new Date(time), true));
            workNoticeMessage.setText(buildSummaryText(card));
        }
    }

    private SmartCard loadSecCard() {
        // Takes whichever card CardManager returns first for the Sec category, or null when there
        // is none; the work-notice loader below does the same for Work.
        return (SmartCard) CardManager.findFirstCard(CardDao.Properties.Sec);
    }

    private SmartCard loadWorkNoticeCard() {
        return (SmartCard) CardManager.findFirstCard(CardDao.Properties.Work);
    }

    @Override
    public void onRefreshFinished() {
        // Called by the presenter after a refresh, possibly off the UI thread, so the header
        // update is posted to the handler.
        this.handler.post(new Runnable() {
            @Override
            public void run() {
                refreshTeamApplyHeader();
            }
        });
    }

    private void refreshTeamApplyHeader() {
        // Looks up the three team-apply views each time and lets the adapter fill them.
        conversationAdapter.bindApplyConversation(
                ((TextView) teamApplyView.findViewById(R.id.team_apply_message)),
                ((TextView) teamApplyView.findViewById(R.id.team_apply_unread_msg_number)),
                ((TextView) teamApplyView.findViewById(R.id.team_apply_time))
        );
    }

    /**
     * Despite its name, it reloads nothing here: it only asks the presenter to seek to the next
     * unread conversation, and it does nothing if called before initData.
     */
    public void refreshConversations()
    {
        if(conversationPresenter!=null){
            conversationPresenter.seekToNextUnread();
        }
    }

    @Override
    public void scrollToTop() {
        if (listView != null) {
            // Scrolls to adapter position 0, which is the header, so the search box and cards come
            // into view.
            listView.smoothScrollToPosition(0);
        }
    }
}
