/*
 * A breadcrumb adapter built on BaseRecyclerAdapter that shows one title per MenuItem. The first
 * title gets a leading blank spacer. The last title is the current level and is drawn in the
 * normal colour with no arrow, while earlier titles are red with an arrow. Tapping an earlier
 * title passes its position and item to itemClickListener.
 */
package com.talnodex.widget.popMenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.widget.recyclerView.BaseRecyclerAdapter;

import java.util.List;

public class OrgTitleAdapter extends BaseRecyclerAdapter<MenuItem> {
    public OrgTitleAdapter(Context context, List<MenuItem> items) {
        super(context, items);
    }

    @Override
    public int getItemLayout(int viewType) {
        return R.layout.sift_org_title;
    }

    /**
     * The holder looks up the spacer, title and arrow once so binding does not search the view
     * tree again.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private final View blankView;
        private final TextView titleText;
        private final ImageView arrowImage;

        public ViewHolder(View itemView) {
            super(itemView);
            blankView = itemView.findViewById(R.id.v_blank);
            titleText = ((TextView) itemView.findViewById(R.id.tv_sift_org_title));
            arrowImage = ((ImageView) itemView.findViewById(R.id.iv_sift_org_arrow));
        }
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(View view, int viewType, final ViewGroup parent) {
        return new ViewHolder(view);
    }

    @Override
    public void bindViewHolder(RecyclerView.ViewHolder viewHolder, int position, int viewType) {
        final ViewHolder holder = (ViewHolder) viewHolder;
        holder.titleText.setText(getItems().get(position).getName());
        // Only the first title shows the spacer; rows are recycled, so other rows must hide it
        // explicitly.
        if (position == 0) {
            holder.blankView.setVisibility(View.VISIBLE);
        } else {
            holder.blankView.setVisibility(View.GONE);
        }
        // Example: with three titles, position 2 is drawn grey with no arrow, and positions 0 and
        // 1 are drawn red with arrows.
        if (position == getItemCount() - 1) {
            holder.titleText.setTextColor(getContext().getResources().getColor(R.color.tab_bar_text_normal));
            holder.arrowImage.setVisibility(View.GONE);
        } else {
            holder.titleText.setTextColor(getContext().getResources().getColor(R.color.main_red));
            holder.arrowImage.setVisibility(View.VISIBLE);
        }
        holder.titleText.setText(getItems().get(position).getName());
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (itemClickListener != null) {
                    // The position is read when the click happens rather than when the row was
                    // bound, because titles are added and removed afterwards; NO_POSITION means
                    // the row is no longer in the adapter.
                    int position = holder.getAdapterPosition();
                    // the last title is the current level and is not clickable
                    if (position != RecyclerView.NO_POSITION && position != getItemCount() - 1) {
                        itemClickListener.onItemClick(holder.itemView, position, getItems().get(position));
                    }
                }
            }
        });
    }
}
