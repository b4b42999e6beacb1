/*
 * HandlerRegistry maps selection page classes to FilterResultHandler instances, created lazily on
 * first request. The registry itself is a process-wide singleton from getInstance, and each page
 * class keeps the same handler instance after its first lookup.
 */
package com.talnodex.commonfilters.result;

import com.talnodex.basechoose.ui.AreaChooseActivity;
import com.talnodex.commonfilters.valuehandlers.AreaFilterHandler;
import com.talnodex.commonfilters.valuehandlers.CustomerFilterHandler;
import com.talnodex.commonfilters.valuehandlers.DataPickerFilterHandler;
import com.talnodex.commonfilters.valuehandlers.DefaultCheckedHandler;
import com.talnodex.commonfilters.valuehandlers.EmployeeFilterHandler;
import com.talnodex.commonfilters.valuehandlers.ProductFilterHandler;
import com.talnodex.deprecated._customernew.activity.CustomerSelectFromNetActivity;
import com.talnodex.product.activity.ProductSelectActivity;
import com.talnodex.treesift.datapicker.ListAndSearchDataPickerActivity;
import com.talnodex.treesift.datapicker.activity.DataPickerPage;
import com.talnodex.visit.activity.SubAgendaFiltersEditActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 结果处理器注册器，请参见FilterResultHandler, 因为每个结果反回页面都有赋值要求，所以就
 * 有了这个注册器
 */
public class HandlerRegistry {

    /**
     * Keyed by page class; each entry is filled the first time getHandler sees a known class.
     */
    private Map<Class, FilterResultHandler> handlers = new HashMap<Class, FilterResultHandler>();

    private static HandlerRegistry instance;

    /**
     * On a cache miss, the if/else chain picks the handler for the six known page classes;
     * DataPickerPage, for example, gets an EmployeeFilterHandler. An unknown class stores nothing
     * and returns null, and that class is checked again on every call.
     */
    @SuppressWarnings("unchecked")
    public FilterResultHandler getHandler(Class pageClass) {
        if (handlers.get(pageClass) == null) {
            if (pageClass.equals(AreaChooseActivity.class)) {
                handlers.put(pageClass, new AreaFilterHandler());
            } else if (pageClass.equals(DataPickerPage.class)) {
                handlers.put(pageClass, new EmployeeFilterHandler());
            } else if (pageClass.equals(ProductSelectActivity.class)) {
                handlers.put(pageClass, new ProductFilterHandler());
            } else if (pageClass.equals(CustomerSelectFromNetActivity.class)) {
                handlers.put(pageClass, new CustomerFilterHandler());
            } else if (pageClass.equals(ListAndSearchDataPickerActivity.class)) {
                handlers.put(pageClass, new DataPickerFilterHandler());
            } else if (pageClass.equals(SubAgendaFiltersEditActivity.class)) {
                handlers.put(pageClass, new DefaultCheckedHandler());
            }
        }
        return handlers.get(pageClass);
    }

    /**
     * Private, so getInstance is the only way to obtain the registry.
     */
    private HandlerRegistry() {
    }

    /**
     * Creates the registry on first call and returns that same instance afterwards.
     */
    public static HandlerRegistry getInstance() {
        if (instance == null) {
            instance = new HandlerRegistry();
        }
        return instance;
    }
}
