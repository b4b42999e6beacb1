/*
 * Shows the sign-in and sign-out cards for one attendance class, chosen by the index passed to
 * newInstance. A DayItemPresenter created in onCreate is asked to load that index on every resume.
 * The AttendanceCardView callbacks here (clearStatusViews, addStatusViews, updateStatus) rebuild
 * the card list and fill each card from a sign record. The two SignStatusView cards and the
 * divider are created once per view hierarchy and re-attached on each refresh. The check-in and
 * check-out buttons, and overdue cards, pass a request type of 10 or 11 to the host activity's
 * sign dialog.
 */
package com.talnodex.location.page.newattendance.view;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.location.page.newattendance.NAttendanceManageActivity;
import com.talnodex.location.page.newattendance.presenter.DayItemPresenter;
import com.talnodex.location.page.newattendance.presenter.OnDaySelectListener;
import com.talnodex.location.page.newattendance.widget.SignStatusView;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.report.module.sign.entity.AttendConfig;
import com.talnodex.report.module.sign.entity.AttendConfig.SignRecordItem;
import com.talnodex.util.DateUtil;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

@Instrumented
public class NAttendanceCardFragment extends Fragment implements View.OnClickListener, AttendanceCardView {
    public static final String TAG = NAttendanceCardFragment.class.getSimpleName();

    LinearLayout signStatusList;
    SignStatusView signInView;
    SignStatusView signOutView;
    private Button checkInButton;
    private Button checkOutButton;
    /**
     * The dashed spacer is created in code rather than from the layout, and updateStatus toggles
     * its visibility.
     */
    View divider;

    private OnDaySelectListener presenter;

    /**
     * The index of the class this card shows. It is read from the arguments and passed both to
     * presenter.onSelect and to every sign request.
     */
    private int classInfoIndex = 0;
    /**
     * Set when the fragment is recreated from saved state, so that the next onResume delays its
     * load by one second.
     */
    private boolean pendingRefresh;

    /**
     * Stores the index in the arguments Bundle so it survives fragment recreation. onCreate reads
     * it back, and the value stays 0 if it is absent.
     */
    public static NAttendanceCardFragment newInstance(int index) {
        NAttendanceCardFragment fragment = new NAttendanceCardFragment();

        Bundle args = new Bundle();
        args.putInt("classInfoIndex", index);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            classInfoIndex = args.getInt("classInfoIndex");
        }
        presenter = new DayItemPresenter(this);
        if (savedInstanceState != null) {
            pendingRefresh = true;
        }
        Logger.info(TAG, "onCreate  mClassInfoIndex" + classInfoIndex);
    }

    @Nullable
    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_newattendance_card, container, false);
        signStatusList = (LinearLayout) view.findViewById(R.id.sign_status_list);
        // Both cards are inflated with the list only as a source of layout params and are left
        // unattached. addStatusViews attaches them later.
        signInView = (SignStatusView) inflater.inflate(R.layout.view_sign_status, signStatusList, false);
        signOutView = (SignStatusView) inflater.inflate(R.layout.view_sign_status, signStatusList, false);
        checkInButton = (Button) view.findViewById(R.id.btn_check_in);
        checkOutButton = (Button) view.findViewById(R.id.btn_check_out);

        checkInButton.setOnClickListener(this);
        checkOutButton.setOnClickListener(this);

        divider = new View(getContext());

        return view;
    }

    @Override
    public void onResume() {
        // Reports the resume to the GrowingIO agent before super.onResume runs.
        VdsAgent.onFragmentResume(this);
        Logger.info(TAG, "onResume" + classInfoIndex);
        super.onResume();
        // 从暂存状态恢复时延迟一秒再加载
        if (pendingRefresh) {
            // new Handler() binds to the calling thread's looper, here the main thread, so the
            // delayed load runs on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    presenter.onSelect(classInfoIndex);
                    // The flag is cleared only after the delayed load, so a later resume of the
                    // same instance loads at once.
                    pendingRefresh = false;
                }
            }, 1000);
        } else {
            presenter.onSelect(classInfoIndex);
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Reports the click to the GrowingIO agent before handling it.
        VdsAgent.onClick(this, v);
        Log.i(TAG, "onCLick: " + v.getId());
        int id = v.getId();
        // 10: 签到, 11: 签退
        if (id == R.id.btn_check_in) {
            requestSign(10, classInfoIndex);
        } else if (id == R.id.btn_check_out) {
            requestSign(11, classInfoIndex);
        }
    }

    @Override
    public void showRecords(List<SignRecordItem> data) {
    }

    @Override
    public AttendConfig getAttendanceData() {
        // Returns null when the fragment has no activity or the activity is not a
        // NAttendanceManageActivity, so callers must handle null.
        AttendConfig attendDay = null;
        FragmentActivity activity = getActivity();

        if (activity != null && activity instanceof NAttendanceManageActivity) {
            attendDay = ((NAttendanceManageActivity) activity).getDayInfo();
        }

        return attendDay;
    }

    public void requestSign(int signType, int classInfoIndex) {
        // The host activity must implement AttendanceManageHost, or this cast throws
        // ClassCastException. A detached fragment with a null activity does nothing.
        AttendanceManageHost activity = (AttendanceManageHost) getActivity();
        if (null != activity) {
            Log.i(TAG, "Dialog zone height: " + activity.getZoneHeight());
            activity.showAttendDialog(signType, classInfoIndex);
        }
    }

    @Override
    public void clearStatusViews() {
        // Must run before addStatusViews on every refresh. The cards and the divider are single
        // instances, and adding a view that still has a parent throws IllegalStateException.
        signStatusList.removeAllViews();
    }

    @Override
    public void addStatusViews() {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        // The list order is sign-in card, divider, sign-out card, and each card fills the width.
        signStatusList.addView(signInView);
        signInView.setLayoutParams(layoutParams);

        LinearLayout.LayoutParams dividerParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DateUtil.dpToPx(getContext(), 3.0f));
        signStatusList.addView(divider);
        divider.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        divider.setLayoutParams(dividerParams);
        divider.setBackgroundResource(R.drawable.line_dash_grey);

        signStatusList.addView(signOutView);
        signOutView.setLayoutParams(layoutParams);

        boolean isInVisiable = signInView.getVisibility() == View.VISIBLE;
        Logger.info(TAG, "addAttendCardStatusView mSignIn.isVisbility = " + isInVisiable);
    }

    @Override
    public void updateStatus(final SignRecordItem signRecord) {
        // A record that is neither a sign-in nor a sign-out binds nothing, but the divider is
        // still re-evaluated below.
        if (signRecord.isSignIn()) {
            bindCheckIn(signRecord);
        } else if (signRecord.isSignOut()) {
            bindCheckOut(signRecord);
        }

        // The divider is hidden only when both cards currently show their tip area, meaning
        // neither side has a recorded time. If either side shows a recorded sign, the divider is
        // visible.
        if (signInView.getSignTipVisible() == View.VISIBLE && signOutView.getSignTipVisible() == View.VISIBLE) {
            hideDivider();
        } else {
            showDivider();
        }
    }

    private void showDivider() {
        divider.setVisibility(View.VISIBLE);
    }

    private void hideDivider() {
        divider.setVisibility(View.GONE);
    }

    private void bindCheckIn(SignRecordItem signRecord) {
        // A null or empty time means no sign-in has been recorded yet. In that case the card shows
        // the tip and the scheduled time; otherwise the recorded time and details are shown.
        if (signRecord.getTime() == null || signRecord.getTime().equals("")) {
            signInView.setSignTipVisible(View.VISIBLE);
            String schedule = signRecord.getHasTime();
            long now = System.currentTimeMillis();
            // Stays 0 when no schedule is given, which makes tempTime negative and sends the card
            // into the overdue branch.
            long signInTime = 0;

            if (schedule != null && !schedule.equals("")) {
                signInTime = NAttendanceManageActivity.parseTimeToMillis(schedule);
                String temp = String.format(
                        getResources().getString(R.string.qingzaixxxqiandao),
                        schedule
                );
                signInView.setSignTipExtra(temp);
            }
            // A positive value means the scheduled time is still ahead. For example, a schedule
            // resolving to 09:00 with now at 08:30 gives +30 minutes, so the not-yet title is
            // shown. Exactly 0 matches neither branch and leaves the title and click listener
            // unchanged.
            long tempTime = signInTime - now;
            if (tempTime > 0) { // 未到签到时间
                signInView.setSignTipTitle(getResources().getString(R.string.weidaoqiandaoshijian));
                signInView.setSignTipTitleColor(getResources().getColor(R.color.weidaoqiandaoshijian));
            } else if (tempTime < 0) { // 已超过签到时间
                signInView.setSignTipTitle(getResources().getString(R.string.qingqiandao));
                signInView.setSignTipTitleColor(getResources().getColor(R.color.qingqiandao));
                // Only in the overdue case does tapping the card itself open the sign-in dialog,
                // the same as the button.
                signInView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        requestSign(10, classInfoIndex);
                    }
                });
            }
        } else {
            signInView.setSignTipVisible(View.GONE);
            String mSignStatus = "";
            if (signRecord.isSignIn()) {
                String schedule = signRecord.getHasTime();
                if (schedule != null && !schedule.equals("")) {
                    long signinTime = NAttendanceManageActivity.parseTimeToMillis(schedule);
                    Date date = new Date(signinTime);
                    Calendar signInCal = Calendar.getInstance();
                    signInCal.setTime(date);
                    int signinHour = signInCal.get(Calendar.HOUR_OF_DAY);
                    int signinMinit = signInCal.get(Calendar.MINUTE);
                    // getTime holds epoch milliseconds as text. A non-numeric value makes
                    // Long.parseLong throw NumberFormatException.
                    long cardinTime = Long.parseLong(signRecord.getTime());
                    signInCal.setTime(new Date(cardinTime));
                    int cardinHour = signInCal.get(Calendar.HOUR_OF_DAY);
                    int cardinMinit = signInCal.get(Calendar.MINUTE);

                    // Compares hour and minute only, in the default time zone, so seconds and
                    // dates are ignored. Example: a 09:00 schedule with a card at 09:05 gives 迟到,
                    // while a card at 09:00:50 stays 签到.
                    if (signinHour < cardinHour) {
                        mSignStatus = "迟到";
                    } else if (signinHour == cardinHour && signinMinit < cardinMinit) {
                        mSignStatus = "迟到";
                    } else {
                        mSignStatus = "签到";
                    }

                }
            }

            // With no schedule the status stays empty, so the line is just the formatted time
            // followed by a space.
            long checkinTime = Long.parseLong(signRecord.getTime());
            String date = NAttendanceManageActivity.formatTime(checkinTime);

            signInView.setSignTimeStatus(date + " " + mSignStatus);
            signInView.setSignWarnVisiblity(signRecord.getSignStatus());
            signInView.setSignPoi(signRecord.getPoiName());
            signInView.setSignAddressDesc(signRecord.getPoiAddress());
            signInView.setSignNote(signRecord.getRemark());
            signInView.setSignImage(signRecord.getImageUrl());
            // Once a sign-in exists, the button shows the chongxinqiandao string but still calls
            // requestSign with 10.
            checkInButton.setText(R.string.chongxinqiandao);
            // The note row is hidden when the remark is null or empty and shown otherwise.
            if (signRecord.getRemark() == null || signRecord.getRemark().equals("")) {
                signInView.setSignNoteVisibility(View.GONE);
            } else {
                signInView.setSignNoteVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Mirrors bindCheckIn for sign-out, using sign-out strings and request type 11. The title
     * colors reuse the same color resources as sign-in.
     */
    private void bindCheckOut(SignRecordItem signRecord) {
        if (signRecord.getTime() == null || signRecord.getTime().equals("")) {
            signOutView.setSignTipVisible(View.VISIBLE);
            String schedule = signRecord.getHasTime();
            long now = System.currentTimeMillis();
            long signOutTime = 0;
            if (schedule != null && !schedule.equals("")) {
                signOutTime = NAttendanceManageActivity.parseTimeToMillis(schedule);
                String temp = String.format(
                        getResources().getString(R.string.qingzaixxxqiantui),
                        schedule
                );
                signOutView.setSignTipExtra(temp);
            }
            // Same sign convention as bindCheckIn: positive is before the schedule, negative is
            // overdue, and zero leaves the title untouched. A missing schedule leaves signOutTime
            // at 0, which is treated as overdue.
            long tempTime = signOutTime - now;
            if (tempTime > 0) {
                signOutView.setSignTipTitle(getResources().getString(R.string.weidaoqiantuishijian));
                signOutView.setSignTipTitleColor(getResources().getColor(R.color.weidaoqiandaoshijian));
            } else if (tempTime < 0) {
                signOutView.setSignTipTitle(getResources().getString(R.string.qingqiantui));
                signOutView.setSignTipTitleColor(getResources().getColor(R.color.qingqiandao));
                signOutView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        requestSign(11, classInfoIndex);
                    }
                });
            }
        } else {
            signOutView.setSignTipVisible(View.GONE);
            String mSignStatus = "";
            if (signRecord.isSignOut()) {
                String schedule = signRecord.getHasTime();
                if (schedule != null && !schedule.equals("")) {
                    long signOffTime = NAttendanceManageActivity.parseTimeToMillis(schedule);
                    Date date = new Date(signOffTime);
                    Calendar signOffCal = Calendar.getInstance();
                    signOffCal.setTime(date);
                    int signoffHour = signOffCal.get(Calendar.HOUR_OF_DAY);
                    int signoffMinit = signOffCal.get(Calendar.MINUTE);
                    // Parsed as epoch milliseconds, so a non-numeric time throws
                    // NumberFormatException, as on the sign-in side.
                    long cardoffTime = Long.parseLong(signRecord.getTime());

                    signOffCal.setTime(new Date(cardoffTime));
                    int cardoffHour = signOffCal.get(Calendar.HOUR_OF_DAY);
                    int cardoffMinit = signOffCal.get(Calendar.MINUTE);
                    // The comparison is reversed from sign-in: the record counts as early when the
                    // scheduled hour and minute are later than the card's. Example: an 18:00
                    // schedule with a card at 17:45 gives 早退, while 18:00 or later gives 签退.
                    if (signoffHour > cardoffHour) {
                        mSignStatus = "早退";
                    } else if (signoffHour == cardoffHour && signoffMinit > cardoffMinit) {
                        mSignStatus = "早退";
                    } else {
                        mSignStatus = "签退";
                    }
                }
            }

            long checkoutTime = Long.parseLong(signRecord.getTime());
            String date = NAttendanceManageActivity.formatTime(checkoutTime);

            signOutView.setSignTimeStatus(date + " " + mSignStatus);
            signOutView.setSignWarnVisiblity(signRecord.getSignStatus());
            signOutView.setSignPoi(signRecord.getPoiName());
            signOutView.setSignAddressDesc(signRecord.getPoiAddress());
            signOutView.setSignNote(signRecord.getRemark());
            signOutView.setSignImage(signRecord.getImageUrl());
            // The button switches to the chongxinqiantui string but still requests type 11.
            checkOutButton.setText(R.string.chongxinqiantui);
            if (signRecord.getRemark() == null || signRecord.getRemark().equals("")) {
                signOutView.setSignNoteVisibility(View.GONE);
            } else {
                signOutView.setSignNoteVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // This override and the two below call super and forward hidden, pause and user-visible
        // changes to the GrowingIO agent.
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }
}
