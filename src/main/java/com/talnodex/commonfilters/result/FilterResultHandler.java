package com.talnodex.commonfilters.result;

import android.content.Intent;
import android.widget.TextView;

import com.talnodex.commonfilters.filter.FilterData;

/**
 * 公用筛选组件的结果转化类，这里将把来自公用筛选组件的结果做转换和
 * 页面赋值以及筛选条件值的保存。
 * <p/>
 * 行为: 他有两个动作：
 * 1， 转化。能将一种格式转化成我们需要的格式对象
 * 2，赋值和保存。维持好显示和数据的同步
 */
public interface FilterResultHandler<T, E extends FilterData> {

    /**
     * 筛选条件较多，需要根据不同的条件来进行显示，所以需要各特定的子类来完成
     *
     * @param filter
     * @param textView
     */
    public void bindView(E filter, TextView textView);

    /**
     * 处理选择页面返回的结果，并与筛选数据进行绑定，以此来进行对外的结果显示
     *
     * @param data
     * @param filter
     * @param textView
     * @return 作为结果的值
     */
    public T parseResult(Intent data, E filter, TextView textView);
}
