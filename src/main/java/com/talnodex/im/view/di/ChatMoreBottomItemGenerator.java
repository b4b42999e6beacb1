/*
 * Builds the grid items for a chat's extra actions and routes each tap to the listener.
 */
package com.talnodex.im.view.di;

import android.content.Context;

import com.talnodex.widget.widget.PagedIconGrid;

import java.util.List;

public interface ChatMoreBottomItemGenerator {
    List<PagedIconGrid.GridItem> createMoreItems(Context context, ChatActionListener listener);
}
