/*
 * Inflates the same layout for every row and leaves filling it to the subclass's convert. A click
 * listener set on each bound row converts the clicked list position into a data index before it
 * calls the item listener.
 */
package com.talnodex.homepage.widget.recyclerview.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talnodex.homepage.widget.recyclerview.RecyclerViewHolder;
import com.talnodex.homepage.widget.recyclerview.listener.OnItemActionListener;

import java.util.List;

/**
 * One layout per row, bound by convert. Rows added before the data by a WrapRecyclerView are
 * counted by setHeaderCount, so the listener gets the index into the data.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerViewHolder> {
    protected final Context context;
    protected final List<T> datas;
    private final int layoutResId;
    private int headerCount;
    /**
     * Set in onAttachedToRecyclerView and passed to the listener on each click. It stays null if
     * the adapter is never attached.
     */
    private RecyclerView recyclerView;
    private OnItemActionListener onItemActionListener;

    public BaseRecyclerAdapter(Context context, List<T> datas, int layoutResId) {
        this.context = context;
        this.datas = datas;
        this.layoutResId = layoutResId;
    }

    protected abstract void convert(RecyclerViewHolder holder, T item, int position);

    public void setOnItemActionListener(OnItemActionListener listener) {
        this.onItemActionListener = listener;
    }

    /**
     * Must match the number of headers in front of the data: with 2 headers, a click at list
     * position 5 reports data index 3, and clicks at positions 0 and 1 are dropped.
     */
    public void setHeaderCount(int headerCount) {
        this.headerCount = headerCount;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerViewHolder(LayoutInflater.from(context).inflate(layoutResId, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerViewHolder holder, int position) {
        // Here position is already an index into datas; inside a WrapRecyclerView, the wrapper has
        // removed the header offset before calling this.
        convert(holder, datas.get(position), position);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Read when the click happens, not captured at bind time, so a row that moved
                // since binding reports where it is now.
                int layoutPosition = holder.getLayoutPosition();
                if (onItemActionListener != null && layoutPosition >= headerCount) {
                    onItemActionListener.onItemAction(recyclerView, v, layoutPosition, layoutPosition - headerCount);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list shows as empty instead of failing.
        return datas == null ? 0 : datas.size();
    }
}
