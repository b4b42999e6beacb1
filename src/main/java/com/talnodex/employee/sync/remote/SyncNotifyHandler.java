/*
 * Reads sync notifications carried in HTTP response headers and starts the shared sync handler
 * when the server reports newer employee or department data. Only the failure callback inspects
 * headers. Each header named notify is parsed by Gson into SyncTimestamps and compared with the
 * stored last-update times of the EMPLOYEE and DEPARTMENT sync records. If either server timestamp
 * is larger, SingletonSyncHandler.start() is called. Both callbacks return false.
 */
package com.talnodex.employee.sync.remote;

import com.google.gson.Gson;
import com.talnodex.db.entity.SyncTableRecord;
import com.talnodex.db.helper.DatabaseHelper;
import com.talnodex.employee.sync.SyncTimestamps;
import com.talnodex.util.StringUtils;
import com.talnodex.lib.http.callback.HttpCallback;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.sync.model.SingletonSyncHandler;
import com.talnodex.util.FormatUtils;

import org.apache.http.Header;

public class SyncNotifyHandler implements HttpCallback {

    private final DatabaseHelper database;
    private final Gson gson;
    /**
     * Holds the last timestamps seen across calls, so a notification that repeats the previous one
     * is ignored.
     */
    private SyncTimestamps lastVersion = null;

    public SyncNotifyHandler(DatabaseHelper database, Gson gson) {
        this.database = database;
        this.gson = gson;
    }

    @Override
    public boolean onResponse(HttpResponse2 httpResponse) {
        return false;
    }

    @Override
    public boolean onFailure(String url, int statusCode, Header[] headers, Throwable e, String content) {
        if (headers == null) {
            return false;
        }
        for (Header header : headers) {
            handleNotify(header.getName(), header.getValue());
        }

        return false;
    }

    private void handleNotify(String name, String value) {
        if (StringUtils.isEqual(name, "notify")) {
            SyncTimestamps timestamps = gson.fromJson(value, SyncTimestamps.class);

            SyncTableRecord empSyncRecord = database.findSyncRecord("EMPLOYEE");
            SyncTableRecord deptSyncRecord = database.findSyncRecord("DEPARTMENT");
            if (shouldSync(timestamps, empSyncRecord.getLastupdatetime(), deptSyncRecord.getLastupdatetime())) {
                SingletonSyncHandler.getInstance().start();
            }
        }
    }

    /**
     * Synchronized so concurrent callbacks read and replace lastVersion one at a time. lastVersion
     * is stored before the times are compared, so a repeat is skipped even when the first copy
     * started nothing. Example: with a stored employee time of "100", a header with empTimestamp
     * 120 returns true. The same header sent again returns false because it equals lastVersion.
     */
    private synchronized boolean shouldSync(SyncTimestamps timestamps, String lastEmpUpdateTime, String lastDepartmentUpdateTime) {
        // 避免轮询重复代码调用重复的方法
        if (timestamps.equals(lastVersion)) {
            return false;
        }
        lastVersion = timestamps;

        if ((timestamps.getEmpTimestamp() > FormatUtils.parseLongSafe(lastEmpUpdateTime))
                || timestamps.getOrgTimestamp() > FormatUtils.parseLongSafe(lastDepartmentUpdateTime)) {
            return true;
        }
        return false;
    }

}
