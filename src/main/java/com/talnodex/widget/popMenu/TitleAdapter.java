/*
 * A stand-alone RecyclerView breadcrumb adapter over a list of MenuItems. Each row shows a title.
 * The last row is the current level, drawn grey with no arrow and not clickable, while earlier
 * rows are red with an arrow and pass their position and item to the listener. addItem and
 * removeItem change the list and refresh every row, so the styling of the last row is worked out
 * again.
 */
package com.talnodex.widget.popMenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.List;

public class TitleAdapter extends RecyclerView.Adapter {
    private Context context;
    private List<MenuItem> items;
    private OnItemClickListener listener;
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
       // The cast holds because onCreateViewHolder only creates TitleViewHolder instances.
       bindTitle((TitleViewHolder)holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent, viewType);
    }


    public interface OnItemClickListener {
        void onItemClick(View view, int position, MenuItem item);
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * The list reference is kept as given, so addItem and removeItem also change the caller's
     * list.
     */
    public TitleAdapter(Context context, List<MenuItem> items) {
        this.items = items;
        this.context = context;
    }

    public TitleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sift_org_title, parent, false);
        TitleViewHolder holder = new TitleViewHolder(view);
        return holder;
    }

    public void bindTitle(final TitleViewHolder holder, int position) {
        holder.titleView.setText(items.get(position).getName());
        // Only the last row counts as the current level, so its style changes whenever the list
        // grows or shrinks.
        if (position == getItemCount() - 1) {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.tab_bar_text_normal));
            holder.arrowView.setVisibility(View.GONE);
        } else {
            holder.titleView.setTextColor(context.getResources().getColor(R.color.main_red));
            holder.arrowView.setVisibility(View.VISIBLE);
        }
        holder.titleView.setText(items.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (listener != null) {
                    // The position is read when the click happens because rows may have moved
                    // since binding.
                    int position = holder.getAdapterPosition();
                    // the last title is the current level and is not clickable
                    if (position != RecyclerView.NO_POSITION && position != getItemCount() - 1) {
                        listener.onItemClick(holder.itemView, position , items.get(position));
                    }
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public void addItem(MenuItem menuItem) {
        items.add(menuItem);
        // A full refresh rebinds the old last row, which must switch to red with an arrow once it
        // is no longer last.
        notifyDataSetChanged();
    }

    public void removeItem(int index) {
        // The int argument picks remove-by-index, and an index out of range throws.
        items.remove(index);
        notifyDataSetChanged();
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        private final TextView titleView;
        private final ImageView arrowView;

        public TitleViewHolder(View itemView) {
            super(itemView);
            titleView = ((TextView) itemView.findViewById(R.id.tv_sift_org_title));
            arrowView = ((ImageView) itemView.findViewById(R.id.iv_sift_org_arrow));
        }
    }

}
