/*
 * Starts the visit screens and the visit-draft flow from anywhere in the app. The open methods
 * build Intents with fixed extra keys and launch the detail, add, project or executor-picker
 * screens. openVisitDetailAsync looks up a schedule on a cached pool thread and returns to the UI
 * thread before launching. startVisitForCustomer builds or completes a ScheduleEntity, and
 * startVisit turns it into a ScheduleDraft that is passed to TemplateManager.saveScheduleDraft.
 * TemplateManager's syncing flag is shared state: startVisitForCustomer clears it, and
 * buildTemplateKey and startVisit read it to choose a key suffix and a saved template id.
 */
package com.talnodex.visit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.activity.AddVisitActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.ThreadPools;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleDraft;
import com.talnodex.db.entity.ScheduleProject;
import com.talnodex.log.Logger;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.ScheduleTemplateHandler;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.visit.activity.ScheduleRecentEmpActivity;
import com.talnodex.visit.activity.VisitDetailActivityNew;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.talnodex.visit.schedule.ScheduleDisplayHelper;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.work.ui.activity.ProjectInfoDetailActivity;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class VisitNavigator {
    private static final String logTag = VisitNavigator.class.getSimpleName();

    /**
     * Launches the detail screen with the whole entity under "param_key_entity". It uses request
     * code 10005, the same code openAddVisit uses, so the caller receives both results under one
     * code.
     */
    public static void openVisitDetail(Activity context, ScheduleEntity schedule, String ext) {
        Intent intent = new Intent(context, VisitDetailActivityNew.class);
        intent.putExtra("param_key_entity", schedule);
        intent.putExtra("ext", ext);
        context.startActivityForResult(intent, 10005);
    }

    /**
     * Opens the detail screen by id and type instead of by entity. It uses startActivity because a
     * plain Context cannot wait for a result.
     */
    public static void openVisitDetailById(Context context, String scheduleId, int detailType, String ext) {
        Intent intent = new Intent(context, VisitDetailActivityNew.class);
        intent.putExtra("param_key_detailid", scheduleId);
        intent.putExtra("param_key_detailtype", detailType);
        intent.putExtra("ext", ext);
        context.startActivity(intent);
    }

    /**
     * Lets the schedule lookup run off the UI thread; the caller returns at once and any launch
     * happens later.
     */
    public static void openVisitDetailAsync(final Activity activity, final ScheduleDraft draft) {
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // The JSON holds the draft's start and end times and becomes the ext extra; a
                // JSONException is only logged, which leaves a partial object.
                JSONObject object = new JSONObject();
                try {
                    object.put("startTime", draft.getStartTime());
                    object.put("endTime", draft.getEndTime());
                } catch (JSONException e) {
                    Logger.error(logTag, e.getMessage(), e);
                }
                // When no schedule matches the draft, nothing is opened and nothing is reported.
                final ScheduleEntity schedule = ScheduleDataManager.getInstance().findScheduleForDraft(draft);
                if (schedule != null) {
                    final String ext = object.toString();
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The activity may have finished while the lookup ran, so the launch
                            // is skipped in that case.
                            if (!activity.isFinishing()) {
                                openVisitDetail(activity, schedule, ext);
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Maps the type to the extras AddVisitActivity reads: types 1 to 4 are passed through as
     * "type" with a matching title, while 5 sends type 1 plus visittype 1 and syncEvent true with
     * its own title. Any other type starts the screen with no type or title. The time extra is
     * added only when it is positive, so 0 or a negative value sends no time.
     */
    public static void openAddVisit(Activity context, int type, long time) {
        Intent intent = new Intent();
        intent.setClass(context, AddVisitActivity.class);
        if (time > 0) intent.putExtra("time", time);
        switch (type) {
            case 1:
                intent.putExtra("type", 1);
                intent.putExtra("titleName", StringResources.getString(R.string.xinjianbaifang));
                break;
            case 2:
                intent.putExtra("titleName", StringResources.getString(R.string.xinjianrenwu));
                intent.putExtra("type", 2);
                break;
            case 4:
                intent.putExtra("titleName", StringResources.getString(R.string.xinjianpeixun));
                intent.putExtra("type", 4);
                break;
            case 3:
                intent.putExtra("titleName", StringResources.getString(R.string.xinjianhuiyi));
                intent.putExtra("type", 3);
                break;
            case 5:
                intent.putExtra("type", 1);
                intent.putExtra("visittype", 1);
                intent.putExtra("syncEvent", true);
                intent.putExtra("titleName", StringResources.getString(R.string.xinjianxianlubaifang));
                break;
        }
        context.startActivityForResult(intent, 10005);
    }

    /**
     * Goes to the recent-employee screen when recent executors are saved or related data is given;
     * otherwise it opens the generic data picker. For example, an empty recent list with a null
     * relDataStr falls through to the picker.
     */
    public static void chooseExecutor(Activity context, int requestCode, ArrayList<MenuItem> initSelectedItems, String title, String relDataStr) {
        List<String> selectemps = PreferenceUtil.getRecentScheduleEmps();
        // && binds tighter than ||, so this reads as (recent list non-empty) or (relDataStr
        // non-empty).
        if (selectemps != null && !selectemps.isEmpty() || !TextUtils.isEmpty(relDataStr)) {
            Intent intent = new Intent(context, ScheduleRecentEmpActivity.class);
            if (initSelectedItems != null) {
                intent.putExtra("external_per_select", initSelectedItems);
            }
            // The title is sent only together with the related data, so a title on its own is
            // dropped.
            if (!TextUtils.isEmpty(relDataStr)) {
                intent.putExtra("external_title", title);
                intent.putExtra("external_data", relDataStr);
            }
            context.startActivityForResult(intent, requestCode);
        } else {
            // The picker's scope is the contact scopes followed by the schedule scopes; entries
            // that appear in both lists are not merged.
            ArrayList<DataScope> scopeList = new ArrayList<>();
            List<DataScope> employeeScopeList = AuthorityManager.getInstance().getFunctionScopes("F_CONTACT");
            scopeList.addAll(employeeScopeList);
            List<DataScope> scheduleScopeList = AuthorityManager.getInstance().getFunctionScopes("F_SCHEDULE");
            scopeList.addAll(scheduleScopeList);
            DataPickerLauncher.startPicker(context, requestCode, DataPickerBuilder.newBuilder()
                    .setTitle(StringResources.getString(R.string.xuanzezhixingren))
                    .setItems(initSelectedItems)
                    .setNeedChooseOrgButton(true)
                    .setPickerStyle(0)
                    .setBizCode(33)
                    .setScopeList(scopeList)
                    .build());
        }
    }

    /**
     * Builds a key from customCode plus a suffix. With no leader codes the suffix is "_1", so
     * custCode "C9" gives "C9_1". With leaderVisitCodes "L1" the suffix is "_L1_1" when not
     * syncing and "_L1_0" while syncing.
     */
    public static String buildTemplateKey(String customCode, String leaderVisitCodes) {
        String key;
        if (TextUtils.isEmpty(leaderVisitCodes)) {
            key = "_1";
        } else {
            // Trailing flag is 0 while the template manager is syncing, 1 otherwise
            key = "_" + leaderVisitCodes + "_" + (!TemplateManager.getInstance().isSyncing() ? 1 : 0);
        }
        return customCode + key;
    }

    public static void startVisitForCustomer(Activity context, String custCode, String custName, String templateId, String lon, String lat, ScheduleEntity schedule) {
        // Clears the syncing flag first, so the later startVisit reads false and takes the
        // "TempVisit" branch.
        TemplateManager.getInstance().setSyncing(false);
        // Null leader codes make the id custCode + "_1"; for a new entity this id is used as both
        // the schedule id and the executing id.
        String exeScheduleId = buildTemplateKey(custCode, null);
        // With no schedule a new one is built, with type and visit type "1" and with start and end
        // both set to the current time.
        if (null == schedule) {
            schedule = new ScheduleEntity();
            schedule.setScheduleId(exeScheduleId);
            schedule.setExeScheduleId(exeScheduleId);
            schedule.setType("1");
            schedule.setVisitType("1");
            schedule.setTempId(templateId);
            Calendar time = Calendar.getInstance();
            schedule.setStartTime(time.getTimeInMillis());
            schedule.setEndTime(time.getTimeInMillis());
        } else {
            // An existing schedule keeps its ids and times; only its template id is replaced.
            schedule.setTempId(templateId);
            Logger.info("tempVisitTest2", "ExeScheduleId:" + schedule.getExeScheduleId());
        }
        // The single given customer replaces any customer list the schedule already had.
        List<ScheduleCustomer> customerList = new ArrayList<>();
        ScheduleCustomer customer = new ScheduleCustomer();
        customer.setCustCode(custCode);
        customer.setName(custName);
        customer.setLatitude(lat);
        customer.setLongitude(lon);
        customerList.add(customer);
        schedule.setCustomer(customerList);
        startVisit(context, schedule);
    }

    /**
     * Copies the entity's ids, its times as strings and its template into a draft, derives the
     * flags, and then hands TemplateManager the draft together with the first customer as the
     * anchor.
     */
    public static void startVisit(Activity context, ScheduleEntity schedule) {
        ScheduleDraft scheduleDraft = new ScheduleDraft();
        scheduleDraft.setScheduleId(schedule.getScheduleId());
        // The executing id is copied only when it is non-empty; otherwise that draft field is not
        // set here.
        if (!TextUtils.isEmpty(schedule.getExeScheduleId())) {
            scheduleDraft.setExeScheduleId(schedule.getExeScheduleId());
        }
        scheduleDraft.setStartTime(Long.toString(schedule.getStartTime()));
        scheduleDraft.setEndTime(Long.toString(schedule.getEndTime()));
        scheduleDraft.setTemplateId(schedule.getTempId());
        scheduleDraft.setTemplateType(ScheduleDisplayHelper.getTypeLabel(schedule.getType2()));

        // selectEnable is "1" exactly when the schedule has no template id.
        if (TextUtils.isEmpty(schedule.getTempId())) {
            scheduleDraft.setSelectEnable("1");
        } else {
            scheduleDraft.setSelectEnable("0");
        }
        // An empty or null visit type becomes "0".
        scheduleDraft.setVisitType(TextUtils.isEmpty(schedule.getVisitType()) ? "0" : schedule.getVisitType());
        // The customer code, the project and the feature-switch template override apply only when
        // the type label is "visit".
        if ("visit".equals(scheduleDraft.getTemplateType())) {
            List<ScheduleCustomer> customerList = schedule.getCustomer();
            if (null != customerList && !customerList.isEmpty()) {
                scheduleDraft.setCustomCode(customerList.get(0).getCustCode());
            }
            List<ScheduleProject> projects = schedule.getCrmProject();
            // Only the first project's id is kept, wrapped as {"crmProject": id} in extension1.
            if (null != projects && !projects.isEmpty()) {
                JSONObject projectObj = new JSONObject();
                try {
                    projectObj.put("crmProject", projects.get(0).getProjectId());
                    scheduleDraft.setExtension1(projectObj.toString());
                } catch (JSONException e) {
                    Logger.error("PageDispatcher", e.getMessage(), e);
                }
            }
            // When template visits are enabled, this replaces the template id set above: it uses
            // "FollowVisit" while syncing and "TempVisit" otherwise.
            if (FeatureSwitch.isTemplateVisitEnabled()) {
                String followTemplateId;
                if (TemplateManager.getInstance().isSyncing()) {
                    followTemplateId = ScheduleTemplateHandler.getSavedTemplateId("FollowVisit");
                    scheduleDraft.setTemplateId(followTemplateId);
                } else {
                    followTemplateId = ScheduleTemplateHandler.getSavedTemplateId("TempVisit");
                    scheduleDraft.setTemplateId(followTemplateId);
                }
            }
        }
        scheduleDraft.setIsLocation(schedule.getIsLocation());
        // The first customer becomes the anchor, or null when there are no customers; this check
        // runs whatever the type label is.
        ScheduleCustomer anchor = null;
        if (schedule.getCustomer() != null && schedule.getCustomer().size() > 0) {
            anchor = schedule.getCustomer().get(0);
        }
        boolean hasEnableConfig = schedule.isConfigEnabled();
        // isFollow is true only when the extension exists and its type is "2".
        boolean isFollow = schedule.getExtend() != null && "2".equals(schedule.getExtend().getType());
        boolean anchorEditEnable = SettingsStore.getInstance().isAnchorEditEnabled();
        TemplateManager.getInstance().saveScheduleDraft(context, scheduleDraft, anchor, hasEnableConfig, isFollow, anchorEditEnable);
    }

    /**
     * A null or empty code opens nothing; a non-numeric code makes Long.parseLong throw
     * NumberFormatException.
     */
    public static void openProjectDetail(Context context, String code) {
        if (!TextUtils.isEmpty(code)) {
            Intent intent = new Intent();
            intent.putExtra("PARAM_PROJECTID", Long.parseLong(code));
            intent.setClass(context, ProjectInfoDetailActivity.class);
            context.startActivity(intent);
        }
    }

    /**
     * Appends hasLocation, isClosed and hasTimer, each prefixed with "&" and never "?". For
     * example, (true, false, true) appends "&hasLocation=1&isClosed=1&hasTimer=1".
     */
    public static String appendQueryParams(String url, boolean mIsLocation, boolean mIsClosed, boolean mHasTimer) {
        String param;
        StringBuilder builder = new StringBuilder(url);
        try {
            if (mIsLocation) {
                param = "1";
                builder.append("&hasLocation=" + URLEncoder.encode(param, "utf-8"));
            } else {
                param = "0";
                builder.append("&hasLocation=" + URLEncoder.encode(param, "utf-8"));
            }
            // add isClosed
            String isClosedStr = mIsClosed ? "2" : "1";
            // isClosed uses 2 for closed and 1 for open, unlike the 1/0 used by the other two
            // flags.
            builder.append("&isClosed=" + URLEncoder.encode(isClosedStr, "utf-8"));
            // add hasTimer
            String hasTimerStr = mHasTimer ? "1" : "0";
            builder.append("&hasTimer=" + URLEncoder.encode(hasTimerStr, "utf-8"));
            url = builder.toString();
        } catch (Exception e) {
            // If encoding throws, the original url is returned unchanged, because url is
            // reassigned only after all three appends succeed.
            e.printStackTrace();
        }

        return url;
    }
}
