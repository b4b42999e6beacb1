/*
 * Takes incoming chat command messages and acts on each one according to its numeric type.
 * processMessage queues a CmdMessageTask on a single background thread that is started lazily, so
 * commands run one at a time in the order they arrive. The task reads the type, id and Base64
 * content attributes and switches on the type to update contacts, groups, plugins, preferences,
 * templates or login state. It then posts EventBus events or local broadcasts so listeners can
 * refresh. After the switch, the type, the raw content and the decoded content go to the
 * statically injected messageDeliver callback when one is set.
 */
package com.talnodex.im.message_receive.parser;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.talnodex.DataCenter.DataCenterManager;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.authority.datasource.CachedAuthorityDataSource;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.broadcast.CheckPcLoginReceiver;
import com.talnodex.command.extra.ExtraCommands;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.config.model.FeatureConfig;
import com.talnodex.config.model.FeatureFlags;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.customer.data.setting.CachedCustomerSettings;
import com.talnodex.customer.data.entity.CustomOption2;
import com.talnodex.customer.data.holder.EmptyHolder;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.GroupNoticeDao;
import com.talnodex.db.entity.Employee;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.duang.util.DuangDetailByPushTask;
import com.talnodex.im.model.GroupOwnerModel;
import com.talnodex.im.model.OperationCallback;
import com.talnodex.im.model.dao.GroupOperationHandler;
import com.talnodex.im.model.dao.IMCustomerConversation;
import com.talnodex.im.model.dao.IMFriendOld;
import com.talnodex.im.model.dao.IMGroup;
import com.talnodex.im.model.entity.GroupOwnerInfo;
import com.talnodex.im.model.event.ContactActionState;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.utils.ChatMessageUtils;
import com.talnodex.im.utils.GroupChangeMessages;
import com.talnodex.im.utils.NotificationHelper;
import com.talnodex.lib.authority.data.entity.FunctionPermission;
import com.talnodex.lib.authority.data.entity.ModuleGroup;
import com.talnodex.lib.http.upload.UploadStrategyManager;
import com.talnodex.location.attendance.config.model.AttendanceSwitchResponse;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.messages.DestroyGroupMessage;
import com.talnodex.messages.GroupChangeEvent;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.messages.NewGroupMemberMessage;
import com.talnodex.messages.NewGroupMessage;
import com.talnodex.messages.NewGroupNameMessage;
import com.talnodex.messages.RMGroupMemberMessage;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.plugin.template.data.TemplateDto;
import com.talnodex.report.api.EmployeeFenceApi;
import com.talnodex.report.api.location.EmployeeTrajectoryApi;
import com.talnodex.service.LoginService;
import com.talnodex.splash.LogoutRequest;
import com.talnodex.sync.model.SingletonSyncHandler;
import com.talnodex.user.common.AccountHelper;
import com.talnodex.user.data.auth.AuthApiDelegate;
import com.talnodex.user.data.entity.GroupNotice;
import com.talnodex.user.data.entity.JoinApproval;
import com.talnodex.user.request.entity.LoginError;
import com.talnodex.user.request.entity.LoginResult2;
import com.talnodex.user.request.verify.LoginVerifier;
import com.talnodex.util.Base64Util;
import com.talnodex.util.CustomerConversationHelper;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.StringUtils;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.visit.event.VisitRefreshEvent;
import com.talnodex.visit.schedule.VisitConfigSync;
import com.talnodex.widget._dialogactivity.DialogBuilder;
import com.talnodex.widget._dialogactivity.DialogHostActivity;
import com.hyphenate.chat.EMCmdMessageBody;
import com.hyphenate.chat.EMMessage;

import java.lang.reflect.Type;
import java.util.Iterator;
import java.util.List;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * 描述：命令类型消息处理器
 */
public class CmdNormalProcessor {

    private static final String TAG = CmdNormalProcessor.class.getSimpleName();

    /**
     * Context shared by every task; the dialogs, group DAOs and the group-owner model all use it.
     */
    private final Context context;
    /**
     * Filled in by the generated static injector, not by the constructor, so it is shared by all
     * instances; while it is null, handleCommand skips its final callback.
     */
    @Inject
    public static OperationCallback messageDeliver;


    /**
     * Both stay null until the first processMessage call; the handler posts to this thread's
     * looper, so tasks never run on the caller's thread.
     */
    private HandlerThread handlerThread;
    private Handler handler;

    /**
     * Only stores the context; the worker thread is not started until the first message arrives.
     */
    public CmdNormalProcessor(Context context) {
        this.context = context;
    }

    /**
     * Created together with the handler thread, so it exists before any task, including the
     * group-owner change path, can run.
     */
    private GroupOwnerModel groupManager;

    /**
     * processMessage calls this only while handler is still null, so later messages reuse the same
     * thread, handler and group model.
     */
    private void initHandlerThread() {
        handlerThread = new HandlerThread("CmdMessageProcessor");
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        groupManager = new GroupOwnerModel();
    }


    /**
     * Never processes the message inline: it wraps it in a task and returns true as soon as the
     * task is posted, so the result says nothing about whether the command succeeded. Posted tasks
     * run in order on one looper, so two commands for the same group are handled in the order
     * received.
     */
    public boolean processMessage(EMMessage message) {
        if (handler == null) {
            initHandlerThread();
        }
        CmdMessageTask task = new CmdMessageTask(context, message);
        handler.post(task);
        return true;
    }

    /**
     * 同步模版消息
     */
    private void handleTemplateMessage(TemplateActionRequest request) {
        // Only template-type requests whose action is update, add or delete go further; any other
        // type string or action returns without touching the cache.
        if (!"template".equals(request.type) || !(request.isUpdate() || request.isAdd() || request.isDelete())) {
            return;
        }

        //解析cmd
        List<TemplateDto> templateDtos = request.parseItems(TemplateDto.class);
        // parseItems may give null, which ends the method here.
        if (templateDtos == null) {
            return;
        }
        // Each item is dispatched separately, so a request that carries two customer templates
        // starts two customer syncs.
        for (TemplateDto templateDto : templateDtos) {
            if (templateDto == null) {
                continue;
            }
            // Null items and items with an empty template type are skipped; the loop carries on
            // with the rest.
            if (TextUtils.isEmpty(templateDto.templateType)) {
                continue;
            }
            dispatchTemplateType(templateDto.templateType);
        }
    }

    private void dispatchTemplateType(String templateType) {

        // Only the customer type has an action; every other value falls through and does nothing.
        switch (templateType) {
            case "customer":
                syncCustomers();
                break;
        }

    }

    /**
     * 拉取客户模板的自定义选项并缓存
     */
    private void syncCustomers() {
        // Starts empty, so a missing customer template and a template with no id both end at the
        // same early return.
        String templateCode = "";
        final ScheduleTemplate template = TemplateManager.getInstance().getCustomerTemplate();
        if (template != null) {
            templateCode = template.getTemplateId();
        }
        if (TextUtils.isEmpty(templateCode)) {
            return;
        }
        // Asynchronous fetch. On success the options replace the cached ones and an EmptyHolder
        // event tells listeners to reload. A failure is dropped, which leaves the previous cache
        // in place.
        new CustomerRepository().fetchCustomOptions(templateCode, new SuccessCallback<List<CustomOption2>>() {
            @Override
            public void onSuccess(List<CustomOption2> options) {

                CachedCustomerSettings.getInstance().setCustomOptions(options);

                EventBus.getDefault().post(new EmptyHolder());
            }

            @Override
            public void onFailure(int errCode, String errMsg) {

            }
        });
    }

    /**
     * One queued command. The id, type and content fields are filled in by run before
     * handleCommand reads them, and every helper below reads those same fields, so the helpers are
     * only meaningful when called from inside run.
     */
    private class CmdMessageTask implements Runnable{
        private String id;
        private int type;
        private String content;

        private Context context;
        private EMMessage message;

        public CmdMessageTask(Context context, EMMessage message) {
            this.context = context;
            this.message = message;
        }


        @Override
        public void run() {
            try {
                // The cast assumes a command body; any other body throws ClassCastException, which
                // the catch below logs.
                final EMCmdMessageBody cmdMsgBody = (EMCmdMessageBody) message.getBody(); // 获取发给客户端的自定义消息内容
                final String action = cmdMsgBody.action();// 获取自定义action
                Logger.debug(TAG, "action: " + action);
                // Integer.valueOf throws NumberFormatException on a missing or non-numeric type
                // such as "abc"; the catch then logs it, and neither the switch nor the callback
                // runs for that message.
                type = Integer.valueOf(message.getStringAttribute("type")); // 获取自定义命令类型
                id = message.getStringAttribute("id");// 获取自定义命令Id
                // content is kept Base64-encoded here; each case decodes it only if it needs it.
                content = message.getStringAttribute("content");// 获取扩展消息内容，根据类型命令进行解析
                Logger.debug(TAG, "cmd msg: (type: " + type + "), (id: " + id + ")");
                handleCommand();
            } catch (Exception e) {
                // Every exception from parsing, from a case or from the messageDeliver callback
                // ends up here and is only logged, so one bad command does not stop the handler
                // thread from running later tasks.
                Logger.debug(TAG, "transCmd exception: " + Log.getStackTraceString(e));
            }


        }

        /**
         * Dispatches on the numeric type. Unknown types fall to default and do nothing. Unless a
         * case returns early or throws, the messageDeliver callback runs after the switch,
         * whatever the type was.
         */
        public void handleCommand() {
            switch (type) {
                case 3:
                    // 加好友
                    Logger.debug(TAG, "to add friend");
                    if (!TextUtils.isEmpty(content)) {
                        // Content is Base64 JSON of an Employee; each step from decoding to
                        // parsing stops quietly when it produces null or empty output.
                        byte[] bytes = Base64Util.decode(content);
                        if (bytes != null) {
                            String json = new String(bytes);
                            if (!TextUtils.isEmpty(json)) {
                                Type cacheType = new TypeToken<Employee>() {
                                }.getType();
                                Gson gson = new Gson();
                                Employee employee = gson.fromJson(json, cacheType);
                                if (employee != null) {
                                    // The employee is saved before the refresh event is posted, so
                                    // listeners that read contacts see the new entry.
                                    ContactManager.checkUserChanged().saveEmployee(employee);
                                    EventBus.getDefault().post(new ImRefreshEvent());
                                }
                            }
                        }
                    }
                    break;
                case 4:
                    // 删除好友
                    Logger.debug(TAG, "to delete friend");
                    // id holds one or more login ids separated by commas; for example "u1,u2"
                    // deletes u1 and then u2.
                    String[] ids = id.split(",");
                    boolean isRemovedSelf = false;
                    for (String uid : ids) {
                        // The boolean only decides which log line is written; the loop continues
                        // either way.
                        boolean delEmployee = ContactManager.checkUserChanged().deleteEmployee(uid, false);
                        if (delEmployee) {
                            Logger.debug(TAG, "delete friend: " + id + " success");
                        } else {
                            Logger.debug(TAG, "delete friend: " + id + " fail");
                        }
                        // If any deleted id equals the current user's own IM login id, the account
                        // is treated as invalid: a dialog is shown and the contact refresh event
                        // is not posted.
                        if(uid.equals(UserInfo.getUserInfo().getImLoginId())){
                            isRemovedSelf = true;
                        }
                    }
                    if(isRemovedSelf){
                        Context context = this.context;
                        AccountHelper.showDialog(context, context.getResources()
                                .getText(R.string.invalid_account).toString());
                    } else {
                        EventBus.getDefault().post(new ImRefreshEvent());
                    }

                    break;
                case 6:
                    // 修改好友头像
                    updateFriendAvatar();
                    break;
                case 8:// 修改群名称
                    renameGroup();
                    break;
                case 9:// 添加群组成员
                    addGroupMember();
                    break;
                case 10:// 移除群成员
                    removeGroupMember();
                    break;
                case 11:// 解散群
                    destroyGroup();
                    break;
                case 5:// 加好友，旧版接口
                    // Older add-friend path; content decodes to JSON that addFriendFromJson
                    // handles, and addFriendFromJson ignores null.
                    addFriendFromJson(decodeContent());
                    break;
                case 14:
                    String contentStr=decodeContent();
                    // Customer conversation JSON; fromJson may return null, in which case nothing
                    // is stored.
                    IMCustomerConversation conversation = IMCustomerConversation.fromJson(contentStr);
                    if (conversation != null) {
                        // Sets the continuous value to 3, and marks the conversation read when its
                        // login id is the current user's, before saving, updating the helper and
                        // posting it to the data center.
                        conversation.setContinuous(3);
                        if(conversation.getLoginId().equals(UserInfo.getUserInfo().getImLoginId())){
                            conversation.setIsRead(true);
                        }
                        conversation.save();
                        CustomerConversationHelper.updateCustomerConversation(conversation);
                        DataCenterManager.post(conversation.toWorkEventData());
                    }
                    break;
                // Both types open the plugin whose package code is the decoded content; null
                // content does nothing.
                case 80:
                case 82:
                    String packageCodeStr = decodeContent();
                    if (packageCodeStr != null) {
                        PluginLauncher.getInstance().openPlugin(packageCodeStr);
                    }
                    break;
                // Same decoding as the open case, but closes the plugin instead.
                case 83:// 关闭插件
                    packageCodeStr = decodeContent();
                    if (packageCodeStr != null) {
                        PluginLauncher.getInstance().closePlugin(packageCodeStr);
                    }
                    break;
                case 1:
                    Logger.debug(TAG, "has work message");
                    break;
                case 301:
                    // Join-approval notice. The applicant name, a running counter (a stored 2
                    // becomes 3) and the arrival time in milliseconds are written to preferences
                    // before the notification and events go out. Only JSON syntax errors are
                    // caught here.
                    try {
                        String json = decodeContent();
                        Gson gson=new Gson();
                        JoinApproval approval = gson.fromJson(json, JoinApproval.class);
                        PreferenceUtil.putString("apply_notice_name", approval.userName);
                        PreferenceUtil.putInt("apply_notice_count", (PreferenceUtil.getInt("apply_notice_count", 0) + 1));
                        PreferenceUtil.putString("apply_notice_time", System.currentTimeMillis() + "");
                        NotificationHelper.getInstance().handleEvent(0, null);
                        EventBus.getDefault().post(approval);
                        EventBus.getDefault().post(new ImRefreshEvent());
                    } catch (JsonSyntaxException e) {
                        e.printStackTrace();
                    }
                    break;
                case 302:
                    String upCode = decodeContent();
                    if ((!TextUtils.isEmpty(upCode))) {
                        // Passes the decoded code to the detail task together with this case's
                        // constant. Each case that reuses this task passes its own constant and
                        // runs it on the shared thread pool, off this handler thread.
                        new DuangDetailByPushTask(-1073741824).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,upCode);
                    }

                    break;
                case 303:
                    addToGroup();
                    break;
                case 304:
                    String rejectReason = decodeContent();
                    if ((!TextUtils.isEmpty(rejectReason))) {
                        new DuangDetailByPushTask(-1073741822).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,rejectReason);
                    }

                    break;
                case 305:
  
                    String progress = decodeContent();
                    if ((!TextUtils.isEmpty(progress))) {
                        new DuangDetailByPushTask(-1073741823).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,progress);
                    }

                    break;
                case 306:
                    // The whole JSON is forwarded, but only when it contains a duangCode key;
                    // malformed JSON is printed and dropped.
                    String duangJson = decodeContent();
                    if (!TextUtils.isEmpty(duangJson)) {
                        try {
                            JsonObjectWrapper jsonObject = new JsonObjectWrapper(duangJson);
                            if (jsonObject.has("duangCode")) {
                                new DuangDetailByPushTask(-1073741821).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,duangJson);

                            }

                        } catch (JsonException e) {

                            e.printStackTrace();
                        }
                    }
                    break;
                case 308:
                    String groupNotice = decodeContent();
                    if ((!TextUtils.isEmpty(groupNotice))) {
                        try {
                            // The notice's code selects the stored record to delete, and then the
                            // parsed notice is posted; any failure, including a parse error, is
                            // printed and skipped.
                            GroupNotice notice = GroupNotice.fromJson(groupNotice);
                            new GroupNoticeDao().deleteByCode(notice.code);
                            EventBus.getDefault().post(notice);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                    break;
                case 309:
                    // The decoded JSON is stored as a customer conversation and also handed to the
                    // card manager for asynchronous handling.
                    String contentJSON = decodeContent();
                    CustomerConversationHelper.saveCustomerConversation(contentJSON);
                    CardManager.handleCardJsonAsync(contentJSON);
                    break;
                case 319:
                    // The decoded value is not used; this case clears the PC client OS name,
                    // broadcasts the status change and stops the PC login check.
                    decodeContent();
                    UserInfo.getUserInfo().setPcOsTypeName("");
                    LocalBroadcastManager pcOutbm = LocalBroadcastManager.getInstance(SOSApplication.getAppContext());
                    Intent pcOutIntent = new Intent();
                    pcOutIntent.setAction("com.talnodex.management.scanLoginPCClientLoginStatusChanged");
                    pcOutbm.sendBroadcast(pcOutIntent);
                    CheckPcLoginReceiver.stopCheck(SOSApplication.getAppContext());
                    break;
                case 307:
                    // Sends a local broadcast with no payload; content is not read.
                    LocalBroadcastManager bm = LocalBroadcastManager.getInstance(SOSApplication.getAppContext());
                    Intent intent = new Intent();
                    intent.setAction("com.talnodex.management.joinEnterpriseStatusChanged");
                    bm.sendBroadcast(intent);
                    break;
                case 1001:
                    // Marks a PC client as logged in with the OS name "unknownOS", broadcasts the
                    // status change and starts the PC login check; type 318 does the same after
                    // decoding content that it then ignores.
                    UserInfo.getUserInfo().setPcOsTypeName("unknownOS");
                    LocalBroadcastManager bm2 = LocalBroadcastManager.getInstance(SOSApplication.getAppContext());
                    Intent intent2 = new Intent();
                    intent2.setAction("com.talnodex.management.scanLoginPCClientLoginStatusChanged");
                    bm2.sendBroadcast(intent2);
                    CheckPcLoginReceiver.startCheck(SOSApplication.getAppContext());
                    break;
                case 318:
                    decodeContent();
                    UserInfo.getUserInfo().setPcOsTypeName("unknownOS");
                    LocalBroadcastManager bm22 = LocalBroadcastManager.getInstance(SOSApplication.getAppContext());
                    Intent intent22 = new Intent();
                    intent22.setAction("com.talnodex.management.scanLoginPCClientLoginStatusChanged");
                    bm22.sendBroadcast(intent22);
                    CheckPcLoginReceiver.startCheck(SOSApplication.getAppContext());
                    break;
                case 310:
                    String newJson = decodeContent();
                    if (!TextUtils.isEmpty(newJson)) {
                        try {
                            JsonObjectWrapper jsonObjectWrapper = new JsonObjectWrapper(newJson);
                            // Unlike the duangCode case, only the value of the code key is
                            // forwarded, converted with toString.
                            if (jsonObjectWrapper.has("code")) {
                                String workRelationCode = jsonObjectWrapper.get("code").toString();
                                new DuangDetailByPushTask(-1073741820).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,workRelationCode);
                            }

                        } catch (JsonException e) {
                            e.printStackTrace();
                        }
                    }
                    break;
                case 311:
                    // Only a server answer that requires logout has any effect; see
                    // verifyAccountWithServer.
                    verifyAccountWithServer();
                    break;
                case 312:
                    String code = decodeContent();
                    if ((!TextUtils.isEmpty(code))) {
                        new DuangDetailByPushTask(-1073741824).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,code);
                    }
                    break;
                case 363:
                    // Stores the decoded content, which is null when content is empty or cannot be
                    // decoded.
                    PreferenceUtil.saveRawData(decodeContent());
                    break;
                case 364:
                    // Starts LoginService with an explicit intent and no extras.
                    Intent serviceIntent = new Intent(SOSApplication.getAppContext(), LoginService.class);
                    SOSApplication.getAppContext().startService(serviceIntent);
                    break;
                case 390: {


                    // Logs at error level with a localized string resource, whatever the payload
                    // is.
                    Logger.error("CmdMessageProcessor", StringResources.getString(R.string.shoudaotongyongmobanleitouchuan));
                    String template = decodeContent();

                    //解析cmd
                    TemplateActionRequest request = new Gson().fromJson(template, TemplateActionRequest.class);
                    // The parsed request goes first to the template manager and then to
                    // handleTemplateMessage, which may start a customer option sync.
                    TemplateManager.getInstance().handleTemplateEvent(request);
                    handleTemplateMessage(request);

                }
                    break;

                case 320:
                    handleConfigUpdate();
                    break;

                case 322:
                    // The boolean result of checkLogoutRequired is not used here.
                    checkLogoutRequired();
                    break;

                case 324:
                    // Passes the raw, still encoded content; handleGroupInfo decodes it itself.
                    handleGroupInfo(content);
                    break;

                case 410:
                    saveLoginSettings();
                    break;

                case 427:
                    Logger.info(TAG, "stop user");
                    showStopAccountDialog(context);//停用账号
                    break;
                case 422: //员工信息变更
                    // Employee updates, location groups and fences are only synced while ApiUrls
                    // reports the feature as enabled.
                    if (ApiUrls.isFeatureEnabled()) {
                        updateEmployeeFromJson(decodeContent());
                    }
                    break;
                case 420: //更新实时定位对象
                    if (ApiUrls.isFeatureEnabled()) {
                        new EmployeeTrajectoryApi().syncLocationGroups();
                    }
                    break;
                case 421: //更新围栏
                    if (ApiUrls.isFeatureEnabled()) {
                        new EmployeeFenceApi().syncFenceList();
                    }
                    break;
                case 425:
                    UploadStrategyManager.getInstance().clear();
                    break;
                case 428:
                case 429:
                case 432:
                    // Three types share the same visit refresh event.
                    EventBus.getDefault().post(new VisitRefreshEvent());
                    break;
                case 426:
                    try {
                        String res = decodeContent();
                        // Empty or undecodable content returns at once, which also skips the
                        // messageDeliver callback after the switch; a parse error is printed and
                        // the callback still runs.
                        if (!TextUtils.isEmpty(res)) {
                            PreferenceUtil.saveAttendanceSwitch(new Gson().fromJson(res, AttendanceSwitchResponse.class));
                        } else {
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case 430:
                    showAuthorityUpdateDialog();
                    break;
                case 431:
                    showAuthorityRevokeDialog();
                    break;
                case 433:
                    SingletonSyncHandler.getInstance().start();
                    break;
                case 434:
                    VisitConfigSync.syncVisitConfig(null);
                    break;
                case 8000:
                    // Decoded content, possibly null, is handed to ExtraCommands.
                    ExtraCommands.handle(decodeContent());
                    break;
                default:
                    break;
            }
            // The content is passed both raw and decoded; the decoded form is computed again here
            // and is null when content is empty or undecodable.
            if (messageDeliver != null) {
                messageDeliver.onResult(type, content, decodeContent());
            }
        }

        private void showAuthorityUpdateDialog() {
            // Loads module groups from the cached authority source. When AuthorityManager reports
            // that they no longer match, the new list is stored and a non-cancelable notice
            // dialog, style 1 with a single button, is started from the application context. A
            // match, or a load failure, shows nothing.
            CachedAuthorityDataSource dataSource = new CachedAuthorityDataSource(SOSApplication.getAppContext());
            dataSource.loadModuleGroups(new SuccessCallback<List<ModuleGroup>>() {
                @Override
                public void onSuccess(List<ModuleGroup> data) {
                    boolean check = AuthorityManager.getInstance().checkModules(data);
                    if (!check) {
                        AuthorityManager.getInstance().updateModules(data);
                        Bundle bundle = new DialogBuilder()
                                .setCancelable(false)
                                .setStyle(1)
                                .setTitle(StringResources.getString(R.string.wenxintishi))
                                .setMessage(StringResources.getString(R.string.nindepeizhifasehngbianhua_yemianjiangchongxinjiazai))
                                .setPositiveButton(StringResources.getString(R.string.zhidaole))
                                .build();
                        DialogHostActivity.start(SOSApplication.getAppContext(), bundle);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {

                }
            });
        }

        private void showAuthorityRevokeDialog() {
            // Same flow as the module update, but for function permissions, and with dialog style
            // 5.
            CachedAuthorityDataSource dataSource = new CachedAuthorityDataSource(SOSApplication.getAppContext());
            dataSource.loadFunctions(new SuccessCallback<List<FunctionPermission>>() {
                @Override
                public void onSuccess(List<FunctionPermission> data) {
                    boolean check = AuthorityManager.getInstance().checkFunctions(data);
                    if (!check) {
                        AuthorityManager.getInstance().updateFunctions(data);
                        Bundle bundle = new DialogBuilder()
                                .setCancelable(false)
                                .setStyle(5)
                                .setTitle(StringResources.getString(R.string.wenxintishi))
                                .setMessage(StringResources.getString(R.string.nindepeizhifasehngbianhua_yemianjiangchongxinjiazai))
                                .setPositiveButton(StringResources.getString(R.string.zhidaole))
                                .build();
                        DialogHostActivity.start(SOSApplication.getAppContext(), bundle);
                    }
                }

                @Override
                public void onFailure(int errCode, String errMsg) {

                }
            });
        }

        /**
         * 处理群主修改
         * @param content 消息正文
         */
        private void handleGroupInfo(String content) {
            // Content decodes to GroupOwnerInfo JSON; empty, undecodable or unparsable content
            // ends quietly.
            if (!TextUtils.isEmpty(content)) {
                byte[] bytes = Base64Util.decode(content);
                if (bytes != null) {
                    String json = new String(bytes);
                    if (!TextUtils.isEmpty(json)) {
                        GroupOwnerInfo info = null;
                        try {
                            Gson gson = new Gson();
                            info = gson.fromJson(json, GroupOwnerInfo.class);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (info != null) {
                            String owner = info.getGroupOwner();
                            String oldOwner = info.getOldGroupOwner();
                            String groupId = info.getGroupId();
                            // When the current user is the previous owner, the local change is
                            // skipped; otherwise the owner change is written through groupManager,
                            // then an event and a group change message carry the new owner.
                            String currentUserLoginId = UserInfo.getUserInfo().getImLoginId();
                            // 当前用户是原群主不需要再写数据库
                            if (!TextUtils.equals(currentUserLoginId, oldOwner)) {
                                groupManager.changeGroupOwner(context, groupId, oldOwner, owner);
                                EventBus.getDefault().post(new GroupChangeEvent().groupId(groupId).deliverOwner(owner));
                                GroupChangeMessages.sendGroupOwnerChange(groupId, owner);
                            }
                        }
                    }
                }
            }

        }

        public void addToGroup() {
            // Decodes and stores the group only when it is not yet in the application's group map;
            // a group that is already known keeps its existing record, and content is not read.
            if (!SOSApplication.getInstance().getGroupMap().containsKey(id)) {
                byte[] _decode = Base64Util.decode(content);
                if (_decode == null) {
                    Logger.debug(TAG, "add to group: decoded null content ");
                    return;
                }
                String json = new String(_decode);
                if (TextUtils.isEmpty(json)) {
                    Logger.debug(TAG, "add to group: decoded empty content ");
                    return;
                }
                Logger.debug(TAG, "add to group, id: " + id + "content: " + json);
                Type cacheType = new TypeToken<IMGroup>() {
                }.getType();
                Gson gson = new Gson();
                // init runs before the group is cached in memory and saved, so both copies hold
                // the initialized state.
                IMGroup g = gson.fromJson(json, cacheType);
                g.init();
                SOSApplication.getInstance().getGroupMap().put(id, g);
                new IMGroup.GroupDao(context).saveOrUpdategroup(g);
            }
            // Read back from the map in both branches, so the join notice lists the members of the
            // group as currently held.
            IMGroup group = SOSApplication.getInstance().getGroupMap().get(id);
            String memId = group.getStringDotMembers();
            GroupChangeMessages.sendGroupJoinNotice(message.getFrom(), memId, id);
            EventBus.getDefault().post(new NewGroupMessage(id, ""));
        }

        public void saveLoginSettings() {
            String json = decodeContent();
            // Content decodes to FeatureConfig JSON, whose primary and secondary values are
            // written to preferences.
            FeatureConfig clientConfig = new Gson().fromJson(json, FeatureConfig.class);
            PreferenceUtil.setPrimaryValue(clientConfig.getPrimaryValue());
            PreferenceUtil.setSecondaryValue(clientConfig.getSecondaryValue());
        }

        public void handleConfigUpdate() {
            String json = decodeContent();
            // The decoded JSON, possibly null, is applied as feature flags.
            FeatureFlags.apply(json);
        }

        //检查是否需要重新登录，如果已经被修改了密码强制重新登录
        public boolean checkLogoutRequired() {
            // With the feature disabled, this returns true without reading content; every other
            // path returns false.
            if (!ApiUrls.isFeatureEnabled()) {
                return true;
            }
            String args = decodeContent();
            try {
                JSONObject object = new JSONObject(args);
                String clientType = object.optString("clientType");
                // A change made from an Android client is ignored here.
                if ("ANDROID".equals(clientType)) {
                    //当前操作来自本机，不需要重新登录
                    return false;
                }
                long passwordUpdatedAt = object.optLong("operationTime");
                // Compares the stored last-update time with operationTime; for example, a stored
                // 1000 and an operationTime of 2000 force a logout. A missing operationTime reads
                // as 0 through optLong.
                boolean needsLogout = UserInfo.getUserInfo().getLastupdateon() < passwordUpdatedAt;
                if (needsLogout) {
                    // The server logout request is sent before the local logout and before the
                    // notice that the password has changed.
                    JSONObject logoutParams = buildLogoutParams();
                    LogoutRequest lg = new LogoutRequest(context,
                            new Handler());
                    lg.sendLogout(logoutParams);
                    AccountHelper.logout(context, false);
                    Logger.info(TAG, "logout success");
                    AccountHelper.logout(context, false);
                    String str = StringResources.getString(R.string.mimayijingxiugai);
                    AccountHelper.showLoginNotice(context, str);
                    return false;
                }

            } catch (JSONException e) {
                Logger.error(TAG, e.getMessage());
            }
            return false;
        }

        /**
         * 修改头像
         */
        public void updateFriendAvatar() {
            // Content decodes to the new avatar URL and id is the friend's login id; nothing
            // changes when that contact is not known locally.
            if (!TextUtils.isEmpty(content)) {
                byte[] _decode = Base64Util.decode(content);
                if (_decode != null) {
                    String url_modify_friend_head_img = new String(_decode);
                    if (!TextUtils.isEmpty(url_modify_friend_head_img)) {
                        Logger.debug(TAG, "to modified friend's head: " + url_modify_friend_head_img);
                        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, id);
                        if (employee != null) {
                            employee.setHeadImg(url_modify_friend_head_img);
                            ContactManager.checkUserChanged().saveEmployee(employee);
                            Logger.debug(TAG, "friend's head img is modified");
                        }
                    }
                }
            }
        }

        /**
         * 修改群名称
         */
        public void renameGroup() {
            String from = message.getFrom();
            String to = message.getTo();
            // A message whose sender equals its recipient is ignored.
            if (!from.equals(to)) {
                String newgroupname = new String(Base64Util.decode(content));
                IMGroup g = SOSApplication.getInstance().getGroupMap().get(id);
                Logger.debug(TAG, "cmd to modify group name: " + id + newgroupname);
                // Unknown group: it is fetched from the server, and on success the refreshed group
                // is read from the map for the name event and the change message; on failure
                // nothing happens.
                if (g == null) {// 该聊天群不存在，需要从服务器端拉取更新后的聊天群名称
                    Logger.debug(TAG, "group " + id + "not exist, to get group info");

                    GroupOperationHandler.getGroupInfo(context, id, new GroupOperationHandler.Callback() {
                        @Override
                        public void onSuccess() {
                            IMGroup g = SOSApplication.getInstance().getGroupMap().get(id);
                            EventBus.getDefault().post(new NewGroupNameMessage(id, g.getGroupName(), 1));
                            EventBus.getDefault().post(new ImRefreshEvent());
                            GroupChangeMessages.sendGroupChangeMessage(id, StringResources.getString(R.string.qunmingchengxiugaiwei_) + g.getGroupName());
                        }

                        @Override
                        public void onFail() {
                        }
                    });

                } else {
                    // Known group: the name is set, saved, published and announced locally without
                    // a server round trip.
                    g.setGroupName(newgroupname);
                    new IMGroup.GroupDao(context).saveOrUpdategroup(g);
                    EventBus.getDefault().post(new NewGroupNameMessage(id, newgroupname, 1));
                    Logger.debug(TAG, "cmd: type " + type + " id " + id + " " + newgroupname);
                    GroupChangeMessages.sendGroupChangeMessage(id, StringResources.getString(R.string.qunmingchengxiugaiwei_) + newgroupname);
                }
            }
        }

        /**
         * 删除群
         */
        public void destroyGroup() {
            // Only groups in the in-memory map are removed, first from the map and then from
            // storage; the still-encoded content travels with the event.
            if (SOSApplication.getInstance().getGroupMap().containsKey(id)) {
                try {
                    SOSApplication.getInstance().getGroupMap().remove(id);
                    new IMGroup.GroupDao(context).deleteGroup(id);
                    EventBus.getDefault().post(new DestroyGroupMessage(id, content, 1));
                    Logger.debug(TAG, "onGroupDestroy: success");
                } catch (Exception e) {
                    e.printStackTrace();
                    Logger.debug(TAG, "onGroupDestroy: fail");
                }
            }
        }

        /**
         * 移出群聊
         */
        public void removeGroupMember() {
            // The decoded content is the removed member's login id; comparing it with the current
            // user's id decides between leaving the group and removing someone else.
            String member = new String(Base64Util.decode(content));
            String myDesensitizationName = UserInfo.getUserInfo().getImLoginId();
            if (member.equals(myDesensitizationName)) {// 当前用户本身被其他用户踢出某群
                // 退出群
                if (SOSApplication.getInstance().getGroupMap().containsKey(id)) {
                    try {
                        Logger.debug(TAG, "removed from group : " + id);
                        SOSApplication.getInstance().getGroupMap().remove(id);
                        new IMGroup.GroupDao(context).deleteGroup(id);
                        EventBus.getDefault().post(new DestroyGroupMessage(id, content, 1));
                    } catch (Exception e) {
                        Logger.debug(TAG, "removed from group exception: " + Log.getStackTraceString(e));
                    }
                }
                Logger.debug(TAG, "group " + id + "to delete self");
            } else {// 其他成员被移出某群
                // 移除群成员
                IMGroup g = SOSApplication.getInstance().getGroupMap().get(id);
                Logger.debug(TAG, "cmd to delete group member: " + id + "," + member);
                // Unknown group: it is fetched from the server and then the removal events are
                // posted; the member list is not edited locally in this branch.
                if (g == null) {
                    Logger.debug(TAG, "group " + id + "not exist, to get group info");
                    GroupOperationHandler.getGroupInfo(context, id, new GroupOperationHandler.Callback() {
                        @Override
                        public void onSuccess() {
                            EventBus.getDefault().post(new RMGroupMemberMessage(id, 1));
                            EventBus.getDefault().post(new ImRefreshEvent());
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                } else {
                    Logger.debug(TAG, "delete  content=" + member);
                    // After saving, the whole group map is reloaded from storage, so memory
                    // matches what was written.
                    g.deleteMembers(member);
                    new IMGroup.GroupDao(context).saveOrUpdategroup(g);
                    SOSApplication.getInstance().setGroupMap(new IMGroup.GroupDao(SOSApplication.getAppContext())
                            .getAllgroupToMap());
                    EventBus.getDefault().post(new RMGroupMemberMessage(id, 1));
                    EventBus.getDefault().post(new ImRefreshEvent());
                }
            }
        }

        /**
         * 添加群成员
         *
         */
        public void addGroupMember() {
            String from = message.getFrom();
            String to = message.getTo();
            // The sender's own echoed messages are skipped; memberIds is the decoded member list,
            // passed unchanged to addDotFriend and to the join notice.
            if (!from.equals(to)) {
                final String memberIds = new String(Base64Util.decode(content));
                final IMGroup g = SOSApplication.getInstance().getGroupMap().get(id);
                Logger.debug(TAG, "cmd to add group member: " + id + memberIds);
                if (g == null) {
                    Logger.debug(TAG, "group " + id + "not exist, to get group info");
                    GroupOperationHandler.getGroupInfo(context, id, new GroupOperationHandler.Callback() {
                        @Override
                        public void onSuccess() {
                            GroupChangeMessages.sendGroupJoinNotice(message.getFrom(), memberIds, id);
                            EventBus.getDefault().post(new NewGroupMemberMessage(id, memberIds, 1));
                            EventBus.getDefault().post(new ImRefreshEvent());

                        }

                        @Override
                        public void onFail() {
                            Logger.error(TAG, "getGroupInfo fail" + id);
                        }
                    });
                } else {
                    // For a known group, the duplicate check keeps a redelivered message from
                    // adding the same members and sending the notices twice.
                    boolean isDuplicate = ChatMessageUtils.isDuplicateMessage(context, message);
                    if (!isDuplicate) {
                        g.addDotFriend(memberIds);
                        new IMGroup.GroupDao(context).saveOrUpdategroup(g);
                        SOSApplication.getInstance().setGroupMap(new IMGroup.GroupDao(SOSApplication.getAppContext())
                                .getAllgroupToMap());
                        GroupChangeMessages.sendGroupJoinNotice(message.getFrom(), memberIds, id);
                        EventBus.getDefault().post(new NewGroupMemberMessage(id, memberIds, 1));
                        EventBus.getDefault().post(new ImRefreshEvent());
                    }
                }
            }
        }

        private void showStopAccountDialog(Context context) {
            // The dialog text comes from the stop-account string resource.
            String str = context.getResources().getText(R.string.stop_account).toString();
            AccountHelper.showDialog(context, str);
        }

        /**
         * Looks up the employee by the empCode user code. A missing email or title becomes an
         * empty string through optString, and a non-numeric msgStatus or telStatus becomes 0. An
         * unknown code or bad JSON changes nothing.
         */
        private void updateEmployeeFromJson(String json) {
            try {
                JSONObject object = new JSONObject(json);
                String code = object.optString("empCode");
                if (!TextUtils.isEmpty(code)) {
                    Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, code);
                    if (employee != null) {
                        employee.setEmail(object.optString("email"));
                        employee.setMsgStatus(StringUtils.parseIntOrDefault(object.optString("msgStatus"), 0));
                        employee.setTelStatus(StringUtils.parseIntOrDefault(object.optString("telStatus"), 0));
                        employee.setTitle(object.optString("title"));
                        ContactManager.checkUserChanged().saveEmployee(employee);
                        EventBus.getDefault().post(new ContactActionState().setUpdateUserInfo());
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Checks the current user's phone account with the server; only onLogoutRequired has an
         * effect, and all other outcomes are ignored.
         */
        private void verifyAccountWithServer() {
            String userAccount = UserInfo.getUserInfo().getTelPhone();
            LoginVerifier.verify(userAccount, new LoginVerifier.VerifyCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onRequestSent() {

                }

                @Override
                public void onVerifyResult(String verifyCode, LoginResult2 decoder) {

                }

                @Override
                public void onCancel() {

                }

                @Override
                public void onMessage(String message) {

                }

                @Override
                public void onVerifyFail(LoginError error) {
                }

                @Override
                public void onPasswordError(LoginError error) {
                }

                @Override
                public void onAccountLocked(LoginError error) {
                }

                @Override
                public void onLogoutRequired(LoginError error) {
                    logoutAccount();
                }

                @Override
                public void onNetworkError(LoginError error) {
                }
            });
        }

        /**
         * 解析Content字段
         */
        private String decodeContent() {
            // Returns the Base64-decoded text, or null when content is empty, cannot be decoded,
            // or decodes to an empty string, so callers see either real text or null but never an
            // empty string.
            if (!TextUtils.isEmpty(content)) {
                byte[] decoded = Base64Util.decode(content);
                if (decoded != null) {
                    String json = new String(decoded);
                    if (!TextUtils.isEmpty(json)) {
                        return json;
                    }
                }
            }
            return null;
        }

        /**
         * 添加好友
         */
        public void addFriendFromJson(String json) {
            // Builds an Employee from legacy friend JSON and updates the contact store; any
            // exception is printed and ends the method.
            if (!TextUtils.isEmpty(json)) {
                try{
                    JsonObjectWrapper emJson = new JsonObjectWrapper(json);
                    Employee friend = new IMFriendOld().friendOldjson2Friend(emJson);
                    ContactManager.checkUserChanged().updateFromLoginEmployee(friend);
                    // When the friend needs a group join, only the first group of type 1 found in
                    // the map gets the friend's IM account, guarded by the duplicate check. The
                    // join notice is sent even for a duplicate, and the method returns without the
                    // refresh below. If no such group exists, it also returns without refreshing.
                    if (friend.needsGroupJoin()) {
                        Iterator<IMGroup> it = SOSApplication.getInstance().getGroupMap().values().iterator();
                        while (it.hasNext()) {
                            IMGroup imGroup = it.next();
                            if (imGroup.getType() == 1) {
                                boolean isDuplicate = ChatMessageUtils.isDuplicateMessage(context, message);
                                if(!isDuplicate){
                                    imGroup.addDotFriend(friend.getImAccount());
                                    new IMGroup.GroupDao().saveOrUpdategroup(imGroup);
                                    EventBus.getDefault().post(new NewGroupMemberMessage(imGroup.getImGroupId(),
                                            friend.getImAccount(), 1));
                                    EventBus.getDefault().post(new ImRefreshEvent());
                                }
                                GroupChangeMessages.sendGroupJoinNotice(null, friend.getImAccount(),
                                        imGroup.getImGroupId());
                                return;
                            }
                        }
                        return;
                    }
                    EventBus.getDefault().post(new ImRefreshEvent());
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }


        private void logoutAccount() {
            AuthApiDelegate delegate = new AuthApiDelegate();
            String account = UserInfo.getUserInfo().getAccount();
            String deviceId = DeviceInfo.getDeviceId(context);
            // The local logout and the removal notice happen only once the device verification
            // call completes; on failure the user stays logged in.
            delegate.verifyAccountDevice(account, deviceId, new CompletionCallback() {
                @Override
                public void onComplete() {
                    Logger.info(TAG, "logout success");
                    AccountHelper.logout(context, false);
                    AccountHelper.showNotice(context, StringResources.getString(R.string.ninyijingbeiguanliyuanyichuqi));
                }

                @Override
                public void onFailure(int errCode, String errMsg) {

                }
            });
        }

        /**
         * 注销请求参数
         */
        private JSONObject buildLogoutParams() {
            // Holds the account and the device id; on a JSONException the object is returned with
            // whatever was put before the failure.
            JSONObject re1 = new JSONObject();
            try {
                re1.put("account", UserInfo.getUserInfo().getAccount());
                re1.put("deviceId", DeviceInfo.getDeviceId(context));
                Logger.info(TAG, "logout: " + re1.toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return re1;
        }


    }
}
