/*
 * Hosts the share-target picker. A title bar switches between single and batch mode, a header
 * opens search, contact, group and new-chat pickers, and a child recent-conversation list reports
 * its checks back here. Every pick and check ends up in selectedReceivers. That list is then
 * pushed to the chosen-receiver strip and, through syncSelection, back to the child list so their
 * checkmarks match. In single mode a pick opens the share dialog at once; in batch mode picks
 * build up until the strip confirms, and the dialog's OK button hands the receivers and a remark
 * to the ShareListener.
 */
package com.talnodex.im.share.view.impl;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.share.view.ShareCheckListener;
import com.talnodex.im.share.view.ShareDialogFragment;
import com.talnodex.im.share.view.ShareSelectionChecker;
import com.talnodex.im.share.view.widget.ChoosedReceiverListView;
import com.talnodex.im.share.view.widget.ShareHeaderView;
import com.talnodex.im.view.dialog.MessageWithOneButtonDialog;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.im.view.impl.IMSearchActivity;
import com.talnodex.im.view.widget.ShareTitlebar;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Also implements ShareSelectionChecker itself, so the nine-receiver lock is answered by this
 * fragment.
 */
public class ShareFragment extends BaseFragment implements ShareSelectionChecker {

    @BindView(R.id.title_bar)
    ShareTitlebar mTitleBar;
    @BindView(R.id.header_container)
    ShareHeaderView mHeaderView;
    @BindView(R.id.choosed_receiver_container)
    ChoosedReceiverListView mChoosedReceiverListView;

    private ShareListener shareListener;
    private ChooseRecentConversationFragment recentConversationFragment;
    private MessageWithOneButtonDialog maxChooseDialog;
    // 1: 单选, 2: 批量选择
    private int selectType;
    // 选中需要转发到的会话
    private List<ReceiverConversationInfo> selectedReceivers;


    private final int requestCodeSearch = 1001;
    private final int requestCodeGroup = 1002;
    private final int requestCodeContact = 1003;

    /**
     * Both flags default to false. hideOtherCompanyGroup goes into the new-chat picker bundle and
     * supportRemark into the share dialog.
     */
    private boolean hideOtherCompanyGroup = false;
    private boolean supportRemark = false;

    /**
     * Writes both flags into the fragment arguments under the same keys that initData looks up in
     * the saved state bundle.
     */
    public static ShareFragment newInstance(boolean hideOtherCompanyGroup, boolean supportRemark) {
        ShareFragment fragment = new ShareFragment();
        Bundle args = new Bundle();
        args.putBoolean("extra_hide_other_company_group", hideOtherCompanyGroup);
        args.putBoolean("extra_support_remark", supportRemark);
        fragment.setArguments(args);
        return fragment;
    }

    public void setShareListener(ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_choose_mult_receiver_for_share;
    }

    @Override
    protected void initData(Bundle savedInstanceStase) {
        // Only a non-null saved state overwrites the flags. The mode is always reset to single and
        // the list to a new empty one, so a recreated fragment starts with no selection.
        if (savedInstanceStase != null) {
            hideOtherCompanyGroup = savedInstanceStase.getBoolean("extra_hide_other_company_group", false);
            supportRemark = savedInstanceStase.getBoolean("extra_support_remark", false);
        }
        selectType = 1;
        selectedReceivers = new ArrayList<>();
    }

    @Override
    protected void initViews(View v) {
        ButterKnife.bind(this, v);
        mTitleBar.setSelectType(selectType);
        mTitleBar.setButtonClickListener(titleBarListener);

        mHeaderView.setSelectType(selectType);
        mHeaderView.setClickListener(headerListener);

        mChoosedReceiverListView.setOperateListener(new ChoosedReceiverListView.EmptyOperateListener() {
            @Override
            public void onConfirm(List<ReceiverConversationInfo> receivers) {
                // Passes a copy, so the list captured by the dialog's OK listener does not follow
                // later changes to the strip's list.
                showShareDialog(new ArrayList<ReceiverConversationInfo>(receivers));
            }

            @Override
            public void onReceiverRemoved(ReceiverConversationInfo receiver) {
                if (selectedReceivers != null && selectedReceivers.contains(receiver)) {
                    selectedReceivers.remove(receiver);

                }
                // Syncs even when nothing was removed, so the child list's checks match
                // selectedReceivers.
                notifyRecentConversationFragment();
            }
        });
    }

    @Override
    protected void initContent() {
        // The child list is set up first; the strip is then shown only in batch mode (2).
        initRecentConversationFragment();
        if (selectType == 1) {
            mChoosedReceiverListView.setVisibility(View.GONE);
        } else {
            mChoosedReceiverListView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public boolean isLazyLoadEnabled() {
        return false;
    }

    ShareTitlebar.OnButtonClickListener titleBarListener = new ShareTitlebar.OnButtonClickListener() {
        @Override
        public void onBackClick() {
            if (activity != null) {
                activity.finish();
            }
        }

        @Override
        public void onBatchSelectClick() {
            // Entering batch mode clears any earlier selection inside updateSelectType.
            selectType = 2;
            updateSelectType(selectType);
        }

        @Override
        public void onSingleSelectClick() {
            selectType = 1;
            updateSelectType(selectType);
        }
    };

    private ShareHeaderView.ShareHeaderListener headerListener = new ShareHeaderView.ShareHeaderListener() {
        @Override
        public void onSearchClick() {
            // search button
            IMSearchActivity.start(activity, requestCodeSearch);
        }

        @Override
        public void onCreateChatClick() {
            // select contact
            List<String> list = new ArrayList<>();
            list.add("F_CONTACT");
            // The result comes back under request code 1004 and is handled by
            // handleDataPickerResult whatever the result code.
            Bundle bundle = DataPickerBuilder.newBuilder().setPickerStyle(0).setBizCode(18).setFunctionCodeList(list).build().toBundle();
            bundle.putBoolean("shareactivity_hide_othercompany_group", hideOtherCompanyGroup);
            DataPickerLauncher.startPicker(activity, 1004, bundle);
        }

        @Override
        public void onSelectContactsClick() {
            // choose contact receivers
            ChooseContactReceiverActivity.start(activity, selectedReceivers, requestCodeContact);
        }

        @Override
        public void onSelectGroupClick() {
            // select group
            ChooseGroupReceiverActitivity.start(activity, selectType, selectedReceivers, requestCodeGroup);
        }
    };

    /**
     * update selectType
     */
    private void updateSelectType(int selectType) {
        // Switching to batch empties selectedReceivers and the strip. Switching back to single
        // keeps the list but hides the strip.
        if (selectType == 2) {
            mHeaderView.setSelectType(2);
            mChoosedReceiverListView.setVisibility(View.VISIBLE);
            selectedReceivers.clear();
            mChoosedReceiverListView.setData(null);
        } else {
            mHeaderView.setSelectType(1);
            mChoosedReceiverListView.setVisibility(View.GONE);
        }

        if (mTitleBar != null) {
            mTitleBar.setSelectType(selectType);
        }

        if (recentConversationFragment != null) {
            recentConversationFragment.setSelectType(selectType);
        }
    }

    private void initRecentConversationFragment() {

        // Reuses a child already registered under the tag, as after recreation, and otherwise
        // creates one with the current mode.
        recentConversationFragment = (ChooseRecentConversationFragment)
                getChildFragmentManager().findFragmentByTag("recentConversationFragment");
        if (recentConversationFragment == null) {
            recentConversationFragment = ChooseRecentConversationFragment.newInstance(selectType);
        }
        // Listeners are set on every call, so a reused instance also reports to this fragment.
        recentConversationFragment.setListener(receiverSelectListener);
        recentConversationFragment.setLimitChecker(receiverLimitListener);

        // Replacing with the same tag keeps one child in the container, and
        // commitAllowingStateLoss lets this run even after state has been saved.
        getChildFragmentManager().beginTransaction()
                .replace(R.id.common_fragment, recentConversationFragment, "recentConversationFragment")
                .commitAllowingStateLoss();
    }


    /**
     * Forwards the child's limit query to this fragment's own nine-receiver check.
     */
    ShareSelectionChecker receiverLimitListener = new ShareSelectionChecker() {
        @Override
        public boolean isGroupSelectionLocked() {
            return ShareFragment.this.isGroupSelectionLocked();
        }
    };
    ShareCheckListener receiverSelectListener = new ShareCheckListener() {
        @Override
        public void onReceiverChecked(String id, boolean isGroup) {
            ReceiverConversationInfo conversation = ReceiverConversationInfo.create(id, isGroup);
            conversation.setChecked(true);
            // In single mode a check opens the share dialog at once with only this receiver. In
            // batch mode it is appended with no duplicate check here, and the strip is refreshed.
            if (selectType == 1) {
                shareToSingleReceiver(conversation);
            } else {
                // 批量选中
                selectedReceivers.add(conversation);
                mChoosedReceiverListView.setData(selectedReceivers);
            }
        }

        @Override
        public void onReceiverUnchecked(String id, boolean isGroup) {
            // do nothing if in single select type
            if (selectType == 2) {
                // Removal relies on ReceiverConversationInfo equality, since a new instance is
                // built from id and isGroup.
                selectedReceivers.remove(ReceiverConversationInfo.create(id, isGroup));
                mChoosedReceiverListView.setData(selectedReceivers);
            }

        }

        @Override
        public void onSelectionBlocked() {
            showMaxChooseDialog();
        }
    };

    private void showMaxChooseDialog() {
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        // An existing dialog is removed in its own committed transaction and then added again in a
        // fresh one, so it is shown again rather than added twice under the tag.
        maxChooseDialog = (MessageWithOneButtonDialog) fm.findFragmentByTag("tag_arrive_max_choose_dialog");
        if (maxChooseDialog == null) {
            maxChooseDialog = MessageWithOneButtonDialog.newInstance(StringResources.getString(R.string.zuiduozhinengxuanzejiugeliaotian),
                    StringResources.getString(R.string.zhidaole), true);
        } else {
            ft.remove(maxChooseDialog);
            ft.commitAllowingStateLoss();
            ft = fm.beginTransaction();
        }
        if (maxChooseDialog != null) {
            ft.add(maxChooseDialog, "tag_arrive_max_choose_dialog");
            ft.commitAllowingStateLoss();
        }

    }

    @Override
    public boolean isGroupSelectionLocked() {
        // Locks once nine are selected: size 8 is unlocked and 9 locks. Sending is refused only
        // above nine, by isReceiverCountValid.
        return selectedReceivers != null && selectedReceivers.size() >= 9;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request codes are final fields with constant values, which is what lets them serve
        // as case labels.
        switch (requestCode) {
            case requestCodeSearch:
                if (resultCode == Activity.RESULT_OK) {
                    handleSearchResult(data);
                }
                break;
            case requestCodeGroup:
                if (resultCode == Activity.RESULT_OK) {
                    handleGroupResult(data);
                }
                break;
            case requestCodeContact:
                if (resultCode == Activity.RESULT_OK) {
                    applyReceiversResult(data, false);
                }
                break;
            // The picker result is read with no RESULT_OK check; handleDataPickerResult only
            // guards against null data.
            case 1004:
                handleDataPickerResult(data);
                break;
            default:
        }
    }

    private void handleDataPickerResult(Intent data) {
        if (data != null) {
            String targetId = null;
            boolean isGroup;
            // A non-empty groupId wins; otherwise userId is taken as a person. If both are empty,
            // nothing is shared.
            targetId = data.getStringExtra("groupId");
            if (!TextUtils.isEmpty(targetId)) {
                isGroup = true;
            } else {
                targetId = data.getStringExtra("userId");
                isGroup = false;
            }

            if (!TextUtils.isEmpty(targetId)) {
                shareToSingleReceiver(ReceiverConversationInfo.create(targetId, isGroup));
            }
        }
    }

    /**
     * Replaces the entries of one kind in selectedReceivers with the returned list. The test !(a ^
     * b) is true when next.isGroup() equals isGroup, so those entries are dropped first. With
     * isGroup false, [g1, u1] becomes [g1], and a result of [u2] then gives [g1, u2]. Items
     * already present are not added again.
     */
    private void applyReceiversResult(Intent data, boolean isGroup) {
        if (data != null) {
            Iterator<ReceiverConversationInfo> iterator = selectedReceivers.iterator();
            while (iterator.hasNext()) {
                ReceiverConversationInfo next = iterator.next();
                if (!(next.isGroup() ^ isGroup)) {
                    iterator.remove();
                }
            }

            // Without this extra, the same-kind entries stay removed and the strip is not
            // refreshed, though the child is still synced.
            if (data.hasExtra("key_result_receivers")) {
                List<ReceiverConversationInfo> receivers = data.getParcelableArrayListExtra("key_result_receivers");
                for (ReceiverConversationInfo item : receivers) {
                    if (!selectedReceivers.contains(item)) {
                        selectedReceivers.add(item);
                    }
                }
                mChoosedReceiverListView.setData(selectedReceivers);
            }
            notifyRecentConversationFragment();
        }
    }

    /**
     * Unlike the contact path, the returned list replaces the whole selection, contacts included.
     */
    private void handleGroupResult(Intent data) {
        if (data != null) {
            if (data.hasExtra("key_result_receivers")) {
                ArrayList<ReceiverConversationInfo> result = data.getParcelableArrayListExtra("key_result_receivers");
                selectedReceivers.clear();
                selectedReceivers.addAll(result);
                mChoosedReceiverListView.setData(selectedReceivers);
            }
            notifyRecentConversationFragment();
        }
    }

    private void notifyRecentConversationFragment() {
        if (recentConversationFragment != null) {
            recentConversationFragment.syncSelection(selectedReceivers);
        }
    }

    private void handleSearchResult(Intent data) {
        // Both extras must be present and id must be non-empty. In batch mode a receiver already
        // selected is ignored.
        if (data != null && data.hasExtra("isGroup") && data.hasExtra("id")) {
            boolean isGroup = data.getBooleanExtra("isGroup", false);
            String id = data.getStringExtra("id");
            if (!TextUtils.isEmpty(id)) {
                if (selectType == 1) {
                    shareToSingleReceiver(ReceiverConversationInfo.create(id, isGroup));
                } else {
                    ReceiverConversationInfo conversation = ReceiverConversationInfo.create(id, isGroup);
                    if (selectedReceivers != null && !selectedReceivers.contains(conversation)) {
                        selectedReceivers.add(conversation);
                        mChoosedReceiverListView.setData(selectedReceivers);
                        notifyRecentConversationFragment();
                    }
                }
            }
        }
    }

    private void shareToSingleReceiver(ReceiverConversationInfo conversation) {
        List<ReceiverConversationInfo> receivers = new ArrayList<>();
        receivers.add(conversation);
        showShareDialog(receivers);
    }

    private void showShareDialog(final List<ReceiverConversationInfo> receivers) {
        // Rejects lists above nine before any transaction starts.
        if (!isReceiverCountValid(receivers)) {
            return;
        }
        FragmentManager fm = getChildFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ShareDialogFragment dialog = (ShareDialogFragment) fm.findFragmentByTag("flag_share_dialog");
        // An existing dialog is removed and added again in one transaction. It keeps the receivers
        // it was created with, while the new OK listener captures the current list.
        if (dialog == null) {
            dialog = ShareDialogFragment.newInstance(receivers, supportRemark);
        } else {
            ft.remove(dialog);
        }

        dialog.setOkListener(new BaseDialogFragment.DialogClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The remark is read from the clicked view's tag under R.id.data and may be null.
                String tag = (String) v.getTag(R.id.data);
                if (shareListener != null) {
                    shareListener.onShare(receivers, tag);
                }
            }
        });

        ft.add(dialog, "flag_share_dialog");
        ft.commitAllowingStateLoss();
    }

    private boolean isReceiverCountValid(List<ReceiverConversationInfo> conversations) {
        // A null list counts as valid. A list of 9 passes; 10 shows the limit dialog and returns
        // false.
        if (conversations != null && conversations.size() > 9) {
            showMaxChooseDialog();
            return false;
        }
        return true;
    }

    /**
     * share callback
     * SingleChat or BatchChat
     * and input remark: string
     */
    public interface ShareListener {
        /**
         * conversations is the list given to showShareDialog, and remark is the string taken from
         * the OK view's tag.
         */
        void onShare(List<ReceiverConversationInfo> conversations, String remark);
    }
}
