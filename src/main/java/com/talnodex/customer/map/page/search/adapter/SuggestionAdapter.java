/*
 * Adapter for city suggestions that binds each one's city name and a count label, and forwards row
 * taps by position to an optional listener. It reads the list it was given on each bind. The
 * presenter clears and refills that list and then reads it by the same position, so both sides
 * stay aligned.
 */
package com.talnodex.customer.map.page.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.customer.map.abstractmap.entity.PoiSearchSuggestion;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.List;

/**
 * Lists search suggestions as a city name and an approximate result count.
 */
public class SuggestionAdapter extends RecyclerView.Adapter<SuggestionViewHolder> {
    private final LayoutInflater inflater;
    private final List<PoiSearchSuggestion> suggestions;

    private OnItemClickListener listener;

    public SuggestionAdapter(Context context, List<PoiSearchSuggestion> suggestions) {
        inflater = LayoutInflater.from(context);
        this.suggestions = suggestions;
    }

    @Override
    public SuggestionViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = inflater.inflate(R.layout.item_customer_map_search_suggestion_item, parent, false);
        return new SuggestionViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(SuggestionViewHolder holder, final int position) {
        PoiSearchSuggestion suggestion = suggestions.get(position);

        holder.cityView.setText(suggestion.getCityName());
        // Wraps the number as 约N个结果; for example, a suggestion number of 12 shows 约12个结果.
        holder.countView.setText("约" + suggestion.getSuggestionNum() + "个结果");

        // The listener is attached to the whole row and captures the position at bind time.
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps are dropped when no listener has been set.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(suggestions);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
