/*
 * Shows one POI row with its name and address; a selected row shows a check icon in place of the
 * distance text.
 */
package com.talnodex.customer.map.page.customermap.adapter;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.debugsetting.base.ItemViewHolder;
import com.talnodex.mgm.R;
import com.talnodex.StringResources;

/**
 * The bound item is a PoiWrapper, so the selection flag comes from the wrapper and not from the
 * POI.
 */
public class PoiItemHolder extends ItemViewHolder<PoiWrapper> {

    private TextView titleView;
    private TextView addressView;
    private ImageView selectedIcon;
    private TextView distanceView;

    public PoiItemHolder(Context context) {
        super(context);
    }

    @Override
    public int getLayoutId() {
        return R.layout.item_search_list;
    }

    /**
     * Must run before bind, since bind uses these four views without null checks.
     */
    @Override
    public void initViews() {
        titleView  = (TextView) findView(R.id.tv_title);
        addressView  = (TextView) findView(R.id.tv_address);
        selectedIcon  = (ImageView) findView(R.id.poi_select_img);
        distanceView  = (TextView) findView(R.id.poi_select_range);
    }

    @Override
    public void bind(PoiWrapper wrapper, int position, int size) {
        Poi poi = wrapper.getPoi();
        titleView.setText(poi.getName());
        addressView.setText(poi.getAddress());
        boolean isSelected = wrapper.isSelected();
        // Exactly one of the distance text and the check icon is visible, and a recycled row is
        // set both ways on every bind.
        if (isSelected) {
            distanceView.setVisibility(View.GONE);
            selectedIcon.setVisibility(View.VISIBLE);
        } else {
            distanceView.setVisibility(View.VISIBLE);
            selectedIcon.setVisibility(View.GONE);
            // The integer distance is inserted as plain text into the poi_distence_num string
            // resource.
            String distanceStr = StringResources.getString(R.string.poi_distence_num, String.valueOf(poi.getDistance()));
            distanceView.setText(distanceStr);
        }
    }
}
