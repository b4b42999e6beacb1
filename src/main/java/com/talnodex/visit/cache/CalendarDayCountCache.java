/*
 * Keeps per-month daily counts in the shared UserCache store with a five-minute lifetime, keyed by
 * month start and a customer-selection flag. saveDayCounts turns incoming TimedCount items into
 * parcelable CalendarDayCacheEntity objects and drops non-positive counts. It wraps them with a
 * creation time in a CalendarMonthCache and stores that; a null list removes the key instead.
 * loadDayCounts reads only keys listed in dayKeys, compares the stored time with CACHE_TIME and
 * evicts expired entries. All callers share dayKeys through the single instance from getInstance.
 */
package com.talnodex.visit.cache;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.data.UserCache;
import com.talnodex.util.DateUtil;
import com.talnodex.visit.entity.TimedCount;

import java.util.ArrayList;
import java.util.List;

/**
 * 日历缓存
 */
public class CalendarDayCountCache implements CalendarCountSource {
    private static CalendarDayCountCache instance;//单例模式

    private CalendarDayCountCache() {
    }

    /**
     * The second null check inside the class lock keeps a thread that waited on the lock from
     * creating a second instance after another thread already made one.
     */
    public static CalendarDayCountCache getInstance() {
        if (instance == null) {
            synchronized (CalendarDayCountCache.class) {
                if (instance == null) {
                    instance = new CalendarDayCountCache();
                }
            }
        }
        return instance;
    }

    /**
     * 月份对应的数据是否存在的key
     */
    private List<String> dayKeys = new ArrayList<>();

    /**
     * 5分钟缓存
     */
    private static final long CACHE_TIME = 5 * 60 * 1000;


    /**
     * Any timestamp in a month maps to the same key because it is first reduced to the month's
     * start. The boolean is appended as text, so month start M gives "calendar_day_event_" + M +
     * "true" or + "false", which keeps the two selection modes apart.
     */
    private static String buildKey(boolean selectorCustomer, long timeStamp) {
        long monthStart = DateUtil.getMonthStartMillis(timeStamp);
        return "calendar_day_event_" + monthStart + selectorCustomer;
    }

    @Override
    public void saveDayCounts(boolean selectedCustomer, long timeStamp, List<TimedCount> data) {
        String key = buildKey(selectedCustomer, timeStamp);
        // A null list means drop this month's entry from both dayKeys and UserCache.
        if (data == null) {
            dayKeys.remove(key);
            UserCache.getInstance().remove(key);
        } else {
            //仅仅保存大于0的数

            List<CalendarDayCacheEntity> filterList = new ArrayList<>();

            // Zero and negative counts are dropped: for counts 0, 3, 0, 1 only the entries with 3
            // and 1 are stored, each keeping its own day time.
            for (TimedCount timedCount : data) {
                if (timedCount.getCount() > 0) {
                    filterList.add(new CalendarDayCacheEntity(timedCount.getCount(), timedCount.getTime()));
                }
            }

            // The month object stamps its own creation time, which loadDayCounts later compares
            // with CACHE_TIME.
            CalendarMonthCache calendarMonthCache = new CalendarMonthCache();
            calendarMonthCache.setData(filterList);

            UserCache.getInstance().remove(key);
            UserCache.getInstance().put(key, calendarMonthCache);
        }
    }

    /**
     * 加载数据
     *
     * @return 还没到过期时间就返回一个集合，否则返回null
     */
    @Override
    public List<TimedCount> loadDayCounts(boolean selectedCustomer, long timeStamp) {
        String key = buildKey(selectedCustomer, timeStamp);

        List<TimedCount> list = null;
        // Only keys recorded in dayKeys are looked up; for any other key the result stays null.
        if (dayKeys.contains(key)) {
            CalendarMonthCache calendarMonthCache = (CalendarMonthCache) UserCache.getInstance().get(key);
            if (calendarMonthCache != null) {

                // Freshness is inclusive: an entry stored at time T is fresh up to T + 300000 ms
                // and expires at T + 300001.
                long cacheTime = calendarMonthCache.getCacheTime();

                //还在缓存时间内
                if (System.currentTimeMillis() - cacheTime <= CACHE_TIME) {
                    list = new ArrayList<>();
                } else {
                    // The expired entry is evicted from both the key list and UserCache, so a
                    // later load returns null without reading it again.
                    dayKeys.remove(key);
                    UserCache.getInstance().remove(key);
                }
            }
        }
        return list;
    }


    public static class CalendarMonthCache implements Parcelable {
        private long cacheTime;
        private List<CalendarDayCacheEntity> data;

        public CalendarMonthCache() {
            cacheTime = System.currentTimeMillis();
        }

        public long getCacheTime() {
            return cacheTime;
        }

        public void setData(List<CalendarDayCacheEntity> data) {
            this.data = data;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The write order, time then list, must match the read order in the Parcel
            // constructor.
            dest.writeLong(this.cacheTime);
            dest.writeTypedList(this.data);

        }

        protected CalendarMonthCache(Parcel in) {
            this.cacheTime = in.readLong();
            this.data = in.createTypedArrayList(CalendarDayCacheEntity.CREATOR);

        }

        public static final Parcelable.Creator<CalendarMonthCache> CREATOR = new Parcelable.Creator<CalendarMonthCache>() {
            public CalendarMonthCache createFromParcel(Parcel source) {
                return new CalendarMonthCache(source);
            }

            public CalendarMonthCache[] newArray(int size) {
                return new CalendarMonthCache[size];
            }
        };
    }


    /**
     * Holds one day's positive count as a parcelable TimedCount; day is the time taken from the
     * source item.
     */
    public static class CalendarDayCacheEntity implements Parcelable, TimedCount {
        private int count;
        private long day;

        public CalendarDayCacheEntity(int count, long day) {
            this.count = count;
            this.day = day;
        }

        @Override
        public long getTime() {
            return day;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Day is written first, then count. The Parcel constructor reads them in the same
            // order, so changing only one side would swap the two values.
            dest.writeLong(this.day);
            dest.writeInt(this.count);
        }

        @Override
        public void setCount(int count) {
            this.count = count;
        }

        protected CalendarDayCacheEntity(Parcel in) {
            this.day = in.readLong();
            this.count = in.readInt();
        }

        /**
         * createTypedArrayList in CalendarMonthCache uses this creator to rebuild each entity; the
         * helper methods only wrap the constructor and the array allocation.
         */
        public static final Creator<CalendarDayCacheEntity> CREATOR = new Creator<CalendarDayCacheEntity>() {
            @Override
            public CalendarDayCacheEntity createFromParcel(Parcel source) {
                return createEntity(source);
            }

            public CalendarDayCacheEntity createEntity(Parcel source) {
                return new CalendarDayCacheEntity(source);
            }

            @Override
            public CalendarDayCacheEntity[] newArray(int size) {
                return createEntityArray(size);
            }

            public CalendarDayCacheEntity[] createEntityArray(int size) {
                return new CalendarDayCacheEntity[size];
            }
        };
    }
}
