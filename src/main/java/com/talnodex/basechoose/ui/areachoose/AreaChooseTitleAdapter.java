/*
 * Draws the breadcrumb of area levels as a RecyclerView list, where the last entry is the level
 * now shown. Every entry but the last is red with an arrow after it and can be clicked to go back
 * to that level. The last entry uses the normal text color, has no arrow and ignores clicks. Only
 * the first entry shows the leading blank view. Clicks are reported through the inherited
 * itemClickListener.
 */
package com.talnodex.basechoose.ui.areachoose;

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

/**
 * 功能：区域选择标题栏，最后一项为当前层级
 */
public class AreaChooseTitleAdapter extends BaseRecyclerAdapter<MenuItem> {
    public AreaChooseTitleAdapter(Context context, List<MenuItem> allList) {
        super(context, allList);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.area_choose_title_item;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(final View convertView, int viewType, ViewGroup parentView) {
        return new TitleViewHolder(convertView);
    }

    @Override
    public void onBindHolder(final RecyclerView.ViewHolder holder, int position, int viewType) {
        TitleViewHolder viewHolder = (TitleViewHolder) holder;
        viewHolder.titleText.setText(getAllItems().get(position).getName());
        // The blank spacer only appears before the first entry, e.g. for [Province, City,
        // District] only Province gets it.
        if(position == 0) {
            viewHolder.blankView.setVisibility(View.VISIBLE);
        } else {
            viewHolder.blankView.setVisibility(View.GONE);
        }
        // Chooses the style by place in the list. For three entries, positions 0 and 1 are red
        // with arrows, and position 2, the current level, has the normal color and no arrow.
        if(position == getItemCount() - 1) {
            viewHolder.titleText.setTextColor(getContext().getResources().getColor(R.color.tab_bar_text_normal));
            viewHolder.arrowView.setVisibility(View.GONE);
        } else {
            viewHolder.titleText.setTextColor(getContext().getResources().getColor(R.color.main_red));
            viewHolder.arrowView.setVisibility(View.VISIBLE);
        }
        viewHolder.titleText.setText(getAllItems().get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (itemClickListener != null) {
                    // The holder's current adapter position is used rather than the bound one, so
                    // a click stays correct after entries are removed without a rebind.
                    // NO_POSITION, given while a change is pending, and the last entry are both
                    // skipped.
                    int pos = holder.getAdapterPosition();
                    if(pos != RecyclerView.NO_POSITION && pos != getItemCount() - 1) {
                        itemClickListener.onItemClick(holder.itemView, pos, getAllItems().get(pos));
                    }
                }
            }
        });
    }

    /**
     * Holds the spacer, title text and arrow views of one breadcrumb entry.
     */
    public static class TitleViewHolder extends RecyclerView.ViewHolder {

        private final View blankView;
        private final TextView titleText;
        private final ImageView arrowView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            blankView = itemView.findViewById(R.id.v_blank);
            titleText = (TextView) itemView.findViewById(R.id.tv_sift_org_title);
            arrowView = (ImageView) itemView.findViewById(R.id.iv_sift_org_arrow);

        }
    }
}
