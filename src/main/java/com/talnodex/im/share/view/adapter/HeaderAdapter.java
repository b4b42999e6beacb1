/*
 * Shows a list of header strings, one text row each, and uses the base class for click handling.
 */
package com.talnodex.im.share.view.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.talnodex.mgm.R;

import java.util.List;

public class HeaderAdapter extends BaseShareAdapter<HeaderAdapter.HeaderViewHolder> {

    private List<String> headers;

    public HeaderAdapter(List<String> headers) {
        this.headers = headers;
    }

    @Override
    public HeaderViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_share_header, parent, false);
        return new HeaderViewHolder(view);
    }

    @Override
    public void onBindViewHolder(HeaderViewHolder holder, int position) {
        // Needed for the click handlers from BaseShareAdapter.
        super.onBindViewHolder(holder, position);
        // Position comes from getItemCount, so it is always within the list.
        String header = headers.get(position);
        holder.textView.setText(header);
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of throwing.
        return headers != null ? headers.size() : 0;
    }

    public static class HeaderViewHolder extends RecyclerView.ViewHolder {

        public TextView textView;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            textView = (TextView) itemView.findViewById(R.id.text);
        }
    }
}
