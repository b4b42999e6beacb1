/*
 * Lets the user apply for a certificate, with the recipient name, phone and address prefilled from
 * the cached user. onCreate stores the "month" extra. A tap on the apply text disables it and
 * calls submitApply, which posts the fields and month. The HTTP callbacks only forward the raw
 * JSON and a code to applyHandler, which enables the button again and parses the reply there. On
 * success the address is cached and PersonalCenterFragment is started; on failure a toast shows
 * the server's desc or a network-error text.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.usercenter.activity.PersonalCenterFragment;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 证书申请
 */
public class HonorCredentialsApplyActivity extends UserTrackActivity implements View.OnClickListener{
    private TextView goBackView;
    private TextView applyView;
    private EditText addresseeEdit;
    private EditText contactEdit;
    private EditText addressEdit;
    /**
     * Holds the "month" intent extra, which is null when the caller did not supply it; submitApply
     * sends it unchanged as diplomaData.
     */
    private String month;
    /**
     * Holds the latest apply request, so a new submission can cancel one that is still running.
     */
    private RequestHandle requestHandle;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_honor_credentials_apply);
        month = getIntent().getStringExtra("month");
        initViews();
    }
    private void initViews(){
        goBackView = (TextView)findViewById(R.id.go_back);
        goBackView.setOnClickListener(this);
        applyView = (TextView) findViewById(R.id.applyPaper);
        applyView.setOnClickListener(this);
        addresseeEdit = (EditText)findViewById(R.id.addressee);//接收人姓名
        contactEdit = (EditText)findViewById(R.id.contact);//联系电话
        addressEdit = (EditText)findViewById(R.id.address);//地址

        // When no user is cached, the three fields keep whatever the layout gives them.
        UserInfo userInfo = UserInfo.getUserInfo();
        if(userInfo != null){
            addresseeEdit.setText(userInfo.getName());//姓名
            contactEdit.setText(userInfo.getTelPhone());//手机
            addressEdit.setText(userInfo.getAddress());//地址
        }
    }

    /**  
     * Toast提示信息
     */  
    private void showToast(String content){
        Toast toast = Toast.makeText(this, content, Toast.LENGTH_SHORT);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }
    /**
     * Dispatches on msg.what. 417793 carries a raw JSON string to parse, while 417796, 417795 and
     * 417794 each show a fixed network toast. Any other code is ignored.
     */
    private Handler responseHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 417793:
                    parseResponse((String)msg.obj);
                    break;
                case 417796:
                    showToast(getResources().getString(R.string.log_in_no_net));
                    break;
                case 417795:
                    showToast(getResources().getString(R.string.log_in_net_error));
                    break;
                case 417794:
                    showToast(getResources().getString(R.string.log_in_time_out));
                    break;
                default:
                    break;
            }
        }

        /**
         * 解析服务器返回的数据
         */
        private void parseResponse(String response){
            Logger.info("HonorCredentialsApplyActivity", response);
            // Empty defaults mean that a reply without "result" counts as a failure, and a reply
            // without "desc" then shows an empty toast.
            String result = "", desc  ="", data="";
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("result")){//result
                    result = jsonObject.get("result").toString();
                }
                if(jsonObject.has("desc")){//desc
                    desc = jsonObject.get("desc").toString(); 
                }
                if (jsonObject.has("data")) {//data
                    data = jsonObject.get("data").toString();
                }
                // result is compared in its string form, so both a numeric 0 and the string "0"
                // count as success.
                if("0".equals(result)){//成功
                    // All three getString calls run before any field is set. So if data lacks one
                    // key, or is empty and fails to parse, the JSONException is logged and every
                    // field is left unchanged.
                    JSONObject addressObj = new JSONObject(data);
                    String address = addressObj.getString("address");
                    String addressName = addressObj.getString("address_name");
                    String addressPhone = addressObj.getString("address_phone");
                    addresseeEdit.setText(addressName);
                    contactEdit.setText(addressPhone);
                    addressEdit.setText(address);
                }else{
                    showToast(desc);
                }
            } catch (JSONException e) {
                Logger.error("HonorCredentialsApplyActivity", e.getMessage(), e);
            }
        }
    };
    /**  
     * 点击控件//监听点击事件
     * @see android.view.View.OnClickListener#onClick(android.view.View)  
     */  
    @Override
    @Instrumented
    public void onClick(View view)
    {
        VdsAgent.onClick(this, view);
        if(view.getId() == R.id.go_back){
            this.finish();
        } else if(view.getId() == R.id.applyPaper){
            // Disabling the button blocks repeated taps while a request is pending. applyHandler
            // makes it clickable again for every message it receives, success or failure.
            applyView.setClickable(false);
            submitApply();
        }
    }
    /**
     * Created as a field on the main thread, so its messages run there and may update views. The
     * network callbacks rely on this.
     */
    private Handler applyHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            applyView.setClickable(true);
            switch (msg.what) {
                case 417793:
                    parseResponse((String)msg.obj);
                    break;
                case 417796:
                    showToast(getResources().getString(R.string.log_in_no_net));
                    break;
                case 417795:
                    showToast(getResources().getString(R.string.log_in_net_error));
                    break;
                case 417794:
                    showToast(getResources().getString(R.string.log_in_time_out));
                    break;
                default:
                    break;
            }
        }

        /**
         * 解析服务器返回的数据
         */
        private void parseResponse(String response){
            Logger.info("HonorCredentialsApplyActivity", response);
            String result = "", desc  ="";
            try {
                JSONObject jsonObject = new JSONObject(response);
                if(jsonObject.has("result")){//result
                    result = jsonObject.get("result").toString();
                }
                if(jsonObject.has("desc")){//desc
                    desc = jsonObject.get("desc").toString(); 
                }
                // When IS_RECEIVE is present, desc is re-read with optString, which falls back to
                // the value already read.
                if(jsonObject.has("IS_RECEIVE")){//IS_RECEIVE
                    desc = jsonObject.optString("desc", desc); 
                }
                // On success the typed address is stored on the cached user, which is where
                // initViews reads the address from. A success toast then shows.
                if("0".equals(result)){
                    UserInfo.getUserInfo().setAddress(addressEdit.getText() + "");//保存地址信息
                    showToast(StringResources.getString(R.string.shenqingzhengshuchenggong_));
                    Intent jump = new Intent(HonorCredentialsApplyActivity.this,PersonalCenterFragment.class);
                    // CLEAR_TOP clears any activities above an existing instance of the target in
                    // its task. This activity is not finished here.
                    jump.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);  
                    startActivity(jump);
                }else{
                    showToast(desc);
                }
            } catch (JSONException e) {
                Logger.error("HonorCredentialsApplyActivity", e.getMessage(), e);
            }
        }
    };

    private void submitApply(){
        // Editable values are joined with "" to turn them into Strings, so empty fields are sent
        // as empty strings.
        RequestParams params = RequestParamsBuilder.create()
                .put("uid", (Object) UserInfo.getUserInfo().getUid())
                .put("entCode", (Object) UserInfo.getUserInfo().getEntCode())
                .put("address", (Object) (addressEdit.getText() + ""))
                .put("addressName", (Object) (addresseeEdit.getText() + ""))
                .put("addressPhone", (Object) (contactEdit.getText() + ""))
                .put("diplomaData", (Object) month)
                .build();
        // Cancels an unfinished earlier request so that only the newest submission is pending.
        if(requestHandle != null && !requestHandle.isCancelled()){
            requestHandle.cancel(true);
        }
        // The callbacks never touch views. On success they hand rawJson to applyHandler with code
        // 417793, and on failure with code 417795.
        requestHandle = SOSApplication.getInstance().getHttpClient().post(this, ApiUrls.applyDiplomaUrl(), params, new JsonResponseHandler(){
            @Override
            protected void onSuccess(Object response, String rawJson) {
                handleResponse((HttpResponse2<JsonElement>)response, rawJson);
            }

            protected void handleResponse(HttpResponse2<JsonElement> response, String rawJson) {
                Logger.info("HonorCredentialsApplyActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + response.toString());
                Message msg = applyHandler.obtainMessage();
                msg.obj = rawJson;
                msg.what = 417793;
                applyHandler.sendMessage(msg);
            }
            @Override
            protected void onFailure(int statusCode, boolean needReLogin, String rawJson) {
                Logger.info("HonorCredentialsApplyActivity", StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + statusCode);
                Message msg = applyHandler.obtainMessage();
                msg.obj = rawJson;
                msg.what = 417795;
                applyHandler.sendMessage(msg);
            }
        });
    }
    
}
