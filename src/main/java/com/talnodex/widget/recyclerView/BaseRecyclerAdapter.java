/*
 * onCreateViewHolder takes the layout id from a chain of delegating hooks ending in
 * getItemLayoutRes, then builds the holder through a chain ending in createHolder.
 * onBindViewHolder passes through another chain ending in bindHolder. A subclass may override any
 * link; overriding an earlier link skips the ones after it. The list passed in is stored, not
 * copied, so addItem and removeItem change the caller's list and notify the matching positions.
 * Each item view's click listener looks up the holder's current adapter position when clicked.
 */
package com.talnodex.widget.recyclerView;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list: subclasses give the item layout, make the holder and bind
 * it, each through one of the hook names below; a click on an item reaches the
 * OnItemClickListener with the item.
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    protected Context context;
    protected List<T> datas;
    protected OnItemClickListener<T> onItemClickListener;
    /**
     * Holds the same listener as onItemClickListener; only onItemClickListener is read on click.
     */
    protected OnItemClickListener<T> itemClickListener;

    public BaseRecyclerAdapter(List<T> datas) {
        this(null, datas);
    }

    /**
     * A null context is taken from the parent on the first view creation. A null list becomes an
     * empty one, so getItemCount never needs a null check.
     */
    public BaseRecyclerAdapter(Context context, List<T> datas) {
        this.context = context;
        this.datas = datas != null ? datas : new ArrayList<T>();
    }

    public int getLayoutId(int viewType) {
        return getItemLayoutId(viewType);
    }

    protected int getItemLayoutId(int viewType) {
        return getItemLayout(viewType);
    }

    protected int getItemLayout(int viewType) {
        return getItemLayoutRes(viewType);
    }

    /**
     * Returns 0 unless overridden, and 0 is not a valid resource id, so a subclass must supply a
     * layout somewhere in this chain.
     */
    protected int getItemLayoutRes(int viewType) {
        return 0;
    }

    public RecyclerView.ViewHolder createViewHolder(View view, int viewType, ViewGroup parent) {
        return onCreateViewHolder(view, viewType, parent);
    }

    protected RecyclerView.ViewHolder onCreateViewHolder(View view, int viewType, ViewGroup parent) {
        return onCreateItemHolder(view, viewType, parent);
    }

    protected RecyclerView.ViewHolder onCreateItemHolder(View view, int viewType, ViewGroup parent) {
        return onCreateItemViewHolder(view, viewType, parent);
    }

    protected RecyclerView.ViewHolder onCreateItemViewHolder(View view, int viewType, ViewGroup parent) {
        return onCreateHolder(view, viewType, parent);
    }

    protected RecyclerView.ViewHolder onCreateHolder(View view, int viewType, ViewGroup parent) {
        return createHolder(view, viewType, parent);
    }

    /**
     * Returns null unless overridden somewhere in the chain, but RecyclerView needs a non-null
     * holder.
     */
    protected RecyclerView.ViewHolder createHolder(View view, int viewType, ViewGroup parent) {
        return null;
    }

    public void bindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        onBindViewHolder(holder, position, viewType);
    }

    protected void onBindViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        onBindItemHolder(holder, position, viewType);
    }

    protected void onBindItemHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        onBindItemViewHolder(holder, position, viewType);
    }

    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        onBindHolder(holder, position, viewType);
    }

    protected void onBindHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
        bindHolder(holder, position, viewType);
    }

    /**
     * Empty by default, so an adapter that overrides no bind hook shows the inflated layout
     * unfilled.
     */
    protected void bindHolder(RecyclerView.ViewHolder holder, int position, int viewType) {
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        // Inflated with attachToRoot false, so the parent's layout params apply while RecyclerView
        // attaches the view itself.
        View view = LayoutInflater.from(context).inflate(getLayoutId(viewType), parent, false);
        final RecyclerView.ViewHolder holder = createViewHolder(view, viewType, parent);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at click time, not captured at creation, because a recycled
                // holder shows different items. NO_POSITION, which occurs during a pending removal
                // or layout, is skipped.
                int position = holder.getAdapterPosition();
                if (onItemClickListener != null && position != RecyclerView.NO_POSITION) {
                    onItemClickListener.onItemClick(v, position, getItem(position));
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Passes the view type along so bind hooks can switch on it without calling
        // getItemViewType again.
        bindViewHolder(holder, position, getItemViewType(position));
    }

    @Override
    public int getItemCount() {
        return datas.size();
    }

    public T getItem(int position) {
        return datas.get(position);
    }

    public int getItemType(int position) {
        return getItemViewType(position);
    }

    public int getDataCount() {
        return datas.size();
    }

    public Context getContext() {
        return context;
    }

    public Context getAdapterContext() {
        return getContext();
    }

    public List<T> getData() {
        return datas;
    }

    public List<T> getItems() {
        return getData();
    }

    public List<T> getDataList() {
        return getData();
    }

    public List<T> getDatas() {
        return getData();
    }

    public List<T> getAllItems() {
        return getData();
    }

    /**
     * Replaces the stored reference and redraws everything; null becomes an empty list.
     */
    public void setData(List<T> data) {
        this.datas = data != null ? data : new ArrayList<T>();
        notifyDataSetChanged();
    }

    public void setItems(List<T> data) {
        setData(data);
    }

    public void addItem(T item) {
        datas.add(item);
        // Appends the item and notifies the last index; for example, a fourth item is inserted at
        // position 3.
        notifyItemInserted(datas.size() - 1);
    }

    public void removeItem(int position) {
        // The removal happens before the notification, so the item count already matches when
        // RecyclerView reacts.
        datas.remove(position);
        notifyItemRemoved(position);
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    public void notifyDataChanged() {
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener<T> listener) {
        this.onItemClickListener = listener;
        this.itemClickListener = listener;
    }

    public void setItemClickListener(OnItemClickListener<T> listener) {
        setOnItemClickListener(listener);
    }

    public interface OnItemClickListener<T> {
        void onItemClick(View view, int position, T item);
    }
}
