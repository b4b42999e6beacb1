/*
 * Binds a list of PoiWrapper items to rows created by PoiItemHolder.
 */
package com.talnodex.customer.map.page.customermap.adapter;

import android.content.Context;

import com.talnodex.debugsetting.base.BeanListAdapter;
import com.talnodex.debugsetting.base.ItemViewHolder;

import java.util.List;

public class PoiListAdapter extends BeanListAdapter {

    public PoiListAdapter(Context context, List<PoiWrapper> wrappers) {
        super(context, wrappers);
    }

    @Override
    protected ItemViewHolder createHolder(Context context) {
        return createPoiItemHolder(context);
    }

    /**
     * Protected hook, so a subclass can return its own PoiItemHolder subtype without overriding
     * createHolder.
     */
    protected PoiItemHolder createPoiItemHolder(Context context) {
        return new PoiItemHolder(context);
    }
}
