/*
 * Persists a schedule draft's form detail and, when the form is submitted, sends it to the
 * schedule offline-execute endpoint. saveDetail loads the draft by its numeric id and writes the
 * detail row through the inherited templateDetailDao. It then links that row to the draft and
 * updates both the draft table and the ScheduleDataManager cache. After that it either builds a
 * request with the form data and attached files, or just posts a data-changed event. A submitted
 * draft is deleted locally once the request has been handed to UploadManager. The last template id
 * used for customer visits is kept in shared preferences per kind.
 */
package com.talnodex.plugin.template;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.ScheduleDraftDao;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.ScheduleTemplateDetail;
import com.talnodex.entity.RequestInfo;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamDetailDraft;
import com.talnodex.plugin.bridge.model.ParamTemplateSubmit;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.request.UploadManager;
import com.talnodex.request.response.NormalResponseHandler;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.event.ScheduleChangedEvent;
import com.talnodex.visit.schedule.ScheduleDataManager;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class ScheduleTemplateHandler extends TemplateHandler {

    private static final String TAG = ScheduleTemplateHandler.class.getSimpleName();

    /**
     * Draft table access; the DAO is taken from the DatabaseManager singleton when the handler is
     * built.
     */
    private ScheduleDraftDao scheduleDraftDao= DatabaseManager.getInstance().getScheduleDraftDao();

    /**
     * Stores the template id under a key made of a fixed prefix plus templateType; saveDetail uses
     * the kinds FollowVisit and TempVisit.
     */
    public static void setSavedTemplateId(String templateType,String templateId) {
        PreferenceUtil.getPreferences().edit()
                .putString("TEMPLATE_ID_SAVE_PRE_NAME_"+templateType,templateId)
                .apply();
    }
    /**
     * Reads back the id stored by setSavedTemplateId, or null when none was saved for that type.
     */
    public static String getSavedTemplateId(String templateType) {
        return PreferenceUtil.getPreferences().getString("TEMPLATE_ID_SAVE_PRE_NAME_"+templateType,null);
    }

    /**
     * The JS bridge gets an empty JSON object for an unknown draft or an unsubmitted save. A
     * submitted save gets {status: 1} or {status: 2} from the upload response handler.
     */
    @Override
    public void saveDetail(ParamTemplateSubmit paramTemplateSubmit, final JsBridge.Callback callback) {
        Logger.debug(TAG, "handleSaveDetail runs...");
        // draftId must be empty or numeric; loadDraft returns null for an empty id.
        ScheduleDraft dbDraft = loadDraft(paramTemplateSubmit.draftId);
        if (dbDraft != null) {
            dbDraft.setTemplateId(paramTemplateSubmit.data.templateId);
            ScheduleTemplateDetail dbDraftDetail = dbDraft.getTemplateDetail();
            ScheduleTemplateDetail saveItem=JsonConverter.convertWithStringFields(paramTemplateSubmit.data, ScheduleTemplateDetail.class);
            // Reusing the existing row id makes update overwrite the draft's current detail
            // instead of adding a second row.
            if (dbDraftDetail != null) {
                saveItem.setId(dbDraftDetail.getId());
                templateDetailDao.update(saveItem);
            }
            else {
                templateDetailDao.insert(saveItem);
            }
            // After insert the DAO has assigned the new row id, so this links the draft to
            // whichever row was just written.
            dbDraft.setTemplateDetailId(saveItem.getId());
            RequestParamsBuilder builder = null;

            // A visit of type 1 with no schedule id gets a key built from the customer code alone;
            // the submit branch below recognises that key and blanks it again.
            if("1".equals(dbDraft.getVisitType())&&TextUtils.isEmpty(dbDraft.getScheduleId())){
                dbDraft.setScheduleId(VisitNavigator.buildTemplateKey(dbDraft.getCustomCode(),null));
            }
            scheduleDraftDao.update(dbDraft);
            // The cache is refreshed only after the database update, so both hold the same draft.
            ScheduleDataManager.getInstance().addDraftCache(dbDraft);

            // Submitted forms are sent to the server and then removed locally; other saves stay as
            // drafts.
            if (paramTemplateSubmit.isSubmitted()) {
                String crmProjectId="";
                // The key is rebuilt from the customer code plus the crmProject value in
                // extension1, when present. A schedule id equal to it, or to the key from the
                // customer code alone, is treated as locally built, so both schedule ids are sent empty.
                if (!TextUtils.isEmpty(dbDraft.getScheduleId()) && !TextUtils.isEmpty(dbDraft.getCustomCode()) && "1".equals(dbDraft.getVisitType()) ) {
                    String ans= VisitNavigator.buildTemplateKey(dbDraft.getCustomCode(),null);
                    String extension1=dbDraft.getExtension1();
                    if(!TextUtils.isEmpty(extension1)){
                        try {
                            // optString yields an empty string when crmProject is absent, and that
                            // same value is later sent as crmProjectId.
                            crmProjectId=new JSONObject(extension1).optString("crmProject");
                            ans= VisitNavigator.buildTemplateKey(dbDraft.getCustomCode(),crmProjectId);
                        } catch (JSONException e) {
                            Logger.debug(TAG,e.getMessage());
                        }
                    }
                    if(dbDraft.getScheduleId().equals(ans) || dbDraft.getScheduleId().equals(VisitNavigator.buildTemplateKey(dbDraft.getCustomCode(),null))){
                        dbDraft.setScheduleId("");
                        dbDraft.setExeScheduleId("");
                    }
                }

                UploadManager fileUploadManager = new UploadManager(SOSApplication.getAppContext());
                List<String> picIds = Arrays.asList("visit", "task", "meet", "train");
                // Maps the type to a 1-based code: visit gives 1, meet gives 3, and a type not in
                // the list gives 0.
                int tempType = picIds.indexOf(paramTemplateSubmit.templateType) + 1;
                try {
                    // extend carries the whole form data as a nested JSON object, and code is the
                    // current time in milliseconds.
                    builder = RequestParamsBuilder.create()
                            .put("tempId", (Object) paramTemplateSubmit.data.templateId)
                            .put("templateId", (Object) paramTemplateSubmit.data.templateId)
                            .put("tempType", (Object) String.valueOf(tempType))
                            .put("templateType", (Object) paramTemplateSubmit.templateType)
                            .put("scheduleId", (Object) dbDraft.getScheduleId())
                            .put("startTime", (Object) dbDraft.getStartTime())
                            .put("endTime", (Object) dbDraft.getEndTime())
                            .put("visitType", (Object) dbDraft.getVisitType())
                            .put("extend", new JSONObject(new Gson().toJson(paramTemplateSubmit.data)))
                            .put("code", Long.valueOf(System.currentTimeMillis()));

                    // Customer fields are sent only when a customer code exists; crmProjectId
                    // stays empty unless it was read from extension1 above.
                    if(! TextUtils.isEmpty(dbDraft.getCustomCode())) {
                        builder.put("custCode", (Object) dbDraft.getCustomCode());
                        builder.put("crmProjectId", (Object) crmProjectId);
                        // While TemplateManager reports a sync, the visit is flagged as a follow
                        // visit and its template id is remembered under FollowVisit instead of
                        // TempVisit.
                        if (TemplateManager.getInstance().isSyncing()) {
                            builder.put("isFollowVisit", (Object) "1");
                            setSavedTemplateId("FollowVisit",paramTemplateSubmit.data.templateId);
                        } else {
                            setSavedTemplateId("TempVisit",paramTemplateSubmit.data.templateId);
                        }
                    }

                    if(! TextUtils.isEmpty(dbDraft.getExeScheduleId())) {
                        builder.put("exeScheduleId", (Object) dbDraft.getExeScheduleId());
                    }

                    // Attachments are resolved against the app file directory. Null names, missing
                    // files, and names whose canonical path leaves that directory, such as
                    // ../other.jpg, are dropped. No file part is added when none remain.
                    if(paramTemplateSubmit.localFiles != null && paramTemplateSubmit.localFiles.size() > 0) {
                        String basePath = DensityUtil.getFilePath("");
                        File baseDir = new File(basePath, ".");
                        List<String> files = new ArrayList<>();
                        for (String fileName : paramTemplateSubmit.localFiles) {
                            if (fileName == null) {
                                continue;
                            }
                            File file = new File(basePath, fileName);
                            if(file.exists() && isInsideFolder(baseDir, file)) {
                                files.add(file.getAbsolutePath());
                            }
                        }
                        if(files.size() > 0) {
                            builder.putFiles(files, false);
                        }
                    }

                    // The request is tagged schedule_offline_execute for the upload manager.
                    RequestInfo info = new RequestInfo(ApiUrls.getScheduleOfflineExecuteUrl(), "schedule_offline_execute", builder.build());

                    fileUploadManager.uploadRequestWithMode(info, false, new NormalResponseHandler(SOSApplication.getAppContext(), info) {
                        @Override
                        public boolean handleResponse(int statusCode, Header[] headers, String responseString, RequestInfo requestInfo) {
                            // The base handler's result is returned unchanged; the bridge callback
                            // is told status 1 whatever the response body holds.
                            boolean handled = super.handleResponse(statusCode, headers, responseString, requestInfo);
                            JSONObject object = new JSONObject();
                            try {
                                object.put("status", "1");
                                if (callback != null) {
                                    callback.onResult(object);
                                }
                                Logger.info("ScheduleHandler-savehandledetail", "提交成功");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            return handled;
                        }

                        @Override
                        public void handleFailure(int statusCode, Header[] headers, String responseString, RequestInfo requestInfo, Throwable throwable) {
                            // A failure reports status 2 to the bridge callback.
                            super.handleFailure(statusCode, headers, responseString, requestInfo, throwable);
                            JSONObject object = new JSONObject();
                            try {
                                object.put("status", "2");
                                if (callback != null) {
                                    callback.onResult(object);
                                }
                                Logger.info("ScheduleHandler-savehandledetail", "提交失败");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    });

                } catch (JSONException e) {
                    // If building the JSON parameters throws, no request is sent and the callback
                    // is not answered, but the draft is still deleted below.
                    e.printStackTrace();
                }
                // The local draft and its detail row are removed here, outside the response
                // handlers, so the outcome of the upload does not decide whether they are kept.
                deleteDraft(paramTemplateSubmit.templateType, paramTemplateSubmit.draftId);
            } else {
                // Unsubmitted saves only tell the visit detail screen to reload.
                EventBus.getDefault().post(new VisitDetailActivityNew.DataChangedEvent());
                callback.onResult(new JSONObject());
            }
            // Posted after either branch so schedule listeners refresh.
            EventBus.getDefault().post(new ScheduleChangedEvent());
        }else{
            Logger.debug(TAG,"draft not found");
            callback.onResult(new JSONObject());
        }
    }

    /**
     * Compares canonical paths, which resolve .. and symbolic links. The added trailing separator
     * keeps a sibling such as /data/files2/a from matching /data/files. An IOException counts as
     * outside.
     */
    private static boolean isInsideFolder(File baseDir, File file) {
        try {
            String base = baseDir.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base = base + File.separator;
            }
            return file.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Returns null for an empty id; a non-numeric id makes Long.valueOf throw
     * NumberFormatException.
     */
    private ScheduleDraft loadDraft(String draftId) {
        ScheduleDraft draft = null;
        if (!TextUtils.isEmpty(draftId)) {
            long draftIdLong = Long.valueOf(draftId);
            draft = scheduleDraftDao.load(draftIdLong);
        }
        return draft;
    }

    /**
     * Returns null when the draft is missing or has no linked detail; otherwise converts the
     * stored row to a FormDetail.
     */
    @Override
    public FormDetail getTemplateDetail(ParamDetailDraft paramDetailDraft) {
        FormDetail ans=null;
        ScheduleDraft draft = loadDraft(paramDetailDraft.draftId);
        ScheduleTemplateDetail dbDraftDetail = null;
        if (draft != null) {
            dbDraftDetail = draft.getTemplateDetail();
            if (dbDraftDetail != null) {
                ans=JsonConverter.convertWithNonPrimitiveFields(dbDraftDetail, FormDetail.class);
            }
        }
        else {
            ans=null;
        }
        return ans;
    }

    /**
     * templateType is not used here. The linked detail row is deleted by key before the draft
     * itself, and the draft is then dropped from the ScheduleDataManager cache.
     */
    @Override
    public void deleteDraft(String templateType, String draftId) {
        ScheduleDraft item=loadDraft(draftId);
        if(item!=null){
            if(item.getTemplateDetailId()!=null){
                templateDetailDao.deleteByKey(item.getTemplateDetailId());
            }
            scheduleDraftDao.delete(item);
            ScheduleDataManager.getInstance().removeDraftCache(item);
        }
    }

    /**
     * Selection events need no action for schedule drafts.
     */
    @Override
    public void onTemplateSelected(TemplateActionRequest request) {

    }
}
