/*
 * Shows one RecyclerView row per TodayStatusBean, each as the status name, a separator and the
 * number of employees in that status. Tapping a row hands the adapter's whole status list to
 * SignManageCategoryActivity through a static setter, then opens that activity with the tapped
 * position as "selectIndex". The adapter keeps its own ArrayList, filled by addAll, so setData and
 * clearData replace or empty the rows without touching the caller's list.
 */
package com.talnodex.report.module.sign;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.report.module.sign.entity.TodayStatusBean;

import java.util.ArrayList;
import java.util.List;

public class SignTodayEmpStatusListAdapter extends RecyclerView.Adapter<SignTodayEmpStatusListAdapter.ViewHolder> {

    private final ArrayList<TodayStatusBean> statuses = new ArrayList<>();
    private final Context context;

    public SignTodayEmpStatusListAdapter(List<TodayStatusBean> statuses, Context context) {
        // The caller's elements are copied into this adapter's own list, so later changes to the
        // caller's list do not alter the rows.
        this.statuses.addAll(statuses);
        this.context = context;
    }

    public void setData(List<TodayStatusBean> data) {
        statuses.clear();
        statuses.addAll(data);
        // A full refresh is needed because the whole list is replaced at once.
        notifyDataSetChanged();
    }

    public void clearData() {
        statuses.clear();
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        TodayStatusBean bean = statuses.get(position);
        // getEmployees() must be non-null here, since its size is read directly; a status with
        // three employees shows its name, " | ", 3 and the ren string.
        holder.text.setText(bean.getStatusName() + " | " + bean.getEmployees().size() + StringResources.getString(R.string.ren));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The list goes through a static setter rather than the intent, and this call must
                // come before startActivity so the list is in place when the activity reads it.
                SignManageCategoryActivity.setTodayStatusList(statuses);
                Intent intent = new Intent(context, SignManageCategoryActivity.class);
                // The position is the one captured when this row was bound.
                intent.putExtra("selectIndex", position);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return statuses.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView text;

        ViewHolder(View itemView) {
            super(itemView);
            // text1 is the single TextView inside simple_list_item_1.
            text = (TextView) itemView.findViewById(android.R.id.text1);
        }
    }
}
