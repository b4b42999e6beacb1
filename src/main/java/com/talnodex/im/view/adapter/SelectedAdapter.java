/*
 * Shows the caller's list of names, one row each, and reports taps by position. The list is held,
 * not copied, so refresh must be called after the caller changes it.
 */
package com.talnodex.im.view.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.mgm.R;

import java.util.List;

/**
 * 已选发送对象的横向名字条
 */
public class SelectedAdapter extends RecyclerView.Adapter<SelectedAdapter.Holder> {

    private final Context context;
    private final List<String> names;
    private OnItemClickListener listener;

    public SelectedAdapter(Context context, List<String> names) {
        this.context = context;
        this.names = names;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_send_receiver_selected, parent, false));
    }

    @Override
    public void onBindViewHolder(final Holder holder, int position) {
        holder.name.setText(names.get(position));
        // A new listener is set on each bind, replacing the one left from the view's previous
        // position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is read at tap time so it stays correct after items shift. It
                    // is RecyclerView.NO_POSITION (-1) if the item is being removed.
                    listener.onItemClick(holder.getAdapterPosition());
                }
            }
        });
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView name;

        Holder(View view) {
            super(view);
            name = (TextView) view.findViewById(R.id.tv_name);
        }
    }
}
