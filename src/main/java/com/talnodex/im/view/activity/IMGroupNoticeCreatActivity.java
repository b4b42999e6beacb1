/*
 * Lets a user write or edit a group notice and publish it. The group code, plus an optional
 * existing code and content, come from the intent, and input is capped at 5000 characters.
 * Publishing posts groupCode, content and code; the reply reaches handleMessage through uiHandler
 * message 1. On success onSendSuccess caches the notice, sends it as a group IM message, posts a
 * ChatNotice and an ImRefreshEvent, and returns the notice to the caller as RESULT_OK.
 */
package com.talnodex.im.view.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.GroupNoticeDao;
import com.talnodex.im.model.event.ChatNotice;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.mgm.R;
import com.talnodex.user.data.entity.GroupNotice;
import com.talnodex.util.ImTools;
import com.talnodex.util.JsonUtil;
import com.talnodex.util.ToastUtils;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

public class IMGroupNoticeCreatActivity extends BaseActivity implements
        View.OnClickListener {

    private EditText editText;
    private String groupId;
    /**
     * Empty or null means a new notice; submitNotice then generates a code once and keeps it, so a
     * retry after a failure reuses it.
     */
    private String noticeCode;

    private RequestHandle httpHandle;

    @Override
    public void initData(Bundle savedInstanceState) {
        groupId = getIntent().getStringExtra("groupCode");
        noticeCode = getIntent().getStringExtra("code");
        // Prefills the editor when editing; the field is declared further down and later
        // overwritten with the text actually sent.
        content = getIntent().getStringExtra("content");
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_send_im_group_notice);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        TextView topMainText = (TextView) findViewById(R.id.top_right_text);
        topMainText.setOnClickListener(this);
        topMainText.setText(getResources().getString(R.string.fabu));
        TextView topTitle = (TextView) findViewById(R.id.top_activity_name);
        topTitle.setText(getResources().getString(R.string.fabugonggao));

        editText = (EditText) findViewById(R.id.editText);
        if (!TextUtils.isEmpty(content)) {
            editText.setText(content);
            // Places the cursor after the prefilled text.
            editText.setSelection(content.length());
        }
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                String str = editText.getText().toString();
                if (!TextUtils.isEmpty(str)) {
                    // setText re-enters this callback, but the second pass sees exactly 5000
                    // characters and stops. Pasting 5200 characters leaves 5000 and shows one
                    // toast.
                    if (str.length() > 5000) {
                        editText.setText(str.substring(0, 5000));
                        ToastUtils.showLongToast(
                                IMGroupNoticeCreatActivity.this, getResources()
                                        .getString(
                                                R.string.gonggaozishuzuiduo5000));
                    }
                }
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            submitNotice();
        }
    }

    private void submitNotice() {
        if (hasContent()) {
            showProgressDialog();
            // Cancels an earlier publish, so only the latest reply reaches handleMessage.
            if (httpHandle != null && !httpHandle.isCancelled()) {
                httpHandle.cancel(true);
            }
            if (noticeCode == null || noticeCode.length() == 0) {
                // Built as the user id, an underscore and the current milliseconds.
                noticeCode = UserInfo.getUserInfo().getUid() + "_"
                        + System.currentTimeMillis();
            }
            // Assigns content while building the request, so buildNotice later stores exactly the
            // text that was sent.
            RequestParams params = RequestParamsBuilder.create()
                    .put("groupCode", (Object) groupId)
                    .put("content", (Object) (content = editText.getText().toString()))
                    .put("code", (Object) noticeCode)
                    .build();

            httpHandle = SOSApplication
                    .getInstance()
                    .getHttpClient()
                    .post(this,
                            ApiUrls.getGroupNoticeCreateUrl(), params,
                            new JsonResponseHandler() {
                                @SuppressWarnings("unchecked")
                                @Override
                                protected void onSuccess(Object obj,
                                        String response) {
                                    HttpResponse2<JsonElement> entity = (HttpResponse2<JsonElement>) obj;
                                    dismissProgressDialog();
                                    uiHandler.obtainMessage(1, entity)
                                            .sendToTarget();
                                }

                                @Override
                                protected void onFailure(int statusCode,
                                        boolean isJson, String errorMessage) {
                                    // Only a toast is shown; the screen stays open with the text
                                    // and code intact for a retry.
                                    dismissProgressDialog();
                                    ToastUtils
                                            .showShortToast(
                                                    IMGroupNoticeCreatActivity.this,
                                                    getString(R.string.net_error));
                                }
                            });
        } else {
            ToastUtils.showLongToast(this,
                    getString(R.string.qingshurugonggaoneirong));
        }
    }

    private boolean hasContent() {
        // Whitespace-only text counts as content.
        return editText.getText().length() != 0;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void handleMessage(Message msg) {
        try {
            if (msg.what == 1) {
                HttpResponse2<JsonElement> entity = (HttpResponse2<JsonElement>) msg.obj;
                // The server reported success; otherwise the generic network error toast is shown.
                if (entity.isSuccess()) {
                    onSendSuccess();
                } else {
                    ToastUtils.showShortToast(this,
                            getString(R.string.net_error));
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void onSendSuccess() {
        ToastUtils.showShortToast(this, getString(R.string.fabuchenggong));
        // 存入本地库
        GroupNotice notice = buildNotice();
        new GroupNoticeDao().saveNotice(notice, groupId);
        // 发送公告消息
        ImTools.sendGroupNotice(this.content, groupId, JsonUtil.toJson(notice), null);
        // 发送通知，通知公告列表刷新
        postNoticeEvent();
        // 发送通知，通知消息界面刷新，将自定义消息展示出来
        postRefreshEvent();

        // The caller matches this notice by code to update an existing row or prepend a new one.
        Intent data = new Intent();
        data.putExtra("notice", notice);
        setResult(RESULT_OK, data);
        finish();
    }

    private String content;

    /**
     * updateon is this device's current time in milliseconds at success, not a server value; state
     * and readState start at "0".
     */
    private GroupNotice buildNotice() {
        GroupNotice notice = new GroupNotice();
        notice.code = noticeCode;
        notice.uid = UserInfo.getUserInfo().getUid();
        notice.updateon = "" + System.currentTimeMillis();
        notice.content = content;
        notice.state = "0";
        notice.readState = "0";
        return notice;
    }

    /**
     * 发送消息刷新事件
     */
    private void postRefreshEvent() {
        ImRefreshEvent event = new ImRefreshEvent();
        // State 3 and this group's chat id.
        event.setState(3);
        event.setChatId(groupId);
        EventBus.getDefault().post(event);
    }

    /**
     * 发送公告刷新事件
     */
    private void postNoticeEvent() {
        ChatNotice chatNotice = new ChatNotice();
        // Action 2; the list screen's onEvent ignores this action and gets the notice through its
        // activity result instead.
        chatNotice.setAction(2);
        chatNotice.setGroupId(groupId);
        EventBus.getDefault().post(chatNotice);
    }
}
