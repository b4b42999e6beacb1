/*
 * Shows ActivityItem rows in a RecyclerView, each with a type icon between two line views, an
 * employee avatar and name, the customer name, a relative time and a description. The base
 * SimpleRecyclerAdapter calls onCreateViewHolder and onBindViewHolder, which forward to
 * createViewHolder and bindItem with the holder and item cast to their concrete types. bindItem
 * first resets every reusable part of the recycled holder and then fills it from the item's extra
 * data. It also wires clicks that open the customer detail, the employee's contact page, or a
 * follow-up or visit detail screen.
 */
package com.talnodex.customer.vip.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.talnodex.StringResources;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.customer.vip.VIPListView;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.deprecated._customernew.activity.CustomerFollowDetailActivity;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.homepage.data.entity.ActivityItem;
import com.talnodex.util.ToastUtils;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.base.adapter.SimpleRecyclerAdapter;
import com.talnodex.util.ImTools;
import com.talnodex.visit.VisitNavigator;

/**
 * 关注客户信息列表
 */

public class VIPListAdapter extends SimpleRecyclerAdapter implements VIPListView<ActivityItem> {
    private final String keyName = "code";

    @Override
    protected RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, View convertView, int viewType) {
        return createViewHolder(parent, convertView, viewType);
    }

    @Override
    protected void onBindViewHolder(RecyclerView.ViewHolder holder, Object object, int position) {
        // The cast assumes every item in the list is an ActivityItem and every holder came from
        // createViewHolder.
        bindItem((ViewHolder) holder, (ActivityItem) object, position);
    }

    public VIPListAdapter(Context context) {
        super(context);
    }

    /**
     * Wraps convertView in a ViewHolder, whose constructor binds its fields through ButterKnife.
     */
    protected ViewHolder createViewHolder(ViewGroup parent, View convertView, int viewType) {
        ViewHolder holder = new ViewHolder(convertView);
        return holder;
    }

    protected void bindItem(ViewHolder holder, final ActivityItem item, int position) {

        // Recycled holders keep the visibility from a previous row, so both lines are shown and
        // the bottom spacer hidden before the first-row and last-row checks adjust them. For a
        // list of one item, position 0 is both first and last: both lines become invisible and
        // bottomView becomes visible.
        holder.typeLineUp.setVisibility(View.VISIBLE);
        holder.typeLineBottom.setVisibility(View.VISIBLE);
        holder.bottomView.setVisibility(View.GONE);
        //如果是第一条
        if (position == 0) {
            holder.typeLineUp.setVisibility(View.INVISIBLE);
        }
        //如果是最后一条
        if (position == getItemCount() - 1) {
            holder.typeLineBottom.setVisibility(View.INVISIBLE);
            holder.bottomView.setVisibility(View.VISIBLE);
        }


        holder.tvCustomerName.setText(TextUtils.isEmpty(item.getCusName()) ? "" : item.getCusName());
        // The click casts the adapter's context to Activity, so the adapter must be created with
        // an Activity. It opens the customer detail by the item's customer code.
        holder.tvCustomerName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CustomerDetailActivity.start((Activity) context, item.getCusCode());
            }
        });
        holder.tvTime.setText(item.getRelativeTime());
        final ActivityItem.ActivityExtra extra = item.getExt();
        // Everything filled from extra is cleared first. A row whose extra is null, or whose
        // employee is missing, then shows no avatar, name, icon, description or click handler left
        // over from the row this holder showed before.
        holder.imIcon.setImageDrawable(null);
        holder.imIcon.setOnClickListener(null);
        holder.tvUserName.setText("");
        holder.imType.setImageDrawable(null);
        holder.tvDesc.setText("");
        holder.llContent.setOnClickListener(null);
        if (null != extra) {
            // The employee is looked up by user code. If none is found, the avatar, its click
            // handler and the user name stay cleared, and only a log line is written.
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.USER_CODE, extra.getEmpCode());
            if (null != employee) {
                GlideHelper.with(context)
                        .load(employee.getImage())
                        .circleCrop().dontAnimate()
                        .placeholder(ImTools.getAvatarIcon(employee.getCode()))
                        .into(holder.imIcon);
                // Authority is checked when the avatar is clicked, for the F_CONTACT ACCESS pair
                // against the employee code. Without that authority, only a toast is shown.
                holder.imIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        String userCode2 = extra.getEmpCode();

                        if (AuthorityManager.getInstance().checkAuthorized(
                                "F_CONTACT", "ACCESS", userCode2)) {

                            ContactInfoActivity.startByUserCode((Activity) context, userCode2);
                        } else {
                            ToastUtils.show(context, StringResources.getString(R.string.wuquanchakan));
                        }
                    }
                });

                holder.tvUserName.setText(TextUtils.isEmpty(employee.getName()) ? "" : employee.getName());
            } else {
                // The log records the missing employee code together with the current user's IM
                // login id.
                Logger.info("VIPListAdapter","HomeFragment(VIPListAdapter) empCode:" + extra.getEmpCode() + ";current user id:" + UserInfo.getUserInfo().getImLoginId());
            }

            // A null type becomes "", which setTypeIcon matches against nothing, so no icon is
            // shown.
            String type = TextUtils.isEmpty(extra.getType()) ? "" : extra.getType();
            String subType = TextUtils.isEmpty(extra.getSubType()) ? "" : extra.getSubType();

            // subType is passed along, but setTypeIcon picks the icon from type alone.
            setTypeIcon(holder.imType, type, subType);

            holder.tvDesc.setText(TextUtils.isEmpty(extra.getContent()) ? "" : extra.getContent());

            holder.llContent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Type "7", which setTypeIcon also maps to focus_follow_up, opens
                    // CustomerFollowDetailActivity with the title, subtitle, time2 and content as
                    // extras. Every other type, including a null one, opens the visit detail by
                    // the schedule id.
                    if ("7".equals(extra.getType())) {
                        Intent intent = new Intent(context, CustomerFollowDetailActivity.class);
                        intent.putExtra("customerName", extra.getTitle());
                        intent.putExtra("name", extra.getSubTitle());
                        intent.putExtra("time", extra.getTime2());
                        intent.putExtra("content", extra.getContent());
                        context.startActivity(intent);
                    } else {
                        VisitNavigator.openVisitDetailById(context, extra.getExeScheduleId(), 1, null);
                    }
                }
            });
        }
    }

    /**
     * Picks the drawable by exact string match on "15", "17", "14", "16" and "7". Any other value,
     * including "", leaves the image as bindItem cleared it.
     */
    private void setTypeIcon(ImageView imageView, String type, String subType) {
        if ("15".equals(type)) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.focus_task));
        } else if ("17".equals(type)) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.focus_train));
        } else if ("14".equals(type)) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.focus_visit));
        } else if ("16".equals(type)) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.focus_meeting));
        } else if ("7".equals(type)) {
            imageView.setImageDrawable(ContextCompat.getDrawable(context, R.drawable.focus_follow_up));
        }
    }

    @Override
    protected int getLayoutId(int viewType) {
        // Every view type uses the same row layout.
        return R.layout.home_body_vip_customer_item;
    }


    /**
     * Holds one row's views. ButterKnife.bind in the constructor fills the annotated fields
     * through the matching ViewBinding class, which fails if any id is absent from the layout.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imIcon)
        ImageView imIcon;
        @BindView(R.id.tvUserName)
        TextView tvUserName;
        @BindView(R.id.imType)
        ImageView imType;
        @BindView(R.id.tvCustomerName)
        TextView tvCustomerName;
        @BindView(R.id.tvTime)
        TextView tvTime;
        @BindView(R.id.tvTitle)
        TextView tvTitle;
        @BindView(R.id.tvContact)
        TextView tvContact;
        @BindView(R.id.tvDesc)
        TextView tvDesc;

        @BindView(R.id.typeLineUp)
        View typeLineUp;
        @BindView(R.id.typeLineBottom)
        View typeLineBottom;
        @BindView(R.id.bottomView)
        View bottomView;
        @BindView(R.id.llContent)
        LinearLayout llContent;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }

}
