/*
 * Lets the user set a gesture pattern by drawing it twice. The first valid drawing is kept in
 * firstPattern and shown on the lock indicator. The second drawing must match it before
 * savePattern writes it through GesturePasswordUtil. The GestureView listener drives the whole
 * flow: firstInput marks which drawing is expected, and the reset text goes back to the first one.
 * After a save, the "from" extra picks the next screen. While no gesture password has been
 * started, the back button is hidden and the back key is held.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.gesture.GestureListeners;
import com.talnodex.userdefined.gesture.GestureView;
import com.talnodex.userdefined.gesture.LockIndicator;
import com.talnodex.util.GesturePasswordUtil;

public class GestureEditActivity extends UserTrackActivity implements View.OnClickListener  {

    private TextView backButton;
    private TextView resetText;
    private LockIndicator lockIndicator;
    private TextView tipText;

    private FrameLayout gestureContainer;
    private GestureView gestureView;

    /**
     * True while the next valid drawing is taken as the first one. Every valid drawing clears it,
     * including a mismatched second one, and only the reset text sets it again.
     */
    private boolean firstInput = true;
    /**
     * The first valid drawing that later drawings are compared against. It is replaced each time a
     * new first drawing is accepted.
     */
    private String firstPattern = null;
    
    /**
     * Caller tag from the "from" extra, -1 when absent. It chooses what happens after a successful
     * save: 1, 4 and 111 each have a route, and anything else just finishes.
     */
    private int fromSource;
    /**
     * GESTURE_PASSWORD_NEXT extra, passed on unchanged to GestureVerifyActivity when fromSource is
     * 1.
     */
    private int nextAction;

    private GesturePasswordUtil gesturePrefs = new GesturePasswordUtil();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture_edit);

        fromSource = getIntent().getIntExtra("from", -1);
        nextAction = getIntent().getIntExtra("GESTURE_PASSWORD_NEXT", -1);

        initViews();
        bindClickListeners();
    }

    private void initViews() {
        backButton = ((TextView)findViewById(R.id.go_back));
        resetText = ((TextView)findViewById(R.id.text_reset));
        // Hidden until a first drawing is accepted, so there is nothing to reset before then.
        resetText.setVisibility(View.GONE);
        lockIndicator = ((LockIndicator)findViewById(R.id.lock_indicator));
        tipText = ((TextView)findViewById(R.id.text_tip));
        gestureContainer = ((FrameLayout)findViewById(R.id.gesture_container));
        initGestureView();
        gestureView.setParentView(gestureContainer);

        // Starts with an empty indicator; showPattern fills it only after the first valid drawing.
        showPattern("");

        // On first-time setup the back button is hidden and a notice dialog with an empty confirm
        // action is shown. onKeyDown applies the same check to the back key.
        if(!gesturePrefs.isGesturePasswordStarted(this)) {
            backButton.setVisibility(View.INVISIBLE);
            LoadingDialog.create(this).setup(StringResources.getString(R.string.youqingtishi), StringResources.getString(R.string.hongquantongxinzengshoushimimagong), StringResources.getString(R.string.queding), new LoadingDialog.DialogCallback2() {
                @Override
                public void onConfirm() {
                }
            });
        }
    }

    private void initGestureView () {
        gestureView = new GestureView(this, false, "", new GestureListeners.Listener() {

            @Override
            public void onPatternInput(String path) {
                // Empty or too-short drawings count as neither a first nor a second attempt, so
                // firstInput is left unchanged.
                if(!isValidPattern(path)) {
                    tipText.setText(Html.fromHtml("<font color='#c70c1e'>最少链接4个点, 请重新绘制</font>"));
                    gestureView.clearAfter(0L);
                } else {
                    tipText.setText(Html.fromHtml("<font color='#333333'>请再次绘制解锁图案</font>"));
                    if(firstInput) {
                        firstPattern = path;
                        showPattern(path);
                        gestureView.clearAfter(0L);
                        resetText.setVisibility(View.VISIBLE);
                    } else {
                        // A match saves the pattern before navigating, so the next screen already
                        // sees a stored, enabled password.
                        if(path.equals(firstPattern)) {
                            gestureView.clearAfter(0L);
                            savePattern(path);
                            // Example: coming from GestureForgetActivity (from=1) opens
                            // GestureVerifyActivity in a fresh task, with its manage text hidden
                            // by GESTURE_TEXT_SHOW_MANAGE 0.
                            if (1 == fromSource) {
                                Intent gestureVerifyIntent = new Intent(GestureEditActivity.this, GestureVerifyActivity.class);
                                gestureVerifyIntent.putExtra("GESTURE_TEXT_SHOW_MANAGE",0);
                                gestureVerifyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                gestureVerifyIntent.putExtra("GESTURE_PASSWORD_NEXT",nextAction);
                                startActivity(gestureVerifyIntent);
                            }
                            else if (4 == fromSource) {
                                Intent intent = new Intent(GestureEditActivity.this, MainFragmentActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                            }else if(111 == fromSource){
                                Intent back = getIntent();
                                back.putExtra("result",10);
                                setResult(111,back);
                                finish();
                            } else {
                                finish();
                            }
                        } else {  // 和第一次输入不一样
                            tipText.setText(Html.fromHtml("<font color='#c70c1e'>与上一次绘制不一致，请重新绘制</font>"));
                            Animation shakeAnimation = AnimationUtils.loadAnimation(GestureEditActivity.this, R.anim.shake);
                            tipText.startAnimation(shakeAnimation);
                            // The 1300 ms delay leaves the wrong drawing visible while the tip
                            // shakes.
                            gestureView.clearAfter(1300L);
                        }
                    }
                    // Reached for every valid drawing. After a mismatch the user therefore stays
                    // on the confirm step and draws against the same firstPattern.
                    firstInput = false;
                }
            }

            @Override
            public void onPatternMatched() {
            }

            @Override
            public void onPatternWrong() {
            }

            @Override
            public boolean isInputEnabled() {
                return true;
            }

        });
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        resetText.setOnClickListener(this);
    }

    private void showPattern(String path){
        lockIndicator.setPath(path);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        final int id = v.getId();
        if (id == R.id.go_back) {
            finish();
        } else if (id == R.id.text_reset) {
            // Returns to the first step. The reset text stays visible, and the next valid drawing
            // overwrites firstPattern.
            this.firstInput = true;
            showPattern("");
            tipText.setText(getString(R.string.set_gesture_pattern));
        }    
   }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning false without calling super skips the activity's default back handling while
        // no gesture password has been started, which matches the hidden back button.
        if(keyCode == KeyEvent.KEYCODE_BACK && !gesturePrefs.isGesturePasswordStarted(this)) return false;
        return super.onKeyDown(keyCode, event);
    }

    private boolean isValidPattern(String pattern) {
        // Counts characters of the path string; TextUtils.isEmpty rejects null or empty before
        // length is read.
        return !TextUtils.isEmpty(pattern) && pattern.length() >= 4;
    }

    private void savePattern(String pattern) {
        // Besides storing the pattern, this clears the freeze time and failure count so
        // verification starts fresh, and it enables the password.
        gesturePrefs.setGesturePasswordStart(this);
        gesturePrefs.setGesturePassword(this, pattern);
        gesturePrefs.setGesturePasswordFreezeTime(this, 0L);
        gesturePrefs.setGesturePasswordFailedCount(this, 0);
        gesturePrefs.setGesturePasswordEnable(this, true);
    }

    

}
