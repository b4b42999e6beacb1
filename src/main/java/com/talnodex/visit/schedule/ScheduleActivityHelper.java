/*
 * Static helpers that a schedule screen uses to open the template, used-item and map pickers, read
 * their result Intents back, and run background or network checks. The launchers call
 * startActivityForResult with a request code chosen by the caller. The matching dispatch methods
 * then pull extras from the returned Intent and pass them to a small callback interface.
 * loadTemplateList and checkScheduleValid run on the shared cached thread pool and call their
 * callbacks on that pool thread, while checkCustomerStatus goes through the app's HTTP client. No
 * state is kept between calls.
 */
package com.talnodex.visit.schedule;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.activity.SelectUsedActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.customer.data.entity.UpdateCustomerPoiResult;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.dao.PointInfo;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.map.page.map.MapActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.SelectTemplateActivity;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.visit.entity.CustomerStatus;
import com.talnodex.visit.entity.ScheduleEntity;

import java.util.ArrayList;
import java.util.List;

public class ScheduleActivityHelper {

    public interface TemplateSelectCallback {
        void onTemplateSelected(ScheduleEntity scheduleEntity, String templateId);
    }

    // =========================================模板相关
    public static void dispatchTemplateResult(Activity activity, Intent data, TemplateSelectCallback callback) {
        ScheduleEntity scheduleEntity = (ScheduleEntity) data.getSerializableExtra("scheduleEntity");
        String templateId = data.getStringExtra("templateId");
        if (TextUtils.isEmpty(templateId)) {
            return;
        }
        if (callback != null) {
            callback.onTemplateSelected(scheduleEntity, templateId);
        }
    }

    /**
     * Maps type2 to the template category the picker filters by: "1" is visit, "3" is meet and "4"
     * is train. Any other value, including null or "2", falls back to task. Example: type2 "5"
     * opens the picker with templateType "task". loadTemplateList repeats this mapping, so the two
     * must change together.
     */
    public static void startTemplateSelect(Activity activity, ScheduleEntity scheduleEntity, int requestCode, ArrayList<String> usedTemplateId) {
        String type = "task";
        if ("1".equals(scheduleEntity.getType2())) {
            type = "visit";
        } else if ("3".equals(scheduleEntity.getType2())) {
            type = "meet";
        } else if ("4".equals(scheduleEntity.getType2())) {
            type = "train";
        }
        Intent templateIntent = new Intent(activity, SelectTemplateActivity.class);
        templateIntent.putExtra("scheduleEntity", scheduleEntity);
        templateIntent.putExtra("templateType", type);
        templateIntent.putExtra("usedTemplates", usedTemplateId);
        activity.startActivityForResult(templateIntent, requestCode);
    }

    public static void showNoReportTemplateDialog(Activity activity) {
        // Uses the application context rather than the Activity, and the confirm callback does
        // nothing.
        LoadingDialog
            .getInstance(activity.getApplicationContext()).showAlert(StringResources.getString(R.string.no_report_templete), StringResources.getString(R.string.please_add_report_templete),
                StringResources.getString(R.string.zhidaole), new LoadingDialog.DialogCallback2() {
                    @Override
                    public void onConfirm() {
                    }
                });

    }

    public interface TemplateListCallback {
        void onNoTemplateNeeded();

        void onTemplatesLoaded(List<ScheduleTemplate> templateList);
    }

    /**
     * If the entity already has a report template id, only onNoTemplateNeeded is called. Otherwise
     * the templates for the mapped type (same mapping as startTemplateSelect) are looked up and
     * passed on unchanged. Either callback runs on the pool thread, so any UI work must be posted
     * back to the main thread.
     */
    public static void loadTemplateList(final ScheduleEntity entity, final TemplateListCallback callback) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if (TextUtils.isEmpty(entity.getReportTemplateId())) {
                    String type = "task";
                    if ("1".equals(entity.getType2())) {
                        type = "visit";
                    } else if ("3".equals(entity.getType2())) {
                        type = "meet";
                    } else if ("4".equals(entity.getType2())) {
                        type = "train";
                    }
                    List<ScheduleTemplate> templateList = TemplateManager.getInstance().findTemplatesByType(type);
                    if (callback != null) {
                        callback.onTemplatesLoaded(templateList);
                    }
                } else if (callback != null) {
                    callback.onNoTemplateNeeded();
                }
            }
        });
    }

    public interface ScheduleCheckCallback {
        void onCheckResult(boolean valid);
    }

    /**
     * The draft check runs on a pool thread. onCheckResult receives whether the schedule has a
     * local draft, also off the UI thread.
     */
    public static void checkScheduleValid(final ScheduleEntity item, final ScheduleCheckCallback callback) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                boolean exists = ScheduleDataManager.getInstance().hasDraft(item);
                if (callback != null) {
                    callback.onCheckResult(exists);
                }
            }
        });
    }

    public interface SaveLocationCallback {
        void onSaveStart();

        void onSaveSuccess(PointInfo pointInfo);

        void onSaveFailure();
    }

    /**
     * onSaveStart runs synchronously on the caller's thread before the update is queued, so the
     * caller can show progress first. The repository call is issued from a pool thread. On success
     * the callback gets back the same pointInfo that was sent, and on failure the code and message
     * are dropped. pointInfo must be non-null because its fields are read on the pool thread.
     */
    public static void saveCustomerLocation(final Activity activity, final CustomerRepository customerRepository, final String customerCode, final PointInfo pointInfo,
        final SaveLocationCallback callback) {
        if (callback != null) {
            callback.onSaveStart();
        }

        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                customerRepository.updateCustomerPoi(customerCode, pointInfo.getLatitude(), pointInfo.getLongitude(), pointInfo.getPoiName(), pointInfo.getAddress(), new SuccessCallback<UpdateCustomerPoiResult>() {
                    @Override
                    public void onSuccess(UpdateCustomerPoiResult entity) {
                        if (callback != null) {
                            callback.onSaveSuccess(pointInfo);
                        }
                    }

                    @Override
                    public void onFailure(int code, String errorMsg) {
                        if (callback != null) {
                            callback.onSaveFailure();
                        }
                    }
                });
            }
        });
    }

    public static void openUsedSelect(Activity activity, int requestCode) {
        Intent intent = new Intent();
        intent.setClass(activity, SelectUsedActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    public interface LocationFlagCallback {
        void onLocationFlag(boolean isLocationRequired);
    }

    public static void dispatchLocationFlag(Activity activity, Intent data, LocationFlagCallback callback) {
            // A missing "loc" extra counts as false.
            boolean isLoc = data.getBooleanExtra("loc", false);
            if (callback != null) {
                callback.onLocationFlag(isLoc);
            }
    }

    public static void openMap(Activity activity, int requestCode) {
        MapActivity.start(activity, requestCode);
    }

    public interface PointInfoCallback {
        void onPointInfo(PointInfo pointInfo);
    }

    public static void dispatchPointInfo(Activity activity, Intent data, PointInfoCallback callback) {
        // getParcelableExtra returns null when the extra is absent, and that null reaches the
        // callback unchanged.
        PointInfo customerLocation = data.getParcelableExtra("pointInfo");
        if (callback != null) {
            callback.onPointInfo(customerLocation);
        }
    }

    public interface CustomerCheckCallback {
        void onStart();

        void onPass();

        void onBlocked();

        void onError();
    }

    /**
     * onStart fires before the POST is sent. A response passes only when resultCode is "0" and the
     * status is "0" or "20". Example: status "20" calls onPass, and status "10" calls onBlocked.
     * Any other result code, a null response or null data also leads to onBlocked. A transport
     * failure calls onError instead. After onStart, each completed request produces exactly one of
     * onPass, onBlocked or onError.
     */
    public static void checkCustomerStatus(Activity activity, String customerCode, final CustomerCheckCallback callback) {
        RequestParamsBuilder map = new RequestParamsBuilder();
        map.put("custCode", customerCode);
        if (callback != null) {
            callback.onStart();
        }
        SOSApplication.getInstance().getHttpClient().post(activity, ApiUrls.getCustomerStatusUrl(), map.build(), new JsonResponseHandler() {

            @Override
            protected void onSuccess(Object response, String headers) {
                handleResponse((HttpResponse2<CustomerStatus>) response, headers);
            }

            @Override
            protected void onFailure(int statusCode, boolean isNetwork, String responseString) {
                if (callback != null) {
                    callback.onError();
                }
            }

            protected void handleResponse(HttpResponse2<CustomerStatus> response, String headers) {
                boolean isPass = false;
                if (response != null && "0".equals(response.getResultCode())) {
                    CustomerStatus customerStatus = response.getData();
                    if (customerStatus != null && ("0".equals(customerStatus.getStatus()) || "20".equals(customerStatus.getStatus()))) {
                        if (callback != null) {
                            callback.onPass();
                        }
                        isPass = true;
                    }
                }
                if (!isPass) {
                    if (callback != null) {
                        callback.onBlocked();
                    }
                }
            }
        });
    }
}
