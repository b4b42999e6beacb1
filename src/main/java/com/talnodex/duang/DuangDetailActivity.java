/*
 * Shows one duang read from the local database by the code passed to start, and lets the user
 * confirm it, reply to it, open its image or linked business item, or delete it. onCreate binds
 * the stored record to the views, and onResume reloads the reply list from the server and marks
 * the record read. updateButtons picks the bottom controls from the sender, timing and confirm
 * flags. Confirm, send, load and delete each run as one AsyncTask held in its own field, cancelled
 * before a replacement starts. Background work saves changed records under DuangManager.LOCK and
 * posts DuangMessage events, which onEventMainThread applies to this screen.
 */
package com.talnodex.duang;

import android.Manifest;
import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.dao.DuangReadDao;
import com.talnodex.db.entity.Duang;
import com.talnodex.db.entity.DuangRead;
import com.talnodex.db.entity.Employee;
import com.talnodex.duang.adapter.ReplyAdapter;
import com.talnodex.duang.entity.DuangReply;
import com.talnodex.duang.entity.DuangReplyList;
import com.talnodex.duang.entity.DuangStatus;
import com.talnodex.duang.util.DuangDetailLoadTask;
import com.talnodex.duang.util.DuangFetchTask;
import com.talnodex.duang.util.DuangManager;
import com.talnodex.duang.util.DuangMessage;
import com.talnodex.duang.util.DuangNavigator;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.util.CollectionUtils;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.permission.PermissionUtil;
import com.talnodex.user.common.DialogHelper;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.ImTools;
import com.talnodex.util.ToastUtils;
import com.talnodex.util.task.BaseTask;
import com.talnodex.widget.dialogfragment.helper.CallDialogs;
import com.talnodex.widget.dialogfragment.listener.SingleButtonListener;
import com.talnodex.widget.groupview.IMGroupHeadView;
import com.talnodex.widget.linkstextview.ClickableLinksTextView;
import com.loopj.android.http.RequestParams;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements TextWatcher so typing in the reply box can show or hide the send button. Implements
 * SingleButtonListener so the delete dialog opened by more() can call back into onButtonClick.
 */
public class DuangDetailActivity extends UserTrackActivity implements TextWatcher, SingleButtonListener {
    /**
     * Record on screen; null when no stored record matches the code, and then the bind and update
     * methods return early. It is replaced by newer records arriving through events, and its reply
     * count is rewritten by the reply loader.
     */
    private Duang duang;

    //TopBar
    private TextView topLeftText;
    private TextView topRightText;

    private RelativeLayout bottomLayout;
    //Reply
    private RelativeLayout replySendLayout;
    private EditText replyInput;
    private Button sendButton;
    private TextView confirmText;

    // 当前duang的基本信息
    private ImageView headPortrait;
    private TextView nameText;
    private TextView timeText;
    private ClickableLinksTextView contentText;
    private ImageView attachmentImage;

    // 待确认和已确认状态
    private TextView watchPartnerText;
    private TextView confirmNumText;
    private TextView setTimeText;
    private TextView replyNumText;

    // 回复列表
    private RelativeLayout replyLoadingLayout;
    private RecyclerView replyList;
    private ReplyAdapter replyAdapter;

    private RelativeLayout bizLayout;
    private TextView bizTypeText;
    private TextView bizContentText;
    private ImageView bizIcon;
    private IMGroupHeadView bizGroupAvatar;

    /**
     * Only one task of each kind exists at a time: each start method cancels and clears the
     * previous one before it creates a new one.
     */
    private LoadRepliesTask loadTask;
    private SendReplyTask sendTask;
    private DuangDetailLoadTask confirmTask;
    private DuangFetchTask deleteTask;

    /**
     * The code travels as the PARAM_DUANG_CODE extra, which onCreate reads back to find the record
     * in the local database.
     */
    public static void start(Activity activity, @NonNull String duangCode) {
        Intent intent = new Intent(activity, DuangDetailActivity.class);
        intent.putExtra("PARAM_DUANG_CODE", duangCode);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before the views are built and unregistered only in onDestroy, so events
        // reach onEventMainThread even while the screen is paused.
        EventBus.getDefault().register(this);

        String duangCode = getIntent().getStringExtra("PARAM_DUANG_CODE");

        // May be null when the code is missing or not stored; later bind steps check for that.
        duang = new DuangDao().findById(duangCode);

        // initViews must come first: the bind methods write into the views it looks up, and
        // updateButtons reads the reply adapter it creates.
        initViews();
        bindDuangInfo();
        bindBizInfo();
    }

    private void bindBizInfo() {
        // A biz type that parses to 0 leaves the business layout in its layout-file state; any
        // other value makes it visible and fills it.
        if (duang == null || FormatUtils.parseIntSafe(duang.getBizType()) == 0) {
            return;
        }
        bizLayout.setVisibility(View.VISIBLE);

        // Exactly one of the group avatar and the single icon is left visible, so a reused layout
        // never shows both.
        if (duang.isGroup()) {
            //群头像
            bizGroupAvatar.setGroupImageWithSize(duang.getGroupAvatars(), 40);
            bizGroupAvatar.setVisibility(View.VISIBLE);
            bizIcon.setVisibility(View.GONE);

        } else {
            //业务图标
            if (FormatUtils.parseIntSafe(duang.getBizType()) == 5) {
                Employee bizEmployee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, duang.getBizUserId());
                GlideHelper.with(getApplicationContext()).load(bizEmployee == null ? null : ApiUrls.toAbsoluteUrl(bizEmployee.getHeadPath())).placeholder(ImTools.getAvatarIcon(duang.getBizUserId())).into(bizIcon);
            } else {
                GlideHelper.with(getApplicationContext()).load(duang.getBizIconRes()).placeholder(ImTools.getAvatarIcon(duang.getBizUserId())).into(bizIcon);
            }
            bizIcon.setVisibility(View.VISIBLE);
            bizGroupAvatar.setVisibility(View.GONE);
        }

        //业务类型
        if (bizTypeText != null) {
            bizTypeText.setText(duang.getBizTypeName());
        }

        //业务文字
        if (bizContentText != null) {
            bizContentText.setText(duang.getBizContent());
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_duang_detail);

        //TopBar
        topLeftText = (TextView) findViewById(R.id.top_left_imgBtn);
        topRightText = (TextView) findViewById(R.id.top_right);
        bottomLayout = (RelativeLayout) findViewById(R.id.rl_bottom);
        //Reply
        replySendLayout = (RelativeLayout) findViewById(R.id.rl_reply_send);
        replyInput = (EditText) findViewById(R.id.et_duang_reply);
        sendButton = (Button) findViewById(R.id.btn_send);
        confirmText = (TextView) findViewById(R.id.tv_duang_confirm);

        // 当前duang的基本信息
        headPortrait = (ImageView) findViewById(R.id.iv_head_portrait);
        nameText = (TextView) findViewById(R.id.tv_name);
        timeText = (TextView) findViewById(R.id.tv_time);
        contentText = (ClickableLinksTextView) findViewById(R.id.tv_content);
        attachmentImage = (ImageView) findViewById(R.id.iv_attachment);

        // 待确认和已确认列表
        watchPartnerText = (TextView) findViewById(R.id.tv_watch_partner);
        confirmNumText = (TextView) findViewById(R.id.tv_confirm_num);
        setTimeText = (TextView) findViewById(R.id.tv_settime);
        replyNumText = (TextView) findViewById(R.id.tv_replay_num);

        //回复列表
        replyLoadingLayout = (RelativeLayout) findViewById(R.id.rl_pb_reply_loading);
        replyList = (RecyclerView) findViewById(R.id.rv_replys);

        //biz
        bizLayout = (RelativeLayout) findViewById(R.id.rl_biz_layout);
        bizTypeText = (TextView) findViewById(R.id.tv_biz_type);
        bizContentText = (TextView) findViewById(R.id.tv_biz_content);
        bizIcon = (ImageView) findViewById(R.id.iv_biz_icon);
        bizGroupAvatar = (IMGroupHeadView) findViewById(R.id.iv_biz_group_avatar);

        // Each click listener first reports the click through VdsAgent.onClick and then calls the
        // matching screen action.
        topLeftText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                goBack();
            }
        });

        topRightText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                more();
            }
        });

        sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                sendReply();
            }
        });

        confirmText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                confirmDuang();
            }
        });

        watchPartnerText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openConfirmList();
            }
        });

        confirmNumText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openConfirm();
            }
        });

        setTimeText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openConfirmList();
            }
        });

        attachmentImage.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openImage();
            }
        });

        // Opens the linked business item for the current record through DuangNavigator.
        bizLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                DuangNavigator.openDetail(DuangDetailActivity.this, duang);
            }
        });

        // Added once here. onResume removes and re-adds it and onPause removes it, so at most one
        // registration is active.
        replyInput.addTextChangedListener(this);

        // The adapter starts empty; onRepliesLoaded fills it after each server load.
        List<DuangReply> replies = new ArrayList<DuangReply>();
        replyAdapter = new ReplyAdapter(this, replies);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        replyList.setLayoutManager(layoutManager);
        replyList.setAdapter(replyAdapter);
        // With nested scrolling off, the reply list scrolls together with the outer scrolling
        // container instead of on its own.
        replyList.setNestedScrollingEnabled(false);  //禁用RecyclerView的嵌套滚动
    }

    private void bindDuangInfo() {
        if (duang == null) {
            return;
        }
        // The sender is looked up by uid. When the contact is missing, the avatar load is given
        // the raw sender uid with the deleted-user placeholder, and the name falls back to the
        // unknown-user string.
        Employee copyEmployee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, duang.getSenderUid());
        GlideHelper.with(getApplicationContext()).load((copyEmployee == null) ? duang.getSenderUid() : copyEmployee.getImage()).placeholder(copyEmployee == null ? R.drawable.delete_user_head : ImTools.getAvatarIcon(copyEmployee.getCode())).circle().into(headPortrait);

        // A sender flag of "1" marks the current user's own duang, which is labelled with the
        // fixed own-name string instead of a contact name.
        if ("1".equals(duang.getIsSender())) {
            nameText.setText(StringResources.getString(R.string.wo));
        } else {
            if (copyEmployee == null) {
                nameText.setText(R.string.unknown_user);
            } else {
                nameText.setText(copyEmployee.getName());
            }
        }

        // 有图片时显示附件图片
        if (!TextUtils.isEmpty(duang.getImageUrl()) && !duang.isContentHidden()) {
            GlideHelper.with(getApplicationContext()).load(duang.getImageUrl()).placeholder(R.drawable.duang_pic_blank).into(attachmentImage);
            attachmentImage.setVisibility(View.VISIBLE);
        } else {
            attachmentImage.setVisibility(View.GONE);
        }

        // 有文字时显示带表情的内容
        if (!TextUtils.isEmpty(duang.getContent()) && !duang.isContentHidden()) {
            contentText.setVisibility(View.VISIBLE);
            Spannable s = EmojiUtils.getSmiledText(this, duang.getContent());
            contentText.setClickableText(s, 7, true);
        } else {
            contentText.setVisibility(View.GONE);
        }

        // The stored send time is a string, parsed to a long before formatting.
        timeText.setText(DensityUtil.formatTime(FormatUtils.parseLongSafe(duang.getSendTime())));

        // Passes false because no replies are loaded yet, so the count label cannot show the
        // restricted-replies note.
        updateButtons(false);
    }

    /**
     * Chooses which of the confirm button, reply bar, scheduled-time text and confirm count are
     * shown. loadReplys is passed on to the reply count text and decides whether the adapter's
     * count can be compared with the stored count.
     */
    private void updateButtons(boolean loadReplys) {
        if (duang == null) {
            return;
        }

        if ("1".equals(duang.getIsSender())) {
            // 如果是自己发的duang
            if ("1".equals(duang.getIsTimed()) && "-1".equals(duang.getSendState())) {
                // 如果是设置时间
                watchPartnerText.setVisibility(View.GONE);
                bottomLayout.setVisibility(View.GONE);
                confirmNumText.setVisibility(View.GONE);
                setTimeText.setVisibility(View.VISIBLE);
                setTimeText.setText(duang.getTimedText());
            } else {
                // 如果不是设置时间
                bottomLayout.setVisibility(View.VISIBLE);
                setTimeText.setVisibility(View.GONE);

                // While the sender's own duang needs confirmation and still waits for it, the
                // confirm button replaces the reply bar. Otherwise the reply bar, reply count and
                // confirm count are shown.
                if ("1".equals(duang.getNeedConfirm()) && "1".equals(duang.getWaitConfirm())) {
                    replySendLayout.setVisibility(View.GONE);
                    confirmText.setVisibility(View.VISIBLE);
                } else {
                    replySendLayout.setVisibility(View.VISIBLE);
                    confirmText.setVisibility(View.GONE);
                    confirmNumText.setVisibility(View.VISIBLE);
                    updateReplyCount(loadReplys);

                    // Example: with 3 unconfirmed, the label is the count string formatted with 3,
                    // plus the restricted-view note when the user lacks full contact authority,
                    // shown with the unchecked icon. At 0 the all-confirmed string and the grey
                    // checked icon are used instead.
                    int unConfirm = FormatUtils.parseIntSafe(duang.getUnconfirmedCount());
                    boolean  isHasSuperAuthority = ContactManager.checkUserChanged().hasFullContactAuthority();
                    if (unConfirm > 0) {
                        confirmNumText.setText(getString(R.string.renweiqueren, unConfirm) + (isHasSuperAuthority?"":StringResources.getString(R.string.jinkechakanquanxianneichangyuandequerenzhuangtai)));
                        confirmNumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_normal, 0, 0, 0);
                    } else {
                        confirmNumText.setText(StringResources.getString(R.string.quanbuyiqueren));
                        confirmNumText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_select_grey, 0, 0, 0);
                    }
                }
            }
        } else {
            // 如果不是自己发的duang
            bottomLayout.setVisibility(View.VISIBLE);
            setTimeText.setVisibility(View.GONE);
            confirmNumText.setVisibility(View.GONE);
            watchPartnerText.setVisibility(View.VISIBLE);

            // 如果需要确认，而且还未确认
            if ("1".equals(duang.getWaitConfirm())) {
                replySendLayout.setVisibility(View.GONE);
                confirmText.setVisibility(View.VISIBLE);
            } else {
                replySendLayout.setVisibility(View.VISIBLE);
                confirmText.setVisibility(View.GONE);
                updateReplyCount(loadReplys);
            }
        }
    }


    /**
     * Writes the result of buildReplyCountText into the count label; called from updateButtons and
     * after each reply load.
     */
    private void updateReplyCount(boolean loadReplys) {
        String replyCountText = buildReplyCountText(loadReplys);
        replyNumText.setText(replyCountText);
    }

    /**
     * Builds the reply label. After a load, the adapter holds only the replies the user may see,
     * while the record's count holds all replies from known contacts. A gap between them adds the
     * restricted note. Example: stored 5 and 3 visible after a load gives the 5-replies text plus
     * the note. With loadReplys false or no gap, a count above 0 gives the plain count, and 0
     * gives the no-replies string.
     */
    @NonNull
    private String buildReplyCountText(boolean loadReplys) {
        String replyCountText = "";// 没有回复
        boolean hasForbiddenHufu = false;// 是否有禁止查看权限的回复
        // Counts only the authorized replies set by onRepliesLoaded.
        int replyCountNoForbidden = replyAdapter != null? replyAdapter.getDataCount() : 0;
        // Parsed from the record; filterVisibleReplies overwrites it with the number of replies
        // from known contacts.
        int replyCount = FormatUtils.parseIntSafe(duang.getReplyCount());// 回复数量

        if (loadReplys && replyCountNoForbidden < replyCount) {
            hasForbiddenHufu = true;
            replyCountText = StringResources.getString(R.string.tiaohuifu, new Object[]{replyCount}) + StringResources.getString(R.string.jinkechakanquanxianneidehuifu);
        }

        if (!hasForbiddenHufu) {
            if (replyCount > 0) { // 有回复数量，但是都有权限
                // Uses the record's raw count string as the format argument, where the branch
                // above passes the parsed int.
                replyCountText = getString(R.string.tiaohuifu, duang.getReplyCount());
            } else {
                replyCountText = getString(R.string.zanwuhuifu);
            }
        }
        return replyCountText;
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadReplies();
        markAsRead();
        // Removing before adding keeps the watcher from being registered twice, because initViews
        // has already added it before the first onResume.
        replyInput.removeTextChangedListener(this);
        replyInput.addTextChangedListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        replyInput.removeTextChangedListener(this);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        cancelLoadTask();
        cancelConfirmTask();
        cancelSendTask();
        super.onDestroy();
    }

    /**
     * Runs on a background thread under DuangManager.LOCK and re-reads the stored record. The
     * saved read entry and the posted event therefore carry the database state, not this screen's
     * copy, which events may have replaced.
     */
    private void markAsRead() {
        if (duang == null) {
            return;
        }
        BaseTask.execute(new Runnable() {
            @Override
            public void run() {
                synchronized (DuangManager.LOCK) {
                    DuangDao duangDao = new DuangDao();
                    Duang latestDuang = duangDao.findById(duang.getCode());
                    new DuangReadDao().save(new DuangRead(latestDuang.getCode(), "0"));
                    EventBus.getDefault().post(new DuangMessage(1073741829, latestDuang));
                }
            }
        });
    }

    /**
     * The pager is given a one-element array holding the record's only image URL; nothing opens
     * when the URL is empty.
     */
    private void openImage() {
        if (!TextUtils.isEmpty(duang.getImageUrl())) {
            Intent intent = new Intent(this, ImagePagerActivity.class);
            String[] urls = {duang.getImageUrl()};
            intent.putExtra("image_urls", urls);
            startActivity(intent);
        }
    }

    /**
     * Opens the confirm screen with true when some recipients are still unconfirmed, and with
     * false when all have confirmed.
     */
    private void openConfirm() {
        if (FormatUtils.parseIntSafe(duang.getUnconfirmedCount()) == 0) {
            DuangConfirmActivity.start(this, false, duang.getCode());
        } else {
            DuangConfirmActivity.start(this, true, duang.getCode());
        }
    }

    /**
     * Always opens the confirm screen with true, whatever the unconfirmed count is.
     */
    private void openConfirmList() {
        DuangConfirmActivity.start(this, true, duang.getCode());
    }

    /**
     * markAsRead is called after finish, which still works because the work runs on a background
     * thread that captures the record.
     */
    private void goBack() {
        finish();
        markAsRead();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // The back key is consumed and routed through goBack so leaving also marks the record
        // read; other keys go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            goBack();
            result = true;
        } else {
            result = super.onKeyDown(keyCode, event);
        }
        return result;
    }

    /**
     * Shows a one-button dialog with the delete string; its click returns through onButtonClick to
     * deleteDuang.
     */
    private void more() {
        CallDialogs.showDialog(getSupportFragmentManager(), StringResources.getString(R.string.shanchu), this);
    }


    @Override
    public void onButtonClick() {
        deleteDuang(duang);
    }

    /**
     * The loading dialog is shown only when none is already up. onResult hides it and closes the
     * screen whatever record, including null, the task returns.
     */
    private void deleteDuang(Duang duang) {
        cancelDeleteTask();
        deleteTask = new DuangFetchTask(new DuangFetchTask.FetchListener() {
            @Override
            public void onStart() {
                if (!isLoading()) {
                    showLoading(StringResources.getString(R.string.qingshaohou___));
                }
            }

            @Override
            public void onResult(Duang duang) {
                hideLoading();
                finish();
            }
        });
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, duang);
    }

    /**
     * cancel(true) allows the running background thread to be interrupted; the field is cleared
     * either way so the next call starts fresh. The confirm, send and load cancel methods follow
     * the same pattern.
     */
    private void cancelDeleteTask() {
        if (deleteTask != null && !deleteTask.isCancelled()) {
            deleteTask.cancel(true);
        }
        deleteTask = null;
    }


    /**
     * Delivered on the main thread by EventBus because of the onEventMainThread name. Only the two
     * type values checked here are acted on, and only for events whose record has the same code as
     * the one shown.
     */
    public void onEventMainThread(DuangMessage event) {
        if (event == null) {
            return;
        }
        if (1073741825 == event.getType()) {
            Duang newStatus = event.getDuang();
            if (newStatus.getCode().equals(duang.getCode())) {
                // The confirm button flips to the reply bar only when the shown record was waiting
                // ("1") and the new one's wait flag differs.
                if (!duang.getWaitConfirm().equals(newStatus.getWaitConfirm()) && "1".equals(duang.getWaitConfirm())) {
                    crossFade(confirmText, replySendLayout);
                }
                duang = newStatus;
                // Passes true so the count text can show the restricted note when visible replies
                // are fewer than the stored count.
                updateButtons(true);
            }
        } else if (1073741826 == event.getType()) {
            // This is the type SendReplyTask posts after a successful reply, so each sent reply
            // ends here and reloads the list.
            Duang newStatus = event.getDuang();
            if (newStatus.getCode().equals(duang.getCode())) {
                duang = newStatus;
                loadReplies();
            }
        }
    }

    /**
     * A non-null result flips the confirm button to the reply bar, and onUpdate shows the
     * confirm-error toast. The contacts permission check runs right after the task is launched,
     * without waiting for it to finish.
     */
    private void confirmDuang() {
        cancelConfirmTask();
        confirmTask = new DuangDetailLoadTask(new DuangDetailLoadTask.DuangLoadCallback() {
            @Override
            public void onStart() {
                if (!isLoading()) {
                    showLoading(StringResources.getString(R.string.qingshaohou___));
                }
            }

            @Override
            public void onResult(Duang duang) {
                hideLoading();
                if (duang != null) {
                    crossFade(confirmText, replySendLayout);
                }
            }

            @Override
            public void onUpdate(Duang duang) {
                hideLoading();
                ToastUtils.showShortToast(DuangDetailActivity.this, R.string.duang_confirm_error);
            }
        });
        confirmTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, duang);
        checkContactPermission();
    }

    /**
     * Shows the two-button dialog only when READ_CONTACTS is not granted. Its confirm action opens
     * the general system settings screen, its cancel does nothing, and any exception thrown here
     * is swallowed.
     */
    private void checkContactPermission() {
        try {
            if (DuangDetailActivity.this != null &&
                    !PermissionUtil.hasPermission(DuangDetailActivity.this, Manifest.permission.READ_CONTACTS)) {
                String permissionTips = DuangDetailActivity.this.getResources().getString(R.string.allow_access_contact);
                String deniedTips = DuangDetailActivity.this.getResources().getString(R.string.display_contact);
                String okText = DuangDetailActivity.this.getResources().getString(R.string.do_later);
                String cancelText = DuangDetailActivity.this.getResources().getString(R.string.go_set);

                DialogHelper.showTwoButtonDialog(DuangDetailActivity.this, permissionTips,
                        deniedTips, okText, cancelText, new DialogHelper.DialogCallback() {
                            @Override
                            public void onConfirm() {
                                Intent appDetailSettingIntent = new Intent(Settings.ACTION_SETTINGS);
                                DuangDetailActivity.this.startActivity(appDetailSettingIntent);
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
            }
        } catch (Exception e) {
        }
    }

    private void cancelConfirmTask() {
        if (confirmTask != null && !confirmTask.isCancelled()) {
            confirmTask.cancel(true);
        }
        confirmTask = null;
    }


    /**
     * An empty input starts no task, so no request and no loading dialog happen.
     */
    private void sendReply() {
        String content = replyInput.getText().toString();
        if (!TextUtils.isEmpty(content)) {
            cancelSendTask();
            sendTask = new SendReplyTask();
            sendTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, content);
        }
    }

    private void cancelSendTask() {
        if (sendTask != null && !sendTask.isCancelled()) {
            sendTask.cancel(true);
        }
        sendTask = null;
    }

    /**
     * Called from onResume and from the reply-posted event; any load still running is cancelled
     * first.
     */
    private void loadReplies() {
        cancelLoadTask();
        loadTask = new LoadRepliesTask();
        loadTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void cancelLoadTask() {
        if (loadTask != null && !loadTask.isCancelled()) {
            loadTask.cancel(true);
        }
        loadTask = null;
    }

    /**
     * Fetches the reply list in the background, filters it by contact and authority, and hands the
     * result to onRepliesLoaded on the main thread.
     */
    private class LoadRepliesTask extends AsyncTask<Void, Void, List<DuangReply>> {

        @Override
        protected List<DuangReply> doInBackground(Void... params) {
            return fetchReplies(params);
        }

        @Override
        protected void onPostExecute(List<DuangReply> result) {
            onRepliesLoaded(result);
        }

        protected List<DuangReply> fetchReplies(Void... params) {
            // The one-slot array lets the anonymous handler hand its result out. The synchronous
            // client runs the handler before get returns, so the slot is already filled when it is
            // read at the end.
            final List[] replyList = new List[1];
            try {
                RequestParams requestParams = RequestParamsBuilder.create()
                        .put("duangCode", (Object) duang.getCode())
                        .build();
                SOSApplication.getInstance().getSyncHttpClient().get(
                        SOSApplication.getAppContext(),
                        ApiUrls.getDuangReplyListUrl(),
                        requestParams, new JsonResponseHandler(AppContextProvider.getContext()) {
                            @Override
                            protected void onSuccess(Object o, String s) {
                                onResponse((HttpResponse2) o, s);
                            }

                            @Override
                            protected void onFailure(int errorCode, boolean isNetworkError, String errorDesc) {

                            }

                            protected void onResponse(HttpResponse2<DuangReplyList> response, String responseContent) {
                                if (response.isSuccess()) {
                                    DuangReplyList result = response.getData();
                                    if (result != null) {
                                        // Shares DuangManager.LOCK with markAsRead and
                                        // SendReplyTask, so the read-modify-write on the stored
                                        // record does not interleave with theirs.
                                        synchronized (DuangManager.LOCK) {
                                            //更新Duang回复，从而更新回复数量
                                            List<DuangReply> replies = result.getReplyArr();
                                            replyList[0] = filterVisibleReplies(replies);

                                            DuangDao duangDao = new DuangDao();
                                            Duang latestDuang = duangDao.findById(duang.getCode());

                                            // 可见回复数多于本地记录的回复数时更新本地duang
                                            boolean updated = false;
                                            // Example: a stored count of 2 and 3 visible replies
                                            // apply the server data to the record, save it and
                                            // post an event. With 2 or fewer visible replies
                                            // nothing is written.
                                            if (replyList[0] != null && replyList[0].size() > FormatUtils.parseIntSafe(latestDuang.getReplyCount())) {
                                                result.applyTo(latestDuang);
                                                updated = true;
                                            }

                                            if (updated) {
                                                duangDao.update(latestDuang);
                                                // Posts a type that this activity's own event
                                                // handler does not act on.
                                                EventBus.getDefault().post(new DuangMessage(1073741827, latestDuang));
                                            }
                                        }
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Null when the request fails, throws, or returns no data. onRepliesLoaded handles
            // null the same as an empty list.
            return replyList[0];
        }

        @NonNull
        private List<DuangReply> filterVisibleReplies(List<DuangReply> replies) {
            List<DuangReply> filteredReplies = new ArrayList<DuangReply>();
            if (CollectionUtils.isNotEmpty(replies)) {
                int replyCount = 0;
                for (DuangReply reply : replies) {
                    Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, reply.getUid());
                    if (employee == null) {
                        continue;
                    } else {
                        replyCount++;
                        if (AuthorityManager.getInstance().checkAuthorized("F_CONTACT", "ACCESS", employee.getDeptCode())) {
                            filteredReplies.add(reply);
                        }
                    }
                }
                if (duang != null) {
                    //更新duang的回复数量
                    duang.setReplyCount(String.valueOf(replyCount));
                }
            }
            return filteredReplies;
        }

        /**
         * Both null and empty results clear the adapter. The label is then rebuilt with loadReplys
         * true, and the loading spinner is hidden after every load, even a failed one.
         */
        protected void onRepliesLoaded(List<DuangReply> replies) {
            if (replies != null && replies.size() > 0) {
                replyAdapter.setData(replies);
            } else {
                replyAdapter.setData(null);
            }
            updateReplyCount(true);
            replyLoadingLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Posts one reply. onPreExecute runs on the main thread, so the loading dialog is up before
     * the request starts.
     */
    private class SendReplyTask extends AsyncTask<String, Void, Boolean> {

        @Override
        protected Boolean doInBackground(String... params) {
            return postReply(params);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onReplyPosted(result);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (!isLoading()) {
                showLoading(StringResources.getString(R.string.qingshaohou___));
            }
        }

        protected Boolean postReply(String... params) {
            // Stays false unless the server reports success; the handler fills it the same way as
            // in the loader.
            final boolean[] result = {false};
            try {
                String content = params[0];
                RequestParams requestParams = RequestParamsBuilder.create()
                        .put("duangCode", (Object) duang.getCode())
                        .put("content", (Object) content)
                        .build();
                SOSApplication.getInstance().getSyncHttpClient().post(
                        SOSApplication.getAppContext(),
                        ApiUrls.getDuangReplyUrl(),
                        requestParams, new JsonResponseHandler(AppContextProvider.getContext()) {
                            @Override
                            protected void onSuccess(Object o, String s) {
                                onResponse((HttpResponse2) o, s);
                            }

                            @Override
                            protected void onFailure(int errorCode, boolean isNetworkErrer, String errorDesc) {

                            }

                            protected void onResponse(HttpResponse2<DuangStatus> response, String responseContent) {
                                if (response.isSuccess()) {
                                    result[0] = true;
                                    synchronized (DuangManager.LOCK) {
                                        DuangDao duangDao = new DuangDao();
                                        Duang latestDuang = duangDao.findById(duang.getCode());
                                        // Applies the returned status to the freshly read record,
                                        // saves it and posts the type that onEventMainThread turns
                                        // into a reply reload.
                                        response.getData().applyTo(latestDuang);
                                        duangDao.update(latestDuang);
                                        EventBus.getDefault().post(new DuangMessage(1073741826, latestDuang));
                                    }
                                }
                            }
                        });
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result[0];
        }

        /**
         * The loading dialog is hidden in both cases. Success clears the input, which hides the
         * send button through afterTextChanged; failure shows a toast and keeps the text.
         */
        protected void onReplyPosted(Boolean result) {
            hideLoading();
            if (result) {
                replyInput.setText("");
            } else {
                Toast.makeText(DuangDetailActivity.this, StringResources.getString(R.string.fasongshibai), Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * Empty text hides the send button. From 500 characters up, every edit shows the length toast,
     * but the button stays visible and sending is not blocked.
     */
    @Override
    public void afterTextChanged(Editable s) {
        String content = s.toString();
        if (TextUtils.isEmpty(content)) {
            sendButton.setVisibility(View.GONE);
        } else {
            if (content.length() >= 500) {
                Toast.makeText(this, StringResources.getString(R.string.huifuzuiduobunengchaoguo50), Toast.LENGTH_SHORT).show();
            }
            sendButton.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Flips view1 out and view2 in around the X axis, one after the other. view1 turns 0 to 90
     * degrees over 500 ms while speeding up, then view2 turns -90 to 0 over 500 ms while slowing
     * down, so the swap takes 1000 ms.
     */
    private void crossFade(final View view1, final View view2) {
        // view1 is forced visible first so its flip-out is seen even if updateButtons has already
        // hidden it.
        view1.setVisibility(View.VISIBLE);
        view2.setVisibility(View.GONE);
        ObjectAnimator outAnimator = ObjectAnimator.ofFloat(view1, "rotationX", 0, 90).setDuration(500);
        outAnimator.setInterpolator(new AccelerateInterpolator());
        // Records view1's current property values as the animator's start values before it runs.
        outAnimator.setupStartValues();
        outAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // The rotation is reset so view1 is not left turned 90 degrees when it is shown
                // again.
                view1.setVisibility(View.GONE);
                view1.setRotationX(0);
            }
        });

        ObjectAnimator inAnimator = ObjectAnimator.ofFloat(view2, "rotationX", -90, 0).setDuration(500);
        inAnimator.setInterpolator(new DecelerateInterpolator());
        inAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                // view2 becomes visible only when its own animation starts, after view1 has
                // finished turning away.
                view2.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                view2.setRotationX(0);
            }
        });

        AnimatorSet animatorSet = new AnimatorSet();
        // The set plays the flip-out and then the flip-in, in that order.
        animatorSet.playSequentially(outAnimator, inAnimator);
        animatorSet.start();
    }

    /**
     * Shows the loading dialog of the parent activity when this one is embedded, otherwise of this
     * activity. The title is always the fixed waiting string, the message comes from the argument,
     * and the user can cancel it.
     */
    public void showLoading(String message) {
        Activity activity = (getParent() != null) ? getParent() : this;
        LoadingDialog.getInstance(activity).show(StringResources.getString(R.string.qingshaohou___), message, replyDialogListener);
        LoadingDialog.getInstance(activity).setCancelable(true);
    }

    public void hideLoading() {
        Activity activity = (getParent() != null) ? getParent() : this;
        LoadingDialog.getInstance(activity).dismiss();
    }

    /**
     * Checked before showLoading so a dialog that is already open is not shown again.
     */
    public boolean isLoading() {
        Activity activity = (getParent() != null) ? getParent() : this;
        return LoadingDialog.getInstance(activity).isShowing();
    }

    /**
     * Cancelling the dialog cancels only the confirm task, whichever action opened the dialog.
     */
    private final LoadingDialog.ActionListener replyDialogListener = new LoadingDialog.ActionListener() {
        @Override
        public void onCancel() {
            cancelConfirmTask();
        }
    };
}
