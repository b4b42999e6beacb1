/*
 * Groups several mutually exclusive child filter data objects under one FilterData. The list is
 * created in the constructor and filled through getFilterDatas.
 */
package com.talnodex.commonfilters.filter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MutexFilterData implements FilterData,Serializable {

    List<MutexItemData> filterDatas;

    public MutexFilterData() {
        this.filterDatas = new ArrayList<>();
    }

    @Override
    public int getIndex() {
        // Takes the first child's index, or -1 when there are no children.
        return filterDatas.size() > 0 ? filterDatas.get(0).getIndex() : -1;
    }

    /**
     * 绝对不允许返回null
     */
    public List<MutexItemData> getFilterDatas() {
        return filterDatas;
    }
}
