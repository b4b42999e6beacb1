/*
 * Sends the first picked image path to the user's own IM id through the message hub, then follows
 * that message. initData gives the hub a DefaultMessageSenderHub built with a SenderFactory.
 * sendSelectedFile uses the hub both to build the message and to send it, so initData must have
 * run before a picker result arrives. observeLastMessage then stores a callback for the
 * conversation's newest message. On success it shows the decoded image and text; errors and
 * progress become toasts.
 */
package com.talnodex.im.send;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.talnodex.data.UserInfo;
import com.talnodex.im.send.dispatch.DefaultMessageSenderHub;
import com.talnodex.im.send.dispatch.FileUploaderProxy;
import com.talnodex.im.send.dispatch.MessageSenderHub;
import com.talnodex.im.send.dispatch.SenderFactory;
import com.talnodex.im.send.manager.CacheManager;
import com.talnodex.im.send.info.MessageInfo;
import com.talnodex.util.ToastUtils;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.picselect.ImageSelectorActivity;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;
import com.hyphenate.chat.EMMessage;
import com.hyphenate.exceptions.HyphenateException;

import java.util.List;

import org.json.JSONObject;

public class SendMessageActivity extends BaseActivity {
    /**
     * These fields are filled by SendMessageActivity_ViewBinding, which ButterKnife.bind in
     * initViews finds by class name.
     */
    @BindView(2131625431)
    TextView progressView;
    @BindView(2131624064)
    ImageView imageView;
    @BindView(2131624747)
    TextView descView;

    @Override
    public void initData(Bundle savedInstanceState) {
        super.initData(savedInstanceState);

        sendSession = new FileUploaderProxy();

        fileSendManager = MessageSenderHub.getInstance();
        DefaultMessageSenderHub defaultSender = new DefaultMessageSenderHub();
        defaultSender.setFactory(new SenderFactory());
        fileSendManager.setSender(defaultSender);

    }

    FileUploaderProxy sendSession;

    @Override
    public void initViews() {
        // The layout must be set before binding, since each required view lookup throws when its
        // id is absent.
        setContentView(R.layout.activity_send_message);
        ButterKnife.bind(this);

    }

    @BindView(2131625430)
    TextView sendFileView;

    MessageSenderHub fileSendManager;
    @OnClick(2131625430)
    public void sendFile(View view) {
    }

    @BindView(2131625428)
    TextView sendImageView;

    @OnClick(2131625428)
    public void sendPic(View view) {

        // Request code 19 is checked again in onActivityResult to recognise this picker's result.
        ImageSelectorActivity.startPicker(this, 19);

    }

    @BindView(2131625429)
    TextView sendVideoView;
    @OnClick(2131625429)
    public void sendVideo(View view) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled results, other request codes and a null Intent are ignored; the chosen paths
        // arrive in the "all_path" string array extra.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 19 && data != null) {
                String[] picPaths = data.getStringArrayExtra("all_path");
                sendSelectedFile(picPaths);
            }
        }
    }

    // Only the first selected path is sent.
    private void sendSelectedFile(String[] picPaths) {
        // With an empty array the body never runs, so nothing is sent and no callback is stored.
        for (int i = 0; i < picPaths.length; i ++) {
            String filePath = picPaths[i];

            // The image goes to the user's own IM id as a single-chat image message, which the
            // send saves in that conversation before its upload starts.
            fileSendManager.send(fileSendManager.getMessageFactory().createExtMessage(filePath, UserInfo.getUserInfo().getImLoginId(), false));
            // Must run after the send, because it takes the newest message of the conversation,
            // which only then is the one just sent.
            observeLastMessage();
            break;
        }
    }


    /**
     * Registers a callback for the last message of the user's own conversation; each callback
     * method hops to the UI thread through runOnUiThread before touching views or toasts.
     */
    private void observeLastMessage() {
        EMConversation conversation = EMClient.getInstance().chatManager().getConversation(UserInfo.getUserInfo().getImLoginId());
        final List<EMMessage> messages = conversation.getAllMessages();
        int size = messages.size();
        // An empty conversation gives size - 1 = -1, so nothing is registered.
        if (size - 1 < 0) return;
        final EMMessage lastMessage = messages.get(size - 1);
        EMCallBack callback = new EMCallBack() {
            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        JSONObject message = null;
                        try {
                            // A failed read is only printed and leaves message null, so the views
                            // stay unchanged.
                            message = lastMessage.getJSONObjectAttribute("extend_message_body");
                        } catch (HyphenateException e) {
                            e.printStackTrace();
                        }
                        if (message != null) {
                            // Gson fills MessageInfo fields by matching JSON keys to field names,
                            // so a "remoteUrl" key becomes the URL loaded into imageView.
                            MessageInfo messageInfo = new Gson().fromJson(message.toString(), MessageInfo.class);
                            GlideHelper.with(getApplicationContext()).load(messageInfo.getRemoteUrl()).into(imageView);

                            descView.setText(messageInfo.toString());
                        }
                    }
                });
            }

            @Override
            public void onError(final int i, final String s) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // For example, code -1 with reason "x" shows as "onError:-1;reason:x".
                        ToastUtils.showToast(getApplicationContext(), "onError:" + i + ";reason:" + s);
                    }
                });
            }

            @Override
            public void onProgress(final int i, String s) {

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastUtils.showToast(getApplicationContext(), "onProgress:" + i);
                    }
                });
            }
        };

        // The callback is only stored here, keyed by lastMessage in the CacheManager callback
        // cache; nothing in this class calls it.
        CacheManager.getInstance().getCallbackCache().putCallback(lastMessage, callback);
    }

}
