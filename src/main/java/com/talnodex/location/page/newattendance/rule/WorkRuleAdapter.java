/*
 * Binds the list of DayWorkInfo days to RecyclerView rows, one per day. getItemViewType picks one
 * of three layouts from the number of shift items, onCreateViewHolder inflates that layout, and
 * onBindViewHolder fills the day labels and up to three shift name and time pairs, shortening each
 * name with ellipsize. A day with no shifts shows the rest text on a grey row; all other rows get
 * a white background.
 */
package com.talnodex.location.page.newattendance.rule;

import android.app.Activity;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.location.page.newattendance.data.DayWorkInfo;
import com.talnodex.location.page.newattendance.data.WorkRuleItem;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.List;

public class WorkRuleAdapter extends RecyclerView.Adapter<WorkRuleAdapter.WorkRuleViewHolder> {

    private Activity activity;

    /**
     * May be null; getItemCount then reports 0 rows.
     */
    private List<DayWorkInfo> items;

    public WorkRuleAdapter(Activity activity, List<DayWorkInfo> items) {
        this.activity = activity;
        this.items = items;
    }


    /**
     * viewType 0, 1 and 2 map to the one-, two- and three-shift layouts returned by
     * getItemViewType.
     */
    @Override
    public WorkRuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = null;
        if (viewType == 0) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_work_rule_one, parent, false);
        } else if (viewType == 1) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_work_rule_two, parent, false);
        } else if (viewType == 2) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_work_rule_three, parent, false);
        }
        return new WorkRuleViewHolder(view);
    }

    /**
     * A null day, no shifts or one shift gives 0; exactly two gives 1; three or more gives 2, so a
     * day with four shifts shows only the first three.
     */
    @Override
    public int getItemViewType(int position) {
        DayWorkInfo item = items.get(position);
        if (item == null) {
            return 0;
        }
        List<WorkRuleItem> classInfo = item.getClassInfo();
        if (CollectionUtils.isEmpty(classInfo) || classInfo.size() == 1) {
            return 0;
        }
        return (classInfo.size() == 2) ? 1 : 2;
    }

    @Override
    public void onBindViewHolder(WorkRuleViewHolder holder, int position) {
        final DayWorkInfo item = items.get(position);
        // A null day leaves a recycled holder showing whatever it was bound to before.
        if (item == null) {
            return;
        }
        holder.timeText.setText(item.getDay());
        holder.dayText.setText(item.getWeekNum());
        List<WorkRuleItem> workRuleItems = item.getClassInfo();
        // The type is recomputed from the same item, so the case always matches the layout
        // inflated for this row.
        switch (getItemViewType(position)) {
            case 0:
                WorkRuleItem workRuleItem = null;
                // Covers both null and empty lists; type 0 with one item takes the else branch.
                if (CollectionUtils.isEmpty(workRuleItems)) {
                    holder.workOneText.setText(StringResources.getString(R.string.xiuxi));
                    // The time is cleared so a recycled row does not keep an earlier shift's time.
                    holder.workTimeOneText.setText(null);
                    holder.ruleLayout.setBackgroundColor(Color.parseColor("#f8f8f8"));
                } else {
                    workRuleItem = workRuleItems.get(0);
                    holder.workOneText.setText(ellipsize(workRuleItem.getName()));
                    holder.workTimeOneText.setText(" :  " + workRuleItem.getTime());
                    holder.ruleLayout.setBackgroundColor(Color.parseColor("#ffffff"));
                }

                break;
            // Type 1 guarantees exactly two items, so both indexes exist.
            case 1:
                WorkRuleItem firstRuleItem = workRuleItems.get(0);
                WorkRuleItem secondRuleItem = workRuleItems.get(1);

                holder.workOneText.setText(ellipsize(firstRuleItem.getName()));
                holder.workTimeOneText.setText(" :  " + firstRuleItem.getTime());

                holder.workTwoText.setText(ellipsize(secondRuleItem.getName()));
                holder.workTimeTwoText.setText(" :  " + secondRuleItem.getTime());

                holder.ruleLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                break;

            // Type 2 guarantees at least three items; any beyond the third are not shown.
            case 2:
                WorkRuleItem firstRuleItem1 = workRuleItems.get(0);
                WorkRuleItem secondRuleItem1 = workRuleItems.get(1);
                WorkRuleItem thirdRuleItem = workRuleItems.get(2);

                holder.workOneText.setText(ellipsize(firstRuleItem1.getName()));
                holder.workTimeOneText.setText(" :  " + firstRuleItem1.getTime());

                holder.workTwoText.setText(ellipsize(secondRuleItem1.getName()));
                holder.workTimeTwoText.setText(" :  " + secondRuleItem1.getTime());

                holder.workThreeText.setText(ellipsize(thirdRuleItem.getName()));
                holder.workTimeThreeText.setText(" :  " + thirdRuleItem.getTime());

                holder.ruleLayout.setBackgroundColor(Color.parseColor("#ffffff"));

                break;
            default:

                break;
        }
    }

    /**
     * Null or empty names become ""; names longer than six characters keep their first six plus
     * "...", so an eight-character name becomes six characters and "...", while a six-character
     * name is unchanged.
     */
    private String ellipsize(String name) {
        if(TextUtils.isEmpty(name)) {
            return "";
        }
        if(name.length() > 6) {
            return name.substring(0, 6) + "...";
        }
        return name;
    }

    @Override
    public int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Looks up every text view of all three layouts whatever layout was inflated; each bind case
     * uses only the fields its layout needs.
     */
    class WorkRuleViewHolder extends RecyclerView.ViewHolder {

        private LinearLayout ruleLayout;
        private TextView timeText;
        private TextView dayText;
        private TextView workOneText;
        private TextView workTwoText;
        private TextView workThreeText;
        private TextView workTimeOneText;
        private TextView workTimeTwoText;
        private TextView workTimeThreeText;

        public WorkRuleViewHolder(View itemView) {
            super(itemView);
            timeText = (TextView) itemView.findViewById(R.id.time_tv);
            dayText = (TextView) itemView.findViewById(R.id.day_tv);
            workOneText = (TextView) itemView.findViewById(R.id.work_one_tv);
            workTwoText = (TextView) itemView.findViewById(R.id.work_two_tv);
            workThreeText = (TextView) itemView.findViewById(R.id.work_three_tv);
            workTimeOneText = (TextView) itemView.findViewById(R.id.work_time_one_tv);
            workTimeTwoText = (TextView) itemView.findViewById(R.id.work_time_two_tv);
            workTimeThreeText = (TextView) itemView.findViewById(R.id.work_time_three_tv);

            ruleLayout = (LinearLayout) itemView.findViewById(R.id.work_rule_ll);
        }
    }
}
