/*
 * Holds the details of a visit route: its identity and picture, how visits are ordered and whether
 * that order is locked, the customers, organizations and employees on it, audit fields and history
 * logs. Derived getters turn the order mode and lock flag into Chinese display texts, join
 * organization and employee names, and count customers. The route and its three nested types all
 * travel as Parcelables, and each Parcel constructor must mirror its write order. A Customer can
 * also be turned into the customer module's visit item through toCustomerData.
 */
package com.talnodex.visit.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.HistoryLog;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class VisitRouteDetail implements Parcelable {

    /**
     * getLockVisitOrderText checks only the literal "1"; "0" or any other value means unlocked.
     */
    public static final String LOCK_VISIT_ORDER_YES = "1";
    public static final String LOCK_VISIT_ORDER_NO = "0";

    /**
     * Visit-way codes come from VisitSortType, and VISIT_WAY_NONE is the AUTO code.
     */
    public static final String VISIT_WAY_TIME = VisitSortType.TIME.getValue();
    public static final String VISIT_WAY_ORDER = VisitSortType.ORDER.getValue();
    public static final String VISIT_WAY_NONE = VisitSortType.AUTO.getValue();

    private String id;
    private String name;
    private String picURL;
    /**
     * Compared against VISIT_WAY_TIME and VISIT_WAY_ORDER. The text getters treat any other value,
     * including null, as no set order.
     */
    private String visitOrderWay;
    private String lockVisitOrder;
    private String remark;

    /**
     * Parcelled as typed Parcelable lists. A list written as null comes back as null, so
     * getCustomers, getOrgs and getEmployees can return null on a rebuilt copy.
     */
    private List<Customer> customerArray;
    private List<organization> orgArray;
    private List<Employee> employeeArray;

    private String createby;
    private String createon;
    private String lastupdateby;

    private String lastupdateon;
    /**
     * Parcelled with writeList, which records each element's class, unlike the three typed lists
     * above. The Parcel constructor always creates a fresh list, so this is never null on a
     * rebuilt copy.
     */
    private List<HistoryLog> historyLogs;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPicUrl() {
        return picURL;
    }

    public String getVisitOrderWay() {
        return visitOrderWay;
    }

    public String getLockVisitOrder() {
        return lockVisitOrder;
    }

    public String getRemark() {
        return remark;
    }

    public List<Customer> getCustomers() {
        return customerArray;
    }

    public List<organization> getOrgs() {
        return orgArray;
    }

    public List<Employee> getEmployees() {
        return employeeArray;
    }

    public List<HistoryLog> getHistoryLogs() {
        return historyLogs;
    }

    public String getVisitOrderWayText() {
        // Time mode gives "按指定时间" and order mode gives "按指定顺序". Every other value, null included,
        // gives "不指定".
        return VISIT_WAY_TIME.equals(visitOrderWay) ? "按指定时间"
                : (VISIT_WAY_ORDER.equals(visitOrderWay) ? "按指定顺序" : "不指定");
    }

    public String getLockVisitOrderText() {
        // Stays empty unless the mode is time or order and lockVisitOrder is "1". For example,
        // order mode with "1" gives "锁定拜访顺序", while the auto mode never gives a text.
        String text = "";
        if (VISIT_WAY_TIME.equals(visitOrderWay)) {
            if ("1".equals(lockVisitOrder)) {
                text = "锁定拜访时间";
            }
        } else if (VISIT_WAY_ORDER.equals(visitOrderWay)) {
            if ("1".equals(lockVisitOrder)) {
                text = "锁定拜访顺序";
            }
        }

        return text;
    }

    public String getOrgNames() {
        // Maps each organization to its name and joins the names with StringUtils.join. A list
        // that CollectionUtils.isEmpty judges empty gives an empty string.
        return !CollectionUtils.isEmpty(orgArray) ?
                StringUtils.join(CollectionUtils.map(orgArray, new CollectionUtils.Mapper<organization, String>() {
                    @Override
                    public String map(organization item) {
                        return item.getName();
                    }
                })) : "";
    }

    public int getCustomerCount() {
        // Counts every customer, marked or not; getValidCustomerCount gives the filtered count.
        return CollectionUtils.size(customerArray);
    }

    public int getValidCustomerCount() {
        // Keeps customers whose isMark is not "1", so a null isMark is counted. With three
        // customers marked "1", "0" and null, the result is 2.
        return CollectionUtils.size(CollectionUtils.filter(customerArray, new CollectionUtils.Predicate<Customer>() {
            @Override
            public boolean test(Customer customer) {
                return !"1".equals(customer.getIsMark());
            }
        }));
    }

    public String getEmployeeNames() {
        // Joins names the same way as getOrgNames, but an empty employee list gives "无" instead of
        // an empty string.
        return !CollectionUtils.isEmpty(employeeArray) ?
                StringUtils.join(CollectionUtils.map(employeeArray, new CollectionUtils.Mapper<Employee, String>() {
                    @Override
                    public String map(Employee employee) {
                        return employee.getName();
                    }
                })) : "无";
    }

    public VisitRouteDetail() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.picURL);
        dest.writeString(this.visitOrderWay);
        dest.writeString(this.lockVisitOrder);
        dest.writeString(this.remark);
        // The Parcel constructor must read the three typed lists at these same positions with the
        // matching CREATOR. Swapping orgArray and employeeArray here would misread both.
        dest.writeTypedList(this.customerArray);
        dest.writeTypedList(this.orgArray);
        dest.writeTypedList(this.employeeArray);
        dest.writeString(this.createby);
        dest.writeString(this.createon);
        dest.writeString(this.lastupdateby);
        dest.writeString(this.lastupdateon);
        dest.writeList(this.historyLogs);
    }

    protected VisitRouteDetail(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.picURL = in.readString();
        this.visitOrderWay = in.readString();
        this.lockVisitOrder = in.readString();
        this.remark = in.readString();
        this.customerArray = in.createTypedArrayList(Customer.CREATOR);
        this.orgArray = in.createTypedArrayList(organization.CREATOR);
        this.employeeArray = in.createTypedArrayList(Employee.CREATOR);
        this.createby = in.readString();
        this.createon = in.readString();
        this.lastupdateby = in.readString();
        this.lastupdateon = in.readString();
        // readList appends into the given list, so the list is created first. HistoryLog's class
        // loader is needed to rebuild each element.
        this.historyLogs = new ArrayList<HistoryLog>();
        in.readList(this.historyLogs, HistoryLog.class.getClassLoader());
    }

    /**
     * The platform uses this to rebuild a route; newArray only allocates an empty array of the
     * given size.
     */
    public static final Parcelable.Creator<VisitRouteDetail> CREATOR = new Parcelable.Creator<VisitRouteDetail>() {
        @Override
        public VisitRouteDetail createFromParcel(Parcel source) {
            return new VisitRouteDetail(source);
        }

        @Override
        public VisitRouteDetail[] newArray(int size) {
            return new VisitRouteDetail[size];
        }
    };

    /**
     * Organization entry with a code and a name. It has no setters, and both strings are parcelled
     * code first.
     */
    public static class organization implements Parcelable {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public organization() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.name);
        }

        protected organization(Parcel in) {
            this.code = in.readString();
            this.name = in.readString();
        }

        /**
         * The route's Parcel constructor passes this CREATOR to createTypedArrayList to rebuild
         * the organization list.
         */
        public static final Parcelable.Creator<organization> CREATOR = new Parcelable.Creator<organization>() {
            @Override
            public organization createFromParcel(Parcel source) {
                return new organization(source);
            }

            @Override
            public organization[] newArray(int size) {
                return new organization[size];
            }
        };
    }

    /**
     * Employee entry with the same code-then-name parcel layout as organization; getEmployeeNames
     * reads its name.
     */
    public static class Employee implements Parcelable {
        private String code;
        private String name;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public Employee() {
        }

        @Override
        public String toString() {
            return "Employee{" +
                    "code='" + code + '\'' +
                    ", name='" + name + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.code);
            dest.writeString(this.name);
        }

        protected Employee(Parcel in) {
            this.code = in.readString();
            this.name = in.readString();
        }

        public static final Parcelable.Creator<Employee> CREATOR = new Parcelable.Creator<Employee>() {
            @Override
            public Employee createFromParcel(Parcel source) {
                return new Employee(source);
            }

            @Override
            public Employee[] newArray(int size) {
                return new Employee[size];
            }
        };
    }

    public static class Customer implements Parcelable {

        /**
         * These flags are stored as strings. The methods below compare isMark and allDay with the
         * literal "1", so only that value means yes.
         */
        public static final String IS_MARK_YES = "1";
        public static final String IS_MARK_NO = "0";

        public static final String IS_ALL_DAY_YES = "1";
        public static final String IS_ALL_DAY_NO = "0";

        public static final String NOT_ALL_DAY = "0";
        public static final String IS_ALL_DAY = "1";

        /**
         * When orderIndex equals this value, getDisplayName shows the bare name.
         */
        public static final String ORDER_INDEX_NONE = "0";

        /**
         * writeToParcel does not write this field, so a copy rebuilt from a parcel always starts
         * with isFocus false.
         */
        private boolean isFocus;
        private String code;
        private String name;
        private String isMark;
        private String locDesc;
        private String latitude;
        private String longitude;
        private String allDay;
        private String startTime;
        private String endTime;
        private String orderIndex;
        private String followUpNames;
        /**
         * Set from outside through setVisitOrderWay and read by isTimeMode. Each customer keeps
         * its own value, and it is parcelled last.
         */
        private String visitOrderWay;

        public String getCode() {
            return code;
        }

        public String getName() {
            return name;
        }

        public String getIsMark() {
            return isMark;
        }

        public String getLocDesc() {
            return locDesc;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getLongitude() {
            return longitude;
        }

        public String getAllDay() {
            return allDay;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getOrderIndex() {
            return orderIndex;
        }

        public String getFollowUpNames() {
            return followUpNames;
        }

        public void setVisitOrderWay(String visitOrderWay) {
            this.visitOrderWay = visitOrderWay;
        }

        public boolean isFocus() {
            return isFocus;
        }

        public void setFocus(boolean focus) {
            isFocus = focus;
        }

        @Override
        public String toString() {
            return "Customer{" +
                    "code='" + code + '\'' +
                    ", name='" + name + '\'' +
                    ", isMark='" + isMark + '\'' +
                    ", locDesc='" + locDesc + '\'' +
                    ", latitude='" + latitude + '\'' +
                    ", longitude='" + longitude + '\'' +
                    ", allDay='" + allDay + '\'' +
                    ", startTime='" + startTime + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", orderIndex='" + orderIndex + '\'' +
                    ", followUpNames='" + followUpNames + '\'' +
                    ", visitOrderWay='" + visitOrderWay + '\'' +
                    '}';
        }

        public boolean isMarked() {
            return "1".equals(isMark);
        }

        public String getDisplayName() {
            // Prefixes the order number, so orderIndex "3" and name "Shop" give "3.Shop", while
            // "0" gives "Shop".
            return ORDER_INDEX_NONE.equals(orderIndex) ? name : orderIndex + "." + name;
        }

        public String getLocationDesc() {
            // A marked customer shows its own locDesc; any other isMark value shows the
            // weibiaojikehudingwei string resource.
            return "1".equals(isMark) ? locDesc : StringResources.getString(R.string.weibiaojikehudingwei);
        }

        public String getTimeDesc() {
            // Gives text only in time mode. There, allDay "1" gives the quantian string resource;
            // otherwise the raw strings are joined by "-", so "09:00" and "10:00" give
            // "09:00-10:00". Outside time mode the text is empty.
            return isTimeMode() ? ("1".equals(allDay) ? StringResources.getString(R.string.quantian) :
                    startTime + "-" + endTime) : "";
        }

        /**
         * True only when this customer's own visitOrderWay equals the route-level VISIT_WAY_TIME
         * code; a null value gives false.
         */
        public boolean isTimeMode() {
            return VISIT_WAY_TIME.equals(visitOrderWay);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Twelve strings in a fixed order that the Parcel constructor reads back one to one. A
            // new field must be added at the same position in both.
            dest.writeString(this.code);
            dest.writeString(this.name);
            dest.writeString(this.isMark);
            dest.writeString(this.locDesc);
            dest.writeString(this.latitude);
            dest.writeString(this.longitude);
            dest.writeString(this.allDay);
            dest.writeString(this.startTime);
            dest.writeString(this.endTime);
            dest.writeString(this.orderIndex);
            dest.writeString(this.followUpNames);
            dest.writeString(this.visitOrderWay);
        }

        public Customer() {
        }

        public CustomerVisitItem toCustomerData() {
            // Builds a customer-module Customer wrapped in a CustomerVisitItem carrying allDay and the
            // time strings. orderIndex, isMark and visitOrderWay are not carried over.
            final com.talnodex.customer.data.entity.Customer customer = new com.talnodex.customer.data.entity.Customer();
            customer.setCode(code);
            customer.setName(name);
            customer.setAddress(locDesc);
            customer.setLatitude(latitude);
            customer.setLongitude(longitude);

            // follow-up names are separated by "|"
            customer.setFollowupList(StringUtils.splitAndParse(followUpNames, "|", new StringUtils.StringParser() {
                @Override
                public Object parse(String s) {
                    // The fully qualified name is needed because this nested class is also called
                    // Customer.
                    com.talnodex.customer.data.entity.Customer.Follower follower = new com.talnodex.customer.data.entity.Customer.Follower();
                    follower.setEmployeeName(s);
                    return follower;
                }
            }));

            // The wrapper takes the built customer, then the timing strings, copied as they are
            // without parsing.
            CustomerVisitItem visitPlan = new CustomerVisitItem(customer);

            visitPlan.setAllDay(allDay);
            visitPlan.setStartTime(startTime);
            visitPlan.setEndTime(endTime);
            return visitPlan;
        }

        protected Customer(Parcel in) {
            this.code = in.readString();
            this.name = in.readString();
            this.isMark = in.readString();
            this.locDesc = in.readString();
            this.latitude = in.readString();
            this.longitude = in.readString();
            this.allDay = in.readString();
            this.startTime = in.readString();
            this.endTime = in.readString();
            this.orderIndex = in.readString();
            this.followUpNames = in.readString();
            this.visitOrderWay = in.readString();
        }

        /**
         * The route's Parcel constructor uses this CREATOR to rebuild customerArray, and each
         * element goes through the protected Parcel constructor.
         */
        public static final Parcelable.Creator<Customer> CREATOR = new Parcelable.Creator<Customer>() {
            @Override
            public Customer createFromParcel(Parcel source) {
                return new Customer(source);
            }

            @Override
            public Customer[] newArray(int size) {
                return new Customer[size];
            }
        };
    }
}
