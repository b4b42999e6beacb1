/*
 * Adapter that lists POIs by name and address and reports row taps by position to an optional
 * listener. It keeps a reference to the caller's list and reads it on each bind and size query.
 * The reported position indexes that same list, so the presenter's pois list and this adapter must
 * share one order.
 */
package com.talnodex.customer.map.page.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.List;

public class PoiAdapter extends RecyclerView.Adapter<PoiViewHolder> {

    private final List<Poi> pois;
    private final LayoutInflater inflater;
    private OnItemClickListener listener;

    public PoiAdapter(Context context, List<Poi> pois) {
        this.pois = pois;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public PoiViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_customer_map_search_poi_item, parent, false);
        return new PoiViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(PoiViewHolder holder, final int position) {
        // Each bind reads the list directly, so changes to the shared list show up only after the
        // adapter is notified.
        Poi poi = pois.get(position);

        holder.nameView.setText(poi.getName());
        holder.addressView.setText(poi.getAddress());

        // The tap target is the whole row layout, not just the text. Taps before a listener is set
        // are dropped.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(pois);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
