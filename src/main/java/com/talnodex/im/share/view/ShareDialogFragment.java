/*
 * A dialog that confirms a share. It lists the chosen receivers and can show a remark field. The
 * receivers and the remark flag travel in the arguments bundle, and initArguments reads them back
 * before initViews uses them. When exactly one receiver is a group, typing @ in the remark opens a
 * member picker; the picked members are inserted as mentions when the result comes back. On OK, a
 * non-empty remark is put on the clicked view as the R.id.data tag before okListener runs, and
 * then the dialog is dismissed.
 */
package com.talnodex.im.share.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.share.entity.ReceiverConversationInfo;
import com.talnodex.im.share.view.widget.ShareSelectUserView;
import com.talnodex.util.KeyboardUtils;
import com.talnodex.im.view.activity.GroupAtSelectActivity;
import com.talnodex.im.view.mention.AtTextInserter;
import com.talnodex.im.view.mention.AtTextWatcher;
import com.talnodex.lib.common.utils.StringUtil;
import com.talnodex.lib.common.view.BaseDialogFragment;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

public class ShareDialogFragment extends BaseDialogFragment implements View.OnClickListener {

    private BaseDialogFragment.DialogClickListener okListener;
    /**
     * Called, if set, before the dialog is dismissed on cancel.
     */
    private BaseDialogFragment.DialogClickListener cancelListener;
    private List<ReceiverConversationInfo> receivers;
    /**
     * Controls both whether the remark field is visible and whether the @ mention watcher is
     * attached.
     */
    private boolean supportRemark;
    private ShareSelectUserView userSelectView;
    private EditText remarkEdit;

    public static ShareDialogFragment newInstance(final List<ReceiverConversationInfo> receivers, boolean supportRemark) {
        ShareDialogFragment fragment = new ShareDialogFragment();
        Bundle bundle = new Bundle();
        // putParcelableArrayList needs an ArrayList, so the list is copied into one; receivers
        // must not be null.
        bundle.putParcelableArrayList("extra_receivers", new ArrayList<>(receivers));
        bundle.putBoolean("extra_support_remark", supportRemark);
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setOkListener(BaseDialogFragment.DialogClickListener okListener) {
        this.okListener = okListener;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.dialog_share;
    }

    @Override
    protected void initArguments() {
        // Sets the no-title style and the style for the soft-input window before the dialog is
        // built.
        setStyle(STYLE_NO_TITLE, R.style.dialog_fragment_with_windowSoftInputMode_style);
        Bundle bundle = getArguments();
        // This is the list restored from the bundle, which may not be the same instance the caller
        // passed to newInstance.
        receivers = bundle.getParcelableArrayList("extra_receivers");
        supportRemark = bundle.getBoolean("extra_support_remark", false);
    }

    @Override
    protected void initViews(View rootView) {
        TextView okView = findView(R.id.ok);
        okView.setOnClickListener(this);
        TextView cancelView = findView(R.id.cancel);
        cancelView.setOnClickListener(this);
        userSelectView = (ShareSelectUserView) findView(R.id.receive_users);
        remarkEdit = (EditText) findView(R.id.remark_input);
        // Relies on receivers having been read from the arguments already.
        userSelectView.setReceiveInfos(receivers);
        if (supportRemark) {
            findView(R.id.remark_devider).setVisibility(View.VISIBLE);
            findView(R.id.remark_input).setVisibility(View.VISIBLE);
        } else {
            findView(R.id.remark_devider).setVisibility(View.GONE);
            findView(R.id.remark_input).setVisibility(View.GONE);
        }
        if (supportRemark) {
            remarkEdit.addTextChangedListener(new AtTextWatcher() {
                @Override
                protected void onAtTriggered() {
                    String groupId = getGroupId();
                    Intent intent = new Intent(context, GroupAtSelectActivity.class);
                    intent.putExtra("group_id", groupId);
                    // Request code 26 must match the check in onActivityResult.
                    startActivityForResult(intent, 26);
                }

                @Override
                protected boolean isEnabled() {
                    // The watcher fires onAtTriggered only while this returns true.
                    return hasGroupReceiver();
                }

                @Override
                protected EditText getEditText() {
                    return remarkEdit;
                }
            });
            KeyboardUtils.showKeyboard(context, remarkEdit);
        }
    }

    /**
     * True only for a single receiver that is a group. For example, [group] gives true, while
     * [group, user] and [] both give false.
     */
    private boolean hasGroupReceiver() {
        if (receivers.size() > 1) {
            return false;
        } else {
            for (ReceiverConversationInfo receiver : receivers) {
                if (receiver.isGroup()) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * Returns the first group's id, or null if there is none; when gated by hasGroupReceiver, that
     * group is the only receiver.
     */
    private String getGroupId() {
        for (ReceiverConversationInfo receiver : receivers) {
            if (receiver.isGroup()) {
                return receiver.getChatId();
            }
        }
        return null;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        final int id = view.getId();
        if (id == R.id.cancel) {
            if (cancelListener != null) {
                cancelListener.onClick(view);
            }
            // getDialog can be null if the dialog was never shown or is already gone.
            if (getDialog() != null) {
                safeDismiss();
            }
        } else if (id == R.id.ok) {
            if (okListener != null) {
                // The remark is read only when okListener is set; an empty remark leaves the
                // view's tag as it was.
                String remark = remarkEdit.getText().toString();
                if (StringUtil.isNotEmpty(remark)) {
                    view.setTag(R.id.data, remark);
                }
                okListener.onClick(view);
            }
            if (getDialog() != null) {
                safeDismiss();
            }
        }
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 26) {
                // 仅一个群组接受者时，可输入aa@
                ArrayList<String> idList = data.getStringArrayListExtra("idList");
                ArrayList<String> nameList = data.getStringArrayListExtra("nameList");
                // The picked ids and names are inserted into the remark as mentions, and the
                // keyboard is shown again after returning from the picker activity.
                AtTextInserter.insertAtMentions(remarkEdit, idList, nameList);
                KeyboardUtils.showKeyboard(context, remarkEdit);
            }
        }
    }

}
