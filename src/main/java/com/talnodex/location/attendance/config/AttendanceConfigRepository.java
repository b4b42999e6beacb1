/*
 * Fetches attendance settings over HTTP and keeps them in preferences. The fetch methods call the
 * server and return the HttpResult straight to the caller. The sync methods wrap a fetch, write or
 * clear the preference cache, and report success as a boolean. The static readers,
 * isAttendanceEnabled and getCachedAttendanceConfig, never touch the network and only see what the
 * last sync stored.
 */
package com.talnodex.location.attendance.config;

import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.location.attendance.config.model.AttendanceConfigResponse;
import com.talnodex.location.attendance.config.model.AttendanceSwitchResponse;
import com.talnodex.util.PreferenceUtil;
import com.loopj.android.http.RequestParams;

import java.util.Map;

/**
 * description: 获取考勤配置
 */
public class AttendanceConfigRepository {

    /**
     * The request carries only the default parameters built by RequestParamsBuilder.
     */
    public HttpResult<AttendanceSwitchResponse> fetchAttendanceSwitch() {
        RequestParams params = new RequestParamsBuilder().build();

        HttpResult<AttendanceSwitchResponse> result = SOSApplication.getInstance().getSyncHttpClient()
                .request(ApiUrls.getAttendanceSwitchUrl(), params, new TypeToken<AttendanceSwitchResponse>() {
                });
        return result;
    }

    /**
     * Kept as an alias: it returns exactly what isAttendanceEnabled returns.
     */
    public static boolean isNewVersion() {
        return isAttendanceEnabled();
    }

    /**
     * @return 打卡配置的信息
     */
    public HttpResult<AttendanceConfigResponse> fetchAttendanceConfig() {
        RequestParams params = new RequestParamsBuilder().build();

        HttpResult<AttendanceConfigResponse> result = SOSApplication.getInstance().getSyncHttpClient()
                .request(ApiUrls.getAttendanceConfigUrl(), params,
                        new TypeToken<AttendanceConfigResponse>() {
                        });
        return result;
    }

    /**
     * 查询打卡状态
     */
    public HttpResult<Map<String, String>> fetchClockingStatus(
            String timeCode, String signType, long clockingDate
    ) {
        // The (Object) casts select the Object-typed put overload for the two strings.
        // clockingDate is passed as a long.
        RequestParamsBuilder builder = new RequestParamsBuilder();
        builder.put("timeCode", (Object) timeCode);
        builder.put("signType", (Object) signType);
        builder.put("clockingDate", clockingDate);
        RequestParams params = builder.build();
        HttpResult<Map<String, String>> result = SOSApplication.getInstance().getSyncHttpClient()
                .request(ApiUrls.getClockingStatusUrl(), params, new TypeToken<Map<String, String>>() {
                });
        return result;
    }

    /**
     * 同步获取打卡类型
     */
    public boolean syncAttendanceSwitch() {
        // Returns true whenever the HTTP call is OK. If the body reports failure, the cache is
        // left unchanged. If there is no body, the cache is cleared. Only a failed HTTP call or an
        // exception returns false.
        boolean success;
        try {
            HttpResult<AttendanceSwitchResponse> result = fetchAttendanceSwitch();
            if (result.isOk()) {
                if (result.response != null) {
                    if (result.response.isSuccess()) {
                        PreferenceUtil.saveAttendanceSwitch(result.response.getData());
                    }
                } else {
                    PreferenceUtil.clearAttendanceSwitch();
                }
                success = true;
            } else {
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * 同步获取打卡配置信息
     *
     * @return 结果
     */
    public boolean syncAttendanceConfig() {
        // Same rules as syncAttendanceSwitch, applied to the attendance config cache that
        // AttendanceAlertUtils schedules from.
        boolean success;
        try {
            HttpResult<AttendanceConfigResponse> result = fetchAttendanceConfig();
            if (result.isOk()) {
                if (result.response != null) {
                    if (result.response.isSuccess()) {
                        PreferenceUtil.saveAttendanceConfig(result.response.getData());
                    }
                } else {
                    PreferenceUtil.clearAttendanceConfig();
                }
                success = true;
            } else {
                success = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    /**
     * @return true:开启了打卡   false:未开启打卡
     */
    public static boolean isAttendanceEnabled() {
        // Reads the cached switch only. A missing switch, an empty flag or any flag other than
        // OPEN ("1"), including CLOSE, yields false.
        boolean result = false;
        AttendanceSwitchResponse attendanceSwitch =
                PreferenceUtil.getAttendanceSwitch();
        if (attendanceSwitch == null) {
            return false;
        }
        if (!TextUtils.isEmpty(attendanceSwitch.getFlag())) {
            result = AttendanceSwitchResponse.OPEN.equals(attendanceSwitch.getFlag());
        }
        return result;
    }

    /**
     * @return 打卡配置的信息
     */
    public static AttendanceConfigResponse getCachedAttendanceConfig() {
        // Returns null when nothing has been cached, which AttendanceAlertUtils logs and treats as
        // "no config".
        return PreferenceUtil.getAttendanceConfig();
    }

    /**
     * @return true：已经打卡
     */
    public boolean isClocking(String timeCode, String signType, long clockingDate) {
        // Returns true only when the HTTP call is OK, the body is successful and its data maps
        // "isClocking" to "1". Every other case, including a null map or an exception, returns
        // false.
        boolean clocking;
        try {
            HttpResult<Map<String, String>> result = fetchClockingStatus(
                    timeCode, signType, clockingDate
            );
            if (result.isOk()) {
                if (result.response != null) {
                    if (result.response.isSuccess()) {
                        Map<String, String> clockingResult = result.response.getData();
                        if (clockingResult == null) {
                            return false;
                        }
                        String nowIsClockingTime = clockingResult.get("isClocking");
                        if ("1".equals(nowIsClockingTime)) {
                            return true;
                        }
                    }
                }
            }
            clocking = false;
        } catch (Exception e) {
            e.printStackTrace();
            clocking = false;
        }
        return clocking;
    }
}
