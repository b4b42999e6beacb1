/*
 * Caches the root layout, city text and count text of a suggestion row. SuggestionAdapter binds
 * these and uses the root layout as the tap target.
 */
package com.talnodex.customer.map.page.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;

class SuggestionViewHolder extends RecyclerView.ViewHolder {

    final LinearLayout rootView;
    final TextView cityView;
    final TextView countView;

    SuggestionViewHolder(View itemView) {
        super(itemView);

        rootView = (LinearLayout) itemView.findViewById(R.id.ll_root_view);
        cityView = (TextView) itemView.findViewById(R.id.tv_city);
        countView = (TextView) itemView.findViewById(R.id.tv_num);
    }

}
