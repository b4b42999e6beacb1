/*
 * Binds history log entries by having the base list adapter build a HistoryLogItemView for each
 * holder; createItemHolder is the hook a subclass overrides to supply a different item view.
 */
package com.talnodex.visit.adapter;

import android.content.Context;

import com.talnodex.debugsetting.base.BeanListAdapter;
import com.talnodex.debugsetting.base.ItemViewHolder;

import java.util.List;

public class HistoryLogListAdapter extends BeanListAdapter {

    public HistoryLogListAdapter(Context context, List list) {
        super(context, list);
    }

    @Override
    protected ItemViewHolder createHolder(Context context) {
        return createItemHolder(context);
    }

    protected HistoryLogItemView createItemHolder(Context context) {
        return new HistoryLogItemView(context);
    }
}
