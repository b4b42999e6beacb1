/*
 * Callback used by the search adapters; it receives the position of a tapped row.
 */
package com.talnodex.customer.map.page.search.adapter;

public interface OnItemClickListener {

    void onItemClick(int position);

}
