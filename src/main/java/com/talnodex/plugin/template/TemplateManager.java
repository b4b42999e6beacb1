/*
 * Keeps one app-wide manager that routes template traffic by template type: handlers save and read
 * form details, and listeners receive template events, both held in two concurrent maps filled by
 * the constructor and by later register calls. Server sync fetches the template list, upserts and
 * prunes the local TEMPLATE table, then requests changed field definitions in batches of twenty,
 * reporting progress through a SyncTask2. For schedules it finds or stores a ScheduleDraft, then
 * either opens the location screen or builds a plugin URL and launches it. It also turns log and
 * examine form details into SmartCard objects or their JSON. getInstance builds the manager lazily
 * and logout drops it so the next call starts fresh.
 */
package com.talnodex.plugin.template;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.activity.InitiativeLocationActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.customer.data.setting.CachedCustomerSettings;
import com.talnodex.customer.data.entity.CustomOption2;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.data.UserInfo;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.db.DatabaseManager;
import com.talnodex.db.dao.ScheduleDraftDao;
import com.talnodex.db.dao.TemplateDao;
import com.talnodex.db.dao.TemplateDetailDao;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.db.entity.ScheduleTemplateDetail;
import com.talnodex.employee.ContactManager;
import com.talnodex.im.model.entity.ContactDetail;
import com.talnodex.im.smartmessage.action.ApproveHandleAction;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.bridge.JsBridge;
import com.talnodex.plugin.bridge.model.ParamDetailDraft;
import com.talnodex.plugin.bridge.model.ParamTemplateSubmit;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.plugin.template.data.TemplateDto;
import com.talnodex.plugin.template.data.TemplateFieldsDto;
import com.talnodex.sync.SyncTask2;
import com.talnodex.userdefined.approve.ApproveStatus;
import com.talnodex.visit.VisitNavigator;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.loopj.android.http.AsyncHttpClient;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TemplateManager {
    /**
     * Created lazily by getInstance and set back to null by logout; both methods lock the class,
     * so a rebuild cannot interleave with a reset.
     */
    private static TemplateManager instance;
    private static final String logTag = TemplateManager.class.getSimpleName();

    /**
     * Read from the application once, when the manager is built; only syncTemplateList uses it,
     * while the field batch requests go through the application's sync client instead.
     */
    private AsyncHttpClient httpClient= SOSApplication.getInstance().getHttpClient();

    /**
     * Exposed to callers through isSyncing and setSyncing; no other method in this class changes
     * it, so it stays false until setSyncing is called.
     */
    private boolean syncing =false;

    /**
     * Template type to handler. registerHandler also puts each handler into listeners under the
     * same key, so that type's dispatchEvent calls reach the same object unless a later
     * registerListener replaces it. ConcurrentHashMap rejects null keys and values, so registering
     * a null handler throws NullPointerException.
     */
    private Map<String,TemplateHandler> handlers=new ConcurrentHashMap<>();
    /**
     * Event type to listener, looked up by request.type in dispatchEvent. After construction the
     * keys are the eleven handler types plus template and employee, which have listeners but no
     * handler, so handleSaveDetail and getTemplateDetail find nothing for those two.
     */
    private Map<String,TemplateListener> listeners=new ConcurrentHashMap<>();

    /**
     * Set by TemplateManager$$InjectAdapter during the constructor's inject call;
     * processTemplateUpdate calls it at the end of each update.
     */
    @Inject
    ChangeNotifyListener mAction;

    /**
     * Also injected in the constructor; this one instance is registered for visit, meet, task and
     * train.
     */
    @Inject
    ScheduleTemplateHandler mScheduleHandler;

    /**
     * Accepted non-empty values for syncTemplateList's type filter. contact and photo have
     * handlers but are absent here, so requesting a sync of only one of those types throws
     * IllegalArgumentException.
     */
    public static final List<String> templateTypes=Arrays.asList(new String[]{
            "product",
            "customer",
            "project",
            "visit",
            "meet",
            "task",
            "train",
            "examine",
            "log",
    });

    /**
     * Class-level lock shared with logout. The first call runs the constructor, which injects and
     * registers everything before the instance is stored and returned.
     */
    public synchronized static TemplateManager getInstance() {
        if (instance == null) {
            instance = new TemplateManager();
        }
        return instance;
    }

    private TemplateManager() {
        // Injection has to come first: mScheduleHandler is null until this call returns, and
        // putting null into the ConcurrentHashMap below would throw.
        SOSApplication .getInstance().inject(this);
        // One instance is registered for examine, log and photo, so any state it keeps is shared
        // across the three types.
        TemplateHandler h=new TemplateDetailHandler();
        registerHandler("product", new ProductTemplateHandler());
        registerHandler("customer", new CustomerTemplateHandler());
        registerHandler("contact", new ContactTemplateHandler());
        registerHandler("project", new ProjectTemplateHandler());
        registerHandler("visit", mScheduleHandler);
        registerHandler("meet", mScheduleHandler);
        registerHandler("task", mScheduleHandler);
        registerHandler("train", mScheduleHandler);
        registerHandler("examine", h);
        registerHandler("log", h);
        registerHandler("photo", h);
        // Listener-only registrations: these types reach dispatchEvent but have no
        // TemplateHandler, so save requests for them get an error and detail lookups return null.
        registerListener("template", new TemplateSyncHandler());
        registerListener("employee", new TemplateListener() {
            @Override
            public void onTemplateSelected(TemplateActionRequest request) {
                saveEmployeeData(request);
            }
        });
    }


    /**
     * Acts only on update actions: items are parsed as ContactDetail and applied through
     * ContactManager in order. Any exception, from parsing or from one contact, is logged and ends
     * the loop, so later contacts in the same request are skipped. Other actions are ignored.
     */
    public void saveEmployeeData(TemplateActionRequest request){
        try {
            if (request.isUpdate()) {
               List<ContactDetail> userDetails =  request.parseItems(ContactDetail.class);
               for(ContactDetail detail : userDetails){
                   ContactManager.getInstance().updateFromContactDetail(detail);
               }
            }
        } catch (Exception e) {
            Logger.warn("edit user info", Log.getStackTraceString(e));
        }
    }

    /**
     * A null or empty type is silently ignored. The handler is stored and also registered as the
     * type's listener, replacing any earlier handler and listener for that key; the listeners lock
     * is taken while the handlers lock is held.
     */
    public void registerHandler(String templateType,TemplateHandler handler) {
        synchronized (handlers){
            if (!TextUtils.isEmpty(templateType)){
                handlers.put(templateType,handler);
                registerListener(templateType,handler);
            }
        }

    }

    /**
     * Unlike registerHandler there is no empty-type check; a later registration for the same type
     * replaces the earlier listener. A null type or listener throws NullPointerException from the
     * ConcurrentHashMap.
     */
    public void registerListener(String templateType,TemplateListener listener){
        synchronized (listeners){
            listeners.put(templateType,listener);
        }
    }
    /**
     * 分发模板事件
     */
    public void dispatchEvent(TemplateActionRequest request) {
        // A null request or one that fails isValid is dropped without notice, and a type with no
        // listener is also a silent no-op. The listener runs synchronously on the caller's thread.
        if (null != request && request.isValid()) {
            TemplateListener listener = listeners.get(request.type);
            if (null != listener) {
                listener.onTemplateSelected(request);
            }
        }
    }


    /**
     * 处理模版更新
     *
     */
    public void  processTemplateUpdate(final TemplateActionRequest request) {
       // Order: the listener runs synchronously, then the bus event, then card handling on a
       // pooled thread. Because of that thread, mAction.onNotifyChange may run before the card
       // is updated.
       dispatchEvent(request);
        // Posts the same request object the listener just handled, so bus subscribers see it as
        // the listener left it.
        postEvent(request);

        loadUserInfoIfNeeded(request);

        // The task does nothing unless the request type is examine; its card lookup and database
        // writes stay off the caller's thread.
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                if("examine".equals(request.type)){
                    // Only the first parsed form is used; an empty list leaves every card
                    // untouched.
                    List<FormDetail> forms =request.parseItems(FormDetail.class);
                    if(!forms.isEmpty()){
                        FormDetail d=forms.get(0);
                        //处理智能消息
                        SmartCard card= CardManager.findCardByTemplate(d.detailId,d.templateId);
                        if(card!=null) {
                            SmartCard.CardContent content=card.getContent();
                            // Maps the form status to the button text: 1 to agree, 2 to reject,
                            // the withdrawn status to withdraw, and 0 to transfer only when
                            // extend.currentFlow.flowStatus is 2. Any other status, or 0 with
                            // another flow status, keeps the existing button text, yet the card is
                            // still saved and the change event still posted.
                            if("1".equals(d.status)){
                                //审批通过
                                content.setBtnResult(ApproveHandleAction.agreeText);
                            }else if("2".equals(d.status)){
                                //驳回
                                content.setBtnResult(ApproveHandleAction.rejectText);
                            }else if("0".equals(d.status)){
                                // A missing extend, currentFlow or flowStatus throws here; the
                                // exception is logged at debug level and the button text stays as
                                // it was.
                                try {
                                    JsonObject flow = d.extend.getAsJsonObject().getAsJsonObject("currentFlow");
                                    if ("2".equals(flow.get("flowStatus").getAsString())) {
                                        content.setBtnResult(ApproveHandleAction.transferText);
                                    }
                                }catch (Exception e){
                                    Logger.debug(logTag, Log.getStackTraceString(e));
                                }
                            }else if( ApproveStatus.WITHDRAWN.equals(d.status) ){
                                //审批撤回
                                content.setBtnResult(ApproveHandleAction.withdrawText);
                            }
                            // Persists the whole content, including the new button text, as JSON
                            // under the card's code.
                            Gson gson=new Gson();
                            CardManager.updateCardStatus(card.getCode(),gson.toJson(card.getContent()));

                            // A separate request of type cardChange and action update carries a
                            // one-element JSON array with the card code, for example ["abc"] for
                            // code abc, so bus subscribers can refresh that card without the form
                            // data.
                            TemplateActionRequest r=new TemplateActionRequest();
                            List<String> keys=new ArrayList<>();
                            keys.add(card.getCode());
                            r.setItems(new Gson().toJsonTree(keys,new TypeToken<List<String>>(){}.getType()));
                            r.type="cardChange";
                            r.action="update";
                            EventBus.getDefault().post(r);
                        }
                    }
                }
            }
        });
        mAction.onNotifyChange(request);

    }

    public void loadUserInfoIfNeeded(TemplateActionRequest request){
        List<FormDetail> forms = request.parseItems(FormDetail.class);
        if(!forms.isEmpty()){
            String code= UserInfo.getUserInfo().getEmpCode();
        }
    }

    /**
     * Any EventBus subscriber for TemplateActionRequest receives these, and also the cardChange
     * requests that processTemplateUpdate posts directly.
     */
    public void postEvent( TemplateActionRequest request){
       EventBus.getDefault().post(request);
    }
    /**
     * ScheduleTemplateHandler answers the callback itself. Every other handler gets onSuccess with an
     * empty object right after saveDetail returns. An invalid submit or unknown type gets onError.
     */
    public void handleSaveDetail(ParamTemplateSubmit submit,final JsBridge.Callback callback) {
        Logger.debug(logTag, "handleSaveDetail called..");
        // A null submit and one failing isValid take the error path with the same error string as
        // an unregistered type, so callers can tell the cases apart only from the log.
        if (null != submit && submit.isValid()) {
            TemplateHandler h = handlers.get(submit.templateType);
            if (null != h) {
                // saveDetail runs synchronously before the empty result is sent; if it throws, the
                // exception propagates and the callback receives neither a result nor an error.
                h.saveDetail(submit, callback);
                if(!(h instanceof ScheduleTemplateHandler)){
                    callback.onResult(new JSONObject());
                }
            } else {
                callback.onError("ERROR_UNKOWN_ERROR");
            }
        } else {
            Logger.error(logTag, "handleSaveDetail not processed...");
            callback.onError("ERROR_UNKOWN_ERROR");
        }
    }


    /**
     * Returns null for a null draft or a type with no handler; otherwise whatever the handler
     * returns.
     */
    public FormDetail getTemplateDetail(ParamDetailDraft draft){
        if(null!=draft){
            TemplateHandler h=handlers.get(draft.templateType);
            if(null!=h){
                return h.getTemplateDetail(draft);
            }
        }
        return null;
    }

    /**
     * Both arguments must be non-empty and the type must have a handler, otherwise nothing
     * happens. The handler is only asked to delete the draft; for the four schedule types a
     * DataChangedEvent is then posted on the default bus.
     */
    public void updateTemplateDetail(String templateType,String templateId){
        if(!TextUtils.isEmpty(templateType) && !TextUtils.isEmpty(templateId)){
            TemplateHandler h=handlers.get(templateType);
            if(null!=h){
                h.deleteDraft(templateType,templateId);
                if("meet".equals(templateType) ||
                        "task".equals(templateType) || 
                        "train".equals(templateType) || 
                        "visit".equals(templateType)) {
                	EventBus.getDefault().post(new VisitDetailActivityNew.DataChangedEvent());
                }
            }
        }
    }
    /**
     * Validity depends on visit type. Type 0 needs selectEnable and scheduleId, plus either
     * exeScheduleId or both start and end time; type 1 needs only customCode. For example visit
     * type 0 with scheduleId, selectEnable and a start time but no end time and no exeScheduleId
     * fails. Any other visit type, a null draft or an empty template type is invalid.
     */
    private boolean isDraftValid(ScheduleDraft scheduleDraft) {
        if (scheduleDraft == null || TextUtils.isEmpty(scheduleDraft.getTemplateType())) {
            return false;
        }
        else if ("0".equals(scheduleDraft.getVisitType())
                && !TextUtils.isEmpty(scheduleDraft.getSelectEnable())
                && !TextUtils.isEmpty(scheduleDraft.getScheduleId())) {
            if (!TextUtils.isEmpty(scheduleDraft.getExeScheduleId()))
                return true;
            else if (!TextUtils.isEmpty(scheduleDraft.getStartTime())
                    && !TextUtils.isEmpty(scheduleDraft.getEndTime()))
                return true;
            return false;
        }
        else if ("1".equals(scheduleDraft.getVisitType())
                && !TextUtils.isEmpty(scheduleDraft.getCustomCode())) {
            return true;
        }
        return false;
    }
    /**
     * A draft that passes validation with an empty scheduleId, possible for visit type 1, is never
     * looked up and yields null, so callers treat it as new. With exeScheduleId the match is
     * scheduleId plus exeScheduleId; without it, scheduleId plus exact start and end time. Only
     * the first matching row is returned.
     */
    public ScheduleDraft findScheduleDraft(ScheduleDraft scheduleDraft) {
        if (!isDraftValid(scheduleDraft)) {
            Logger.error(logTag, "scheduleDraft 不正确");
            return null;
        }

        ScheduleDraftDao dao = DatabaseManager.getInstance().getScheduleDraftDao();
        List<ScheduleDraft> result;
        if (TextUtils.isEmpty(scheduleDraft.getScheduleId())) {
            return null;
        }
        if (TextUtils.isEmpty(scheduleDraft.getExeScheduleId())) {
            result = dao.queryBuilder()
                    .where(ScheduleDraftDao.Properties.ScheduleId.eq(scheduleDraft.getScheduleId()),
                            ScheduleDraftDao.Properties.StartTime.eq(scheduleDraft.getStartTime()),
                            ScheduleDraftDao.Properties.EndTime.eq(scheduleDraft.getEndTime()))
                    .list();
        }
        else {
            result = dao.queryBuilder()
                    .where(ScheduleDraftDao.Properties.ScheduleId.eq(scheduleDraft.getScheduleId()),ScheduleDraftDao.Properties.ExeScheduleId.eq(scheduleDraft.getExeScheduleId()))
                            .list();
            

        }
        return result.size() > 0 ? result.get(0) : null;
    }
    /**
     * 保存草稿
     * @param context
     * @param scheduleDraft
     * @param scheduleCustomer
     * @param fromIsCheckin
     */
    public void saveScheduleDraft(Context context, ScheduleDraft scheduleDraft,
                                  ScheduleCustomer scheduleCustomer, boolean fromIsCheckin,
                                  boolean fromIsCheckout, boolean isSignin) {
        ScheduleDraftDao dao = DatabaseManager.getInstance().getScheduleDraftDao();
        // A null result covers both an invalid draft and no stored match; in either case the
        // incoming draft is saved as new below.
        ScheduleDraft draft = findScheduleDraft(scheduleDraft);

        if (draft == null) {
            // A visit type 1 draft without a schedule id gets one derived from its customer code
            // with no project, so later lookups by scheduleId can find it.
            if ("1".equals(scheduleDraft.getVisitType())
                    && TextUtils.isEmpty(scheduleDraft.getScheduleId())) {
                String scheduleId = VisitNavigator.buildTemplateKey(
                        scheduleDraft.getCustomCode(), null);
                scheduleDraft.setScheduleId(scheduleId);
            }
            // insertOrReplace overwrites a row with the same key instead of failing, and the
            // incoming object becomes the working draft.
            dao.insertOrReplace(scheduleDraft);
            draft = scheduleDraft;
        }
        else {
            scheduleDraft.setTemplateId(scheduleDraft.getTemplateId());
            // A stored draft that lacks a template id takes the incoming one; this change reaches
            // the database only if the exeScheduleId branch below calls update.
            if (TextUtils.isEmpty(draft.getTemplateId())) {
                draft.setTemplateId(scheduleDraft.getTemplateId());
            }

            // Marks the incoming draft selectable (1) while the stored draft still has no template
            // id and 0 once it has one; execSchedule reads this value from the incoming draft to
            // choose the URL's selection mode.
            scheduleDraft.setSelectEnable(
                    TextUtils.isEmpty(draft.getTemplateId()) ?
                    "1" : "0");
            String exeIdNew = scheduleDraft.getExeScheduleId();

            // Only a non-empty incoming exeScheduleId triggers a write: the id is copied, a
            // missing schedule id is derived for visit type 1 as above, and the stored row is
            // updated.
            if (!TextUtils.isEmpty(exeIdNew)) {
                draft.setExeScheduleId(exeIdNew);
                if ("1".equals(draft.getVisitType())
                        && TextUtils.isEmpty(draft.getScheduleId())) {
                    String scheduleId = VisitNavigator.buildTemplateKey(
                            draft.getCustomCode(), null);
                    draft.setScheduleId(scheduleId);
                }
                dao.update(draft);
            }
        }


        // Location comes first when isLocation is 1 on a non-visit draft, or for visit drafts when
        // the settings are in mobile location mode; every other case goes straight to
        // execSchedule.
        if (("1".equals(scheduleDraft.getIsLocation())
                    && !"visit".equals(draft.getTemplateType()))
                || ("visit".equals(draft.getTemplateType())
                        && SettingsStore.getInstance().isMobileLocationMode())) {          // 手机定位模式时需要先获取位置
            ScheduleTemplateDetail detail = draft.getTemplateDetail();
            ScheduleDataManager scheduleHandle = ScheduleDataManager.getInstance();
            // The existing-draft check uses the incoming draft's key fields, and a missing
            // template detail on the stored draft counts as no draft.
            boolean hasDraft = scheduleHandle.hasDraftByKey(scheduleDraft.getScheduleId(),
                    scheduleDraft.getStartTime(), scheduleDraft.getEndTime());
            if (!hasDraft || detail == null) {
                hasDraft = false;
            }
            // When the stored detail's extend JSON already has a non-empty location, the location
            // screen is skipped and the schedule opens directly; an empty extend or a missing
            // location sends the user to the location screen. Malformed extend JSON only prints a
            // stack trace, and neither screen is opened.
            if (hasDraft) {
                String extend = detail.getExtend();
                if (!TextUtils.isEmpty(extend)) {
                    try {
                        JSONObject result = new JSONObject(extend);
                        String location = result.optString("location");
                        if (!TextUtils.isEmpty(location)) {
                            ScheduleCustomer sc = "visit"
                                    .equals(draft.getTemplateType()) ? scheduleCustomer : null;
                            execSchedule(context, scheduleDraft, sc, fromIsCheckin, fromIsCheckout, isSignin);
                        }
                        else {
                            gotoLocation(context, scheduleDraft, scheduleCustomer, fromIsCheckin,
                                    fromIsCheckout,isSignin);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                else {
                    gotoLocation(context, scheduleDraft, scheduleCustomer, fromIsCheckin, fromIsCheckout, isSignin);
                }
            }
            else {
                gotoLocation(context, scheduleDraft, scheduleCustomer, fromIsCheckin, fromIsCheckout, isSignin);
            }
        }
        else {
            ScheduleCustomer sc = "visit"
                    .equals(draft.getTemplateType()) ? scheduleCustomer : null;     // 签到和签退只能针对拜访的日程使用
            execSchedule(context, scheduleDraft, sc, fromIsCheckin, fromIsCheckout, isSignin);
        }
    }

    /**
     * Hands the draft and the three mode flags to InitiativeLocationActivity through its static
     * fields, which must be set before startActivity and are read by whichever instance starts
     * next. Customer name and coordinates are added as extras only when a customer is given.
     */
    public static void gotoLocation(final Context context, ScheduleDraft scheduleDraft,
                                    ScheduleCustomer scheduleCustomer, boolean fromIsCheckin,
                                    boolean fromIsCheckout, boolean isSignin) {
        Logger.info(logTag+"-gotoLocation", "scheduleDraft.getId() = " + scheduleDraft.getId());
        InitiativeLocationActivity.pendingDraft = scheduleDraft;
        InitiativeLocationActivity.isCheckInMode = fromIsCheckin;
        InitiativeLocationActivity.isCheckOutMode = fromIsCheckout;
        InitiativeLocationActivity.isSignInMode = isSignin;
        Intent intent = new Intent(context, InitiativeLocationActivity.class);
        intent.putExtra("titleName", context.getResources().getString(R.string.im_dialog_location));
        intent.putExtra("executeSchedule", true);
        if (scheduleCustomer != null) {
            intent.putExtra("customer_name", scheduleCustomer.getName());
            intent.putExtra("customer_longitude", scheduleCustomer.getLongitude());
            intent.putExtra("customer_latitude", scheduleCustomer.getLatitude());
        }
        context.startActivity(intent);
    }

    /**
     * Resolves the draft again the same way saveScheduleDraft does, picks a template id, builds
     * the schedule plugin URL with query flags, then launches it. Unlike saveScheduleDraft, a new
     * draft is stored with insert rather than insertOrReplace, and the template id comes from the
     * stored draft, not the incoming one.
     */
    public static void execSchedule(Context context, ScheduleDraft scheduleDraft,
            ScheduleCustomer scheduleCustomer,
            boolean fromIsCheckin, boolean fromIsCheckout, boolean isSignin) {
        ScheduleDraftDao dao = DatabaseManager.getInstance().getScheduleDraftDao();
        ScheduleDraft draft = TemplateManager.getInstance().findScheduleDraft(scheduleDraft);
        String tempId = null;

        if (draft == null) {
            if ("1".equals(scheduleDraft.getVisitType())
                    && TextUtils.isEmpty(scheduleDraft.getScheduleId())) {
                String scheduleId = VisitNavigator.buildTemplateKey(
                        scheduleDraft.getCustomCode(), null);
                scheduleDraft.setScheduleId(scheduleId);
            }
            dao.insert(scheduleDraft);
            draft = scheduleDraft;
            tempId = draft.getTemplateId();
        }
        else {
            tempId = draft.getTemplateId();
            String exeIdNew = scheduleDraft.getExeScheduleId();

            if (!TextUtils.isEmpty(exeIdNew)) {
                draft.setExeScheduleId(exeIdNew);
                if ("1".equals(draft.getVisitType())
                        && TextUtils.isEmpty(draft.getScheduleId())) {
                    String scheduleId = VisitNavigator.buildTemplateKey(
                            draft.getCustomCode(), null);
                    draft.setScheduleId(scheduleId);
                }
                dao.update(draft);
            }
        }
        // The selection mode comes from the incoming draft, which saveScheduleDraft sets when it
        // finds a stored draft; an empty value becomes 1 whether or not a template id was found.
        String scheduleMod = scheduleDraft.getSelectEnable();
        if (TextUtils.isEmpty(tempId)) {
            //没有选定模版，获取默认模版或者唯一模版
            TemplateManager tmManager = TemplateManager.getInstance();
            // With no chosen template, the first template of the incoming draft's type flagged
            // isDefault 1 wins, otherwise the first one listed; an empty list leaves tempId null
            // and the URL is built with it.
            List<ScheduleTemplate> template = tmManager.findTemplatesByType(scheduleDraft.getTemplateType());
            if (template.size() > 0) {
                tempId = template.get(0).getTemplateId();
                for (ScheduleTemplate entry : template) {
                    if ("1".equals(entry.getIsDefault())) {
                        tempId = entry.getTemplateId();
                        break;
                    }
                }
            }
            if (TextUtils.isEmpty(scheduleMod)) {
                scheduleMod = "1";
            }
        }
        if (TextUtils.isEmpty(scheduleMod)) {
            scheduleMod = "1";
        }
        // The URL uses the stored draft's type and database id; the final flag is true only when
        // the selection mode is 1.
        String url = ApiUrls.buildScheduleUrl(draft.getTemplateType(),
                tempId, draft.getId() + "", "1".equals(scheduleMod));

        String isLocation = scheduleDraft.getIsLocation();
        if (!TextUtils.isEmpty(isLocation)) {
            url += "&isLocation=" + isLocation;
        }
        // The customer name is URL-encoded as UTF-8, which every Java runtime supports, so the
        // catch is not expected to run.
        if (scheduleCustomer != null) {
            try {
                url += "&customerName=" + URLEncoder.encode(scheduleCustomer.getName(), "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        Logger.info(logTag, "execSchedule=======" + url);

        // All three flags are appended on every call, and each single-digit value encodes to
        // itself. For example check-in true, check-out false and sign-in false add
        // &hasLocation=1&isClosed=1&hasTimer=0.
        try {
            if (fromIsCheckin) {
                url +=  "&hasLocation=" + URLEncoder.encode("1", "utf-8");
            }
            else {
                url +=  "&hasLocation=" + URLEncoder.encode("0", "utf-8");
            }

            if (fromIsCheckout) {
                url +=  "&isClosed=" + URLEncoder.encode("2", "utf-8");       // 1：未签退 2：已签退
            }
            else {
                url +=  "&isClosed=" + URLEncoder.encode("1", "utf-8");       // 1：未签退 2：已签退
            }

            if (isSignin) {
                url +=  "&hasTimer=" + URLEncoder.encode("1", "utf-8");
            }
            else {
                url +=  "&hasTimer=" + URLEncoder.encode("0", "utf-8");
            }
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Visit type 1 drafts compare their schedule id with a key built from customer code and
        // the crmProject in extension1, e.g. extension1 {"crmProject":"P1"} gives
        // buildTemplateKey(code, "P1"). Without extension1, or if it fails to parse, the key keeps
        // a null project while crmProject stays empty. On a match the plugin also receives
        // amendInfo like {"from":1,"customCode":"C1","crmProject":"P1"}; otherwise it gets the URL
        // alone.
        if ("1".equals(scheduleDraft.getVisitType())) {
            String scheduleKey = VisitNavigator.buildTemplateKey(scheduleDraft.getCustomCode(), null);
            String ext = scheduleDraft.getExtension1();
            String crmProject = "";
            if (!TextUtils.isEmpty(ext)) {
                try {
                    JSONObject result = new JSONObject(ext);
                    crmProject = result.optString("crmProject");
                    scheduleKey = VisitNavigator.buildTemplateKey(scheduleDraft.getCustomCode(), crmProject);
                } catch (JSONException e) {
                    Logger.warn(logTag, e.getMessage());
                }
            }

            if (scheduleDraft.getScheduleId().equals(scheduleKey)) {
                String amendInfo = "{\"from\":" + 1 + "," + "\"customCode\":\"" + scheduleDraft.getCustomCode() +
                        "\",\"crmProject\":\"" + crmProject + "\"" + "}";

                PluginLauncher.launchWithData(context, url, amendInfo, false);
            }
            else {
                PluginLauncher.launch(context, url,false);
            }
        }
        else {
            PluginLauncher.launch(context, url,false);
        }
    }

    /**
     * Only log and examine types are considered, and both arguments must be non-empty. Returns the
     * local row id as a string, e.g. "42" for row 42, of the first matching detail whose detailId
     * is empty, or null when every match has a detailId or none exists.
     */
    public String findDetailIdByTemplate(String templateType,String templateId){
        String detailId=null;
        List<String> types=Arrays.asList(new String[]{
                "log",
                "examine",
        });
        if(!TextUtils.isEmpty(templateType) && !TextUtils.isEmpty(templateId) && types.contains(templateType)){
            List<ScheduleTemplateDetail> details= getTemplateDetailDao().queryBuilder().where(
                    TemplateDetailDao.Properties.TemplateType.eq(templateType),TemplateDetailDao.Properties.TemplateId.eq(templateId)
            ).list();

            for(ScheduleTemplateDetail detail:details){
                if(TextUtils.isEmpty(detail.getDetailId())){
                    detailId= "" + detail.getId();
                    break;
                }
            }



        }
        return detailId;
    }

    /**
     * 同步模板列表*/
    public void syncTemplateList(final String faltType, final SyncTask2 syncTask) {
        RequestParamsBuilder params = RequestParamsBuilder.create();
        if(!"".equals(faltType)&&!templateTypes.contains(faltType)){
            throw new IllegalArgumentException(StringResources.getString( R.string.buzhichidemobanleixing));
        }
        params.put("templateType", (Object) faltType);
        // Asynchronous GET; completion is reported to syncTask only from the callbacks below.
        httpClient.get(ApiUrls.getTemplateListUrl(), params.build(), new JsonResponseHandler() {
            @Override
            protected void onSuccess(Object statusCode, String rawJsonResponse) {
                // The first parameter carries the parsed response and is cast to HttpResponse2
                // before use.
                handleResponse((HttpResponse2<TemplateActionRequest>) statusCode, rawJsonResponse);
            }

            protected void handleResponse(HttpResponse2<TemplateActionRequest> r,
                                          String rawJsonResponse) {
                    // A canceled task gets no progress, no database writes and no finish call.
                    if (!syncTask.isCanceled()) {
                        // Progress 20 marks the list as received; the field batches then report
                        // values between 20 and 100.
                        syncTask.setProgress(20);
                        List<String> templateIds = new ArrayList<>();
                        if (r.isSuccess() && null != r.getData()) {
                            List<TemplateDto> templates = r.getData().parseItems(TemplateDto.class);
                            if (templates != null) {
                                TemplateDao dao = getTemplateDao();
                                for (TemplateDto item : templates) {
                                    Logger.verbose(logTag, "saveTemplate, template id=" + item.templateId +
                                            ", templateName=" + item.templateName + ", templateType=" + item.templateType);
                                    ScheduleTemplate exist = null;
                                    boolean isUpd = true;
                                    // A template is refetched unless it already exists locally
                                    // with the same lastUpdateTime and non-empty fields other than
                                    // "[]". For example a stored row with the server's time and
                                    // real fields is skipped, while the same row holding "[]" is
                                    // refetched.
                                    if (!TextUtils.isEmpty(item.templateId) && (exist = dao.load(item.templateId)) != null) {
                                        isUpd = !(exist.getLastUpdateTime().equals(item.lastUpdateTime)
                                                && !TextUtils.isEmpty(exist.getTemplateFields())
                                                && !exist.getTemplateFields().equals("[]"));    // 说明：当上次更新时间和服务器更新时间是一样的并且已经在本地存了templatefields的情况不进行更新
                                    }
                                    if (isUpd) {
                                        templateIds.add(item.templateId);
                                    } else {
                                        Logger.verbose(logTag, "template Field 不需要更新,templateId=" + item.templateId);
                                    }
                                    // Every received template is written; for skipped ones the
                                    // stored fields are copied over first so insertOrReplace keeps
                                    // them.
                                    ScheduleTemplate entity = item.toEntity();
                                    if (exist != null && !isUpd)
                                        entity.setTemplateFields(exist.getTemplateFields());
                                    getTemplateDao().insertOrReplace(entity);
                                }
                                // Runs after all upserts: each local TEMPLATE row whose id is not
                                // in this response is deleted, whatever its type.
                                deleteStaleTemplates(templates);//删除本地同步但是服务器不存在的
                                if (templateIds.size() > 0) {
                                    // Fields are fetched only for new or changed templates, from
                                    // index 0 in batches of twenty.
                                    syncTemplateFieldsWithProgress(templateIds, 0, syncTask);
                                }
                            }
                        }

                        // For any non-canceled response the cached custom options are reloaded for
                        // the first customer template; a failure to load them is ignored.
                        String customerTemplateId = "";
                        ScheduleTemplate customerTemplate = TemplateManager.getInstance().getCustomerTemplate();
                        if (customerTemplate != null) {
                            customerTemplateId = customerTemplate.getTemplateId();
                        }
                        if (!TextUtils.isEmpty(customerTemplateId)) {
                            new CustomerRepository().loadCustomOptions(customerTemplateId, new SuccessCallback<List<CustomOption2>>() {
                                @Override
                                public void onSuccess(List<CustomOption2> customOptions) {
                                    CachedCustomerSettings.getInstance().setCustomOptions(customOptions);
                                }

                                @Override
                                public void onFailure(int errorCode, String errMsg) {

                                }
                            });
                        }

                        // Reported as success even when the response was not successful or carried
                        // no data.
                        syncTask.finish(true);
                    }
            }

            @Override
            protected void onFailure(int statusCode, boolean serverFailure, String rawJsonResponse) {
                // Failures on a canceled task are ignored; otherwise the raw response is logged
                // and the task finished unsuccessfully.
                if (!syncTask.isCanceled()) {
                    Logger.error(logTag, "syncList failed,rawJsonResponse=" + rawJsonResponse);
                    if (syncTask != null) {
                        syncTask.finish(false);
                    }
                }
            }
        });

    }

    /**
     * 处理模板事件
     *
     * @param request
     */
    public void handleTemplateEvent(TemplateActionRequest request) {
        // Applies a pushed template event to the local table: update, add and list upsert with the
        // same refetch rule as syncTemplateList and then fetch changed fields without progress,
        // while delete removes rows by id. Unlike the list sync, no stale rows are pruned. Other
        // request types and actions are ignored.
        if ("template".equals(request.type)) {
            List<TemplateDto> templates = request.parseItems(TemplateDto.class);
            if (templates != null) {
                if (request.isUpdate() || request.isAdd() || request.isList()) {
                    List<String> templateIds = new ArrayList<>();
                    for (TemplateDto item : templates) {
                        Logger.verbose(logTag, "saveTemplate, template id=" + item.templateId + ", templateName=" + item.templateName + ", templateType=" + item.templateType);
                        ScheduleTemplate exist = null;
                        boolean isUpd = true;
                        if (!TextUtils.isEmpty(item.templateId) && (exist = getTemplateDao().load(item.templateId)) != null) {
                            isUpd = !(exist.getLastUpdateTime().equals(item.lastUpdateTime) &&
                                    !TextUtils.isEmpty(exist.getTemplateFields()) && !exist.getTemplateFields().equals("[]"));    // 说明：当上次更新时间和服务器更新时间是一样的并且已经在本地存了templatefields的情况不进行更新
                        }
                        if(isUpd){
                            templateIds.add(item.templateId);
                        }
                        else {
                            Logger.verbose(logTag, "template Field 不需要更新,templateId=" + item.templateId);
                        }

                        ScheduleTemplate entity = item.toEntity();
                        if (exist != null && !isUpd)
                            entity.setTemplateFields(exist.getTemplateFields());
                        getTemplateDao().insertOrReplace(entity);
                    }
                    if (templateIds.size() > 0) {
                        syncTemplateFields(templateIds, 0);
                    }
                } else if (request.isDelete()) {
                    for (TemplateDto item : templates) {
                        getTemplateDao().deleteByKey(item.templateId);
                    }
                }
            }
        }
    }

    /**
     * Null or invalid entries are skipped, and an id with no local template is only logged. Fields
     * are stored as Gson JSON, and all found templates are written in one transaction; nothing is
     * written when none matched.
     */
    private void updateTemplateFields(List<TemplateFieldsDto> tfs) {
        TemplateDao dao = getTemplateDao();
        List<ScheduleTemplate> updates = new ArrayList<>();
        for (TemplateFieldsDto fields : tfs) {
            if (fields != null && fields.isValid()) {
                ScheduleTemplate stemplate = dao.load(fields.templateId);
                if (stemplate != null) {
                    String sFields = new Gson().toJson(fields.templateFields);
                    stemplate.setTemplateFields(sFields);
                    updates.add(stemplate);
                } else {
                    Logger.error(logTag, "templateField更新失败,没有找到此template");
                }
            }
        }
        if (updates.size() > 0) {
            dao.updateInTx(updates);
        }
    }

    /**
     * 同步模板字段,带有进度
     * @param templateIds
     * @param startIndex
     */
    public void syncTemplateFieldsWithProgress(final List<String> templateIds, final int startIndex, final SyncTask2 syncTask) {
        if (templateIds == null || templateIds.size() == 0) {
            return;
        }
        if (startIndex >= templateIds.size()) {
            return;
        }

        final int endIndex = Math.min(templateIds.size(), startIndex + 20);
        // subList is a view of templateIds, so the caller's list must stay unchanged until the
        // whole chain has run.
        List<String> list = templateIds.subList(startIndex, endIndex);
        int updateProgress = (int) (startIndex * 100 / templateIds.size() * 0.8);    // 用于更新进度
        updateProgress = updateProgress + 20;
        updateProgress = Math.min(updateProgress, 100);

        Log.v(logTag, "syncTemplateFields updateProgress=" + updateProgress);
        syncTask.setProgress(updateProgress);

        JSONArray ids = new JSONArray();
        for (String id : list) {
            ids.put(id);
        }

        RequestParamsBuilder params = RequestParamsBuilder.create().put("templateIds", ids);

        // Each batch is requested only after the previous response has been handled, because the
        // next call is made from that handler.
        SOSApplication.getInstance().getSyncHttpClient().post(ApiUrls.getTemplateFieldsUrl(), params.build(),
                new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object statusCode, String rawJsonResponse) {
                        handleResponse((HttpResponse2<TemplateActionRequest>) statusCode, rawJsonResponse);
                    }


                    protected void handleResponse(HttpResponse2<TemplateActionRequest> r,
                                                  String rawJsonResponse) {
                    // Cancellation stops the chain before saving; otherwise the batch's fields are
                    // saved when the response succeeded, and the next batch is requested either
                    // way.
                    if (!syncTask.isCanceled()) {
                        if (r.isSuccess() && null != r.getData()) {
                            List<TemplateFieldsDto> templatefields = r.getData().parseItems(TemplateFieldsDto.class);
                            updateTemplateFields(templatefields);
                        }
                        syncTemplateFieldsWithProgress(templateIds, endIndex, syncTask);
                    }

                    }


                    @Override
                    protected void onFailure(int statusCode, boolean serverFailure, String rawJsonResponse) {
                        // A failed batch only logs; the chain stops here and syncTask is neither
                        // advanced nor told.
                        Logger.warn(logTag, "syncTemplateFields failed, startIndex=" + startIndex);
                    }
                });
    }

    /**
     * Same batching as syncTemplateFieldsWithProgress but without progress or cancellation;
     * handleTemplateEvent uses it for pushed events.
     */
    public void syncTemplateFields(final List<String> templateIds, final int startIndex) {
        if (templateIds == null || templateIds.size() == 0) {
            return;
        }
        if (startIndex >= templateIds.size()) {
            return;
        }
        final int endIndex = Math.min(templateIds.size(), startIndex + 20);
        List<String> list = templateIds.subList(startIndex, endIndex);
        JSONArray ids = new JSONArray();
        for (String id : list) {
            ids.put(id);
        }

        RequestParamsBuilder params = RequestParamsBuilder.create().put("templateIds", ids);

        SOSApplication.getInstance().getSyncHttpClient().post(ApiUrls.getTemplateFieldsUrl(), params.build(),
                new JsonResponseHandler() {
                    @Override
                    protected void onSuccess(Object statusCode, String rawJsonResponse) {
                        handleResponse((HttpResponse2<TemplateActionRequest>) statusCode, rawJsonResponse);
                    }


                    protected void handleResponse(HttpResponse2<TemplateActionRequest> r,
                                                  String rawJsonResponse) {
                        if (r.isSuccess() && null != r.getData()) {
                            List<TemplateFieldsDto> templatefields = r.getData().parseItems(TemplateFieldsDto.class);
                            updateTemplateFields(templatefields);
                        }
                        // The next batch is requested even when this response failed; only
                        // onFailure ends the chain.
                        syncTemplateFields(templateIds, endIndex);
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean serverFailure, String rawJsonResponse) {
                        Logger.warn(logTag, "syncTemplateFields failed, startIndex=" + startIndex);
                    }
                });
    }

    private TemplateDao getTemplateDao() {
        DatabaseManager manager = DatabaseManager.getInstance();
        return manager.getTemplateDao();
    }

    private TemplateDetailDao getTemplateDetailDao() {
        DatabaseManager manager = DatabaseManager.getInstance();
        return manager.getTemplateDetailDao();
    }

    /**
     * An empty type returns every stored template; any other value filters by exact type.
     */
    public List<ScheduleTemplate> findTemplatesByType(String type) {

        return "".equals(type)? getTemplateDao().loadAll():
                getTemplateDao().queryBuilder().where(TemplateDao.Properties.TemplateType.eq(type)).list();
    }

    /**
     * 通过templateCode查找模板
     * @param templateCode
     * @return
     */
    public ScheduleTemplate findTemplateByCode(String templateCode) {
        // Returns the first row whose code matches, or null; with several matches the one returned
        // follows the query's result order.
        ScheduleTemplate ret = null;
        List<ScheduleTemplate> list = getTemplateDao().queryBuilder().where(TemplateDao.Properties.TemplateCode.eq(templateCode)).list();
        if (list != null && list.size() > 0) {
            ret = list.get(0);
        }
        return ret;
    }

    public ScheduleTemplate getTemplateById(String templateId) {
        return getTemplateDao().load(templateId);
    }

    /**
     * Unlike the other getters, the product template is returned only when exactly one exists;
     * zero or several log a warning and return null.
     */
    public ScheduleTemplate getProductTemplate(){
        ScheduleTemplate ret = null;
        List<ScheduleTemplate> list = findTemplatesByType("product");
        if (list != null && list.size() == 1) {
            ret = list.get(0);
        }
        else {
            Logger.warn(logTag, StringResources.getString( R.string.huoquchanpinmobanshibai));
        }
        return ret;
    }

    /**
     * Returns the first customer template; more than one is allowed but logged as a warning.
     * getContactTemplate, getPhotoTemplate, getProjectTemplate and getFirstTemplateByType follow
     * the same pattern and log the same warning string.
     */
    public ScheduleTemplate getCustomerTemplate() {
        ScheduleTemplate ret = null;
        List<ScheduleTemplate> list = findTemplatesByType("customer");
        if (list != null && list.size() > 0) {
            if (list.size() > 1) {
                Logger.warn(logTag, StringResources.getString( R.string.kehumobanshuliangduoyu1ge));
            }
            ret = list.get(0);
        }
        return ret;
    }

    public ScheduleTemplate getContactTemplate(){
        ScheduleTemplate ret = null;
        List<ScheduleTemplate> list = findTemplatesByType("contact");
        if (list != null && list.size() > 0) {
            if (list.size() > 1) {
                Logger.warn(logTag, StringResources.getString( R.string.kehumobanshuliangduoyu1ge));
            }
            ret = list.get(0);
        }
        return ret;
    }           // 联系人模板获取

    public ScheduleTemplate getPhotoTemplate(){
        ScheduleTemplate ret = null;
        List<ScheduleTemplate> list = findTemplatesByType("photo");
        if (list != null && list.size() > 0) {
            if (list.size() > 1) {
                Logger.warn(logTag, StringResources.getString( R.string.kehumobanshuliangduoyu1ge));
            }
            ret = list.get(0);
        }
        return ret;
    }           // 获取拍照模板

    public ScheduleTemplate getProjectTemplate() {
        ScheduleTemplate ret = null;
        List<ScheduleTemplate> list = findTemplatesByType("project");
        if (list != null && list.size() > 0) {
            if (list.size() > 1) {
                Logger.warn(logTag, StringResources.getString( R.string.kehumobanshuliangduoyu1ge));
            }
            ret = list.get(0);
        }
        return ret;
    }

    /**
     * With an empty type this returns the first of all stored templates, because
     * findTemplatesByType treats an empty string as no filter.
     */
    public ScheduleTemplate getFirstTemplateByType(String templateType) {
        ScheduleTemplate ret = null;
        List<ScheduleTemplate> list = findTemplatesByType(templateType);
        if (list != null && list.size() > 0) {
            if (list.size() > 1) {
                Logger.warn(logTag, StringResources.getString( R.string.kehumobanshuliangduoyu1ge));
            }
            ret = list.get(0);
        }
        return ret;
    }


    /**
     * Only drops the reference: the next getInstance builds a new manager, re-injects and
     * re-registers the built-in handlers, so handlers or listeners registered on the old instance
     * are gone. Objects still holding the old instance keep using it.
     */
    public static synchronized void logout(){
        instance=null;
        Logger.info("aaa","Thread-"+Thread.currentThread().getName()+" ："+ "logout");
    }


    /**
     * Builds one card per detail that is not new and whose empCode equals the current user's, in
     * input order; others are skipped. Log details get type 6 and examine details type 13 with
     * matching head and title; any other template type gives a card whose type, head and title
     * stay unset. The title is head, a dash, the user's name, a connecting string and the template
     * name, which is empty when summary or its template is missing.
     */
    public static List<SmartCard> buildSmartMessages(List<FormDetail> details) {
        List<SmartCard> cards=new ArrayList<>();
        for(FormDetail detail:details){
            //非草稿
            if(!detail.isNew()){
                //是自己的
                if( UserInfo.getUserInfo().getEmpCode().equals(detail.empCode)){
                    SmartCard card=new SmartCard();
                    card.setCreateOn(System.currentTimeMillis());
                    card.setUid(UserInfo.getUserInfo().getUid());
                    card.setAction("00");

                    SmartCard.CardContent content=new SmartCard.CardContent();
                    if("log".equals(detail.templateType)){
                        card.setType(6);
                        content.setType(6);
                        content.setHead(StringResources.getString( R.string.rizhi));

                    }
                    if("examine".equals(detail.templateType)){
                        card.setType(13);
                        content.setType(13);
                        content.setHead(StringResources.getString( R.string.shenpi));
                    }

                    content.setDetailId(detail.detailId);
                    Map<String,String> ext=new HashMap<>();
                    ext.put("templateId",detail.templateId);
                    content.setExt(ext);

                    SmartCard.CardContent.CardBody body=new SmartCard.CardContent.CardBody();
                    String name =UserInfo.getUserInfo().getName();
                    String template =(detail.summary!=null && detail.summary.template!=null) ? detail.summary.template.getName() : "";
                    if("log".equals(detail.templateType)){
                        body.setTitle(StringResources.getString( R.string.rizhi)+"-"+name+StringResources.getString( R.string.de)+template);
                    }else if("examine".equals(detail.templateType)){

                        body.setTitle(StringResources.getString( R.string.shenpi)+"-"+name+StringResources.getString( R.string.de)+template);
                    }

                    // Form fields are copied as key and value pairs only when the summary view has
                    // a non-empty form list; otherwise the body has no form.
                    if(detail.summary!=null && detail.summary.view!=null && detail.summary.view.forms!=null && !detail.summary.view.forms.isEmpty()){
                        List<SmartCard.CardContent.CardBody.FormField> forms=new ArrayList<SmartCard.CardContent.CardBody.FormField>();
                        for(FormDetail.FormDetailField field:detail.summary.view.forms){
                            SmartCard.CardContent.CardBody.FormField f=new SmartCard.CardContent.CardBody.FormField();
                            f.setKey(field.key);
                            f.setValue(field.value);
                            forms.add(f);
                        }
                        body.setForm(forms);
                    }

                    // The signature uses the detail's own employee name and creation time, while
                    // the title uses the current user's name.
                    SmartCard.CardContent.CardBody.CardSignature signature=new  SmartCard.CardContent.CardBody.CardSignature();
                    signature.setAuthor(detail.empName);
                    signature.setDate(detail.createTime);
                    body.setSignature(signature);

                    content.setBody(body);
                    card.setContent(content);
                    cards.add(card);
                }
            }
        }
        return cards;
    }

    /**
     * Produces the JSON of a single log card, or an empty string when the detail is not a log.
     * Unlike buildSmartMessages it does not check draft state or ownership, and the title is just
     * the template name. Any exception, such as one from a detail with no summary, is printed and
     * yields an empty string.
     */
    public static String buildLogMessageJson(FormDetail detail) {
        String json = "";
        try {
            SmartCard smartCard  = null;
            List<SmartCard> cards = new ArrayList<>();
            if("log".equals(detail.templateType)){
                smartCard  = new SmartCard();
                smartCard.setCreateOn(System.currentTimeMillis());
                smartCard.setUid(UserInfo.getUserInfo().getUid());
                smartCard.setAction("00");

                SmartCard.CardContent content=new SmartCard.CardContent();

                smartCard.setType(6);
                content.setType(6);
                content.setHead(StringResources.getString( R.string.rizhi));



                content.setDetailId(detail.detailId);
                Map<String,String> ext=new HashMap<>();
                ext.put("templateId",detail.templateId);
                content.setExt(ext);

                SmartCard.CardContent.CardBody body=new SmartCard.CardContent.CardBody();
                String template =detail.summary.template.getName();
                body.setTitle(template);


                if(detail.summary!=null && detail.summary.view!=null && detail.summary.view.forms!=null && !detail.summary.view.forms.isEmpty()){
                    List<SmartCard.CardContent.CardBody.FormField> forms=new ArrayList<SmartCard.CardContent.CardBody.FormField>();
                    for(FormDetail.FormDetailField field:detail.summary.view.forms){
                        SmartCard.CardContent.CardBody.FormField f=new SmartCard.CardContent.CardBody.FormField();
                        f.setKey(field.key);
                        f.setValue(field.value);
                        forms.add(f);
                    }
                    body.setForm(forms);
                }

                SmartCard.CardContent.CardBody.CardSignature signature=new  SmartCard.CardContent.CardBody.CardSignature();
                signature.setAuthor(detail.empName);
                signature.setDate(detail.createTime);
                body.setSignature(signature);

                content.setBody(body);
                smartCard.setContent(content);
                cards.add(smartCard);

                // cards holds exactly one card at this point, so the JSON of that card is
                // returned.
                json = cards.isEmpty() ? "" : new Gson().toJson(cards.get(0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Same as buildLogMessageJson for examine details, with type 13 and a title made of the
     * detail's employee name, a connecting string and the template name.
     */
    public static String buildExamineMessageJson(FormDetail detail) {
        String json = "";
        try {
            SmartCard smartCard  = null;
            List<SmartCard> cards = new ArrayList<>();
            if("examine".equals(detail.templateType)){
                smartCard  = new SmartCard();
                smartCard.setCreateOn(System.currentTimeMillis());
                smartCard.setUid(UserInfo.getUserInfo().getUid());
                smartCard.setAction("00");

                SmartCard.CardContent content=new SmartCard.CardContent();

                smartCard.setType(13);
                content.setType(13);
                content.setHead(StringResources.getString( R.string.shenpi));



                content.setDetailId(detail.detailId);
                Map<String,String> ext=new HashMap<>();
                ext.put("templateId",detail.templateId);
                content.setExt(ext);

                SmartCard.CardContent.CardBody body=new SmartCard.CardContent.CardBody();
                body.setTitle(detail.empName+StringResources.getString( R.string.de)+detail.summary.template.getName());


                if(detail.summary!=null && detail.summary.view!=null && detail.summary.view.forms!=null && !detail.summary.view.forms.isEmpty()){
                    List<SmartCard.CardContent.CardBody.FormField> forms=new ArrayList<SmartCard.CardContent.CardBody.FormField>();
                    for(FormDetail.FormDetailField field:detail.summary.view.forms){
                        SmartCard.CardContent.CardBody.FormField f=new SmartCard.CardContent.CardBody.FormField();
                        f.setKey(field.key);
                        f.setValue(field.value);
                        forms.add(f);
                    }
                    body.setForm(forms);
                }

                SmartCard.CardContent.CardBody.CardSignature signature=new  SmartCard.CardContent.CardBody.CardSignature();
                signature.setAuthor(detail.empName);
                signature.setDate(detail.createTime);
                body.setSignature(signature);

                content.setBody(body);
                smartCard.setContent(content);
                cards.add(smartCard);

                json = cards.isEmpty() ? "" : new Gson().toJson(cards.get(0));
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Deletes local templates whose ids are absent from incomeList. For example local A, B, C and
     * incoming A, C, D delete only B. A null list does nothing, while an empty list deletes every
     * local template. The cursor is closed on both the empty and non-empty paths.
     */
    private void deleteStaleTemplates(List<TemplateDto> incomeList) {
        if (incomeList == null) {
            return;
        }
        List<String> removeMarker = new ArrayList<>();
        for (TemplateDto d : incomeList) {
            removeMarker.add(d.templateId);
        }
        List<String> result = new ArrayList<>();
        // Reads ids with a raw query using the DAO's column name, so the table name here has to
        // match the table TemplateDao maps to.
        String sql = "select "+ TemplateDao.Properties.TemplateId.columnName + " from TEMPLATE";
        Cursor c = DatabaseManager.getInstance().getDatabase().rawQuery(sql,null);
        if (c != null && c.getCount() != 0) {
            c.moveToFirst();
            while(!c.isAfterLast()) {
                result.add(c.getString(0));
                c.moveToNext();
            }
            c.close();
            for (String s : removeMarker) {
                if (result.contains(s)) {
                    result.remove(s);
                }
            }
            for (String s : result) {
                getTemplateDao().deleteByKey(s);
            }
        } else if (c != null) {
            c.close();
        }
    }

    public boolean isSyncing() {
        return syncing;
    }

    public void setSyncing(boolean syncing) {
        this.syncing = syncing;
    }

}
