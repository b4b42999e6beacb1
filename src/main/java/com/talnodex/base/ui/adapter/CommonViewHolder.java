/*
 * Keeps one list or grid item's root view and finds each child view by id at most once, storing
 * the result in a sparse array keyed by id. The holder puts itself into the root view's tag, so
 * code that has only the view can get the holder back.
 */
package com.talnodex.base.ui.adapter;

import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

/**
 * 网格、列表项的ViewHolder：缓存查找过的子View
 */
public class CommonViewHolder {

    private final SparseArray<View> views = new SparseArray<>();
    private final View itemView;

    CommonViewHolder(View itemView) {
        this.itemView = itemView;
        // The tag links the view back to this holder so a recycled row can reuse it instead of
        // searching the view tree again.
        itemView.setTag(this);
    }

    public View getView(int viewId) {
        View view = views.get(viewId);
        // A null result from findViewById is stored too, but the array then returns null, so that
        // id is searched again on the next call.
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }

    public CommonViewHolder setText(int viewId, CharSequence text) {
        ((TextView) getView(viewId)).setText(text);
        return this;
    }
}
