/*
 * Screen for discarding an approval. The right title text submits and the left one closes without
 * a result. On submit, the id from the intent and the trimmed reason are posted to the scrap
 * endpoint. Result "0" sets result 103 and finishes; any other result shows the server's
 * description as a toast when there is one.
 */
package com.talnodex.userdefined.approve;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.config.BaseUrls;
import com.talnodex.mgm.R;
import com.talnodex.net.BaseNetRequest;
import com.talnodex.net.NetResponse;
import com.talnodex.util.ToastUtils;

/**
 * Discards the approval given under "examineId" with the reason typed in; a discard the server
 * accepts ends the screen with result 103.
 */
public class ApproveDiscardActivity extends UserTrackActivity implements View.OnClickListener {

    private EditText reasonEdit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_approve_discard);
        // The left title text leaves without setting a result.
        findViewById(R.id.top_left_text).setOnClickListener(this);
        TextView submitText = (TextView) findViewById(R.id.top_right_text);
        // The shared title bar's right text is turned into the submit button.
        submitText.setText(R.string.tijiao);
        submitText.setOnClickListener(this);
        reasonEdit = (EditText) findViewById(R.id.et_reason);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.top_left_text) {
            finish();
        } else if (v.getId() == R.id.top_right_text) {
            // The reason is trimmed, so one made only of spaces is sent as an empty string. It is
            // not checked for emptiness before sending.
            discard(getIntent().getStringExtra("examineId"), reasonEdit.getText().toString().trim());
        }
    }

    private void discard(String detailId, String reason) {
        // Without an id nothing is sent, and the user gets no message.
        if (TextUtils.isEmpty(detailId)) {
            return;
        }
        new BaseNetRequest() {
            // The intent's "examineId" value is sent to the server as the "detailId" parameter.
            @Override
            protected void handleResponse(NetResponse response, String result, JsonElement data, String rawReply, String desc) {
                // Only result "0" counts as success. The caller receives 103 as the result code,
                // with no data intent.
                if ("0".equals(result)) {
                    setResult(103);
                    finish();
                } else if (!TextUtils.isEmpty(desc)) {
                    ToastUtils.showShortToast(ApproveDiscardActivity.this, desc);
                }
            }
        }.setActivity(this)
                .setUrl(BaseUrls.getApiBaseUrl() + "sales/examine/scrap.do")
                .addParam("detailId", detailId)
                .addParam("reason", reason)
                .send();
    }
}
