/*
 * Shows one flexible-mode attendance card: a sign-in and a sign-out status view separated by
 * dashed dividers, check-in and check-out buttons, and an elapsed-time text. The day's
 * AttendConfig is read from the host NAttendanceManageActivity, and the card's class index arrives
 * through the fragment arguments. A RuleDetailPresenter built with this fragment as its view is
 * handed that index on resume; the view methods it can call enable buttons, rebuild the status
 * list and fill each status view. Taps pass sign type 10 (sign in) or 11 (sign out) to the host's
 * showAttendDialog, and refreshData starts or stops a CountDownHelper that rewrites the elapsed
 * time on each tick.
 */
package com.talnodex.location.page.newattendance.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.location.page.newattendance.NAttendanceManageActivity;
import com.talnodex.location.page.newattendance.duration.DurationText;
import com.talnodex.location.page.newattendance.presenter.OnDaySelectListener;
import com.talnodex.location.page.newattendance.presenter.RuleDetailPresenter;
import com.talnodex.location.page.newattendance.widget.SignStatusView;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.report.module.sign.entity.AttendConfig;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.timer.CountDownHelper;
import com.talnodex.visit.util.ScheduleHelper;

import java.util.ArrayList;
import java.util.List;

//新模式下灵活打卡
@Instrumented
public class NFlexibleAttendanceCardFragment extends Fragment
        implements View.OnClickListener, RefreshableAttendanceView {
    public static final String TAG = NFlexibleAttendanceCardFragment.class.getSimpleName();

    /**
     * Stores the class index under the "classInfoIndex" argument so onCreate can read it back,
     * also after the system recreates the fragment.
     */
    public static NFlexibleAttendanceCardFragment newInstance(int classInfoIndex) {
        NFlexibleAttendanceCardFragment fragment = new NFlexibleAttendanceCardFragment();
        Bundle args = new Bundle();
        args.putInt("classInfoIndex", classInfoIndex);
        fragment.setArguments(args);
        return fragment;
    }

    //班次列表中的index
    private int classInfoIndex = 0;
    /**
     * Created in onCreate with this fragment as its view; onResume hands it classInfoIndex.
     */
    private OnDaySelectListener presenter;
    /**
     * Parent of the dividers and status views; addStatusViews fills it and clearStatusViews
     * empties it.
     */
    private LinearLayout signStatusList;
    /**
     * Inflated in onCreateView but attached only by addStatusViews; bindCheckIn fills it.
     */
    private SignStatusView signInView; // 签到
    private SignStatusView signOutView;
    /**
     * Plain views used as dashed dividers; addStatusViews sizes and styles them and showRecords
     * sets their visibility.
     */
    private View signOutDivider;
    private View signInDivider;
    /**
     * True when onCreate received saved state; it makes onResume delay its presenter call by 1000
     * ms and is cleared once that call runs.
     */
    private boolean restoredFromState;
    private Button checkInButton;
    private Button checkOutButton;
    private TextView signSetupTimeView;
    /**
     * Built by the first startCountDown and reused afterwards; it is null until then, which
     * stopCountDown allows for.
     */
    private CountDownHelper countDownHelper;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the index stays 0.
        Bundle arguments = getArguments();
        if (arguments != null) {
            classInfoIndex = arguments.getInt("classInfoIndex");
        }
        presenter = new RuleDetailPresenter(this);
        // Any saved state marks the fragment as recreated, whatever the bundle holds.
        if (savedInstanceState != null) {
            restoredFromState = true;
        }
        Logger.info("NAttendanceCardFragment", "onCreate " + " mClassInfoIndex" + classInfoIndex);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_flexibleattendance_card, container, false);
        signStatusList = (LinearLayout) rootView.findViewById(R.id.sign_status_list);
        // Passing signStatusList as parent gives these views LinearLayout params without attaching
        // them; addStatusViews adds them later, and adding a view that already has a parent would
        // throw.
        signInView = (SignStatusView) inflater.inflate(R.layout.view_sign_status, signStatusList, false);
        // The tip text is hidden on both status views from the start.
        signInView.setSignTipTextVisible(View.GONE);
        signOutView = (SignStatusView) inflater.inflate(R.layout.view_sign_status, signStatusList, false);
        signOutView.setSignTipTextVisible(View.GONE);

        checkInButton = (Button) rootView.findViewById(R.id.btn_check_in);
        checkOutButton = (Button) rootView.findViewById(R.id.btn_check_out);
        checkInButton.setOnClickListener(this);
        checkOutButton.setOnClickListener(this);
        signSetupTimeView = (TextView) rootView.findViewById(R.id.sign_setup_time_view);
        // The dividers get their size and dashed drawable only in addStatusViews.
        signOutDivider = new View(getContext());
        signInDivider = new View(getContext());

        // A restored fragment posts refreshData 1000 ms later on the main thread; a new one calls
        // it at once.
        if (savedInstanceState != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshData();
                }
            }, 1000);
        } else {
            refreshData();
        }
        // This call runs in both cases, so a new view refreshes twice in a row and a restored one
        // refreshes now and again a second later.
        refreshData();
        return rootView;
    }

    @Override
    public void onResume() {
        // Reports the resume to the GrowingIO agent before the normal lifecycle call.
        VdsAgent.onFragmentResume(this);
        Logger.info("NAttendanceCardFragment", "onResume" + classInfoIndex);
        super.onResume();

        // Only the first resume after recreation waits 1000 ms, because the posted task clears the
        // flag; later resumes call onSelect at once.
        if (restoredFromState) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.onSelect(classInfoIndex);
                    restoredFromState = false;
                }
            }, 1000);
        } else {
            presenter.onSelect(classInfoIndex);
        }
    }

    // 10: 签到, 11: 签退
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        Log.i(TAG, "onCLick: " + v.getId());
        // Maps the two button ids to sign types 10 and 11; clicks on any other view do nothing.
        int id = v.getId();
        if (id == R.id.btn_check_in) {
            showAttendDialog(10, classInfoIndex);
        } else if (id == R.id.btn_check_out) {
            showAttendDialog(11, classInfoIndex);
        }
    }

    @Override
    public void showRecords(List<AttendConfig.SignRecordItem> records) {
        boolean hasSignIn = false;
        boolean hasSignOut = false;
        // records must be non-null. Each sign-in or sign-out item overwrites its flag, so with
        // several of one kind the last one decides, and an item with an empty time counts as not
        // signed.
        for (AttendConfig.SignRecordItem item : records) {
            if (item.isSignIn()) {
                hasSignIn = !TextUtils.isEmpty(item.getTime());
            } else if (item.isSignOut()) {
                hasSignOut = !TextUtils.isEmpty(item.getTime());
            }
        }
        // Three states: not signed in allows only check-in; signed in but not out allows both;
        // signed out allows only check-out. Example: a sign-in item with a time plus a sign-out
        // item without one enables both buttons.
        if (!hasSignIn) { //无签到
            checkInButton.setEnabled(true);
            checkOutButton.setEnabled(false);
            signInView.setOnClickListener(new View.OnClickListener() {  //如果未签到，点击可打开签到界面
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    showAttendDialog(10, classInfoIndex);
                }
            });
        } else if (!hasSignOut) { // 无签退
            checkInButton.setEnabled(true);
            checkOutButton.setEnabled(true);
            // Once signed in, tapping the sign-in view no longer opens the dialog.
            signInView.setOnClickListener(null);
        } else { // 签退
            checkInButton.setEnabled(false);
            checkOutButton.setEnabled(true);
            signInView.setOnClickListener(null);
        }
        // Dividers follow the same states: none before sign-in, the first after sign-in, both
        // after sign-out.
        if (!hasSignIn) {
            signInDivider.setVisibility(View.GONE);
            signOutDivider.setVisibility(View.GONE);
        } else if (!hasSignOut) {
            signInDivider.setVisibility(View.VISIBLE);
            signOutDivider.setVisibility(View.GONE);
        } else {
            signInDivider.setVisibility(View.VISIBLE);
            signOutDivider.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public AttendConfig getAttendanceData() {
        FragmentActivity activity = getActivity();
        // Returns null when the fragment is detached or hosted by another activity type; otherwise
        // the host's current day info.
        if (activity == null || !(activity instanceof NAttendanceManageActivity)) {
            return null;
        }
        NAttendanceManageActivity manageActivity = (NAttendanceManageActivity) activity;
        return manageActivity.getDayInfo();
    }

    public void showAttendDialog(int signType, int index) {
        // Casts the host to AttendanceManageHost; when detached getActivity returns null and the
        // request is dropped.
        AttendanceManageHost activity = (AttendanceManageHost) getActivity();
        if (activity != null) {
            Log.i(TAG, "Dialog zone height: " + activity.getZoneHeight());
            activity.showAttendDialog(signType, index);
        }

    }

    @Override
    public void clearStatusViews() {
        // Also removes the dividers and both status views, so it has to run before addStatusViews
        // adds them again, since adding a view that still has a parent throws
        // IllegalStateException.
        signStatusList.removeAllViews();
    }

    @Override
    public void addStatusViews() {
        //添加点模块
        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DateUtil.dpToPx(getContext(), 3.0F));
        // Children go in this order: sign-in divider, sign-in view, sign-out divider, sign-out
        // view; each divider is full width and 3 dp high.
        signStatusList.addView(signInDivider);//虚线1
        // A software layer lets the dashed background draw with its dash pattern, which
        // hardware-accelerated drawing can render as a solid line.
        signInDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        signInDivider.setLayoutParams(dividerParams);
        signInDivider.setBackgroundResource(R.drawable.line_dash_grey);

        // One params object, full width with wrapped height, is shared by both status views.
        LinearLayout.LayoutParams matchMatchParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        signStatusList.addView(signInView);
        signInView.setLayoutParams(matchMatchParams);
        //add divider line2
        LinearLayout.LayoutParams dividerParams2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DateUtil.dpToPx(getContext(), 3.0F));
        signStatusList.addView(signOutDivider);//虚线2
        signOutDivider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        signOutDivider.setLayoutParams(dividerParams2);
        signOutDivider.setBackgroundResource(R.drawable.line_dash_grey);

        signStatusList.addView(signOutView);
        signOutView.setLayoutParams(matchMatchParams);
        Logger.info("NAttendanceCardFragment", "addAttendCardStatusView mSignIn.isVisbility = "
                + (signInView.getVisibility() == View.VISIBLE));
    }

    @Override
    public void updateStatus(AttendConfig.SignRecordItem record) {
        // Records that are neither sign-in nor sign-out are ignored.
        if (record.isSignIn()) {  //签到数据
            bindCheckIn(record);

        } else if (record.isSignOut()) { //签退
            bindCheckOut(record);
        }
    }

    private void bindCheckIn(AttendConfig.SignRecordItem record) {
        // A non-empty time means the record is signed: the tip is hidden and the view shows the
        // time, status warning, place, address, note and image.
        if (!TextUtils.isEmpty(record.getTime())) {
            signInView.setSignTipVisible(View.GONE);
            // The time must be a decimal millisecond string; anything else makes parseLong throw
            // NumberFormatException.
            long timeMillis = Long.parseLong(record.getTime());
            signInView.setSignTimeStatus(NAttendanceManageActivity.formatTime(timeMillis));
            signInView.setSignWarnVisiblity(record.getSignStatus());
            signInView.setSignPoi(record.getPoiName());
            signInView.setSignAddressDesc(record.getPoiAddress());
            signInView.setSignNote(record.getRemark());
            signInView.setSignImage(record.getImageUrl());
            // The check-in button gets a different label once a sign-in exists.
            checkInButton.setText(R.string.chongxinqiandao);

            // A null or empty remark hides the note row.
            if (record.getRemark() == null || record.getRemark().equals("")) {
                signInView.setSignNoteVisibility(View.GONE);
            } else {
                signInView.setSignNoteVisibility(View.VISIBLE);
            }

        } else {
            // Unsigned: the tip shows the scheduled time from getHasTime and a title chosen by
            // comparing that time with now.
            signInView.setSignTipVisible(View.VISIBLE);
            long now = System.currentTimeMillis();
            String signInTime = record.getHasTime();
            // Stays 0 when there is no scheduled time, so diff is negative and the past-time title
            // is shown.
            long signTimeMills = 0;
            if (signInTime != null && !signInTime.equals("")) {
                signTimeMills = NAttendanceManageActivity.parseTimeToMillis(signInTime);
                String str = String.format(getResources().getString(R.string.qingzaixxxqiandao), signInTime);
                signInView.setSignTipExtra(str);
            }
            long diff = signTimeMills - now;
            // Example: a scheduled time 30 minutes ahead gives a diff of about 1,800,000 ms, so
            // the future title and color are used; a diff of exactly 0 leaves the title unchanged.
            if (diff > 0) {
                signInView.setSignTipTitle(getResources().getString(R.string.weidaoqiandaoshijian));
                signInView.setSignTipTitleColor(getResources().getColor(R.color.weidaoqiandaoshijian));
            } else if (diff < 0) {
                signInView.setSignTipTitle(getResources().getString(R.string.qingqiandao));
                signInView.setSignTipTitleColor(getResources().getColor(R.color.qingqiandao));
            }

        }
    }

    private void bindCheckOut(AttendConfig.SignRecordItem record) {
        // Same steps as bindCheckIn, plus the total duration and a lack-of-time error flag, both
        // read from the day's flexible info, which must be present here.
        if (!TextUtils.isEmpty(record.getTime())) {
            signOutView.setSignTipVisible(View.GONE);
            long duration = getAttendanceData().getFlexibleInfo().getTakeTime();
            // The elapsed text is set from takeTime with DurationText here, not with the ticker's
            // format.
            signSetupTimeView.setText(DurationText.formatDuration(duration));
            // Same rule as sign-in: the time must parse as a decimal millisecond value.
            long timeMillis = Long.parseLong(record.getTime());
            signOutView.setSignTimeStatus(NAttendanceManageActivity.formatTime(timeMillis));
            signOutView.setSignErrorVisiblity(getAttendanceData().getFlexibleInfo().isLackOfTime());
            signOutView.setSignWarnVisiblity(record.getSignStatus());
            signOutView.setSignPoi(record.getPoiName());
            signOutView.setSignAddressDesc(record.getPoiAddress());
            signOutView.setSignNote(record.getRemark());
            signOutView.setSignImage(record.getImageUrl());
            checkOutButton.setText(R.string.chongxinqiantui);
            if (record.getRemark() == null || record.getRemark().equals("")) {
                signOutView.setSignNoteVisibility(View.GONE);
            } else {
                signOutView.setSignNoteVisibility(View.VISIBLE);
            }

        } else {
            // Unsigned: the tip and title are chosen the same way as for sign-in.
            signOutView.setSignTipVisible(View.VISIBLE);
            long now = System.currentTimeMillis();
            // Stays 0 without a scheduled time, which again selects the past-time title.
            long signTimeMills = 0;
            String signOutTime = record.getHasTime();
            if (signOutTime != null && !signOutTime.equals("")) {
                signTimeMills = NAttendanceManageActivity.parseTimeToMillis(signOutTime);
                String str = String.format(getResources().getString(R.string.qingzaixxxqiantui), signOutTime);
                signOutView.setSignTipExtra(str);
            }
            long diff = signTimeMills - now;
            if (diff > 0) {
                signOutView.setSignTipTitle(getResources().getString(R.string.weidaoqiantuishijian));
                signOutView.setSignTipTitleColor(getResources().getColor(R.color.weidaoqiandaoshijian));
            } else if (diff < 0) {
                signOutView.setSignTipTitle(getResources().getString(R.string.qingqiantui));
                signOutView.setSignTipTitleColor(getResources().getColor(R.color.qingqiandao));
                // Tapping the sign-out view opens the sign-out dialog only when the scheduled time
                // has passed or is missing.
                signOutView.setOnClickListener(new View.OnClickListener() {  //如果未签退，点击可打开签退页面
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showAttendDialog(11, classInfoIndex);
                    }
                });

            }
        }
    }

    @Override
    public void refreshData() {
        // Starts empty, so with no config or no flexible info nothing below runs and the counter
        // keeps its current state.
        List<AttendConfig.SignRecordItem> recordItemList = new ArrayList<>();
        AttendConfig attendConfig = getAttendanceData();
        if (attendConfig != null && attendConfig.getFlexibleInfo() != null) {
            recordItemList = attendConfig.getFlexibleInfo().getInfo();
        }
        if (!CollectionUtils.isEmpty(recordItemList)) {
            boolean hasSignIn = false;
            boolean hasSignOut = false;
            // As in showRecords, the last item of each kind decides, and an empty time counts as
            // not signed.
            for (AttendConfig.SignRecordItem item : recordItemList) {
                if (item.isSignIn()) {
                    hasSignIn = !TextUtils.isEmpty(item.getTime());
                } else if (item.isSignOut()) {
                    hasSignOut = !TextUtils.isEmpty(item.getTime());
                }
            }
            // Before sign-in the text resets to 0:00:00 and any running counter stops.
            if (!hasSignIn) {
                signSetupTimeView.setText("0:00:00");
                stopCountDown();
            }
            // Signed in but not out: the counter is started from takeTime; getAttendanceData is
            // non-null here because the non-empty list was read from it just above.
            if (hasSignIn && !hasSignOut) {
                startCountDown(getAttendanceData().getFlexibleInfo().getTakeTime());

            }
            // After sign-out the counter stops and the last text stays.
            if (hasSignOut) {
                stopCountDown();
            }
        }
    }

    /**
     * Does nothing before the first start, while the helper is still null; refreshData and
     * onDestroy call it.
     */
    public void stopCountDown() {
        if (countDownHelper != null) {
            countDownHelper.stop();
        }
    }

    private void startCountDown(long duration) {
        // Built once with the largest total time, a 1000 delay and interval, and a listener that
        // writes each tick's time into the elapsed text.
        if (countDownHelper == null) {
            countDownHelper = new CountDownHelper()
                    .setTotalTime(Long.MAX_VALUE)
                    .setDelay(1000L)
                    .setInterval(1000L)
                    .setListener(new CountDownHelper.TickListener() {
                        @Override
                        public void onTick(long time, boolean isNumber) {
                            signSetupTimeView.setText(ScheduleHelper.formatDuration(true, time));
                        }
                    });
        }
        // Each call sets the start time to the given duration and calls start, so a later refresh
        // feeds in the newer takeTime.
        countDownHelper.setStartTime(duration).start();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the counter so its listener no longer writes into this fragment's view after
        // destroy.
        stopCountDown();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Forwards the hidden change to the GrowingIO agent.
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Forwards the pause to the GrowingIO agent.
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Forwards the visibility hint to the GrowingIO agent.
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }


}
