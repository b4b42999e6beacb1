package com.talnodex.commonfilters.filter;

//MutexFilterData 中的子元素
public interface MutexItemData extends FilterData{
}
