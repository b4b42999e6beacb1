/*
 * Shows a list of Duang messages. The parsed message type becomes the view type, and only non-zero
 * types show the business block. Each bind picks the avatar and name, then the attachment,
 * business block, emoji text and time. Next, a chain of "1"-string flags chooses the background
 * and which of the buttons bar, confirm badge and set-time text appear. Finally the clicks are
 * wired to an optional OnItemActionListener. addToTop, updateDuang and removeDuang edit the list
 * returned by getData() in place and notify only the affected position.
 */
package com.talnodex.duang.adapter;

import android.app.Activity;
import android.graphics.Point;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.entity.Duang;
import com.talnodex.duang.entity.DuangReply;
import com.talnodex.db.entity.Employee;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.lib.image.url.ImageUrlBuilder;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FormatUtils;
import com.talnodex.util.ImTools;
import com.talnodex.widget.groupview.IMGroupHeadView;
import com.talnodex.widget.linkstextview.LinksTouchListener;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;
import com.talnodex.work.filter.WorkPermissionUtils;

import java.util.List;

public class DuangListAdapter extends BaseRecyclerAdapter<Duang> {

    /**
     * Tag for the warning logged when a Duang arrives without a uid.
     */
    private static final String TAG = DuangListAdapter.class.getSimpleName();

    /**
     * Kept as an Activity rather than a plain Context, because binding needs its window manager
     * for the screen width and its getString for formatted texts.
     */
    private Activity activity;

    /**
     * Stays null until setListener is called; every click handler checks for null, so rows still
     * work with no listener.
     */
    private OnItemActionListener listener;

    public DuangListAdapter(final Activity activity, final List<Duang> data) {
        super(activity, data);
        this.activity = activity;
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.duang_list_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(View itemView, int viewType, ViewGroup parent) {
        return new ItemViewHolder(itemView);
    }

    @Override
    public int getItemViewType(int position) {
        Duang duang = getItem(position);
        // Non-zero types show the business block. Because RecyclerView pools holders per view
        // type, a holder bound for one type is only reused for rows of that same type.
        return FormatUtils.parseIntSafe(duang.getType());
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position, int viewType) {
        final Duang duang = getData().get(position);
        final ItemViewHolder vh = (ItemViewHolder) holder;

        // A missing uid is only logged; binding goes on with employee left null, so the row falls
        // back to the unknown-user avatar and name.
        if(duang != null&&duang.getUid()==null){
            Logger.warn(TAG,"Duang数据异常:"+duang.toString());
        }

        Employee employee = null;
        // Skips the contact lookup when uid is null; employee then stays null.
        if(duang.getUid()!=null){
            employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.UID, duang.getUid());
        }
        Point point = new Point();
        // The display size is read on every bind; its width feeds the square size requested for
        // the avatar URL.
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        int width_screen = point.x;
        int width = WorkPermissionUtils.calcColumnWidth(activity, width_screen, 2, 5, 5, 5);
        // avatar
        if(!duang.isSystemNotice()){
            // With no employee, the uid itself is passed through toAbsoluteUrl as the image path,
            // and setSquare(width) asks for a square image of the computed column width.
            String url = ImageUrlBuilder.forUrl(ApiUrls.toAbsoluteUrl(employee == null ? duang.getUid() : employee.getHeadPath()))
                    .setSquare(width).build();
            int iconRes = employee == null ? R.drawable.delete_user_head : ImTools.getAvatarIcon(employee.getAvatarKey());
            // Clears any duang_system_notice background left from a system-notice row that used
            // this holder before.
            vh.iv_head_portrait.setBackgroundResource(0);
            GlideHelper.with(activity).load(url).circleCrop().placeholder(iconRes).into(vh.iv_head_portrait);
            // A confirmFlag of "1" labels the sender with the R.string.wo text instead of a
            // contact name.
            if("1".equals(duang.getConfirmFlag())){
                vh.tv_name.setText(StringResources.getString(R.string.wo));
            }else{
                if(employee == null) {
                    vh.tv_name.setText(R.string.unknown_user);
                } else {
                    vh.tv_name.setText(employee.getDisplayName());
                }
            }
        }else{
            // System notices show a fixed name and a drawable background. setImageDrawable(null)
            // removes an avatar bound earlier to this recycled view.
            vh.tv_name.setText(StringResources.getString(R.string.xitongtongzhi));
            vh.iv_head_portrait.setImageDrawable(null);
            vh.iv_head_portrait.setBackgroundResource(R.drawable.duang_system_notice);
        }
        // The attachment is shown only when its URL is non-empty and the message is not revoked;
        // the same revoked check hides the text content below.
        if (!TextUtils.isEmpty(duang.getAttachmentUrl()) && !duang.isRevoked()) {
            GlideHelper.with(activity).load(duang.getAttachmentUrl()).placeholder(R.drawable.duang_pic_blank).into(vh.iv_attachment);
            vh.iv_attachment.setVisibility(View.VISIBLE);
        } else {
            vh.iv_attachment.setVisibility(View.GONE);
        }
        // 如果显示业务信息
        if (viewType != 0) {
            // 群组业务展示群组头像
            if (duang.isGroupBiz()) {
                // Group business rows show the group avatar and hide the single icon, so exactly
                // one of the two image views is visible.
                vh.iv_biz_group_avatar.setGroupImageWithSize(duang.getGroupId(), 40);
                vh.iv_biz_group_avatar.setVisibility(View.VISIBLE);
                vh.iv_biz_icon.setVisibility(View.GONE);
            } else {
                // 类型 5 使用业务 id 对应的头像
                if (FormatUtils.parseIntSafe(duang.getType()) == 5) {
                    // For type 5, the business id is looked up as a login id. If no contact
                    // matches, the load source is null and the avatar icon derived from the
                    // business id serves as the placeholder.
                    Employee bizEmployee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, duang.getBizId());
                    GlideHelper.with(activity).load(bizEmployee == null ? null : ApiUrls.toAbsoluteUrl(bizEmployee.getHeadPath())).placeholder(ImTools.getAvatarIcon(duang.getBizId())).into(vh.iv_biz_icon);
                } else {
                    // Other types load the icon resource the Duang itself supplies, again with the
                    // business-id avatar as placeholder.
                    GlideHelper.with(activity).load(duang.getBizIconRes()).placeholder(ImTools.getAvatarIcon(duang.getBizId())).into(vh.iv_biz_icon);
                }
                vh.iv_biz_icon.setVisibility(View.VISIBLE);
                vh.iv_biz_group_avatar.setVisibility(View.GONE);
            }
            if (vh.tv_biz_type != null) {
                vh.tv_biz_type.setText(duang.getBizTypeName());
            }
            if (vh.tv_biz_content != null) {
                vh.tv_biz_content.setText(duang.getBizContent());
            }
        }
        // Set outside the block above, so type-0 rows hide the business layout even though they
        // skip its content binding.
        vh.rl_biz_layout.setVisibility(viewType == 0 ? View.GONE : View.VISIBLE);
        if (!TextUtils.isEmpty(duang.getContent()) && !duang.isRevoked()) {
            vh.tv_content.setVisibility(View.VISIBLE);
            Spannable span = EmojiUtils.getSmiledText(getContext(), duang.getContent());
            vh.tv_content.setText(span);
            // Attaches a fresh LinksTouchListener to the text view on every bind.
            vh.tv_content.setOnTouchListener(new LinksTouchListener());
        } else {
            vh.tv_content.setVisibility(View.GONE);
        }
        vh.tv_time.setText(DensityUtil.formatTime(FormatUtils.parseLongSafe(duang.getCreateTime())));

        // Flag combinations, checked in order: (1) confirmFlag "1", timeFlag "1" and timeValue
        // "-1" show the set-time text on white. (2) confirmFlag "1" with needConfirm and
        // isConfirmed both "1" shows the confirm badge on duang_confirm_bg_normal. (3) Any other
        // confirmFlag-"1" row shows the buttons bar with reply and unconfirmed counts. (4) Without
        // confirmFlag "1", isConfirmed "1" shows the badge. (5) Otherwise the buttons bar shows
        // with only the reply count.
        if("1".equals(duang.getConfirmFlag())){
            // Only this case shows tv_settime; every other branch hides it, so recycled rows don't
            // keep the text.
            if("1".equals(duang.getTimeFlag()) && "-1".equals(duang.getTimeValue())){
                vh.itemView.setBackgroundResource(R.color.white);
                setBizLayoutBackground(vh, R.drawable.duang_type2_background);
                vh.rl_top.setBackgroundResource(R.drawable.list_item_selector);
                vh.ll_buttons.setVisibility(View.GONE);
                vh.tv_confirm.setVisibility(View.GONE);
                vh.tv_settime.setVisibility(View.VISIBLE);
                vh.tv_settime.setText(duang.getTimeText());
            }else{
                vh.tv_settime.setVisibility(View.GONE);
                // isConfirmed returns a string, so it is compared to "1" like the other flags.
                if("1".equals(duang.getNeedConfirm()) && "1".equals(duang.isConfirmed())){
                    vh.itemView.setBackgroundResource(R.color.duang_confirm_bg_normal);
                    setBizLayoutBackground(vh, R.drawable.duang_type2_light_yellow);
                    vh.rl_top.setBackgroundResource(R.drawable.duang_list_item_selector);
                    vh.ll_buttons.setVisibility(View.GONE);
                    vh.tv_confirm.setVisibility(View.VISIBLE);
                }else{
                    vh.itemView.setBackgroundResource(R.color.white);
                    setBizLayoutBackground(vh, R.drawable.duang_type2_background);
                    vh.rl_top.setBackgroundResource(R.drawable.list_item_selector);
                    vh.ll_buttons.setVisibility(View.VISIBLE);
                    vh.tv_confirm.setVisibility(View.GONE);
                    if(duang.getLatestReply()!=null){
                        // latestReply holds JSON that is parsed with Gson on every bind. A reply
                        // flag of "1" picks the dotted message icon, and anything else picks the
                        // plain one.
                        if("1".equals(new Gson().fromJson(duang.getLatestReply(), DuangReply.class).getFlag())){
                            vh.tv_replay_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bida_message_normal_dian,0,0,0);
                        }else{
                            vh.tv_replay_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bida_message_normal,0,0,0);
                        }
                    }else{
                        vh.tv_replay_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bida_message_normal,0,0,0);
                    }
                    // Shown again here because the non-confirmFlag branch hides tv_confirm_num,
                    // and the holder may have come from such a row.
                    vh.tv_confirm_num.setVisibility(View.VISIBLE);
                    int replyNum = FormatUtils.parseIntSafe(duang.getReplyNum());
                    // The count is passed to R.string.tiaohuifu as the original string: replyNum
                    // "3" parses to 3, which is greater than 0, so "3" fills the format. Zero or
                    // less shows the zanwuhuifu text.
                    vh.tv_replay_num.setText(replyNum>0?activity.getString(R.string.tiaohuifu, duang.getReplyNum()):StringResources.getString(R.string.zanwuhuifu));
                    int unconfirmCount = FormatUtils.parseIntSafe(duang.getUnconfirmCount());
                    // For example, unconfirmCount 2 shows duang_num_unconfirm formatted with 2 and
                    // the checkbox_normal icon. Zero or less shows duang_all_confirm with its own
                    // checkbox icon.
                    if(unconfirmCount > 0) {
                        vh.tv_confirm_num.setText(getContext().getString(R.string.duang_num_unconfirm, unconfirmCount));
                        vh.tv_confirm_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.checkbox_normal, 0, 0, 0);
                    } else {
                        vh.tv_confirm_num.setText(R.string.duang_all_confirm);
                        vh.tv_confirm_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.duang_all_confirm_checkbox, 0, 0, 0);
                    }
                }
            }
        }else{
            vh.tv_settime.setVisibility(View.GONE);
            // Same badge layout as the needConfirm case, but the badge depends on isConfirmed
            // alone.
            if("1".equals(duang.isConfirmed())){
                vh.itemView.setBackgroundResource(R.color.duang_confirm_bg_normal);
                setBizLayoutBackground(vh, R.drawable.duang_type2_light_yellow);
                vh.rl_top.setBackgroundResource(R.drawable.duang_list_item_selector);
                vh.ll_buttons.setVisibility(View.GONE);
                vh.tv_confirm.setVisibility(View.VISIBLE);
            }else{
                vh.itemView.setBackgroundResource(R.color.white);
                setBizLayoutBackground(vh, R.drawable.duang_type2_background);
                vh.rl_top.setBackgroundResource(R.drawable.list_item_selector);
                vh.ll_buttons.setVisibility(View.VISIBLE);
                vh.tv_confirm.setVisibility(View.GONE);
                vh.tv_confirm_num.setVisibility(View.GONE);
                if(duang.getLatestReply()!=null){
                    if("1".equals(new Gson().fromJson(duang.getLatestReply(), DuangReply.class).getFlag())){
                        vh.tv_replay_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bida_message_normal_dian,0,0,0);
                    }else{
                        vh.tv_replay_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bida_message_normal,0,0,0);
                    }
                }else{
                    vh.tv_replay_num.setCompoundDrawablesWithIntrinsicBounds(R.drawable.bida_message_normal,0,0,0);
                }
                int replyNum = FormatUtils.parseIntSafe(duang.getReplyNum());
                vh.tv_replay_num.setText(replyNum>0?activity.getString(R.string.tiaohuifu, duang.getReplyNum()):StringResources.getString(R.string.zanwuhuifu));
            }
        }
        // The business click is wired only when the business layout can be visible. Holders of
        // type 0 never reach this code, so they never receive this listener.
        if (viewType != 0) {
            // 设置业务布局点击事件
            if (vh.rl_biz_layout != null) {
                // Each listener captures this bind's final duang; binding the holder again
                // replaces the listener, so a click always reports the row's current item.
                vh.rl_biz_layout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        // Reports the click to the GrowingIO agent before dispatching to the
                        // adapter's listener.
                        VdsAgent.onClick(this, v);
                        if (listener != null) {
                            listener.onBizLayoutClick(duang);
                        }
                    }
                });
            }
        }
        // 设置 item 点击事件
        vh.rl_top.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(duang);
                }
            }
        });
        // Returning true consumes the long press even when no listener is set, so a normal click
        // does not also fire.
        vh.rl_top.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (listener != null) {
                    listener.onItemLongClick(duang);
                }
                return true;
            }
        });
        // 设置附件点击事件
        vh.iv_attachment.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onAttachmentClick(duang);
                }
            }
        });
        // 设置确认按钮点击事件
        vh.tv_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    // The position passed is the row's current adapter position.
                    listener.onConfirmClick(duang, vh.getAdapterPosition());
                }
            }
        });
        // Tapping the reply count opens the item exactly as a tap on the row does.
        vh.tv_replay_num.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if(listener != null){
                    listener.onItemClick(duang);
                }
            }
        });
        vh.tv_confirm_num.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(listener != null){
                    listener.onConfirmNumClick(duang);
                }
            }
        });
        // The set-time text also routes to onItemClick rather than to a callback of its own.
        vh.tv_settime.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if(listener != null){
                    listener.onItemClick(duang);
                }
            }
        });
    }

    /**
     * 设置业务布局的背景
     */
    private void setBizLayoutBackground(final ItemViewHolder holder, final int resId) {
        // Skipped when the row layout has no business layout view.
        if(holder.rl_biz_layout != null) {
            holder.rl_biz_layout.setBackgroundResource(resId);
        }
    }

    /**
     * Fields are package-private, not private, so the generated ViewBinding in this package can
     * assign and clear them.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.rl_top)
        RelativeLayout rl_top;

        @BindView(R.id.iv_head_portrait)
        ImageView iv_head_portrait;

        @BindView(R.id.tv_time)
        TextView tv_time;

        @BindView(R.id.tv_name)
        TextView tv_name;

        @BindView(R.id.tv_content)
        TextView tv_content;

        @BindView(R.id.iv_attachment)
        ImageView iv_attachment;

        @BindView(R.id.rl_biz_layout)
        RelativeLayout rl_biz_layout;

        @BindView(R.id.tv_biz_type)
        TextView tv_biz_type;

        @BindView(R.id.tv_biz_content)
        TextView tv_biz_content;

        @BindView(R.id.iv_biz_icon)
        ImageView iv_biz_icon;

        @BindView(R.id.iv_biz_group_avatar)
        IMGroupHeadView iv_biz_group_avatar;

        @BindView(R.id.ll_buttons)
        LinearLayout ll_buttons;

        @BindView(R.id.tv_replay_num)
        TextView tv_replay_num;

        @BindView(R.id.tv_confirm_num)
        TextView tv_confirm_num;

        @BindView(R.id.tv_confirm)
        TextView tv_confirm;

        @BindView(R.id.tv_settime)
        TextView tv_settime;

        public ItemViewHolder(View itemView) {
            super(itemView);
            // Fills the @BindView fields; each bound id must exist in duang_list_item.
            ButterKnife.bind(this, itemView);
        }

    }

    /**
     * Duplicates are detected with Duang's equals via contains. A new item is inserted at index 0
     * and only that insertion is notified, so existing rows shift down with the insert animation.
     */
    public void addToTop(final Duang duang) {
        List<Duang> list = getData();
        if(!list.contains(duang)) {
            list.add(0, duang);
            notifyItemInserted(0);
        }
    }

    /**
     * Finds the first entry whose id equals the given one, swaps the new object into its slot and
     * rebinds only that position. If no id matches, nothing happens.
     */
    public void updateDuang(final Duang duang){
        List<Duang> list = getData();
        if(list != null && list.size() > 0){
            int size = list.size();
            for(int i = 0 ; i < size ; i++){
                Duang tempDuang = list.get(i);
                if(tempDuang.getId().equals(duang.getId())){
                    list.set(i,duang);
                    notifyItemChanged(i);
                    break;
                }
            }
        }
    }

    /**
     * Removes the first entry with the same id through removeItem. The loop stops right after the
     * removal, so the cached size is never used on the shorter list.
     */
    public void removeDuang(final Duang duang){
        List<Duang> list = getData();
        if(list != null && list.size() > 0){
            int size = list.size();
            for(int i = 0 ; i < size ; i++){
                Duang tempDuang = list.get(i);
                if(tempDuang.getId().equals(duang.getId())){
                    removeItem(i);
                    break;
                }
            }
        }
    }

    /**
     * Removes from the backing list before notifying, so RecyclerView sees the new count when it
     * animates the removal. The position must be in range.
     */
    @Override
    public void removeItem(int position) {
        getData().remove(position);
        notifyItemRemoved(position);
    }

    /**
     * Replaces any earlier listener; passing null turns all row callbacks off.
     */
    public void setListener(final OnItemActionListener listener){
        this.listener = listener;
    }

    /**
     * Row callbacks; all except onConfirmClick receive only the bound Duang. onConfirmClick also
     * gets the holder's adapter position at click time, which can be RecyclerView.NO_POSITION if
     * the row is removed before layout.
     */
    public interface OnItemActionListener {

        void onItemClick(final Duang duang);

        void onItemLongClick(final Duang duang);

        void onConfirmClick(final Duang duang,final int position);

        void onConfirmNumClick(final Duang duang);

        void onAttachmentClick(final Duang duang);

        void onBizLayoutClick(final Duang duang);

    }
}
