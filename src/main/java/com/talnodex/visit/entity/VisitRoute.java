/*
 * Models a visit route with its departments, employees and customers, and supplies two comparators
 * for ordering route customers. RouteCustomer carries serialized fields plus transient display
 * fields, derives a pinyin index letter for alphabetical lists, and exposes its time span and
 * order index through the TimeSpan and OrderIndexed interfaces that TimeComparator and
 * IndexComparator consume.
 */
package com.talnodex.visit.entity;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.CodeLabel;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.lib.common.utils.StringUtils2;
import com.talnodex.mgm.R;
import com.talnodex.util.PinyinConverter;

import java.util.Comparator;
import java.util.List;

public class VisitRoute {
    public String id;
    public String name;
    public String visitOrderWay;
    public String remark;
    public String picUrl;
    public int lockVisitOrder;

    public List<String> refRouteDepts;
    public List<String> refRouteEmployees;
    public List<RouteCustomer> refRouteCustomerList;

    /**
     * Identity is customerCode alone: equals and hashCode ignore times, order and display fields,
     * so sets and list lookups treat two entries for one customer as the same.
     */
    public static class RouteCustomer implements CodeLabel, TimeSpan, OrderIndexed {
        public String customerCode;
        //客户地址来源
        public transient Customer.AddressSource addressType;
        //客户位置
        public transient String location;
        //客户经纬度
        public transient double latitude;
        public transient double longitude;

        /**
         * Unlike the transient fields, these take part in serialization; allDay is 1 for an
         * all-day visit and 0 for a timed one.
         */
        public int orderIndex;
        public int allDay;
        private String startTime;
        private String endTime;

        private transient String visitTime;
        //显示到页面特有的字段
        public transient int position;
        public transient String customerName;
        public transient String customerNamePy;
        private transient String sortLetter;
        private transient boolean selected;

        @Override
        public int getAllDay() {
            return allDay;
        }

        public boolean isAllDay() {
            return 1 == allDay;
        }

        public boolean isLocationType() {
            return addressType == Customer.AddressSource.LOCATION;
        }
        public String getVisitTime() {
            return visitTime;
        }

        /**
         * Changes nothing unless both times are non-empty; then visitTime reads start-end, for
         * example 09:00-10:00, and allDay is cleared.
         */
        public void setTimeRange(String startTime, String endTime) {
            if (!StringUtils2.isEmpty((CharSequence) startTime) && !StringUtils2.isEmpty((CharSequence) endTime)) {
                this.startTime = startTime;
                this.endTime = endTime;
                visitTime = this.startTime + "-" + this.endTime;
                this.allDay = 0;
            }
        }

        /**
         * Leaves startTime and endTime as they were; TimeComparator ignores them once allDay is 1.
         */
        public void setAllDayToday() {
            this.allDay = 1;
            this.visitTime = StringResources.getString(R.string.quantian);
        }

        @Override
        public String getLabel() {
            // Computed once and cached in sortLetter: an empty name gives #, otherwise the first
            // letter of the pinyin (customerNamePy if set, else converted from customerName)
            // upper-cased, so wang gives W and a leading digit gives #.
            if (TextUtils.isEmpty(sortLetter)) {
                if (TextUtils.isEmpty(customerName)) {
                    sortLetter = "#";
                } else {
                    String pyStr;
                    if (TextUtils.isEmpty(customerNamePy)) {
                        pyStr = PinyinConverter.getInstance().toPinyin(customerName);
                    } else {
                        pyStr = customerNamePy;
                    }
                    sortLetter = pyStr.substring(0, 1).toUpperCase();
                    if (sortLetter.matches("[A-Z]")) {
                        sortLetter = sortLetter.toUpperCase();
                    } else {
                        sortLetter = "#";
                    }
                }
            }
            return sortLetter;
        }

        @Override
        public char getSymbol() {
            // Reads the cached sortLetter only, so it returns # until getLabel has run.
            return TextUtils.isEmpty(sortLetter) ? '#' : sortLetter.toUpperCase().charAt(0);
        }

        @Override
        public boolean equals(Object o) {
            if (null != o && RouteCustomer.class.isInstance(o)) {
                return this.customerCode.equals(((RouteCustomer) o).customerCode);
            }
            return false;
        }

        @Override
        public int hashCode() {
            // A null customerCode hashes to 0.
            return customerCode != null ? customerCode.hashCode() : 0;
        }

        @Override
        public String getStartTime() {
            return startTime;
        }

        @Override
        public String getEndTime() {
            return endTime;
        }

        @Override
        public int getOrderIndex() {
            return orderIndex;
        }
    }

    /**
     * Read by TimeComparator; getAllDay of 1 marks an all-day entry.
     */
    public interface TimeSpan {
        int getAllDay();
        String getStartTime();
        String getEndTime();
    }

    public interface OrderIndexed {
        int getOrderIndex();
    }

    public static class IndexComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareIndex((OrderIndexed) o1, (OrderIndexed) o2);
        }

        public int compareIndex(OrderIndexed o1, OrderIndexed o2) {
            // Ascending by orderIndex: 2 against 5 gives -3, so index 2 sorts first.
            return o1.getOrderIndex() - o2.getOrderIndex();
        }
    }

    public static class TimeComparator implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            return compareTime((TimeSpan) o1, (TimeSpan) o2);
        }

        public int compareTime(TimeSpan o1, TimeSpan o2) {
            int result = 0;

            // All-day entries sort first: o1 all day and o2 timed gives 0 - 1 = -1; two all-day
            // entries compare equal.
            if (o1.getAllDay() == 1 || o2.getAllDay() == 1) {
                result = o2.getAllDay() - o1.getAllDay();
            } else {
                String startTime1 = o1.getStartTime();
                String startTime2 = o2.getStartTime();
                // A missing or empty start time keeps hour and minute at 25, past any real HH:mm,
                // so untimed entries sort after timed ones.
                int startTime1hour = 25, startTime1min = 25;
                int startTime2hour = 25, startTime2min = 25;

                if (!TextUtils.isEmpty(startTime1)) {
                    // Expects HH:mm; a value without a colon or with non-digits throws from the
                    // array index or parseInt.
                    String[] startTime1Items = startTime1.split(":");
                    startTime1hour = Integer.parseInt(startTime1Items[0]);
                    startTime1min = Integer.parseInt(startTime1Items[1]);
                }

                if (!TextUtils.isEmpty(startTime2)) {
                    String[] startTime2Items = startTime2.split(":");
                    startTime2hour = Integer.parseInt(startTime2Items[0]);
                    startTime2min = Integer.parseInt(startTime2Items[1]);
                }

                // Hour difference decides first: 09:30 against 14:00 gives 9 - 14 = -5; minutes
                // break a tie.
                if (startTime1hour != startTime2hour) {
                    result = startTime1hour - startTime2hour;
                } else if (startTime1min != startTime2min) {
                    result = startTime1min - startTime2min;
                } else {
                    // Equal start times fall back to end times, parsed the same way with the same
                    // default for a missing value.
                    String endTime1 = o1.getEndTime();
                    String endTime2 = o2.getEndTime();

                    int endTime1hour = 25, endTime1min = 25;
                    int endTime2hour = 25, endTime2min = 25;

                    if (!TextUtils.isEmpty(endTime1)) {
                        String[] endTime1Items = endTime1.split(":");
                        endTime1hour = Integer.parseInt(endTime1Items[0]);
                        endTime1min = Integer.parseInt(endTime1Items[1]);
                    }

                    if (!TextUtils.isEmpty(endTime2)) {
                        String[] endTime2Items = endTime2.split(":");
                        endTime2hour = Integer.parseInt(endTime2Items[0]);
                        endTime2min = Integer.parseInt(endTime2Items[1]);
                    }

                    if (endTime1hour != endTime2hour) {
                        result = endTime1hour - endTime2hour;
                    } else {
                        result = endTime1min - endTime2min;
                    }
                }
            }

            return result;
        }
    }
}
