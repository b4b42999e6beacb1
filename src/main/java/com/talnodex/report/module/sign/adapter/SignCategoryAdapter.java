/*
 * Shows one row per employee's attendance: avatar, name, department, a status label, and one
 * inflated sub-view per sign period. The status text is looked up by status value in a JSON object
 * read from attendStatus.json when the adapter is built. Vacation, accommodation and
 * extra-description lines appear only when they have text. If all of them and the period list are
 * empty, the whole detail block is hidden. Every tap goes through CategoryClickListener, which
 * picks a target screen by the tapped view's id. setCategories copies the given list into the
 * adapter's own list.
 */
package com.talnodex.report.module.sign.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.ContactInfoActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.mgm.R;
import com.talnodex.report.module.sign.entity.EmployeeAttend;
import com.talnodex.report.module.sign.entity.SignPeriod;
import com.talnodex.report.module.sign.view.impl.SignManagerMapCheckUI;
import com.talnodex.userdefined.approve.ApprovesDetailActivity;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.FileCopier;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.talnodex.visit.helper.EmployeeAvatarLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 考勤类别分类界面的adapter
 */
public class SignCategoryAdapter extends RecyclerView.Adapter<SignCategoryAdapter.CategoryViewHolder> {

    /**
     * Created empty in the constructor and never replaced; setCategories only clears and refills
     * it.
     */
    private List<EmployeeAttend> categories;
    private Activity activity;

    /**
     * 打开此界面的来源
     */
    private String source;
    /**
     * Maps an attendance status value to its display text; built once in the constructor.
     */
    private JsonObjectWrapper statusParser;

    public SignCategoryAdapter(Activity activity, String source) {
        this.source = source;
        this.categories = new ArrayList<>();
        this.activity = activity;
        // Runs in the constructor so the lookup table exists before the first bind.
        loadStatusConfig();
    }

    /**
     * 加载状态颜色和文字的配置文件
     */
    private void loadStatusConfig() {
        String attendStatus = FileCopier.readText(SOSApplication.getAppContext(), "attendStatus.json");
        // If the text cannot be parsed, the exception is only printed and construction continues.
        try {
            statusParser = new JsonObjectWrapper(attendStatus);
        } catch (JsonException e) {
            e.printStackTrace();
        }
    }


    /**
     * 根据考勤状态值，获取考勤状态文字
     */
    private String getStatusText(EmployeeAttend detail) {

        String status = null;
        try {
            // The raw status value is the key; if the lookup throws, null is returned and the
            // status view ends up with no text.
            status = statusParser.getString(detail.getAttendStatus());
        } catch (JsonException e) {
            e.printStackTrace();
        }
        return status;
    }

    @Override
    public CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_signmanage_category_list, parent, false);
        return new CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final CategoryViewHolder holder, int position) {
        EmployeeAttend detail = categories.get(position);
        // The avatar is loaded by the employee code.
        EmployeeAvatarLoader.loadEmployeeAvatar(detail.getCode(), holder.headView);
        holder.nameView.setText(detail.getName());
        holder.statusView.setText(getStatusText(detail));
        holder.departmentView.setText(detail.getDeptPath());

        // A tap on the avatar is matched by its id in CategoryClickListener and opens contact
        // info.
        holder.headView.setOnClickListener(new CategoryClickListener(detail));

        //  程序打打卡记录
        List<SignPeriod> periods = detail.getPeriodList();
        // A recycled holder still holds the previous employee's period rows, so they are removed
        // before new ones are added; otherwise rows would pile up.
        holder.signContainer.removeAllViews();
        if (!CollectionUtils.isEmpty(periods)) {
            for (SignPeriod period : periods) {
                // Inflated without a parent and attached to signContainer at the end of each loop
                // pass.
                View sign_itemView = View.inflate(activity, R.layout.sign_item, null);
                TextView sign_tv = (TextView) sign_itemView.findViewById(R.id.sign_tv);
                TextView sign_time_tv = (TextView) sign_itemView.findViewById(R.id.sign_time_tv);
                TextView sign_status_tv = (TextView) sign_itemView.findViewById(R.id.sign_status_tv);

                sign_tv.setText(period.getName());
                //打卡时间
                sign_time_tv.setText(period.getSignTime());
                //打卡状态
                String attendDesc = period.getAttendDesc();
                // An empty or null description hides the status badge for this period.
                if (TextUtils.isEmpty(attendDesc)) {
                    sign_status_tv.setVisibility(View.GONE);
                } else {
                    sign_status_tv.setVisibility(View.VISIBLE);
                    sign_status_tv.setText(attendDesc);
                    //descType  0 白色加底色 ；1是白色赤文字
                    String descType = period.getDescType();
                    // Only "1" selects the first background; any other value, null included, gets
                    // the second.
                    if ("1".equals(descType)) {
                        sign_status_tv.setBackgroundResource(R.drawable.bg_icon_schedule_meeting_ii);
                    } else {
                        sign_status_tv.setBackgroundResource(R.drawable.bg_icon_schedule_disable_ii);
                    }
                }
                holder.signContainer.addView(sign_itemView);
            }
        }

        String attendStatus = detail.getAttendStatus();//考勤状态 状态的map文件 attendStatus得到状态文案

        String vacation = detail.getVacation();
        String accommodation = detail.getAccommodation();
        // The four values read here decide below whether the detail block shows at all.
        String extraDesc = detail.getExtraDesc();
        // Example: an employee with no periods and no vacation, accommodation or extra text shows
        // only the avatar, name, department and status line.
        if ((CollectionUtils.isEmpty(periods))
                && (TextUtils.isEmpty(vacation))
                && (TextUtils.isEmpty(accommodation))
                && (TextUtils.isEmpty(extraDesc))) {
            //没有数据的显示
            holder.lineView.setVisibility(View.GONE);
            holder.signContainer.setVisibility(View.GONE);
            holder.vacationView.setVisibility(View.GONE);
            holder.accommodationView.setVisibility(View.GONE);
            holder.extraDescView.setVisibility(View.GONE);
            holder.spacingView.setVisibility(View.GONE);
        } else {
            //有数据的显示
            holder.lineView.setVisibility(View.VISIBLE);
            holder.signContainer.setVisibility(View.VISIBLE);
            holder.vacationView.setVisibility(View.VISIBLE);
            holder.accommodationView.setVisibility(View.VISIBLE);
            holder.extraDescView.setVisibility(View.VISIBLE);
            holder.spacingView.setVisibility(View.VISIBLE);
        }

        //vacationTV, 请假信息，有就显示，没有就隐藏
        if (TextUtils.isEmpty(vacation)) {
            holder.vacationView.setVisibility(View.GONE);
        } else {
            holder.vacationView.setVisibility(View.VISIBLE);
            holder.vacationView.setText(vacation);
            // The view's id sends this tap to the approval detail for the vacation id.
            holder.vacationView.setOnClickListener(new CategoryClickListener(detail));
        }
        //accommodationTV , 住宿信息，有就显示，没有就隐藏
        if (TextUtils.isEmpty(accommodation)) {
            holder.accommodationView.setVisibility(View.GONE);
        } else {
            holder.accommodationView.setVisibility(View.VISIBLE);
            holder.accommodationView.setText(accommodation);
            // The view's id sends this tap to the approval detail for the accommodation id.
            holder.accommodationView.setOnClickListener(new CategoryClickListener(detail));
        }
        //extraDescTV 巡视拜访
        if (TextUtils.isEmpty(extraDesc)) {
            holder.extraDescView.setVisibility(View.GONE);
        } else {
            holder.extraDescView.setVisibility(View.VISIBLE);
            holder.extraDescView.setText(extraDesc);
            // This view's id matches no branch in CategoryClickListener, so a tap opens the map
            // check screen.
            holder.extraDescView.setOnClickListener(new CategoryClickListener(detail));
        }

        //考勤状态
        if (TextUtils.isEmpty(attendStatus)) {
            holder.statusView.setVisibility(View.GONE);
        } else if ("white".equals(attendStatus)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setBackgroundResource(R.drawable.bg_icon_schedule_task_ii);
        } else if ("noGroup".equals(attendStatus)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setBackgroundResource(R.drawable.bg_icon_schedule_task_ii);
        } else if ("unNeedAttend".equals(attendStatus)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setBackgroundResource(R.drawable.bg_icon_schedule_task_ii);
        } else if ("normal".equals(attendStatus)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setBackgroundResource(R.drawable.bg_icon_schedule_task_ii);
        } else if ("vacation".equals(attendStatus)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setBackgroundResource(R.drawable.bg_icon_schedule_visit_ii);//休假时显示此属性，不能用
        } else if ("rest".equals(attendStatus)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setBackgroundResource(R.drawable.bg_icon_schedule_visit_ii);
        } else if ("accommodation".equals(attendStatus)) {
            holder.statusView.setVisibility(View.VISIBLE);
            holder.statusView.setBackgroundResource(R.drawable.bg_icon_schedule_visit_ii);
        } else {
            holder.statusView.setVisibility(View.GONE);
        }


        // Neither the container nor signContainer has an id that CategoryClickListener checks, so
        // taps on them open the map check screen for this employee.
        holder.containerView.setOnClickListener(new CategoryClickListener(detail));
        //增加时间的点击
        holder.signContainer.setOnClickListener(new CategoryClickListener(detail));
    }

    @Override
    public int getItemCount() {
        // Counts zero if the list is null.
        return categories != null ? categories.size() : 0;
    }

    public void setCategories(List<EmployeeAttend> categories) {
        // The argument must not be null, since addAll reads it; its contents are copied, so later
        // changes to the caller's list do not reach the adapter.
        this.categories.clear();
        this.categories.addAll(categories);
        notifyDataSetChanged();
    }

    /**
     * Static, so it holds no reference to the adapter; it only caches the row's child views.
     */
    static class CategoryViewHolder extends RecyclerView.ViewHolder {
        private ImageView headView;
        private TextView nameView;
        private TextView statusView;
        private TextView departmentView;
        private LinearLayout signContainer;
        private TextView vacationView;
        private TextView accommodationView;
        private TextView extraDescView;
        private RelativeLayout containerView;
        private View spacingView;
        private View lineView;

        public CategoryViewHolder(View view) {
            super(view);
            headView = (ImageView) view.findViewById(R.id.iv_categorydetail_head);
            nameView = (TextView) view.findViewById(R.id.name_tv);
            statusView = (TextView) view.findViewById(R.id.status_tv);
            departmentView = (TextView) view.findViewById(R.id.department_tv);
            signContainer = (LinearLayout) view.findViewById(R.id.sign_ll);
            vacationView = (TextView) view.findViewById(R.id.vacation_tv);
            accommodationView = (TextView) view.findViewById(R.id.accommodation_tv);
            extraDescView = (TextView) view.findViewById(R.id.extra_desc_tv);
            containerView = (RelativeLayout) view.findViewById(R.id.categorydetail_container);
            spacingView = view.findViewById(R.id.spacing_view);
            lineView = view.findViewById(R.id.line);
        }
    }

    /**
     * A new instance is created per bound view, each holding that row's EmployeeAttend, so a tap
     * always acts on the employee the view was last bound to.
     */
    private class CategoryClickListener implements View.OnClickListener {
        private EmployeeAttend category;

        public CategoryClickListener(EmployeeAttend category) {
            this.category = category;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            VdsAgent.onClick(this, v);
            // The tapped view's id picks the target. Vacation and accommodation open the approval
            // detail with their own ids, and the avatar opens contact info. Every other view opens
            // the map check screen.
            int viewId = v.getId();
            if (viewId == R.id.vacation_tv) {
                openApproveDetail(category.getVacationId());
            } else if (viewId == R.id.accommodation_tv) {
                openApproveDetail(category.getAccommodationId());
            } else if (viewId == R.id.iv_categorydetail_head) {
                ContactInfoActivity.start(activity, category.getCode());
            } else {
                // Passes the employee code, name and the source this screen was opened from.
                SignManagerMapCheckUI.start(activity, category.getCode(), category.getName(), source, true);
            }
        }
    }


    /**
     * 打开请假/住宿的审批详情
     */
    private void openApproveDetail(String detailId) {
        // 进入详情
        ApprovesDetailActivity.start(activity, detailId);
    }
}
