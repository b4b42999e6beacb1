/*
 * Adapter that shows each keyword as a search prompt whose leading word is colored, and reports
 * taps by position to an optional listener. It keeps a reference to the list it was given and
 * reads it on every bind, so the owner changes that list and then notifies the adapter.
 */
package com.talnodex.customer.map.page.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.List;

public class KeywordAdapter extends RecyclerView.Adapter<KeywordViewHolder> {

    private final List<String> keywords;
    private final LayoutInflater inflater;
    private OnItemClickListener listener;

    public KeywordAdapter(Context context, List<String> keywords) {
        this.keywords = keywords;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public KeywordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View viewItem = inflater.inflate(R.layout.item_customer_map_search_keyword_item, parent, false);
        return new KeywordViewHolder(viewItem);
    }

    @Override
    public void onBindViewHolder(KeywordViewHolder holder, final int position) {
        String keyword = keywords.get(position);
        // Builds 搜索, two spaces, then the keyword in quotes. For example, abc gives 搜索  "abc".
        String hint = "搜索  \"" + keyword + "\"";

        SpannableStringBuilder builder = new SpannableStringBuilder(hint);
        // The span covers only the first "搜索".length() characters, which is 2, so the quoted
        // keyword keeps the default color.
        builder.setSpan(new ForegroundColorSpan(StringResources.getColor(R.color.main_red)), 0, "搜索".length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        holder.keywordView.setText(builder);

        // The click listener is set again on every bind and captures the position at bind time.
        holder.keywordView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // Taps made before setOnItemClickListener is called are ignored.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return CollectionUtils.size(keywords);
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }
}
