/*
 * Caches the row's root layout, name and address views from the POI item layout. PoiAdapter uses
 * them to bind text and to attach the row click handler.
 */
package com.talnodex.customer.map.page.search.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;

class PoiViewHolder extends RecyclerView.ViewHolder {

    final LinearLayout rootView;
    final TextView nameView;
    final TextView addressView;

    PoiViewHolder(View itemView) {
        super(itemView);

        rootView = (LinearLayout) itemView.findViewById(R.id.ll_root_view);
        nameView = (TextView) itemView.findViewById(R.id.tv_name);
        addressView = (TextView) itemView.findViewById(R.id.tv_address);
    }
}
