/*
 * Builds a schedule entry form and submits it, either creating a new entry or editing an existing
 * one. It reads launch extras, or an existing ScheduleEntity, into fields. It then shows or hides
 * rows by entry type, route mode, feature switches and partial-edit mode. The user picks
 * customers, contacts, projects, executors, times, reminder, repeat rule, address and attachments
 * through child activities and bottom pickers, whose results come back in onActivityResult and
 * update both the fields and the on-screen texts; several of those texts are parsed back when the
 * request is built. Submission runs onSubmit's checks, an optional overlap check through the
 * AsyncTaskRunner subclass, and an HTTP post whose reply reaches the UI handler as a message code;
 * a normal save is parsed into local schedules before the screen finishes with result 1005.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.task.ResultCallback;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.visit.util.ScheduleHelper;
import com.talnodex.customer.contacts.selectcustomer.SelectCustomerActivity;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.EmployeeBrief;
import com.talnodex.db.entity.ProjectInfo;
import com.talnodex.db.entity.ScheduleCustom;
import com.talnodex.db.entity.ScheduleCustomer;
import com.talnodex.db.entity.ScheduleRefuse;
import com.talnodex.db.entity.ScheduleRemind;
import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.deprecated._customernew.activity.CustomerSelectFromNetActivity;
import com.talnodex.entity.ItemModel;
import com.talnodex.exreport.widget.DialogStateManager;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.hqcrm.bean.ProjectOnlineBean;
import com.talnodex.hqcrm.ui.impl.OnlineSelectActivity;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.im.send.callback.FileTransfer;
import com.talnodex.im.send.dispatch.HttpFileUploader;
import com.talnodex.im.utils.FileUriResolver;
import com.talnodex.lib.common.utils.FileUtils;
import com.talnodex.lib.common.utils.ToastHelper;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.log.Logger;
import com.talnodex.map.entity.MapPoint;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.SelectTemplateActivity;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.userdefined.BaseActivity;
import com.talnodex.util.AlarmTools;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DateUtils;
import com.talnodex.util.FeatureSwitch;
import com.talnodex.util.GeoCoordinateUtil;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.activity.AutoVisitTimeSelectActivity;
import com.talnodex.visit.activity.ScheduleCustomerContactSelectActivity;
import com.talnodex.visit.activity.ScheduleOperExectorActivity;
import com.talnodex.visit.activity.SearchLocationActivity;
import com.talnodex.visit.activity.VisitRouteListActivity;
import com.talnodex.visit.adapter.AttachmentAddAdapter;
import com.talnodex.visit.schedule.ScheduleDataManager;
import com.talnodex.visit.schedule.ScheduleRepository;
import com.talnodex.visit.entity.ParticleSize;
import com.talnodex.visit.entity.ScheduleCustomerContact;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.entity.RouteInfo;
import com.talnodex.visit.entity.UploadFile;
import com.talnodex.visit.entity.VisitRoute2;
import com.talnodex.visit.entity.VisitRouteDetail;
import com.talnodex.visit.event.ScheduleChangedEvent;
import com.talnodex.visit.event.VisitCodeEvent;
import com.talnodex.visit.schedule.ScheduleDisplayHelper;
import com.talnodex.visit.schedule.ScheduleRepeater;
import com.talnodex.widget.ClearEditText;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.work.ui.activity.CommonVoiceAndTextInputActivity;
import com.talnodex.work.ui.activity.SelectProjectActivity;
import com.talnodex.work.ui.adapter.SelectProjectAdapter;
import com.talnodex.work.ui.presenter.ProjectDetailPresenter;
import com.talnodex.work.ui.view.ProjectDetailView;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import de.greenrobot.event.EventBus;

/**
 * Implements ProjectDetailView so refreshProjects can hand itself to ProjectDetailPresenter and
 * get the fetched project back in onProjectLoaded. As View.OnClickListener it is the shared click
 * handler that initViews registers on most rows.
 */
public class AddVisitActivity extends BaseActivity implements View.OnClickListener, ProjectDetailView {
    private static final String TAG = AddVisitActivity.class.getSimpleName();
    public static final String SELF_LABEL = StringResources.getString(R.string.woziji);
    /**
     * An entry's position in this array is the reminder type code sent to the server.
     * buildNoticeJson and buildNoticeEntity send index + 1, except the last entry (index 10),
     * which is sent as 99, and fillFromEntity maps codes back the same way. Labels are matched by
     * exact string equality against noticeJson's "label", so editing or reordering an entry
     * changes the codes. Example: the entry at index 5 goes out as type "6".
     */
    public static final String[] REMIND_OPTIONS = new String[]{
            StringResources.getString(R.string.dangtianshangwu9_00), "1天前上午9:00",
            "2天前上午9:00",
            StringResources.getString(R.string.kaishigongzuoshi), "5分钟前", "15分钟前", "30分钟前",
            "1小时前", "2小时前", "1天前",
            StringResources.getString(R.string.zidingyi)
    };
    /**
     * Six entries, one for each repeatType value from 0 to 5; onRepeatResult uses only the length,
     * as the bound for showing the repeat text.
     */
    private static final String[] REPEAT_OPTIONS = new String[]{
            StringResources.getString(R.string.wu), StringResources.getString(R.string.meitian), StringResources.getString(R.string.meizhou), StringResources.getString(R.string.meiyue)
            , StringResources.getString(R.string.meinian), StringResources.getString(R.string.zidingyi)
    };

    /**
     * Request code for the system content picker opened by pickAttachment; the returned Uri goes
     * to addAttachment.
     */
    private static final int REQUEST_ATTACH = 10053;

    /**
     * Built on first use by showCancelDialog and reused afterwards; onDestroy dismisses it and
     * drops the reference.
     */
    private Dialog cancelDialog = null;

    /**
     * Launches the screen for a result with a fixed customer and optionally one preselected
     * contact. readIntentData turns cusCode into the single customer for type 1, or into a
     * one-item customer list for other types, and marks it fixed. Only when the contact code is
     * non-empty does it seed customerRelations with that contact. Types 1 to 4 each get their own
     * title extra; any other type gets none.
     */
    public static void start(Activity fromActivity, int type, String cusCode, String cusName, String cusContactCode,
                             String cusContactName, int requestCode) {
        Intent it = new Intent();
        it.setClass(fromActivity, AddVisitActivity.class);
        it.putExtra("type", type);
        it.putExtra("cusCode", cusCode);
        it.putExtra("cusName", cusName);
        it.putExtra("customer_contact_code", cusContactCode);
        it.putExtra("customer_contact_name", cusContactName);
        if (1 == type) {
            it.putExtra("titleName", StringResources.getString(R.string.xinjianbaifang));
        } else if (2 == type) {
            it.putExtra("titleName", StringResources.getString(R.string.xinjianrenwu));
        } else if (3 == type) {
            it.putExtra("titleName", StringResources.getString(R.string.xinjianhuiyi));
        } else if (4 == type) {
            it.putExtra("titleName", StringResources.getString(R.string.xinjianpeixun));
        }
        fromActivity.startActivityForResult(it, requestCode);
    }

    /**
     * Same launch as start but without a contact, so customerRelations stays unset until the user
     * picks contacts.
     */
    public static void startWithCustomer(Activity fromActivity, int type, String cusCode, String cusName, int requestCode) {
        Intent it = new Intent();
        it.setClass(fromActivity, AddVisitActivity.class);
        it.putExtra("type", type);
        it.putExtra("cusCode", cusCode);
        it.putExtra("cusName", cusName);
        if (1 == type) {
            it.putExtra("titleName", StringResources.getString(R.string.xinjianbaifang));
        } else if (2 == type) {
            it.putExtra("titleName", StringResources.getString(R.string.xinjianrenwu));
        } else if (3 == type) {
            it.putExtra("titleName", StringResources.getString(R.string.xinjianhuiyi));
        } else if (4 == type) {
            it.putExtra("titleName", StringResources.getString(R.string.xinjianpeixun));
        }
        fromActivity.startActivityForResult(it, requestCode);
    }

    /**
     * Opens the screen in route mode (type 1, visittype 1) for a given route, without asking for a
     * result. Only the id and name are copied into a VisitRoute2, which readIntentData reads back
     * as visitRoute and bindData shows. noNeedResult stops handleSubmitResult from setting a
     * result, and syncEvent makes it show the success toast.
     */
    public static void startFromRoute(Activity fromActivity, VisitRouteDetail visitRouteDetail) {
        VisitRoute2 visitRoute = new VisitRoute2();
        visitRoute.id = visitRouteDetail.getId();
        visitRoute.name = visitRouteDetail.getName();
        Intent it = new Intent();
        it.setClass(fromActivity, AddVisitActivity.class);
        it.putExtra("type", 1);
        it.putExtra("visittype", 1);
        it.putExtra("noNeedResult", true);
        it.putExtra("syncEvent", true);
        it.putExtra("titleName", StringResources.getString(R.string.xinjianxianlubaifang));
        it.putExtra("visitRoute", visitRoute);
        fromActivity.startActivity(it);
    }

    /**
     * 去重工具
     */
    private static List<MenuItem> removeDuplicateExecutors(List<MenuItem> items) {
        // Null, and lists of zero or one item, come back unchanged. For larger lists the first
        // item seen for each code is kept and later items with the same code are dropped, so codes
        // [e1, e2, e1] give two items. The returned order is that of HashMap iteration, not the
        // input order.
        if (null != items && items.size() >= 2) {
            HashMap<String, MenuItem> executors = new HashMap<String, MenuItem>();
            for (MenuItem item : items) {
                if (!executors.containsKey(item.getCode())) {
                    executors.put(item.getCode(), item);
                }
            }
            // A new list is built, so the caller's list is left as it was.
            items = new ArrayList<MenuItem>();
            Set<Map.Entry<String, MenuItem>> entrySet = executors.entrySet();
            for (Map.Entry<String, MenuItem> entry : entrySet) {
                items.add(entry.getValue());
            }
        }
        return items;
    }

    private TextView openTimeSelect;

    private TextView leftTopText;
    private TextView openRepeatSettings;

    private View separator1;
    private View separator2;
    private View separator3;

    private LinearLayout taskNameLayout;
    private ClearEditText titleEdit;

    private LinearLayout taskPlaceLayout;
    private RelativeLayout addressRow;
    private TextView addressText;
    private ImageView addressArrow;
    private TextView addressHintText;
    private TextView addressPoiText;

    private LinearLayout relationLayout;
    private RelativeLayout customerRow2;
    private View customerArrow2;
    private TextView customerText;
    private LinearLayout customerRelationsLayout2;
    private View customerRelationsArrow2;
    private View customerSeparator;
    private TextView customerRelationsText2;
    private RelativeLayout projectRow;
    private TextView projectText;
    private View projectDivider;

    private RelativeLayout templateRow;
    private TextView templateText;

    private RelativeLayout executorsRow;
    private CheckBox executedRespectively;

    private LinearLayout noticeLayout;
    private RelativeLayout noticeSettingsRow;
    private RelativeLayout noticeTimeRow;
    private TextView noticeText;
    private TextView repeatText;
    private TextView endRepeatText;
    private RelativeLayout stopRepeatRow;
    private View stopRepeatDivider;
    private View noticeDivider;

    private LinearLayout descriptionLayout;
    private RelativeLayout descriptionRow;

    private TextView refreshCustomerText;
    private TextView descriptionText;

    private LinearLayout attachmentLayout;
    private RelativeLayout attachmentRow;
    private RecyclerView attachmentList;

    private RelativeLayout customerRow;
    private TextView customerNamesText;
    private View customerArrow;
    private View customerDivider;

    private LinearLayout customerRelationsText;
    private TextView relatedCustomerRelationsText;
    private View customerRelationsArrow;
    private View customerRelationsDivider;

    private RelativeLayout executorChooseRow;
    private TextView executorsText;

    private RelativeLayout autoLocationRow;
    private View autoLocationDivider;
    private CheckBox locationCheck;

    private FrameLayout popupContainer;
    private View maskView;

    // CRM 项目行
    private RelativeLayout crmProjectRow;
    private TextView crmProjectText;
    private View crmProjectDivider;

    private TextView projectLabelText;

    // 巡访路线
    private LinearLayout visitRouteLayout;
    private TextView routeNameText;

    private LinearLayout executeTimeExpandLayout;
    private View startEndTimeView;
    private View startEndTimeTip;
    private CheckBox wholeDayCheck;
    private RelativeLayout startTimeRow;
    private RelativeLayout endTimeRow;
    private TextView startTimeText;
    private TextView endTimeText;

    // 执行时间
    private LinearLayout executeTimeLayout;
    private TextView executeTimeText;

    /**
     * Candidate executor list, passed to helper.selectOperators under the kehugenjinren title;
     * used only when projectEmployeeList is empty.
     */
    private String customerFollowup;

    /**
     * Customer list for entry types other than 1. Type 1 keeps its single customer in customerCode
     * and customerName instead, and buildRequestParams reads whichever one matches visitType.
     */
    private ArrayList<ItemModel> customers;
    private ArrayList<ItemModel> projects;
    private ArrayList<ItemModel> crmProjects;
    /**
     * Route chosen on this screen or passed in. When set, it wins over the route of scheduleEntity
     * as the routeId sent on submit.
     */
    private VisitRoute2 visitRoute;

    /**
     * Executor list; refreshExecutors forces the creator to index 0, and the codes become the
     * "executor" array on submit.
     */
    private List<MenuItem> executors;
    /**
     * Contacts grouped by customer; buildRequestParams turns it into the "contacts" object keyed
     * by customer id or code. setCustomers drops the entries of deselected customers, and picking
     * a different single customer (request 2001) clears the list.
     */
    private ArrayList<ScheduleCustomer> customerRelations;
    /**
     * When true, handleSubmitResult finishes route and partial-edit saves without setting a
     * result.
     */
    private boolean noNeedResult = false;
    /**
     * The field default is true, but readIntentData and onRestoreInstanceState overwrite it and
     * use false when the extra is absent. It only gates the success toast for route saves.
     */
    private boolean syncEvent = true;
    /**
     * Entry type from the "type" extra, default 1. Type 1 uses one customer and no title. Other
     * types need a title of 1 to 20 characters and show place, the location flag and a
     * multi-customer row.
     */
    private int visitType = 1;
    /**
     * A value of 1 puts the screen in route mode: a single execute time instead of a range, no
     * reminder or repeat, and route URLs on submit. readIntentData also forces it to 1 when the
     * loaded entry carries a route.
     */
    private int routeType = 0;
    private String titleName = "";
    /**
     * Initial start only. After bindData the start and end live as text in startTimeText and
     * endTimeText and are recovered by getTimeMillis.
     */
    private long startTime = 0L;
    /**
     * True when the customer came from the launch extras; the customer pickers are then not opened
     * and the arrows are hidden.
     */
    private boolean customerFixed = false;
    private String customerCode = "";
    private String customerName = "";
    private String description = "";
    private String templateId = "";
    private String templateName = "";
    private PointInfo poiInfo;
    /**
     * Non-null means an existing entry is being edited. onDetailLoaded replaces it with the loaded
     * copy, and many branches (update URL, executors row, repeat handling) key off it.
     */
    private ScheduleEntity scheduleEntity;
    /**
     * Made once per screen open from the user id and the current time; sent as "code" only when
     * creating an entry.
     */
    private String requestCode;
    /**
     * Holds the repeat rule as strings under isCustom, type, endTime and definition. It may be
     * null after a failed parse in readIntentData, a case openRepeat covers through
     * fillDefaultRepeat.
     */
    private JSONObject repeatJson;
    /**
     * Holds the reminder under label, value, isbida and bidatype. The label doubles as the display
     * text and is looked up in REMIND_OPTIONS when the reminder is built for submit.
     */
    private JSONObject noticeJson;
    private int repeatType = 0; // 0 不重复，1 每日，2 每周，3 每月，4 每年，5 自定义

    private ScheduleDisplayHelper helper;

    /**
     * Set while a time picker popup is up, so repeated taps cannot open a second one; cleared by
     * the popup's dismiss listener.
     */
    private boolean pickerShowing = false;

    /**
     * Request codes for child activities. The codes 1001, 1002, 1003, 2001, 100 and 101 appear
     * only as literals in onActivityResult.
     */
    private static final int REQUEST_SEARCH_CUSTOMER = 1006;
    private static final int REQUEST_SEARCH_TEMPLATE = 1007;
    private static final int REQUEST_SEARCH_PROJECT = 1008;
    private static final int REQUEST_SEARCH_CRMPROJECT = 25;
    private static final int REQUEST_GET_VISIT_ROUTE = 10031;
    private static final int REQUEST_GET_ADDRESS = 10032;
    private static final int REQUEST_AUTO_VISIT_TIME = 10041;
    private static final int REQUEST_CUSTOMER_CONTACT = 10042;

    private boolean is24Hour = false;
    /**
     * Handle of the last submit post; submitRequest cancels it, if still running, before posting
     * again.
     */
    private RequestHandle requestHandle;
    /**
     * A value of "1" makes refreshRepeatVisibility hide the stop-repeat and repeat-settings rows.
     * It is also forwarded as upFlag when updating an entry whose isRepeat is "1".
     */
    private String upFlag;
    /**
     * Project code from the launch extras. If it came without a name, refreshProjects fetches the
     * project to get one.
     */
    private String projectCode;

    /**
     * The adapter built in initViews holds this same list, so the list is changed in place (add,
     * remove, or clear then addAll on restore) rather than reassigned. Reassigning it would leave
     * the adapter showing the old list.
     */
    private ArrayList<UploadFile> attachments = new ArrayList<>();
    private AttachmentAddAdapter attachmentAdapter;
    /**
     * Set once executors come back from request 1002. After that, the executor row opens
     * helper.startOperatorSelect instead of the project member list.
     */
    private boolean executorsChanged = false;

    /**
     * Edit mode in which fillFromEntity hides most rows and onSubmit skips every check.
     * buildRequestParams then sends only ids, original times, projects, customers and contacts, to
     * the partial-update URL.
     */
    private boolean partialEdit = false;

    /**
     * False only when the loaded entry is all-day. WholeDayListener then ignores exactly one
     * callback, the one fired when fillFromEntity checks the box, and sets this back to true.
     */
    private boolean firstWholeDayEvent = true;
    /**
     * Set by onEventMainThread when a VisitCodeEvent names the route of the entry being edited;
     * onResume then shows a dialog and closes the screen.
     */
    private boolean routeUpdated = false;

    /**
     * Must run before any view setup in initViews, because the visibility choices and bindData
     * read the fields it fills. It also creates helper and the default noticeJson, which later
     * methods use without null checks.
     */
    public void readIntentData() {
        requestCode = UserInfo.getUserInfo().getUid() + "_" + System.currentTimeMillis();
        Intent it = getIntent();
        if (it != null) {
            titleName = it.getStringExtra("titleName");
            long now = Calendar.getInstance().getTimeInMillis();
            // A missing or past "time" extra falls back to now.
            startTime = it.getLongExtra("time", now);
            if (startTime <= now) {
                startTime = now;
            }
            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(startTime);
            // Moves the start into the working window before rounding. An hour of 23 goes to 08 of
            // the next day, and any hour up to 08 becomes 08; the minutes are kept in both cases.
            if (cal.get(Calendar.HOUR_OF_DAY) >= 23) {
                cal.add(Calendar.DAY_OF_MONTH, 1);
                cal.set(Calendar.HOUR_OF_DAY, 8);
                startTime = cal.getTimeInMillis();
            } else if (cal.get(Calendar.HOUR_OF_DAY) <= 8) {
                cal.set(Calendar.HOUR_OF_DAY, 8);
                startTime = cal.getTimeInMillis();
            }
            // Rounds up to the next whole hour counted from the epoch, moving forward even when
            // already on the hour. Examples: 10:20 and 10:00 both become 11:00; 23:30 becomes
            // next-day 08:30, then 09:00; 06:45 becomes 08:45, then 09:00. In a zone whose offset
            // is not whole hours, the result does not land on a local hour.
            startTime = startTime + 60 * 60 * 1000 - startTime % (60 * 60 * 1000);

            visitType = it.getIntExtra("type", 1);
            // "visittype" defaults to 0 here, while startFromRoute sets it to 1.
            routeType = it.getIntExtra("visittype", 0);
            Serializable visitRouteSerializable = it.getSerializableExtra("visitRoute");
            if (null != visitRouteSerializable) {
                visitRoute = (VisitRoute2) visitRouteSerializable;
            }
            noNeedResult = it.getBooleanExtra("noNeedResult", false);
            syncEvent = it.getBooleanExtra("syncEvent", false);

            String cusCode = it.getStringExtra("cusCode");
            String cusName = it.getStringExtra("cusName");

            String customerContactCode = it.getStringExtra("customer_contact_code");
            String customerContactName = it.getStringExtra("customer_contact_name");

            // Type 1 keeps one customer in customerCode and customerName; other types get a
            // one-item customers list. Either way the customer becomes fixed, and a contact extra
            // adds a customerRelations entry for that customer.
            if (!TextUtils.isEmpty(cusCode)) {
                if (visitType == 1) {
                    customerCode = cusCode;
                    customerName = cusName;
                } else {
                    customers = new ArrayList<ItemModel>();

                    ItemModel selectedCustomer = new ItemModel();
                    selectedCustomer.setCode(cusCode);
                    selectedCustomer.setName(cusName);

                    customers.add(selectedCustomer);
                }
                customerFixed = true;

                if (!TextUtils.isEmpty(customerContactCode)) {
                    customerRelations = new ArrayList<>();
                    ScheduleCustomer scheduleCustomer = new ScheduleCustomer(cusCode, cusName);
                    ScheduleCustomerContact scheduleCustomerContact = new ScheduleCustomerContact(customerContactCode,
                            customerContactName);
                    ArrayList<ScheduleCustomerContact> contacts = new ArrayList<>();
                    contacts.add(scheduleCustomerContact);
                    scheduleCustomer.setContacts(contacts);
                    customerRelations.add(scheduleCustomer);
                }
            }
            // The execs extra may be null. removeDuplicateExecutors passes null through, and
            // refreshExecutors later replaces it with an empty list.
            executors = (ArrayList<MenuItem>) it.getSerializableExtra("execs");
            executors = removeDuplicateExecutors(executors);
            description = it.getStringExtra("desc");
            projectEmployeeList = it.getStringExtra("projectEmployeeList");
            customerFollowup = it.getStringExtra("customerFollowup");

            groupId = it.getStringExtra("group_id");
            externalTitle = it.getStringExtra("external_title");
            projectCode = it.getStringExtra("proCode");
            String proName = it.getStringExtra("proName");
            if (!TextUtils.isEmpty(projectCode) && !TextUtils.isEmpty(proName)) {
                projects = new ArrayList<ItemModel>();

                ItemModel selectedProject = new ItemModel();
                selectedProject.setCode(projectCode);
                selectedProject.setName(proName);

                projects.add(selectedProject);
            }

            // CRM project extras are read only on internal builds. The name may be null, since
            // only the code is checked.
            if (FeatureSwitch.isInternal()) {
                String crmPro = it.getStringExtra("CRMPRO_CODE");
                String crmProName = it.getStringExtra("CRMPRO_NAME");
                if (!TextUtils.isEmpty(crmPro)) {
                    crmProjects = new ArrayList<>();

                    ItemModel selectedCrmProject = new ItemModel();
                    selectedCrmProject.setCode(crmPro);
                    selectedCrmProject.setName(crmProName);
                    crmProjects.add(selectedCrmProject);
                }
            }

            scheduleEntity = (ScheduleEntity) it.getSerializableExtra("entity");
            // An entry that carries a route is always edited in route mode, whatever the visittype
            // extra said.
            if (scheduleEntity != null && scheduleEntity.getRoute() != null) {
                routeType = 1;
            }

            if (scheduleEntity != null) {
                firstWholeDayEvent = !"1".equals(scheduleEntity.getIsAllDay());
            } else {
                firstWholeDayEvent = true;
            }

            // The entry's repeat object goes through Gson into a JSONObject. isCustom "1" gives
            // repeatType 5; otherwise the type string is parsed, so "2" gives 2. Any failure here
            // is logged, repeatType stays 0, and repeatJson may stay null.
            if (scheduleEntity != null) {
                try {
                    repeatJson = new JSONObject(new Gson().toJson(scheduleEntity.getRepeat()));
                    if ("1".equals(repeatJson.getString("isCustom"))) {
                        repeatType = 5;
                    } else {
                        repeatType = Integer.valueOf(repeatJson.getString("type"));
                    }
                } catch (Exception e) {
                    Logger.error(TAG, e.getMessage(), e);
                }
            } else {
                repeatType = 0;
                try {
                    repeatJson = new JSONObject();
                    repeatJson.put("isCustom", "0");
                    repeatJson.put("type", "0");
                    repeatJson.put("endTime", "");
                    repeatJson.put("definition", "");
                } catch (JSONException e) {
                    Logger.error(TAG, e.getMessage(), e);
                }
            }

            upFlag = it.getStringExtra("upFlag");

            // When the extra is absent, the field's own value (false) is kept.
            partialEdit = it.getBooleanExtra("partialEdit", partialEdit);

            // Attachments of an existing entry are marked as already uploaded (status 1, progress
            // 100), so onSubmit's upload check lets them through.
            if (scheduleEntity != null && scheduleEntity.getAttachments() != null) {
                attachments.addAll(scheduleEntity.getAttachments());
                for (UploadFile attachment : attachments) {
                    attachment.setProcess(100);
                    attachment.setStatus(1);
                }
            }
        }
        helper = new ScheduleDisplayHelper(this, scheduleEntity);
        is24Hour = DateFormat.is24HourFormat(this);

        // 初始化提醒设置
        noticeJson = new JSONObject();
        // Every screen starts with the R.string.butixing label and an empty value;
        // applyNoticeDefault and fillFromEntity replace the label later.
        try {
            noticeJson.put("label", StringResources.getString(R.string.butixing));
            noticeJson.put("value", "");
            noticeJson.put("isbida", false);
            noticeJson.put("bidatype", "app");
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Registers with EventBus after the base setup, so onEventMainThread receives
        // VisitCodeEvent while the screen exists; onDestroy unregisters.
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Dismisses the cached cancel dialog before releasing it.
        if (cancelDialog != null) {
            cancelDialog.dismiss();
            cancelDialog = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The dialog is shown on every resume while routeUpdated is set. Confirming it finishes
        // the screen with result code 10042.
        if (routeUpdated) {
            LoadingDialog.with(this).showOneButton(getString(R.string.xianlubaifangyigengxin_title),
                    getString(R.string.xianlubaifangyigengxin), getString(R.string.zhidaole),
                    new LoadingDialog.DialogCallback2() {
                        @Override
                        public void onConfirm() {
                            setResult(10042);
                            AddVisitActivity.this.finish();
                        }
                    });
        }
    }

    public void onEventMainThread(VisitCodeEvent event) {
        // Only a route-mode edit whose route id equals the event value reacts; new entries and
        // other types ignore the event. EventBus delivers it on the main thread because of the
        // onEventMainThread naming rule.
        if (1 == visitType &&
                routeType == 1 && !TextUtils.isEmpty(event.getValue())
                && scheduleEntity != null && null != scheduleEntity.getRoute()
                && event.getValue().equals(scheduleEntity.getRoute().getRouteId())) {
            routeUpdated = true;
        }
    }

    @Override
    public void initViews() {
        // readIntentData comes first because the visibility rules below, and bindData at the end,
        // depend on visitType, routeType and the other fields it fills.
        readIntentData();

        separator1 = findViewById(R.id.v_separate_1);
        separator2 = findViewById(R.id.v_separate_2);
        separator3 = findViewById(R.id.v_separate_3);

        openTimeSelect = (TextView) findViewById(R.id.top_right_text); // 完成
        openTimeSelect.setText(StringResources.getString(R.string.wancheng));
        leftTopText = (TextView) findViewById(R.id.top_left_text);
        openRepeatSettings = (TextView) findViewById(R.id.top_activity_name);

        leftTopText.setOnClickListener(this);
        openRepeatSettings.setText(titleName); // 标题
        openTimeSelect.setOnClickListener(this);

        taskNameLayout = (LinearLayout) findViewById(R.id.ll_task_name);
        taskNameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                // The click does nothing beyond being passed to VdsAgent.
                VdsAgent.onClick(this, v);
            }
        });

        titleEdit = (ClearEditText) findViewById(R.id.cet_title);
        taskPlaceLayout = (LinearLayout) findViewById(R.id.ll_task_place);
        addressRow = (RelativeLayout) findViewById(R.id.rl_choose_address);
        addressText = (TextView) findViewById(R.id.tv_address);
        addressArrow = (ImageView) findViewById(R.id.iv_choose_address);
        addressHintText = (TextView) findViewById(R.id.tv_address_hint);
        addressPoiText = (TextView) findViewById(R.id.tv_address_poi_name);

        relationLayout = (LinearLayout) findViewById(R.id.ll_relation);
        customerRow2 = (RelativeLayout) findViewById(R.id.rl_task_customer);
        customerArrow2 = findViewById(R.id.iv_choose_customer);
        customerText = (TextView) findViewById(R.id.tv_customer);

        customerRelationsLayout2 = (LinearLayout) findViewById(R.id.ll_task_customer_relations);
        customerRelationsArrow2 = findViewById(R.id.iv_choose_customer_relations);
        customerSeparator = findViewById(R.id.v_separate_below_customer);
        customerRelationsText2 = (TextView) findViewById(R.id.tv_customer_relations_data);

        projectRow = (RelativeLayout) findViewById(R.id.rl_select_project);
        projectText = (TextView) findViewById(R.id.tv_relationpro);
        projectDivider = findViewById(R.id.line_below_relation_project);
        projectRow.setOnClickListener(this);

        templateRow = (RelativeLayout) findViewById(R.id.rl_select_template);
        templateText = (TextView) findViewById(R.id.tv_template);
        templateRow.setOnClickListener(this);

        executorsRow = (RelativeLayout) findViewById(R.id.rv_respectively);
        executedRespectively = (CheckBox) findViewById(R.id.cb_respectively_executed);
        executedRespectively.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            @Instrumented
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                hideInput();
                // For an existing schedule a tap on the box is flipped straight back, so the loaded
                // setting cannot be changed on this screen.
                if (scheduleEntity != null && buttonView.isPressed()) {
                    executedRespectively.setChecked(!isChecked);
                }
            }
        });

        noticeLayout = (LinearLayout) findViewById(R.id.ll_notice);
        noticeSettingsRow = (RelativeLayout) findViewById(R.id.rl_notice_reportsettings);
        noticeTimeRow = (RelativeLayout) findViewById(R.id.rl_notice_time);
        noticeText = (TextView) findViewById(R.id.tv_notice);
        repeatText = (TextView) findViewById(R.id.tv_repeat);
        endRepeatText = (TextView) findViewById(R.id.tv_end_repeat);

        stopRepeatRow = (RelativeLayout) findViewById(R.id.rl_stop_repeat);
        stopRepeatDivider = findViewById(R.id.line_over_stop_repeat);
        noticeDivider = findViewById(R.id.line_over_notice);

        descriptionLayout = (LinearLayout) findViewById(R.id.ll_description_location);
        descriptionRow = (RelativeLayout) findViewById(R.id.rl_visit_descirption);
        refreshCustomerText = (TextView) findViewById(R.id.tv_task_description);
        descriptionText = (TextView) findViewById(R.id.tv_description);

        attachmentLayout = (LinearLayout) findViewById(R.id.ll_attachment);
        attachmentRow = (RelativeLayout) findViewById(R.id.rl_visit_attachment);
        attachmentList = (RecyclerView) findViewById(R.id.rv_visit_attachment);
        attachmentList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter wraps the attachments field itself; see the comment on that field.
        attachmentAdapter = new AttachmentAddAdapter(attachments);
        attachmentList.setAdapter(attachmentAdapter);
        attachmentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                int i = view.getId();
                // Delete removes by adapter position. Retry sends the same UploadFile through
                // uploadAttachment again, which resets its status to 0 first.
                if (i == R.id.iv_delete) {
                    attachments.remove(position);
                    attachmentAdapter.notifyDataSetChanged();
                } else if (i == R.id.tv_file_retry) {
                    UploadFile fileEntity = attachmentAdapter.getItem(position);
                    uploadAttachment(fileEntity);
                }
            }
        });
        attachmentList.setNestedScrollingEnabled(false);

        customerRow = (RelativeLayout) findViewById(R.id.rl_relation_customer);
        customerNamesText = (TextView) findViewById(R.id.tv_relation_customers);
        customerArrow = findViewById(R.id.iv_relationcus);
        customerDivider = findViewById(R.id.line_below_relation_customer);
        customerRow.setOnClickListener(this);

        customerRelationsText = (LinearLayout) findViewById(R.id.ll_related_customer_relations);
        relatedCustomerRelationsText = (TextView) findViewById(R.id.tv_related_customer_relations_data);
        customerRelationsArrow = findViewById(R.id.iv_choose_related_customer_relations);
        customerRelationsDivider = findViewById(R.id.line_below_relation_customer_relations);
        customerRelationsText.setOnClickListener(this);

        executorChooseRow = (RelativeLayout) findViewById(R.id.rl_choose_peoples);
        executorsText = (TextView) findViewById(R.id.tv_exectors);

        autoLocationRow = (RelativeLayout) findViewById(R.id.rl_if_auto_location);
        autoLocationDivider = findViewById(R.id.rl_if_auto_location_divider);
        locationCheck = (CheckBox) findViewById(R.id.cb_if_location);
        locationCheck.setOnCheckedChangeListener(new LocationCheckListener());

        popupContainer = (FrameLayout) findViewById(R.id.fl_container);
        maskView = findViewById(R.id.fl_zhezhao);

        crmProjectRow = (RelativeLayout) findViewById(R.id.rl_select_crmproject);
        crmProjectText = (TextView) findViewById(R.id.tv_relationcrmpro);
        crmProjectDivider = findViewById(R.id.line_below_relation_crmproject);

        projectLabelText = (TextView) findViewById(R.id.tv_project);
        // On internal builds the project row label is swapped to R.string.neibuxiangmu, and the
        // CRM project row gets a click handler further down.
        if (FeatureSwitch.isInternal()) {
            projectLabelText.setText(StringResources.getString(R.string.neibuxiangmu));
        }

        visitRouteLayout = (LinearLayout) findViewById(R.id.ll_visit_route);
        routeNameText = (TextView) findViewById(R.id.tv_route_name);

        executeTimeExpandLayout = (LinearLayout) findViewById(R.id.ll_execute_time_expand);
        startEndTimeView = findViewById(R.id.tv_start_end_time);
        startEndTimeTip = findViewById(R.id.tv_start_end_time_tip);
        wholeDayCheck = (CheckBox) findViewById(R.id.cb_if_whole_day);

        startTimeRow = (RelativeLayout) findViewById(R.id.rl_start_time);
        endTimeRow = (RelativeLayout) findViewById(R.id.rl_end_time);
        startTimeText = (TextView) findViewById(R.id.tv_start_time);
        endTimeText = (TextView) findViewById(R.id.tv_end_time);
        startTimeRow.setOnClickListener(this);
        endTimeRow.setOnClickListener(this);
        wholeDayCheck.setOnCheckedChangeListener(new WholeDayListener());

        executeTimeLayout = (LinearLayout) findViewById(R.id.ll_execute_time);
        executeTimeText = (TextView) findViewById(R.id.tv_execute_time);

        // setup events
        startEndTimeView.setOnClickListener(this);
        startEndTimeTip.setOnClickListener(this);

        stopRepeatRow.setOnClickListener(this);
        executorChooseRow.setOnClickListener(this);
        addressRow.setOnClickListener(this);
        addressArrow.setOnClickListener(this);
        descriptionRow.setOnClickListener(this);
        attachmentRow.setOnClickListener(this);
        descriptionText.setOnClickListener(this);

        customerRow2.setOnClickListener(this);
        customerRelationsLayout2.setOnClickListener(this);
        openRepeatSettings.setText(titleName);
        noticeSettingsRow.setOnClickListener(this);
        noticeTimeRow.setOnClickListener(this);
        if (FeatureSwitch.isInternal()) {
            crmProjectRow.setOnClickListener(this);
        }
        visitRouteLayout.setOnClickListener(this);
        executeTimeLayout.setOnClickListener(this);

        // Type 1 hides title and place. Route mode then swaps the customer and contact rows for
        // the route row and the single execute time, and hides reminder and attachments. Other
        // types show title, place and the location checkbox, and hide the single-customer rows.
        if (1 == visitType) {
            taskNameLayout.setVisibility(View.GONE);
            taskPlaceLayout.setVisibility(View.GONE);
            if (0 == routeType) {
                customerRow2.setVisibility(View.VISIBLE);
                customerRelationsLayout2.setVisibility(View.VISIBLE);
                customerSeparator.setVisibility(View.VISIBLE);
                visitRouteLayout.setVisibility(View.GONE);
                attachmentLayout.setVisibility(View.VISIBLE);
            } else if (1 == routeType) {
                customerRow2.setVisibility(View.GONE);
                customerRelationsLayout2.setVisibility(View.GONE);
                customerSeparator.setVisibility(View.GONE);
                visitRouteLayout.setVisibility(View.VISIBLE);
                executeTimeExpandLayout.setVisibility(View.GONE);
                executeTimeLayout.setVisibility(View.VISIBLE);
                noticeLayout.setVisibility(View.GONE);
                attachmentLayout.setVisibility(View.GONE);
            }
            customerRow.setVisibility(View.GONE);
            customerRelationsText.setVisibility(View.GONE);
            customerRelationsDivider.setVisibility(View.GONE);
            customerDivider.setVisibility(View.GONE);
            autoLocationRow.setVisibility(View.GONE);
            autoLocationDivider.setVisibility(View.GONE);
        } else {
            taskNameLayout.setVisibility(View.VISIBLE);
            taskPlaceLayout.setVisibility(View.VISIBLE);
            customerRow2.setVisibility(View.GONE);
            customerRelationsLayout2.setVisibility(View.GONE);
            customerSeparator.setVisibility(View.GONE);
            autoLocationRow.setVisibility(View.VISIBLE);
            autoLocationDivider.setVisibility(View.VISIBLE);

            // 会议和培训名字提示语需要替换
            if (visitType == 3) {
                titleEdit.setHint(StringResources.getString(R.string.huiyimingcheng));
                refreshCustomerText.setText(StringResources.getString(R.string.huiyimiaoshu));
            } else if (visitType == 4) {
                titleEdit.setHint(StringResources.getString(R.string.peixunmingcheng));
                refreshCustomerText.setText(StringResources.getString(R.string.peixunmiaoshu));
            } else if (visitType == 2) {
                refreshCustomerText.setText(StringResources.getString(R.string.renwumiaoshu));
            }
        }
        // Called last, once every view is bound.
        bindData();
    }

    /**
     * Hides the repeat-settings and stop-repeat rows when upFlag is "1", or when the edited entry
     * has year, month and day all set. It only ever hides rows, so callers that show them must run
     * before it.
     */
    private void refreshRepeatVisibility() {
        if ("1".equals(upFlag)) {
            stopRepeatRow.setVisibility(View.GONE);
            noticeSettingsRow.setVisibility(View.GONE);
            noticeDivider.setVisibility(View.GONE);
        } else if (scheduleEntity != null) {
            String year = scheduleEntity.getYear();
            String month = scheduleEntity.getMonth();
            String day = scheduleEntity.getDay();
            if (!TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day)) {
                stopRepeatRow.setVisibility(View.GONE);
                noticeSettingsRow.setVisibility(View.GONE);
                noticeDivider.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Fills the form from the fields read by readIntentData. For an existing entry the real fill
     * happens later: loader.loadDetail hands the entity back through message 1009 to
     * onDetailLoaded, which calls fillFromEntity.
     */
    @Override
    public void bindData() {
        refreshCustomers();
        refreshProjects();
        refreshCrmProjects();
        refreshExecutors();

        if (!TextUtils.isEmpty(description)) {
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(EmojiUtils.getSmiledText(getApplicationContext(), description));
        }

        // Simple mode hides projects and templates when editing, and hides the whole relation
        // section for a new entry. applyNoticeDefault makes that section visible again once
        // customers or projects are set.
        if (FeatureSwitch.isSimpleMode()) {
            if (scheduleEntity != null) {
                projectRow.setVisibility(View.GONE);
                templateRow.setVisibility(View.GONE);
                customerDivider.setVisibility(View.GONE);
                projectDivider.setVisibility(View.GONE);
            } else {
                relationLayout.setVisibility(View.GONE);
            }
        } else if (FeatureSwitch.isProjectEnabled()) {
            // Outside simple mode, with projects enabled, the project row also needs the M_PROJECT
            // permission.
            if (AuthorityManager.getInstance().isAuthorized("M_PROJECT")) {
                projectRow.setVisibility(View.VISIBLE);
            } else {
                projectRow.setVisibility(View.GONE);
            }
        }

        // The default range is one hour from startTime, for example 09:00 to 10:00. Route mode
        // uses only the start, as its execute time.
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startTime);
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(startTime + 60 * 60 * 1000);
        if (1 == routeType) {
            setExecuteTime(start);
        } else {
            applyStartEndTimes(start, end);
        }
        // The progress dialog stays up until onDetailLoaded hides it.
        if (scheduleEntity != null) {
            LoadingDialog.with(this).showProgress(StringResources.getString(R.string.zhengzaichazhao___));
            LoadingDialog.with(this).setCancelable(true);
            loader.loadDetail(scheduleEntity);
        }

        if (FeatureSwitch.isInternal()) {
            crmProjectRow.setVisibility(View.VISIBLE);
            crmProjectDivider.setVisibility(View.VISIBLE);
        } else {
            crmProjectRow.setVisibility(View.GONE);
            crmProjectDivider.setVisibility(View.GONE);
        }

        if (null != visitRoute) {
            showRoute(visitRoute);
        }

        // Route mode is always all-day; checking the box here fires WholeDayListener.
        if (1 == routeType) {
            wholeDayCheck.setChecked(true);
        } else {
            // A new entry shows the default reminder text from noticeJson, an existing entry its
            // label; fillFromEntity overwrites the text once the detail arrives.
            if (scheduleEntity == null) {
                helper.setReminderText(noticeText, noticeJson, false);
            } else {
                helper.setReminderLabel(noticeText, noticeJson);
            }
        }
    }

    /**
     * With a project list, shows the names. With only a code, fetches the project once;
     * onProjectLoaded adds it and calls back here, and this call then takes the first branch. Each
     * call with a non-empty list also runs applyNoticeDefault.
     */
    private void refreshProjects() {
        if (!CollectionUtils.isEmpty(projects)) {
            applyNoticeDefault();
            helper.setItemNamesText(projectText, projects, projects.size());
        } else if (!TextUtils.isEmpty(projectCode)) {
            ProjectDetailPresenter presenter = new ProjectDetailPresenter(this);
            presenter.fetchProjectDetail(Long.valueOf(projectCode).longValue(), this);
        }
    }

    /**
     * Adds the fetched project to the list and posts the view refresh with runOnUiThread.
     */
    @Override
    public void onProjectLoaded(ProjectInfo projectInfo) {
        if (projects == null) {
            projects = new ArrayList<ItemModel>();
        }
        ItemModel selectedProject = new ItemModel();
        selectedProject.setCode(String.valueOf(projectInfo.getId()));
        selectedProject.setName(projectInfo.getName());
        projects.add(selectedProject);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                refreshProjects();
            }
        });
    }

    @Override
    public void showMessage(String content) {

    }

    /**
     * Refreshes only when the list has items; an empty list leaves the text as it was.
     */
    private void refreshCrmProjects() {
        if (!CollectionUtils.isEmpty(crmProjects)) {
            applyNoticeDefault();
            helper.setItemNamesText(crmProjectText, crmProjects, crmProjects.size());
        }
    }

    /**
     * Type 1 shows the single customer name, with the arrow hidden when the customer is fixed;
     * other types show the list summary. For an existing entry, customerRelations is replaced by
     * the entry's customers so that its contacts are shown.
     */
    private void refreshCustomers() {
        if (1 == visitType) {
            if (!TextUtils.isEmpty(customerCode) && !TextUtils.isEmpty(customerName)) {
                customerText.setText(customerName);

                if (customerFixed) {
                    customerArrow2.setVisibility(View.INVISIBLE);
                } else {
                    customerArrow2.setVisibility(View.VISIBLE);
                }
            }
        } else {
            if (!CollectionUtils.isEmpty(customers)) {
                applyNoticeDefault();
                refreshCustomersText();
            }
        }
        if (scheduleEntity != null) {
            customerRelations = (ArrayList<ScheduleCustomer>) scheduleEntity.getCustomers();
            refreshCustomerViews();
        } else if (customerRelations != null) {
            refreshCustomerViews();
        }
    }

    /**
     * Route mode shows its single time here, formatted as an all-day value.
     */
    private void setExecuteTime(Calendar cal) {
        if (cal != null) {
            helper.setCalendarText(executeTimeText, cal, true);
        }
    }

    /**
     * 设置时间
     *
     * @param start
     * @param end
     * @return true : 设置成功
     * false : 结束时间必须大于开始时间，设置失败
     */
    private boolean applyStartEndTimes(Calendar start, Calendar end) {
        // Exactly one of start and end is expected. With a start, the previous duration is kept:
        // an old range of 09:00–10:30 with a new start of 14:00 gives 14:00–15:30. A duration of
        // zero or less becomes one hour, and an all-day range ends on the start day. With an end,
        // an end before the current start shows a toast and returns false, so the time picker
        // stays open. Parse errors are logged and still return true.
        boolean result = true;
        if (start != null) {
            try {
                Calendar formerEnd = helper.parseScheduleTime(endTimeText.getText().toString(),
                        wholeDayCheck.isChecked());
                if (wholeDayCheck.isChecked()) {
                    formerEnd.setTimeInMillis(start.getTimeInMillis());
                } else {
                    Calendar formerStart = helper.parseScheduleTime(startTimeText.getText().toString(),
                            wholeDayCheck.isChecked());
                    long diff = formerEnd.getTimeInMillis() - formerStart.getTimeInMillis();
                    if (diff <= 0) {
                        diff = 60 * 60 * 1000;
                    }
                    formerEnd.setTimeInMillis(start.getTimeInMillis() + diff);
                }
                helper.setCalendarText(startTimeText, start, wholeDayCheck.isChecked());
                helper.setCalendarText(endTimeText, formerEnd, wholeDayCheck.isChecked());
                // The tip row shows for a timed range whose end falls on the same day of year as
                // the start, or whose end falls on a whole hour with zero seconds. It is the tap
                // target for openAutoVisitTimeSelect.
                if (!wholeDayCheck.isChecked()
                        && (formerEnd.get(Calendar.DAY_OF_YEAR) == start.get(Calendar.DAY_OF_YEAR)
                        || (formerEnd.get(Calendar.MINUTE) <= 0 && formerEnd.get(Calendar.SECOND) <= 0))) {
                    startEndTimeTip.setVisibility(View.VISIBLE);
                } else {
                    startEndTimeTip.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
            }
        } else if (end != null) {
            try {
                Calendar formerStart = helper.parseScheduleTime(startTimeText.getText().toString(),
                        wholeDayCheck.isChecked());
                if (formerStart.getTimeInMillis() > end.getTimeInMillis()) {
                    ToastHelper.showShortToast(getApplicationContext(),
                            R.string.endtimemustbeafterstarttime);
                    result = false;
                } else {
                    helper.setCalendarText(endTimeText, end, wholeDayCheck.isChecked());
                    helper.setCalendarText(startTimeText, formerStart, wholeDayCheck.isChecked());
                    if (!wholeDayCheck.isChecked()
                            && (end.get(Calendar.DAY_OF_YEAR) == formerStart.get(Calendar.DAY_OF_YEAR)
                            || (end.get(Calendar.MINUTE) <= 0 && end.get(Calendar.SECOND) <= 0))) {
                        startEndTimeTip.setVisibility(View.VISIBLE);
                    } else {
                        startEndTimeTip.setVisibility(View.GONE);
                    }
                }
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }
        return result;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_new_visit;
    }

    /**
     * Confirmation for leaving the screen. The left button only closes the dialog; the right one
     * also finishes the screen without saving.
     */
    public void showCancelDialog() {
        if (cancelDialog == null) {
            cancelDialog = new Dialog(this, R.style.DialogNoTitle);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_content_two_button, null);
            TextView text = (TextView) view.findViewById(R.id.tv_content);
            TextView cancel = (TextView) view.findViewById(R.id.tv_left_button);
            TextView sure = (TextView) view.findViewById(R.id.tv_right_button);
            text.setText(StringResources.getString(R.string.fangqixiugai));
            cancel.setText(StringResources.getString(R.string.quxiao));
            cancel.setTextColor(Color.parseColor("#0000FF"));
            sure.setText(StringResources.getString(R.string.fangqi));
            sure.setTextColor(Color.parseColor("#FF0000"));
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    cancelDialog.dismiss();
                }
            });
            sure.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    cancelDialog.dismiss();
                    finish();
                }
            });
            cancelDialog.setContentView(view);
        }
        if (cancelDialog instanceof Dialog) {
            VdsAgent.showDialog(cancelDialog);
        } else {
            cancelDialog.show();
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Every click first hides the keyboard, then branches on the view id.
        hideInput();
        int id = v.getId();
        if (id == R.id.top_left_text) {
            showCancelDialog();
        } else if (id == R.id.top_right_text) {
            onSubmit();
        } else if (id == R.id.rl_start_time) {
            showTimePicker(1);
        } else if (id == R.id.rl_visit_attachment) {
            pickAttachment();
        } else if (id == R.id.rl_end_time) {
            showTimePicker(2);
        } else if (id == R.id.rl_visit_descirption || id == R.id.tv_description) {
            Intent intent = new Intent(AddVisitActivity.this, CommonVoiceAndTextInputActivity.class);
            intent.putExtra("activity_name", refreshCustomerText.getText().toString());
            intent.putExtra("original_content", descriptionText.getText().toString());
            intent.putExtra("hint_content", StringResources.getString(R.string.qingshurumiaoshuxinxi));
            startActivityForResult(intent, 1001);
        } else if (id == R.id.rl_choose_peoples) {
            // The creator passed to the executor pickers is the entry's creator when editing,
            // otherwise the current user.
            String creator = UserInfo.getUserInfo().getEmpCode();
            if (scheduleEntity != null && scheduleEntity.getCreator() != null) {
                creator = scheduleEntity.getCreator().getEmpCode();
            }

            // With a project member list, the member-list picker (titled externalTitle or
            // R.string.xiangmuchengyuan) opens until executors have been picked once; after that
            // the general operator select opens. Without a member list, the customer follow-up
            // list is used; without that either, the pick is unrestricted.
            if (!TextUtils.isEmpty(projectEmployeeList)) {
                if (executorsChanged) {
                    helper.startOperatorSelect(this, (ArrayList<MenuItem>) executors, creator);
                } else {
                    if (!TextUtils.isEmpty(externalTitle)) {
                        helper.selectOperators(this, (ArrayList<MenuItem>) executors, creator, externalTitle,
                                projectEmployeeList);
                    } else {
                        helper.selectOperators(this, (ArrayList<MenuItem>) executors, creator,
                                StringResources.getString(R.string.xiangmuchengyuan), projectEmployeeList);
                    }
                }
            } else if (!TextUtils.isEmpty(customerFollowup)) {
                helper.selectOperators(this, (ArrayList<MenuItem>) executors, creator,
                        StringResources.getString(R.string.kehugenjinren), customerFollowup);
            } else {
                helper.selectOperators(this, (ArrayList<MenuItem>) executors, creator, null, null);
            }
        } else if (id == R.id.rl_task_customer) {
            // A fixed customer cannot be changed. The pick returns under request 2001.
            if (!customerFixed) {
                SelectCustomerActivity.start(AddVisitActivity.this, 2001, 1);
            }
        } else if (id == R.id.rl_notice_reportsettings) {
            openRepeat();
        } else if (id == R.id.rl_notice_time) {
            openNoticeTime();
        } else if (id == R.id.rl_select_project) {
            Intent intent = new Intent(AddVisitActivity.this, SelectProjectActivity.class);
            // The current projects are passed so the picker can show them as selected. The answer
            // comes back through the static SelectProjectAdapter.selectedItems, not through the
            // Intent.
            intent.putParcelableArrayListExtra("selected_project_id", projects);
            startActivityForResult(intent, REQUEST_SEARCH_PROJECT);
        } else if (id == R.id.rl_select_template) {
            Intent it = new Intent(AddVisitActivity.this, SelectTemplateActivity.class);
            // Templates are filtered by a label derived from visitType.
            it.putExtra("templateType", ScheduleDisplayHelper.getTypeLabel(Integer.toString(visitType)));
            startActivityForResult(it, REQUEST_SEARCH_TEMPLATE);
        } else if (id == R.id.rl_stop_repeat) {
            showRepeatEndPicker();
        } else if (id == R.id.rl_relation_customer) {
            if (!customerFixed) {
                Intent intent = new Intent();
                intent.setClass(AddVisitActivity.this, CustomerSelectFromNetActivity.class);
                intent.putParcelableArrayListExtra("selected_customers", customers);
                startActivityForResult(intent, REQUEST_SEARCH_CUSTOMER);
            }
        } else if (id == R.id.rl_select_crmproject) {
            Intent intent = new Intent(AddVisitActivity.this, OnlineSelectActivity.class);
            intent.putExtra("multiselect", false);
            intent.putExtra("title", StringResources.getString(R.string.xuanzexiangmu));
            intent.putExtra("datatype", 1);
            startActivityForResult(intent, REQUEST_SEARCH_CRMPROJECT);
        } else if (id == R.id.ll_visit_route) {
            Intent req = VisitRouteListActivity.createIntent(this, true);
            startActivityForResult(req, REQUEST_GET_VISIT_ROUTE);
        } else if (id == R.id.ll_execute_time) {
            showTimePicker(3);
        } else if (id == R.id.tv_start_end_time || id == R.id.tv_start_end_time_tip) {
            // The automatic time select opens only for timed ranges, and openAutoVisitTimeSelect
            // itself acts only while the tip row is visible.
            if (!wholeDayCheck.isChecked()) {
                openAutoVisitTimeSelect();
            }
        } else if (id == R.id.rl_choose_address) {
            SearchLocationActivity.start(this, REQUEST_GET_ADDRESS);
        } else if (id == R.id.iv_choose_address) {
            // The arrow acts as a clear button once an address is set. With the hint visible, it
            // opens the search. Otherwise it clears poiInfo and the address texts and restores the
            // arrow icon.
            if (addressHintText.getVisibility() == View.VISIBLE) {
                SearchLocationActivity.start(this, REQUEST_GET_ADDRESS);
            } else {
                poiInfo = null;
                addressText.setText(null);
                addressHintText.setVisibility(View.VISIBLE);
                addressPoiText.setText(null);
                addressPoiText.setVisibility(View.GONE);
                addressArrow.setImageResource(R.drawable.right_arrow_icon_new);
            }
        } else if (id == R.id.ll_task_customer_relations) {
            // Contacts need a customer first. Existing contacts from all customerRelations entries
            // are flattened into one list and passed as the preselection.
            if (TextUtils.isEmpty(customerCode)) {
                ToastHelper.showLongToast(this, R.string.select_customer_please);
            } else {
                ScheduleCustomer selectedCustomer = new ScheduleCustomer();
                selectedCustomer.setCustomerCode(customerCode);
                selectedCustomer.setCustomerName(customerName);
                if (customerRelations != null && customerRelations.size() > 0) {
                    ArrayList<ScheduleCustomerContact> contacts = new ArrayList<>();
                    for (ScheduleCustomer customer : customerRelations) {
                        if (customer.getContacts() != null && customer.getContacts().size() > 0) {
                            contacts.addAll(customer.getContacts());
                        }
                    }
                    ScheduleCustomerContactSelectActivity.startForCustomerWithContacts(this, selectedCustomer, contacts,
                            REQUEST_CUSTOMER_CONTACT);
                } else {
                    ScheduleCustomerContactSelectActivity.startForCustomer(this, selectedCustomer,
                            REQUEST_CUSTOMER_CONTACT);
                }
            }
        } else if (id == R.id.ll_related_customer_relations) {
            // Multi-customer variant: every selected customer is offered, with the same flattened
            // contact preselection.
            if (CollectionUtils.isEmpty(customers)) {
                ToastHelper.showLongToast(this, R.string.select_customer_please);
            } else {
                ArrayList<ScheduleCustomer> selectedCustomers = new ArrayList<>();
                if (customers != null) {
                    for (ItemModel itemModel : customers) {
                        ScheduleCustomer customer = new ScheduleCustomer();
                        customer.setCustomerCode(itemModel.getCode());
                        customer.setCustomerName(itemModel.getName());
                        selectedCustomers.add(customer);
                    }
                }

                if (customerRelations != null && customerRelations.size() > 0) {
                    ArrayList<ScheduleCustomerContact> contacts = new ArrayList<>();
                    for (ScheduleCustomer customer : customerRelations) {
                        if (customer.getContacts() != null && customer.getContacts().size() > 0) {
                            contacts.addAll(customer.getContacts());
                        }
                    }
                    ScheduleCustomerContactSelectActivity.startWithContacts(this, selectedCustomers, contacts,
                            REQUEST_CUSTOMER_CONTACT);
                } else {
                    ScheduleCustomerContactSelectActivity.startWithCustomers(this, selectedCustomers,
                            REQUEST_CUSTOMER_CONTACT);
                }
            }
        }
    }

    /**
     * Any MIME type may be picked; only openable content is offered.
     */
    private void pickAttachment() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(intent, REQUEST_ATTACH);
    }

    /**
     * Rounds the current start and duration to PARTICLE_SIZE_5 steps, then opens the automatic
     * time select. The start is rounded as an offset from its day start, with half a step or more
     * rounding up: with step P, an offset of 2.6P becomes 3P and 2.4P becomes 2P. Without
     * executors it plans for the current user only, otherwise for all executors; the entry id is
     * passed when editing.
     */
    private void openAutoVisitTimeSelect() {
        long startTime = getTimeMillis(startTimeText);
        long endTime = getTimeMillis(endTimeText);
        long duration = endTime - startTime;
        if (startEndTimeTip.getVisibility() == View.VISIBLE) {
            // 精确到5分钟显示
            startTime =
                    DateUtil.getDayStartMillis(startTime) +
                            (startTime -
                                    DateUtil.getDayStartMillis(startTime)) / ParticleSize.PARTICLE_SIZE_5.getMillis() * ParticleSize.PARTICLE_SIZE_5.getMillis() +
                            ((startTime - DateUtil.getDayStartMillis(startTime)) % ParticleSize.PARTICLE_SIZE_5.getMillis() >= (ParticleSize.PARTICLE_SIZE_5.getMillis() / 2) ? ParticleSize.PARTICLE_SIZE_5.getMillis() : 0);
            long durationCount = duration / ParticleSize.PARTICLE_SIZE_5.getMillis();
            duration = ParticleSize.PARTICLE_SIZE_5.getMillis() * durationCount + (duration % ParticleSize.PARTICLE_SIZE_5.getMillis() >= (ParticleSize.PARTICLE_SIZE_5.getMillis() / 2) ? ParticleSize.PARTICLE_SIZE_5.getMillis() : 0);
            if (CollectionUtils.isEmpty(executors)) {
                AutoVisitTimeSelectActivity.startWithRange(this, UserInfo.getUserInfo().getName(),
                        UserInfo.getUserInfo().getEmpCode(), duration, startTime, REQUEST_AUTO_VISIT_TIME, scheduleEntity != null ? scheduleEntity.getId() : null);
            } else {
                AutoVisitTimeSelectActivity.startWithRegions(this, executors, duration, startTime,
                        REQUEST_AUTO_VISIT_TIME, scheduleEntity != null ? scheduleEntity.getId() : null);
            }
        }
    }

    /**
     * Rebuilds noticeJson from the shown label if it is missing, then opens the reminder screen
     * with type 1 for a timed range and 0 for all-day. The answer returns under request 100 to
     * onNoticeResult.
     */
    private void openNoticeTime() {
        if (noticeJson == null) {
            noticeJson = new JSONObject();
            try {
                noticeJson.put("label", noticeText.getText().toString());
                noticeJson.put("value", "");
                noticeJson.put("isbida", false);
                noticeJson.put("bidatype", "app");
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }
        Intent it = new Intent(this, VisitNoticeTimeActivity.class);
        it.putExtra("value", noticeJson.toString());
        it.putExtra("type", !wholeDayCheck.isChecked() ? 1 : 0);
        startActivityForResult(it, 100);
    }

    /**
     * 提醒时间设置返回结果处理
     *
     * @param data
     */
    protected void onNoticeResult(Intent data) {
        // A null result leaves the reminder as it was. A malformed string is logged, and the old
        // noticeJson stays.
        if (data != null) {
            try {
                noticeJson = new JSONObject(data.getStringExtra("value"));
                String label = noticeJson.optString("label");
                noticeText.setText(label);
            } catch (JSONException e) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }
    }

    /**
     * Reads the shown text, not noticeJson. A reminder counts only when the text is non-empty and
     * does not contain the R.string.bu string.
     */
    protected boolean hasNotice() {
        boolean hasNotice = false;
        try {
            String notice = noticeText.getText().toString();
            if (!TextUtils.isEmpty(notice) && notice.indexOf(StringResources.getString(R.string.bu)) < 0) {
                hasNotice = true;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return hasNotice;
    }

    /**
     * Builds the "remind" part of the request. The type code is the REMIND_OPTIONS index + 1; the
     * last entry gives 99, and a label that matches no entry gives 0 (index -1 plus one). isAnswer
     * is 1 or 0 from isbida, and remindType is 1 for "tel", 2 for "msg" and 0 for anything else;
     * noticeBidaType maps these back. Returns null if noticeJson is null.
     */
    protected JSONObject buildNoticeJson() {
        try {
            if (noticeJson != null) {
                JSONObject obj = new JSONObject();
                String label = noticeJson.optString("label");
                int type = -1;
                for (int i = 0; i < REMIND_OPTIONS.length; ++i) {
                    if (label.equals(REMIND_OPTIONS[i])) {
                        type = i;
                        break;
                    }
                }
                if (type == REMIND_OPTIONS.length - 1) {
                    type = 99;
                } else {
                    type++;
                }
                obj.put("type", Integer.toString(type));
                obj.put("customDes", "" + noticeJson.optString("value"));
                obj.put("isAnswer", noticeJson.optBoolean("isbida") ? 1 : 0);
                String bidaType = noticeJson.optString("bidatype");
                obj.put("remindType",
                        Integer.toString(!"tel".equals(bidaType) ?
                                ("msg".equals(bidaType) ? 2 : 0) : 1));
                return obj;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Same mapping as buildNoticeJson, written into a ScheduleRemind tied to the given entity's
     * id; used by buildScheduleEntity for saved state.
     */
    protected ScheduleRemind buildNoticeEntity(ScheduleEntity scheduleEntity) {
        try {
            if (noticeJson != null) {
                ScheduleRemind entity = new ScheduleRemind();
                entity.setScheduleId(scheduleEntity.getId());
                String label = noticeJson.optString("label");
                int type = -1;
                for (int i = 0; i < REMIND_OPTIONS.length; ++i) {
                    if (label.equals(REMIND_OPTIONS[i])) {
                        type = i;
                        break;
                    }
                }
                if (type == REMIND_OPTIONS.length - 1) {
                    type = 99;
                } else {
                    type++;
                }
                entity.setType(Integer.toString(type));
                entity.setCustomDes("" + noticeJson.optString("value"));
                entity.setIsAnswer(Integer.toString(noticeJson.optBoolean("isbida") ? 1 : 0));
                String bidaType = noticeJson.optString("bidatype");
                entity.setRemindType(Integer.toString(!"tel".equals(bidaType) ?
                        ("msg".equals(bidaType) ? 2 : 0) : 1));
                return entity;
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Opens the repeat settings with the current type and rule. The answer comes back under
     * request 101 to onRepeatResult.
     */
    private void openRepeat() {
        Intent it = new Intent(this, VisitNoticeRepeatSettingsActivity.class);
        it.putExtra("REPEAT_TYPE", repeatType);
        if (repeatJson == null) {
            fillDefaultRepeat();
        }
        it.putExtra("REPEAT_VALUE", repeatJson.toString());
        startActivityForResult(it, 101);
    }

    /**
     * Rebuilds repeatJson from the entry's repeat object when there is one, otherwise as a
     * non-repeating default.
     */
    private void fillDefaultRepeat() {
        try {
            repeatJson = new JSONObject();
            if (scheduleEntity != null && scheduleEntity.getRepeat() != null) {
                ScheduleCustom custom = scheduleEntity.getRepeat();
                repeatJson.put("isCustom", custom.getIsCustom());
                repeatJson.put("type", custom.getType());
                repeatJson.put("definition", custom.getDefinition());
                repeatJson.put("endTime", custom.getEndTime());
            } else {
                repeatJson.put("isCustom", "0");
                repeatJson.put("type", "0");
                repeatJson.put("definition", "");
                repeatJson.put("endTime", "");
            }
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Type 5 (custom) takes the whole rule from the result with isCustom "1" and keeps the type
     * the rule carries. Types 0 to 4 keep the old endTime (or an empty one for a new object),
     * clear the definition and write the type string; returning type 2, for example, writes type
     * "2", isCustom "0" and definition "". The stop-repeat row is shown only for types 1 to 4; any
     * other type resets the end text to R.string.yongbu.
     */
    protected void onRepeatResult(Intent data) {
        try {
            if (data != null) {
                repeatType = data.getIntExtra("REPEAT_TYPE", 0);
                if (repeatType == 5) {
                    repeatJson = new JSONObject(data.getStringExtra("REPEAT_VALUE"));
                    repeatJson.put("isCustom", "1");
                } else {
                    if (repeatJson == null) {
                        repeatJson = new JSONObject();
                        repeatJson.put("endTime", "");
                    }
                    repeatJson.put("definition", "");
                    repeatJson.put("isCustom", "0");
                }
                if (repeatType == 1) {
                    repeatJson.put("type", "1");
                } else if (repeatType == 2) {
                    repeatJson.put("type", "2");
                } else if (repeatType == 3) {
                    repeatJson.put("type", "3");
                } else if (repeatType == 4) {
                    repeatJson.put("type", "4");
                } else if (repeatType == 0) {
                    repeatJson.put("type", "0");
                }

                if (repeatType >= 0 && repeatType < REPEAT_OPTIONS.length) {
                    repeatText.setText(
                            ScheduleHelper.buildRepeatText(
                                    repeatType == 5 ? "1" : "0", repeatJson.getString("type"), repeatJson.getString("definition")
                            )
                    );
                }

                if (repeatType >= 1 && repeatType <= 4) {
                    stopRepeatRow.setVisibility(View.VISIBLE);
                    stopRepeatDivider.setVisibility(View.VISIBLE);
                } else {
                    stopRepeatRow.setVisibility(View.GONE);
                    stopRepeatDivider.setVisibility(View.GONE);
                    endRepeatText.setText(StringResources.getString(R.string.yongbu));
                }
            }
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    protected boolean hasRepeat() {
        return repeatType != 0;
    }

    /**
     * Builds the "repeat" part of the request. Custom rules copy endTime and definition from
     * repeatJson. Other rules read the end date back from endRepeatText, using the same date
     * pattern that showRepeatEndPicker writes, and send "" when the text shows R.string.yongbu or
     * nothing. Any parse failure makes it return null, and buildRequestParams then leaves repeat
     * out.
     */
    protected JSONObject buildRepeatJson() {
        try {
            JSONObject obj = new JSONObject();
            if (repeatType == 5) {
                obj.put("isCustom", "1");
                fillRepeatObject(obj);
                fillEndTime(obj);
                obj.put("definition", repeatJson.optString("definition"));
            } else {
                obj.put("isCustom", "0");
                fillRepeatObject(obj);
                String stringEndRepeatText = endRepeatText.getText().toString();
                if (StringResources.getString(R.string.yongbu).equals(stringEndRepeatText)
                        || TextUtils.isEmpty(stringEndRepeatText)) {
                    obj.put("endTime", "");
                } else {
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
                    Date date = sdf.parse(stringEndRepeatText);
                    obj.putOpt("endTime", Long.toString(date.getTime()));
                }
                obj.put("definition", repeatJson.optString("definition"));
            }
            return obj;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Builds the repeat part of the saved-state entity from repeatJson. For a custom rule, only
     * types "1" to "4" are copied and endTime comes from repeatJson; for other rules the end time
     * is always empty.
     */
    protected ScheduleCustom buildRepeatEntity(ScheduleEntity scheduleEntity) {
        try {
            ScheduleCustom custom = new ScheduleCustom();
            custom.setScheduleId(scheduleEntity.getId());
            if (repeatJson != null) {
                custom.setDefinition(repeatJson.optString("definition"));
            } else {
                custom.setDefinition("");
            }
            if (repeatType == 5) {
                custom.setIsCustom("1");
                String type = repeatJson != null ? repeatJson.optString("type") : "";
                if (type.equals("1")) {
                    custom.setType("1");
                } else if (type.equals("2")) {
                    custom.setType("2");
                } else if (type.equals("3")) {
                    custom.setType("3");
                } else if (type.equals("4")) {
                    custom.setType("4");
                }
                custom.setEndTime(repeatJson != null ? repeatJson.optString("endTime") : "");
            } else {
                custom.setIsCustom("0");
                custom.setType(repeatJson != null ? repeatJson.optString("type") : "");
                custom.setDefinition(repeatJson != null ? repeatJson.optString("definition") : "");
                custom.setEndTime("");
            }
            return custom;
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        return null;
    }

    /**
     * Copies the type only when it is "1" to "4"; any other value leaves obj without a type.
     */
    protected void fillRepeatObject(JSONObject obj) {
        try {
            String type = repeatJson.optString("type");
            if (type.equals("1")) {
                obj.put("type", "1");
            } else if (type.equals("2")) {
                obj.put("type", "2");
            } else if (type.equals("3")) {
                obj.put("type", "3");
            } else if (type.equals("4")) {
                obj.put("type", "4");
            }
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Copies endTime as a string, which is "" when the key is missing.
     */
    protected void fillEndTime(JSONObject obj) {
        try {
            obj.put("endTime", "" + repeatJson.optString("endTime"));
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
    }

    /**
     * Bottom date picker for the end of a repeat. It starts from the shown date, or from today
     * when the text is R.string.yongbu; a text that fails to parse also leaves it on today.
     * Confirm writes the chosen day at 00:00:00.000 as text and, when repeatJson exists, as
     * endTime millis.
     */
    public void showRepeatEndPicker() {
        String stringExistingText = endRepeatText.getText().toString();
        String dateString = stringExistingText;
        if (StringResources.getString(R.string.yongbu).equals(stringExistingText)) {
            dateString = DateUtil.formatTime(Calendar.getInstance().getTimeInMillis(), "yyyy年MM月dd日");
        }
        View v = getLayoutInflater().inflate(R.layout.dialog_schedule_timepicker, null);
        final PopupWindow popupPicker = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupPicker.setBackgroundDrawable(new ColorDrawable());
        popupPicker.setOutsideTouchable(true);
        popupPicker.setFocusable(true);
        popupPicker.setAnimationStyle(R.style.window_frombottom);

        final DatePicker tpDatepicker = (DatePicker) v.findViewById(R.id.tp_datepicker);

        tpDatepicker.setCalendarViewShown(false);

        Calendar select = Calendar.getInstance();
        try {
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy年MM月dd日");
            Date date = dateFormat.parse(dateString);
            select.setTimeInMillis(date.getTime());
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
        }
        tpDatepicker.updateDate(select.get(Calendar.YEAR), select.get(Calendar.MONTH),
                select.get(Calendar.DAY_OF_MONTH));

        TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                popupPicker.dismiss();
            }
        });
        TextView tvConfirm = (TextView) v.findViewById(R.id.tv_confirm);
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                Calendar picked = Calendar.getInstance();
                picked.set(tpDatepicker.getYear(), tpDatepicker.getMonth(), tpDatepicker.getDayOfMonth(), 0, 0, 0);
                picked.set(Calendar.MILLISECOND, 0);

                endRepeatText.setText(DateUtil.formatTime(picked.getTimeInMillis(), "yyyy年MM月dd日"));
                if (repeatJson != null) {
                    try {
                        repeatJson.put("endTime", Long.toString(picked.getTimeInMillis()));
                    } catch (JSONException e) {
                        Logger.error(TAG, e.getMessage(), e);
                    }
                }
                popupPicker.dismiss();
            }
        });
        // Removes the mask shown before the popup, whichever way the popup closes.
        popupPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                hideMask();
            }
        });
        if (popupPicker.isShowing()) {
            popupPicker.dismiss();
        }
        showMask();
        if (popupPicker instanceof PopupWindow) {
            VdsAgent.showAtLocation(popupPicker, popupContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        } else {
            popupPicker.showAtLocation(popupContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
    }

    /**
     * Keeps customerRelations in step with a new customer selection. When both the old and new
     * lists have items, the relation of each old customer missing from the new list is removed,
     * matched by customer id or code: old [A, B] and new [B, C] drop A's contacts and keep B's. If
     * either list is empty, all contacts are cleared.
     */
    private void setCustomers(ArrayList<ItemModel> customers) {
        if (!CollectionUtils.isEmpty(this.customers) && !CollectionUtils.isEmpty(customers)) {
            for (ItemModel selected : this.customers) {
                boolean exists = false;
                for (ItemModel newItem : customers) {
                    if (selected.getCode().equals(newItem.getCode())) {
                        exists = true;
                        break;
                    }
                }
                ScheduleCustomer relation = null;
                if (!exists && !CollectionUtils.isEmpty(customerRelations)) {
                    for (ScheduleCustomer relationItem : customerRelations) {
                        if (selected.getCode().equals(relationItem.getCustomerId()) ||
                                selected.getCode().equals(relationItem.getCustomerCode())) {
                            relation = relationItem;
                            break;
                        }
                    }
                    if (relation != null) {
                        customerRelations.remove(relation);
                    }
                }
            }
            this.customers = customers;
        } else {
            this.customers = customers;
            customerRelations = null;
        }
    }

    /**
     * Child results arrive here keyed by request code; most cases check both the result code and
     * the data before reading.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Description result from CommonVoiceAndTextInputActivity; handled before the switch, and
        // returns early.
        if (requestCode == 1001 && resultCode == RESULT_OK) {
            String content = data.getStringExtra("new_content");
            descriptionText.setVisibility(View.VISIBLE);
            descriptionText.setText(content);
            return;
        }
        switch (requestCode) {
            case REQUEST_SEARCH_CUSTOMER:
                // The customer picker answers with result code 55 rather than RESULT_OK.
                if ((resultCode == 55) && (data != null)) {
                    ArrayList<ItemModel> selectedCustomers = (ArrayList<ItemModel>) data.getSerializableExtra("items");
                    setCustomers(selectedCustomers);
                    refreshCustomerViews();
                    refreshCustomersText();
                }
                break;
            case 2001:
                if (resultCode == RESULT_OK && data != null) {
                    customerName = data.getStringExtra("name");
                    String code = data.getStringExtra("code");
                    // Contacts are cleared only when the picked code differs from the current one;
                    // the name is taken either way.
                    if (!customerCode.equals(code)) {
                        customerCode = code;
                        customerText.setText(customerName);
                        customerRelationsText2.setText(R.string.xuanze);
                        customerRelations = null;
                    }
                }
                break;
            case REQUEST_SEARCH_TEMPLATE:
                if (RESULT_OK == resultCode && data != null) {
                    templateId = data.getStringExtra("templateId");
                    templateName = data.getStringExtra("templateName");
                    updateTemplateText();
                }
                break;
            case 101:
                if (resultCode == RESULT_OK) {
                    onRepeatResult(data);
                }
                break;
            case 100:
                if (resultCode == RESULT_OK) {
                    onNoticeResult(data);
                }
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    executors = ScheduleDisplayHelper.parseOperatorResult(data);
                    refreshExecutors();
                    executorsChanged = true;
                }
                break;
            case 1003:
                // This picker answers with result code 301 and hands the items over through static
                // fields, which are cleared here after reading.
                if (resultCode == 301) {
                    executors = ScheduleOperExectorActivity.selectedItems;
                    ScheduleOperExectorActivity.selectedItems = null;
                    ScheduleOperExectorActivity.creatorCode = null;
                    refreshExecutors();
                }
                break;
            case REQUEST_SEARCH_PROJECT:
                if (resultCode != RESULT_OK) {
                    return;
                }
                // The selection is read from the static map and rebuilt into projects, then the
                // map is cleared so the next pick starts empty. An empty selection clears both the
                // list and the text.
                Map<Long, String> selectedItems = SelectProjectAdapter.selectedItems;
                if (selectedItems != null && selectedItems.size() > 0) {
                    projects = new ArrayList<>();

                    for (Map.Entry<Long, String> item : selectedItems.entrySet()) {
                        ItemModel project = new ItemModel();
                        project.setCode("" + item.getKey());
                        project.setName(item.getValue());
                        projects.add(project);
                    }

                    helper.setItemNamesText(projectText, projects, projects.size());
                    if (SelectProjectAdapter.selectedItems != null) {
                        SelectProjectAdapter.selectedItems.clear();
                    }
                } else {
                    if (!CollectionUtils.isEmpty(projects)) {
                        projects.clear();
                    }
                    projectText.setText("");
                }
                break;
            case REQUEST_SEARCH_CRMPROJECT:
                if (resultCode == RESULT_OK && data != null) {
                    // CRM projects are single-select: the list is emptied and then holds just the
                    // picked one.
                    ProjectOnlineBean selected = (ProjectOnlineBean) data.getParcelableExtra("item");
                    if (crmProjectText != null && selected != null) {
                        if (crmProjects == null) {
                            crmProjects = new ArrayList<>();
                        } else {
                            crmProjects.clear();
                        }
                        ItemModel crmProject = new ItemModel();
                        crmProject.setCode(selected.getCode());
                        crmProject.setName(selected.getName());
                        crmProjects.add(crmProject);
                        refreshCrmProjects();
                    }
                }
                break;
            case REQUEST_GET_VISIT_ROUTE:
                if (resultCode == RESULT_OK && data != null) {
                    VisitRoute2 selectedRoute = (VisitRoute2) data.getSerializableExtra("result");
                    if (null != selectedRoute) {
                        this.visitRoute = selectedRoute;
                        showRoute(visitRoute);
                    }
                }
                break;
            case REQUEST_AUTO_VISIT_TIME:
                if (resultCode == RESULT_OK && data != null) {
                    long start = data.getLongExtra("start_time", 0);
                    long end = data.getLongExtra("end_time", 0);
                    // Only positive times are applied, so an answer missing either extra leaves
                    // that text as it was.
                    if (start > 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(start);
                        helper.setCalendarText(startTimeText, cal, wholeDayCheck.isChecked());
                    }
                    if (end > 0) {
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(end);
                        helper.setCalendarText(endTimeText, cal, wholeDayCheck.isChecked());
                    }
                }
                break;
            case REQUEST_GET_ADDRESS:
                if (resultCode == RESULT_OK && data != null) {
                    String place = data
                            .getStringExtra("result_key");
                    PointInfo pointInfo = (PointInfo) data
                            .getParcelableExtra("result_pointinfo");
                    // The point's coordinates are replaced by the result of gcj02ToWgs84 before it
                    // is stored; a null point keeps only the place text.
                    if (pointInfo != null) {
                        MapPoint wgs84LatLon = GeoCoordinateUtil
                                .gcj02ToWgs84(pointInfo.getLatitude(),
                                        pointInfo.getLongitude());
                        pointInfo
                                .setLatitude(wgs84LatLon.getLatitude());
                        pointInfo
                                .setLongitude(wgs84LatLon.getLongitude());
                    }
                    setLocation(place, pointInfo);
                }
                break;
            case REQUEST_CUSTOMER_CONTACT:
                if (resultCode == RESULT_OK && data != null) {
                    customerRelations = (ArrayList<ScheduleCustomer>) data
                            .getSerializableExtra("customers");
                    refreshCustomerViews();
                }
                break;
            case REQUEST_ATTACH:
                if (RESULT_OK == resultCode && data != null) {
                    Uri uri = data.getData();
                    if (uri != null) {
                        addAttachment(uri);
                    }
                }
                break;
        }
    }

    /**
     * Files that do not exist or are empty are rejected with a toast. Other files become a new
     * UploadFile with status 0 and progress 0, identified by FileUtils.getFingerprint. A file with
     * the same fingerprint as one already in the list is refused with a dialog; otherwise it is
     * added and uploaded at once. A path that cannot be resolved is ignored.
     */
    private void addAttachment(Uri uri) {
        String path = FileUriResolver.resolvePath(getApplicationContext(), uri);
        if (path != null) {
            File file = new File(path);
            if (!file.exists()) {
                Toast toast = Toast.makeText(getApplicationContext(), getResources()
                        .getString(R.string.File_does_not_exist), Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            } else if (file.length() == 0) {
                Toast toast = Toast.makeText(getApplicationContext(), getResources()
                        .getString(R.string.The_file_cannot_by_empty), Toast.LENGTH_SHORT);
                if (toast instanceof Toast) {
                    VdsAgent.showToast(toast);
                } else {
                    toast.show();
                }
            } else {

                final UploadFile attachment = new UploadFile();
                attachment.setName(file.getName());
                attachment.setSize(file.length());
                attachment.setObjectKey(FileUtils.getFingerprint(file));
                attachment.setStatus(0);
                attachment.setPath(path);
                attachment.setProcess(0);
                boolean exists = false;
                for (UploadFile uploadFile : attachments) {
                    if (attachment.getObjectKey().equals(uploadFile.getObjectKey())) {
                        exists = true;
                        break;
                    }
                }
                if (!exists) {
                    attachments.add(attachment);
                    attachmentAdapter.notifyDataSetChanged();
                    uploadAttachment(attachment);
                } else {
                    // DialogStateManager stays disabled while this dialog shows and is turned back on
                    // only by its confirm button.
                    DialogStateManager.getInstance().setEnabled(false);
                    LoadingDialog.with(this).showOneButton(
                            getResources().getString(R.string.wenxintishi),
                            getResources().getString(R.string.The_file_cannont_repeat) + file.getName(),
                            getResources().getString(R.string.ok),
                            new LoadingDialog.DialogCallback2() {
                                @Override
                                public void onConfirm() {
                                    DialogStateManager.getInstance().setEnabled(true);
                                }
                            });
                }
            }
        }
    }

    /**
     * Posts the adapter refresh to the UI thread, so it can be called from the upload callbacks.
     */
    private void refreshAttachments() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (attachmentAdapter != null) {
                    attachmentAdapter.notifyDataSetChanged();
                }
            }
        });
    }

    /**
     * A file over 20 * 1024 * 1024 bytes (20,971,520) is marked status 3 without uploading.
     * Otherwise the status is 0 while uploading, then 1 with the first returned string stored
     * through setAliyun, or 2 on an error or an empty result. onSubmit waits until every
     * attachment reaches 1. A path that no longer exists is left untouched.
     */
    private void uploadAttachment(final UploadFile attachment) {
        File file = new File(attachment.getPath());
        if (file.exists()) {
            if (file.length() > 20 * 1024 * 1024) {
                attachment.setStatus(3);
                refreshAttachments();
            } else {
                attachment.setStatus(0);
                refreshAttachments();
                HttpFileUploader httpUpload = new HttpFileUploader();
                httpUpload.uploadFile(attachment.getPath(), new FileTransfer.TransferCallback() {
                    @Override
                    public void onSuccess(List<String> res) {
                        if (res != null && res.size() > 0) {
                            attachment.setAliyun(res.get(0));
                            attachment.setStatus(1);
                            attachment.setProcess(100);
                        } else {
                            attachment.setStatus(2);
                            attachment.setProcess(100);
                        }
                        refreshAttachments();
                    }

                    @Override
                    public void onErrorWithReason(int errorcode, String errorMsg) {
                        attachment.setStatus(2);
                        attachment.setProcess(100);
                        refreshAttachments();
                    }

                    @Override
                    public void onProgress(int percent) {
                        attachment.setProcess(percent);
                        refreshAttachments();
                    }
                });
            }
        }
    }

    private void updateTemplateText() {
        templateText.setText(templateName);
    }

    /**
     * Shows the first customer's name, followed, when there are more, by R.string.deng, the total
     * count and R.string.jia; [A, B, C] shows A with those strings around 3. An empty list shows
     * the choose-customer prompt.
     */
    private void refreshCustomersText() {
        if (CollectionUtils.isEmpty(customers)) {
            String text = SOSApplication.getAppContext().getResources()
                    .getString(R.string.can_choose_customer);
            customerNamesText.setText(text);
        } else {
            int count = customers.size();
            int min = 1;
            StringBuilder names = new StringBuilder();
            for (int i = 0; i < min && i < count; ++i) {
                names.append(customers.get(i).getName()).append(",");
            }
            String customerNames = names.toString();
            if (customerNames.endsWith(",")) {
                customerNames = customerNames.substring(0, customerNames.length() - 1);
            }
            if (count > min) {
                customerNames += StringResources.getString(R.string.deng) + count
                        + StringResources.getString(R.string.jia);
            }
            customerNamesText.setText(customerNames);
            if (customerFixed) {
                customerArrow.setVisibility(View.INVISIBLE);
            } else {
                customerArrow.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Puts the creator (the entry's creator when editing, otherwise the current user) at index 0,
     * unless the list already contains it by MenuItem.equals. The separate-execution row is shown
     * only with two or more executors outside route mode, and never for an existing entry. Hiding
     * the row for a single executor also unchecks it.
     */
    private void refreshExecutors() {
        if (executors == null) {
            executors = new ArrayList<MenuItem>();
        }
        if (!TextUtils.isEmpty(UserInfo.getUserInfo().getEmpCode())) {
            MenuItem selfItem = new MenuItem();
            if (scheduleEntity != null && scheduleEntity.getCreator() != null) {
                selfItem.setName(scheduleEntity.getCreator().getName());
                selfItem.setCode(scheduleEntity.getCreator().getEmpCode());
            } else {
                selfItem.setName(UserInfo.getUserInfo().getName());
                selfItem.setCode(UserInfo.getUserInfo().getEmpCode());
            }
            if (!executors.contains(selfItem)) {
                executors.add(0, selfItem);
            }
        }
        helper.setParticipantsText(executorsText, executors, true);
        if (executors.size() > 1 && 1 != routeType) {
            executorsRow.setVisibility(View.VISIBLE);
        } else {
            executorsRow.setVisibility(View.GONE);
            executedRespectively.setChecked(false);
        }

        if (scheduleEntity != null) {
            executorsRow.setVisibility(View.GONE);
        }
    }

    /**
     * Makes the relation section visible and, outside route mode, the reminder section too. For a
     * new entry, every call also resets the reminder label: REMIND_OPTIONS[0] when all-day,
     * otherwise "15分钟前" (index 5, sent as type 6). An existing entry keeps its label.
     */
    private void applyNoticeDefault() {
        relationLayout.setVisibility(View.VISIBLE);
        if (1 != routeType) {
            noticeLayout.setVisibility(View.VISIBLE);
        }
        if (scheduleEntity == null) {
            try {
                if (wholeDayCheck.isChecked()) {
                    noticeJson.put("label", StringResources.getString(R.string.dangtianshangwu9_00));
                } else {
                    noticeJson.put("label", "15分钟前");
                }
            } catch (JSONException e) {
                Logger.error(TAG, e.getMessage(), e);
            }
        }
        noticeText.setText(noticeJson.optString("label"));
    }

    /**
     * Bottom picker for type 1 (start), 2 (end) or 3 (execute time), seeded from that field's
     * text, or from now if the text cannot be parsed. All-day ranges hide the time part.
     */
    private void showTimePicker(final int timeTypeForPick) {
        if (!pickerShowing) {
            pickerShowing = true;
            String strTimeVal = "";
            if (timeTypeForPick == 1) {
                strTimeVal = startTimeText.getText().toString();
            } else if (timeTypeForPick == 2) {
                strTimeVal = endTimeText.getText().toString();
            } else if (timeTypeForPick == 3) {
                strTimeVal = executeTimeText.getText().toString();
            }
            View v = getLayoutInflater().inflate(R.layout.dialog_schedule_timepicker, null);
            final PopupWindow popupPicker = new PopupWindow(v, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            popupPicker.setBackgroundDrawable(new ColorDrawable());
            popupPicker.setOutsideTouchable(true);
            popupPicker.setFocusable(true);
            popupPicker.setAnimationStyle(R.style.window_frombottom);

            final DatePicker tpDatepicker = (DatePicker) v.findViewById(R.id.tp_datepicker);
            tpDatepicker.setCalendarViewShown(false);
            final TimePicker tpTimepicker = (TimePicker) v.findViewById(R.id.tp_timepicker);
            final TextView tvWeekDay = (TextView) v.findViewById(R.id.tv_week_data);

            Calendar select;
            try {
                select = helper.parseScheduleTime(strTimeVal, wholeDayCheck.isChecked());
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage(), e);
                select = Calendar.getInstance();
            }
            if (wholeDayCheck.isChecked()) {
                tpTimepicker.setVisibility(View.GONE);
            } else {
                tpTimepicker.setVisibility(View.VISIBLE);
                tpTimepicker.setIs24HourView(is24Hour);

                helper.layoutNumberPickers(tpDatepicker, this, true);
                helper.layoutNumberPickers(tpTimepicker, this, false);

                tpTimepicker.setCurrentHour(select.get(Calendar.HOUR_OF_DAY));
                tpTimepicker.setCurrentMinute(select.get(Calendar.MINUTE));
            }
            // The weekday label follows the date wheel through the date-change listener.
            tvWeekDay.setText(DateUtils.getWeekDayText(select));
            tpDatepicker.init(select.get(Calendar.YEAR), select.get(Calendar.MONTH),
                    select.get(Calendar.DAY_OF_MONTH), new DatePicker.OnDateChangedListener() {
                        @Override
                        public void onDateChanged(DatePicker view, int year, int monthOfYear,
                                                  int dayOfMonth) {
                            Calendar day = Calendar.getInstance();
                            day.set(Calendar.YEAR, year);
                            day.set(Calendar.MONTH, monthOfYear);
                            day.set(Calendar.DAY_OF_MONTH, dayOfMonth);

                            tvWeekDay.setText(DateUtils.getWeekDayText(day));
                        }
                    });

            TextView tvCancel = (TextView) v.findViewById(R.id.tv_cancel);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    popupPicker.dismiss();
                }
            });
            TextView tvConfirm = (TextView) v.findViewById(R.id.tv_confirm);
            tvConfirm.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    boolean dismiss = true;
                    // Dates before the start of today are refused with a toast, yet the popup
                    // still closes because dismiss stays true; only an end before the start keeps
                    // it open. After any accepted pick, updateRepeatAfterTimeChange rechecks
                    // whether the range still allows a repeat.
                    Calendar picked = helper.buildPickedCalendar(
                            timeTypeForPick, tpDatepicker, tpTimepicker);
                    long todayStart = DateUtils.getStartOfDayMillis(Calendar.getInstance());
                    if (picked.getTimeInMillis() < todayStart) {
                        ToastUtils.showLongToast(AddVisitActivity.this,
                                StringResources.getString(R.string.qingxuanzejintianjiyihouderi));
                    } else {
                        if (timeTypeForPick == 1) {
                            dismiss = applyStartEndTimes(picked, null);
                        } else if (timeTypeForPick == 2) {
                            dismiss = applyStartEndTimes(null, picked);
                        } else if (timeTypeForPick == 3) {
                            setExecuteTime(picked);
                        }
                        updateRepeatAfterTimeChange();
                    }
                    if (dismiss) {
                        popupPicker.dismiss();
                    }
                }
            });
            popupPicker.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    // Clearing pickerShowing here lets the next tap open a picker again, however
                    // the popup closed.
                    hideMask();
                    pickerShowing = false;
                }
            });
            if (popupPicker.isShowing()) {
                popupPicker.dismiss();
            }
            showMask();
            if (popupPicker instanceof PopupWindow) {
                VdsAgent.showAtLocation(popupPicker, popupContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            } else {
                popupPicker.showAtLocation(popupContainer, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
            }
        }
    }

    /**
     * All-day entries skip the overlap check and go straight to submitRequest through message
     * 10011. Timed entries run loader.checkConflict on the parsed range, passing the entry id when
     * editing so the entry does not clash with itself.
     */
    private void submitWithConflictCheck() {
        if (wholeDayCheck.isChecked()) {
            uiHandler.sendEmptyMessage(10011);
        } else {
            long startTime = getTimeMillis(startTimeText);
            long endTime = getTimeMillis(endTimeText);
            loader.checkConflict(scheduleEntity != null ? scheduleEntity.getId() : null,
                    startTime, endTime);
        }
    }

    /**
     * A range spanning different days cannot repeat. The repeat rows are hidden, the texts reset,
     * repeatType goes to 0, repeatJson is emptied and the edited entry's repeat is cleared. A
     * same-day range shows the repeat-settings row again, after which refreshRepeatVisibility may
     * hide it.
     */
    private void updateRepeatAfterTimeChange() {
        long startTime = getTimeMillis(startTimeText);
        long endTime = getTimeMillis(endTimeText);
        if (DateUtils.startOfDay(Long.valueOf(startTime)).longValue()
                != DateUtils.startOfDay(Long.valueOf(endTime)).longValue()) {
            noticeSettingsRow.setVisibility(View.GONE);
            repeatText.setText(StringResources.getString(R.string.wu));
            stopRepeatDivider.setVisibility(View.GONE);
            stopRepeatRow.setVisibility(View.GONE);
            endRepeatText.setText(StringResources.getString(R.string.yongbu));
            noticeDivider.setVisibility(View.GONE);
            repeatType = 0;
            repeatJson = new JSONObject();
            if (scheduleEntity != null) {
                scheduleEntity.setRepeat((ScheduleCustom) null);
                scheduleEntity.setRepeatText(null);
            }
        } else {
            noticeSettingsRow.setVisibility(View.VISIBLE);
            noticeDivider.setVisibility(View.VISIBLE);
        }
        refreshRepeatVisibility();
    }

    public void showMask() {
        if (maskView != null)
            maskView.setVisibility(View.VISIBLE);
    }

    public void hideMask() {
        if (maskView != null)
            maskView.setVisibility(View.GONE);
    }

    /**
     * Partial edits go straight to submitRequest, with no checks and no progress dialog. Otherwise
     * the checks cover the customer (type 1 outside route mode), the route (new route entries),
     * the title (other types, 1 to 20 characters), finished uploads and dates. Then progress is
     * shown and the entry is submitted: route entries directly, others through
     * submitWithConflictCheck.
     */
    public void onSubmit() {
        if (partialEdit) {
            submitRequest();
            return;
        }
        if (1 == visitType
                && 0 == routeType
                && TextUtils.isEmpty(customerCode)) {
            ToastUtils.showShortToast(this,
                    StringResources.getString(R.string.kehubixuxuanze_));
            return;
        }
        if (1 == routeType && scheduleEntity == null && visitRoute == null) {
            ToastUtils.showShortToast(this,
                    StringResources.getString(R.string.xianlubixuxuanze));
            return;
        }
        if (1 != visitType) {
            String title = titleEdit.getText().toString();
            // length() counts UTF-16 chars, so the limit is 20 of those.
            if (title.length() <= 0) {
                ToastUtils.showShortToast(this, titleEdit.getHint().toString()
                        + StringResources.getString(R.string.bunengweikong));
                return;
            } else if (title.length() > 20) {
                ToastUtils.showShortToast(this, titleEdit.getHint().toString()
                        + StringResources.getString(R.string.bunengchaoguo20gezi));
                return;
            }
        }
        // Any attachment not at status 1, including a failed (2) or too large (3) one, blocks
        // submit until it is removed or retried.
        boolean isUploading = false;
        for (UploadFile attachment : attachments) {
            if (attachment.getStatus() != 1) {
                isUploading = true;
                break;
            }
        }

        if (isUploading) {
            DialogStateManager.getInstance().setEnabled(false);
            LoadingDialog.with(this).showOneButton(
                    getResources().getString(R.string.wenxintishi),
                    getResources().getString(R.string.tip_submit_after_upload_finished),
                    getResources().getString(R.string.ok),
                    new LoadingDialog.DialogCallback2() {
                        @Override
                        public void onConfirm() {
                            DialogStateManager.getInstance().setEnabled(true);
                        }
                    });
        } else {

            // The cutoff is 23:59 of the previous day, with the current seconds and millis kept.
            // The execute time, and both ends of the range, must not be earlier.
            Calendar yesterday = Calendar.getInstance();
            yesterday.add(Calendar.DAY_OF_YEAR, -1);
            yesterday.set(Calendar.HOUR_OF_DAY, 23);
            yesterday.set(Calendar.MINUTE, 59);
            long yesterdayTime = yesterday.getTime().getTime();
            if (1 == routeType) {
                if (getTimeMillis(executeTimeText) < yesterdayTime) {
                    ToastUtils.showShortToast(this,
                            StringResources.getString(R.string.zhinengxinjianjintianzhihouderi));
                    return;
                }
            } else {
                long startTime = getTimeMillis(startTimeText);
                long endTime = getTimeMillis(endTimeText);
                if (startTime < yesterdayTime || endTime < yesterdayTime) {
                    ToastUtils.showShortToast(this,
                            StringResources.getString(R.string.zhinengxinjianjintianzhihouderi));
                    return;
                }
            }
            showProgress(true);
            if (1 == routeType) {
                submitRequest();
            } else {
                // 检测冲突
                submitWithConflictCheck();
            }
        }
    }

    private void showProgress(boolean show) {
        if (show) {
            LoadingDialog.with(this).showProgressWithTitle(
                    getResources().getString(R.string.log_in_show_progress_tips),
                    StringResources.getString(R.string.zhengzaichuangjian___));
            LoadingDialog.with(this).setCancelable(true);
        } else {
            LoadingDialog.with(this).dismiss();
        }
    }

    /**
     * Reads the times to submit (route mode uses the execute time as both start and end), builds
     * the params and posts to the create or update URL. Both handlers turn the reply into a
     * message for handleMessage: 417793 with the body on success, 417795 on failure. A null params
     * object sends nothing.
     */
    private void submitRequest() {
        long startTime;
        long endTime;
        if (1 == routeType) {
            startTime = getTimeMillis(executeTimeText);
            endTime = startTime;
        } else {
            startTime = getTimeMillis(startTimeText);
            endTime = getTimeMillis(endTimeText);
        }
        RequestParams params = buildRequestParams(startTime, endTime);
        if (params != null) {
            // A previous post that is still running is cancelled, so only the newest reply reaches
            // the handler.
            if (requestHandle != null && !requestHandle.isCancelled()) {
                requestHandle.cancel(true);
            }
            if (scheduleEntity == null) {
                requestHandle = SOSApplication.getInstance().getHttpClient().post(this,
                        (1 == routeType ? ApiUrls.createRouteUrl()
                                : ApiUrls.createVisitUrl()),
                        params, new JsonResponseHandler() {
                            @Override
                            protected void onSuccess(Object o, String body) {
                                handleResponse((HttpResponse2) o, body);
                            }

                            protected void handleResponse(HttpResponse2<JsonElement> response, String message) {
                                Logger.debug(TAG, StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + message);
                                Message msg = uiHandler.obtainMessage();
                                msg.obj = message;
                                msg.what = 417793;
                                uiHandler.sendMessage(msg);

                                // Posted on every successful create reply, whatever the result
                                // field inside the reply says.
                                EventBus.getDefault().post(new EventBusObject(1018));
                            }

                            @Override
                            protected void onFailure(int statusCode, boolean connectFailed, String message) {
                                Logger.debug(TAG, StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + statusCode);
                                Message msg = uiHandler.obtainMessage();
                                msg.obj = message;
                                msg.what = 417795;
                                uiHandler.sendMessage(msg);
                            }
                        });
            } else {
                // Updates use the route or visit update URL, or the partial-update URL when
                // partialEdit is set.
                String createOrUpdateUrl;
                if (1 == routeType) {
                    createOrUpdateUrl = ApiUrls.updateRouteUrl();
                } else {
                    createOrUpdateUrl = ApiUrls.updateVisitUrl();
                }
                String updateUrl;
                if (partialEdit) {
                    updateUrl = ApiUrls.updatePartialUrl();
                } else {
                    updateUrl = createOrUpdateUrl;
                }
                requestHandle = SOSApplication.getInstance().getHttpClient().post(this, updateUrl, params,
                        new JsonResponseHandler() {
                            @Override
                            protected void onSuccess(Object o, String body) {
                                handleResponse((HttpResponse2) o, body);
                            }

                            protected void handleResponse(HttpResponse2<JsonElement> response, String message) {
                                Logger.debug(TAG, StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + message);
                                Message msg = uiHandler.obtainMessage();
                                msg.obj = message;
                                msg.what = 417793;
                                uiHandler.sendMessage(msg);
                                // Only updates of an entry that was marked repeating post the
                                // change event here.
                                if ("1".equals(scheduleEntity.getIsRepeat())) {
                                    EventBus.getDefault().post(new ScheduleChangedEvent());
                                }
                            }

                            @Override
                            protected void onFailure(int statusCode, boolean connectFailed, String message) {
                                Logger.debug(TAG, StringResources.getString(R.string.wangluoqingqiufanhuizhi_) + statusCode);
                                Message msg = uiHandler.obtainMessage();
                                msg.obj = message;
                                msg.what = 417795;
                                uiHandler.sendMessage(msg);
                            }
                        });

            }
        }
    }

    /**
     * Parses a time text with the all-day format in route mode, or whenever the all-day box is
     * checked. A text that cannot be parsed falls back to the edited entry's start (for the
     * execute or start text) or end, and otherwise to the current time.
     */
    private long getTimeMillis(TextView textView) {
        String strTime = textView.getText().toString();
        Calendar cal;
        try {
            if (1 == routeType) {
                // 巡访路时间
                cal = helper.parseScheduleTime(strTime, true);
            } else {
                // 计划时间
                cal = helper.parseScheduleTime(strTime, wholeDayCheck.isChecked());
            }
        } catch (Exception e) {
            Logger.error(TAG, e.getMessage(), e);
            if (scheduleEntity != null) {
                if (textView == executeTimeText) {
                    return scheduleEntity.getStartTime();
                }
                if (textView == startTimeText) {
                    return scheduleEntity.getStartTime();
                }
                if (textView == endTimeText) {
                    return scheduleEntity.getEndTime();
                }
            }
            cal = Calendar.getInstance();
        }
        return cal.getTime().getTime();
    }

    /**
     * Builds a ScheduleEntity from the form for onSaveInstanceState; fillFromEntity reads it back
     * in onRestoreInstanceState. For type 1 it always holds exactly one customer, which
     * fillFromEntity's get(0) relies on.
     */
    private ScheduleEntity buildScheduleEntity(long startTime, long endTime) {
        ScheduleEntity entity = new ScheduleEntity();
        entity.setCreateTime(Long.toString(System.currentTimeMillis()));
        entity.setType(Integer.toString(visitType));
        if (1 == visitType) {
            entity.setName(customerName);
        } else {
            entity.setName(titleEdit.getText().toString());
            entity.setPlace(addressText.getText().toString());
            entity.setPoiInfo(poiInfo);
        }
        entity.setIsAllDay(wholeDayCheck.isChecked() ? "1" : "0");
        entity.setIsEach(executedRespectively.isChecked() ? "1" : "0");
        entity.setStartTime(startTime);

        if (wholeDayCheck.isChecked()) {
            // 需要将结束时间设置成当天23点59：59.999
            long startOfDay = ScheduleRepeater.DateUtils.startOfDay(endTime);
            // An all-day end becomes the last millisecond of the end day: the start of that day
            // plus one day minus 1 ms. For example, 14:00 on day D gives 23:59:59.999 on day D.
            Calendar c = Calendar.getInstance();
            c.setTimeInMillis(startOfDay);
            c.add(Calendar.DATE, 1);
            c.add(Calendar.MILLISECOND, -1);
            endTime = c.getTimeInMillis();
        }
        entity.setEndTime(endTime);
        entity.setDescribe(descriptionText.getText().toString());
        if (!TextUtils.isEmpty(templateId)) {
            entity.setTemplateId(templateId);
        } else {
            entity.setTemplateId("");
        }

        List<ScheduleRefuse> refuses = new ArrayList<ScheduleRefuse>();
        // With no executors, the current user is stored as the only one. Each executor's id is its
        // code, "_" and the entity id.
        if (CollectionUtils.isEmpty(executors)) {
            ScheduleRefuse refuse = new ScheduleRefuse();
            refuse.setEmpCode(UserInfo.getUserInfo().getEmpCode());
            refuse.setStatus("0");
            refuse.setName(UserInfo.getUserInfo().getName());
            refuse.setIsDeleted("0");
            refuse.setScheduleId(entity.getId());
            refuse.setId(refuse.getEmpCode() + "_" + refuse.getScheduleId());
            refuses.add(refuse);
        } else {
            for (int i = 0, count = executors.size(); i < count; ++i) {
                ScheduleRefuse refuse = new ScheduleRefuse();
                refuse.setEmpCode(executors.get(i).getCode());
                refuse.setStatus("0");
                refuse.setName(executors.get(i).getName());
                refuse.setIsDeleted("0");
                refuse.setScheduleId(entity.getId());
                refuse.setId(refuse.getEmpCode() + "_" + refuse.getScheduleId());
                refuses.add(refuse);
            }
        }
        entity.setExecutors(refuses);

        entity.setProjects(helper.toScheduleItems(projects, entity));
        if (FeatureSwitch.isInternal()) {
            entity.setCrmProjects(helper.toScheduleItems(crmProjects, entity));
        }

        List<ScheduleCustomer> scheduleCustomers = new ArrayList<>();
        if (1 == visitType) {
            ScheduleCustomer schedule = new ScheduleCustomer();
            schedule.setCustomerCode(customerCode);
            schedule.setCustomerName(customerName);
            schedule.setScheduleId(entity.getId());
            schedule.setId(customerCode + "_" + entity.getId());
            scheduleCustomers.add(schedule);
        } else {
            if (!CollectionUtils.isEmpty(customers)) {
                for (ItemModel customerModel : customers) {
                    ScheduleCustomer schedule = new ScheduleCustomer();
                    schedule.setCustomerCode(customerModel.getCode());
                    schedule.setCustomerName(customerModel.getName());
                    schedule.setScheduleId(entity.getId());
                    schedule.setId(customerModel.getCode() + "_" + entity.getId());
                    scheduleCustomers.add(schedule);
                }
            }
        }
        entity.setCustomers(scheduleCustomers);

        // The repeat definition is replaced by helper.getLocationText, and isRepeat further down
        // follows whether a repeat was set.
        if (hasRepeat()) {
            entity.setRepeat(buildRepeatEntity(entity));
            entity.getRepeat().setDefinition(helper.getLocationText(entity));
        }

        if (hasNotice()) {
            entity.setRemind(buildNoticeEntity(entity));
        }

        EmployeeBrief creator = new EmployeeBrief();
        creator.setEmpCode(UserInfo.getUserInfo().getEmpCode());
        creator.setName(UserInfo.getUserInfo().getName());
        creator.setStatus("0");
        entity.setCreator(creator);

        int daySpan = ScheduleRepeater.DateUtils.daysDiff(entity.getStartTime(), entity.getEndTime());

        // Entities for which daysDiff returns 0 or less get visitType "1"; all others get "0".
        if (daySpan <= 0) {
            entity.setVisitType("1");
        } else {
            entity.setVisitType("0");
        }

        entity.setStatus("0");
        entity.setEntCode(UserInfo.getUserInfo().getEntCode());

        entity.setIsRepeat(entity.getRepeat() != null ? "1" : "0");
        return entity;
    }

    /**
     * Builds the submit parameters. Partial edits send only the entry's ids, its original start
     * and end, projects, customers (outside type 1) and contacts. Full saves add times, flags,
     * description, template, executors and projects. Route mode stops there; other modes add
     * customers, repeat, reminder, the create code or update time, repeat-update flags, contacts
     * and attachments.
     */
    public RequestParams buildRequestParams(long startTime, long endTime) {
        RequestParams params;
        RequestParamsBuilder builder = RequestParamsBuilder.create();

        if (partialEdit) {
            if (scheduleEntity.getRoute() != null) {
                builder.put("routeInstanceId", (Object) scheduleEntity.getRoute().getInstanceId());
            }
            // An entry without an exeScheduleId is identified by id, and isRepeat 1 is sent when
            // it repeats; otherwise exeScheduleId alone identifies it.
            if (TextUtils.isEmpty(scheduleEntity.getExeScheduleId())) {
                builder.put("id", (Object) scheduleEntity.getId());
                if ("1".equals(scheduleEntity.getIsRepeat())) {
                    // 重复事务
                    builder.put("isRepeat", (Object) Integer.toString(1));
                }
            } else {
                builder.put("exeScheduleId", (Object) scheduleEntity.getExeScheduleId());
            }
            builder.put("type", (Object) Integer.toString(visitType));
            builder.put("startTime", Long.valueOf(scheduleEntity.getStartTime()));
            builder.put("endTime", Long.valueOf(scheduleEntity.getEndTime()));
            builder.put("projects", helper.toJsonArray(projects));
            if (visitType != 1) {
                JSONArray customersJson = new JSONArray();
                if (!CollectionUtils.isEmpty(customers)) {
                    for (ItemModel model : customers) {
                        customersJson.put(model.getCode());
                    }
                }
                builder.put("customers", customersJson);
            }
            // Contacts go out as an object keyed by customer id, or by code when the id is empty,
            // each mapped to an array of contact codes, as in {"C1": ["P1", "P2"]}. A customer
            // without contacts maps to an empty array.
            JSONObject contactsJson = new JSONObject();
            if (customerRelations != null && customerRelations.size() > 0) {
                for (ScheduleCustomer customer : customerRelations) {
                    JSONArray contactCodes = new JSONArray();
                    if (customer.getContacts() != null) {
                        for (ScheduleCustomerContact contact : customer.getContacts()) {
                            contactCodes.put(contact.getCode());
                        }
                    }
                    try {
                        contactsJson.put(
                                TextUtils.isEmpty(customer.getCustomerId()) ? customer.getCustomerCode() : customer.getCustomerId(),
                                contactCodes);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            builder.put("contacts", contactsJson);
            params = builder.build();
        } else {
            // Route mode sends routeId from the picked route first, otherwise from the edited
            // entry, plus the entry's route instance id when editing. Other modes send the type.
            if (1 == routeType) {
                if (visitRoute != null) {
                    builder.put("routeId", (Object) visitRoute.id);
                } else if (scheduleEntity != null && null != scheduleEntity.getRoute()) {
                    builder.put("routeId", (Object) scheduleEntity.getRoute().getRouteId());
                }
                if (scheduleEntity != null && null != scheduleEntity.getRoute()) {
                    builder.put("routeInstanceId", (Object) scheduleEntity.getRoute().getInstanceId());
                }
            } else {
                builder.put("type", (Object) Integer.toString(visitType));
            }
            // The edited entry's id is sent as scheduleId in route mode and as id otherwise.
            if (scheduleEntity != null) {
                if (1 == routeType) {
                    builder.put("scheduleId", (Object) scheduleEntity.getId());
                } else {
                    builder.put("id", (Object) scheduleEntity.getId());
                }
            }

            if (1 == visitType) {
                if (0 == routeType) {
                    builder.put("name", (Object) customerName);
                }
            } else {
                builder.put("name", (Object) titleEdit.getText().toString());
                builder.put("place", (Object) addressText.getText().toString());
                if (null != poiInfo) {
                    builder.put("poi_info", poiInfo.toJSONObject());
                }
            }

            // The location flag is sent only for types other than 1.
            if (1 != visitType) {
                builder.put("isLocation", (Object) (locationCheck.isChecked() ? "1" : "0"));
            }

            // The all-day and separate-execution flags are not sent in route mode.
            if (1 != routeType) {
                builder.put("isAllday", (Object) (wholeDayCheck.isChecked() ? "1" : "0"));
                builder.put("isEach", (Object) (executedRespectively.isChecked() ? "1" : "0"));
            }
            builder.put("startTime", (Object) Long.toString(startTime));

            long submitEndTime;
            // Same last-millisecond rule as in buildScheduleEntity, applied only outside route
            // mode.
            if (1 != routeType && wholeDayCheck.isChecked()) {
                // 需要将结束时间设置成当天23点59：59.999
                long startOfDay = ScheduleRepeater.DateUtils.startOfDay(endTime);
                Calendar c = Calendar.getInstance();
                c.setTimeInMillis(startOfDay);
                c.add(Calendar.DATE, 1);
                c.add(Calendar.MILLISECOND, -1);
                submitEndTime = c.getTimeInMillis();
            } else {
                submitEndTime = endTime;
            }

            builder.put("endTime", (Object) Long.toString(submitEndTime));

            builder.put("describe", (Object) descriptionText.getText().toString());
            if (!TextUtils.isEmpty(templateId)) {
                builder.put("tempId", (Object) templateId);
            } else {
                builder.put("tempId", (Object) "");
            }

            // With no executors, the current user's code is sent alone.
            JSONArray json = new JSONArray();
            if (CollectionUtils.isEmpty(executors)) {
                json.put(UserInfo.getUserInfo().getEmpCode());
            } else {
                for (int i = 0, count = executors.size(); i < count; ++i) {
                    json.put(executors.get(i).getCode());
                }
            }
            builder.put("executor", json);

            builder.put("project", helper.toJsonArray(projects));
            if (FeatureSwitch.isInternal()) {
                builder.put("crmProject", helper.toJsonArray(crmProjects));
            }

            if (1 == routeType) {
                params = builder.build();
            } else {
                JSONArray json2 = new JSONArray();
                if (1 == visitType) {
                    json2.put(customerCode);
                } else {
                    if (!CollectionUtils.isEmpty(customers)) {
                        for (ItemModel customerModel : customers) {
                            json2.put(customerModel.getCode());
                        }
                    }
                }
                builder.put("customer", json2);

                // The definition from buildRepeatJson is replaced by one that
                // helper.getDefinitionText builds from the rule and the submitted times.
                if (hasRepeat()) {
                    JSONObject repeat = buildRepeatJson();
                    if (repeat != null) {
                        try {
                            repeat.put("definition", helper.getDefinitionText(
                                    repeat, startTime, endTime));
                        } catch (JSONException e) {
                            Logger.error(TAG, e.getMessage(), e);
                        }
                        builder.put("repeat", repeat);
                    }
                }

                if (hasNotice()) {
                    builder.put("remind", buildNoticeJson());
                }

                // New entries send the per-screen requestCode; updates send the entry's last
                // updateTime.
                if (scheduleEntity == null) {
                    builder.put("code", (Object) requestCode);
                } else {
                    builder.put("updateTime", (Object) ("" + scheduleEntity.getUpdateTime()));
                }

                // 重复日程更新时具体操作标识
                if (scheduleEntity != null && "1".equals(scheduleEntity.getIsRepeat())) {
                    builder.put("upFlag", (Object) upFlag);
                    builder.put("oldStartTime", (Object) ("" + scheduleEntity.getStartTime()));
                    builder.put("oldEndTime", (Object) ("" + scheduleEntity.getEndTime()));
                }

                // Same contacts object as in the partial-edit branch.
                JSONObject contactsJson = new JSONObject();
                if (customerRelations != null && customerRelations.size() > 0) {
                    for (ScheduleCustomer customer : customerRelations) {
                        JSONArray contactCodes = new JSONArray();
                        if (customer.getContacts() != null) {
                            for (ScheduleCustomerContact contact : customer.getContacts()) {
                                contactCodes.put(contact.getCode());
                            }
                        }
                        try {
                            contactsJson.put(
                                    TextUtils.isEmpty(customer.getCustomerId()) ? customer.getCustomerCode() : customer.getCustomerId(),
                                    contactCodes);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                builder.put("contacts", contactsJson);
                // Every attachment is sent with its name, stored key, size, status, fingerprint
                // and progress; onSubmit has already made sure each status is 1.
                JSONArray attachmentJson = new JSONArray();
                if (attachments.size() > 0) {
                    for (UploadFile attachment : attachments) {
                        JSONObject attachmentObj = new JSONObject();
                        try {
                            attachmentObj.put("name", attachment.getName());
                            attachmentObj.put("aliyun", attachment.getAliyun());
                            attachmentObj.put("size", attachment.getSize());
                            attachmentObj.put("status", attachment.getStatus());
                            attachmentObj.put("objectKey", attachment.getObjectKey());
                            attachmentObj.put("process", attachment.getProcess());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        attachmentJson.put(attachmentObj);
                    }
                }
                builder.put("attachment", attachmentJson);
                params = builder.build();

            }
        }
        return params;
    }

    /**
     * Runs work through AsyncTaskRunner and reports each result to uiHandler as a message code:
     * 10010 or 10011 from checkConflict, 1004 from loadSchedules, 1009 from loadDetail.
     */
    class ScheduleLoader extends AsyncTaskRunner {
        public ScheduleLoader(BaseView view) {
            super(view);
        }

        public void checkConflict(final String entityId, final long start, final long end) {
            executeWithCallback(new Callable<Object>() {
                @Override
                public Object call() {
                    Object scheduleList = null;
                    // A conflict is any stored entry in the range other than the one being edited:
                    // two or more ids, one id for a new entry, or one id that differs from
                    // entityId. Editing A with only [A] in range is no conflict. Any non-null
                    // result signals the conflict.
                    List<String> schedules = ScheduleDataManager.getInstance().getScheduleIdsInRange(start, end);
                    if (null != schedules && schedules.size() != 0) {
                        if (schedules.size() > 1) {
                            scheduleList = new Object();
                        } else if (TextUtils.isEmpty(entityId)) {
                            scheduleList = new Object();
                        } else if (!entityId.equals(schedules.get(0))) {
                            scheduleList = new Object();
                        }
                    }
                    return scheduleList;
                }
            }, new ResultCallback<Object>() {
                @Override
                public void onResult(Object result) {
                    if (null != result) {
                        uiHandler.sendEmptyMessage(10010);
                    } else {
                        uiHandler.sendEmptyMessage(10011);
                    }
                }
            });
        }

        /**
         * Parses the "data" object of a successful reply into local schedules and restarts alarms
         * inside the runner's callable. The parsed list goes to onSaveSucceeded through message
         * 1004. A null object does nothing.
         */
        public void loadSchedules(final JSONObject planSchedule) {
            if (planSchedule != null) {
                executeWithCallback(new Callable<Serializable>() {
                    @Override
                    public Serializable call() {
                        ArrayList<ScheduleEntity> scheduleList = ScheduleRepository.getInstance().parsePlanSchedules(planSchedule);
                        AlarmTools.restartAlarms(SOSApplication.getAppContext());
                        return scheduleList;
                    }
                }, new ResultCallback<Serializable>() {
                    @Override
                    public void onResult(Serializable result) {
                        Message message = Message.obtain(uiHandler);
                        message.what = 1004;
                        Bundle data = new Bundle();
                        data.putSerializable("entity", result);
                        message.setData(data);
                        uiHandler.sendMessage(message);
                    }
                });
            }
        }

        /**
         * Returns the given entity unchanged. The runner only delays fillFromEntity until message
         * 1009, after bindData has finished.
         */
        public void loadDetail(final ScheduleEntity schedule) {
            if (schedule != null) {
                executeWithCallback(new Callable<Serializable>() {
                    @Override
                    public Serializable call() {
                        return schedule;
                    }
                }, new ResultCallback<Serializable>() {
                    @Override
                    public void onResult(Serializable result) {
                        Message message = Message.obtain(uiHandler);
                        message.what = 1009;
                        Bundle data = new Bundle();
                        data.putSerializable("entity", result);
                        message.setData(data);
                        uiHandler.sendMessage(message);
                    }
                });
            }
        }
    }

    /**
     * A field initializer, so it runs when the activity object is constructed, after the
     * superclass constructor, and passes whatever uiHandler holds at that point.
     */
    private ScheduleLoader loader = new ScheduleLoader(uiHandler);

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Logger.debug(TAG, "onSaveInstanceState");
        // The whole form is captured as a ScheduleEntity, plus the flags and lists the entity does
        // not carry; onRestoreInstanceState reads them back.
        ScheduleEntity entity = buildScheduleEntity(getTimeMillis(startTimeText),
                getTimeMillis(endTimeText));
        outState.putSerializable("entityInst", entity);
        if (visitRoute != null) {
            outState.putSerializable("visitRoute", visitRoute);
        }
        outState.putBoolean("noNeedResult", noNeedResult);
        outState.putBoolean("syncEvent", syncEvent);
        outState.putString("projectEmployeeList", projectEmployeeList);
        outState.putString("customerFollowup", customerFollowup);
        outState.putBoolean("partialEdit", partialEdit);
        outState.putSerializable("customer_relations", customerRelations);
        outState.putSerializable("attachments", attachments);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The entity is applied first through fillFromEntity, then the route, flags and contacts.
        // Attachments are refilled into the existing list so the adapter keeps seeing it.
        Serializable entity = savedInstanceState.getSerializable("entityInst");
        if (entity != null) {
            Logger.debug(TAG, "onRestoreInstanceState" + entity);
            fillFromEntity((ScheduleEntity) entity);
        }
        Serializable visitRouteSerializable = savedInstanceState.getSerializable("visitRoute");
        if (null != visitRouteSerializable) {
            this.visitRoute = (VisitRoute2) visitRouteSerializable;
        }
        if (null != visitRoute) {
            showRoute(visitRoute);
        }
        noNeedResult = savedInstanceState.getBoolean("noNeedResult", false);
        syncEvent = savedInstanceState.getBoolean("syncEvent", false);
        projectEmployeeList = savedInstanceState.getString("projectEmployeeList");
        customerFollowup = savedInstanceState.getString("customerFollowup");
        partialEdit = savedInstanceState.getBoolean("partialEdit", false);
        customerRelations = (ArrayList<ScheduleCustomer>) savedInstanceState
                .getSerializable("customer_relations");
        ArrayList<UploadFile> attachments = (ArrayList<UploadFile>) savedInstanceState.getSerializable("attachments");
        this.attachments.clear();
        if (!CollectionUtils.isEmpty(attachments)) {
            this.attachments.addAll(attachments);
        }
        refreshCustomerViews();
    }

    private void showRoute(VisitRoute2 route) {
        routeNameText.setText(route.name);
    }

    /**
     * With a point, the POI name and address are shown and the arrow turns into a clear icon.
     * Without one, only the text is kept, and an empty text brings back the hint and the normal
     * arrow.
     */
    private void setLocation(String address, PointInfo poiInfo) {
        if (poiInfo != null) {
            this.poiInfo = poiInfo;
            addressHintText.setVisibility(View.GONE);
            addressPoiText.setVisibility(View.VISIBLE);
            addressText.setText(this.poiInfo.getPoiName());
            addressPoiText.setText(this.poiInfo.getAddress());
            addressArrow.setImageResource(R.drawable.emotionstore_progresscancelbtn);
        } else {
            this.poiInfo = null;
            addressText.setText(address);
            addressPoiText.setVisibility(View.GONE);
            if (TextUtils.isEmpty(address)) {
                addressHintText.setVisibility(View.VISIBLE);
                addressArrow.setImageResource(R.drawable.right_arrow_icon_new);
            } else {
                addressHintText.setVisibility(View.GONE);
                addressArrow.setImageResource(R.drawable.emotionstore_progresscancelbtn);
            }
        }
    }

    /**
     * Both contact summary views are filled from the same customerRelations list.
     */
    private void refreshCustomerViews() {
        ScheduleDisplayHelper.setCustomerListNames(customerRelationsText2, customerRelations);
        ScheduleDisplayHelper.setCustomerListNames(relatedCustomerRelationsText, customerRelations);
    }

    /**
     * Applies an entity to the form, both for a loaded entry and for restored state. Order
     * matters: times are written before updateRepeatAfterTimeChange checks the day span, repeat
     * and reminder are read only outside route mode, and the partialEdit hiding comes last. A
     * poiInfo already picked on screen wins over the entity's.
     */
    private void fillFromEntity(ScheduleEntity entity) {
        if (entity != null) {
            titleEdit.setText(entity.getName());
            setLocation(entity.getPlace(), poiInfo == null ? entity.getPoiInfo() : poiInfo);

            if (1 == visitType) {
                // Type 1 takes the customer's code and name from the first customer of the entity.
                ScheduleCustomer schedule = entity.getCustomers().get(0);
                customerName = schedule.getCustomerName();
                customerCode = schedule.getCustomerCode();
                if (!TextUtils.isEmpty(customerCode) && !TextUtils.isEmpty(customerName)) {
                    customerText.setText(customerName);
                }
                ScheduleDisplayHelper.setCustomerNames(customerRelationsText2, schedule);
                if (1 == routeType) {
                    RouteInfo scheduleRoute = entity.getRoute();
                    if (null != scheduleRoute) {
                        routeNameText.setText(scheduleRoute.getName());
                        Calendar cal = Calendar.getInstance();
                        cal.setTimeInMillis(entity.getStartTime());
                        setExecuteTime(cal);
                    }
                }
            }

            if (1 == routeType) {
                wholeDayCheck.setChecked(true);
            } else {
                wholeDayCheck.setChecked("1".equals(entity.getIsAllDay()));
            }
            locationCheck.setChecked("1".equals(entity.getIsLocation()));

            Calendar cal = Calendar.getInstance();
            cal.setTimeInMillis(entity.getStartTime());
            helper.setCalendarText(startTimeText, cal, "1".equals(entity.getIsAllDay()));
            cal.setTimeInMillis(entity.getEndTime());
            helper.setCalendarText(endTimeText, cal, "1".equals(entity.getIsAllDay()));

            if (!TextUtils.isEmpty(entity.getDescribe())) {
                descriptionText.setVisibility(View.VISIBLE);
                descriptionText.setText(entity.getDescribe());
            }
            executedRespectively.setChecked("1".equals(entity.getIsEach()));

            if (!TextUtils.isEmpty(entity.getTemplateId())) {
                templateId = entity.getTemplateId();
            }

            if (1 != routeType) {
                ScheduleCustom custom = entity.getRepeat();
                if (custom != null) {
                    if (!TextUtils.isEmpty(custom.getType())) {
                        // isCustom "1" means repeatType 5; otherwise the type string gives
                        // repeatType, so "3" gives 3. Types 1 to 4 show the stop-repeat row with
                        // the end date, or R.string.yongbu when no end is set.
                        if ("1".equals(custom.getIsCustom())) {
                            repeatType = 5;
                        } else {
                            repeatType = Integer.parseInt(custom.getType());
                        }
                        if (repeatType >= 1 && repeatType <= 4) {
                            String endRepeat = custom.getEndTime();
                            stopRepeatRow.setVisibility(View.VISIBLE);
                            stopRepeatDivider.setVisibility(View.VISIBLE);
                            if (TextUtils.isEmpty(endRepeat)) {
                                endRepeatText.setText(StringResources.getString(R.string.yongbu));
                            } else {
                                endRepeatText.setText(DateUtil.formatTime(Long.parseLong(endRepeat),
                                        "yyyy年MM月dd日"));
                            }
                        }
                    } else {
                        repeatType = 0;
                    }
                } else {
                    repeatType = 0;
                }

                repeatText.setText(ScheduleHelper.buildRepeatTextFromRule(custom));
                updateRepeatAfterTimeChange();

                ScheduleRemind remind = entity.getRemind();
                if (remind != null) {
                    try {
                        if (!TextUtils.isEmpty(remind.getType())) {
                            if (noticeJson == null) {
                                noticeJson = new JSONObject();
                            }
                            // Reminder codes reverse the mapping in buildNoticeJson. Code 99 shows
                            // the custom label, another code n shows REMIND_OPTIONS[n - 1], and 0
                            // or below shows R.string.butixing. A code of 12 or more throws inside
                            // the try and is only logged.
                            int index = Integer.parseInt(remind.getType());
                            if (index == 99) {
                                noticeText.setText(StringResources.getString(R.string.zidingyi));
                                noticeJson.put("label",
                                        StringResources.getString(R.string.zidingyi));
                            } else {
                                index--;
                                if (index >= 0) {
                                    noticeText.setText(REMIND_OPTIONS[index]);
                                    noticeJson.put("label", REMIND_OPTIONS[index]);
                                } else {
                                    noticeText.setText(StringResources.getString(R.string.butixing));
                                    noticeJson.put("label",
                                            StringResources.getString(R.string.butixing));
                                }
                            }
                            noticeJson.put("value", entity.getRemind().getCustomDes());
                            noticeJson.put("isbida", "1".equals(entity.getRemind().getIsAnswer()));
                            // bidatype is restored through noticeBidaType, so a stored "1" or
                            // "tel" becomes "tel", and so on.
                            noticeJson
                                    .put("bidatype", noticeBidaType(entity.getRemind().getRemindType()));
                        }
                    } catch (Exception e) {
                        Logger.error(TAG, e.getMessage(), e);
                    }
                }
            }

            // customers is rebuilt from the entity for every type, and fillCustomers updates the
            // name summary.
            if (entity.getCustomers() != null && entity.getCustomers().size() > 0) {
                customers = new ArrayList<ItemModel>();
                for (ScheduleCustomer customer : entity.getCustomers()) {
                    ItemModel model = new ItemModel();
                    model.setCode(customer.getCustomerCode());
                    model.setName(customer.getCustomerName());
                    customers.add(model);
                }
                fillCustomers(entity);
            }

            if (entity.getProjects() != null && entity.getProjects().size() > 0) {
                // The full list is kept for submit, while the text is built from at most the first
                // three items plus the full count.
                projects = (ArrayList<ItemModel>) helper.toItemModels(
                        entity.getProjects(), entity.getProjects().size());
                helper.setItemNamesText(projectText,
                        helper.toItemModels(entity.getProjects(), 3), entity.getProjects().size());
            }

            if (FeatureSwitch.isInternal() && entity.getCrmProjects() != null) {
                if (entity.getCrmProjects().size() > 0) {
                    crmProjects = (ArrayList<ItemModel>) helper.toItemModels(
                            entity.getCrmProjects(), entity.getCrmProjects().size());
                    helper.setItemNamesText(crmProjectText,
                            helper.toItemModels(entity.getCrmProjects(), 3), entity.getCrmProjects().size());
                }
            }
            fillExecutors(entity);
            executedRespectively.setChecked("1".equals(entity.getIsEach()));

            // Without a template id, or with one TemplateManager does not know, the template text
            // falls back to R.string.tianjia.
            if (TextUtils.isEmpty(templateId)) {
                templateName = StringResources.getString(R.string.tianjia);
            } else {
                ScheduleTemplate template = TemplateManager.getInstance().getTemplateById(templateId);
                if (template == null) {
                    templateName = StringResources.getString(R.string.tianjia);
                } else {
                    templateName = template.getName();
                }
            }
            updateTemplateText();
            // Partial edit hides the title, place, executors, times, description, template, route
            // and reminder rows, which matches the fields buildRequestParams leaves out of a
            // partial edit.
            if (partialEdit) {
                taskNameLayout.setVisibility(View.GONE);
                taskPlaceLayout.setVisibility(View.GONE);
                customerRow2.setVisibility(View.GONE);
                customerSeparator.setVisibility(View.GONE);
                visitRouteLayout.setShowDividers(View.GONE);
                executorChooseRow.setVisibility(View.GONE);
                executorsRow.setVisibility(View.GONE);
                executeTimeLayout.setVisibility(View.GONE);
                executeTimeExpandLayout.setVisibility(View.GONE);
                descriptionRow.setVisibility(View.GONE);
                descriptionText.setVisibility(View.GONE);
                autoLocationRow.setVisibility(View.GONE);
                autoLocationDivider.setVisibility(View.GONE);
                templateRow.setVisibility(View.GONE);
                visitRouteLayout.setVisibility(View.GONE);
                noticeLayout.setVisibility(View.GONE);
                descriptionLayout.setVisibility(View.GONE);
                separator1.setVisibility(View.GONE);
                separator2.setVisibility(View.GONE);
                separator3.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Executors marked deleted ("1") are skipped. An entry without executors keeps the current
     * list, and refreshExecutors then adds the creator.
     */
    private void fillExecutors(ScheduleEntity entity) {
        List<ScheduleRefuse> executors = entity.getExecutors();
        if (!CollectionUtils.isEmpty(executors)) {
            this.executors = new ArrayList<MenuItem>();
            for (ScheduleRefuse refuse : executors) {
                if (!"1".equals(refuse.getIsDeleted())) {
                    MenuItem item = new MenuItem();
                    item.setName(refuse.getName());
                    item.setCode(refuse.getEmpCode());
                    this.executors.add(item);
                }
            }
        }
        refreshExecutors();
    }

    /**
     * Maps a stored remind type back to the bidatype key: "1" or "tel" to "tel", "2" or "msg" to
     * "msg", and anything else, empty included, to "app". It is the inverse of the remindType
     * mapping in buildNoticeJson.
     */
    private String noticeBidaType(String type) {
        if (TextUtils.isEmpty(type)) {
            return "app";
        }
        String bidaType;
        if ("0".equals(type) || "app".equals(type)) {
            bidaType = "app";
        } else {
            if ("1".equals(type) || "tel".equals(type)) {
                bidaType = "tel";
            } else {
                if ("2".equals(type) || "msg".equals(type)) {
                    bidaType = "msg";
                } else {
                    bidaType = "app";
                }
            }
        }
        return bidaType;
    }

    /**
     * Same summary rule as refreshCustomersText, but built from the entity's customers. For type 1
     * it also sets customerCode from the first customer and customerName from the entity's name.
     */
    private void fillCustomers(ScheduleEntity entity) {
        List<ScheduleCustomer> customers = entity.getCustomers();
        StringBuilder names = new StringBuilder();
        int min = 1;
        int count = 0;
        if (!CollectionUtils.isEmpty(customers)) {
            count = customers.size();
            if (count > 0 && 1 == visitType) {
                customerName = entity.getName();
                customerCode = customers.get(0).getCustomerCode();
            }
            for (int i = 0; i < min && i < count; ++i) {
                names.append(customers.get(i).getCustomerName()).append(",");
            }
        }
        String customerNames = names.toString();
        if (customerNames.endsWith(",")) {
            customerNames = customerNames.substring(0, customerNames.length() - 1);
        }
        if (count > min) {
            customerNames += StringResources.getString(R.string.deng)
                    + count
                    + StringResources.getString(R.string.jia);
        }
        customerNamesText.setText(customerNames);
        ScheduleDisplayHelper.setCustomerListNames(relatedCustomerRelationsText, customers);
    }

    /**
     * Dispatches the message codes this class posts to uiHandler. 1004 goes to onSaveSucceeded and
     * 1009 to onDetailLoaded. 10010 opens the overlap dialog, 10011 calls submitRequest and 10012
     * hides progress. 417793 passes the reply body to handleSubmitResult, and 417795 hides
     * progress and shows the R.string.fuwuqimang__qingshaohouzai toast.
     */
    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1004:
                onSaveSucceeded(msg);
                break;
            case 1009:
                onDetailLoaded(msg);
                break;
            case 10010:
                showOverlapDialog();
                break;
            case 10011:
                submitRequest();
                break;
            case 10012:
                showProgress(false);
                break;
            case 417793:
                String res = (String) msg.obj;
                handleSubmitResult(res);
                break;
            case 417795:
                showProgress(false);
                ToastUtils.showShortToast(this,
                        StringResources.getString(R.string.fuwuqimang__qingshaohouzai));
                break;
            default:
                break;
        }
    }

    /**
     * Ends a normal create or update: it returns the parsed schedules and the end time with result
     * code 1005, and posts ScheduleChangedEvent.
     */
    protected void onSaveSucceeded(Message msg) {
        showProgress(false);
        Intent result = new Intent();
        Bundle data = msg.getData();
        result.putExtra("entity", data.getSerializable("entity"));
        result.putExtra("updateTime", getTimeMillis(endTimeText));
        setResult(1005, result);
        EventBus.getDefault().post(new ScheduleChangedEvent());
        finish();
    }

    /**
     * Replaces scheduleEntity with the loaded copy. applyNoticeDefault runs before fillFromEntity,
     * so the entry's own reminder, which fillFromEntity sets, is what stays on screen.
     */
    protected void onDetailLoaded(Message msg) {
        showProgress(false);
        Bundle data = msg.getData();
        scheduleEntity = (ScheduleEntity) data.getSerializable("entity");
        if (scheduleEntity != null) {
            applyNoticeDefault();
            fillFromEntity(scheduleEntity);
            refreshRepeatVisibility();
        }
    }

    /**
     * Member list from the launch extras; when non-empty, the executor picker in onClick is
     * limited to it.
     */
    private String projectEmployeeList;
    private String groupId;
    private String externalTitle;

    /**
     * Sets the same "updateFromNet" extra that handleSubmitResult puts on its results;
     * isUpdatedFromNet reads it back and returns false for a null intent.
     */
    public static Intent markUpdatedFromNet(Intent intent, boolean updated) {
        intent.putExtra("updateFromNet", updated);
        return intent;
    }

    public static boolean isUpdatedFromNet(Intent intent) {
        return intent != null ? intent.getBooleanExtra("updateFromNet", false) : false;
    }

    /**
     * The reply must carry result "0". Partial edits and route saves finish at once, with result
     * 1005 unless noNeedResult is set. Other saves pass the "data" object to loader.loadSchedules
     * and finish later in onSaveSucceeded. Any other result shows the reply's desc, or a general
     * toast when desc is empty. A body that fails to parse is logged and nothing else happens.
     */
    public void handleSubmitResult(String res) {
        JSONObject obj;
        try {
            obj = new JSONObject(res);
        } catch (JSONException e) {
            Logger.error(TAG, e.getMessage(), e);
            obj = null;
        }
        if (obj != null) {
            if ("0".equals(obj.optString("result"))) {
                if (partialEdit) {
                    showProgress(false);
                    EventBus.getDefault().post(new ScheduleChangedEvent());
                    if (!noNeedResult) {
                        Intent intent = new Intent();
                        intent.putExtra("updateFromNet", true);
                        intent.putExtra("updateTime", getTimeMillis(executeTimeText));
                        setResult(1005, intent);
                    }
                    finish();
                } else if (routeType == 1) {
                    showProgress(false);
                    EventBus.getDefault().post(new ScheduleChangedEvent());
                    if (syncEvent) {
                        ToastUtils.showShortToast(this,
                                StringResources.getString(R.string.richengchuangjianchenggong));
                    }
                    if (!noNeedResult) {
                        Intent intent = new Intent();
                        intent.putExtra("updateFromNet", true);
                        intent.putExtra("updateTime", getTimeMillis(executeTimeText));
                        setResult(1005, intent);
                    }
                    finish();
                } else {
                    JSONObject schedulesJson = obj.optJSONObject("data");
                    loader.loadSchedules(schedulesJson);
                }
            } else {
                String desc = obj.optString("desc");
                showProgress(false);
                if (TextUtils.isEmpty(desc)) {
                    ToastUtils.showShortToast(this,
                            StringResources.getString(R.string.fuwuqimang__qingshaohouzai));
                } else {
                    ToastUtils.showShortToast(this, desc);
                }
            }
        }
    }

    /**
     * Confirm submits anyway (10011); cancel hides the progress (10012). The dialog is anchored on
     * the parent activity when this screen has one.
     */
    private void showOverlapDialog() {
        LoadingDialog.with(getParent() == null ? this : getParent())
                .showTwoButton(getString(R.string.overlapped_tips_title),
                        getString(R.string.overlapped_tips_msg), getString(R.string.ok),
                        new LoadingDialog.DialogCallback2() {
                            @Override
                            public void onConfirm() {
                                uiHandler.sendEmptyMessage(10011);
                            }
                        }, getString(R.string.cancel), new LoadingDialog.DialogCallback2() {
                            @Override
                            public void onConfirm() {
                                uiHandler.sendEmptyMessage(10012);
                            }
                        });
    }

    /**
     * Passes the location checkbox state to helper.setLocationFlag, together with noticeJson.
     */
    private class LocationCheckListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        @Instrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            VdsAgent.onCheckedChanged(this, buttonView, isChecked);
            hideInput();
            helper.setLocationFlag(noticeJson, isChecked);
        }

    }

    /**
     * For a toggle it does not ignore, it reformats both times and the reminder through
     * helper.applyTimeRange and rechecks the repeat. It then shows the tip for a timed range,
     * using a narrower rule than applyStartEndTimes: only start and end on the same day count.
     */
    private class WholeDayListener implements CompoundButton.OnCheckedChangeListener {

        @Override
        @Instrumented
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            VdsAgent.onCheckedChanged(this, buttonView, isChecked);
            if (!firstWholeDayEvent) {// 首次回调不处理
                firstWholeDayEvent = true;
            } else {
                hideInput();
                helper.applyTimeRange(startTimeText, endTimeText, noticeText,
                        noticeJson, isChecked);
                updateRepeatAfterTimeChange();
                long start = getTimeMillis(startTimeText);
                long end = getTimeMillis(endTimeText);
                if (!isChecked && DateUtil.getDayStartMillis(end) == DateUtil.getDayStartMillis(start)) {
                    startEndTimeTip.setVisibility(View.VISIBLE);
                } else {
                    startEndTimeTip.setVisibility(View.GONE);
                }
            }
        }
    }
}
