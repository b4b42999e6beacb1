/*
 * Checks a drawn gesture against the stored pattern, then routes the user according to the
 * PARAM_INTENT_CODE extra. VerifyListener receives the view's matched and wrong callbacks. Wrong
 * drawings raise a failure count, out of maxErrorCount tries, kept both in errorCount and in
 * GesturePasswordUtil. When the tries are used up while frozen, a dialog offers
 * GestureForgetActivity. If a password is enabled but was never started, GestureEditActivity is
 * opened for result first, and its result recreates this screen. Extras read at creation control
 * the manage link, the back key and where success leads.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.user.common.ActivityNavigator;
import com.talnodex.usercenter.activity.AccountAndSecurityActivity;
import com.talnodex.userdefined.gesture.GestureListeners;
import com.talnodex.userdefined.gesture.GestureView;
import com.talnodex.util.AvatarUtils;
import com.talnodex.util.GesturePasswordUtil;

/**
 *
 * 验证手势密码的页面
 *
 */

public class GestureVerifyActivity extends UserTrackActivity implements View.OnClickListener {

    private TextView cancelText;
    private ImageView userLogo;
    private TextView tipText;
    private TextView forgetText;
    private TextView manageGestureText;

    private FrameLayout gestureContainer;
    private GestureView gestureView;

    private int showManageFlag = -1;    // 显示手势密码管理的文字标识
    /**
     * GESTURE_JUMP_MANAGE extra. The value 12 makes a successful turn-off (intent code 5) also
     * call navigateOnLaunch.
     */
    private int jumpManage = -1;
    /**
     * Chooses the success route in onVerifySuccess. The value 5 also changes goForgetActivity, and
     * 112 holds the back key.
     */
    private int intentCode;
    private int nextAction;
    
    /**
     * Tries allowed before the too-many-errors handling; remaining tries are maxErrorCount -
     * errorCount.
     */
    private int maxErrorCount = 5;
    /**
     * Loaded from preferences in onCreate, so the count survives leaving the screen.
     */
    private int errorCount = 0;
    private GesturePasswordUtil gesturePrefs = new GesturePasswordUtil();
    private GestureListeners.Listener gestureListener = new VerifyListener();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_verify);

        // startActivityForResult does not stop onCreate, so this screen still finishes setting up
        // beneath the edit screen. savePattern there marks the password started, so the recreate
        // in onActivityResult does not repeat this step.
        if(gesturePrefs.isGesturePasswordEnable(this) && !gesturePrefs.isGesturePasswordStarted(this)) startEditActivity();

        // Read before initViews, which uses it for the frozen tip.
        this.errorCount = getErrorCount();
        readIntentExtras();
        initViews();
        bindClickListeners();

    }

    private void startEditActivity() {
        Intent intent = new Intent(this, GestureEditActivity.class);
        intent.putExtra("from", 111);
        startActivityForResult(intent,111);
    }

    private void readIntentExtras() {
        this.intentCode = getIntent().getIntExtra("PARAM_INTENT_CODE", -1);
        this.nextAction = getIntent().getIntExtra("GESTURE_PASSWORD_NEXT", -1);
        this.showManageFlag = getIntent().getIntExtra("GESTURE_TEXT_SHOW_MANAGE",-1);
        this.jumpManage = getIntent().getIntExtra("GESTURE_JUMP_MANAGE",-1);
    }

    private void initViews() {
        this.cancelText = ((TextView)findViewById(R.id.text_cancel));
        this.userLogo = ((ImageView)findViewById(R.id.user_logo));
        this.tipText = ((TextView)findViewById(R.id.text_tip));
        this.gestureContainer = ((FrameLayout)findViewById(R.id.gesture_container));
        this.forgetText = (TextView) findViewById(R.id.text_forget_gesture);
        forgetText.setOnClickListener(this);
        manageGestureText = (TextView) findViewById(R.id.manage_gesture_code);
        manageGestureText.setOnClickListener(this);
        // GestureEditActivity sends 0 after a fresh save, which hides the link; -1 (absent) or any
        // other value shows it.
        if(showManageFlag == 0)
            manageGestureText.setVisibility(View.GONE);
        else
            manageGestureText.setVisibility(View.VISIBLE);
        
        gestureView = new GestureView(this, true, gesturePrefs.getGesturePassword(this), gestureListener);
        gestureView.setParentView(gestureContainer);

        // Example: with 5 stored failures, 5 - 5 = 0 < 1, so if the freeze is still in effect the
        // tip appears before any drawing.
        if (maxErrorCount - errorCount < 1 && gesturePrefs.isGesturePasswordFrozen(this)) {
            String tip = "<font color='#c70c1e'>手机密码错误次数过多，你可以通过忘记手势密码来验证身份或10分钟后再试</font>";
            tipText.setText(Html.fromHtml(tip));
        }
    }

    public int getErrorCount() {
        return gesturePrefs.getGesturePasswordFailedCount(this);
    }

    /**
     * Writes the preference and the field together so the two stay equal.
     */
    public void setErrorCount(int errorCount) {
        gesturePrefs.setGesturePasswordFailedCount(this, errorCount);
        this.errorCount = errorCount;
    }

    private void bindClickListeners() {
        cancelText.setOnClickListener(this);
        forgetText.setOnClickListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        final int id = v.getId();
        if (id == R.id.text_cancel) {
            finish();
        } else if (id == R.id.text_forget_gesture) {
            goForgetActivity();
        } else if (id == R.id.manage_gesture_code) {
            goManageGesture();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 111 is the request code used by startEditActivity. recreate reruns onCreate, which reads
        // the newly saved pattern and counts.
        if(requestCode == 111){
            recreate();
        }
    }

    private void goForgetActivity() {
        Intent intent = new Intent(this, GestureForgetActivity.class);
        // Intent code 5 is passed on so GestureForgetActivity turns the gesture password off once
        // the login password succeeds.
        if(intentCode == 5){
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("PARAM_INTENT_CODE", 5);
        }
        intent.putExtra("GESTURE_PASSWORD_NEXT",nextAction);
        startActivity(intent);
    }

    private void goManageGesture() {
        Intent intent = new Intent(this, AccountAndSecurityActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("GESTURE_JUMP_MANAGE",12);
        startActivity(intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The avatar is reloaded on every resume, not only at creation.
        AvatarUtils.loadSelfAvatar(this, userLogo);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // With intent code 112 the back key skips the default handling, so it cannot close this
        // screen.
        return keyCode == KeyEvent.KEYCODE_BACK && intentCode == 112 ? false : super.onKeyDown(keyCode, event);
    }

    class VerifyListener implements GestureListeners.Listener{

        @Override
        public void onPatternInput (String path) {
            Logger.info("GestureVerifyActivity", "onGestureCodeInput");
        }

        @Override
        public void onPatternMatched() {
            gestureView.clearAfter(0L);
            // A correct drawing is still refused while the tries are used up and the freeze is in
            // effect.
            if (maxErrorCount - errorCount < 1 && gesturePrefs.isGesturePasswordFrozen(GestureVerifyActivity.this)) {
                showTooManyErrorsDialog();
            } else {
                onVerifySuccess();
            }
        }

        @Override
        public void onPatternWrong() {
            // Example: from 2 failures this becomes 3 and is stored, leaving 2. The tip shows 2,
            // the text shakes and the freeze time is stamped.
            errorCount++;
            setErrorCount(errorCount);
            int leftCount = maxErrorCount - errorCount;
            gestureView.clearAfter(300L);
            tipText.setVisibility(View.VISIBLE);
            if (leftCount > 0) {
                String str = "<font color='#c70c1e'>密码错误,还可以输入" + leftCount + " 次</font>";
                tipText.setText(Html.fromHtml(str));
            } else {
                // Tries are used up but no freeze applies. The count restarts at 1, so four tries
                // remain, and the return skips the shake and the freeze stamp.
                if (!gesturePrefs.isGesturePasswordFrozen(GestureVerifyActivity.this)) {
                    // 未处于锁定状态时重置错误次数，不走错误流程
                    resetErrorCount();
                    leftCount = maxErrorCount - errorCount;
                    tipText.setText(Html.fromHtml("<font color='#c70c1e'>密码错误,还可以输入" + leftCount + " 次</font>"));
                    return;
                } else {
                    // After the dialog, control falls through to the shake and freeze stamp below.
                    showTooManyErrorsDialog();
                }
            }
            // 执行抖动动画
            Animation shakeAnimation = AnimationUtils.loadAnimation(GestureVerifyActivity.this, R.anim.shake);
            tipText.startAnimation(shakeAnimation);
            // Stamps the current time on every wrong drawing that was not reset above.
            saveVerifyTime();
        }

        @Override
        public boolean isInputEnabled() {
            return true;
        }

        protected void onVerifySuccess() {
            // State is reset before routing, whatever the intent code.
            gesturePrefs.resetGesturePasswordState(GestureVerifyActivity.this);

            // Intent code 5 turns the password off. With jumpManage 12 it also calls
            // navigateOnLaunch; otherwise the screen only closes.
            if(GestureVerifyActivity.this.intentCode
                    == 5){  // 关闭手势密码
                gesturePrefs.setGesturePasswordEnable(GestureVerifyActivity.this, false);
                if(GestureVerifyActivity.this.jumpManage == 12){
                    gesturePrefs.navigateOnLaunch(GestureVerifyActivity.this);
                }
            }
            else if (GestureVerifyActivity.this.intentCode
                    == 0) {  // 重置手势密码
                startGestureEdit();
            } else if (GestureVerifyActivity.this.intentCode
                    == 1) { // 登陆时密码解锁成功
                Logger.info("GestureVerifyActivity", "GesturePasswordUtil.GESTURE_PASSWORD_VERIFY_LOGIN登录的校验成功");
                gesturePrefs.navigateOnLaunch(GestureVerifyActivity.this);
            } else if (GestureVerifyActivity.this.intentCode
                    == 2) {
                startMainActivity();
            }else if (GestureVerifyActivity.this.intentCode
                    == 3) {
                Logger.info("GestureVerifyActivity", "normal登录的校验成功");
                startLoadingActivity();
            }else if(GestureVerifyActivity.this.intentCode
                    == 10
                    || GestureVerifyActivity.this.nextAction
                    == 10){
                // Opens LoadingActivity with new-task and clear-top flags when
                // ApiUrls.isLoginEnabled holds; otherwise it calls navigateOnLaunch.
                if(ApiUrls.isLoginEnabled()) {
                    Logger.info("GestureVerifyActivity",
                            StringResources.getString(R.string.denglu));
                    ActivityNavigator.navigate(GestureVerifyActivity.this, LoadingActivity.class, new Intent().setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));    
                } else {
                    gesturePrefs.navigateOnLaunch(GestureVerifyActivity.this);
                }
            }
            // Reached on every route, including intent codes with no branch, which simply close
            // the screen.
            GestureVerifyActivity.this.finish();
        }

        protected void startLoadingActivity() {
            Intent intent = new Intent(GestureVerifyActivity.this, LoadingActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            GestureVerifyActivity.this.startActivity(intent);
        }

        protected void startMainActivity() {
            Intent intent = new Intent(GestureVerifyActivity.this, MainFragmentActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            GestureVerifyActivity.this.startActivity(intent);
        }

        protected void startGestureEdit() {
            Intent intent = new Intent(GestureVerifyActivity.this, GestureEditActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            GestureVerifyActivity.this.startActivity(intent);
        }

        private void saveVerifyTime() {  // 登陆错误，记录错误时锁定时间
            gesturePrefs.setGesturePasswordFreezeTime(GestureVerifyActivity.this, System.currentTimeMillis());
        }

        private void showTooManyErrorsDialog() {
            String str = "<font color='#c70c1e'>手机密码错误次数过多，你可以通过忘记手势密码来验证身份或10分钟后再试</font>";
            tipText.setText(Html.fromHtml(str));
            // Confirm leads to goForgetActivity and cancel does nothing. The same red tip is also
            // set on screen.
            LoadingDialog.create(GestureVerifyActivity.this).setup(StringResources.getString(R.string.youqingtishi), StringResources.getString(R.string.shoujimimacuowucishuguoduo), StringResources.getString(R.string.wangjishoushimima), new LoadingDialog.DialogCallback2() {
                @Override
                public void onConfirm() {
                    goForgetActivity();
                }
            },StringResources.getString(R.string.quxiao),new LoadingDialog.DialogCallback2() {
                @Override
                public void onConfirm() {
                }
            });
        }

        /**
         * Sets the stored and in-memory counts to 1 rather than 0, so the next remaining-tries
         * figure is 4.
         */
        private void resetErrorCount() {
            setErrorCount(1);
            errorCount = 1;
        }

    }
}
