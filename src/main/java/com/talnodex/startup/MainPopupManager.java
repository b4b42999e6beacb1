/*
 * Runs the checks that may show popups over the main activity: system status, login revalidation,
 * the guide and a birthday greeting. The held activity is used to show dialogs. The system-status
 * result is moved to the UI thread, and the birthday reply is dropped once the activity is
 * finishing or destroyed. maintenanceDialog is kept so that releaseDialogs can dismiss it when the
 * owner calls it.
 */
package com.talnodex.startup;

import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.application.SOSApplication;
import com.talnodex.birthday.BirthdayDialog;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.config.GuideTraceUtils;
import com.talnodex.data.UserInfo;
import com.talnodex.log.Logger;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.system.SystemStatusChecker;
import com.talnodex.system.SystemStatusListener;
import com.talnodex.system.model.entity.SystemStatus;
import com.talnodex.system.view.SystemMaintenanceDialog;
import com.talnodex.user.common.PrefsHelper;
import com.talnodex.user.common.UserSessionHelper;
import com.talnodex.util.DateUtils;
import com.talnodex.util.PreferenceUtil;
import com.loopj.android.http.RequestParams;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Date;

/**
 * 主界面弹窗管理
 */
public class MainPopupManager {

    private FragmentActivity activity;
    private SystemMaintenanceDialog maintenanceDialog;

    public MainPopupManager(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * The status check and login revalidation start first, the guide starts if required, and the
     * birthday check runs last. The status and birthday results arrive later through callbacks.
     */
    public void runStartupChecks() {


        checkSystemStatus();
        checkPendingNotice();

        // 需要显示引导
        showGuideIfNeeded();
        checkBirthdayWish();
    }

    /**
     * A per-employee preference key, empCode plus "birthday_wish", records that today's greeting
     * was handled. The key is removed when no birthday is set or when the birthday's MM-dd differs
     * from today's. While the key is non-empty on the birthday, no request is sent.
     */
    private void checkBirthdayWish() {
        if (TextUtils.isEmpty(UserInfo.getUserInfo().getBirthday())) {
            PrefsHelper.remove(PreferenceUtil.getContext(), UserInfo.getUserInfo().getEmpCode() + "birthday_wish");
            return;
        } else {
            Date date = DateUtils.parse(UserInfo.getUserInfo().getBirthday(), "yyyy-MM-dd");
            String string = DateUtils.format(date.getTime(), "MM-dd");
            if (!TextUtils.equals(string, DateUtils.format(System.currentTimeMillis(), "MM-dd"))) {
                PrefsHelper.remove(PreferenceUtil.getContext(), UserInfo.getUserInfo().getEmpCode() + "birthday_wish");
                return;
            } else {
                if (!TextUtils.isEmpty(PrefsHelper.getString(PreferenceUtil.getContext(),UserInfo.getUserInfo().getEmpCode() + "birthday_wish"))) {
                    return;
                }
            }
        }
        // userStr carries an empty JSON object, "{}". ApiUrls.prepareBirthdayWish is called before
        // getBirthdayWishUrl is read.
        JSONObject params = new JSONObject();
        ApiUrls.prepareBirthdayWish();
        RequestParams p = new RequestParams();
        p.put("userStr", params.toString());
        SOSApplication.getInstance().getHttpClient().post(ApiUrls.getBirthdayWishUrl(), p, new JsonResponseHandler() {

            @Override
            protected void onSuccess(Object handledEntry, String json) {
                handleSuccess((HttpResponse2<Object>) handledEntry, json);
            }

            protected void handleSuccess(HttpResponse2<Object> httpResponse, String json) {
                // Returns early so no dialog is added to an activity that is finishing or
                // destroyed.
                if (activity.isFinishing() || activity.isDestroyed()) {
                    return;
                }
                try {
                    JSONObject object = new JSONObject(json);
                    String result = (String) object.opt("result");
                    // Only result "0" is acted on, and the dialog is shown in both branches. The
                    // jump URL is passed only when haveBirthdayWish is "1". The stored marker is
                    // then "not_empty" or "empty"; both are non-empty, so the request is skipped
                    // for the rest of the day.
                    if (TextUtils.equals("0", result)) {
                        JSONObject data = object.getJSONObject("data");
                        String haveBirthdayWish = (String) data.opt("haveBirthdayWish");
                        if (TextUtils.equals("1", haveBirthdayWish)) {
                            BirthdayDialog birthdayDialog = BirthdayDialog.newInstance(haveBirthdayWish, (String) data.opt("jumpUrl"));
                            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                            transaction.add(birthdayDialog, "dialog");
                            // commitAllowingStateLoss lets the transaction commit even after the
                            // activity's state has been saved.
                            transaction.commitAllowingStateLoss();
                            PrefsHelper.putString(PreferenceUtil.getContext(),UserInfo.getUserInfo().getEmpCode() + "birthday_wish", "not_empty");

                        } else {
                            BirthdayDialog birthdayDialog = BirthdayDialog.newInstance(haveBirthdayWish, "");
                            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();
                            transaction.add(birthdayDialog, "dialog");
                            transaction.commitAllowingStateLoss();
                            PrefsHelper.putString(PreferenceUtil.getContext(),UserInfo.getUserInfo().getEmpCode() + "birthday_wish", "empty");

                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onFailure(int code, boolean b, String responseBody) {
                Logger.error("CHECK_BIRTHDAY", code + " " + b + responseBody);
            }
        });
    }

    public void releaseDialogs() {
        dismissMaintenanceDialog();
    }

    private void checkSystemStatus() {
        //系统维护
        SystemStatusChecker checker = new SystemStatusChecker(activity);
        checker.check(new SystemStatusListener() {
            @Override
            public void onStatusLoaded(final SystemStatus status) {
                // showSystemStatus works with fragments, so it is posted to the UI thread rather
                // than run in the listener.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showSystemStatus(status);
                    }
                });
            }
        });
    }

    /**
     * Returns whether the guide was started; runStartupChecks ignores the value.
     */
    private boolean showGuideIfNeeded() {
        boolean show = GuideTraceUtils.isGuideRequired();
        if (show) {
            GuideTraceUtils.startGuideTrace(activity);
        }
        return show;
    }

    private void checkPendingNotice() {
        // re-validate the login
        UserSessionHelper.revalidateLogin(activity);
    }

    /**
     * Nothing happens when the status carries no info. A dialog already added under the tag
     * flag_system_status is reused, so a recreated activity does not get a second one. A new
     * dialog is built only when none is found, and it is shown only if not already added.
     */
    private void showSystemStatus(SystemStatus systemStatus) {
        SystemStatus.StatusInfo info = systemStatus.getInfo();
        if (null != info) {
            // 恢复已添加的弹窗引用
            maintenanceDialog = (SystemMaintenanceDialog)
                    activity.getSupportFragmentManager().findFragmentByTag("flag_system_status");
            if (null == maintenanceDialog) {
                maintenanceDialog = SystemMaintenanceDialog.newInstance(info.getTitle(), info.getMessage(), info.getLink());
            }

            if (null != maintenanceDialog && maintenanceDialog.isAdded() == false) {
                SystemMaintenanceDialog dialog = maintenanceDialog;
                FragmentManager fm = activity.getSupportFragmentManager();
                if (!(dialog instanceof DialogFragment)) {
                    dialog.show(fm, "flag_system_status");
                } else {
                    VdsAgent.showDialogFragment((DialogFragment) dialog, fm, "flag_system_status");
                }
            }

        }
    }

    /**
     * Dismisses the dialog and clears the reference, so a repeated releaseDialogs call does
     * nothing.
     */
    private void dismissMaintenanceDialog() {
        if (null != maintenanceDialog) {
            maintenanceDialog.dismissDialog();
            maintenanceDialog = null;
        }
    }
}
