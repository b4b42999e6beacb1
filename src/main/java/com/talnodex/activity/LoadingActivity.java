/*
 * Startup screen that loads the user's data before entering the main screen. onCreate sends users
 * with no enterprise code to login, sends launcher starts with an active gesture password to
 * gesture verification, and otherwise starts MainSyncHandler on a pooled thread. The sync reports
 * through ProgressHandler messages that animate a progress bar, open the main screen 500 ms after
 * completion, or switch to a failure layout from which the user can retry or cancel. A bundled
 * video loops behind the progress display, and the back key is blocked.
 */
package com.talnodex.activity;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.service.authority.AuthorityService;
import com.talnodex.sync.model.MainSyncHandler;
import com.talnodex.user.common.AccountHelper;
import com.talnodex.user.common.ImageUrlUtil;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.user.page.login.loginByPhoneNumber.LoginInputPhoneNumberPasswordActivity;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.GesturePasswordUtil;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.cache.ReportCache;
import com.talnodex.visit.ScheduleSyncManager;
import com.talnodex.widget.MyVideoView;
import com.ixnofen.push.core.PushController;

import java.lang.ref.WeakReference;

@SuppressLint("NewApi")
public class LoadingActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = LoadingActivity.class.getSimpleName();

    @BindView(R.id.videoPlayer)
    MyVideoView videoPlayer;
    @BindView(R.id.playimg)
    ImageView playimg;
    @BindView(R.id.arrow)
    ImageView arrow;
    @BindView(R.id.tryagain)
    TextView retryText;
    @BindView(R.id.percentagetext)
    TextView percentagetext;
    @BindView(R.id.cancel)
    TextView cancelText;
    @BindView(R.id.loading_percent)
    RelativeLayout loading_percent;
    @BindView(R.id.faild_layout)
    RelativeLayout mFailLinearLayout;
    @BindView(R.id.loadingbg)
    FrameLayout loadingbg;
    @BindView(R.id.progress_layout)
    RelativeLayout progress_layout;
    /**
     * Pixel width of the bar at 100 percent, set from 300 dp in onCreate.
     */
    private int progressBarWidth;
    /**
     * Highest progress shown so far; only larger values animate, so repeated or late updates never
     * move the bar backwards.
     */
    private int currentProgress = 0;
    private Handler handler;
    /**
     * Set by message 2 and cleared by restartLoading; a tap on the video retries only while this
     * is true.
     */
    private boolean loadFailed = false;

    /**
     * Assigned on the background thread started in onCreate; restartLoading resumes it after a
     * failure.
     */
    private MainSyncHandler syncHandler;

    @Override
    protected boolean isTitleBarVisible() {
        return false;
    }

    /**
     * Clears cached schedule, department menu and report data before launching. NEW_TASK allows
     * the call from a non-activity context, and CLEAR_TOP removes activities above an existing
     * instance of this screen.
     */
    public static void start(Context context) {
        clearSyncData();
        Intent intent = new Intent();
        intent.setClass(context, LoadingActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
    }

    private static void clearSyncData() {
        ScheduleSyncManager.getInst().clearCurrentUserSubScheduleInfos();
        DepartmentMenuManager.getInstance().clear();
        ReportCache.clear();
    }

    /**
     * Records the load time in milliseconds and starts plugins. Unless ImageUrlUtil.kickingOut is
     * set, it also starts the authority service, opens the main screen and finishes this one;
     * while the flag is set the app stays on this screen.
     */
    private void goToMain() {
        PreferenceUtil.setLastLoadTime(String.valueOf(System.currentTimeMillis()));
        PluginLauncher.start();

        if (!ImageUrlUtil.kickingOut) {
            Logger.info("Test", "is not kickingout");
            AuthorityService.start();

            Intent intent = new Intent();
            intent.setClass(LoadingActivity.this, MainFragmentActivity.class);
            // When home check is enabled, the main screen receives checkIdx 2.
            if (ApiUrls.isHomeCheckEnabled()) {
                intent.putExtra("checkIdx", 2);
            }
            startActivity(intent);
            finish();
        } else {
            Logger.info("Test", "is kickingout");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created first, on the main thread, so its messages run there and it exists before the
        // sync thread needs it.
        handler = new ProgressHandler(this);
        // No enterprise code means no usable session: mark the user logged out, open login and
        // return before any sync starts.
        if (TextUtils.isEmpty(UserInfo.getUserInfo().getEntCode())) {
            AccountHelper.setLoggedIn(this, false);
            startActivity(new Intent(this, LoginInputPhoneNumberPasswordActivity.class));
            finish();
            return;
        }
        GesturePasswordUtil gesturePrefs = new GesturePasswordUtil();
        // Gesture verification is demanded only for a launcher start (ACTION_MAIN) with gesture
        // password both enabled and started; other entries skip it.
        if (Intent.ACTION_MAIN.equals(getIntent().getAction()) && gesturePrefs.isGesturePasswordEnable(this)
                && gesturePrefs.isGesturePasswordStarted(this)) {
            startActivity(new Intent(this, GestureVerifyActivity.class).putExtra("PARAM_INTENT_CODE", 3)
                    .putExtra("GESTURE_TEXT_SHOW_MANAGE", 0));
            finish();
            return;
        }

        // Runs off the main thread: clears the kicking-out flag, connects push when enabled, then
        // creates and starts the sync, which reports back through the main-thread handler.
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                UserInfo info = UserInfo.getUserInfo();
                if (!TextUtils.isEmpty(UserInfo.getUserInfo().getEntCode()) || null != info) {
                    ImageUrlUtil.kickingOut = false;

                    if (ApiUrls.isPushEnabled()) {
                        PushController.connectDefault();
                    }
                    syncHandler = MainSyncHandler.create(handler);
                    syncHandler.start();
                }
            }
        });

        UserSessionHelper.clearUserCaches();
        // 300 dp in pixels, e.g. 600 px at a density of 2.0.
        progressBarWidth = DensityUtil.dpToPx(this, 300.0F);
    }

    @Override
    public void initData() {

    }

    /**
     * ButterKnife must bind the fields before initVideo, which uses videoPlayer and playimg.
     */
    @Override
    public void bindViews() {
        ButterKnife.bind(this);
        initVideo();
    }


    private void initVideo() {
        // Restarting on completion makes the video loop.
        videoPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                videoPlayer.start();
            }
        });

        videoPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {

            }
        });

        // Plays the raw resource bundled in this app's package.
        String uri = "android.resource://" + getPackageName() + "/" + R.raw.shouye;
        videoPlayer.setVideoURI(Uri.parse(uri));
        videoPlayer.setPlaybackMode(1);
        // On a playback error the video is hidden and a static image takes its place.
        videoPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                videoPlayer.setVisibility(View.INVISIBLE);
                playimg.setVisibility(View.VISIBLE);
                return false;
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Playback restarts each time the screen returns to the foreground.
        videoPlayer.start();
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_loading_layout;
    }

    /**
     * Swaps the progress display for the failure layout and shows cancel; the retry text stays
     * hidden, so a retry comes from tapping the failure layout or the video.
     */
    private void showLoadFailed() {
        loadingbg.setVisibility(View.INVISIBLE);
        loading_percent.setVisibility(View.GONE);
        mFailLinearLayout.setVisibility(View.VISIBLE);
        retryText.setVisibility(View.GONE);
        cancelText.setVisibility(View.VISIBLE);
    }

    /**
     * Undoes showLoadFailed, clears loadFailed and lets the sync continue from its current state.
     */
    public void restartLoading() {
        loadingbg.setVisibility(View.VISIBLE);
        loading_percent.setVisibility(View.VISIBLE);
        mFailLinearLayout.setVisibility(View.GONE);
        retryText.setVisibility(View.GONE);
        cancelText.setVisibility(View.GONE);

        loadFailed = false;
        syncHandler.resume();
    }

    @Override
    protected void onDestroy() {
        if (videoPlayer != null) {
            videoPlayer.release();
        }
        super.onDestroy();
    }

    /**
     * Static with a weak reference, so queued messages do not keep a finished activity in memory;
     * messages arriving after it has been collected are dropped. Codes: Integer.MIN_VALUE opens
     * the main screen, 1 carries an Integer progress in obj, 0 signals completion, 2 signals
     * failure.
     */
    private static class ProgressHandler extends Handler {
        private WeakReference<LoadingActivity> activityRef;

        public ProgressHandler(LoadingActivity activity) {
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            LoadingActivity activity = activityRef.get();
            if (activity == null) {
                return;
            }

            switch (msg.what) {
                case Integer.MIN_VALUE: // goto main
                    activity.goToMain();
                    break;
                case 1: // update progress
                    int progress = (Integer) msg.obj;
                    // E.g. with 40 shown, a 60 animates and a later 50 is ignored.
                    if (progress > activity.currentProgress) { // 只处理进度加深
                        activity.currentProgress = progress;
                        activity.updateProgress(progress, 500);
                        Logger.info(TAG, "progress ===== " + progress);
                    }
                    break;
                case 0: // progress reached 100, go to main after a short delay
                    // Completion itself draws nothing; the jump to the main screen waits 500 ms,
                    // the same length as one bar animation.
                    sendEmptyMessageDelayed(Integer.MIN_VALUE, 500);
                    Logger.info(TAG, "progress ===== 100");
                    break;
                case 2: //load failed
                    activity.loadFailed = true;
                    activity.showLoadFailed();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Caps progress at 100, then animates the arrow's width from its current width to the matching
     * share of progressBarWidth; e.g. 45 percent of 600 px is 270 px.
     */
    private void updateProgress(int progress, int duration) {
        progress = Math.min(progress, 100);
        final ViewGroup.LayoutParams layoutParams = arrow.getLayoutParams();

        ValueAnimator widthAnimator = ValueAnimator.ofInt(layoutParams.width, (int) (progressBarWidth * (progress / 100.0)));
        widthAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int width = (Integer) animation.getAnimatedValue();
                layoutParams.width = width;
                arrow.setLayoutParams(layoutParams);
            }
        });
        widthAnimator.setDuration(duration);
        widthAnimator.start();
        // The percentage label changes at once, while the bar catches up over the animation.
        percentagetext.setText(progress + "%");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed, so loading cannot be left with the back key; cancel on the failure
        // screen is the way out.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * ButterKnife routes the cancel, failure-layout and video taps here. Cancel logs the user out
     * and opens login; the failure layout retries; a video tap retries only after a failure.
     */
    @Override
    @OnClick({R.id.cancel, R.id.faild_layout, R.id.videoPlayer})
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(LoadingActivity.this, v);
        int i = v.getId();
        if (i == R.id.cancel) {
            cancelText.setTextColor(getResources().getColor(R.color.black));
            AccountHelper.setLoggedIn(LoadingActivity.this, false);

            startActivity(new Intent(this, LoginInputPhoneNumberPasswordActivity.class));
            finish();
        } else if (i == R.id.tryagain) {
            restartLoading();
        } else if (i == R.id.faild_layout) {
            restartLoading();
        } else if (i == R.id.videoPlayer) {
            // 重试
            if (loadFailed) {
                restartLoading();
            }
        }
    }
}
