package com.talnodex.widget.wheel.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * WheelView中的文本显示数据源，进行了适配器的封装
 */
public interface WheelViewAdapter
{
    /**
     * 获得数据项的个数
     *
     * @return 数据项总数
     */
    int getItemsCount();

    /**
     * 获得数据项
     * @param index 数据项下标
     * @param cachedView 缓存的视图
     * @param parent 父视图组
     * @return 数据项视图
     */
    View getItemView(int index, View cachedView, ViewGroup parent);
    /**
     * 获得空视图
     * @param cachedView 缓存的视图
     * @param parent 父视图组
     * @return 空视图
     */
    View getEmptyItem(View cachedView, ViewGroup parent);
    /**
     * Register an observer that is called when changes happen to the data used by this adapter.
     * @param observer the object that gets notified when the data set changes.
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregister an observer that has previously been registered with this
     * adapter via {@link #registerDataSetObserver}.
     * @param observer the object to unregister.
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
