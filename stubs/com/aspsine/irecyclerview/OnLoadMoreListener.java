// Stand-in for IRecyclerView's OnLoadMoreListener: told when the list is scrolled to its last row.
package com.aspsine.irecyclerview;

public interface OnLoadMoreListener {
    void onLoadMore();
}
