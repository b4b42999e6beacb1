/*
 * A RecyclerView adapter base that attaches click and long-click handlers to each bound row and
 * forwards them to a single ItemClickListener. Subclasses must call super.onBindViewHolder to get
 * this wiring. The handlers read the holder's adapter position at click time, not the position
 * passed at bind time.
 */
package com.talnodex.im.share.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

public abstract class BaseShareAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private ItemClickListener itemClickListener;

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    @Override
    public void onBindViewHolder(final VH holder, int position) {
        // A listener set after rows are bound takes effect only on their next bind.
        if (itemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View v) {
                    VdsAgent.onClick(this, v);
                    // Uses the position at click time, so moves made after binding are reflected;
                    // it is RecyclerView.NO_POSITION (-1) while the row is being removed.
                    int adapterPosition = holder.getAdapterPosition();
                    itemClickListener.onItemClick(holder.itemView, adapterPosition);
                }
            });

            holder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    int adapterPosition = holder.getAdapterPosition();
                    itemClickListener.onItemLongClick(holder.itemView, adapterPosition);
                    // Returning false leaves the long press unconsumed, so the platform may also
                    // deliver a normal click afterward.
                    return false;
                }
            });
        }
    }

    public interface ItemClickListener {

        void onItemClick(View view, int position);

        void onItemLongClick(View view, int position);

    }

    /**
     * A no-op implementation, so callers can override only the callback they need.
     */
    public static class SimpleItemClickListener implements ItemClickListener {

        @Override
        public void onItemClick(View view, int position) {

        }

        @Override
        public void onItemLongClick(View view, int position) {

        }
    }

}
