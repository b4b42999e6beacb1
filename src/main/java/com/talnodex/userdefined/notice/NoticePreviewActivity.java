/*
 * Shows a read-only preview of a notice draft passed in the launching Intent, and lets the user
 * either go back or publish it. onCreate creates the NoticeManager and reads the draft, then
 * initViews fills in the title, current user name, current time, content, an attachment list and a
 * horizontal image strip; each of the last two sections is hidden when its list is empty. Tapping
 * the top-right text shows a non-cancelable loading dialog and calls publishNotice. handleMessage
 * closes that dialog on codes 12 and 13, and on 12 it also posts an EventBus event and returns to
 * NoticeActivity.
 */
package com.talnodex.userdefined.notice;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.im.view.activity.NormalFileActivity;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.messages.EventBusObject;
import com.talnodex.mgm.R;
import com.talnodex.userdefined.notice.model.NoticeDraft;
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.widget.recyclerView.SpaceItemDecoration;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.util.FileUtils;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class NoticePreviewActivity extends UserTrackActivity implements View.OnClickListener {
    private RecyclerView picRecyclerView;
    private ListView attachmentList;
    /**
     * Read from the "mNoticeCommitInfo" extra; when that extra is absent this is null, and
     * initViews then stops after setting up the top bar.
     */
    private NoticeDraft noticeInfo;
    private NoticeManager presenter;
    /**
     * Replaced by each showProgressDialog call, so dismissProgressDialog only reaches the most
     * recently created dialog.
     */
    private Dialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice_preview);
        presenter = new NoticeManager(uiHandler);
        // The cast throws ClassCastException if the extra holds some other Serializable type.
        noticeInfo = (NoticeDraft)getIntent().getSerializableExtra("mNoticeCommitInfo");
        initViews();
    }

    private void showProgressDialog() {
        // Made non-cancelable, so the user can't close it with Back; it closes only from
        // handleMessage codes 12 and 13 or from onDestroy.
        progressDialog = LoadingDialog.with(this).create(getResources().getString(R.string.log_in_show_progress_tips), getResources().getString(R.string.progress_title));
        progressDialog.setCancelable(false);
        VdsAgent.showDialog(progressDialog);
    }
    private void dismissProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // Dismissed before super.onDestroy so the dialog's window is not left attached to an
        // activity that is being destroyed.
        dismissProgressDialog();
        super.onDestroy();
    }

    private void initViews () {
        findViewById(R.id.top_left_text).setOnClickListener(this);
        TextView tmp = (TextView) findViewById(R.id.top_right_text);
        tmp.setText(StringResources.getString(R.string.fabu));
        tmp.setOnClickListener(this);
        tmp = (TextView) findViewById(R.id.top_activity_name);
        tmp.setText(StringResources.getString(R.string.yulangonggao));

        // Looked up before the null check, so this field is set even when there is no draft to
        // show.
        picRecyclerView = (RecyclerView) findViewById(R.id.pic_list);

        if (noticeInfo == null) {
            return;
        }
        ((TextView)findViewById(R.id.title)).setText(noticeInfo.getTitle());
        // Shows the moment the preview opens, not a time taken from the draft, formatted with the
        // device's default locale.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy年MM月dd日 HH:mm", Locale.getDefault());
        String dateStr =  simpleDateFormat.format(new Date());
        TextView createByTextView = (TextView) findViewById(R.id.createby);
        String createBy = UserInfo.getUserInfo().getName();
        // A null or empty user name hides the author view entirely rather than showing a blank
        // line.
        if (!TextUtils.isEmpty(createBy)) {
            createByTextView.setVisibility(View.VISIBLE);
            createByTextView.setText(createBy);
        } else {
            createByTextView.setVisibility(View.GONE);
        }
        ((TextView)findViewById(R.id.time)).setText(dateStr);
        ((TextView)findViewById(R.id.content)).setText(noticeInfo.getSendContent());
        attachmentList = (ListView)findViewById(R.id.attachment_listview);
        // Assumes getAttachmentData returns a non-null list; an empty list hides the label and
        // list, but the adapter is still attached below.
        if (noticeInfo.getAttachmentData().isEmpty()) {
            findViewById(R.id.attachment_label).setVisibility(View.GONE);
            attachmentList.setVisibility(View.GONE);
        } else {
            findViewById(R.id.attachment_label).setVisibility(View.VISIBLE);
            attachmentList.setVisibility(View.VISIBLE);
        }
        attachmentList.setAdapter(new AttachmentAdapter(noticeInfo.getAttachmentData()));
        attachmentList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // The tapped position indexes the same list the AttachmentAdapter shows. The path
                // is wrapped in a file message body; if its local URL points to an existing file
                // it opens directly, otherwise NormalFileActivity receives the body.
                EMNormalFileMessageBody fileBody = new EMNormalFileMessageBody(new File(noticeInfo.getAttachmentData().get(position).getPath()));
                File file = new File(fileBody.getLocalUrl());
                Log.e("NoticePreviewActivity", "fileBody.getLocalUrl()" + fileBody.getLocalUrl());
                if (file.exists()) {
                    FileUtils.openFile(file, NoticePreviewActivity.this);
                } else {
                    NormalFileActivity.start(NoticePreviewActivity.this, fileBody);
                }
            }
        });


        // A one-span horizontal staggered grid lays the images out as a single scrolling row, with
        // 5dp converted to pixels as the gap.
        picRecyclerView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
        picRecyclerView.setHorizontalScrollBarEnabled(true);
        picRecyclerView.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(this, 5.0F)));
        if (noticeInfo.getImgData().isEmpty()) {
            findViewById(R.id.textView15).setVisibility(View.GONE);
            picRecyclerView.setVisibility(View.GONE);
        } else {
            findViewById(R.id.textView15).setVisibility(View.VISIBLE);
            picRecyclerView.setVisibility(View.VISIBLE);
        }
        // The adapter gets the same image list the visibility check above used, so an empty strip
        // stays hidden.
        picRecyclerView.setAdapter(new PicAdapter(this, noticeInfo.getImgData()));
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Back finishes at once; publish shows the dialog first so it is on screen while
        // publishNotice runs.
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            showProgressDialog();
            presenter.publishNotice(noticeInfo);
        }
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // Codes other than 12 and 13 get only the superclass handling.
        switch (msg.what) {
            case 12:
                dismissProgressDialog();
                // An event of type 12 goes to the default EventBus so that subscribers elsewhere
                // in the app can react to the publish.
                EventBusObject eventBusObject = new EventBusObject();
                eventBusObject.setType(12);
                EventBus.getDefault().post(eventBusObject);
                VdsAgent.showToast(Toast.makeText(this, StringResources.getString(R.string.gonggaofabuchenggong), Toast.LENGTH_SHORT));
                Intent intent = new Intent();
                intent.setClass(this, NoticeActivity.class);
                // With CLEAR_TOP, if NoticeActivity is already in the task, the activities above
                // it, this preview included, are finished instead of a second copy being stacked.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                break;
            case 13:
                dismissProgressDialog();
                VdsAgent.showToast(Toast.makeText(this, StringResources.getString(R.string.gonggaofabushibai), Toast.LENGTH_SHORT));
                break;
            default:
                break;
        }
    }

    /**
     * Keeps its own reference to the list given to the base adapter; binding reads it through
     * getData() and the click listener reads it through pics.
     */
    class PicAdapter extends BaseRecyclerAdapter<NoticeDraft.ImageData> {
        private List<NoticeDraft.ImageData> pics;
        public PicAdapter(Context ctx, List<NoticeDraft.ImageData> data) {
            super(ctx, data);
            this.pics = data;
        }

        @Override
        public int getItemLayout(int pViewType) {
            return R.layout.notice_detail_pic_item;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(View pView, int pViewType, ViewGroup pParent) {
            // Every holder shares the adapter's single itemClickListener.
            return new PicViewHolder(pView, itemClickListener);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder pViewHolder, int pPosition, int pType) {
            PicViewHolder holder = (PicViewHolder) pViewHolder;
            // Thumbnails load from getPath4Show with a placeholder while loading, whereas the
            // pager opened on click gets getPath for every image.
            GlideHelper.with(context).load(getData().get(pPosition).getPath4Show()).placeholder(R.drawable.defaultimg).into(holder.picView);
        }

        /**
         * Sends every image path plus the tapped index; for example, with three images and a tap
         * on the second, image_urls has length 3 and image_index is 1.
         */
        private BaseRecyclerAdapter.OnItemClickListener itemClickListener = new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                // Guards against a click arriving when the list holds no images.
                if (pics.isEmpty()) {
                    return;
                }
                Intent intent = new Intent();
                intent.setClass(NoticePreviewActivity.this, ImagePagerActivity.class);
                String[] urls = new String[pics.size()];
                for (int i = 0; i < pics.size(); i++) {
                    urls[i] = pics.get(i).getPath();
                }

                intent.putExtra("image_urls", urls);
                intent.putExtra("image_index", position);
                startActivity(intent);
            }
        };

        public class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

            private final ImageView picView;
            private BaseRecyclerAdapter.OnItemClickListener clickListener;

            public PicViewHolder(View itemView, BaseRecyclerAdapter.OnItemClickListener clickListener) {
                super(itemView);
                picView = (ImageView) itemView.findViewById(R.id.pic);
                this.clickListener = clickListener;
                picView.setOnClickListener(this);
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Forwards only clicks on the image view, passing the holder's current adapter
                // position and the item at that position.
                if (v.getId() == R.id.pic && clickListener != null) {
                    clickListener.onItemClick(v, getAdapterPosition(), pics.get(getAdapterPosition()));
                }
            }
        }
    }

    /**
     * Shows the list handed to its constructor directly, without copying it, so count and items
     * always reflect that list's current contents.
     */
    class AttachmentAdapter extends BaseAdapter {
        // Removes the attachment whose position is stored in the clicked view's tag
        private View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The tag must be an Integer; unboxing to int makes remove(int) remove by index
                // rather than by object, and notifyDataSetChanged then redraws the list.
                int position = (Integer) view.getTag();
                attachments.remove(position);
                notifyDataSetChanged();
            }
        };
        private List<NoticeDraft.FileData> attachments;

        public AttachmentAdapter(List<NoticeDraft.FileData> mData) {
            attachments = mData;
        }

        @Override
        public int getCount() {
            return attachments.size();
        }

        @Override
        public Object getItem(int position) {
            return attachments.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            AttachmentViewHolder holder;
            // A new row is inflated only when no recycled view is offered; its holder is stored in
            // the tag so reused rows skip the findViewById lookups.
            if (convertView == null) {
                convertView = View.inflate(NoticePreviewActivity.this, R.layout.item_notice_attachment_preview, null);
                holder = new AttachmentViewHolder();
                holder.icon = (ImageView) convertView.findViewById(R.id.img_label);
                holder.label = (TextView)convertView.findViewById(R.id.text_label);
                convertView.setTag(holder);
            } else {
                holder = (AttachmentViewHolder) convertView.getTag();
            }
            holder.icon.setImageResource(getFileIconRes(attachments.get(position).getName()));
            holder.label.setText(attachments.get(position).getName());
            return convertView;
        }

        /**
         * Matches case-sensitive suffixes in order, e.g. "plan.docx" gets work_word, "a.7z" gets
         * work_zip, and "REPORT.PDF" falls through to work_default.
         */
        private int getFileIconRes(String fileName) {
            if (fileName.endsWith(".xls") || fileName.endsWith(".xlsx")) {
                return R.drawable.work_excel;
            } else if (fileName.endsWith(".doc") || fileName.endsWith(".docx")) {
                return R.drawable.work_word;
            } else if (fileName.endsWith(".pdf")) {
                return R.drawable.work_pdf;
            } else if (fileName.endsWith(".ppt") || fileName.endsWith("pptx")) {
                return R.drawable.work_ppt;
            } else if (fileName.endsWith(".rar") || fileName.endsWith(".zip")) {
                return R.drawable.work_zip;
            } else if (fileName.endsWith(".7z")) {
                return R.drawable.work_zip;
            } else if (fileName.endsWith(".mp3")) {
                return R.drawable.work_mp3;
            } else if (fileName.endsWith(".mp4")) {
                return R.drawable.work_video;
            } else {
                return R.drawable.work_default;
            }
        }

        /**
         * Holds a row's icon and label so getView can rebind a recycled row without looking its
         * views up again.
         */
        class AttachmentViewHolder {
            ImageView icon;
            TextView label;
        }
    }
}
