/*
 * Displays FilterItem names in a RecyclerView and reports taps to an OnFilterChangeListener.
 * Owners fill it through setItems, read or edit the live list through getItems, and drop entries
 * with removeItem. The adapter never removes a chip by itself, so a tap has effect only if the
 * listener calls removeItem.
 */
package com.talnodex.deprecated._customernew.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.mgm.R;
import com.talnodex.sifting.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The chosen filters shown as a row of chips; tapping a chip asks the listener to remove it.
 */
public class FilterAdapter extends RecyclerView.Adapter<FilterAdapter.ChipHolder> {

    private final Context context;
    private final List<FilterItem> items = new ArrayList<>();
    private OnFilterChangeListener listener;

    public FilterAdapter(Context context) {
        this.context = context;
    }

    public void setOnFilterChangeListener(OnFilterChangeListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter's own list, not a copy. After editing it, call refresh so the view
     * catches up.
     */
    public List<FilterItem> getItems() {
        return items;
    }

    public int getCount() {
        return items.size();
    }

    /**
     * Copies the given entries into the internal list; null just clears it.
     */
    public void setItems(List<FilterItem> newItems) {
        items.clear();
        if (newItems != null) {
            items.addAll(newItems);
        }
        notifyDataSetChanged();
    }

    /**
     * Out-of-range indexes are ignored, so a stale index from a late tap does nothing.
     */
    public void removeItem(int index) {
        if (index >= 0 && index < items.size()) {
            items.remove(index);
            notifyDataSetChanged();
        }
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ChipHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ChipHolder(LayoutInflater.from(context).inflate(R.layout.item_filter_chip, parent, false));
    }

    @Override
    public void onBindViewHolder(final ChipHolder holder, int position) {
        holder.nameView.setText(items.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the position at click time rather than the bound position, because earlier
                // removals shift the rows. While a layout is pending the position is NO_POSITION,
                // and the callback is skipped.
                int index = holder.getAdapterPosition();
                if (listener != null && index != RecyclerView.NO_POSITION) {
                    listener.onSiftingItemRemoved(index);
                }
            }
        });
    }

    static class ChipHolder extends RecyclerView.ViewHolder {
        final TextView nameView;

        ChipHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
        }
    }

    public interface OnFilterChangeListener {
        void onSiftingItemRemoved(int index);
    }
}
