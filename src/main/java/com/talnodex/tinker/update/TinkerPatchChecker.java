/*
 * Polls the server's upgrade/check endpoint no more than once an hour, downloads any offered patch
 * into the app cache directory and hands it to Tinker for installation. Offers of a full package
 * are passed to UpgradeManager. One shared instance holds the idle flag, the last check time and
 * the last downloaded patch version. The idle flag is cleared when a request starts and set again
 * when the response, the failure or the download finishes, so two checks cannot overlap.
 * onPatchResult receives the install outcome, records the version under badPatch in the
 * preferences and may log a report.
 */
package com.talnodex.tinker.update;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.config.BaseUrls;
import com.talnodex.lib.common.utils.DownloadUtil;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.tinker.update.model.PatchReport;
import com.talnodex.tinker.update.model.UpdateResponse;
import com.talnodex.tinker.update.utils.TinkerUtils;
import com.tencent.tinker.lib.tinker.TinkerInstaller;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * tinker补丁管理器，检查下载补丁和安装
 */
public class TinkerPatchChecker {

    /**
     * Created eagerly when the class is first used, so the constructor reads SOSApplication's
     * context at that moment.
     */
    private static final TinkerPatchChecker instance = new TinkerPatchChecker();

    /**
     * False from the start of a server request until its response, its failure or the patch
     * download ends; checkUpgrade and forceCheck do not start a request while it is false.
     */
    private boolean idle;
    private Context appContext;
    /**
     * A value of -1 lets the first hourly comparison in shouldCheck pass, and forceCheck writes it
     * back to reopen that gate.
     */
    private long lastCheckTime;
    /**
     * Version of the last downloaded patch; onPatchResult falls back to it when the caller passes
     * no version.
     */
    private String patchVersion;

    private TinkerPatchChecker() {
        appContext = SOSApplication.getAppContext();
        lastCheckTime = -1L;
        idle = true;
        TinkerUtils.log("TinkerCheckManager", "当前设备信息:" + TinkerUtils.getDeviceInfo());
    }

    public static TinkerPatchChecker getInstance() {
        return instance;
    }


    /**
     * 如果距离上次请求时间不少于1小时，并且当前空闲，并且不是google-market渠道，则允许向服务器请求
     */
    private boolean shouldCheck() {
        long now = System.currentTimeMillis();
        // Example: with lastCheckTime at -1 the difference is now+1, so the check passes; a call
        // 30 minutes after the last check gives 1800000 and is refused.
        boolean shouldCheck = now - lastCheckTime >= 3600000L //1小时
                && idle && !isChannel("google-market");
        return shouldCheck;
    }

    private boolean isChannel(String channel) {
        // An unset channel never matches, so a build with no channel is not excluded.
        if (TextUtils.isEmpty(TinkerUtils.channel) || TextUtils.isEmpty(channel)) {
            return false;
        }
        return TinkerUtils.channel.equalsIgnoreCase(channel);
    }

    /**
     * 重置上次检查时间后检查更新。如果当前正在检测更新，则只记录日志
     */
    public void forceCheck() {
        if(idle) {
            lastCheckTime = -1L;
            setDevelopMode(true);
            checkUpgrade();
        } else {
            TinkerUtils.log("TinkerCheckManager", "正在检查中，请勿重试尝试");
        }
    }

    /**
     * 如果满足补丁检测条件，则检查补丁更新
     */
    public void checkUpgrade() {
        if(!shouldCheck()) {
            TinkerUtils.log("TinkerCheckManager", "不符合补丁检查条件，不检查升级");
            return;
        }
        TinkerUtils.log("TinkerCheckManager", "此手机符合补丁检查检查条件，检查升级");
        setDevelopMode(false);
        // The time and the idle flag are set before posting, so a call that arrives during the
        // request is refused by shouldCheck.
        lastCheckTime = System.currentTimeMillis();
        idle = false;
        RequestParamsBuilder params = RequestParamsBuilder.getInstance();
        Map<String, String> paramMap = TinkerUtils.getDeviceInfo();
        // Each device-info entry is sent as a parameter of the check request.
        for(Map.Entry<String, String> entry : paramMap.entrySet()) {
            params.put(entry.getKey(), (Object) entry.getValue());
        }
        SOSApplication.getInstance().getHttpClient().post(BaseUrls.getApiBaseUrl() + "upgrade/check", params.build(), new JsonResponseHandler(){
            @Override
            protected void onSuccess(Object response, String content) {
                // The response is handled as an HttpResponse2 wrapping an UpdateResponse; content
                // is the raw body and is logged as it is.
                handleResponse((HttpResponse2)response, content);
            }

            protected void handleResponse(HttpResponse2<UpdateResponse> upgradeInfo2, String content) {
                TinkerUtils.log("TinkerCheckManager", "获取服务端升级信息:" + content);
                if(upgradeInfo2.isSuccess()) {
                    UpdateResponse upgradeInfo = upgradeInfo2.getData();
                    handleUpgradeInfo(upgradeInfo);
                }
                // Reset whether or not the server reported success, so the next hourly check can
                // run.
                idle = true;
            }
            @Override
            protected void onFailure(int statusCode, boolean connecSuccess, String content) {
                TinkerUtils.log("TinkerCheckManager", "获取升级设置失败,response=" + content);
                idle = true;
            }
        });
    }

    /**
     * 处理升级信息，1、apk下载提示更新    2、补丁先下载后安装
     */
    private void handleUpgradeInfo(UpdateResponse upgradeInfo) {
        if (upgradeInfo.getPackageInfo() == null && upgradeInfo.getPatch() == null) {// 即没新包，也没新补丁
            TinkerUtils.log("TinkerCheckManager", "即没新包，也没新补丁，结束了!");
            return;
        }
        // The protocol check runs only after the empty case, so an empty answer ends without it.
        if (!upgradeInfo.isProtocolSupported()) {
            TinkerUtils.log("TinkerCheckManager", "服务端数据交换协议版本和本地不一致，无法使用, 结束!");
            return;
        }

        // A full package offer and a patch are handled independently, so one response can trigger
        // both.
        if (upgradeInfo.getPackageInfo() != null) {
            UpgradeManager.onUpgrade(upgradeInfo);
        }

        //处理补丁
        UpdateResponse.PatchData patchData = upgradeInfo.getPatch();
        if (patchData != null) {
            downloadPatch(patchData);
        }

        Logger.flush();
    }

    private void downloadPatch(UpdateResponse.PatchData patchData) {
        final String version = patchData.getVersion();
        final String url = patchData.getDownloadUrl();
        TinkerUtils.log("TinkerCheckManager", "正在下载补丁:" + url);
        final Context context = SOSApplication.getAppContext();
        File cacheDir = context.getCacheDir();
        // The version comes from the server and becomes part of the file name, so version 12 gives
        // cacheDir/patch-12.apk; a version such as ../x would resolve outside the cache directory,
        // and the next check rejects that.
        File old = new File(cacheDir.getAbsolutePath(), "patch-" + version + ".apk");
        if (!isInsideDir(cacheDir, old)) {
            TinkerUtils.log("TinkerCheckManager", "补丁版本无效:" + version);
            idle = true;
            return;
        }
        if(old.exists()) {//如果文件已存在，则覆盖
            old.delete();
        }
        try {
            final String path = old.getAbsolutePath();
            // Installation is scheduled only after download returns without an IOException; on
            // failure the idle flag is restored and nothing is installed.
            DownloadUtil.download(url, path);
            TinkerUtils.log("TinkerCheckManager", "下载补丁包成功,准备安装");
            idle = true;
            patchVersion = version;
            // onReceiveUpgradePatch is posted to the main looper, so it runs on the UI thread
            // whatever thread this callback runs on.
            Handler h = new Handler(Looper.getMainLooper());
            h.post(new Runnable() {
                @Override
                public void run() {
                    TinkerInstaller.onReceiveUpgradePatch(context, path);
                }
            });
        } catch (IOException e) {
            Logger.error("TinkerCheckManager", "下载补丁失败,url=" + url, e);
            idle = true;
        }
    }

    /**
     * Compares canonical paths, so .. segments and symlinks are resolved before the prefix test.
     * Appending the separator stops a sibling such as cache2 from matching cache. Any IOException
     * while resolving counts as outside.
     */
    private static boolean isInsideDir(File dir, File file) {
        try {
            String base = dir.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    private SharedPreferences getPrefs() {
        // MODE_MULTI_PROCESS makes a process other than the writer reread the file instead of
        // using a stale copy.
        return appContext.getSharedPreferences("tinkerPatch", Context.MODE_PRIVATE | Context.MODE_MULTI_PROCESS);
    }

    private boolean isDevelopMode() {
        SharedPreferences prefs = getPrefs();
        return prefs.getBoolean("developMode", false);
    }

    private void setDevelopMode(boolean developMode) {
        SharedPreferences prefs = getPrefs();
        // commit writes synchronously, so the flag is on disk before the caller continues.
        prefs.edit().putBoolean("developMode", developMode).commit();
    }

    private void saveBadPatch(String patchVersion) {
        // Null or empty versions are not stored.
        if(TextUtils.isEmpty(patchVersion)) {
            return;
        }
        SharedPreferences prefs = getPrefs();
        // the set returned by getStringSet must not be modified in place
        Set<String> patches = new HashSet<String>(prefs.getStringSet("badPatch", new HashSet<String>()));
        // Adding a version that is already stored leaves the set unchanged.
        patches.add(patchVersion);
        prefs.edit().putStringSet("badPatch", patches).commit();
    }

    public Set<String> getBadPatches() {
        SharedPreferences prefs = getPrefs();
        // Returns the stored set itself, or a new empty set when none was saved; per
        // SharedPreferences rules, callers must not modify it.
        return prefs.getStringSet("badPatch", new HashSet<String>());
    }

    /**
     * 清空不符合要求的补丁列表
     */
    public void clearBadPatches() {
        SharedPreferences prefs = getPrefs();
        prefs.edit().remove("badPatch").commit();
    }

    /**
     * patchVersion may be null or empty, and then the version last downloaded here is used; that
     * is null if no download finished in this process.
     */
    public void onPatchResult(final String patchVersion, final boolean success) {
        final String pv;
        if(TextUtils.isEmpty(patchVersion)) {
            pv = this.patchVersion;
        } else {
            pv = patchVersion;
        }
        saveBadPatch(pv);
        TinkerUtils.log("TinkerCheckManager", "安装补丁 " + pv + (success ? " 成功, 需要重新启动"
                : " 失败"));
        // A failure is reported only when developMode is false in the preferences.
        if(!success && !isDevelopMode()) {
            reportBadPatch(pv);
        }
        Logger.flush();
    }

    private void reportBadPatch(String patchVersion) {
        // The report is logged as a warning, using the string form of a PatchReport built from the
        // version.
        Logger.warn("TinkerCheckManager", new PatchReport(patchVersion).toString());
    }
}
