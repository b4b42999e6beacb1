/*
 * Helpers around Tinker hot patches: reading the loaded patch's version and message, checking that
 * a patch version belongs to the installed app version, building a device and user report, and
 * logging patch status. getDeviceInfo calls getPatchVersion, which goes through the cached
 * getPatchInfo and then isPatchOfApp, so the report carries an empty patch version when no
 * matching patch is loaded.
 */
package com.talnodex.tinker.update.utils;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.lib.common.utils.ChannelUtil;
import com.talnodex.log.Logger;
import com.talnodex.tinker.update.model.PatchInfo;
import com.talnodex.tinker.update.model.PatchMessage;
import com.talnodex.util.DeviceInfo;
import com.tencent.tinker.lib.tinker.Tinker;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import de.greenrobot.event.EventBus;

/**
 * Desc: Tinker 工具集
 */

public class TinkerUtils {

    /**
     * Set by the first getPatchInfo call that finds a loaded patch, and never replaced afterwards.
     */
    private static PatchInfo cachedPatchInfo;

    // APP所属渠道
    public static final String channel = ChannelUtil.getChannel(SOSApplication.getAppContext());

    public static PatchInfo getPatchInfo(Context context) {
        // Stays null, and is tried again on the next call, while Tinker is not installed or no
        // patch is loaded.
        if (null == cachedPatchInfo && Tinker.isTinkerInstalled()) {
            Tinker tinker = Tinker.with(context.getApplicationContext());
            if (tinker.isTinkerLoaded()) {
                cachedPatchInfo = new PatchInfo();
                cachedPatchInfo.patchVersion = tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("patchVersion");
                // Passed through decodeUnicode so escaped characters in the config value become
                // real characters.
                cachedPatchInfo.patchMessage = decodeUnicode(tinker.getTinkerLoadResultIfPresent().getPackageConfigByName("patchMessage"));
            }
        }
        return cachedPatchInfo;
    }

    public static String getReportJson() {
        return new Gson().toJson(getDeviceInfo());
    }

    public static Map<String, String> getDeviceInfo() {
        // LinkedHashMap keeps insertion order, so the JSON from getReportJson lists keys in this
        // order.
        Map<String, String> map = new LinkedHashMap<>();

        Context context = SOSApplication.getAppContext();

        map.put("appVersion", ChannelUtil.getVersionName(context));
        map.put("patchVersion", getPatchVersion(context));
        map.put("appKey", ChannelUtil.getPackageInfo(context).packageName);
        map.put("deviceId", DeviceInfo.getDeviceId(context));
        UserInfo info = UserInfo.getUserInfo();
        if (info != null) {
            map.put("userId", info.getUid());
            map.put("telephone", info.getTelPhone());
            map.put("entCode", info.getUserEntCode());
        }
        map.put("manufacturer", Build.MANUFACTURER);
        map.put("model", Build.MODEL);
        map.put("androidSDK", Build.VERSION.SDK_INT + "");
        map.put("channel", channel);
        return map;
    }


    /**
     * Replaces each backslash, u and four hex digits with that character and copies all other text
     * unchanged; utfString must not be null.
     */
    public static String decodeUnicode(String utfString) {
        Charset set = Charset.forName("UTF-16");
        Pattern p = Pattern.compile("\\\\u([0-9a-fA-F]{4})");
        Matcher m = p.matcher(utfString);
        int p1 = 0, p2 = 0;
        StringBuffer sb = new StringBuffer();

        while (m.find(p1)) {
            // Add any characters up to but not including the match i.e. any
            // characters that weren't Unicode encoded
            p2 = m.start();
            if (p2 > p1) {
                sb.append(utfString.substring(p1, p2));
            }
            // In the Pattern above the Unicode character is represented by a
            // single group
            String unicode = m.group(1);

            // Translate the Unicode character to UTF-16 and add to the result
            int v = Integer.valueOf(unicode, 16);

            // The code unit goes big-endian into the first two bytes, and Java's UTF-16 decoder
            // reads big-endian without a byte order mark. Example: hex 0041 gives bytes 00 41 00
            // 00, decoding to A plus a NUL that trim drops.
            byte[] bytes = new byte[4];
            bytes[0] = (byte) ((v >> 8) & 0xFF);
            bytes[1] = (byte) (v & 0xFF);

            sb.append(String.valueOf(set.decode(ByteBuffer.wrap(bytes))).trim());
            // Make the p1 pointer move on through the string
            p1 = m.end();
        }
        // Add any characters that appear after the last Unicode character
        int l = utfString.length();
        if (l > p1) {
            sb.append(utfString.substring(p1, l));
        }

        return sb.toString();
    }

    /**
     * Tinker 补丁包对应的版本号
     */
    public static String getPatchVersion(Context context) {
        PatchInfo info = getPatchInfo(context);
        if (info != null && isPatchOfApp(context, info.patchVersion)) {
            return info.patchVersion;
        }
        // Empty rather than null when no patch is loaded or it belongs to another app version.
        return "";
    }

    /**
     * 判断版本信息是否来自 APP 基础包
     */
    public static boolean isPatchOfApp(Context context, String version) {
        String appVersion = ChannelUtil.getVersionName(context);
        if (!TextUtils.isEmpty(appVersion) && appVersion.endsWith(".debug")) {
            appVersion = appVersion.substring(0, appVersion.length() - ".debug".length());
        }
        return !TextUtils.isEmpty(appVersion) && !TextUtils.isEmpty(version) && version.startsWith(appVersion) && (version.length() > appVersion.length());
    }

    /**
     * 友好地显示补丁版本信息
     */
    public static void log(String tag, String msg) {
        Logger.debug(tag, msg);
        // Also posts the text as a PatchMessage on the default EventBus for any subscriber.
        EventBus.getDefault().post(new PatchMessage(msg));
    }

}
