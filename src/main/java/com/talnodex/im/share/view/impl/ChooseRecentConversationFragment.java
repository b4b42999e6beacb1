/*
 * Lists recent conversations, both contacts and groups, for selection as share receivers. initData
 * reads the select type from its bundle and attaches a ConversationPresenter, and loadData asks it
 * for conversations. These arrive through showConversations into the list the adapter shares.
 * Adapter checks go to the host's listener, and the host's limit checker is handed to the adapter.
 * The host can later switch mode with setSelectType or re-sync check marks with syncSelection.
 */
package com.talnodex.im.share.view.impl;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.share.presenter.ConversationPresenter;
import com.talnodex.im.share.view.ShareCheckListener;
import com.talnodex.im.share.view.ShareConversationView;
import com.talnodex.im.share.view.ShareSelectionChecker;
import com.talnodex.im.share.view.adapter.RecentContactAdapter;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.util.CollectionUtils;
import com.talnodex.mgm.R;
import com.talnodex.report.module.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 选择最近聊天ID（联系人和群组）
 */
public class ChooseRecentConversationFragment extends BaseFragment implements ShareConversationView{

    @BindView(R.id.recent_chat_list)
    RecyclerView recentChatRecyclerView;

    ConversationPresenter presenter;

    /**
     * Shared with the adapter and only cleared and refilled, never reassigned, so the adapter
     * always sees the current data.
     */
    List<ReceiverConversationInfo> receivers;

    RecentContactAdapter adapter;
    int selectType;

    ShareCheckListener listener;
    /**
     * Forwards only when a listener is set, so adapter events before setListener are dropped.
     */
    ShareCheckListener adapterListener = new ShareCheckListener() {
        @Override
        public void onReceiverChecked(String chatId, boolean isGroup) {
            if(listener != null){
                listener.onReceiverChecked(chatId, isGroup);
            }
        }

        @Override
        public void onReceiverUnchecked(String chatId, boolean isGroup) {
            if(listener != null){
                listener.onReceiverUnchecked(chatId, isGroup);
            }
        }

        @Override
        public void onSelectionBlocked() {
            if(listener != null){
                listener.onSelectionBlocked();
            }
        }
    };
    /**
     * Read only when initViews builds the adapter, so it must be set before that.
     */
    ShareSelectionChecker limitChecker;

    /**
     * Unlike the group fragment, no preselection is passed here, so check marks arrive later
     * through syncSelection.
     */
    public static ChooseRecentConversationFragment newInstance(int selectType) {
        ChooseRecentConversationFragment fragment = new ChooseRecentConversationFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key_select_type", selectType);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(ShareCheckListener listener) {
        this.listener = listener;
    }

    public void setLimitChecker(ShareSelectionChecker checker){
        this.limitChecker = checker;
    }

    /**
     * Switches the adapter's mode and redraws all rows. The adapter must already have been created
     * by initViews.
     */
    public void setSelectType(int newSelectType){
        this.selectType = newSelectType;
        adapter.setMode(newSelectType);
        adapter.notifyDataSetChanged();
    }

    /**
     * Marks each loaded row checked exactly when the given list contains an equal receiver. A null
     * or empty list unchecks every row.
     */
    public void syncSelection(List<ReceiverConversationInfo> selectedReceivers){
        if(selectedReceivers != null && !selectedReceivers.isEmpty()){
            for(ReceiverConversationInfo receiver : receivers){
                if(selectedReceivers.contains(receiver)){
                    receiver.setChecked(true);
                }else{
                    receiver.setChecked(false);
                }
            }
        }else{
            for(ReceiverConversationInfo receiver : receivers){
                receiver.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_single_choose;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Defaults to type 1 when the bundle has no type.
        selectType = savedInstanceState.getInt("extra_key_select_type", 1);
        receivers = new ArrayList<>();
        presenter = new ConversationPresenter(activity);
        presenter.attachView(this);
    }

    @Override
    protected void initViews(View rootView) {
        ButterKnife.bind(this, rootView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        recentChatRecyclerView.setLayoutManager(layoutManager);
        recentChatRecyclerView.addItemDecoration(DividerItemDecoration.createDefault(activity));
        recentChatRecyclerView.setHasFixedSize(true);

        adapter = new RecentContactAdapter(activity, receivers, selectType);
        adapter.setCheckListener(adapterListener);
        adapter.setSelectionChecker(limitChecker);
        recentChatRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void loadData() {
        presenter.loadConversations();
    }

    @Override
    public void showConversations(List<ReceiverConversationInfo> receiverConversationInfos) {
        // A null or empty result leaves the list empty but still refreshes the adapter.
        receivers.clear();
        if(CollectionUtils.isNotEmpty(receiverConversationInfos)){
            receivers.addAll(receiverConversationInfos);
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public boolean needEventBus() {
        return false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if(presenter != null){
            // refresh2 runs only when initData created a presenter.
            presenter.refresh2();
        }
    }
}
