/*
 * Fills a list with comments, each row showing the author's avatar, name, creation time,
 * emoji-converted text and an optional horizontal strip of pictures. getView inflates a row once,
 * caches its views in a ViewHolder and swaps the layout's plain comment TextView for a link-aware
 * one through insertLinksView; later binds reuse those cached views. The avatar and IM account
 * come from the contact directory, looked up by the comment's user code. Tapping the avatar opens
 * contact info only when the injected hasIm flag is true. Picture strips use the nested
 * PicAdapter, whose taps open a pager over all pictures of that comment.
 */
package com.talnodex.comment.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.camera.ImagePagerActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.db.entity.Comment;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.lib.authority.check.AuthorityInjector;
import com.talnodex.lib.authority.annotation.AuthorityPage;
import com.talnodex.lib.authority.dataowner.DataOwnerProviders;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.DateUtil;
import com.talnodex.util.ImTools;
import com.talnodex.widget.linkstextview.ClickableLinksTextView;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.widget.recyclerView.SpaceItemDecoration;

import java.util.Arrays;
import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<Comment> comments;
    /**
     * Filled by AuthorityInjector in the constructor from the named page's authority; it decides
     * whether avatar taps are wired up.
     */
    @AuthorityPage("com.talnodex.im.view.ChatActivity")
    boolean hasIm;
    /**
     * Pixel values computed once in the constructor and used only for the link view that
     * insertLinksView builds.
     */
    private int lineSpacing, topMargin, bottomMargin;

    public CommentAdapter(Context context) {
        this.context = context;
        // Runs before any row is bound, so hasIm is settled by the time getView reads it.
        AuthorityInjector.inject(this, DataOwnerProviders.asDataOwnerProvider(context));
        // 8dp, 4dp and 3dp are converted to pixels for this device's density.
        bottomMargin = DateUtil.dpToPx(context, 8);
        topMargin = DateUtil.dpToPx(context, 4);
        lineSpacing = DateUtil.dpToPx(context, 3);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows until setComments is called.
        return comments != null ? comments.size() : 0;
    }

    public Comment getComment(int position) {
        // Returns null only when no list was set; an out-of-range position still throws from
        // List.get.
        return comments != null ? comments.get(position) : null;
    }

    @Override
    public Object getItem(int position) {
        return getComment(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;

        if (convertView == null) {
            holder = new ViewHolder();
            // Reached only for a new row; recycled rows skip straight to binding with the cached
            // holder.
            convertView = LayoutInflater.from(context).inflate(R.layout.schedule_comment_item, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.iv_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_name);
            holder.timeView = (TextView) convertView.findViewById(R.id.tv_time);
            holder.commentView = (TextView) convertView.findViewById(R.id.tv_comment);
            // The row root must be a LinearLayout, because insertLinksView looks up its second
            // child.
            LinearLayout commentLayout = (LinearLayout) convertView;
            // The swap happens once per inflated row, so recycled rows already hold the
            // replacement view.
            holder.commentView = insertLinksView(holder.commentView, commentLayout);
            holder.picList = (RecyclerView) convertView.findViewById(R.id.pic_list);
            holder.divider = convertView.findViewById(R.id.line);
            LinearLayoutManager layoutManager = new LinearLayoutManager(context);
            layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            holder.picList.setLayoutManager(layoutManager);
            holder.picList.setHorizontalScrollBarEnabled(true);
            // Adds a 5dp gap between thumbnails.
            holder.picList.addItemDecoration(new SpaceItemDecoration(DensityUtil.dip2px(context, 5f)));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Reads the list directly, relying on getCount having reported rows only when a list
        // exists.
        final Comment item = comments.get(position);
        String avatarUrl = getAvatarUrl(item);
        // An unknown employee gives an empty URL, so the placeholder icon derived from the IM
        // account is what shows.
        GlideHelper.with(context).load(avatarUrl).circle().placeholder(ImTools.getAvatarIcon(getImAccount(item))).into(holder.avatar);
        holder.nameView.setText(item.getName());
        holder.timeView.setText(formatTime(item));
        Spannable contentText = EmojiUtils.getSmiledText(context, getContentText(item));
        // Only a view created by insertLinksView takes the link path, at the same 15 size it was
        // styled with; the original layout view gets plain spannable text.
        if (holder.commentView instanceof ClickableLinksTextView) {
            ((ClickableLinksTextView) holder.commentView).setLinkText(contentText, 15, true, TextView.BufferType.SPANNABLE);
        } else {
            holder.commentView.setText(contentText, TextView.BufferType.SPANNABLE);
        }

        // When hasIm is false, no listener is attached here.
        if (hasIm) {
            holder.avatar.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // The account is resolved at tap time; openContact does nothing when it is
                    // empty, for example when no employee matches the user code.
                    openContact(getImAccount(item));
                }
            });
        }

        String picStr = "";
        // imagePaths wins over images; with imagePaths empty and images "a.jpg;b.jpg", two
        // pictures are shown.
        if (!TextUtils.isEmpty(item.getImagePaths())) {
            picStr = item.getImagePaths();
        } else {
            picStr = item.getImages();
        }
        if (!TextUtils.isEmpty(picStr)) {
            // Splits on ";": "a;b" gives [a, b], and String.split drops trailing empty pieces, so
            // "a;b;" also gives two.
            List<String> picUrls = Arrays.asList(picStr.split(";"));
            // A fresh PicAdapter is built on every bind, so a recycled row never shows another
            // comment's pictures.
            holder.picList.setAdapter(new PicAdapter(picUrls));
            holder.picList.setVisibility(View.VISIBLE);
        } else {
            holder.picList.setVisibility(View.GONE);
        }

        // Hides the divider only under the last comment.
        if (position == comments.size() - 1) {
            holder.divider.setVisibility(View.GONE);
        } else {
            holder.divider.setVisibility(View.VISIBLE);
        }

        return convertView;
    }

    private String getAvatarUrl(Comment item) {
        String userCode = item.getUserCode();
        // Looked up again on every bind; a missing employee yields an empty URL.
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, userCode);
        return employee != null ? employee.getAvatarUrl() : "";
    }

    private String getImAccount(Comment item) {
        String userCode = item.getUserCode();
        // Same lookup as getAvatarUrl; an empty string means no employee matched.
        Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.USER_CODE, userCode);
        return employee != null ? employee.getImAccount() : "";
    }

    private String formatTime(Comment item) {
        // Formats the creation time in milliseconds as month, day and 24-hour time.
        return DateUtil.formatMillis(item.getCreateTime(), "M月d日 HH:mm");
    }

    private String getContentText(Comment item) {
        // With a reply name, the text becomes the huifu string resource, then the name, ":" and
        // the content; for example, reply name "A" and content "ok" give that prefix followed by
        // "A:ok".
        String result = TextUtils.isEmpty(item.getReplyName()) ? item.getContent() : StringResources.getString(R.string.huifu) + item.getReplyName() + ":" + item.getContent();
        return result;
    }

    public void setComments(List<Comment> comments) {
        // Keeps the caller's list object itself, so prepend and append later change that same
        // list.
        this.comments = comments;
        notifyDataSetChanged();
    }

    public void prependComments(List<Comment> comments) {
        // Inserts the batch at index 0 in its given order; setComments must already have supplied
        // a modifiable list.
        this.comments.addAll(0, comments);
        notifyDataSetChanged();
    }

    public void appendComments(List<Comment> comments) {
        // Adds to the end of the list passed to setComments.
        this.comments.addAll(comments);
        notifyDataSetChanged();
    }

    private void openContact(String imContactId) {
        if (!TextUtils.isEmpty(imContactId)) {
            Intent intent = new Intent(context, ContactInfoActivity.class);
            // Passes the IM account under the "im_contact_id" key.
            intent.putExtra("im_contact_id", imContactId);
            context.startActivity(intent);
        }
    }

    /**
     * Binds the picture paths of one comment into the horizontal strip, loading each path into a
     * thumbnail.
     */
    class PicAdapter extends BaseRecyclerAdapter<String> {
        private List<String> pictureUrls;

        public PicAdapter(List<String> datas) {
            super(datas);
            // Holds the same list the base adapter binds from, so click positions index both
            // alike.
            this.pictureUrls = datas;
        }

        private OnItemClickListener clickListener = new OnItemClickListener() {

            @Override
            public void onItemClick(View view, int position, Object data) {
                // Converts every stored path through ApiUrls.toImageUrl and passes the tapped
                // index, so the pager opens on the picture that was tapped.
                if (!pictureUrls.isEmpty()) {
                    Intent intent = new Intent();
                    intent.setClass(context, ImagePagerActivity.class);
                    String[] urls = new String[pictureUrls.size()];
                    for (int i = 0; i < pictureUrls.size(); i++) {
                        urls[i] = ApiUrls.toImageUrl(pictureUrls.get(i));
                    }
                    intent.putExtra("image_urls", urls);
                    intent.putExtra("image_index", position);
                    context.startActivity(intent);
                }
            }
        };

        @Override
        public int getLayoutId(int viewType) {
            return R.layout.comment_detail_pic_item;
        }

        @Override
        public RecyclerView.ViewHolder onCreateHolder(View view, int viewType, ViewGroup parent) {
            return new PicViewHolder(view, clickListener);
        }

        @Override
        public void onBindHolder(RecyclerView.ViewHolder holder, int listPosition, int layoutPosition) {
            PicViewHolder picViewHolder = (PicViewHolder) holder;
            // Loads the stored path as it is, while the pager receives the converted URLs.
            GlideHelper.with(context).load(getDatas().get(listPosition)).placeholder(R.drawable.defaultimg).into(picViewHolder.imageView);
        }

        public class PicViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            /**
             * 展示的图片
             */
            private final ImageView imageView;
            private OnItemClickListener clickListener;

            public PicViewHolder(View itemView, OnItemClickListener clickListener) {
                super(itemView);
                imageView = (ImageView) itemView.findViewById(R.id.pic);
                this.clickListener = clickListener;
                // Only the picture view is clickable, not the rest of the item.
                imageView.setOnClickListener(this);
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // 点击了图片后的回掉并回传值(图片所对应的position和数据源)
                int position = getAdapterPosition();
                if (v.getId() == R.id.pic && clickListener != null) {
                    // The position comes from getAdapterPosition and indexes pictureUrls directly.
                    clickListener.onItemClick(v, position, pictureUrls.get(position));
                }
            }
        }

    }

    /**
     * 在旧的评论布局中插入新的链接显示布局
     */
    private TextView insertLinksView(TextView oldView, LinearLayout parentLayout) {
        // The swap happens only when the root has at least two children; otherwise the original
        // view is returned unchanged.
        int childCount = parentLayout.getChildCount();
        if (childCount >= 2) {
            ClickableLinksTextView newView = new ClickableLinksTextView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            newView.setLayoutParams(params);
            // The margins are set after setLayoutParams, but the same params object is handed to
            // addView, so they still apply.
            params.bottomMargin = bottomMargin;
            params.topMargin = topMargin;
            newView.setTextSize(15);
            newView.setLineSpacing(lineSpacing, 1.0f);
            // Link color rgb(3, 115, 255) and text color rgb(51, 51, 51); the size of 15 is in sp
            // by default.
            newView.setLinkTextColor(Color.rgb(3, 115, 255));
            newView.setTextColor(Color.rgb(51, 51, 51));
            // The second child of the root is taken to be the LinearLayout that holds oldView, and
            // the new view goes into position 1 of it.
            LinearLayout linearLayout = (LinearLayout) parentLayout.getChildAt(1);
            linearLayout.removeView(oldView);
            linearLayout.addView(newView, 1, params);
            return newView;
        }
        return oldView;
    }

    /**
     * Caches one row's child views so recycled rows skip findViewById.
     */
    static class ViewHolder {

        ImageView avatar;
        TextView nameView;
        TextView timeView;
        TextView commentView;
        RecyclerView picList;
        View divider;
    }
}
