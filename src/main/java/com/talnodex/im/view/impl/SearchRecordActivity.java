/*
 * Finds text messages that contain the typed words in one chat and lists each as the sender's
 * display name, a full-width colon and the text. initData reads the chat id and type from the
 * intent, and initViews binds the list, its adapter and a watcher that runs search after every
 * edit.
 */
package com.talnodex.im.view.impl;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.chat.EMTextMessageBody;

import java.util.ArrayList;
import java.util.List;

/**
 * 查找聊天记录：在会话（chat_id，chat_type 1单聊、2群聊）的文本消息中按输入的文字查找
 */
public class SearchRecordActivity extends BaseActivity {

    private String chatId;
    private boolean group;
    private ListView messageList;
    private ArrayAdapter<String> adapter;

    @Override
    public void initData(Bundle bundle) {
        chatId = getIntent().getStringExtra("chat_id");
        // Any chat_type other than 2, a missing one included, is searched as a single chat.
        group = getIntent().getIntExtra("chat_type", 1) == 2;
    }

    @Override
    public void initViews() {
        setContentView(R.layout.im_activity_search_record);
        messageList = (ListView) findViewById(R.id.search_record_list);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        messageList.setAdapter(adapter);
        EditText input = (EditText) findViewById(R.id.search_record_input);
        input.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The input is trimmed and searched again after every change.
                search(s.toString().trim());
            }
        });
    }

    public ListView getMessageList() {
        return messageList;
    }

    private void search(String keyword) {
        // The list is cleared first, so an empty keyword, a missing chat id or no conversation all
        // leave it empty.
        adapter.clear();
        if (keyword.isEmpty() || chatId == null) {
            return;
        }
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(chatId,
                group ? EMConversation.EMConversationType.GroupChat : EMConversation.EMConversationType.Chat);
        if (conversation == null) {
            return;
        }
        List<String> results = new ArrayList<>();
        // Only text bodies are checked, and contains matches case-sensitively; for example "Hi"
        // does not match "hi there".
        for (EMMessage message : conversation.getAllMessages()) {
            if (message.getBody() instanceof EMTextMessageBody) {
                String text = ((EMTextMessageBody) message.getBody()).getMessage();
                if (text != null && text.contains(keyword)) {
                    results.add(ImTools.getDisplayName(message.getFrom()) + "：" + text);
                }
            }
        }
        adapter.addAll(results);
    }
}
