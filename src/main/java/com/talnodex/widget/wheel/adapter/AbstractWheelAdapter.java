/*
 * Base for wheel adapters: it supplies a null empty item and keeps DataSetObserver registrations
 * in a lazily created list, while subclasses provide the count and item views.
 */
package com.talnodex.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * 数据源的抽象实现类
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter
{
    // Observers
    private List<DataSetObserver> observers;

    @Override
    public View getEmptyItem(View cachedView, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer)
    {
        if (observers == null)
        {
            // The list exists only after the first registration. Unregistering before that does
            // nothing, and registering the same observer twice adds it twice.
            observers = new LinkedList<DataSetObserver>();
        }
        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer)
    {
        if (observers != null)
        {
            observers.remove(observer);
        }
    }
}
