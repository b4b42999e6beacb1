/*
 * Hosts ChooseGroupReceiverFragment to pick group chats as share receivers, either in single mode
 * (selectType 1) or in multi mode (2 by default). The fragment reports clicks through
 * selectionListener, and receiverLimitChecker tells it when the limit is reached. In single mode
 * the first check finishes the activity with that receiver. In multi mode, checks and unchecks
 * update selectedReceivers and the ChoosedReceiverListView. Removing an item from that view
 * re-syncs the fragment's check marks, and confirming returns selectedReceivers under
 * "key_result_receivers" with RESULT_OK.
 */
package com.talnodex.im.share.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.share.view.ShareCheckListener;
import com.talnodex.im.share.view.ShareSelectionChecker;
import com.talnodex.im.share.view.widget.ChoosedReceiverListView;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.dialog.MessageWithOneButtonDialog;
import com.talnodex.im.view.widget.TitleBarView;
import com.talnodex.util.CollectionUtils;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 选择群组ID
 */
public class ChooseGroupReceiverActitivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBarView titleBarView;

    @BindView(R.id.choosed_receiver_container)
    ChoosedReceiverListView mChoosedReceiverListView;
    /**
     * This running selection is filled from the intent, changed by the fragment callbacks and the
     * chosen-list view, and returned on confirm.
     */
    List<ReceiverConversationInfo> selectedReceivers;
    private int selectType;
    private ChooseGroupReceiverFragment fragment;

    private MessageWithOneButtonDialog maxReceiverDialog;

    /**
     * Passed to the fragment so group selection can be locked once isReceiverLimitReached is true.
     * Blocked attempts come back as onSelectionBlocked, which shows the dialog.
     */
    ShareSelectionChecker receiverLimitChecker = new ShareSelectionChecker() {
        @Override
        public boolean isGroupSelectionLocked() {
            return isReceiverLimitReached();
        }
    };
    ShareCheckListener selectionListener = new ShareCheckListener() {
        @Override
        public void onReceiverChecked(String chatId, boolean isGroup) {
            ReceiverConversationInfo receiver = ReceiverConversationInfo.create(chatId, isGroup);
            receiver.setChecked(true);
            // 单选情况下，点击后直接返回
            if (selectType == 1) {
                finishWithReceiver(receiver);
            }
            // 可能多选情况下，更新多选列表
            else {
                addReceiver(receiver);
            }
        }

        @Override
        public void onReceiverUnchecked(String chatId, boolean isGroup) {
            // Unchecks are acted on only when the type is exactly 2.
            if (selectType == 2) {
                unselectReceiver(ReceiverConversationInfo.create(chatId, isGroup));
            }
        }

        @Override
        public void onSelectionBlocked() {
            showMaxReceiverDialog();
        }
    };

    public static void start(Activity activity, int selectType, List<ReceiverConversationInfo> receiverConversationInfos, int requestCode) {
        Intent intent = new Intent();
        intent.putExtra("extra_key_select_type", selectType);
        intent.putParcelableArrayListExtra("extra_key_selected_receivers", new ArrayList<ReceiverConversationInfo>(receiverConversationInfos));
        intent.setClass(activity, ChooseGroupReceiverActitivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        selectedReceivers = new ArrayList<>();
        Intent intent = getIntent();
        // A missing type defaults to 2, which the callbacks treat as multi mode.
        selectType = intent.getIntExtra("extra_key_select_type", 2);

        if (intent.hasExtra("extra_key_selected_receivers")) {
            List<ReceiverConversationInfo> selectedReceiversV = intent.getParcelableArrayListExtra("extra_key_selected_receivers");
            if (CollectionUtils.isNotEmpty(selectedReceiversV)) {
                for (ReceiverConversationInfo receiverConversationInfo : selectedReceiversV) {
                    // Unlike the fragment, this keeps every incoming receiver, groups and contacts
                    // alike, so contacts chosen elsewhere stay in the result.
                    receiverConversationInfo.setChecked(true);
                    selectedReceivers.add(receiverConversationInfo);
                }
            }
        }
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_share_choose_group);
        ButterKnife.bind(this);
        // The chosen-list view is hidden in single mode because the first check already ends the
        // activity.
        if (selectType == 1) {
            mChoosedReceiverListView.setVisibility(View.GONE);
        } else {
            mChoosedReceiverListView.setVisibility(View.VISIBLE);
        }
        mChoosedReceiverListView.setData(selectedReceivers);
        mChoosedReceiverListView.setOperateListener(new ChoosedReceiverListView.OperateListener() {
            @Override
            public void onConfirm(List<ReceiverConversationInfo> receivers) {
                // Returns the activity's own selectedReceivers, not the list passed in by the
                // view.
                finishWithReceivers(selectedReceivers);
            }

            @Override
            public void onReceiverRemoved(ReceiverConversationInfo receiver) {
                removeReceiver(receiver);
            }
        });
        fragment = (ChooseGroupReceiverFragment) getSupportFragmentManager().findFragmentByTag("tag_content_fragment");
        if (fragment == null) {
            // A reused fragment keeps its own arguments, so only a newly created one receives the
            // current selectType and selection.
            this.fragment = ChooseGroupReceiverFragment.newInstance(selectType, selectedReceivers);
        }
        // The listener and checker are plain fields that are not restored with the fragment. They
        // are therefore set on every initViews, before the commit lets the fragment build its
        // adapter.
        fragment.setListener(selectionListener);
        fragment.setLimitChecker(receiverLimitChecker);
        getSupportFragmentManager().beginTransaction().replace(R.id.common_fragment, fragment, "tag_content_fragment").commit();
    }

    private void removeReceiver(ReceiverConversationInfo receiver) {
        // List.remove matches by equals. The fragment then rechecks its rows against the remaining
        // list.
        selectedReceivers.remove(receiver);
        if (fragment != null) {
            fragment.syncSelection(selectedReceivers);
        }
    }

    /**
     * 判断列表选中数量是否达到上限
     */
    public boolean isReceiverLimitReached() {
        // With nine receivers selected, 9 >= 9 and selection is locked, while eight still allows
        // one more. A null list counts as not reached.
        return selectedReceivers != null && selectedReceivers.size() >= 9;
    }

    private void addReceiver(ReceiverConversationInfo receiver) {
        // There is no duplicate check here, so the list grows by one on every checked callback.
        selectedReceivers.add(receiver);
        mChoosedReceiverListView.setData(selectedReceivers);
    }

    private void unselectReceiver(ReceiverConversationInfo receiver) {
        selectedReceivers.remove(receiver);
        mChoosedReceiverListView.setData(selectedReceivers);
    }

    private void finishWithReceiver(ReceiverConversationInfo receiver) {
        List<ReceiverConversationInfo> receivers = new ArrayList<>();
        receivers.add(receiver);
        finishWithReceivers(receivers);
    }

    /**
     * Both the single and the multi exit pass through here. The receivers are copied into a new
     * ArrayList for the parcelable extra.
     */
    private void finishWithReceivers(List<ReceiverConversationInfo> receivers) {
        Intent intent = new Intent();
        intent.putParcelableArrayListExtra("key_result_receivers", new ArrayList<ReceiverConversationInfo>(receivers));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void showMaxReceiverDialog() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // An existing dialog under the tag is removed in one commit and re-added in a fresh
        // transaction, so only one copy is attached under that tag.
        maxReceiverDialog = (MessageWithOneButtonDialog) getSupportFragmentManager().findFragmentByTag("tag_arrive_max_choose_dialog");
        if (maxReceiverDialog == null) {
            maxReceiverDialog = MessageWithOneButtonDialog.newInstance(StringResources.getString(R.string.zuiduozhinengxuanzejiugeliaotian), StringResources.getString(R.string.zhidaole), true);
        } else {
            transaction.remove(maxReceiverDialog);
            // commitAllowingStateLoss avoids the IllegalStateException that commit throws once the
            // activity state has been saved.
            transaction.commitAllowingStateLoss();
            transaction = getSupportFragmentManager().beginTransaction();
        }
        if (maxReceiverDialog != null) {
            transaction.add(maxReceiverDialog, "tag_arrive_max_choose_dialog");
            transaction.commitAllowingStateLoss();
        }
    }
}
