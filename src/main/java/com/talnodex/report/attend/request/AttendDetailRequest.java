/*
 * Requests one employee's monthly attend detail and parses the reply. queryAttendDetail configures
 * the inherited DefaultNetRequest with callback, parameters, method and URL, then sends.
 * parseResponse hands the body to parseAttendDetail, which uses Gson to build an
 * AttendDetailResult.
 */
package com.talnodex.report.attend.request;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.base.http.callback.HttpCallback;
import com.talnodex.base.http.request.DefaultNetRequest;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.report.attend.entity.AttendDetailResult;
import com.talnodex.report.attend.entity.QueryAttendDetailParam;

public class AttendDetailRequest extends DefaultNetRequest {
    @Override
    public Object parseResponse(String response) {
        return parseAttendDetail(response);
    }

    /**
     * Returns null for a null or empty body and for any parse exception, after printing its stack
     * trace.
     */
    public AttendDetailResult parseAttendDetail(String response){
        try {
            Gson gson = new Gson();
            AttendDetailResult result = null;
            if (!TextUtils.isEmpty(response)) {
                result = gson.fromJson(response, AttendDetailResult.class);
            }
            return result;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     *查询员工某月的考勤详情
     */
    public void queryAttendDetail(QueryAttendDetailParam param, HttpCallback<AttendDetailResult> callback){
        setCallback(callback)//设置回调
                .setParams(param)//设置参数
                .setMethod(1)//设置请求方式（Post／Get）
                .setUrl(ApiUrls.getAttendDetailUrl())//设置url路径
                .send();
    }
}
