/*
 * A picker data source with no behaviour of its own; all loading and selection come from the
 * inherited TreeDataPickerPresenter for the given view.
 */
package com.talnodex.treesift.datapicker.loader;

import com.talnodex.treesift.datapicker.contract.PickerState;

/**
 * 默认的选择数据源
 */
public class DefaultPickerLoader extends TreeDataPickerPresenter {

    @SuppressWarnings("unused")
    private static final String tag = DefaultPickerLoader.class.getSimpleName();

    public DefaultPickerLoader(PickerState view) {
        super(view);
    }
}
