/*
 * Sends the day-detail request with a date and an employee code through the application's shared
 * HTTP client, and the caller's handler receives the response. Separately, it flattens an
 * AttendConfig into one list of SignRecord, either from its class entries or from its flexible
 * entry. The two methods do not call each other.
 */
package com.talnodex.report.module.sign.data;

import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.report.module.sign.entity.AttendConfig;
import com.talnodex.report.module.sign.entity.SignRecord;
import com.loopj.android.http.RequestParams;

import java.util.ArrayList;
import java.util.List;

public class SignDataService {

    public void loadSignDetail(String date, String employeeCode, JsonResponseHandler handler) {
        RequestParams params = RequestParamsBuilder.create()
                .put("date", (Object) date)
                .put("employeeCode", (Object) employeeCode)
                .build();
        SOSApplication.getInstance().getHttpClient().post(SOSApplication.getAppContext(), ApiUrls.getDayInfoUrl(), params, handler);
    }

    /**
     * Never returns null: a null config gives an empty list. When the class list is present, it
     * alone is used even if it is empty, and the flexible entry is ignored.
     */
    public List<SignRecord> convertToSignRecords(AttendConfig config) {
        List<SignRecord> records = new ArrayList<>();
        if (config == null) {
            return records;
        }
        if (config.getClassInfo() != null) {
            for (AttendConfig.ClassInfo classInfo : config.getClassInfo()) {
                // A class without entries adds nothing but does not stop the other classes.
                if (classInfo.getInfo() == null) {
                    continue;
                }
                for (AttendConfig.SignRecordItem item : classInfo.getInfo()) {
                    SignRecord record = SignRecord.fromRecordItem(item);
                    // Only records built from classes get a class name; flexible records keep
                    // whatever fromRecordItem sets.
                    record.setClassName(classInfo.getName());
                    records.add(record);
                }
            }
        } else if (config.getFlexibleInfo() != null && config.getFlexibleInfo().getInfo() != null) {
            for (AttendConfig.SignRecordItem item : config.getFlexibleInfo().getInfo()) {
                records.add(SignRecord.fromRecordItem(item));
            }
        }
        return records;
    }
}
