/*
 * Builds the extra-action grid items for a customer conversation and routes each tap to the given
 * listener.
 */
package com.talnodex.im.view.di;

import android.content.Context;

import com.talnodex.widget.widget.PagedIconGrid;

import java.util.List;

public interface CustomerMoreBottomItemGenerator {
    List<PagedIconGrid.GridItem> createMoreItems(Context context, String code, String title, CustomerBottomItemListener listener);
}
