/*
 * Speeds up repeated child-view lookups in recycled list rows.
 */
package com.talnodex.util;

import android.util.SparseArray;
import android.view.View;

/**
 * 在convertView的tag中缓存查找过的子View
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static View find(int tagKey, View root, int id) {
        // tagKey must be an application resource id, as View.setTag(int, Object) requires, and
        // must be reserved for this cache, or this cast fails.
        SparseArray<View> views = (SparseArray<View>) root.getTag(tagKey);
        if (views == null) {
            views = new SparseArray<>();
            root.setTag(tagKey, views);
        }
        View view = views.get(id);
        // An id that is not found is stored as null, so the next call searches for it again.
        if (view == null) {
            view = root.findViewById(id);
            views.put(id, view);
        }
        return view;
    }

    public static View findView(int tagKey, View root, int id) {
        return find(tagKey, root, id);
    }
}
