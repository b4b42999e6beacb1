/*
 * Composes a long text for one or more receivers and either sends it or leaves it as a draft.
 * initData builds a VoiceInputPresenter from the intent, and initViews wires the views and asks
 * the presenter to load the saved receivers. The presenter answers through the GroupMemberView
 * callbacks, which fill the receiver view or the text box. The receivers are held as ChatKey items
 * in receiverView, and joinIds turns them into comma-separated group and member id strings for the
 * draft and for the receiver picker.
 */
package com.talnodex.im.view.impl;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.im.model.entity.ChatKey;
import com.talnodex.im.presenter.VoiceInputPresenter;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.GroupMemberView;
import com.talnodex.im.view.SendReceiverActivity;
import com.talnodex.im.view.widget.ChatReceiverEditView;
import com.talnodex.im.view.widget.VoiceInputView;
import com.talnodex.mgm.R;

import java.util.ArrayList;

/**
 * 长文本消息：编辑长文本并发给一个或多个接收者；未发送的内容和接收者存为草稿。
 * Result 1 means sent, 2 that no draft is left and 3 that a draft is kept.
 */
public class LongTextMessageActivity extends BaseActivity implements GroupMemberView, View.OnClickListener,
        ChatReceiverEditView.ReceiverEditListener {

    /**
     * Request code for the receiver picker, checked in onActivityResult.
     */
    private static final int REQUEST_RECEIVERS = 1;

    private VoiceInputPresenter presenter;
    private EditText contentEdit;
    private ChatReceiverEditView receiverView;
    private TextView sendButton;
    /**
     * Only when this is set does leaving with an empty text clear the stored history.
     */
    private boolean hasLongText;

    @Override
    public void initData(android.os.Bundle bundle) {
        Intent intent = getIntent();
        hasLongText = intent.getBooleanExtra("intent_key_has_long_text", false);
        // The activity is both context and view for the presenter; the user id and the chat-type
        // flag come from the intent, and the flag defaults to false.
        presenter = new VoiceInputPresenter(this, this, intent.getStringExtra("intent_key_userid"),
                intent.getBooleanExtra("intent_key_chat_type", false));
    }

    @Override
    public void initViews() {
        // The layout must be set before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_long_text_message);
        ((TextView) findViewById(R.id.top_activity_name)).setText(StringResources.getString(R.string.fasongji));
        TextView cancelView = (TextView) findViewById(R.id.top_left_text);
        cancelView.setText(StringResources.getString(R.string.quxiao));
        cancelView.setOnClickListener(this);
        sendButton = (TextView) findViewById(R.id.top_right_text);
        sendButton.setText(StringResources.getString(R.string.send));
        sendButton.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.et_content);
        receiverView = (ChatReceiverEditView) findViewById(R.id.receiver_edit);
        receiverView.setAddReceiverClickListener(this);
        VoiceInputView voiceInput = (VoiceInputView) findViewById(R.id.voice_input);
        voiceInput.setParentView(contentEdit);
        // Voice input writes into contentEdit and reports to the presenter.
        voiceInput.setVoiceInputListener(presenter);
        // This runs last, after receiverView and contentEdit are bound, since the presenter's
        // callbacks write to them.
        presenter.loadContacts();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // The agent is told of every click before it is dispatched.
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.top_left_text) {
            // Cancel goes through onBackPressed so the draft rules apply there too.
            onBackPressed();
        } else if (v.getId() == R.id.top_right_text) {
            String text = contentEdit.getText().toString();
            // Sending needs non-blank text and at least one receiver; otherwise the click does
            // nothing. The text itself is passed untrimmed.
            if (!TextUtils.isEmpty(text.trim()) && !receiverView.getDatas().isEmpty()) {
                presenter.saveContacts(text, new ArrayList<>(receiverView.getDatas()));
            }
        }
    }

    /**
     * Leaving keeps the text and receivers as a draft, or drops the draft when the text is empty.
     */
    @Override
    public void onBackPressed() {
        String text = contentEdit.getText().toString();
        Intent data = new Intent();
        // The check uses the untrimmed text, so whitespace-only text is still saved as a draft.
        if (TextUtils.isEmpty(text)) {
            if (hasLongText) {
                presenter.clearHistory();
            }
            data.putExtra("intent_key_response", 2);
        } else {
            presenter.saveContact(text, joinIds(true), joinIds(false));
            data.putExtra("intent_key_response", 3);
        }
        // The result is always RESULT_OK; only the response code tells the caller what happened.
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void onAddClick() {
        Intent intent = new Intent(this, SendReceiverActivity.class);
        intent.putExtra("intent_selected_groups", joinIds(true));
        intent.putExtra("intent_selected_members", joinIds(false));
        startActivityForResult(intent, REQUEST_RECEIVERS);
    }

    /**
     * Collects the ids of group or of member receivers, in list order. For example, receivers
     * group g1, member u1 and group g2 give "g1,g2" for true and "u1" for false; with none the
     * result is "".
     */
    private String joinIds(boolean groups) {
        StringBuilder ids = new StringBuilder();
        for (ChatKey key : receiverView.getDatas()) {
            if (key.isGroup == groups) {
                // A comma is added only before the second and later ids.
                ids.append(ids.length() > 0 ? "," : "").append(key.chatId);
            }
        }
        return ids.toString();
    }

    @Override
    public void onEmptyStateChanged(boolean isEmpty) {
        // The send button follows the receiver view's empty state.
        sendButton.setEnabled(!isEmpty);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a confirmed picker result with data is used; the chosen group and member id strings
        // go to the presenter.
        if (requestCode == REQUEST_RECEIVERS && resultCode == RESULT_OK && data != null) {
            presenter.searchContacts(data.getStringExtra("response_selected_groups"),
                    data.getStringExtra("response_selected_members"));
        }
    }

    @Override
    public void showMembers(final ArrayList<ChatKey> list) {
        // Posted through runOnUiThread, so the view is changed on the main thread whatever thread
        // the presenter calls from.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                receiverView.setDatas(list);
            }
        });
    }

    @Override
    public void showMemberTitle(String s) {
        // Inserts at the cursor without posting to the main thread, so callers must already be on
        // it.
        contentEdit.getText().insert(contentEdit.getSelectionStart(), s);
    }

    @Override
    public void showMemberName(final String s) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Replaces the whole text and puts the cursor at its end.
                contentEdit.setText(s);
                contentEdit.setSelection(s.length());
            }
        });
    }

    @Override
    public void onMembersLoaded() {
        // Response 1 plus the clear-content flag tells the caller the text was sent and its own
        // copy can be emptied.
        Intent data = new Intent();
        data.putExtra("intent_key_response", 1);
        data.putExtra("intent_key_response_clear_content", true);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public void clearMembers() {
        contentEdit.setText("");
    }
}
