/*
 * Shows the full detail of one announcement, loaded by an id passed in the launching intent, and
 * offers revoking and sharing it. The screen opens a blocking progress dialog and asks a
 * NoticeManager, built around the activity's uiHandler, for the detail; the result returns through
 * handleMessage, which binds the Notice into the layout and broadcasts EventBus events. The bound
 * Notice is kept in the notice field, which the click handlers, the share-card builder and the
 * revoke result all read later. Pictures go into a one-row horizontal RecyclerView, and
 * attachments are turned into file message bodies shown in a list that opens local copies or a
 * download screen.
 */
package com.talnodex.userdefined.notice;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.share.ShareActivity;
import com.talnodex.im.smartmessage.card.CardManager;
import com.talnodex.im.smartmessage.card.model.SmartCard;
import com.talnodex.im.view.activity.NormalFileActivity;
import com.talnodex.lib.authority.annotation.AuthorityRule;
import com.talnodex.lib.glide.ImageLoader;
import com.talnodex.messages.EventBusObject;
import com.talnodex.messages.SmartMessageEvent;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.data.TemplateActionRequest;
import com.talnodex.report.view.ListViewForScrollView;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.userdefined.notice.model.Notice;
import com.talnodex.util.DateUtil;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.widget.SolidColorDrawable;
import com.talnodex.widget.dialog.AnimatedBottomDialog;
import com.talnodex.widget.linkstextview.ClickableLinksTextView;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.widget.recyclerView.SpaceItemDecoration;
import com.talnodex.work.filter.WorkPermissionUtils;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.util.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Access is gated by the "M_ANNOUNCEMENT" rule; onCreate checks it through checkAuthority before
 * building anything.
 */
@AuthorityRule("M_ANNOUNCEMENT")
public class NoticeDetailActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * Created in onCreate with uiHandler, so every fetch and revoke result comes back as a message
     * to handleMessage.
     */
    private NoticeManager noticeManager;

    /**
     * Stays null until handleMessage receives a result; click handlers test it before use.
     */
    private Notice notice;
    private String detailId;

    private LinearLayout rootLayout;
    private LinearLayout noticeBackground;
    private ClickableLinksTextView contentText;
    private ServerUpdatingView serverUpdatingView;
    private ScrollView detailScrollView;

    /**
     * A new dialog is built on each tap of the top-right button, so this field only points to the
     * most recent one.
     */
    private AnimatedBottomDialog moreDialog;
    /**
     * Read only when the more dialog is built, to decide whether the revoke row is wired up or
     * hidden.
     */
    private boolean canRevoke;

    private RecyclerView picList;
    /**
     * Filled by collectAttachments and handed, as the same list object, to AttachmentAdapter and
     * to the attachment click listener, so both index into one list.
     */
    private List<EMNormalFileMessageBody> attachmentBodies = new ArrayList<EMNormalFileMessageBody>();

    private Dialog progressDialog;

    /**
     * Worked out once when the class loads, from the external storage path followed by a
     * "talnodex" folder; every attachment's local path is built under it.
     */
    public static final String TALNODEX_DIR = Environment.getExternalStorageDirectory().getPath() + File.separator + "talnodex";

    /**
     * The id goes in as the "detailId" extra, the key that onCreate reads back.
     */
    public static void start(Activity activity,String detailId) {
        Intent intent = new Intent(activity,NoticeDetailActivity.class);
        intent.putExtra("detailId",detailId);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the authority check fails, no layout is set and nothing else runs. The order matters:
        // noticeManager must exist before loadDetail, and initViews must run before a result can
        // reach bindNotice, which uses picList.
        if (checkAuthority()) {
            setContentView(R.layout.activity_notice_detail);
            noticeManager = new NoticeManager(uiHandler);
            initViews();
            detailId = getIntent().getStringExtra("detailId");
            loadDetail();
            checkRevokePermission();
        }
    }

    private void checkRevokePermission() {
        // Depends only on the "F_ANNOUNCEMENT" / "REVOKE" authority, not on the notice, so it can
        // run after the fetch has started.
        canRevoke = AuthorityManager.getInstance().isAuthorized("F_ANNOUNCEMENT", "REVOKE");
    }

    private void loadDetail() {
        // The dialog is dismissed again by the result cases of handleMessage.
        showProgressDialog();
        noticeManager.fetchNoticeDetail(detailId);
    }

    private void showProgressDialog() {
        // Built lazily on first use and reused after that, so the key listener is attached only
        // once.
        if (progressDialog == null) {
            progressDialog = LoadingDialog.with(this).createDialog(getResources().getString(R.string.log_in_show_progress_tips), getResources().getString(R.string.progress_title));
            // Not cancelable, so the usual back handling does not close it; the key listener below
            // dismisses it on a back key press instead.
            progressDialog.setCancelable(false);
            progressDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                        progressDialog.dismiss();
                    }
                    // Returning false leaves the key event unconsumed, so other key handling still
                    // runs after the dismiss.
                    return false;
                }
            });
        }
        VdsAgent.showDialog(progressDialog);
    }

    private void dismissProgressDialog() {
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    private void initViews() {
        findViewById(R.id.top_left_text).setOnClickListener(this);
        TextView topRight = (TextView) findViewById(R.id.top_right_text);
        topRight.setText("");
        // setCompoundDrawables needs explicit bounds, so the drawable is sized to its own minimum
        // width and height first.
        Drawable drawable = getResources().getDrawable(R.drawable.common_more_drawable);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        topRight.setCompoundDrawables(drawable, null, null, null);
        topRight.setOnClickListener(this);
        TextView topText = (TextView) findViewById(R.id.top_activity_name);
        topText.setText(StringResources.getString(R.string.gonggaoxiangqing));
        picList = (RecyclerView) findViewById(R.id.pic_list);
        // One span with HORIZONTAL orientation lays the pictures out as a single row that scrolls
        // sideways.
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL);
        picList.setLayoutManager(layoutManager);
        picList.setHorizontalScrollBarEnabled(true);
        // Adds 5dp of spacing, turned into pixels for this screen's density.
        picList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5.0F)));
        rootLayout = (LinearLayout) findViewById(R.id.root_layout);
        noticeBackground = (LinearLayout) findViewById(R.id.notice_background);
        detailScrollView = (ScrollView) findViewById(R.id.notice_detail_sl);
        serverUpdatingView = (ServerUpdatingView) findViewById(R.id.no_service_view);
        serverUpdatingView.setRefreshEnable(false);
    }

    private void bindNotice(final Notice notice) {
        if (notice == null) return;
        // An actionType of "3" or "4" takes this branch: the screen shows a toast, removes the
        // notice locally and closes without binding any views.
        if ("3".equals(notice.actionType) || "4".equals(notice.actionType)) {
            Toast toast = Toast.makeText(this, StringResources.getString(R.string.gaigonggaoyibeichehui), Toast.LENGTH_SHORT);
            VdsAgent.showToast(toast);
            NoticeManager.deleteNotice(notice.noticeId);
            String code = getIntent().getStringExtra("code");
            // The "code" extra is only present when the launching intent carried it. For code "c1"
            // the posted request has type "cardChange", action "delete" and items set to the JSON
            // array ["c1"].
            if (!TextUtils.isEmpty(code)) {
                //删除本地通知
                CardManager.delete(code);
                //通知前端刷新界面
                TemplateActionRequest request = new TemplateActionRequest();
                request.type = "cardChange";
                request.action = "delete";
                List<String> items = new ArrayList<>();
                items.add(code);
                request.setItems(new Gson().toJsonTree(items, new TypeToken<List<String>>() {
                }.getType()));
                EventBus.getDefault().post(request);
            }
            // Returning after finish stops the rest of the method from filling views on an
            // activity that is closing.
            finish();
            return;
        }
        if (PreferenceUtil.useCustomBackground()) {
            rootLayout.setBackgroundDrawable(new SolidColorDrawable());
        }

        TextView title = (TextView) findViewById(R.id.title);
        title.setText(notice.title);

        contentText = (ClickableLinksTextView) findViewById(R.id.content);
        // The content is set through setLinkText with 15 and true, so links in it become
        // clickable.
        contentText.setLinkText(notice.content, 15, true);

        TextView createBy = (TextView) findViewById(R.id.createby);
        // The author is looked up by user code; when no employee matches, the author line is
        // hidden rather than showing a raw code.
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, notice.createby);
        if (employee != null) {
            createBy.setVisibility(View.VISIBLE);
            createBy.setText(employee.getName());
        } else {
            createBy.setVisibility(View.GONE);
        }

        TextView time = (TextView) findViewById(R.id.time);
        time.setText(DateUtil.formatMillis(notice.createon, "yyyy年MM月dd日 HH:mm"));

        // Read counts are only shown for sent notices; for others the status view is hidden and
        // never gets a click listener.
        if (notice.isSent) {
            int nRead = 0;
            int nUnRead = 0;
            if (notice.receiverInfo != null) {
                for (Notice.NoticeReceiver receiver : notice.receiverInfo) {
                    // status "20" marks a receiver who has not read the notice yet
                    if ("20".equals(receiver.msgStatus)) {
                        nUnRead++;
                    } else {
                        nRead++;
                    }
                }
            }
            TextView status = (TextView) findViewById(R.id.status);
            status.setOnClickListener(this);
            // Example: three receivers with one "20" give nRead 2 and nUnRead 1, so the text is
            // "2" plus the read label, " | ", "1" and the unread label. A null receiverInfo leaves
            // both at zero, which shows the all-read label.
            if (nUnRead == 0) {
                status.setText(StringResources.getString(R.string.quanbuyidu));
            } else {
                status.setText(nRead + StringResources.getString(R.string.renyidu) + " | " + nUnRead + StringResources.getString(R.string.renweidu));
            }
        } else {
            findViewById(R.id.status).setVisibility(View.GONE);
        }

        if (notice.images.isEmpty()) {
            findViewById(R.id.textView15).setVisibility(View.GONE);
            picList.setVisibility(View.GONE);
        } else {
            findViewById(R.id.textView15).setVisibility(View.VISIBLE);
            picList.setVisibility(View.VISIBLE);
        }
        // The adapter is set even when there are no images; the list is just hidden in that case.
        picList.setAdapter(new PicAdapter(this, notice.images));

        ListViewForScrollView attachmentListView = (ListViewForScrollView) findViewById(R.id.attachment_listview);
        // collectAttachments must run before the empty check, because it is what fills
        // attachmentBodies.
        collectAttachments();
        if (attachmentBodies.isEmpty()) {
            findViewById(R.id.attachment_label).setVisibility(View.GONE);
            attachmentListView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.attachment_label).setVisibility(View.VISIBLE);
            attachmentListView.setVisibility(View.VISIBLE);
        }

        attachmentListView.setAdapter(new AttachmentAdapter(attachmentBodies));
        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The row position indexes straight into attachmentBodies, the same list the
                // adapter shows.
                EMNormalFileMessageBody fileBody = attachmentBodies.get(position);
                File attachment = new File(fileBody.getLocalUrl());
                Log.e("NoticeDetailActivity", "fileBody.getLocalUrl()" + fileBody.getLocalUrl());
                // A file already at the local path is opened directly; otherwise
                // NormalFileActivity receives the body, which carries the remote URL.
                if (attachment.exists()) {
                    FileUtils.openFile(attachment, NoticeDetailActivity.this);
                } else {
                    NormalFileActivity.start(NoticeDetailActivity.this, fileBody);
                }
            }
        });


        // The divider lines are only ever made visible here, never hidden again, so they rely on
        // the layout's initial visibility when the lists are empty.
        if (!notice.images.isEmpty()) {
            findViewById(R.id.content_line1).setVisibility(View.VISIBLE);
        }
        if (!attachmentBodies.isEmpty()) {
            findViewById(R.id.content_line2).setVisibility(View.VISIBLE);
        }
    }

    private void collectAttachments() {
        // Each call appends one body per attachment to attachmentBodies.
        for (Notice.NoticeAttachment attachment : notice.attachments) {
            EMNormalFileMessageBody fileMessageBody = new EMNormalFileMessageBody();
            // The remote URL is built from filePath, while the local name and the label come from
            // fileDesc.
            fileMessageBody.setRemoteUrl(ApiUrls.getFileUrl(attachment.filePath));
            // The local path is TALNODEX_DIR plus the reduced name. The attachment click handler and
            // the row label both rely on this path.
            fileMessageBody.setLocalUrl(TALNODEX_DIR + File.separator + attachmentFileName(attachment.fileDesc));
            // The original description is kept as the file name, and getFileIcon chooses the icon
            // from it.
            fileMessageBody.setFileName(attachment.fileDesc);
            attachmentBodies.add(fileMessageBody);
        }
    }

    /**
     * Reduces the attachment description to a bare file name, so the local copy always sits
     * directly under TALNODEX_DIR. Null passes through unchanged, and the string concatenation in
     * collectAttachments then turns it into a file named "null".
     */
    private static String attachmentFileName(String fileDesc) {
        if (fileDesc == null) {
            return null;
        }
        // Backslashes become slashes first so File.getName also strips Windows-style folders.
        // Example: "docs\\report.pdf" becomes "docs/report.pdf", then "report.pdf".
        String name = new File(fileDesc.replace('\\', '/')).getName();
        // "." or ".." would make the local path resolve to TALNODEX_DIR itself or to its parent, so
        // these names are replaced by an empty segment.
        if (".".equals(name) || "..".equals(name)) {
            return "";
        }
        return name;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        // Nothing happens when notice is still null; the branch just falls through.
        if (i == R.id.status) {//查看公告状态
            if (notice != null) {
                Intent intent = new Intent();
                // Sends the whole Notice as an extra, so NoticeConfrimActivity receives the bound
                // object instead of fetching it again.
                intent.putExtra("noticeLogic", notice);
                intent.setClass(this, NoticeConfrimActivity.class);
                startActivity(intent);
                return;
            }

        } else if (i == R.id.top_left_text) {
            finish();
            return;
        } else if (i == R.id.top_right_text) {
            // The menu needs a bound notice, because the revoke and share actions both read it.
            if (notice == null) return;
            moreDialog = new AnimatedBottomDialog(NoticeDetailActivity.this, R.layout.notice_dialog, true);
            // The revoke row works only for a sent notice when the user holds the revoke
            // authority; in all other cases its whole layout is hidden.
            if (notice.isSent && canRevoke) {
                moreDialog.findContentViewById(R.id.revoke).setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        showProgressDialog();
                        // The outcome arrives later in handleMessage, where cases 16 and 17
                        // dismiss the progress dialog shown just above.
                        noticeManager.deleteRemoteNotice(notice.noticeId);
                        moreDialog.dismissWithAnimation();
                    }
                });

            } else {
                moreDialog.findContentViewById(R.id.revoke_layout).setVisibility(View.GONE);
            }
            // The share row and its divider are shown or hidden together, based on the
            // "M_CHAT_CONTACT" module permission.
            if (WorkPermissionUtils.isModuleAuthorized("M_CHAT_CONTACT")) {
                moreDialog.findContentViewById(R.id.share).setVisibility(View.VISIBLE);
                moreDialog.findContentViewById(R.id.share_bottom_line).setVisibility(View.VISIBLE);
            } else {
                moreDialog.findContentViewById(R.id.share).setVisibility(View.GONE);
                moreDialog.findContentViewById(R.id.share_bottom_line).setVisibility(View.GONE);
            }

            // The share listener is attached even when the row is hidden, but a hidden row cannot
            // be tapped.
            moreDialog.findContentViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    Intent intent = new Intent(NoticeDetailActivity.this, ShareActivity.class);
                    intent.putExtra("start_mode", "start_mode_card");
                    // The card is passed as a JSON string under "im_card", with "start_mode" set
                    // to "start_mode_card".
                    intent.putExtra("im_card", buildCardJson());
                    startActivity(intent);
                    moreDialog.dismissWithAnimation();
                }
            });
            moreDialog.findContentViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    moreDialog.dismissWithAnimation();
                }
            });
            moreDialog.showWithAnimation();
        }
    }

    /**
     * Builds a Gson-serialized SmartCard for sharing, from the bound notice and the current user's
     * employee code.
     */
    private String buildCardJson() {
        SmartCard msgCard = new SmartCard();
        msgCard.setUid(UserInfo.getUserInfo().getEmpCode());
        SmartCard.CardContent cardContent = new SmartCard.CardContent();
        // The card and its content are both given type 5, and the content's detail id is the
        // notice id.
        msgCard.setType(5);
        cardContent.setType(5);
        cardContent.setDetailId(notice.noticeId);
        cardContent.setHead(StringResources.getString(R.string.gonggao));
        SmartCard.CardContent.CardBody cardBody = new SmartCard.CardContent.CardBody();
        cardBody.setTitle(StringResources.getString(R.string.gonggao) + "-" + notice.title);

        if (!notice.images.isEmpty()) {
            // Only the first picture is used, and it is stored as the raw filePath, not passed
            // through ApiUrls.getFileUrl as the picture list does.
            cardBody.setImage(notice.images.get(0).filePath);
        }
        cardBody.setContent(notice.content);
        SmartCard.CardContent.CardBody.CardSignature cardSignature = new SmartCard.CardContent.CardBody.CardSignature();
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, notice.createby);
        if (employee != null) {
            cardSignature.setAuthor(employee.getName());

        } else {
            // When the author cannot be resolved, an empty string is used so the signature still
            // has an author value.
            cardSignature.setAuthor("");
        }
        // The date is the creation time concatenated as a plain number string, not a formatted
        // date.
        cardSignature.setDate(notice.createon + "");
        cardBody.setSignature(cardSignature);
        cardContent.setBody(cardBody);
        msgCard.setContent(cardContent);
        return new Gson().toJson(msgCard);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            // Case 14 dismisses the dialog, binds the notice and posts an EventBusObject of type
            // 14 carrying it. It then marks the cards for this notice id as read under "work" and
            // posts SmartMessageEvent(2).
            case 14:
                dismissProgressDialog();
                EventBusObject eventBusObject = new EventBusObject();
                eventBusObject.setType(14);
                notice = (Notice) msg.obj;
                if (notice != null) {
                    bindNotice(notice);
                }
                eventBusObject.setObj(notice);
                EventBus.getDefault().post(eventBusObject);
                CardManager.markCardsReadByDetail(notice.noticeId, "work");
                EventBus.getDefault().post(new SmartMessageEvent(2));

                break;
            // Case 15 still binds any Notice carried in the message before showing its toast, so
            // whatever data came back stays on screen.
            case 15:
                dismissProgressDialog();
                notice = (Notice) msg.obj;
                if (notice != null) {
                    bindNotice(notice);
                }
                Toast toast = Toast.makeText(this, StringResources.getString(R.string.duqugonggaoshibai), Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                break;
            // Case 16 posts the bound notice in an EventBusObject of type 16, then closes the
            // screen.
            case 16:
                dismissProgressDialog();
                toast = Toast.makeText(this, StringResources.getString(R.string.chexiaochenggong), Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                eventBusObject = new EventBusObject();
                eventBusObject.setType(16);
                eventBusObject.setObj(notice);
                EventBus.getDefault().post(eventBusObject);
                finish();
                break;
            // Case 17 only dismisses the dialog and shows a toast, so the notice stays on screen.
            case 17:
                dismissProgressDialog();
                toast = Toast.makeText(this, StringResources.getString(R.string.chexiaoshibai), Toast.LENGTH_SHORT);
                VdsAgent.showToast(toast);
                break;
            case 18:
                // Case 18 checks the "M_ANNOUNCEMENT_DETAIL" server state: if it passes, the
                // screen swaps the scroll view for serverUpdatingView; otherwise it binds any
                // carried Notice and shows a toast.
                if (WorkPermissionUtils.isServerAvailable("M_ANNOUNCEMENT_DETAIL")) {
                    serverUpdatingView.setVisibility(View.VISIBLE);
                    detailScrollView.setVisibility(View.GONE);
                } else {
                    dismissProgressDialog();
                    notice = (Notice) msg.obj;
                    if (notice != null) {
                        bindNotice(notice);
                    }
                    toast = Toast.makeText(this, StringResources.getString(R.string.wangluolianjieshibai), Toast.LENGTH_SHORT);
                    VdsAgent.showToast(toast);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Shows the notice pictures as thumbnails and opens the full pager when one is tapped.
     */
    class PicAdapter extends BaseRecyclerAdapter<Notice.NoticeAttachment> {
        private List<Notice.NoticeAttachment> images;
        private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // Example: with three images, tapping the second builds an array of three full
                // URLs and passes image_index 1, so the pager can move to every picture.
                if (!images.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setClass(NoticeDetailActivity.this, ImagePagerActivity.class);
                    String[] imgUrls = new String[images.size()];
                    for (int i = 0; i < images.size(); i++) {
                        imgUrls[i] = ApiUrls.getFileUrl(images.get(i).filePath);
                    }
                    intent.putExtra("image_urls", imgUrls);
                    intent.putExtra("image_index", position);
                    startActivity(intent);
                }
            }
        };

        public PicAdapter(Context context, List<Notice.NoticeAttachment> imgs) {
            super(context, imgs);
            // Keeps the same list the base adapter holds, so the click listener and the bound rows
            // index into one data set.
            this.images = imgs;

        }

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.notice_detail_pic_item;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(View view, int position, ViewGroup parent) {
            return new PicViewHolder(view, itemClickListener);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position, int itemType) {
            PicViewHolder picViewHolder = (PicViewHolder) holder;
            // Loads each thumbnail through ApiUrls.getFileUrl, showing the default image until the
            // load finishes.
            ImageLoader.with(context).load(ApiUrls.getFileUrl(getDataList().get(position).filePath)).placeholder(R.drawable.defaultimg).into(picViewHolder.picView);

        }

        public class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            private final ImageView picView;
            private BaseRecyclerAdapter.OnItemClickListener listener;

            public PicViewHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener listener) {
                super(itemView);
                picView = (ImageView) itemView.findViewById(R.id.pic);
                this.listener = listener;
                picView.setOnClickListener(this);
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only taps on the picture view itself are passed on to the listener.
                if (v.getId() == R.id.pic) {
                    if (listener != null) {
                        // Looks the item up by the holder's current adapter position and passes it
                        // along as the click data.
                        listener.onItemClick(v, getAdapterPosition(), images.get(getAdapterPosition()));
                    }
                }
            }

        }
    }

    /**
     * Lists attachment rows for attachmentBodies; the list object passed in is shared with the
     * activity.
     */
    class AttachmentAdapter extends BaseAdapter {
        private View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The row position comes from the tag that getView sets on each bind.
                final int position = (Integer) v.getTag();
                bodies.remove(position);
                notifyDataSetChanged();
            }
        };
        private List<EMNormalFileMessageBody> bodies;

        public AttachmentAdapter(List<EMNormalFileMessageBody> bodies) {
            this.bodies = bodies;
        }

        @Override
        public int getCount() {
            return bodies.size();
        }

        @Override
        public Object getItem(int position) {
            return bodies.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so row ids cannot tell items apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final AttachmentViewHolder holder;
            // Rows are recycled: a fresh row is inflated and its holder stored as the view tag,
            // while a reused row only gets its holder back.
            if (convertView == null) {
                convertView = View.inflate(NoticeDetailActivity.this, R.layout.item_notice_attachment, null);
                holder = new AttachmentViewHolder();
                holder.iconView = (ImageView) convertView.findViewById(R.id.img_label);
                holder.nameView = (TextView) convertView.findViewById(R.id.text_label);
                holder.deleteView = (ImageView) convertView.findViewById(R.id.del);
                holder.deleteView.setOnClickListener(deleteClickListener);
                // The delete button is hidden on every new row, and no code shown here makes it
                // visible again.
                holder.deleteView.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (AttachmentViewHolder) convertView.getTag();
            }

            // The position tag is set again on every bind because a recycled row may now show a
            // different item.
            holder.deleteView.setTag(position);

            //根据文件的不同后缀显示不同的图标
            int fileIcon = getFileIcon(bodies.get(position));
            holder.iconView.setImageResource(fileIcon);

            // The label is the last segment of the local path, which is the name reduced by
            // attachmentFileName, not the raw description.
            File attachment = new File(bodies.get(position).getLocalUrl());
            String fileName = attachment.getName();
            holder.nameView.setText(fileName);

            return convertView;
        }

        /**
         * 根据文件名获取文件图标
         */
        private int getFileIcon(EMNormalFileMessageBody body) {
            // The name is lower-cased first, so "Plan.XLSX" matches ".xlsx" and gets the Excel
            // icon. Empty names and unknown extensions fall back to work_default.
            int fileIcon;
            if (TextUtils.isEmpty(body.getFileName())) {
                fileIcon = R.drawable.work_default;
            } else {
                String fileName = body.getFileName().toLowerCase();
                if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                    fileIcon = R.drawable.work_excel;
                } else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                    fileIcon = R.drawable.work_word;
                } else if (fileName.endsWith(".pdf")) {
                    fileIcon = R.drawable.work_pdf;
                } else if (fileName.endsWith(".ppt") || fileName.endsWith("pptx")) {
                    fileIcon = R.drawable.work_ppt;
                } else if (fileName.endsWith(".rar") || fileName.endsWith(".zip")) {
                    fileIcon = R.drawable.work_zip;
                } else if (fileName.endsWith(".7z")) {
                    fileIcon = R.drawable.work_zip;
                } else if (fileName.endsWith(".mp3")) {
                    fileIcon = R.drawable.work_mp3;
                } else if (fileName.endsWith(".mp4")) {
                    fileIcon = R.drawable.work_video;
                } else {
                    fileIcon = R.drawable.work_default;
                }
            }
            return fileIcon;
        }

        /**
         * Holds the row's views so a recycled row does not have to call findViewById again.
         */
        class AttachmentViewHolder {
            ImageView iconView;
            TextView nameView;
            ImageView deleteView;
        }
    }
}
