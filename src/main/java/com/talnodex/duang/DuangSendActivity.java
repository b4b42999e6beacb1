/*
 * Collects a short notice's receivers, delivery style, send time, text and optional picture, then
 * sends it with a DuangSendTask. Static start methods pack the entry mode (PARAM_TYPE), receiver
 * codes and an optional business payload into the intent. onCreate and onNewIntent read those
 * extras, find the views, attach listeners and redraw. A single DuangSendConfig, sendModel, holds
 * everything the user sets. Picture uploads run on their own and must finish before submit lets
 * the send go ahead. Receiver pickers exchange lists with ReviewReceiversActivity and
 * DuangSendHandler through their static members.
 */
package com.talnodex.duang;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.CustomGalleryActivity;
import com.talnodex.activity.ServerExpireActivity;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.visit.util.ScheduleHelper;
import com.talnodex.data.UserInfo;
import com.talnodex.duang.entity.DuangSendConfig;
import com.talnodex.duang.util.DuangSendTask;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.pageroute.Page;
import com.talnodex.mgm.R;
import com.talnodex.employee.sync.OrgMenuBuilder;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.treesift.datapicker.activity.DuangSendHandler;
import com.talnodex.util.DateUtils;
import com.talnodex.network.NetworkUtils;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.widget.dialogfragment.listener.DialogCallback;
import com.talnodex.widget.dialogfragment.helper.CallDialogs;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.ResponseHandlerInterface;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * Implements TextWatcher so typed text reaches sendModel, and DialogCallback so it gets the answer
 * to the leave-screen dialog that confirmExit shows.
 */
@AuthorityRule("M_BIDA")
@Page("com.talnodex.duang.DuangSendActivity")
public class DuangSendActivity extends UserTrackActivity implements TextWatcher, DialogCallback {

    private TextView topLeftButton;
    private TextView topRightButton;

    private RelativeLayout receiverLayout;
    private ImageView addReceiverIcon;
    private TextView receiverCountText;
    private TextView receiverNamesText;
    private ImageView receiverArrowIcon;

    private RelativeLayout sendStyleLayout;
    private TextView sendStyleText;

    private RelativeLayout sendTimeLayout;
    private TextView sendTimeText;

    private RelativeLayout picSelectLayout;
    private RelativeLayout picSelectedLayout;
    private ImageView picImage;
    private TextView picUploadText;
    private ImageView picDeleteIcon;

    private EditText contentEdit;

    private RelativeLayout picLayout;
    private RelativeLayout bizLayout;
    private TextView bizTypeText;
    private TextView bizContentText;
    private ImageView bizIcon;

    /**
     * Created once in initSendModel and kept across onNewIntent, so choices made before a new
     * intent arrives stay in place.
     */
    private DuangSendConfig sendModel;

    /**
     * Only one send runs at a time: doSend cancels any earlier task before starting a new one.
     */
    private DuangSendTask sendTask;

    /**
     * Receivers currently shown; rebuilt from receiverCodes whenever those are present, or taken
     * from the static selections for types 10003, 10004 and 10005.
     */
    private List<MenuItem> receivers;

    /**
     * Count shown in the receiver row. It comes from PARAM_COUNT unless refreshReceivers or the
     * 10003 branch sets it from a built list, so it can differ from receivers.size().
     */
    private int receiverCount;

    /**
     * Candidate list for the group modes (10002, 10003), handed to ReviewReceiversActivity when
     * the receiver row is tapped.
     */
    private List<MenuItem> groupReceivers;

    private List<String> groupCodes;
    private List<String> receiverCodes;

    private Gson gson;
    /**
     * With pictureUploaded, this decides whether submit waits: it blocks only while hasPicture is
     * true and pictureUploaded is false.
     */
    private boolean hasPicture;

    /**
     * 图片是否已上传完成
     */
    private volatile boolean pictureUploaded;
    /**
     * Handle of the running upload, kept so a new picture, a cleared picture or onDestroy can
     * cancel it.
     */
    private RequestHandle uploadHandle;

    private String picturePath;
    private String content;
    /**
     * Entry mode read from PARAM_TYPE. The values 10001 to 10008 select the branches in
     * refreshView, bindViews and openReceiverPicker; 0 means a plain send.
     */
    private int sendType;
    /**
     * True means the preset item is a picture and false means text. It defaults to true when the
     * extra is missing.
     */
    private boolean imageOrContent;
    /**
     * When set, a successful send sets RESULT_OK before closing, so callers that used
     * startActivityForResult see success.
     */
    private boolean fromOthers;

    private OrgMenuBuilder dataManager;


    /**
     * Registered with the loading dialog in showProgress, so its action (for example a cancel)
     * stops the running send task.
     */
    private final LoadingDialog.ActionListener dialogListener = new LoadingDialog.ActionListener() {
        @Override
        public void onAction() {
            cancelSend();
        }
    };

    /*
     * 普通方式
     */
    public static void startWithCodes(Activity activity, ArrayList<String> codes) {
        // Plain entry: the receivers come from the given codes and the type stays 0.
        Intent intent = new Intent(activity, DuangSendActivity.class);
        intent.putExtra("PARAM_CODES", codes);
        intent.putExtra("PARAM_ISFROMOTHERS", true);
        activity.startActivity(intent);
    }

    /**
     * 提示升级
     * 
     * @param activity
     * @param codes
     */
    public static void startUpgradeTip(Activity activity, ArrayList<String> codes) {
        Intent intent = new Intent(activity, DuangSendActivity.class);
        // Type 10008 makes bindViews prefill the text box with the shengjitishi string and store
        // it as the content.
        intent.putExtra("PARAM_TYPE", 10008);
        intent.putExtra("PARAM_CODES", codes);
        activity.startActivity(intent);
    }

    public static void startWithBizTemplate(Activity activity, ArrayList<String> codes,
                                            Map<String, String> map) {
        Intent intent = new Intent(activity, DuangSendActivity.class);
        intent.putExtra("PARAM_CODES", codes);
        intent.putExtra("PARAM_ISFROMOTHERS", true);
        intent.putExtra("PARAM_TYPE", 10006);

        // The template fields go into a JSON string that initSendModel later parses into
        // sendModel. If building it throws, the biz extras are skipped but the screen still opens.
        JsonObjectWrapper objectWrapper = new JsonObjectWrapper();
        try {
            objectWrapper.put("code", (Object) map.get("code"));
            objectWrapper.put("template_id", (Object) map.get("template_id"));
            objectWrapper.put("template_type", (Object) map.get("template_type"));
            objectWrapper.put("content", (Object) map.get("content"));
            objectWrapper.put("icon", (Object) map.get("icon"));

            // Business type 2 goes with this template payload; type 10006 shows it in the biz row
            // instead of the picture row.
            intent.putExtra("PARAM_BIZ_TYPE", 2);
            intent.putExtra("PARAM_BIZ_JSON", objectWrapper.toString());
        } catch (JsonException e) {
            e.printStackTrace();
        }

        activity.startActivity(intent);
    }

    public static void startWithTypeAndCount(Activity activity, int type, int count) {
        Intent intent = new Intent(activity, DuangSendActivity.class);
        intent.putExtra("PARAM_TYPE", type);
        intent.putExtra("PARAM_COUNT", count);
        activity.startActivity(intent);
    }

    public static void startForResultWithImage(Activity activity, String id, ArrayList<String> codes,
                                               String url, int requestCode) {
        // Picture variant: the url is shown as the preset picture and uploaded as soon as the
        // screen opens.
        startInternal(activity, id, codes, url, null, true, requestCode);
    }

    public static void startForResultWithContent(Activity activity, String id, ArrayList<String> codes,
                                                 String content, int requestCode) {
        // Text variant: the content is shown in a text box that cannot be edited.
        startInternal(activity, id, codes, null, content, false, requestCode);
    }

    private static void startInternal(Activity activity, String id, ArrayList<String> codes, String url,
                                      String content, boolean imageOrContent, int requestCode) {
        Intent intent = new Intent(activity, DuangSendActivity.class);
        intent.putExtra("PARAM_ISFROMOTHERS", true);
        intent.putExtra("PARAM_TYPE", 10001);
        intent.putExtra("PARAM_CODES", codes);
        // Empty values are left out, so readIntentExtras gets null for them.
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("PARAM_IMGURL", url);
        }
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("PARAM_CONTENT", content);
        }
        // refreshView reads this flag to pick between the picture path and the text path.
        intent.putExtra("PARAM_IMAGEORCONTENT", imageOrContent);

        JsonObjectWrapper objectWrapper = new JsonObjectWrapper();
        try {
            objectWrapper.put("code", (Object) id);
            // The payload records the current user's uid as code1 next to the item id; is_group
            // "0" marks a single-person target.
            objectWrapper.put("code1", (Object) UserInfo.getUserInfo().getUid());
            objectWrapper.put("is_group", (Object) "0");

            intent.putExtra("PARAM_BIZ_TYPE", 5);
            intent.putExtra("PARAM_BIZ_JSON", objectWrapper.toString());
        } catch (JsonException e) {
            e.printStackTrace();
        }

        // Started for a result so the caller gets RESULT_OK after a successful send (fromOthers is
        // true).
        activity.startActivityForResult(intent, requestCode);
    }

    public static void startWithSchedule(Activity activity, ArrayList<String> codes,
                                         Map<String, String> map) {
        Intent intent = new Intent(activity, DuangSendActivity.class);
        intent.putExtra("PARAM_ISFROMOTHERS", true);
        intent.putExtra("PARAM_TYPE", 10007);
        intent.putExtra("PARAM_CODES", codes);

        JsonObjectWrapper objectWrapper = new JsonObjectWrapper();
        try {
            objectWrapper.put("code", (Object) map.get("code"));
            objectWrapper.put("content", (Object) map.get("content"));
            objectWrapper.put("start_time", (Object) map.get("start_time"));
            objectWrapper.put("end_time", (Object) map.get("end_time"));
            objectWrapper.put("type", (Object) map.get("type"));
            // Business type 1 with type 10007; refreshView takes the row icon from the "type"
            // value stored here.
            intent.putExtra("PARAM_BIZ_TYPE", 1);
            intent.putExtra("PARAM_BIZ_JSON", objectWrapper.toString());
        } catch (JsonException e) {
            e.printStackTrace();
        }

        activity.startActivity(intent);
    }

    public static void startGroupForResultWithImage(Activity activity, String id, String content,
                                                    ArrayList<String> groupCodes, String url, int requestCode,
                                                    ArrayList<String> codes) {
        // The third argument is written into the payload's "content" field in startGroupInternal,
        // not into the notice text.
        startGroupInternal(activity, id, content, groupCodes, url, null, true, requestCode, codes);
    }

    public static void startGroupForResultWithContent(Activity activity, String id, String title,
                                                      ArrayList<String> groupCodes, String content, int requestCode,
                                                      ArrayList<String> codes) {
        startGroupInternal(activity, id, title, groupCodes, null, content, false, requestCode, codes);
    }

    private static void startGroupInternal(Activity activity, String id, String title, ArrayList<String> groupCodes,
                                           String url, String content, boolean imageOrContent, int requestCode,
                                           ArrayList<String> codes) {
        Intent intent = new Intent(activity, DuangSendActivity.class);
        intent.putExtra("PARAM_ISFROMOTHERS", true);
        intent.putExtra("PARAM_TYPE", 10002);
        intent.putExtra("PARAM_GROUP_CODES", groupCodes);
        // Receiver codes are optional here; without them, receivers can still be picked from the
        // group candidates built from groupCodes.
        if (codes != null) {
            intent.putExtra("PARAM_CODES", codes);
        }
        if (!TextUtils.isEmpty(url)) {
            intent.putExtra("PARAM_IMGURL", url);
        }
        if (!TextUtils.isEmpty(content)) {
            intent.putExtra("PARAM_CONTENT", content);
        }
        intent.putExtra("PARAM_IMAGEORCONTENT", imageOrContent);

        JsonObjectWrapper objectWrapper = new JsonObjectWrapper();
        try {
            objectWrapper.put("code", (Object) id);
            objectWrapper.put("content", (Object) title);
            objectWrapper.put("code1", (Object) UserInfo.getUserInfo().getUid());
            // is_group "1" separates group items from the single-person payload built in
            // startInternal.
            objectWrapper.put("is_group", (Object) "1");

            intent.putExtra("PARAM_BIZ_TYPE", 5);
            intent.putExtra("PARAM_BIZ_JSON", objectWrapper.toString());
        } catch (JsonException e) {
            e.printStackTrace();
        }

        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Type 10003 makes refreshView take its candidates from ReviewReceiversActivity and preselect
     * the checked ones.
     */
    static void startFromReviewers(Activity activity) {
        Intent intent = new Intent(activity, DuangSendActivity.class);
        intent.putExtra("PARAM_ISFROMOTHERS", true);
        intent.putExtra("PARAM_TYPE", 10003);
        activity.startActivity(intent);
    }

    /**
     * The order matters: onCreateDialog uses an index into this array both to preselect the
     * current style and to read back the chosen one.
     */
    private String[] sendStyleNames = new String[] {
            DuangSendConfig.SENDSTYLE_TYPE_IN, DuangSendConfig.SENDSTYLE_TYPE_PHONE,
            DuangSendConfig.SENDSTYLE_TYPE_SMS
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_duang_send);

        // The order is required. Gson must exist before initSendModel parses the biz JSON. The
        // extras and views must be ready before refreshView. refreshView must run after
        // bindListeners, because setting a click listener makes a view clickable again and would
        // undo refreshView's setClickable(false).
        dataManager = DepartmentMenuManager.getMenuBuilder();
        gson = new Gson();
        initSendModel();
        readIntentExtras(getIntent());
        bindViews();
        bindListeners();
        refreshView();
        initTitle();
    }

    @Override
    @Instrumented
    protected void onNewIntent(Intent intent) {
        VdsAgent.onNewIntent(this, intent);
        super.onNewIntent(intent);
        readIntentExtras(intent);
        bindViews();
        bindListeners();
        refreshView();
    }

    @SuppressWarnings("unchecked")
    private void readIntentExtras(Intent intent) {
        // Every field is overwritten on each call, so a new intent that lacks an extra clears the
        // earlier value to null, false or 0.
        fromOthers = intent.getBooleanExtra("PARAM_ISFROMOTHERS", false);
        sendType = intent.getIntExtra("PARAM_TYPE", 0);
        picturePath = intent.getStringExtra("PARAM_IMGURL");
        content = intent.getStringExtra("PARAM_CONTENT");
        imageOrContent = intent.getBooleanExtra("PARAM_IMAGEORCONTENT", true);

        receiverCodes = (ArrayList<String>) intent.getSerializableExtra("PARAM_CODES");
        groupCodes = (ArrayList<String>) intent.getSerializableExtra("PARAM_GROUP_CODES");

        // PARAM_ITEMS and PARAM_GROUP_ITEMS are read here, but no start method in this class puts
        // them.
        receivers = (ArrayList<MenuItem>) intent.getSerializableExtra("PARAM_ITEMS");
        groupReceivers = (ArrayList<MenuItem>) intent.getSerializableExtra("PARAM_GROUP_ITEMS");
        receiverCount = intent.getIntExtra("PARAM_COUNT", 0);

        // Types 10004 and 10005 ignore PARAM_ITEMS and take the selection that the picker screens
        // left in their static holders.
        if (10004 == sendType) {
            receivers = DuangSendHandler.getSelectedMembers();
        } else if (10005 == sendType) {
            receivers = ReviewReceiversActivity.takeSelectedReceivers();
        }

    }

    private void initSendModel() {
        // Runs only once, and it reads getIntent() directly, so the biz type and payload come from
        // the launching intent only; onNewIntent does not change them.
        if (null == sendModel) {
            sendModel = new DuangSendConfig();
            sendModel.setSendStyle(DuangSendConfig.SENDSTYLE_TYPE_IN);
            sendModel.setSendTime_type(DuangSendConfig.SENDTIME_TYPE_NOW);
            sendModel.setBizType(getIntent().getIntExtra("PARAM_BIZ_TYPE", 0));
            // Gson gives null for a missing string, so bizJson stays null when no payload was
            // passed; the 10007 branch checks for that.
            sendModel.setBizJson(gson.fromJson(getIntent().getStringExtra("PARAM_BIZ_JSON"), JsonElement.class));
        }
    }

    /**
     * 刷新时间和风格
     */
    private void refreshTimeAndStyle() {
        sendStyleText.setText(sendModel.getSendStyle());

        // "Now" shows the constant label; a scheduled send shows its time in 12-hour form with an
        // AM/PM marker.
        if (DuangSendConfig.SENDTIME_TYPE_NOW.equals(sendModel.getSendTime_type())) {
            sendTimeText.setText(DuangSendConfig.SENDTIME_TYPE_NOW);
        } else {
            sendTimeText.setText(DateUtils.format(sendModel.getSendTime_time(),
                    "yyyy-MM-dd a hh:mm"));
        }
    }

    private void initTitle() {
        setTitle(R.string.fasongbida);
    }

    private void refreshView() {
        // Modes 10001 and 10002 come with a preset picture or text, and their send time cannot be
        // changed.
        if (10001 == sendType
                || 10002 == sendType) {

            sendTimeLayout.setClickable(false); // 不能选择时间

            // The text path sets content on sendModel directly. The text watcher is attached only
            // in onResume, so setText here does not reach afterTextChanged.
            if (imageOrContent) { // 快照类型
                showSelectedPicture();
            } else if (!TextUtils.isEmpty(content)) { // 文本类型
                Spannable charSequence = EmojiUtils.getSmiledText(
                        getApplicationContext(), content);
                contentEdit.setText(charSequence);
                // The preset text is locked, so afterTextChanged cannot change it later.
                contentEdit.setEnabled(false);
                sendModel.setContent(content);
            }

            // Single-person mode locks the receiver row to the given codes. Group mode builds the
            // candidate items from groupCodes so the picker can offer them.
            if (sendType == 10001) {
                receiverArrowIcon.setVisibility(View.INVISIBLE);
                receiverLayout.setClickable(false);
            } else if (null != groupCodes) {
                groupReceivers = dataManager.buildItems(groupCodes);

            }
            refreshReceivers();
        } else if (10003 == sendType) {
            // takeCandidateReceivers may return null; the checked items then stay unset, and the
            // count falls back to PARAM_COUNT.
            groupReceivers = ReviewReceiversActivity.takeCandidateReceivers();

            sendTimeLayout.setClickable(false);

            if (groupReceivers != null) {
                receivers = new ArrayList<MenuItem>();
                for (MenuItem item : groupReceivers) {
                    if (item.isHasChecked())
                        receivers.add(item);
                }
                sendModel.setReceviers(receivers);
                sendModel.setTrueReceviers(receivers);
                // Names are joined with "、" and none after the last, so A, B, C become "A、B、C".
                StringBuilder sb = new StringBuilder();
                int c = receivers.size();
                for (int i = 0; i < c; i++) {
                    MenuItem user = receivers.get(i);
                    sb.append(user.getName());
                    if (i != c - 1) {
                        sb.append("、");
                    }
                }
                receiverNamesText.setText(sb.toString());
                // Here the count follows the checked list, so the row shows exactly the selected
                // reviewers.
                receiverCount = receivers.size();
            }

            if (receiverCount > 0) {
                addReceiverIcon.setVisibility(View.GONE);
                receiverNamesText.setVisibility(View.VISIBLE);
            } else {
                addReceiverIcon.setVisibility(View.VISIBLE);
                receiverNamesText.setVisibility(View.GONE);
            }

            receiverCountText.setText(StringResources.getString(R.string.gong) + receiverCount
                    + StringResources.getString(R.string.ren));
        } else if (10006 == sendType) {
            // Business modes swap the picture row for the biz row, which shows the type label,
            // icon and summary from sendModel.
            picLayout.setVisibility(View.GONE);
            bizLayout.setVisibility(View.VISIBLE);

            bizTypeText.setText(StringResources.getString(R.string.shenpi));
            GlideHelper.with(this).load(sendModel.getIconUrl())
                    .placeholder(R.drawable.work_daily_template_default).into(bizIcon);
            bizContentText.setText(sendModel.getBizContent());
            refreshReceivers();
        } else if (10007 == sendType) {
            picLayout.setVisibility(View.GONE);
            bizLayout.setVisibility(View.VISIBLE);
            bizTypeText.setText(StringResources.getString(R.string.richeng));
            if (sendModel.getBizJson() != null) {
                // The row icon comes from the string value of the payload's "type" field; a
                // payload that is not an object or lacks "type" would fail here.
                bizIcon.setImageResource(ScheduleHelper.getNewVisitResId(String.valueOf(sendModel.getBizJson()
                        .getAsJsonObject().get("type").getAsString())));
            }
            bizContentText.setText(sendModel.getBizContent());
            refreshReceivers();
        } else {
            refreshReceivers();
        }

        refreshTimeAndStyle();
    }

    private void refreshReceivers() {
        // Codes take priority: whenever they are set, the list is rebuilt from them and the count
        // follows the list.
        if (receiverCodes != null) { // 已选
            receivers = dataManager.buildItems(receiverCodes);
            receiverCount = receivers.size();
        }

        // Both the selected and the actual receiver lists start out as the same list. onSuccess2
        // later replaces the actual list with what the server returns.
        if (receivers != null) {
            sendModel.setReceviers(receivers);
            sendModel.setTrueReceviers(receivers);

            StringBuilder sb = new StringBuilder();
            int c = receivers.size();
            for (int i = 0; i < c; i++) {
                MenuItem user = receivers.get(i);
                sb.append(user.getName());
                if (i != c - 1)
                    sb.append("、");
            }
            receiverNamesText.setText(sb.toString());
        }

        // A count above zero shows the names and hides the add icon; zero or less does the
        // opposite.
        if (receiverCount > 0) {
            addReceiverIcon.setVisibility(View.GONE);
            receiverNamesText.setVisibility(View.VISIBLE);
        } else {
            addReceiverIcon.setVisibility(View.VISIBLE);
            receiverNamesText.setVisibility(View.GONE);
        }

        receiverCountText.setText(StringResources.getString(R.string.gong) + receiverCount
                + StringResources.getString(R.string.ren));
    }

    private void bindViews() {
        topLeftButton = (TextView) findViewById(R.id.top_left_imgBtn);
        topRightButton = (TextView) findViewById(R.id.top_right);

        receiverLayout = (RelativeLayout) findViewById(R.id.rl_recevie_people);
        addReceiverIcon = (ImageView) findViewById(R.id.iv_add_recevers);
        receiverCountText = (TextView) findViewById(R.id.tv_reciever_num);
        receiverNamesText = (TextView) findViewById(R.id.tv_reciver_names);
        receiverArrowIcon = (ImageView) findViewById(R.id.iv_right_arrow_01);

        sendStyleLayout = (RelativeLayout) findViewById(R.id.rl_send_style);
        sendStyleText = (TextView) findViewById(R.id.tv_send_style);

        sendTimeLayout = (RelativeLayout) findViewById(R.id.rl_send_time);
        sendTimeText = (TextView) findViewById(R.id.tv_send_time);

        picSelectLayout = (RelativeLayout) findViewById(R.id.rl_pic_select);
        picSelectedLayout = (RelativeLayout) findViewById(R.id.rl_pic_selected);
        picImage = (ImageView) findViewById(R.id.iv_pic);
        picUploadText = (TextView) findViewById(R.id.tv_pic_upload);
        picDeleteIcon = (ImageView) findViewById(R.id.iv_pic_delete);

        contentEdit = (EditText) findViewById(R.id.et_duang_content);

        picLayout = (RelativeLayout) findViewById(R.id.rl_pic);
        bizLayout = (RelativeLayout) findViewById(R.id.rl_biz);
        bizTypeText = (TextView) findViewById(R.id.tv_biz_type);
        bizIcon = (ImageView) findViewById(R.id.iv_biz_icon);
        bizContentText = (TextView) findViewById(R.id.tv_biz_content);

        // Upgrade-tip mode prefills the text. The content is stored directly because the text
        // watcher is not attached yet.
        if (sendType == 10008) {
            contentEdit.setText(StringResources.getString(R.string.shengjitishi));
            sendModel.setContent(contentEdit.getText().toString());
        }
    }

    private void bindListeners() {
        topLeftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                confirmExit();
            }
        });

        topRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                submit();
            }
        });

        receiverLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openReceiverPicker();
            }
        });

        sendStyleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showSendStyleDialog();
            }
        });

        sendTimeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openTimePicker();
            }
        });

        picSelectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openGallery();
            }
        });

        picImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openPicturePreview();
            }
        });

        picDeleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                clearPicture();
            }
        });

        picUploadText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // A tap on the status text only retries when it shows the upload_failed text, so
                // taps during an upload or after success do nothing.
                if (getResources().getString(R.string.upload_failed).equals(picUploadText.getText().toString())) {
                    uploadPicture();
                }
            }
        });
    }

    /**
     * 打开图片预览
     */
    private void openPicturePreview() {
        // The viewer gets a one-element array holding the local path.
        if (!TextUtils.isEmpty(picturePath)) {
            Intent intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("image_urls", new String[] {
                    picturePath
            });
            startActivity(intent);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The watcher is attached only while resumed, so text set in onCreate or onNewIntent (both
        // before onResume) is not treated as user input.
        contentEdit.addTextChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        contentEdit.removeTextChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        // An upload still running would otherwise call back into a finished screen.
        cancelUpload();
        super.onDestroy();
    }

    private void cancelUpload() {
        // The handle is cleared whether or not it was cancelled, so later calls find nothing to
        // cancel.
        if (null != uploadHandle && !uploadHandle.isCancelled()) {
            uploadHandle.cancel(true);
        }
        uploadHandle = null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results count. Code 101 comes from openTimePicker and 102 from
        // openGallery; other codes are ignored here.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 101:
                    sendModel.setSendTime_type(data.getStringExtra("KEY_TYPE"));
                    sendModel.setSendTime_time(data.getLongExtra(
                            "KEY_TIME", 0L));
                    refreshTimeAndStyle();
                    break;
                case 102:
                    String[] urls = data.getStringArrayExtra("all_path");
                    // The gallery opens in single mode, so only the first path is used.
                    picturePath = urls[0];
                    showSelectedPicture();
                    break;
            }
        }
    }

    private void showSelectedPicture() {
        if (!TextUtils.isEmpty(picturePath)) {
            // Any earlier upload is cancelled and the stored url reset, so an older result cannot
            // stand for the new picture.
            cancelUpload();
            sendModel.setUrl("");
            GlideHelper.with(getApplicationContext()).load("file://" + picturePath).into(picImage);
            picSelectLayout.setVisibility(View.GONE);
            picSelectedLayout.setVisibility(View.VISIBLE);

            // A preset picture in modes 10001 and 10002 cannot be deleted.
            if ((sendType == 10001 || sendType == 10002)
                    && imageOrContent) {
                picDeleteIcon.setVisibility(View.GONE);
            }

            // Marks the picture as pending before the upload starts; submit blocks until the
            // success callback sets pictureUploaded.
            hasPicture = true;
            pictureUploaded = false;
            uploadPicture();
        } else {
            clearPicture();
        }
    }

    private void uploadPicture() {
        if (!TextUtils.isEmpty(picturePath)) {
            // With no network, nothing is sent: a toast appears and the status shows upload_failed
            // so a tap can retry.
            if (NetworkUtils.isNetworkAvailable(SOSApplication.getAppContext())) {
                List<String> paths = new ArrayList<String>();
                paths.add(picturePath);

                RequestParamsBuilder paramsBuilder = new RequestParamsBuilder();
                // RequestParamsBuilder builds the request from the one-path list.
                paramsBuilder.addFiles(paths, true);

                uploadHandle = SOSApplication.getInstance().getHttpClient()
                        .post(ApiUrls.getUploadUrl(),
                                paramsBuilder.build(), new JsonResponseHandler(AppContextProvider.getContext()) {
                            @SuppressWarnings("unchecked")
                            @Override
                            protected void onSuccess(Object json, String raw) {
                                onSuccessResponse((HttpResponse2<String>) json, raw);
                            }

                            protected void onSuccessResponse(HttpResponse2<String> response, String raw) {
                                if (response.isSuccess()) {
                                    // The data string is split on ";" and the first part is kept
                                    // as the picture url, so "a;b" stores "a".
                                    String[] urls = response.getData().split(";");

                                    sendModel.setUrl(urls[0]);

                                    // UI changes and the pictureUploaded flag go through
                                    // uiHandler; sendModel's url is set in the callback itself,
                                    // before the post.
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            picUploadText.setText(
                                                    StringResources.getString(R.string.shangchuanchenggong));
                                            pictureUploaded = true;
                                        }
                                    });
                                } else {
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            picUploadText.setText(R.string.upload_failed);
                                        }
                                    });
                                }
                            }

                            @Override
                            protected void onFailure(int statusCode, boolean networkError,
                                                     String description) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        picUploadText.setText(R.string.upload_failed);
                                    }
                                });
                            }

                            @Override
                            public void onPreProcessResponse(ResponseHandlerInterface instance,
                                                             HttpResponse response) {
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        picUploadText.setText(
                                                StringResources.getString(R.string.shangchuanzhong__0_));
                                    }
                                });
                            }

                            @Override
                            public void onProgress(long bytesWritten, long totalSize) {
                                super.onProgress(bytesWritten, totalSize);
                                // Progress is a whole percentage: 512 of 2048 bytes gives 0.25 ×
                                // 100 = 25, shown as "25%". A totalSize of zero or less shows 0
                                // instead of dividing.
                                int progress =
                                        totalSize > 0 ? (int) ((bytesWritten * 1.0 / totalSize) * 100)
                                                : 0;
                                uiHandler.post(new Runnable() {
                                    @Override
                                    public void run() {
                                        picUploadText.setText(StringResources.getString(R.string.shangchuanzhong__)
                                                + progress + "%");
                                    }
                                });
                            }
                        });
            } else {
                Toast toast = Toast.makeText(this, StringResources.getString(R.string.qingjianchawangluo),
                        Toast.LENGTH_SHORT);
                // makeText returns a Toast, so this check is false and the toast is shown through
                // VdsAgent.showToast; the same pattern repeats below.
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
                // Setting upload_failed here is what lets a later tap on the status text retry.
                picUploadText.setText(R.string.upload_failed);
            }
        }
    }

    private void cancelSend() {
        // The handle is cleared even if the task already finished, so the next doSend starts
        // clean.
        if (sendTask != null && !sendTask.isCancelled()) {
            sendTask.cancel(true);
        }
        sendTask = null;
    }

    private void submit() {

        // 调整发送时间
        if (DuangSendConfig.SENDTIME_TYPE_SETTIME.equals(sendModel.getSendTime_type())) {
            adjustSendTime();
        }

        // Checks run in a fixed order, and each failure shows one toast and stops: receivers, then
        // text that is not blank, then a finished upload.
        if (null == sendModel.getReceviers() || sendModel.getReceviers().size() == 0) {
            Toast toast = Toast.makeText(this, StringResources.getString(R.string.qingxuanzejieshouren),
                    Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        } else {
            // Text of only spaces counts as empty after trim.
            if (TextUtils.isEmpty(sendModel.getContent()) || TextUtils.isEmpty(sendModel.getContent().trim())) {
                Toast toast = Toast.makeText(this, StringResources.getString(R.string.haimeiyoushuruneirongni),
                        Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            } else {
                // A picture whose upload failed also blocks the send until the retry succeeds or
                // the picture is removed.
                if (hasPicture && !pictureUploaded) {
                    Toast toast = Toast.makeText(this,
                            StringResources.getString(R.string.fujianzhengzaishangchuan_qingshaodeng),
                            Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                } else {
                    doSend();
                }
            }
        }
    }

    private void doSend() {
        // Any earlier task is cancelled first, so the resend from onSuccess2 replaces the first
        // request instead of running beside it.
        cancelSend();
        sendTask = new DuangSendTask(new DuangSendTask.SendListener() {
            @Override
            public void onStart() {
                showProgress(StringResources.getString(R.string.qingshaohou__1));
            }

            @Override
            public void onFinish() {
                // The result is set only for callers that passed PARAM_ISFROMOTHERS; the screen
                // closes in every case.
                if (fromOthers) {
                    Intent intent = new Intent();
                    setResult(RESULT_OK, intent);
                }
                hideProgress();
                finish();
            }

            @Override
            public void onEmpty() {
                hideProgress();
                Toast toast = Toast.makeText(DuangSendActivity.this,
                        StringResources.getString(R.string.fasongshibai_qingshaohouzhongshi), Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast(toast);
                }
            }

            @Override
            public void onError(String desc) {
                hideProgress();
                // A server error message opens ServerExpireActivity titled with the fasongbida
                // string; this screen stays open.
                ServerExpireActivity.startWithTitle(DuangSendActivity.this,
                        StringResources.getString(R.string.fasongbida), desc);
            }

            @Override
            public void onMessage(String message) {
                hideProgress();
                if (!TextUtils.isEmpty(message)) {
                    Toast toast = Toast.makeText(DuangSendActivity.this, message, Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast(toast);
                    }
                }
            }

            @Override
            public void onSuccess2(final HttpResponse2 response) {
                hideProgress();
                // The server's description is shown with two choices. When the dialog reports
                // onDialogCancel, the actual receivers become the list in the response data,
                // gaoguan is set, and the send is repeated.
                CallDialogs.show(getSupportFragmentManager(),
                        response.getDesc(), StringResources.getString(R.string.hulu_ebingfasong),
                        StringResources.getString(R.string.quxiao), new DialogCallback() {

                            @Override
                            public void onDialogNeutral() {
                            }

                            @Override
                            public void onDialogCancel() {
                                sendModel.setTrueReceviers((List) response.getData());
                                sendModel.setGaoguan(true);
                                doSend();
                            }
                        });
            }

            @Override
            public void onAll(HttpResponse2 response) {
                hideProgress();
                CallDialogs.show(getSupportFragmentManager(), response.getDesc(),
                        StringResources.getString(R.string.wozhidaole));
            }

        });
        // The task runs on the shared thread pool and gets sendModel itself, not a copy, so
        // changes made while it runs are visible to it.
        sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, sendModel);
    }

    /**
     * 如果用户选择的时间已经过去了，就在当前时间后加一分钟
     */
    private void adjustSendTime() {
        // If the chosen time is behind now, it becomes now plus one minute: a choice of 10:00 at
        // 10:05 is sent as 10:06. A future time is left alone.
        Calendar c = Calendar.getInstance(Locale.CHINA);
        if (sendModel.getSendTime_time() < c.getTimeInMillis()) {
            c.add(Calendar.MINUTE, 1);
            sendModel.setSendTime_time(c.getTimeInMillis());
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back asks for confirmation first. Returning true uses up the key while the dialog is
            // shown; after finish, false lets normal handling go on.
            return confirmExit();

        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private boolean confirmExit() {
        // The dialog appears only when receivers or any text have been set. An empty form closes
        // at once.
        if ((sendModel.getReceviers() != null && sendModel.getReceviers().size() > 0)
                || !TextUtils.isEmpty(sendModel.getContent())) {
            CallDialogs.show(getSupportFragmentManager(),
                    StringResources.getString(R.string.shifouyaofangqicibidaxiaoxi),
                    StringResources.getString(R.string.fangqi), StringResources.getString(R.string.quxiao), this);
            return true;
        } else {
            finish();
            return false;
        }
    }


    private void clearPicture() {
        cancelUpload();
        // Resets the uploaded url and hasPicture, so submit no longer waits for an upload.
        sendModel.setUrl("");

        picSelectedLayout.setVisibility(View.GONE);
        picSelectLayout.setVisibility(View.VISIBLE);
        hasPicture = false;
    }

    private void openGallery() {
        Intent intent = new Intent(this, CustomGalleryActivity.class);
        intent.putExtra("SHOW_CAMERA", true);
        // Single mode with a camera option; the chosen path comes back as the all_path array
        // handled under 102.
        intent.putExtra("IS_SINGLE_MODE", true);
        startActivityForResult(intent, 102);
    }

    private void openTimePicker() {
        Intent intent = new Intent(this, DuangSendTimeActivity.class);
        // The current type and time are passed in so the picker opens on them; the result returns
        // under code 101.
        intent.putExtra("KEY_TYPE", sendModel.getSendTime_type());
        intent.putExtra("KEY_TIME", sendModel.getSendTime_time());
        startActivityForResult(intent, 101);
    }

    private void showSendStyleDialog() {
        // Dialog id 1 is built in onCreateDialog.
        showDialog(1);
    }

    private void openReceiverPicker() {
        // Group modes pass the candidates through ReviewReceiversActivity's static field and mark
        // the ones already picked as checked. contains() uses MenuItem equality, and the checked
        // flag is set on the shared items themselves.
        if (sendType == 10002) {
            ReviewReceiversActivity.candidateReceivers = groupReceivers;

            if (null != sendModel.getReceviers() && sendModel.getReceviers().size() > 0
                    && null != ReviewReceiversActivity.candidateReceivers
                    && ReviewReceiversActivity.candidateReceivers.size() > 0) {
                for (MenuItem user : ReviewReceiversActivity.candidateReceivers) {
                    if (sendModel.getReceviers().contains(user)) {
                        user.setHasChecked(true);
                    }
                }
            }
            ReviewReceiversActivity.startViewMode(this, true);
        } else if (sendType == 10003) {
            // Same hand-off as 10002; the checked flags set here are what refreshView's 10003
            // branch reads back.
            ReviewReceiversActivity.candidateReceivers = groupReceivers;
            if ((sendModel.getReceviers() != null && sendModel.getReceviers().size() > 0)
                    && (ReviewReceiversActivity.candidateReceivers != null && ReviewReceiversActivity.candidateReceivers
                    .size() > 0)) {
                for (MenuItem user : ReviewReceiversActivity.candidateReceivers) {
                    if (sendModel.getReceviers().contains(user)) {
                        user.setHasChecked(true);
                    }
                }
            }
            ReviewReceiversActivity.startViewMode(this, true);
        } else {
            // With no receivers yet the full picker opens; otherwise the current selection goes to
            // the review screen through its static field.
            if (null == sendModel.getReceviers() || sendModel.getReceviers().size() == 0) {
                SelectReceiverActivity.start(this, true);
            } else {
                ReviewReceiversActivity.selectedReceivers = sendModel.getReceviers();
                ReviewReceiversActivity.start(this, true);
            }
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        String str = s.toString();
        int length = getResources().getInteger(R.integer.duang_content_max_length);
        // Reaching the maximum length from resources only shows a warning toast; the text is still
        // stored.
        if (str.length() >= length) {
            Toast toast = Toast.makeText(this, StringResources.getString(R.string.zuiduobunengchaoguo) + length
                    + StringResources.getString(R.string.gezi_), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast(toast);
            }
        }
        // Every edit is copied into sendModel, which submit and confirmExit read instead of the
        // view.
        sendModel.setContent(str);
    }

    @Override
    protected Dialog onCreateDialog(final int id) {
        Dialog dialog = null;
        if (id == 1) {
            int which = 0;
            // The last match wins, and index 0 is the default when the stored style matches none
            // of the names.
            for (int i = 0; i < sendStyleNames.length; i++) {
                if (sendStyleNames[i].equals(sendModel.getSendStyle())) {
                    which = i;
                }
            }
            dialog = new AlertDialog.Builder(this, AlertDialog.THEME_HOLO_LIGHT)
                    .setTitle(StringResources.getString(R.string.tixingfangshi))
                    .setSingleChoiceItems(sendStyleNames, which, new DialogInterface.OnClickListener() {

                        @Override
                        @Instrumented
                        public void onClick(DialogInterface dialog, int which) {
                            VdsAgent.onClick(this, dialog, which);
                            sendModel.setSendStyle(sendStyleNames[which]);
                            refreshTimeAndStyle();
                            // Removing the dialog makes the next showDialog(1) build it again, so
                            // the preselected item matches the new style; a cached dialog would
                            // keep the old selection.
                            removeDialog(id);
                        }
                    }).create();
        } else {
            dialog = super.onCreateDialog(id);
        }
        return dialog;
    }

    /**
     * 显示等待对话框
     */
    public void showProgress(String message) {
        Activity parent;
        // When the screen is hosted in a parent activity, the dialog belongs to that parent.
        // hideProgress must choose the same way so it dismisses the same LoadingDialog.
        if (this.getParent() != null) {
            parent = this.getParent();
        } else {
            parent = this;
        }
        LoadingDialog.getInstance(parent).show(StringResources.getString(R.string.qingshaohou___), message,
                dialogListener);
        // A cancelable dialog lets the user dismiss it while waiting; dialogListener is what
        // cancels the send.
        LoadingDialog.getInstance(parent).setCancelable(true);
    }

    /**
     * 关闭等待对话框
     */
    public void hideProgress() {
        // Uses the same parent-or-self choice as showProgress.
        LoadingDialog.getInstance(this.getParent() != null ? this.getParent() : this).dismiss();
    }

    @Override
    public void onDialogNeutral() {

    }

    @Override
    public void onDialogCancel() {
        // The leave-screen dialog from confirmExit ends here, and the draft is dropped.
        finish();
    }

}
