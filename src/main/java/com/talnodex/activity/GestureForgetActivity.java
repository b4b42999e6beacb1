/*
 * Confirms the user's identity with their login password when the gesture is forgotten. doVerify
 * checks the per-account freeze, then sends the encoded password through LogoutRequest.
 * resultHandler takes the reply on the main thread, re-enables the button and dismisses progress.
 * A successful reply clears the account's failure count. It then either turns the gesture password
 * off and opens AccountAndSecurityActivity (intent code 5), or opens GestureEditActivity to draw a
 * new pattern. A failed reply raises the failure count.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.splash.LogoutRequest;
import com.talnodex.user.common.ImageUrlUtil;
import com.talnodex.user.common.LoginJsonFactory;
import com.talnodex.usercenter.activity.AccountAndSecurityActivity;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.GesturePasswordUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class GestureForgetActivity extends BaseActivity {
    private static final String TAG = GestureForgetActivity.class.getSimpleName();

    private GesturePasswordUtil gesturePrefs = new GesturePasswordUtil();

    @BindView(R.id.top_left_btn)
    ImageView topLeftBtn;
    @BindView(R.id.top_right_btn)
    Button topRightBtn;
    @BindView(R.id.activity_name)
    TextView activityName;
    @BindView(R.id.left_back)
    TextView leftBack;
    @BindView(R.id.password)
    EditText password;
    @BindView(R.id.verify)
    Button verify;

    /**
     * PARAM_INTENT_CODE extra, -1 when absent. The value 5 means the gesture password is being
     * turned off rather than redrawn.
     */
    private int intentCode;
    /**
     * Forwarded unchanged to GestureEditActivity, which passes it on to GestureVerifyActivity.
     */
    private int nextAction;
    /**
     * Set in doVerify before the request is sent, because handleLoginResult uses it to key the
     * failure count.
     */
    private String accountId;
    private String inputPassword;

    /**
     * Created on the thread that builds the activity, the main thread, so handleMessage can touch
     * views. Every message, known code or not, ends with dismissProgress.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Re-enabled first because doVerify disabled the button before sending.
            verify.setEnabled(true);
            switch (msg.what) {
                case 417793:
                    handleLoginResult((String) msg.obj);
                    break;
                case 417794: {
                    showToast(getResources().getString(R.string.log_in_time_out));
                    break;
                }
                case 417795: {
                    showToast(getResources().getString(R.string.log_in_net_error));
                    break;
                }
                case 417796: {
                    showToast(getResources().getString(R.string.log_in_no_net));
                    break;
                }
                // This code opens LoadingActivity and closes this screen instead of showing a
                // toast.
                case 417798: {
                    Intent intent = new Intent(GestureForgetActivity.this, LoadingActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                }
                // Shows the text carried in msg.obj.
                case 417799: {
                    String toast = (String) msg.obj;
                    showToast(toast);
                    break;
                }
                default:
            }
            dismissProgress();
        }

        // A null or empty reply does nothing here beyond what handleMessage already did.
        private void handleLoginResult(String result) {
            if (!TextUtils.isEmpty(result)) {
                Logger.debug("GestureForgetActivity", result);
                JSONObject jsonObj;
                String resCode = "";
                String resDesc = "";
                // If parsing fails, resCode stays empty and the reply is handled as a failure,
                // with an empty desc.
                try {
                    jsonObj = new JSONObject(result);
                    if (jsonObj.has("result")) {
                        resCode = jsonObj.get("result").toString();
                    }
                    if (jsonObj.has("desc")) {
                        resDesc = jsonObj.get("desc").toString();
                    }
                } catch (JSONException err) {
                    Logger.error(TAG, err.getMessage(), err);
                }
                Logger.debug("GestureForgetActivity", "login result: " + result);
                // Only result codes "0" and "1" count as success.
                if ("0".equals(resCode) || "1".equals(resCode)) {
                    // 恢复登录尝试错误次数
                    gesturePrefs.resetPasswordFailures(accountId, GestureForgetActivity.this);
                    
                    if(5 == intentCode){
                        gesturePrefs.setGesturePasswordEnable(GestureForgetActivity.this, false);
                        Intent intent = new Intent(GestureForgetActivity.this, AccountAndSecurityActivity.class);
                        startActivity(intent);
                        finish();
                    }else {
                       // 带入参数标识是从GestureForgetActivity到GestureEditActivity来的
                       Intent intent = new Intent(GestureForgetActivity.this, GestureEditActivity.class);
                       intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                       // from=1 makes GestureEditActivity open GestureVerifyActivity after saving.
                       // Unlike the intent code 5 branch, this screen is not finished here.
                       intent.putExtra("from", 1);
                       intent.putExtra("GESTURE_PASSWORD_NEXT",nextAction);
                       startActivity(intent);
                    }
                } else { // 密码不对
                    // 登录尝试错误次数+1，达到5次或已锁定时提示错误次数过多
                    int errorCount = gesturePrefs.getPasswordFailedCount(accountId, GestureForgetActivity.this) + 1;
                    // The incremented count is saved per account before the limit check.
                    gesturePrefs.setPasswordFailedCount(accountId, GestureForgetActivity.this, errorCount);
                    // Example: a stored count of 4 becomes 5, which reaches the limit and shows
                    // the too-many-errors message instead of the server's desc.
                    if (errorCount >= 5 || gesturePrefs.isPasswordFrozen(accountId, GestureForgetActivity.this)) {
                        showToast(StringResources.getString(R.string.ninshurumimacuowucishuyi));
                    } else {
                        showToast(resDesc);
                    }
                }
            }
        }
    };

    /**
     * Shows msg as a long toast through VdsAgent.showToast.
     */
    void showToast(String msg) {
        Toast toast;
        toast = Toast.makeText(this, msg, Toast.LENGTH_LONG);
        if (!(toast instanceof Toast)) {
            toast.show();
        } else {
            VdsAgent.showToast(toast);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_forget);

        // Must follow setContentView so the @BindView fields find their views before the lines
        // below use them.
        ButterKnife.bind(this);
        topRightBtn.setVisibility(View.INVISIBLE);
        activityName.setText(StringResources.getString(R.string.shenfenyanzheng));

        intentCode = getIntent().getIntExtra("PARAM_INTENT_CODE", -1);
        nextAction = getIntent().getIntExtra("GESTURE_PASSWORD_NEXT", -1);
    }

    @Override
    public void bindViews() {
        
    }

    @Override
    public void initData() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_gesture_forget;
    }

    @OnClick(R.id.top_left_btn)
    public void backBtnClick1(View v) {
        finish();
    }

    @OnClick(R.id.left_back)
    public void backBtnClick2(View v) {
        finish();
    }

    @OnClick(R.id.verify)
    public void verify(View v) {
        doVerify();
    }

    /**
     * The freeze and empty checks return before the button is disabled, so a blocked attempt
     * leaves the screen usable. Once a request is sent, only resultHandler re-enables the button.
     */
    private void doVerify() {
        accountId = ApiUrls.getAccountId();
        inputPassword = password.getText().toString();
        // A frozen account is rejected locally, without contacting the server and without raising
        // the count.
        if(gesturePrefs.isPasswordFrozen(accountId, GestureForgetActivity.this)){
            showToast(StringResources.getString(R.string.mimacuowucishuyida5ci));
            return;
        }
        if (TextUtils.isEmpty(inputPassword)) {
            Toast toast = Toast.makeText(this, getResources().getString(R.string.log_in_input_password),
                Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
            return;
        }

        verify.setEnabled(false);
        showProgress(getResources().getString(R.string.log_in_show_progress_tips), getResources().getString(R.string.check_in_show_progress_msg));
        // The password goes through ImageUrlUtil.encode before it is put into the login JSON. The
        // request reports back to resultHandler.
        JSONObject loginJson = LoginJsonFactory.buildLoginJson(context, accountId, ImageUrlUtil.encode(inputPassword), false);
        LogoutRequest request = new LogoutRequest(this, resultHandler);
        request.send(loginJson);
    }    
}
