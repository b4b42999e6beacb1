/*
 * Feeds the left-hand list of filter groups, drawing one row per FilterGroup and highlighting the
 * row at selectedPosition. Each row's name view carries its group as a tag. A click records the
 * row's position, then forwards the view to the listener set by setItemClickListener, which reads
 * the tag to show that group's items.
 */
package com.talnodex.product.productfilter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.sifting.model.FilterGroup;
import com.talnodex.mgm.R;

import java.util.List;

class GroupFilterAdapter extends RecyclerView.Adapter {

    private LayoutInflater inflater;

    private List<FilterGroup> groups;

    private View.OnClickListener itemClickListener;

    /**
     * Index of the highlighted row. It starts at the first row and is reset to 0 by the fragment
     * whenever new groups load.
     */
    private int selectedPosition = 0;

    public GroupFilterAdapter(Context context, List<FilterGroup> data) {
        inflater = LayoutInflater.from(context);
        groups = data;
    }

    public void setItemClickListener(View.OnClickListener listener) {
        this.itemClickListener = listener;
    }

    public void setSelectedPosition(int position) {
        selectedPosition = position;
    }

    public GroupViewHolder createItemViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.customer_filter_fragment_item, parent, false);
        GroupViewHolder holder = new GroupViewHolder(view);
        holder.nameView = (TextView) view.findViewById(R.id.textview);
        holder.lineView = view.findViewById(R.id.view_line);
        return holder;
    }


    public void bindItem(GroupViewHolder holder, final int position) {
        holder.nameView.setText(groups.get(position).getName());
        // The selected row gets a white background and a visible line. Every other row uses
        // new_bg_color with the line gone, so recycled views never keep a stale highlight.
        if (selectedPosition == position) {
            holder.nameView.setBackgroundResource(R.color.white);
            holder.lineView.setVisibility(View.VISIBLE) ; 
        } else {
            holder.nameView.setBackgroundResource(R.color.new_bg_color);
            holder.lineView.setVisibility(View.GONE) ;
        }

        holder.nameView.setTag(groups.get(position));
        holder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Only the stored position changes here, using the position captured at bind time,
                // and the highlight follows on the next bind. setItemClickListener must have been
                // called before the first click, since the listener is invoked without a null
                // check.
                selectedPosition = position;
                itemClickListener.onClick(v);
            }
        });
    }

    // RecyclerView.Adapter overrides
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((GroupViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        // A null group list shows as zero rows.
        return groups == null ? 0 : groups.size();
    }


    class GroupViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        View lineView;

        public GroupViewHolder(View view) {
            super(view);
        }
    }
}
