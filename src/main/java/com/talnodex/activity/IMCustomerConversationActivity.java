/*
 * Shows the message history with one customer, identified by the customerCode extra, and lets the
 * user add typed text, held-to-record voice clips and schedule cards. Records are kept oldest
 * first in one list shared with ConversationAdapter2. The list is filled from the local DAO, then
 * from a server page that is saved back locally; pull-to-refresh prepends older pages, and
 * EventBus appends incoming records. loadMode keeps at most one remote load in flight, firstLoad
 * decides whether the first result replaces the locally shown page, and lastRecordId picks the
 * page to request. initMoreMenu reads the injected generator, so the injection done in
 * initData(Bundle) must have run before initViews.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.annotations.SerializedName;
import com.talnodex.StringResources;
import com.talnodex.adapter.ConversationAdapter2;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.config.GuideTraceUtils;
import com.talnodex.customer.contacts.createorupdate.CustomerContactCreateOrUpdateActivity;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.deprecated._customernew.activity.CustomerFollowRecordsActivity;
import com.talnodex.entity.RequestInfo;
import com.talnodex.im.ScheduleCardHelper;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.im.model.dao.Draft;
import com.talnodex.im.model.dao.IMCustomerConversation;
import com.talnodex.im.model.dao.IMCustomerConversationDeserializer;
import com.talnodex.im.utils.MessageSummaryBuilder;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.adapter.ChatAudioPlayer;
import com.talnodex.im.view.di.CustomerBottomItemListener;
import com.talnodex.im.view.di.CustomerMoreBottomItemGenerator;
import com.talnodex.im.view.widget.PasteEditText;
import com.talnodex.lib.http.handler.BaseHttpResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.mgm.R;
import com.talnodex.messages.ImRefreshEvent;
import com.talnodex.request.UploadManager;
import com.talnodex.request.response.NormalResponseHandler;
import com.talnodex.util.CustomerConversationHelper;
import com.talnodex.util.DateUtils;
import com.talnodex.util.DeviceInfo;
import com.talnodex.util.NoProguard;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;
import com.talnodex.widget.widget.PagedIconGrid;
import com.hyphenate.util.VoiceRecorder;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for the header and send buttons, as the callback for the more-menu
 * grid items, as an upload listener and as the pull-to-refresh listener.
 */
public class IMCustomerConversationActivity extends BaseActivity implements View.OnClickListener, CustomerBottomItemListener, UploadManager.UploadListener,
        PtrFrameLayout.OnRefreshListener {
    private RelativeLayout moreContainer;
    private String customerTitle = StringResources.getString(R.string.kehuhuihua___);
    private String customerName;

    /**
     * Oldest entry at index 0 and newest at the end. The adapter holds this same list, so every
     * add, clear or prepend here is followed by notifyDataSetChanged.
     */
    private List<IMCustomerConversation> conversations;
    private ConversationAdapter2 conversationAdapter;
    private PowerManager.WakeLock wakeLock;
    private InputMethodManager inputMethodManager;

    // 说话的对象
    private String customerCode;
    private VoiceRecorder voiceRecorder;

    private PasteEditText inputEditText;
    private LinearLayout editLayout; // 输入框布局
    private View moreView; // 更多布局
    private ImageView moreButton; // 更多按钮
    private Button sendButton; // 发送按钮
    // 键盘模式按钮
    private ImageView keyboardModeButton;
    private ImageView voiceModeButton; // 语音模式按钮

    private View pressToSpeakView;

    private ListView conversationList;
    private PtrClassicDefaultFrameLayout refreshLayout;

    // 显示麦克风和声音大小的image
    private ImageView micImage;
    /**
     * Fourteen frames; micHandler uses a message's what value as the index, so only 0 to 13 are
     * valid.
     */
    private Drawable[] micDrawables;
    // 正在录音的隐藏
    private View recordingContainer;

    private TextView voiceSendHint;
    private TextView recordingHint;
    public int visitType;

    private final static int LOAD_UP = 1;
    private final static int LOAD_DOWN = 2;

    /**
     * LOAD_DOWN while a remote load runs and LOAD_UP once onLoadComplete resets it. onRefresh only
     * starts a load in LOAD_UP, so pulls during a load are ignored.
     */
    private int loadMode = LOAD_UP;
    /**
     * True from initViews until the first load result is handled. A non-empty first server page
     * then replaces the local page shown by initData, and a first local fallback adds nothing.
     */
    private boolean firstLoad = false;
    @Inject
    CustomerMoreBottomItemGenerator customerMoreBottomItemGenerator;


    /**
     * Empty asks the server for the newest page (handStyle "1"). Otherwise it holds the id of the
     * oldest shown record and asks for the page before it (handStyle "2").
     */
    private String lastRecordId = "";

    /**
     * Receives messages from voiceRecorder and shows the frame whose index is msg.what.
     */
    private Handler micHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 切换msg切换图片
            micImage.setImageDrawable(micDrawables[msg.what]);
        }
    };

    /**
     * Records for other customers are ignored. A matching one is appended as the newest entry, the
     * list scrolls to it and the last-message sync runs, which clears its unread count again.
     */
    public void onEventMainThread(IMCustomerConversation conversation) {
        if (customerCode.equals(conversation.getCustomerCode())) {
            CustomerConversationHelper.clearUnReadCount(conversation);
            conversations.add(conversation);
            conversationAdapter.notifyDataSetChanged();
            conversationList.setSelection(conversations.size() - 1);
            syncLastMessage();
        }
    }

    @Override
    public void initData(Bundle data) {
        // Fills customerMoreBottomItemGenerator through the inject adapter; initMoreMenu depends
        // on it.
        SOSApplication.getInstance().inject(this);
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_im_customer_conversation);

        // customerCode keys the DAO queries, the server requests, the draft and the concern-set
        // entry, so every later step expects it to be present.
        customerCode = getIntent().getStringExtra("customerCode");
        customerName = getIntent().getStringExtra("customerName");
        // Set before initData so that loadHistory's response, started there, treats its result as
        // the first load.
        firstLoad = true;
        initViews2();
        initData();
        // Registered after the list and adapter exist, so onEventMainThread never sees them null.
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
    }

    private void initData() {
        // Up to 20 local records created before now. They are reversed so the newest sits at the
        // bottom; a null result becomes an empty list so later adds work.
        conversations = loadConversations(System.currentTimeMillis(), 20);
        if (conversations == null) {
            conversations = new ArrayList<IMCustomerConversation>();
        } else {
            Collections.reverse(conversations);
        }
        conversationAdapter = new ConversationAdapter2(this);
        conversationAdapter.setData(conversations);
        conversationList.setAdapter(conversationAdapter);
        // The selection is deferred through uiHandler until the adapter is attached. For example,
        // 20 records select index 19, and an empty list selects 0.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                conversationList.setSelection(conversations.size() > 0 ? (conversations.size() - 1) : 0);
            }
        });
        // The remote load starts straight after the local page is shown. If it returns records,
        // the list is replaced.
        loadHistory();
        String draft = getIntent().getStringExtra("draft");
        // A draft passed by the caller is put back into the input with emoji rendered, and the
        // cursor is placed at the draft's raw length.
        if (draft != null && !TextUtils.isEmpty(draft)) {
            inputEditText.append(EmojiUtils.getSmiledText(this, draft));
            inputEditText.setSelection(draft.length());
        }
    }


    /**
     * The bound is now for the first page, or the createon of the oldest shown record when older
     * pages are loaded from the local store.
     */
    public List<IMCustomerConversation> loadConversations(long createon, int maxItems) {
        IMCustomerConversation.Dao dao = new IMCustomerConversation.Dao(this);
        List<IMCustomerConversation> entries = dao.getListByCustomer(customerCode, createon, maxItems);
        return entries;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Leaving the screen stops any held wake lock, any playing clip and any recording in
        // progress, and drops this customer from the concern set. Exceptions in that block are
        // swallowed so the read marking below still runs.
        if (wakeLock.isHeld())
            wakeLock.release();
        if (ChatAudioPlayer.isPlaying && ChatAudioPlayer.currentPlayer != null) {
            ChatAudioPlayer.currentPlayer.stopPlay();
        }
        try {
            if (voiceRecorder.isRecording()) {
                voiceRecorder.discardRecording();
                recordingContainer.setVisibility(View.INVISIBLE);
            }
            SOSApplication.getInstance().getConcernSetReal().remove(customerCode);
        } catch (Exception e) {

        }
        // Runs on the cached pool off the main thread: every stored message of this customer is
        // marked read, then an ImRefreshEvent with state 5 is posted for subscribers.
        ThreadPools.getCachedPool().execute(new Runnable() {

            @Override
            public void run() {

                new IMCustomerConversation.Dao(IMCustomerConversationActivity.this).setAllMsgRead(customerCode);
                EventBus.getDefault().post(new ImRefreshEvent().setState(5));
            }
        });
    }

    @Override
    protected void onResume() {
        GuideTraceUtils.track(this, "guide_trace_from_customer_session");
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews2() {
        ((TextView) findViewById(R.id.top_activity_name)).setText(customerName);
        ImageView ic = ((ImageView) findViewById(R.id.top_activity_icon));
        ic.setVisibility(View.VISIBLE);
        ic.setBackgroundResource(R.drawable.im_label_customer);

        ImageView setBtn2 = ((ImageView) findViewById(R.id.top_right_btn1));
        setBtn2.setVisibility(View.VISIBLE);
        setBtn2.setOnClickListener(this);

        ImageView setBtn = (ImageView) findViewById(R.id.top_right_btn);

        setBtn.setOnClickListener(this);
        ((TextView) findViewById(R.id.top_left_text)).setOnClickListener(this);
        conversationList = (ListView) findViewById(R.id.conversation_item_list);

        refreshLayout = (PtrClassicDefaultFrameLayout) findViewById(R.id.ptr_im_customer_conversation);
        refreshLayout.setRefreshTimeVisibility(View.GONE);
        refreshLayout.setPullRefreshEnable(true);
        refreshLayout.setOnRefreshListener(this);

        inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard stays down when the screen opens; the more panel is visible instead.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Screen-dim wake lock held only while a voice clip is recorded: acquired on ACTION_DOWN
        // and released on up, on cancel and in onPause.
        wakeLock = ((PowerManager) getSystemService(Context.POWER_SERVICE)).newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK, "demo");
        recordingContainer = findViewById(R.id.recording_container);

        inputEditText = (PasteEditText) findViewById(R.id.et_sendmessage);
        editLayout = (LinearLayout) findViewById(R.id.edittext_layout);
        moreView = findViewById(R.id.more);
        moreButton = (ImageView) findViewById(R.id.btn_more);
        sendButton = (Button) findViewById(R.id.btn_send);
        keyboardModeButton = (ImageView) findViewById(R.id.btn_set_mode_keyboard);
        voiceModeButton = (ImageView) findViewById(R.id.btn_set_mode_voice);
        pressToSpeakView = findViewById(R.id.btn_press_to_speak);
        // 麦克风动画资源文件,用于录制语音时
        micImage = (ImageView) findViewById(R.id.mic_image);
        voiceSendHint = (TextView) findViewById(R.id.tv_voice_send_hint);
        recordingHint = (TextView) findViewById(R.id.recording_hint);
        moreContainer = (RelativeLayout) findViewById(R.id.more_container);

        // Needs moreContainer to be looked up first and the generator to be injected.
        initMoreMenu();

        moreView.setVisibility(View.VISIBLE);
        moreContainer.setVisibility(View.VISIBLE);
        micDrawables = new Drawable[]{getResources().getDrawable(R.drawable.record_animate_01),
                getResources().getDrawable(R.drawable.record_animate_02),
                getResources().getDrawable(R.drawable.record_animate_03),
                getResources().getDrawable(R.drawable.record_animate_04),
                getResources().getDrawable(R.drawable.record_animate_05),
                getResources().getDrawable(R.drawable.record_animate_06),
                getResources().getDrawable(R.drawable.record_animate_07),
                getResources().getDrawable(R.drawable.record_animate_08),
                getResources().getDrawable(R.drawable.record_animate_09),
                getResources().getDrawable(R.drawable.record_animate_10),
                getResources().getDrawable(R.drawable.record_animate_11),
                getResources().getDrawable(R.drawable.record_animate_12),
                getResources().getDrawable(R.drawable.record_animate_13),
                getResources().getDrawable(R.drawable.record_animate_14),};
        // 实例化录音管理类
        voiceRecorder = new VoiceRecorder(micHandler);
        // 录音的时候手指按住pressToSpeakView，setOnTouchListener随时监听当前触摸的状态
        pressToSpeakView.setOnTouchListener(new VoiceTouchListener());

        // Focusing the input closes the more panel so the keyboard and the panel never show
        // together.
        inputEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    moreView.setVisibility(View.GONE);
                    moreContainer.setVisibility(View.GONE);
                }
            }
        });
        // 监听文字框
        inputEditText.addTextChangedListener(new TextWatcher() {
            private int startPos;
            private int changedCount;

            // Shows the send button only when there is text, and the more button otherwise. start
            // and count are kept for afterTextChanged.
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                startPos = start;
                changedCount = count;
                if (!TextUtils.isEmpty(s)) {
                    moreButton.setVisibility(View.GONE);
                    sendButton.setVisibility(View.VISIBLE);
                } else {
                    moreButton.setVisibility(View.VISIBLE);
                    sendButton.setVisibility(View.GONE);
                }


            }

            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            // Caps the input at 1000 characters by deleting the range just inserted. For example,
            // pasting 10 characters at position 995 gives 1005, which deletes 995 to 1005 and puts
            // the cursor back at 995. The setText call fires the watcher again, but the length is
            // then at most 1000, so it does not repeat.
            public void afterTextChanged(Editable s) {
                if (s.length() > 1000) {
                    int tmp = startPos;
                    Toast.makeText(IMCustomerConversationActivity.this, StringResources.getString(R.string.zishuchaochuxianzhi), Toast.LENGTH_SHORT).show();
                    s.delete(startPos, startPos + changedCount);
                    inputEditText.setText(s);
                    inputEditText.setSelection(tmp);
                }
            }
        });
        // 监听列表点击, 隐藏软键盘, 菜单
        conversationList.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hideKeyboard();
                moreView.setVisibility(View.GONE);
                moreContainer.setVisibility(View.GONE);
                return false;
            }
        });
    }

    @Override
    public void onAddVisit() {
        // The four add callbacks map to startVisitActivity indexes 0 to 3.
        startVisitActivity(0);
    }

    @Override
    public void onAddTask() {
        startVisitActivity(1);
    }

    @Override
    public void onAddMeeting() {
        startVisitActivity(2);
    }

    @Override
    public void onAddTrain() {
        startVisitActivity(3);
    }

    @Override
    public void onFollowRecord() {
        Intent followRecordIntent = new Intent(this, CustomerFollowRecordsActivity.class);
        followRecordIntent.putExtra("code", customerCode);
        // Opens the follow records for this customer with request code 51.
        startActivityForResult(followRecordIntent, 51);
    }

    @Override
    public void onNewContact() {
        CustomerContactCreateOrUpdateActivity.start(this, 0, null, customerCode, customerName, 101);
    }

    /**
     * The generator builds the items for this customer and receives this activity as listener, so
     * item taps return through onAddVisit, onFollowRecord and the other callbacks. createView runs
     * once, after all items are added.
     */
    private void initMoreMenu() {
        PagedIconGrid iconGrid = new PagedIconGrid(this, moreContainer);
        List<PagedIconGrid.GridItem> items = customerMoreBottomItemGenerator.createMoreItems(this, customerCode, customerName, this);
        for (PagedIconGrid.GridItem item : items) {
            iconGrid.addItem(item);
        }
        iconGrid.createView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result of startVisitActivity (request 27) with result code 1005 and non-null
        // data is handled.
        if (requestCode == 27 && resultCode == 1005) {
            if (data != null) {
                handleScheduleResult(data, resultCode);
            }
        }
    }

    /**
     * Each returned schedule becomes one card text sent through sendTextMessage, skipped when the
     * current user takes part in it. A null or empty list returns before the input is cleared. Any
     * exception, including a failed cast of the extra, is swallowed.
     */
    public void handleScheduleResult(Intent data, int resultCode) {
        try {
            if (resultCode == 1005) {
                ArrayList<ScheduleEntity> scheduleList = (ArrayList<ScheduleEntity>) data.getSerializableExtra("entity");
                if (scheduleList == null || scheduleList.size() == 0) {
                    return;
                }
                for (ScheduleEntity scheduleEntity : scheduleList) {
                    String content = ScheduleCardHelper.buildCardContent(scheduleEntity);
                    // 当前用户参与该日程时不在此发送
                    if (!ScheduleCardHelper.isCurrentUserInvolved(scheduleEntity)) {
                        sendTextMessage(content);
                    }
                }

                inputEditText.setText("");
                setResult(Activity.RESULT_OK);
            }
        } catch (Exception e) {

        }
    }

    /**
     * The index is mapped to an entity type and title: 0 gives visit (1), 1 task (2), 2 meeting
     * (3) and 3 train (4). visitType keeps that type for sendTextMessage. Any other index launches
     * the screen without a type extra and leaves visitType unchanged.
     */
    public void startVisitActivity(int type) {
        Intent intent = new Intent();
        intent.setClass(this, AddVisitActivity.class);
        intent.putExtra("cusCode", customerCode);
        intent.putExtra("cusName", customerName);
        switch (type) {
            case 0:
                intent.putExtra("type", 1);
                intent.putExtra("titleName", StringResources.getString(R.string.xinzengbaifang));
                visitType = 1;
                break;
            case 1:
                intent.putExtra("titleName", StringResources.getString(R.string.xinzengrenwu));
                intent.putExtra("type", 2);
                visitType = 2;
                break;
            case 2:
                intent.putExtra("titleName", StringResources.getString(R.string.xinzenghuiyi));
                intent.putExtra("type", 3);
                visitType = 3;
                break;
            case 3:
                intent.putExtra("titleName", StringResources.getString(R.string.xinzengpeixun));
                intent.putExtra("type", 4);
                visitType = 4;
                break;
        }
        startActivityForResult(intent, 27);
    }

    /**
     * 设置键盘模式
     *
     * @param view
     */
    public void setModeKeyboard(View view) {
        // view is the keyboard-mode button that was tapped; it is hidden and the voice-mode button
        // shown. The send/more choice follows the same empty-text rule as the text watcher.
        editLayout.setVisibility(View.VISIBLE);
        moreView.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        voiceModeButton.setVisibility(View.VISIBLE);
        inputEditText.requestFocus();
        pressToSpeakView.setVisibility(View.GONE);
        if (TextUtils.isEmpty(inputEditText.getText())) {
            moreButton.setVisibility(View.VISIBLE);
            sendButton.setVisibility(View.GONE);
        } else {
            moreButton.setVisibility(View.GONE);
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 设置声音模式
     *
     * @param view
     */
    public void setModeVoice(View view) {
        // Switches to hold-to-talk: the keyboard and text row are hidden, the tapped voice button
        // is swapped for the keyboard button, and the more container is shown.
        hideKeyboard();
        editLayout.setVisibility(View.GONE);
        moreView.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        keyboardModeButton.setVisibility(View.VISIBLE);
        sendButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.VISIBLE);
        pressToSpeakView.setVisibility(View.VISIBLE);

        moreContainer.setVisibility(View.VISIBLE);
    }

    /**
     * Uses the currently focused view's window token; with no focused view nothing is hidden.
     */
    private void hideKeyboard() {
        if (getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (getCurrentFocus() != null)
                inputMethodManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Opening the panel hides the keyboard first and shows both panel views. Closing hides only
     * moreView.
     */
    public void more(View view) {
        if (moreView.getVisibility() == View.GONE) {
            hideKeyboard();
            moreView.setVisibility(View.VISIBLE);
            moreContainer.setVisibility(View.VISIBLE);
        } else {
            moreView.setVisibility(View.GONE);
        }

    }

    public void editClick(View view) {
        // Scrolls to the last row when the input is tapped and closes the panel.
        conversationList.setSelection(conversationList.getCount() - 1);
        if (moreView.getVisibility() == View.VISIBLE) {
            moreView.setVisibility(View.GONE);
        }

    }


    /**
     * length is the clip duration in whole seconds. Nothing is sent when the recorder left no file
     * at path.
     */
    private void sendVoiceIfExists(String length, String path) {
        File file = new File(path);
        if (file.exists()) {
            sendAttachmentMessage(length, Collections.singletonList(path));
        }
    }


    /**
     * Stores a card or text locally under this customer, with type set to the current visitType as
     * a string ("0" if none was chosen), and updates the customer's conversation summary. No
     * server request is made here, unlike sendAttachmentMessage.
     */
    private void sendTextMessage(String text) {
        IMCustomerConversation conversation = new IMCustomerConversation();
        conversation.setContinuous(3);
        conversation.setIsRead(true);
        conversation.setCustomerCode(customerCode);
        conversation.setContentType(0);
        conversation.setCreateon(System.currentTimeMillis());
        conversation.setType("" + visitType);
        conversation.setId(DeviceInfo.getDeviceId(this) + "_" + System.currentTimeMillis());
        conversation.setLoginId(UserInfo.getUserInfo().getImLoginId());

        conversation.setText(text);
        conversation.setIsMemo(false);
        conversation.save();
        conversations.add(conversation);
        CustomerConversationHelper.updateCustomerConversation(conversation);
        conversationAdapter.setData(conversations);
        conversationAdapter.notifyDataSetChanged();
    }

    /**
     * Used for typed text (files null) and for voice (text holds the seconds, files holds one
     * path). The record is saved locally with type "-1" and memo set, shown at once, then
     * uploaded. The summary update at the end runs when the upload has been handed to
     * UploadManager, not after the server replies.
     */
    private void sendAttachmentMessage(String text, List<String> files) {
        IMCustomerConversation conversation = new IMCustomerConversation();
        conversation.setContinuous(3);
        conversation.setIsRead(true);
        conversation.setCustomerCode(customerCode);
        conversation.setContentType(0);
        conversation.setCreateon(System.currentTimeMillis());
        conversation.setType("-1");
        conversation.setId(DeviceInfo.getDeviceId(this) + "_" + System.currentTimeMillis());
        conversation.setIsMemo(true);
        conversation.setLoginId(UserInfo.getUserInfo().getImLoginId());
        conversation.setText(text);
        if (files != null) {
            // Paths are joined with ';', so ["a","b"] becomes "a;b". soundLength is only set when
            // a file list is given.
            String tmpUrls = "";
            for (int i = 0; i < files.size(); i++) {
                if (i == 0) {
                    tmpUrls += files.get(i);
                } else {
                    tmpUrls += ";" + files.get(i);
                }
            }
            conversation.setFiles(tmpUrls);
            conversation.setSoundLength(text);
        }
        conversation.save();
        conversations.add(conversation);
        conversationAdapter.setData(conversations);
        conversationAdapter.notifyDataSetChanged();

        // The Object casts select the generic put overload. The soundLength and files parts are
        // only added for a non-empty list.
        RequestParamsBuilder paramsBuilder = RequestParamsBuilder.create().put("content", (Object) text).put("customerCode", (Object) conversation.getCustomerCode());
        if (files != null && files.size() != 0) {
            paramsBuilder.put("soundLength", (Object) text);
        }
        if (files != null && files.size() != 0) {
            paramsBuilder.putFiles(files, false);
        }

        RequestParams params = paramsBuilder.build();
        String url = ApiUrls.getSendMessageUrl();
        UploadManager manager = new UploadManager(this);
        RequestInfo requestInfo = new RequestInfo(url, "common", params);
        manager.uploadRequest(requestInfo,
                new NormalResponseHandler(this, requestInfo) {
                    // 设置唯一并更新数据库 code
                    @Override
                    public boolean handleResponse(int statusCode, Header[] headers, String content, RequestInfo context) {
                        try {
                            JSONObject object = new JSONObject(content);
                            String result = object.optString("result");
                            if ("0".equals(result)) {
                                JSONObject jsonObject = new JSONObject(object.optString("data"));
                                String code = jsonObject.optString("code");
                                conversation.delete();
                                conversation.setId(code);
                                conversation.save();
                                return true;
                            }
                        } catch (JSONException e) {
                        }
                        return false;
                    }
                });
        CustomerConversationHelper.updateCustomerConversation(conversation);
    }

    /**
     * Replaces the stored range covered by a server page. The page arrives in server order, and
     * the delete spans the createon of its last and first entries; for example, createons [300,
     * 200, 100] give delete(100, 300), and one entry t gives delete(t, t). Each entry is then
     * bound to this customer, marked read and saved, with memo set only for type "-1", the same
     * pairing sendAttachmentMessage uses.
     */
    private void saveConversations(List<IMCustomerConversation> imMessageList) {
        IMCustomerConversation.Dao dao = new IMCustomerConversation.Dao(this);
        if (imMessageList != null && imMessageList.size() > 0) {
            if (imMessageList.size() == 1) {
                dao.delete(imMessageList.get(0).getCreateon(), imMessageList.get(0).getCreateon());
            } else {
                dao.delete(imMessageList.get(imMessageList.size() - 1).getCreateon(), imMessageList.get(0).getCreateon());
            }
        }
        for (IMCustomerConversation imMessage : imMessageList) {
            imMessage.setCustomerCode(customerCode);
            imMessage.setIsRead(true);
            if (imMessage.getType().equals("-1")) {
                imMessage.setIsMemo(true);
            } else {
                imMessage.setIsMemo(false);
            }
            dao.saveOrUpdate(imMessage);
        }
    }

    private RequestParams buildLoadParams() {
        // pageSize is fixed at 20, matching the local page size used by loadConversations callers.
        String handStyle = !TextUtils.isEmpty(lastRecordId) ? "2" : "1";
        return RequestParamsBuilder.create().put("handStyle", (Object) handStyle).put("pageSize", (Object) String.valueOf(20)).put("customerCode", (Object) customerCode).put("lastId", (Object) lastRecordId).build();
    }


    /**
     * Builds a new Gson on each call with the custom deserializer for conversation records, which
     * ConversationResponse.imData relies on.
     */
    public Gson getGson() {
        GsonBuilder gb = new GsonBuilder();
        gb.registerTypeAdapter(IMCustomerConversation.class, new IMCustomerConversationDeserializer());
        return gb.create();
    }

    /**
     * Marks a load as running, then posts a page request. The response is handled on uiHandler,
     * and every path ends in onLoadComplete, directly or through loadLocalHistory.
     */
    private void loadHistory() {
        loadMode = LOAD_DOWN;
        SOSApplication.getInstance().getHttpClient().post(this, ApiUrls.getConversationListUrl(), buildLoadParams(), new BaseHttpResponseHandler() {
            @Override
            public void onSuccess(int i, Header[] headers, final String response) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (!TextUtils.isEmpty(response)) {
                                ConversationResponse r = getGson().fromJson(response, ConversationResponse.class);
                                // A non-empty page with result 0 is saved, then reversed to oldest
                                // first and put in front of the shown records. On the first load
                                // the shown local records are cleared first, so they are not
                                // listed twice.
                                if (r.imResult == 0 && r.imData != null && r.imData.size() != 0) {
                                    saveConversations(r.imData);
                                    if (firstLoad) {
                                        firstLoad = false;
                                        conversations.clear();
                                    }
                                    Collections.reverse(r.imData);
                                    conversations.addAll(0, r.imData);
                                    conversationAdapter.notifyDataSetChanged();
                                    uiHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Selecting the last prepended row keeps the view at
                                            // the join; for example, 20 new rows select index 19.
                                            conversationList.setSelection(r.imData.size() - 1);
                                        }
                                    });
                                    onLoadComplete();

                                    return;
                                } else if (r.imResult == 0 && r.imData != null && r.imData.size() == 0) {
                                    if (firstLoad) {
                                        firstLoad = false;
                                    }
                                    onLoadComplete();
                                    return;
                                }
                            }
                        } catch (Exception e) {
                        }
                        // An empty body, a non-zero result, missing data or a parse exception
                        // falls back to the local store.
                        loadLocalHistory();
                    }
                });
            }

            @Override
            public void onFailure(int i, Header[] headers, String s, Throwable throwable) {
                loadLocalHistory();
            }
        });
    }

    /**
     * Runs on uiHandler. During the first load nothing is added, because initData already showed
     * the local page. Otherwise up to 20 records older than the oldest shown one (or than now if
     * none are shown) are prepended oldest first. onLoadComplete runs even when this throws.
     */
    public void loadLocalHistory() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (firstLoad) {
                        firstLoad = false;
                    } else {
                        long startCreateon = System.currentTimeMillis();
                        if (conversations.size() > 0) {
                            startCreateon = conversations.get(0).getCreateon();
                        }
                        final List<IMCustomerConversation> list = loadConversations(startCreateon, 20);

                        if (list != null && list.size() > 0) {
                            Collections.reverse(list);
                            conversations.addAll(0, list);
                            conversationAdapter.notifyDataSetChanged();
                            uiHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    conversationList.setSelection(list.size() - 1);
                                }
                            });
                        }
                    }

                } catch (Exception e) {
                }
                onLoadComplete();
            }
        });
    }

    /**
     * Requests the page before the oldest shown record. With an empty list lastRecordId stays
     * empty, so the newest page is requested instead. A pull during a running load does nothing
     * here; that load's onLoadComplete ends the refresh indicator.
     */
    @Override
    public void onRefresh(PtrFrameLayout ptrFrameLayout) {
        if (loadMode == LOAD_UP) {
            lastRecordId = "";
            if (conversations != null && conversations.size() > 0) {
                lastRecordId = conversations.get(0).getId();
            }
            loadHistory();
        }
    }

    /**
     * Marks the load finished, then on the UI thread stops the pull indicator and syncs the newest
     * record.
     */
    private void onLoadComplete() {
        loadMode = LOAD_UP;
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                refreshLayout.refreshComplete();
                syncLastMessage();
            }
        });
    }

    /**
     * No-op on an empty list. Otherwise the shown records are marked read and the last entry, the
     * newest, is passed on.
     */
    private void syncLastMessage() {
        if (conversations != null && conversations.size() > 0) {
            CustomerConversationHelper.clearUnReadCount(conversations.get(conversations.size() - 1));
            CustomerConversationHelper.updateCustomerConversation(conversations.get(conversations.size() - 1));
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            saveDraftAndExit();
        } else if (id == R.id.top_right_btn) {
            Intent intent = new Intent(this, IMCustomerSetActivity.class);

            intent.putExtra("customerCode", customerCode);
            intent.putExtra("customerName", customerName);
            startActivity(intent);
        } else if (id == R.id.top_right_btn1) {
            CustomerDetailActivity.openIfExists((Context) this, customerCode);
        } else if (id == R.id.btn_send) {
            String message = inputEditText.getText().toString();
            if (!TextUtils.isEmpty(message)) {
                hideKeyboard();
                inputEditText.setText("");
                sendAttachmentMessage(message, null);
            }

        }
    }

    /**
     * Upload queue notifications are not used.
     */
    @Override
    public void onRequestQueued(int i, String s, String s2) {

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back saves the draft and finishes; false is returned for every key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            saveDraftAndExit();
        }
        return false;
    }

    /**
     * Non-empty input is stored as a draft keyed by customerCode, both in the DAO and in the
     * application's draft map. Empty input writes nothing, and the screen always finishes.
     */
    private void saveDraftAndExit() {
        if (!TextUtils.isEmpty(inputEditText.getText().toString())) {
            Draft draft = new Draft();
            draft.setDraftId(customerCode);
            draft.setContent(inputEditText.getText().toString());
            draft.setTime(System.currentTimeMillis());
            Draft.DraftDao dao = new Draft.DraftDao(this);
            dao.saveOrUpdateDraft(draft);

            SOSApplication.getInstance().getDraftMap().put(customerCode, draft);
        }
        finish();
    }

    //====按住说话 声音录入====//
    class VoiceTouchListener implements View.OnTouchListener {
        private long recordStartTime;
        private long recordEndTime;

        @Override
        public boolean onTouch(View v, MotionEvent event) {

            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    // 检查是否有Sdcard
                    if (!MessageSummaryBuilder.isSdcardSupported()) {
                        String st3 = getResources().getString(R.string.Send_voice_need_sdcard_support);
                        Toast.makeText(IMCustomerConversationActivity.this, st3, Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    try {
                        // 更改上滑取消录音
                        v.setPressed(true);
                        voiceSendHint.setText(getResources().getString(R.string.button_unpress_to_send));
                        wakeLock.acquire();
                        if (ChatAudioPlayer.isPlaying) {
                            ChatAudioPlayer.currentPlayer.stopPlay();
                        }
                        recordingContainer.setVisibility(View.VISIBLE);
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                        recordStartTime = DateUtils.now();
                        voiceRecorder.startRecording(null, customerCode, getApplicationContext());
                        return true;
                    } catch (Exception e) {
                        v.setPressed(false);
                        if (wakeLock.isHeld()) {
                            wakeLock.release();
                        }
                        if (voiceRecorder != null) {
                            voiceRecorder.discardRecording();
                        }
                        recordingContainer.setVisibility(View.INVISIBLE);
                        Toast.makeText(IMCustomerConversationActivity.this, R.string.recoding_fail, Toast.LENGTH_SHORT).show();
                        return false;
                    }
                case MotionEvent.ACTION_MOVE: {
                    // A negative y means the finger is above the view's top edge; the hint and its
                    // background show that releasing now cancels.
                    if (event.getY() < 0) {
                        recordingHint.setText(getString(R.string.release_to_cancel));
                        recordingHint.setBackgroundResource(R.drawable.recording_text_hint_bg);
                    } else {
                        recordingHint.setText(getString(R.string.move_up_to_cancel));
                        recordingHint.setBackgroundColor(Color.TRANSPARENT);
                    }
                    return true;
                }
                case MotionEvent.ACTION_UP:
                    v.setPressed(false);
                    voiceSendHint.setText(getResources().getString(R.string.button_pushtotalk));
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    // Releasing above the view discards the recording, matching the hint shown
                    // during the move.
                    if (event.getY() < 0) {
                        // 放弃录音
                        voiceRecorder.discardRecording();

                    } else {
                        String s = getResources().getString(R.string.Recording_without_permission);
                        String s1 = getResources().getString(R.string.The_recording_time_is_too_short);
                        String s2 = getResources().getString(R.string.send_failure_please);
                        try {
                            recordEndTime = DateUtils.now();
                            // 结束录音（保存录音文件）
                            int recodeTime = voiceRecorder.stopRecoding();
                            // A positive result other than 401 is sent. 401 shows the
                            // no-permission message, and zero or below shows the too-short
                            // message.
                            if (recodeTime > 0 && recodeTime != 401) {
                                // The duration comes from the touch timestamps with integer
                                // division, so 2,999 ms gives "2".
                                String length = String.valueOf((recordEndTime - recordStartTime) / 1000);
                                sendVoiceIfExists(length, voiceRecorder.getVoiceFilePath());

                            } else if (recodeTime == 401) {
                                Toast.makeText(getApplicationContext(), s,
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                Toast.makeText(getApplicationContext(), s1, Toast.LENGTH_SHORT)
                                        .show();
                            }
                        } catch (Exception e) {
                            Toast.makeText(IMCustomerConversationActivity.this, s2, Toast.LENGTH_SHORT).show();
                        }

                    }
                    return true;
                default:
                    recordingContainer.setVisibility(View.INVISIBLE);
                    if (wakeLock.isHeld())
                        wakeLock.release();
                    if (voiceRecorder != null) {
                        voiceRecorder.discardRecording();
                    }
                    return false;
            }
        }
    }

    /**
     * Gson target for the conversation list reply: result 0 means success in loadHistory, and data
     * holds the records, read with the deserializer from getGson.
     */
    @NoProguard
    class ConversationResponse {
        @SerializedName("result")
        int imResult;
        @SerializedName("desc")
        String des;

        @SerializedName("data")
        List<IMCustomerConversation> imData;

    }

}
