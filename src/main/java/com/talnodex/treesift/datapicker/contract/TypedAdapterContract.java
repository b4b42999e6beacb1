/*
 * Generic adapter contract whose holders are ItemHolder values; bindHolder also receives a
 * PickerFragmentView and an item of type T.
 */
package com.talnodex.treesift.datapicker.contract;

import android.view.View;

public interface TypedAdapterContract<T> {

    int getItemViewType(int treeLevel);

    ItemHolder createHolder(View itemView);

    void bindHolder(PickerFragmentView fragmentView, ItemHolder holder, int position, T item);

    void setDataSource(ItemSource dataSource);

    int getCount();
}
