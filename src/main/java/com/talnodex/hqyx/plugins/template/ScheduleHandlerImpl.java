/*
 * Handles a template submission. If the submitted extend object carries a customerInfo entry with
 * a customer code, it builds a schedule-execution request from that entry. The request names the
 * current user as executor, the customer and its comma-separated contacts, the whole submitted
 * data as extend, and any listed attachments found under the app file directory, and UploadManager
 * uploads it. Without such customer info, the base ScheduleTemplateHandler handles the submit. The
 * upload handler reports status "1" or "2" to the bridge callback and, on a successful response,
 * posts the returned ExecuteTaskEvent and a VisitRefreshEvent on the default EventBus.
 */
package com.talnodex.hqyx.plugins.template;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.talnodex.application.SOSApplication;
import com.talnodex.data.UserInfo;
import com.talnodex.entity.RequestInfo;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.hqyx.custom.visitdata.entity.ExecuteTaskCustomerInfo;
import com.talnodex.lib.http.handler.JsonResponse;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamTemplateSubmit;
import com.talnodex.plugin.template.ScheduleTemplateHandler;
import com.talnodex.request.UploadManager;
import com.talnodex.request.response.NormalResponseHandler;
import com.talnodex.util.DensityUtil;
import com.talnodex.visit.event.ExecuteTaskEvent;
import com.talnodex.visit.event.VisitRefreshEvent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Submits the schedule directly when the submission carries usable customer info. Otherwise it
 * defers to the base ScheduleTemplateHandler.
 */
public class ScheduleHandlerImpl extends ScheduleTemplateHandler {

    @Override
    public void saveDetail(ParamTemplateSubmit submit, final JsBridge.Callback callback) {
        // A null result sends the submission to the base handler in the else branch.
        final ExecuteTaskCustomerInfo info = getCustomerInfo(submit);
        if (info != null) {
            try {
                JSONArray executor = new JSONArray();
                executor.put(UserInfo.getUserInfo().getEmpCode());
                JSONArray customer = new JSONArray();
                customer.put(info.getCustomerCode());
                JSONArray contacts = new JSONArray();
                String contactCodestr = info.getContactCode();
                // Contact codes arrive as one comma-separated string and blank pieces are dropped,
                // so "a,,b" yields ["a","b"]; an empty or null string leaves the array empty.
                if (!TextUtils.isEmpty(contactCodestr)) {
                    String[] contactCodeArr = contactCodestr.split(",");
                    for (String code : contactCodeArr) {
                        if (!TextUtils.isEmpty(code)) {
                            contacts.put(code);
                        }
                    }
                }

                JSONObject contactsObject = new JSONObject();
                // The contacts are keyed by the customer code, giving a shape such as {"C001":
                // ["a","b"]}.
                contactsObject.put(info.getCustomerCode(), contacts);


                String customerName = info.getCustomerName();
                // The request code is the current time in milliseconds, and extend is the
                // submitted data serialized by Gson and reparsed into an org.json object.
                RequestParamsBuilder params = RequestParamsBuilder.create()
                        .put("type", (Object) "2")
                        .put("name", (Object) customerName)
                        .put("tempId", (Object) submit.data.templateId)
                        .put("tempType", (Object) "1")
                        .put("startTime", (Object) info.getStartTime())
                        .put("endTime", (Object) info.getEndTime())
                        .put("executor", executor)
                        .put("customer", customer)
                        .put("contacts", contactsObject)
                        .put("code", System.currentTimeMillis())
                        .put("visitType", 0)
                        .put("isLocation", 0)// 未经定位
                        .put("extend", new JSONObject(new Gson().toJson(submit.data)));

                // Each attachment name is resolved against the app file directory. A name is kept
                // only if its canonical path stays under that directory and the file exists, so
                // "../x.jpg" is skipped.
                if (submit.localFiles != null && submit.localFiles.size() > 0) {
                    String filePath = DensityUtil.getFilePath("");
                    List<String> fileNames = new ArrayList<>();
                    for (String fileName : submit.localFiles) {
                        File file = new File(filePath, fileName);
                        if (isInsideFolder(filePath, file) && file.exists()) {
                            fileNames.add(file.getAbsolutePath());
                        }
                    }
                    // Files are attached only when at least one name passes the check; otherwise
                    // the request carries no files.
                    if (fileNames.size() > 0) {
                        params.putFiles(fileNames, false);
                    }
                }
                final UploadManager manager = new UploadManager(SOSApplication.getAppContext());
                RequestInfo requestInfo = new RequestInfo(ApiUrls.executeScheduleUrl(), "yxschedule_offline_execute", params.build());
                manager.uploadRequestWithMode(requestInfo, false, new NormalResponseHandler(SOSApplication.getAppContext(), requestInfo) {
                    @Override
                    public boolean handleResponse(int statusCode, Header[] headers, String response, RequestInfo info) {
                        // The base response handling runs first, and its return value is passed
                        // back unchanged after the extra steps below.
                        boolean b = super.handleResponse(statusCode, headers, response, info);
                        JSONObject statusObject = new JSONObject();
                        try {
                            // Status 1 is sent to the callback whenever this method runs, before
                            // the isSuccess check and regardless of its outcome.
                            statusObject.put("status", "1");
                            if (callback != null) {
                                callback.onResult(statusObject);
                            }
                            // The body is parsed as a plain JsonResponse. If getData gives
                            // nothing, the raw data is parsed into an ExecuteTaskEvent as a
                            // fallback.
                            JsonResponse response2Json = new Gson().fromJson(response, new JsonResponse().getClass());
                            if (response2Json.isSuccess()) {
                                ExecuteTaskEvent event = (ExecuteTaskEvent) response2Json.getData();
                                if (event == null && response2Json.getRawData() != null) {
                                    event = new Gson().fromJson(response2Json.getRawData(), ExecuteTaskEvent.class);
                                }
                                if (event != null) {
                                    EventBus.getDefault().post(event);
                                }
                                // VisitRefreshEvent is posted on every successful response, even
                                // when no ExecuteTaskEvent could be read.
                                EventBus.getDefault().post(new VisitRefreshEvent());
                                Logger.info("ScheduleHandler-savehandledetail", "提交成功");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        return b;
                    }

                    @Override
                    public void handleFailure(int statusCode, Header[] headers, String error, RequestInfo info, Throwable e) {
                        super.handleFailure(statusCode, headers, error, info, e);
                        JSONObject statusObject = new JSONObject();
                        try {
                            // A failed upload reports status 2 to the callback, after the base
                            // failure handling has run.
                            statusObject.put("status", "2");
                            if (callback != null) {
                                callback.onResult(statusObject);
                            }
                            Logger.info("ScheduleHandler-savehandledetail", "提交失败");
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        }
                    }
                });
            } catch (JSONException exception) {
                // A JSON error while the request is being built ends saveDetail without uploading
                // and without calling the callback.
                exception.printStackTrace();
            }
        } else {
            // Without usable customer info, the base handler's own submit path runs unchanged.
            super.saveDetail(submit, callback);
        }
    }

    /**
     * Resolves both paths canonically, which removes ".." segments, then walks up the file's
     * parent chain looking for the folder. For folder /data/f, /data/f/a.jpg has parent /data/f
     * and is accepted, while /data/f/../g.jpg becomes /data/g.jpg and is rejected. An I/O error
     * while resolving counts as outside the folder.
     */
    private static boolean isInsideFolder(String folder, File file) {
        try {
            // Appending "." and canonicalizing normalizes the folder path, so equals compares two
            // paths in the same form.
            File base = new File(folder, ".").getCanonicalFile();
            File current = file.getCanonicalFile().getParentFile();
            while (current != null) {
                if (current.equals(base)) {
                    return true;
                }
                current = current.getParentFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Reads extend.customerInfo, turns it back into JSON text and maps it to
     * ExecuteTaskCustomerInfo. It returns null for a null submit, data or extend, a missing
     * customerInfo key, or a mapped object without a customer code. Gson's getAsJsonObject throws
     * if extend is not a JSON object.
     */
    private ExecuteTaskCustomerInfo getCustomerInfo(ParamTemplateSubmit submit) {
        ExecuteTaskCustomerInfo info = null;
        if (submit != null && submit.data != null && submit.data.extend != null) {
            JsonObject jsonObject = submit.data.extend.getAsJsonObject();
            String customerInfoJson = "";
            JsonElement elementCustomerInfo = jsonObject.get("customerInfo");
            if (elementCustomerInfo != null) {
                // toString gives the element's JSON text, so a JSON null becomes "null", which
                // Gson maps to a null info.
                customerInfoJson = elementCustomerInfo.toString();
            }
            if (TextUtils.isEmpty(customerInfoJson)) {
                info = null;
            } else {
                info = new Gson().fromJson(customerInfoJson, ExecuteTaskCustomerInfo.class);
                if (info == null || TextUtils.isEmpty(info.getCustomerCode())) {
                    info = null;
                }
            }
        }
        return info;
    }
}
