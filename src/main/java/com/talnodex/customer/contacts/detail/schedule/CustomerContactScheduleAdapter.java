/*
 * Shows a contact's schedules as a flat list of rows, where each row carries one schedule, its day
 * timestamp and a flag for whether it starts a new day. The fragment hands over the whole list
 * through setItems and then notifies the adapter itself. Binding fills each row through
 * ScheduleDisplayHelper and forwards row taps to a single optional listener with the tapped
 * schedule.
 */
package com.talnodex.customer.contacts.detail.schedule;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.ScheduleListWrapper;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.TimeUtils;
import com.talnodex.visit.entity.ScheduleEntity;
import com.talnodex.visit.schedule.ScheduleDisplayHelper;

import java.util.ArrayList;
import java.util.List;

public class CustomerContactScheduleAdapter
        extends RecyclerView.Adapter<CustomerContactScheduleAdapter.CustomerContactScheduleViewHolder> {

    private final Context context;
    private final LayoutInflater inflater;
    /**
     * Rows currently shown; the list object is kept and only its contents are replaced, so the
     * reference never changes.
     */
    private final List<ScheduleListWrapper> items;
    private OnScheduleClickListener listener;

    public CustomerContactScheduleAdapter(Context context) {
        this.context = context;
        this.items = new ArrayList<>();
        this.inflater = LayoutInflater.from(this.context);
    }

    /**
     * Replaces rather than appends, and does not notify observers, so callers must call
     * notifyDataSetChanged afterwards, as the fragment does.
     */
    public void setItems(List<ScheduleListWrapper> items) {
        this.items.clear();
        CollectionUtils.addAll(this.items, items);
    }

    @Override
    public CustomerContactScheduleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = inflater.inflate(R.layout.item_customer_contact_schedule_of_day_item, parent, false);
        return new CustomerContactScheduleViewHolder(v);
    }

    @Override
    public void onBindViewHolder(CustomerContactScheduleViewHolder holder, final int position) {
        holder.bindData(this.items.get(position));
        holder.rlScheduleLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (null != listener) {
                    // The listener field is read at click time, so setting or clearing it later
                    // also affects rows already bound.
                    listener.onScheduleClick(items.get(position).getScheduleEntity());
                }
            }
        });
        // Hides the divider on the last row only; with 3 items, positions 0 and 1 show it and
        // position 2 hides it.
        holder.vDividerLine.setVisibility(position >= items.size() - 1 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getItemCount() {
        return this.items.size();
    }

    public void setListener(OnScheduleClickListener listener) {
        this.listener = listener;
    }


    public static class CustomerContactScheduleViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_schedule_time)
        TextView tvScheduleTime;
        @BindView(R.id.tv_schedule_state)
        TextView tvScheduleState;
        @BindView(R.id.tv_schedule_name)
        TextView tvScheduleName;
        @BindView(R.id.iv_schedule_type)
        TextView ivScheduleType;
        @BindView(R.id.tv_schedule_executors)
        TextView tvScheduleExecutors;
        @BindView(R.id.tv_schedule_report_today)
        TextView tvScheduleReportToday;
        @BindView(R.id.rl_schedule_layout)
        RelativeLayout rlScheduleLayout;
        @BindView(R.id.v_divider_line)
        View vDividerLine;
        @BindView(R.id.ll_header)
        LinearLayout llHeader;
        @BindView(R.id.tv_content)
        TextView tvContent;

        public CustomerContactScheduleViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }

        /**
         * Shows the date header only when the wrapper marks the first schedule of a day, writes
         * the header text, then delegates every schedule field to ScheduleDisplayHelper.
         */
        public void bindData(ScheduleListWrapper wrapper) {

            llHeader.setVisibility(wrapper.isHasHeader() ? View.VISIBLE : View.GONE);
            long timestamp = wrapper.getTimestamp();

            String content = "";

            // A timestamp on the current day is shown as a formatted time inside the jintian__
            // template; any other day is shown as a date only.
            boolean today = TimeUtils.isSameDay(TimeUtils.currentTime(), timestamp);
            if (today) {
                String day = String.format(StringResources.getString(R.string.jintian__), TimeUtils.formatTime(timestamp));
                content = day;
            } else {
                String day = TimeUtils.formatDate(timestamp);
                content = day;
            }

            // The header text is set even when the header is hidden, so a recycled row never keeps
            // another day's text.
            tvContent.setText(content);

            ScheduleEntity scheduleEntity = wrapper.getScheduleEntity();

            ScheduleDisplayHelper.setDateTextWithDivider(scheduleEntity, tvScheduleTime, tvScheduleReportToday);
            ScheduleDisplayHelper.setScheduleName(scheduleEntity, tvScheduleName);
            ScheduleDisplayHelper.setTypeBadge(scheduleEntity, ivScheduleType);
            ScheduleDisplayHelper.setDraftParticipants(scheduleEntity, tvScheduleExecutors);
            ScheduleDisplayHelper.setStatusStyle(scheduleEntity, tvScheduleState, false);

        }
    }

    public interface OnScheduleClickListener {
        void onScheduleClick(ScheduleEntity scheduleEntity);
    }
}
