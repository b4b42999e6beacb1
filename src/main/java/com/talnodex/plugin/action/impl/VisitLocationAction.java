/*
 * Opens the visit location report screen for the visit currently held in UserCache. Nothing is
 * sent back to the script, and onActivityResult does nothing.
 */
package com.talnodex.plugin.action.impl;

import android.content.Intent;

import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.data.UserCache;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.action.BaseJsAction;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamOpenMap;
import com.talnodex.visit.activity.VisitLocationReportActivity;
import com.talnodex.visit.entity.ScheduleVisitRecord;

import org.json.JSONObject;

public class VisitLocationAction extends BaseJsAction {

    public VisitLocationAction(String actionName, WebViewFragment fragment) {
        super(actionName, fragment);
    }

    @Override
    protected void createCallback() {
        callback = new JsBridge.Callback<ParamOpenMap>(true) {
            @Override
            protected JSONObject handle(ParamOpenMap params) {
                Object c = UserCache.getInstance().get("schedule_report_cache_customer_detail");
                // Requires both a cached customer detail and a cached visit record; otherwise
                // nothing opens.
                if (c != null && c instanceof CustomerDetail) {
                    CustomerDetail customerDetail = (CustomerDetail) c;
                    c = UserCache.getInstance().get("schedule_report_cache_visit_record_detail");
                    if (c != null && c instanceof ScheduleVisitRecord) {
                        ScheduleVisitRecord visitRecord = (ScheduleVisitRecord) c;
                        // Both values are unboxed from cache entries, so they must hold a Boolean
                        // and a Long whenever the record and customer are cached.
                        boolean isVisiting = (Boolean) UserCache.getInstance().get("schedule_report_cache_visit_record_is_visiting");
                        long currentTime = (Long) UserCache.getInstance().get("schedule_report_cache_visit_record_is_current_time");

                        // The same cache keys are read by EndVisitAction and VisitRecordAction,
                        // and EndVisitAction replaces the visit record after ending a visit.
                        VisitLocationReportActivity.start(fragment, visitRecord, customerDetail, isVisiting, currentTime);
                    }
                }

                return null;
            }
        };
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
