/*
 * Shows selectable group chats in a RecyclerView and passes the user's checks on to the hosting
 * activity. initData reads the select type and the preselected receivers from its bundle, keeping
 * only groups, and attaches a GroupListPresenter. loadData asks that presenter for groups, which
 * arrive through showItems. The adapter shares the receivers list, sends clicks through
 * adapterListener to the host's listener, and receives the host's limit checker.
 */
package com.talnodex.im.share.view.impl;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.im.presenter.GroupListPresenter;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.share.view.ShareCheckListener;
import com.talnodex.im.share.view.ShareSelectionChecker;
import com.talnodex.im.share.view.adapter.RecentContactAdapter;
import com.talnodex.im.view.GenericListView;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.util.CollectionUtils;
import com.talnodex.mgm.R;
import com.talnodex.report.module.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 选择群组
 */
public class ChooseGroupReceiverFragment extends BaseFragment implements GenericListView<ReceiverConversationInfo> {

    @BindView(R.id.recent_chat_list)
    RecyclerView recentChatRecyclerView;

    GroupListPresenter presenter;

    /**
     * Backing list of the adapter. It is created once in initData and only cleared and refilled,
     * because the adapter holds this same reference.
     */
    List<ReceiverConversationInfo> receivers;
    /**
     * Holds the groups preselected by the host, each marked checked. Contacts in the incoming list
     * are left out.
     */
    List<ReceiverConversationInfo> selectedReceivers;

    RecentContactAdapter adapter;
    int selectType;

    ShareCheckListener listener;
    /**
     * Forwards adapter events only when a listener is set, so events that arrive before
     * setListener are dropped.
     */
    ShareCheckListener adapterListener = new ShareCheckListener() {
        @Override
        public void onReceiverChecked(String chatId, boolean isGroup) {
            if (listener != null) {
                listener.onReceiverChecked(chatId, isGroup);
            }
        }

        @Override
        public void onReceiverUnchecked(String chatId, boolean isGroup) {
            if (listener != null) {
                listener.onReceiverUnchecked(chatId, isGroup);
            }
        }

        @Override
        public void onSelectionBlocked() {
            if (listener != null) {
                listener.onSelectionBlocked();
            }
        }
    };
    ShareSelectionChecker limitChecker;

    public static ChooseGroupReceiverFragment newInstance(int selectType, List<ReceiverConversationInfo> selectedReceivers) {
        ChooseGroupReceiverFragment fragment = new ChooseGroupReceiverFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_key_select_type", selectType);
        bundle.putParcelableArrayList("extra_key_selected_receivers", new ArrayList<ReceiverConversationInfo>(selectedReceivers));
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(ShareCheckListener listener) {
        this.listener = listener;
    }

    /**
     * Must be called before initViews, since that is the only place the checker is handed to the
     * adapter. The host activity sets it before committing the fragment.
     */
    public void setLimitChecker(ShareSelectionChecker checker) {
        this.limitChecker = checker;
    }

    /**
     * Marks each loaded row checked exactly when the given list contains an equal receiver. A null
     * or empty list unchecks every row. receivers and adapter must already exist.
     */
    public void syncSelection(List<ReceiverConversationInfo> selectedReceivers) {
        if (selectedReceivers != null && !selectedReceivers.isEmpty()) {
            for (ReceiverConversationInfo receiver : receivers) {
                if (selectedReceivers.contains(receiver)) {
                    receiver.setChecked(true);
                } else {
                    receiver.setChecked(false);
                }
            }
        } else {
            for (ReceiverConversationInfo receiver : receivers) {
                receiver.setChecked(false);
            }
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_share_group_choose;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Falls back to type 1 when the bundle has no type, whereas the host activity defaults to
        // 2.
        selectType = savedInstanceState.getInt("extra_key_select_type", 1);
        receivers = new ArrayList<>();
        selectedReceivers = new ArrayList<>();

        if (savedInstanceState.containsKey("extra_key_selected_receivers")) {
            List<ReceiverConversationInfo> selectedReceiversV = savedInstanceState.getParcelableArrayList("extra_key_selected_receivers");
            if (CollectionUtils.isNotEmpty(selectedReceiversV)) {
                for (ReceiverConversationInfo receiverConversationInfo : selectedReceiversV) {
                    if (receiverConversationInfo.isGroup()) {
                        receiverConversationInfo.setChecked(true);
                        selectedReceivers.add(receiverConversationInfo);
                    }
                }
            }
        }

        presenter = new GroupListPresenter();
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
        // The preselected groups are sent to the presenter along with the request, and the results
        // come back through showItems.
        presenter.loadSelectableGroups(selectedReceivers);
    }

    @Override
    public void showItems(List<ReceiverConversationInfo> receiverConversationInfos) {
        // Replaces the contents in place so the adapter keeps the same list. A null or empty
        // result leaves the list empty but still refreshes the adapter.
        receivers.clear();
        if (CollectionUtils.isNotEmpty(receiverConversationInfos)) {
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
        if (presenter != null) {
            // refresh2 runs only when initData created a presenter.
            presenter.refresh2();
        }
    }
}
