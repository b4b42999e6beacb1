/*
 * Lets the user draft a notice with a title, body text, picked images and up to five attachments,
 * all held in one NoticeDraft that is handed to SendNoticeExtraActivity on the next step. Images
 * come back from ImageSelectorActivity and replace the whole image list. Attachments come one at a
 * time from the system content picker and must pass existence, size, name and duplicate checks
 * before they are added. Two adapters draw the draft's image and attachment lists, and their
 * delete actions edit those lists directly. Each list change here is followed by the matching
 * refresh method, which notifies the adapter and resets the spacing around that area.
 */
package com.talnodex.userdefined.notice;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.data.UserInfo;
import com.talnodex.geo.BaseDataHandler;
import com.talnodex.im.utils.FileUriResolver;
import com.talnodex.im.view.activity.NormalFileActivity;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.picselect.ImageSelectorActivity;
import com.talnodex.report.view.ListViewForScrollView;
import com.talnodex.userdefined.notice.model.NoticeDraft;
import com.talnodex.util.DensityUtil;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter.OnItemClickListener;
import com.talnodex.widget.recyclerView.SpaceItemDecoration;
import com.hyphenate.chat.EMNormalFileMessageBody;
import com.hyphenate.util.FileUtils;

import java.io.File;
import java.util.List;

public class SendNoticeActivity extends UserTrackActivity implements View.OnClickListener,
        BaseDataHandler.MessageListener {

    /**
     * The single draft that every part of the screen writes into. In initViews the adapters are
     * built over the lists its getters return, and later code edits those lists through the same
     * getters before notifying the adapters.
     */
    private NoticeDraft noticeInfo = new NoticeDraft();
    private View rootView;
    private EditText titleInput;
    private EditText contentInput;
    private RelativeLayout selectImageLayout;
    private RecyclerView imageListView;
    private ImageAdapter imageAdapter;
    private ListViewForScrollView attachmentListView;
    private AttachmentAdapter attachmentAdapter;
    private RelativeLayout selectExtraLayout;
    private View imageBottomLine;
    private View extraBottomLine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        rootView = getLayoutInflater().inflate(R.layout.activity_send_notice, null);
        setContentView(rootView);
        initViews();
    }

    /**
     * Wires the top bar (left closes, right moves on), the two text fields, the horizontal image
     * strip and the attachment list. It runs from onCreate, before any click or result handler can
     * use these fields.
     */
    private void initViews() {
        findViewById(R.id.top_left_text).setOnClickListener(this);
        String title = getResources().getString(R.string.app_send_notice);
        ((TextView) findViewById(R.id.top_activity_name)).setText(title);
        TextView rightText = (TextView) findViewById(R.id.top_right_text);
        rightText.setText(StringResources.getString(R.string.xiayibu));
        rightText.setOnClickListener(this);

        /**
         * 初始化文本输入区域
         */
        titleInput = (EditText) findViewById(R.id.title_value);
        contentInput = (EditText) findViewById(R.id.content_value);
        /**
         * 初始化图片选择区域
         */
        selectImageLayout = (RelativeLayout) findViewById(R.id.select_img);
        selectImageLayout.setOnClickListener(this);
        selectExtraLayout = (RelativeLayout) findViewById(R.id.select_extra);
        selectExtraLayout.setOnClickListener(this);
        imageListView = (RecyclerView) findViewById(R.id.img_container);
        imageBottomLine = findViewById(R.id.img_bottom_line);
        extraBottomLine = findViewById(R.id.extra_bottom_line);

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        imageListView.setLayoutManager(linearLayoutManager);
        imageListView.setHorizontalScrollBarEnabled(true);
        // 添加图片间距
        SpaceItemDecoration decoration = new SpaceItemDecoration(DensityUtil.dip2px(this, 7));
        imageListView.addItemDecoration(decoration);
        // The adapter draws straight from the draft's image list, so onActivityResult and the
        // delete listener only change that list and then refresh.
        imageAdapter = new ImageAdapter(this, noticeInfo.getImgData());
        imageListView.setAdapter(imageAdapter);

        /**
         * 初始化附件选择区域
         */
        attachmentListView = (ListViewForScrollView) findViewById(R.id.attachment_listview);
        attachmentAdapter = new AttachmentAdapter(noticeInfo.getAttachmentData());
        attachmentListView.setAdapter(attachmentAdapter);
        // Tapping an attachment row opens the file at that row's position in the draft.
        attachmentListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                NoticeDraft.FileData fileData = noticeInfo.getAttachmentData().get(position);
                // The stored path is wrapped in an EMNormalFileMessageBody, and the body's local
                // URL is what gets checked and opened. If no file exists there, NormalFileActivity
                // is started with the body instead of opening a file.
                EMNormalFileMessageBody fileBody = new EMNormalFileMessageBody(new File(fileData.getPath()));
                File file = new File(fileBody.getLocalUrl());
                Log.e("SendNoticeActivity", "fileBody.getLocalUrl()" + fileBody.getLocalUrl());
                if (file.exists()) {
                    FileUtils.openFile(file, SendNoticeActivity.this);
                } else {
                    NormalFileActivity.start(SendNoticeActivity.this, fileBody);
                }
            }
        });
        titleInput.requestFocus();
    }

    @Override
    public <T> void onMessage(T message) {
    }

    /**
     * Dispatches by view id. Only the four ids registered in initViews reach this method.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.top_left_text) {
            finish();
        } else if (id == R.id.top_right_text) {
            // When validation fails, validateInput has already shown the reason, and the user
            // stays on this screen.
            if (validateInput()) {
                fillNoticeInfo();
                // The draft, now holding text, images and attachments, travels under the key
                // "mNoticeCommitInfo". This activity is not finished, so going back returns to the
                // filled-in form.
                Intent gotoCopyfor = new Intent();
                gotoCopyfor.putExtra("mNoticeCommitInfo", noticeInfo);
                gotoCopyfor.setClass(this, SendNoticeExtraActivity.class);
                startActivity(gotoCopyfor);
            }
        } else if (id == R.id.select_img) {
            // 进入图片选择界面
            openImageSelector();
        } else if (id == R.id.select_extra) {
            // 进入附件选择界面
            if (noticeInfo.getAttachmentData().size() >= 5) {
                // Reached when five or more attachments exist. With five already picked, the file
                // picker does not open and the toast shows the limit 5 between two strings.
                Toast t = Toast.makeText(this, StringResources.getString(R.string.zuiduokeshangchuan) + 5 + StringResources.getString(R.string.gefujian), Toast.LENGTH_SHORT);
                // Toast.makeText returns a Toast, so the else branch runs and the toast is handed
                // to VdsAgent.showToast for display. Every toast in this class uses the same
                // pattern.
                if (!(t instanceof Toast)) {
                    t.show();
                } else {
                    VdsAgent.showToast(t);
                }
            } else {
                openFilePicker();
            }
        }
    }

    /**
     * Collects the paths of the images already chosen and passes them to the selector along with
     * fixed options.
     */
    private void openImageSelector() {
        List<NoticeDraft.ImageData> data = noticeInfo.getImgData();
        // Stays null when no image is selected, so the selector gets null instead of an empty
        // array.
        String[] path = null;
        if (data != null && !data.isEmpty()) {
            path = new String[data.size()];
            for (int i = 0; i < data.size(); i++) {
                path[i] = data.get(i).getPath();
            }
        }
        ImageSelectorActivity.startPickerWithOptions(this, 1, 5, false,
                true, path);
    }

    /**
     * Checks the title before the content and reports only the first empty field. With both fields
     * empty, only the title message appears. It returns true only when both fields hold text.
     */
    private boolean validateInput() {
        boolean result = false;
        if (TextUtils.isEmpty(titleInput.getText())) {
            Toast t = Toast.makeText(this, StringResources.getString(R.string.biaotibunengweikong), Toast.LENGTH_SHORT);
            if (!(t instanceof Toast)) {
                t.show();
            } else {
                VdsAgent.showToast(t);
            }
        } else if (TextUtils.isEmpty(contentInput.getText())) {
            Toast t = Toast.makeText(this, StringResources.getString(R.string.neirongbunengweikong), Toast.LENGTH_SHORT);
            if (!(t instanceof Toast)) {
                t.show();
            } else {
                VdsAgent.showToast(t);
            }
        } else {
            result = true;
        }
        return result;
    }

    /**
     * Copies the text fields and the user's phone number into the draft at the moment Next is
     * pressed. Images and attachments are already in the draft by then.
     */
    private void fillNoticeInfo() {
        noticeInfo.setTelPhone(UserInfo.getUserInfo().getTelPhone());
        noticeInfo.setTitle(titleInput.getText().toString());
        noticeInfo.setSendContent(contentInput.getText().toString());
        noticeInfo.setSendType("0");
    }

    private void openFilePicker() {
        Intent getContent = new Intent(Intent.ACTION_GET_CONTENT);
        getContent.setType("*/*");
        getContent.addCategory(Intent.CATEGORY_OPENABLE);
        startActivityForResult(getContent, 2);
    }

    /**
     * Shows or hides the image strip depending on whether any image is selected and moves the
     * divider below it. The padding is the same 15dp in both branches. Only the strip's visibility
     * and the divider's top margin (0 or 12dp) change.
     */
    private void refreshImageArea() {
        int pt15dp = DensityUtil.dip2px(this, 15);
        if (noticeInfo.getImgData().isEmpty()) {
            imageListView.setVisibility(View.GONE);
            selectImageLayout.setPadding(pt15dp, pt15dp, pt15dp, pt15dp);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageBottomLine.getLayoutParams();
            lp.topMargin = DensityUtil.dip2px(this, 0);
            imageBottomLine.setLayoutParams(lp);// 让横条位于顶部

        } else {
            imageListView.setVisibility(View.VISIBLE);
            selectImageLayout.setPadding(pt15dp, pt15dp, pt15dp, pt15dp);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) imageBottomLine.getLayoutParams();
            int pt12dp = DensityUtil.dip2px(this, 12);
            lp.topMargin = pt12dp;
            imageBottomLine.setLayoutParams(lp);// 让横条位于图片下方
        }
        // Notifying last means the strip redraws with the list as it now stands, including right
        // after a delete or a new selection.
        imageAdapter.notifyDataSetChanged();
    }

    /**
     * Notifies the attachment list, then sets spacing: with no attachments the select row keeps
     * 15dp on all sides and the divider has no top margin. With attachments present the row loses
     * its bottom padding and the divider gets a 15dp top margin.
     */
    private void refreshAttachmentArea() {
        attachmentAdapter.notifyDataSetChanged();
        int pt15dp = DensityUtil.dip2px(this, 15);
        if (noticeInfo.getAttachmentData().isEmpty()) {
            selectExtraLayout.setPadding(pt15dp, pt15dp, pt15dp, pt15dp);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) extraBottomLine.getLayoutParams();
            lp.topMargin = DensityUtil.dip2px(this, 0);
            extraBottomLine.setLayoutParams(lp);// 让横条位于顶部
            extraBottomLine.requestLayout();
        } else {
            selectExtraLayout.setPadding(pt15dp, pt15dp, pt15dp, DensityUtil.dip2px(this, 0));
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) extraBottomLine.getLayoutParams();
            lp.topMargin = DensityUtil.dip2px(this, 15);
            extraBottomLine.setLayoutParams(lp);
            extraBottomLine.requestLayout();
        }
    }

    /**
     * Results arriving without an Intent are ignored, so neither list changes. The resultCode is
     * not read.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            switch (requestCode) {
                case 1://选择的图片
                    Bundle extras = data.getExtras();
                    String[] resultsStr = extras.getStringArray("all_path");
                    // The selector's "all_path" array is taken as the full new selection, not as
                    // additions. For example, if three images were chosen and two come back, the
                    // list holds exactly those two.
                    noticeInfo.getImgData().clear();
                    for (String path : resultsStr) {
                        File picFile = new File(path);
                        // Name and size come from the File. File.length gives 0 for a path that
                        // does not exist, and no check is made here.
                        noticeInfo.getImgData().add(new NoticeDraft.ImageData(picFile.getName(), path, picFile.length()));
                    }
                    refreshImageArea();
                    break;
                case 2://选择的文件
                    if (data != null) {
                        Uri uri = data.getData();
                        // addAttachment resolves the Uri and validates it, and the path is
                        // resolved again here to build the stored entry. The attachment list
                        // changes only if every check passes.
                        if (uri != null && addAttachment(uri)) {
                            String path = FileUriResolver.getPath(getApplicationContext(), uri);
                            File file = new File(path);
                            noticeInfo.getAttachmentData().add(new NoticeDraft.FileData(file.getName(), path, file.length()));
                            refreshAttachmentArea();
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Resolves the Uri to a file path and rejects it, with a toast, in this order: unresolvable
     * path (no toast), missing file, over 10 MB, empty, no dot in the name, already attached. It
     * returns true only when none of these apply.
     */
    private boolean addAttachment(Uri uri) {
        String path = FileUriResolver.getPath(getApplicationContext(), uri);
        if (path == null) {
            return false;
        }
        File file = new File(path);
        if (!file.exists()) {
            String StringIdNotFound = getResources().getString(R.string.File_does_not_exist);
            Toast t = Toast.makeText(getApplicationContext(), StringIdNotFound, Toast.LENGTH_SHORT);
            if (!(t instanceof Toast)) {
                t.show();
            } else {
                VdsAgent.showToast(t);
            }
            return false;
        }

        // 10 * 1024 * 1024 is 10,485,760 bytes. A file of exactly that size passes, and one byte
        // more is rejected.
        if (file.length() > 10 * 1024 * 1024) {
            String stringIdMax = StringResources.getString(R.string.qingxuanze10MByixiade);
            Toast t = Toast.makeText(getApplicationContext(), stringIdMax, Toast.LENGTH_SHORT);
            if (!(t instanceof Toast)) {
                t.show();
            } else {
                VdsAgent.showToast(t);
            }
            return false;
        }

        // Placed after the existence check, so a length of 0 here means the file exists but is
        // empty.
        if (file.length() == 0) {
            String StringIdCansEmpty = getResources().getString(R.string.The_file_cannot_by_empty);
            Toast t = Toast.makeText(getApplicationContext(), StringIdCansEmpty, Toast.LENGTH_SHORT);
            if (!(t instanceof Toast)) {
                t.show();
            } else {
                VdsAgent.showToast(t);
            }
            return false;

        }
        // A name needs at least one dot to pass. "report" is rejected, while "report.txt" and
        // ".profile" (dot at index 0) pass.
        if (file.getName().lastIndexOf(".") == -1) {
            String stringCansEmpty = StringResources.getString(R.string.ciwenjianbushibie);
            Toast t = Toast.makeText(getApplicationContext(), stringCansEmpty, Toast.LENGTH_SHORT);
            if (!(t instanceof Toast)) {
                t.show();
            } else {
                VdsAgent.showToast(t);
            }
            return false;
        }
        // Duplicates are detected by exact path string, so the same file reached through two
        // different paths would be accepted twice.
        for (NoticeDraft.FileData fileData : noticeInfo.getAttachmentData()) {
            if (fileData.getPath().equals(path)) {
                //选择的是否是已选择过的文件
                String stringCansEmpty = StringResources.getString(R.string.yijingxuanzeleciwenjian);
                Toast t = Toast.makeText(getApplicationContext(), stringCansEmpty, Toast.LENGTH_SHORT);
                if (!(t instanceof Toast)) {
                    t.show();
                } else {
                    VdsAgent.showToast(t);
                }
                return false;
            }
        }
        return true;
    }

    /**
     * Draws each selected image as a thumbnail with a delete button. Tapping a thumbnail opens a
     * full-size pager over all selected images.
     */
    class ImageAdapter extends BaseRecyclerAdapter<NoticeDraft.ImageData> {

        /**
         * Builds the pager's URL array from every image's display path and passes the tapped
         * position as the starting index. For example, tapping the third of four thumbnails opens
         * the pager on index 2.
         */
        private BaseRecyclerAdapter.OnItemClickListener previewListener = new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, Object data) {
                if (noticeInfo.getImgData().isEmpty()) {
                    return;
                }
                Intent imgPager = new Intent();
                imgPager.setClass(SendNoticeActivity.this, ImagePagerActivity.class);
                String[] bigImgList = new String[noticeInfo.getImgData().size()];
                for (int idx = 0; idx < noticeInfo.getImgData().size(); idx++) {
                    bigImgList[idx] = noticeInfo.getImgData().get(idx).getPath4Show();
                }
                imgPager.putExtra("image_urls", bigImgList);
                imgPager.putExtra("image_index", position);
                startActivity(imgPager);
            }
        };

        /**
         * Removes the image at the given index, but only when the index lies inside the list. It
         * refreshes in either case.
         */
        private ItemDeleteListener deleteListener = new ItemDeleteListener() {

            @Override
            public void onItemDelete(View view, int index) {
                // Guards against an out-of-range index. This includes RecyclerView.NO_POSITION
                // (-1), which the holder can pass while its item is being removed.
                if (index >= 0 && index < noticeInfo.getImgData().size()) {
                    noticeInfo.getImgData().remove(index);
                }
                refreshImageArea();
            }
        };

        public ImageAdapter(Context context, List<NoticeDraft.ImageData> data) {
            super(context, data);
        }

        @Override
        public int getLayoutId(int position) {
            return R.layout.send_notice_pic_item;
        }

        @Override
        public RecyclerView.ViewHolder createHolder(View itemView, int position, ViewGroup parent) {
            // Each holder gets the adapter's shared delete and preview listeners, so all rows act
            // on the same draft list.
            return new ImageViewHolder(itemView, deleteListener, previewListener);
        }

        @Override
        public void bindHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
            ImageViewHolder viewHolder = (ImageViewHolder) holder;
            // Loads through the application context and shows the default image until the
            // thumbnail is ready.
            GlideHelper.with(SendNoticeActivity.this.getApplicationContext())
                    .load(getData().get(position).getPath4Show())
                    .placeholder(R.drawable.defaultimg)
                    .into(viewHolder.imageView);
        }

        /**
         * Holds one row's thumbnail and delete button and routes taps on either one to the
         * matching listener.
         */
        public class ImageViewHolder extends RecyclerView.ViewHolder implements
                View.OnClickListener {

            private final ImageView imageView;
            private final ImageView deleteView;
            private final ItemDeleteListener deleteListener;
            private final OnItemClickListener previewListener;

            public ImageViewHolder(View view, ItemDeleteListener listener, OnItemClickListener previewListener) {
                super(view);
                imageView = (ImageView) view.findViewById(R.id.pic);
                deleteView = (ImageView) view.findViewById(R.id.del);
                imageView.setOnClickListener(this);
                deleteView.setOnClickListener(this);
                deleteListener = listener;
                this.previewListener = previewListener;
            }

            @Override
            public void onClick(View view) {
                int id = view.getId();
                if (id == R.id.pic) {
                    int position = getAdapterPosition();
                    // The preview opens only when the holder still has a valid adapter position,
                    // which keeps the list lookup in range.
                    if (previewListener != null && position != RecyclerView.NO_POSITION) {
                        previewListener.onItemClick(view, position, noticeInfo.getImgData().get(position));
                    }
                } else if (id == R.id.del) {
                    if (deleteListener != null) {
                        // The position is passed on unchecked, and the delete listener's bounds
                        // check absorbs NO_POSITION.
                        deleteListener.onItemDelete(view, getAdapterPosition());
                    }
                }
            }
        }
    }

    /**
     * Backs the attachment list: one row per file, showing an icon chosen by the file extension,
     * the file name and a delete button.
     */
    class AttachmentAdapter extends BaseAdapter {

        private List<NoticeDraft.FileData> files;
        private View.OnClickListener deleteClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the row index that getView last stored on this delete button and removes
                // that entry from the list this adapter was built with.
                int position = (Integer) v.getTag();
                files.remove(position);
                refreshAttachmentArea();
            }
        };

        public AttachmentAdapter(List<NoticeDraft.FileData> files) {
            super();
            this.files = files;
        }

        @Override
        public int getCount() {
            return files.size();
        }

        @Override
        public Object getItem(int position) {
            return files.get(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            AttachmentViewHolder holder;
            View view = null;

            // Builds a new row and its holder only when no recycled view is supplied. Otherwise
            // the holder stored in the recycled view's tag is reused.
            if (convertView == null) {
                view = View.inflate(SendNoticeActivity.this, R.layout.item_notice_attachment, null);
                holder = new AttachmentViewHolder();

                holder.iconView = (ImageView) view.findViewById(R.id.img_label);
                holder.nameView = (TextView) view.findViewById(R.id.text_label);
                holder.deleteView = (ImageView) view.findViewById(R.id.del);
                holder.deleteView.setOnClickListener(deleteClickListener);
                view.setTag(holder);
            } else {
                holder = (AttachmentViewHolder) convertView.getTag();
                view = convertView;
            }

            holder.iconView.setImageResource(getFileIcon(files.get(position).getName()));
            holder.nameView.setText(files.get(position).getName());
            // Rewritten on every bind, because a recycled row's button would otherwise still carry
            // the index of the row it showed before.
            holder.deleteView.setTag(position);
            return view;
        }

        /**
         * 通过文件后缀判断文件类型，从而确定图片
         */
        private int getFileIcon(String s) {
            // Matching is case-sensitive, so "Report.PDF" gets the default icon. Archives (.rar,
            // .zip, .7z) share one icon.
            int resId = 0;
            if (s.endsWith(".xls") || s.endsWith(".xlsx")) {
                resId = R.drawable.work_excel;
            } else if (s.endsWith(".doc") || s.endsWith(".docx")) {
                resId = R.drawable.work_word;
            } else if (s.endsWith(".pdf")) {
                resId = R.drawable.work_pdf;
            } else if (s.endsWith(".ppt") || s.endsWith("pptx")) {
                resId = R.drawable.work_ppt;
            } else if (s.endsWith(".rar") || s.endsWith(".zip")) {
                resId = R.drawable.work_zip;
            } else if (s.endsWith(".7z")) {
                resId = R.drawable.work_zip;
            } else if (s.endsWith(".mp3")) {
                resId = R.drawable.work_mp3;
            } else if (s.endsWith(".mp4")) {
                resId = R.drawable.work_video;
            } else {
                resId = R.drawable.work_default;
            }
            return resId;
        }

        /**
         * Caches a row's views so getView can skip repeated findViewById lookups.
         */
        class AttachmentViewHolder {
            private ImageView iconView;
            private ImageView deleteView;
            private TextView nameView;
        }
    }

    /**
     * Callback through which an image holder asks for the image at the given index to be removed.
     */
    private interface ItemDeleteListener {
        void onItemDelete(View view, int index);
    }
}
