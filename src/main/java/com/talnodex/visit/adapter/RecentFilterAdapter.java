/*
 * Lists recent filter choices as checkable rows with a name and an avatar. bindViewHolder fills
 * each row from the MenuItem at realPosition and sends taps on both the checkbox and the whole row
 * to the same itemClickListener. Items with children get a department avatar and the others get
 * the avatar for their code. The role text is always hidden.
 */
package com.talnodex.visit.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.visit.helper.EmployeeAvatarLoader;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

public class RecentFilterAdapter extends BaseRecyclerAdapter<MenuItem> {
    public RecentFilterAdapter(List<MenuItem> datas) {
        super(datas);
    }

    @Override
    public int getItemLayoutId(int viewType) {
        return R.layout.recent_schedulefilters_adapter;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType, ViewGroup parent) {
        return new FilterViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder holder, final int realPosition, int position) {
        final FilterViewHolder vh = (FilterViewHolder) holder;
        // Items are read by realPosition, which is also the position the listeners report.
        final MenuItem item = getItems().get(realPosition);
        vh.nameText.setText(item.getName());
        // The box shows the model's state. A tap toggles the box itself before the listener runs,
        // so the listener must update isHasChecked or the next bind restores the old state.
        vh.checkBox.setChecked(item.isHasChecked());
        vh.checkBox.setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(vh.itemView, realPosition, item);
                }
            }
        });
        // Items with children get the department avatar; all others load the avatar by their code.
        if (item.isHasChild()) {
            EmployeeAvatarLoader.loadDeptAvatar(vh.headerImage);
        } else {
            EmployeeAvatarLoader.loadEmployeeAvatar(item.getCode(), vh.headerImage);
        }
        vh.roleText.setVisibility(View.GONE);
        // An empty code or "0" hides the avatar view, whatever was loaded into it above.
        if (TextUtils.isEmpty(item.getCode()) || item.getCode().equals("0")) {
            vh.headerImage.setVisibility(View.GONE);
        } else {
            vh.headerImage.setVisibility(View.VISIBLE);
        }

        // Row taps report the same view, position and item as checkbox taps, so the listener
        // cannot tell them apart.
        vh.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(vh.itemView, realPosition, item);
                }
            }
        });
    }

    /**
     * Looks up the four row views once per inflated layout, so binding does not repeat
     * findViewById.
     */
    public static class FilterViewHolder extends RecyclerView.ViewHolder {
        public final CheckBox checkBox;
        public final TextView roleText;
        public final TextView nameText;
        public final ImageView headerImage;

        public FilterViewHolder(View view) {
            super(view);
            checkBox = (CheckBox) view.findViewById(R.id.cb_emp);
            roleText = (TextView) view.findViewById(R.id.tv_role);
            nameText = (TextView) view.findViewById(R.id.tv_name);
            headerImage = (ImageView) view.findViewById(R.id.iv_header);
        }
    }
}
