package com.talnodex.visit.cache;

import com.talnodex.visit.entity.TimedCount;

import java.util.List;

/**
 * 获取某个月份里面，每天的记录数
 */
public interface CalendarCountSource {
    /**
     * 保存数据
     *
     * @param timeStamp        某个月份
     * @param data             如果为null则清除缓存
     */
    void saveDayCounts(boolean selectedCustomer, long timeStamp, List<TimedCount> data);

    /**
     * 加载数据
     */
    List<TimedCount> loadDayCounts(boolean selectedCustomer, long timeStamp);
}
