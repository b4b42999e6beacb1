/*
 * Adapter contract with holder creation, binding and two position-based type lookups; bindHolder
 * takes treeLevel before position, the reverse order of ItemAdapter.bindItemHolder.
 */
package com.talnodex.treesift.datapicker.contract;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

public interface SectionAdapter {
    void bindHolder(RecyclerView.ViewHolder holder, int treeLevel, int position);
    RecyclerView.ViewHolder createHolder(View itemView, int viewType, ViewGroup parent);
    int getHeaderType(int position);
    int getSectionType(int position);
}
