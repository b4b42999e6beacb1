/*
 * Builds the app's full sync. createTasks fills a map of named tasks, an injected hook can extend
 * it, and each task is handed with weight 10 to a TaskManager whose results reach the caller's
 * Handler as messages 0, 1 and 2. The constructor does all of this, so start only has to launch
 * the tasks. When every task succeeds the manager calls onAllFinished, which records completion,
 * registers the notify handler, refreshes contacts and posts a finished event. Subclasses can
 * override createTasks and inject2 to sync a smaller set.
 */
package com.talnodex.sync.model;

import android.content.Context;
import android.os.Handler;

import com.talnodex.application.SOSApplication;
import com.talnodex.employee.ContactManager;
import com.talnodex.db.helper.DatabaseHelper;
import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.homepage.data.cache.SubscriptionSyncTask;
import com.talnodex.im.model.event.ContactActionState;
import com.talnodex.im.utils.PrefsUtils;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.lib.http.client.HttpClientManager;
import com.talnodex.location.attendance.config.AttendanceConfigTask;
import com.talnodex.location.attendance.config.AttendanceTypeTask;
import com.talnodex.employee.sync.remote.SyncNotifyHandler;
import com.talnodex.employee.sync.task.DepartmentSyncTask;
import com.talnodex.employee.sync.task.EmployeeSyncTask;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.report.ElectricFenceConfigSyncTask;
import com.talnodex.report.LocationGroupConfigSyncTask;
import com.talnodex.sync.SyncTask;
import com.talnodex.sync.SyncTask2;
import com.talnodex.sync.TaskManager;
import com.talnodex.sync.model.tasks.AchievementSyncTask;
import com.talnodex.sync.model.tasks.AreaDbSyncTask;
import com.talnodex.sync.model.tasks.BaseSyncTask;
import com.talnodex.sync.model.tasks.CreditSyncTask;
import com.talnodex.sync.model.tasks.CustomerFollowSyncTask;
import com.talnodex.sync.model.tasks.EntConfigSyncTask;
import com.talnodex.sync.model.tasks.FunctionAuthoritySyncTask;
import com.talnodex.sync.model.tasks.GreenDaoSyncTask;
import com.talnodex.sync.model.tasks.ImConversationSyncTask;
import com.talnodex.sync.model.tasks.ImContactSyncTask;
import com.talnodex.sync.model.tasks.ModuleAuthoritySyncTask;
import com.talnodex.util.AppInfoUtil;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.AlarmTools;
import com.talnodex.visit.ScheduleSyncTask;
import com.talnodex.visit.schedule.VisitConfigSync;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;

public class MainSyncHandler implements TaskManager.TaskListener {
    /**
     * SYNC_SUCCESS, SYNC_PROGRESS and SYNC_FAIL equal the what codes TaskManager sends to the
     * handler.
     */
    public static final int SYNC_SUCCESS = 0;
    public static final int SYNC_PROGRESS = 1;
    public static final int SYNC_FAIL = 2;
    /**
     * Top value of the progress messages, since TaskManager clamps them to 100.
     */
    public static final int PROGRESS_FINISHED = 100;
    /**
     * Key handed to the hook for the tasks it adds.
     */
    public static final String DATA_OTHERS = "DATA_OTHERS";//其他任务
    public static final String DATA_BASE = "base";//单位、员工基础信息
    public static final String DATA_ENT_CONFIG = "entconfig";//单位参数配置
    public static final String DATA_CREDIT = "credit";//用户诚信值
    public static final String DATA_ACH = "achievement";//用户成就
    public static final String DATA_AREADB = "areadb";//区域数据
    public static final String DATA_IM = "im_contact_server";//IM通讯录
    public static final String DATA_IM_CONVERSATION = "im_conversation_hx";//IM群聊信息获取
    public static final String DATA_GREENDAO_DB = "greendao";//greendao数据库定义表的同步
    public static final String DATA_SCHEDULE = "schedule";//拜访计划
    public static final String DATA_PLUGINS = "plugins";//插件
    public static final String DATA_TEMPLATES = "templates";//模板
    public static final String DATA_SCHEDULE_MANAGE = "data_schedule_manage";//拜访管理配置(拜访调整类型)
    public static final String DATA_CUSTOMER_FOLLOW = "DATA_CUSTOMER_FOLLOW";//拓客推广跟进列表
    public static final String DATA_ELECTRICFENSECONFIG = "DATA_ELECTRICFENSECONFIG";//电子围栏配置项
    public static final String DATA_LOCATIONGROUPCONFIG = "DATA_LOCATIONGROUPCONFIG";//位置上报人员分组配置
    public static final String DATA_ATTENDANCE_TYPE = "DATA_ATTENDANCE_TYPE";//考勤类型数据
    public static final String DATA_ATTENDANCE_CONFIG = "DATA_ATTENDANCE_CONFIG";//考勤配置数据

    /**
     * Keys are task names; putting a task under an existing key replaces the earlier one.
     */
    protected HashMap<String, SyncTask2> syncTasks = new HashMap<>();

    private TaskManager taskManager;
    private Context context;
    private SyncTask syncTool;
    @Inject
    public MainSyncHandlerHook hook;
    @Inject
    HomePageRepository mRepository;

    public MainSyncHandler(Handler handler) {
        // Injection runs first so mRepository and hook are set for createTasks and applyHook;
        // applyHook runs before submitTasks so hook tasks reach the manager too. Overridden
        // methods run here, before any subclass constructor body.
        inject2();
        this.taskManager = new TaskManager(handler);
        context = SOSApplication.getAppContext();
        syncTool = new SyncTask(context, taskManager);
        // A fresh map replaces the field's initial value just before createTasks fills it.
        syncTasks = new HashMap<>();
        createTasks();
        applyHook();
        submitTasks();
    }

    /**
     * 依赖注入
     */
    protected void inject2() {
        SOSApplication.getInstance().inject(this);
    }

    /**
     * 开始同步
     */
    public void start() {
        // Only this path sets the listener, so onAllFinished runs after resume only if start ran
        // before.
        taskManager.setListener(this);
        taskManager.start();
    }
    
    public void resume(){
        // Starts new and failed tasks again; TaskManager ignores it while a round is working or
        // after cancel.
        taskManager.start();
    }

    public boolean isSuccess() {
        // True only when every task has succeeded.
        return taskManager.getState() == TaskManager.TaskState.SUCCESS;
    }

    /**
     * 创建同步任务
     */
    protected void createTasks() {
        syncTasks.put(DATA_AREADB, new AreaDbSyncTask(context, DATA_AREADB));
        syncTasks.put(DATA_ACH, new AchievementSyncTask(context, DATA_ACH));
        syncTasks.put(DATA_CREDIT, new CreditSyncTask(DATA_CREDIT));
        syncTasks.put(DATA_IM, new ImContactSyncTask(syncTool, DATA_IM));
        syncTasks.put(DATA_BASE, new BaseSyncTask(syncTool, DATA_BASE));
        syncTasks.put(DATA_CUSTOMER_FOLLOW, new CustomerFollowSyncTask(DATA_CUSTOMER_FOLLOW));
        syncTasks.put(DATA_GREENDAO_DB, new GreenDaoSyncTask(syncTool, DATA_GREENDAO_DB));
        syncTasks.put(DATA_SCHEDULE, new ScheduleSyncTask(DATA_SCHEDULE));
        syncTasks.put(DATA_ENT_CONFIG, new EntConfigSyncTask(DATA_ENT_CONFIG));
        syncTasks.put(DATA_ELECTRICFENSECONFIG, new ElectricFenceConfigSyncTask(syncTool, DATA_ELECTRICFENSECONFIG));
        syncTasks.put(DATA_LOCATIONGROUPCONFIG, new LocationGroupConfigSyncTask(syncTool, DATA_LOCATIONGROUPCONFIG));
        syncTasks.put(DATA_ATTENDANCE_TYPE, new AttendanceTypeTask(DATA_ATTENDANCE_TYPE));
        syncTasks.put(DATA_ATTENDANCE_CONFIG, new AttendanceConfigTask(DATA_ATTENDANCE_CONFIG));

        // IM群聊
        syncTasks.put(DATA_IM_CONVERSATION, new ImConversationSyncTask(DATA_IM_CONVERSATION));

        // 员工架构
        syncTasks.put("EMPLOYEE", EmployeeSyncTask.create(true));
        syncTasks.put("DEPARTMENT", DepartmentSyncTask.create(true));

        // 模块权限
        syncTasks.put("MODULE_AUTHORITY_TASK",
                new ModuleAuthoritySyncTask(context, "MODULE_AUTHORITY_TASK"));
        // 功能权限
        syncTasks.put("FUNCTION_AUTHORITY_TASK",
                new FunctionAuthoritySyncTask(context, "FUNCTION_AUTHORITY_TASK"));

        // Relies on mRepository, which inject2 must have set.
        syncTasks.put("HOME_PAGE_SUBSCRIBED_LIST_TASK", new SubscriptionSyncTask(context, "HOME_PAGE_SUBSCRIBED_LIST_TASK", mRepository));

        // 同步插件列表
        if (PluginLauncher.getInstance().isEnabled()) {
            syncTasks.put(DATA_PLUGINS, new SyncTask2(DATA_PLUGINS) {
                @Override
                public void run() {
                    PluginLauncher.getInstance().syncPlugins(true, new PluginLauncher.Callback() {
                        @Override
                        public void onComplete() {
                            // Reports success whenever syncPlugins calls back.
                            finish(true);
                        }
                    });
                }
            });
        }
        // 同步模板列表
        syncTasks.put(DATA_TEMPLATES, new SyncTask2(DATA_TEMPLATES) {
            @Override
            public void run() {
                TemplateManager manager = TemplateManager.getInstance();
                if (manager != null) {
                    // Passes the task itself to the template manager.
                    manager.syncTemplateList("", this);
                }
            }
        });
        // 同步拜访管理配置(拜访调整类型)
        syncTasks.put(DATA_SCHEDULE_MANAGE, new SyncTask2(DATA_SCHEDULE_MANAGE) {
            @Override
            public void run() {
                VisitConfigSync.syncVisitConfig(this);
            }
        });
    }

    /**
     * 提交任务
     */
    private void submitTasks() {
        // HashMap order, so tasks start in no fixed order; equal weight makes each count the same
        // in overall progress.
        for (Map.Entry<String, SyncTask2> entry : syncTasks.entrySet()) {
            taskManager.addTask(10, entry.getValue());
        }
    }

    /**
     * 应用hook
     */
    private void applyHook() {
        // The hook may add to or replace entries of the map before submission.
        if (null != hook) {
            hook.registerTasks(syncTasks, syncTool, DATA_OTHERS);
        }
    }

    public static MainSyncHandler create(Handler handler) {
        return new MainSyncHandler(handler);
    }

    public void cancel() {
        // Stopping the manager also makes any later start or resume on this handler do nothing.
        taskManager.stop();
        syncTool.cancel();
    }

    @Override
    public void onAllFinished() {
        // Called by TaskManager once per round, only after every task succeeded.
        initSettings();
        // The check keeps repeated syncs from adding a second SyncNotifyHandler.
        if(!HttpClientManager.getInstance().hasHandler(SyncNotifyHandler.class)) {
            HttpClientManager.getInstance().addHandler(new SyncNotifyHandler(new DatabaseHelper(), AppContextProvider.get()));
        }
        ContactManager.checkUserChanged().refreshConcernSet();
        PrefsUtils.save(SOSApplication.getAppContext(), "sync_employee_time", System.currentTimeMillis());
        EventBus.getDefault().post(new ContactActionState().setSyncFinished());
        AlarmTools.startCommonAlarm(SOSApplication.getAppContext());
    }

    /**
     * 刷新积分
     */

    public void refreshCredit(){
        // The guards matter because subclasses fill the map differently, and SingletonSyncHandler
        // has neither key.
        if (syncTasks.containsKey(DATA_CREDIT)) {
            syncTasks.get(DATA_CREDIT).finish(true);
        }
        if (syncTasks.containsKey(DATA_ACH)) {
            syncTasks.get(DATA_ACH).finish(true);
        }
    }

    /**
     * 同步的过程中，需要用到一些配置
     */
    public void initSettings() {
        // Marks sync completed, stores the current app version and clears the force-sync flag.
        PreferenceUtil.setSyncCompleted(true);
        PreferenceUtil.saveVersion(AppInfoUtil.getAppVersion(SOSApplication.getAppContext()));
        PreferenceUtil.setForceSync(false);
    }
}
