/*
 * Holds the keyword TextView found once in the item layout, so binding does not look it up again.
 */
package com.talnodex.customer.map.page.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.talnodex.mgm.R;

class KeywordViewHolder extends RecyclerView.ViewHolder {

    final TextView keywordView;

    KeywordViewHolder(View itemView) {
        super(itemView);

        keywordView = (TextView) itemView.findViewById(R.id.tv_keyword);
    }
}
