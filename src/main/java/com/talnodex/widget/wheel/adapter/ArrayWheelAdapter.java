/*
 * Presents an array as wheel text: CharSequence items are returned as they are, and other items
 * through toString().
 */
package com.talnodex.widget.wheel.adapter;

import android.content.Context;

/**
 * 滚轮的原型实现
 * 使用模板，支持基本类型和用户自定义类型
 * 自定义类需要覆盖toString方法
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter
{
    // 数据源
    private T items[];

    public T[] getItems() {
        return items;
    }

    /**
     * Replaces the array reference that both getItemText and getItemsCount read.
     */
    public void setItems(T[] items) {
        this.items = items;
    }

    public ArrayWheelAdapter(Context context, T items[])
    {
        super(context);
        this.items = items;
    }

    @Override
    public CharSequence getItemText(int index)
    {
        // An out-of-range index returns null; for example, index 5 on a five-item array.
        if (index >= 0 && index < items.length)
        {
            T item = items[index];
            if (item instanceof CharSequence)
            {
                return (CharSequence)item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount()
    {
        return items.length;
    }
}
