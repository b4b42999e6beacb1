/*
 * Holds the latest full-package upgrade offer in static state and drives the user prompts for it.
 * onUpgrade is fed by TinkerPatchChecker. It clears the previous offer, prefers a forced update
 * over an optional one, stores the offer and posts it on the default EventBus. checkUpdate either
 * prompts a download for a stored offer or forces a new server check. promptDownload and
 * showUpdateTips read the stored link and details, so they do nothing until an offer has arrived.
 */
package com.talnodex.tinker.update;

import android.app.AlertDialog;
import android.content.Context;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.tinker.update.model.UpdateResponse;
import com.talnodex.userdefined.upgrade.WebLauncher;
import com.talnodex.network.NetworkUtils;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.ToastUtils;

import de.greenrobot.event.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UpgradeManager {

    /**
     * Event object posted for each offer; sendUpgradeEvent overwrites all five fields, so the
     * defaults apply only to instances built elsewhere.
     */
    public static class UpgradeInfo {
        public boolean a = false;
        public boolean b = false;
        public String c = "新版本升级";
        public String d = "修复了bug,\n 提高了性能";
        public String e = null;
    }

    /**
     * Set only by sendUpgradeEvent and reset at the start of each onUpgrade, so a response with
     * neither kind of update leaves it false.
     */
    private static boolean upgradeAvailable = false;

    /**
     * Version of the last optional offer; a forced offer leaves the previous value in place.
     */
    private static String tipKey = "";

    private static UpgradeInfo upgradeInfo = null;

    //下载链接
    private static String downloadLink;

    public static void onUpgrade(UpdateResponse upgradeInfo) {
        Logger.debug("AppUpgrade", "onUpgrade");
        UpgradeManager.upgradeAvailable = false;
        UpgradeManager.upgradeInfo = null;
        downloadLink = null;
        UpdateResponse.ForceUpdate force = upgradeInfo.getForceUpdate();
        UpdateResponse.PackageInfo update = upgradeInfo.getPackageInfo();
        if (force != null) {
            // A forced update always passes false for the tip and returns here, so an optional
            // package in the same response is ignored.
            sendUpgradeEvent(force.getDownloadUrl(), force.getMessage().getTitle(), force.getMessage().getDesc(), false, true);
            return;
        } else if (update != null) {
            String key = update.getVersion();
            //弹框信息的key
            UpgradeManager.tipKey = key;
            // shouldShowTip also stores the new key, so the flag is true only for the first offer
            // of this version on a given day.
            sendUpgradeEvent(update.getDownloadUrl(), update.getMessage().getTitle(), update.getMessage().getDesc(), shouldShowTip(key), false);
        }
    }


    private static void sendUpgradeEvent(String downloadUrl, String title, String content, boolean shouldShowTip, boolean forceUpgrade) {
        Logger.debug("AppUpgrade", "sendUpgradeEvent");
        UpgradeInfo info = new UpgradeInfo();
        info.b = forceUpgrade;
        info.e = downloadUrl;
        info.c = title;
        info.d = content;
        info.a = shouldShowTip;
        // The state is set before posting, so subscribers that read hasNewVersion or
        // getNewVersionLabel see the new offer.
        UpgradeManager.upgradeAvailable = true;
        UpgradeManager.downloadLink = downloadUrl;
        UpgradeManager.upgradeInfo = info;
        EventBus.getDefault().post(info);
    }

    private static boolean shouldShowTip(String key) {
        String lastShowTimeKey = PreferenceUtil.getPreferences().getString("upgrade_show_tip_time", "");
        // Example: a day string D and version 3.2 give D_3.2; a second call on the same day with
        // 3.2 returns false, while a different version or the next day returns true and replaces
        // the stored key.
        String newTime = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String curTime = newTime + "_" + key;

        if (curTime.equals(lastShowTimeKey)) {
            return false;
        } else {
            // Only one key is kept, so alternating between two versions on the same day returns
            // true each time.
            PreferenceUtil.getPreferences().edit().putString("upgrade_show_tip_time", curTime).commit();
            return true;
        }
    }

    public static boolean hasNewVersion() {
        return upgradeAvailable;
    }

    /**
     * With a stored offer it prompts at once; otherwise it calls forceCheck, whose answer arrives
     * later through onUpgrade rather than prompting here.
     */
    public static void checkUpdate(Context context) {
        if (isUpgradeAvailable()) {
            promptDownload(context);
        } else {
            TinkerPatchChecker.getInstance().forceCheck();
        }
    }

    /**
     * Returns the same flag as hasNewVersion.
     */
    public static boolean isUpgradeAvailable() {
        return upgradeAvailable;
    }

    public static String getNewVersionLabel() {
        return tipKey;
    }

    private static void openDownloadLink(Context context) {
        Logger.debug("AppUpgrade", "openDownloadLink");
        WebLauncher.open(context, downloadLink);
    }

    public static void promptDownload(final Context context) {
        // Returns silently when there is no offer or when the offer carried an empty link.
        if (!isUpgradeAvailable() || TextUtils.isEmpty(downloadLink)) {
            return;
        }
        int connectType = NetworkUtils.getNetworkType(context);
        // Network types below 2 show a toast, types 2 through 4 ask for confirmation before
        // opening the link, and higher types open it directly.
        if (connectType < 2) {
            ToastUtils.showShortToast(context,StringResources.getString(R.string.qingjianchawangluo));
        } else if (connectType >= 2 && connectType <= 4) {
            LoadingDialog.with(context).showConfirm(StringResources.getString(R.string.xiazaiqueren),
                    StringResources.getString(R.string.querenshiyongliuliangxiazaime_),
                    StringResources.getString(R.string.queding), new LoadingDialog.DialogCallback2() {

                        @Override
                        public void onConfirm() {
                            Logger.info("AppUpgrade", "2G下载更新，$$$$");
                            openDownloadLink(context);
                        }
                    }, StringResources.getString(R.string.quxiao), new LoadingDialog.DialogCallback2() {

                        // The cancel callback is empty, so nothing is opened.
                        @Override
                        public void onConfirm() {
                        }
                    });
        } else {
            openDownloadLink(context);
        }
    }

    public static void showUpdateTips(final Context context) {
        // Needs both the flag and the stored details, which sendUpgradeEvent sets together.
        if (!upgradeAvailable || upgradeInfo == null) {
            return;
        }
        Logger.info("AppUpgrade", "showUpdateTips");
        View view = LayoutInflater.from(context).inflate(R.layout.upgrade_window, null);
        TextView titleTv = (TextView) view.findViewById(R.id.title);
        TextView cancelTv = (TextView) view.findViewById(R.id.delay);
        TextView contentTv = (TextView) view.findViewById(R.id.content);
        TextView okTv = (TextView) view.findViewById(R.id.install);
        // Lets long release notes scroll inside the text view.
        contentTv.setMovementMethod(ScrollingMovementMethod.getInstance());
        contentTv.setText(upgradeInfo.d);

        titleTv.setText(upgradeInfo.c);

        okTv.setText(StringResources.getString(R.string.lijigengxin));

        // Not cancelable, so the user must press one of the two buttons to leave it.
        final AlertDialog dialog = new AlertDialog.Builder(context).setView(view).setCancelable(false).create();
        okTv.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dialog.dismiss();
                // Dismisses first, then runs the same network-dependent download flow as
                // checkUpdate.
                promptDownload(context);
            }
        });

        cancelTv.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View arg0) {
                VdsAgent.onClick(this, arg0);
                dialog.dismiss();
            }
        });
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }
}
