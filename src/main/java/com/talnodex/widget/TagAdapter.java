/*
 * Holds the item list and hands out one view per item through the subclass's getView. A null list
 * is stored as an empty one. setData replaces the list and runs the package-private callback that
 * TagFlowLayout installs, so the layout rebuilds its tags.
 */
package com.talnodex.widget;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Gives the tags of a TagFlowLayout: one view an item.
 */
public abstract class TagAdapter<T> {

    private List<T> data;
    private Runnable onDataChanged;

    public TagAdapter(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
    }

    public abstract View getView(FlowLayout parent, int position, T item);

    public int getCount() {
        return data.size();
    }

    public T getItem(int position) {
        return data.get(position);
    }

    public void setData(List<T> data) {
        this.data = data != null ? data : new ArrayList<T>();
        if (onDataChanged != null) {
            onDataChanged.run();
        }
    }

    void setOnDataChanged(Runnable onDataChanged) {
        this.onDataChanged = onDataChanged;
    }
}
