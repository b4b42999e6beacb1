/*
 * Models one customer record: location, level, ownership and audit fields, nested lists of history
 * logs, follow-up staff and contacts, and clue-pool membership. Flag fields are kept as strings
 * such as "1"/"0". Boolean helpers such as isTop, isShared, isDeleted and isMarked read them, and
 * setTop writes one back. The record can travel as an Android Parcel, where writeToParcel and the
 * Parcel constructor must handle fields in the same order, or through Java serialization; the
 * nested Contact and FollowUp classes follow the same pattern. copy carries over every String
 * field but none of the lists, the clue pool or isPoolAdmin.
 */
package com.talnodex.customer.data.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.talnodex.customer.fromcrm.entity.SimpleCluePool;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements both Parcelable and Serializable, so every field value must work with whichever
 * mechanism is used; the three nested list element types implement both.
 */
public class CustomerDetail implements Parcelable, Serializable {
    /**
     * Identifier set through setId, copied by copy and written first to the parcel; there is no
     * getter for it here.
     */
    private String id;
    /**
     * 客户id
     */
    private String code;
    /**
     * 客户名称
     */
    private String name;
    /**
     * 客户名称拼音
     */
    private String name_py;
    /**
     * 客户编码
     */
    private String customer_code;
    /**
     * 客户级别code
     */
    private String cust_level_code;
    /**
     * 客户级别name
     */
    private String cust_level_name;
    /**
     * 具体街道
     */
    private String address;
    /**
     * 省
     */
    private String province;
    /**
     * 市
     */
    private String city;
    /**
     * 区
     */
    private String country;
    /**
     * 图片
     */
    private String cusPic;
    /**
     * 是否标注
     */
    private String is_mark;
    /**
     * 行政区域code
     */
    private String area_city_code;
    /**
     * 创建时间
     */
    private String createon;
    /**
     * 修改时间
     */
    private String lastupdateon;
    /**
     * 创建人
     */
    private String creatorName;
    /**
     * 标注地址描述
     */
    private String locDesc;
    /**
     * 纬度
     */
    private String locLatitude;
    /**
     * 经度
     */
    private String locLongitude;
    /**
     * 自定义选项json string
     */
    private String configurationJSON;
    /**
     * 历史记录
     */
    private List<HistoryLog> historyLogs;
    /**
     * 跟进人
     */
    private List<FollowUp> followUp;
    /**
     * 联系人列表
     */
    private List<Contact> contactList;

    /**
     * 关注状态(0否1是)
     */
    private String isFollow;

    /**
     * 置顶状态(0否1是)
     */
    private String isTop;

    /**
     * 公海状态(0未共享 1已共享)
     */
    private String shareType;

    /**
     * 行业
     */
    private String industry;

    /**
     * 创建者部门code
     */
    private String deptCode;

    /**
     * 创建者部门name
     */
    private String deptName;

    /**
     * Deletion flag as text; isDeleted() treats only the exact string "1" as deleted, so " 1", "0"
     * or null all read as not deleted.
     */
    private String isDeleted;

    /**
     * Clue flag as text, written only through setIsClue, copy and parcelling; no method here reads
     * it back.
     */
    private String isClue;
    /**
     * Clue pool the customer belongs to; it may be null, and it goes through
     * writeParcelable/readParcelable rather than writeString.
     */
    private SimpleCluePool customerCluePool;
    /**
     * The only int field; it is handled only by writeInt/readInt during parcelling, so it stays 0
     * on instances made by copy or the no-argument constructor.
     */
    private int isPoolAdmin;
    /**
     * Both clue-pool lists are parcelled as typed lists using SimpleCluePool.CREATOR, and both are
     * left out of copy and toString.
     */
    private List<SimpleCluePool> managedCluePools;
    private List<SimpleCluePool> allCluePools;

    public SimpleCluePool getCustomerCluePool() {
        return customerCluePool;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Setter names are camel case while the fields keep their snake-case names, e.g. setNamePy
     * writes name_py and setCustomerCode writes customer_code.
     */
    public void setNamePy(String name_py) {
        this.name_py = name_py;
    }

    public void setCustomerCode(String customer_code) {
        this.customer_code = customer_code;
    }

    public String getCustLevelCode() {
        return cust_level_code;
    }

    public void setCustLevelCode(String cust_level_code) {
        this.cust_level_code = cust_level_code;
    }

    public String getCustLevelName() {
        return cust_level_name;
    }

    public void setCustLevelName(String cust_level_name) {
        this.cust_level_name = cust_level_name;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setCusPic(String cusPic) {
        this.cusPic = cusPic;
    }

    public String getIsMark() {
        return is_mark;
    }

    public void setIsMark(String is_mark) {
        this.is_mark = is_mark;
    }

    public void setAreaCityCode(String area_city_code) {
        this.area_city_code = area_city_code;
    }

    public void setCreateon(String createon) {
        this.createon = createon;
    }

    public void setLastupdateon(String lastupdateon) {
        this.lastupdateon = lastupdateon;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getLocDesc() {
        return locDesc;
    }

    public void setLocDesc(String locDesc) {
        this.locDesc = locDesc;
    }

    public String getLocLatitude() {
        return locLatitude;
    }

    public void setLocLatitude(String locLatitude) {
        this.locLatitude = locLatitude;
    }

    public String getLocLongitude() {
        return locLongitude;
    }

    public void setLocLongitude(String locLongitude) {
        this.locLongitude = locLongitude;
    }

    public String getConfigurationJSON() {
        return configurationJSON;
    }

    public void setConfigurationJSON(String configurationJSON) {
        this.configurationJSON = configurationJSON;
    }

    public List<HistoryLog> getHistoryLogs() {
        return historyLogs;
    }

    public List<FollowUp> getFollowUp() {
        return followUp;
    }

    public List<Contact> getContactList() {
        return contactList;
    }

    public void setIsFollow(String isFollow) {
        this.isFollow = isFollow;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getShareType() {
        return shareType;
    }

    public void setShareType(String shareType) {
        this.shareType = shareType;
    }

    public String getIndustry() {
        return industry;
    }

    public void setIndustry(String industry) {
        this.industry = industry;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getIsDeleted() {
        return isDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        this.isDeleted = isDeleted;
    }

    public void setIsClue(String isClue) {
        this.isClue = isClue;
    }

    /**
     * 是否置顶
     *
     * @return true表示置顶
     */
    public boolean isTop() {
        // Reads the string flag through the StringUtils.isTrimmedEqual helper, whereas isDeleted
        // and isMarked use a plain "1".equals comparison.
        return StringUtils.isTrimmedEqual("1", isTop);
    }


    /**
     * 设置是否置顶
     *
     * @param top true表示置顶
     */
    public void setTop(boolean top) {
        // Stores the textual "1"/"0" form rather than a boolean, so the field keeps the shape that
        // copy, toString and parcelling pass through unchanged; e.g. setTop(false) stores "0".
        if (top) {
            isTop = "1";
        } else {
            isTop = "0";
        }
    }

    /**
     * 是否已共享
     *
     * @return true表示已共享, false表示未共享
     */
    public boolean isShared() {
        // Uses the same helper as isTop, applied to shareType, whose field comment lists 0 for not
        // shared and 1 for shared.
        return StringUtils.isTrimmedEqual("1", shareType);
    }

    public boolean isDeleted() {
        // A constant-first equals never throws on a null field: only exactly "1" gives true, and
        // null, "0" or "1 " all give false.
        return "1".equals(isDeleted);
    }

    /**
     * 获取跟进人列表
     *
     * @return 跟进人的员工编码列表
     */
    public List<String> getFollowUpCodes() {
        // A fresh list is built on each call, so callers can change it without touching followUp;
        // the result is an empty list, never null, when nothing qualifies.
        List<String> codes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(followUp)) {
            // Entries keep their order, and duplicates are kept; e.g. codes E1, null entry, "",
            // null code, E1 yield ["E1", "E1"].
            for (FollowUp followUp1 : followUp) {
                // Null entries in the list are skipped instead of being dereferenced.
                if (followUp1 != null) {
                    String employeeCode = followUp1.getEmployeeCode();
                    // TextUtils.isEmpty is true for both null and "", so neither ever ends up in
                    // the result.
                    if (!TextUtils.isEmpty(employeeCode)) {
                        codes.add(employeeCode);
                    }
                }
            }
        }

        return codes;
    }

    public CustomerDetail copy() {
        // Builds the copy through the setters; Strings are immutable, so sharing their references
        // still gives the copy independent values.
        CustomerDetail customerDetail = new CustomerDetail();

        customerDetail.setId(id);
        customerDetail.setCode(code);
        customerDetail.setName(name);
        customerDetail.setNamePy(name_py);
        customerDetail.setCustomerCode(customer_code);
        customerDetail.setCustLevelCode(cust_level_code);
        customerDetail.setCustLevelName(cust_level_name);
        customerDetail.setAddress(address);
        customerDetail.setProvince(province);
        customerDetail.setCity(city);
        customerDetail.setCountry(country);
        customerDetail.setCusPic(cusPic);
        customerDetail.setIsMark(is_mark);
        customerDetail.setAreaCityCode(area_city_code);
        customerDetail.setCreateon(createon);
        customerDetail.setLastupdateon(lastupdateon);
        customerDetail.setCreatorName(creatorName);
        customerDetail.setLocDesc(locDesc);
        customerDetail.setLocLatitude(locLatitude);
        customerDetail.setLocLongitude(locLongitude);
        customerDetail.setConfigurationJSON(configurationJSON);
        customerDetail.setIsFollow(isFollow);
        customerDetail.setIsTop(isTop);
        customerDetail.setShareType(shareType);
        customerDetail.setIndustry(industry);
        customerDetail.setDeptCode(deptCode);
        customerDetail.setDeptName(deptName);
        customerDetail.setIsDeleted(isDeleted);
        customerDetail.setIsClue(isClue);

        // historyLogs, followUp, contactList, customerCluePool, isPoolAdmin and both clue-pool
        // lists are never set, so the copy holds null for them, or 0 for isPoolAdmin.
        return customerDetail;
    }

    @Override
    public String toString() {
        // Leaves out isDeleted, isClue and the clue-pool fields; nested lists print through the
        // list's and the elements' own toString.
        return "CustomerDetail{" +
                "id='" + id + '\'' +
                ", code='" + code + '\'' +
                ", name='" + name + '\'' +
                ", name_py='" + name_py + '\'' +
                ", customer_code='" + customer_code + '\'' +
                ", cust_level_code='" + cust_level_code + '\'' +
                ", cust_level_name='" + cust_level_name + '\'' +
                ", address='" + address + '\'' +
                ", province='" + province + '\'' +
                ", city='" + city + '\'' +
                ", country='" + country + '\'' +
                ", cusPic='" + cusPic + '\'' +
                ", is_mark='" + is_mark + '\'' +
                ", area_city_code='" + area_city_code + '\'' +
                ", createon='" + createon + '\'' +
                ", lastupdateon='" + lastupdateon + '\'' +
                ", creatorName='" + creatorName + '\'' +
                ", locDesc='" + locDesc + '\'' +
                ", locLatitude='" + locLatitude + '\'' +
                ", locLongitude='" + locLongitude + '\'' +
                ", configurationJSON='" + configurationJSON + '\'' +
                ", historyLogs=" + historyLogs +
                ", followUp=" + followUp +
                ", contactList=" + contactList +
                ", isFollow='" + isFollow + '\'' +
                ", isTop='" + isTop + '\'' +
                ", shareType='" + shareType + '\'' +
                ", industry='" + industry + '\'' +
                ", deptCode='" + deptCode + '\'' +
                ", deptName='" + deptName + '\'' +
                '}';
    }

    /**
     * Exact match on "1" like isDeleted; null or any other text reads as not marked.
     */
    public boolean isMarked() {
        return "1".equals(is_mark);
    }

    /**
     * Converts the stored longitude text through StringUtils.parseDouble on each call; only the
     * string form is stored, copied and parcelled.
     */
    public double getLongitudeValue() {
        return StringUtils.parseDouble(locLongitude);
    }

    /**
     * Latitude counterpart of getLongitudeValue, parsed fresh from locLatitude each time.
     */
    public double getLatitudeValue() {
        return StringUtils.parseDouble(locLatitude);
    }

    @Override
    public int describeContents() {
        // Zero means the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the parcel format: the Parcel constructor reads in exactly this
        // sequence, so adding, removing or reordering a field must be mirrored there, or every
        // later field is read into the wrong member.
        dest.writeString(this.id);
        dest.writeString(this.code);
        dest.writeString(this.name);
        dest.writeString(this.name_py);
        dest.writeString(this.customer_code);
        dest.writeString(this.cust_level_code);
        dest.writeString(this.cust_level_name);
        dest.writeString(this.address);
        dest.writeString(this.province);
        dest.writeString(this.city);
        dest.writeString(this.country);
        dest.writeString(this.cusPic);
        dest.writeString(this.is_mark);
        dest.writeString(this.area_city_code);
        dest.writeString(this.createon);
        dest.writeString(this.lastupdateon);
        dest.writeString(this.creatorName);
        dest.writeString(this.locDesc);
        dest.writeString(this.locLatitude);
        dest.writeString(this.locLongitude);
        dest.writeString(this.configurationJSON);
        // writeTypedList writes a -1 count for a null list, and createTypedArrayList turns that
        // back into null, so a null list comes back as null, not as an empty list.
        dest.writeTypedList(this.historyLogs);
        dest.writeTypedList(this.followUp);
        dest.writeTypedList(this.contactList);
        dest.writeString(this.isFollow);
        dest.writeString(this.isTop);
        dest.writeString(this.shareType);
        dest.writeString(this.industry);
        dest.writeString(this.deptCode);
        dest.writeString(this.deptName);
        dest.writeString(this.isDeleted);
        dest.writeString(this.isClue);
        // writeParcelable writes the object's class name and then its data, or a null marker when
        // customerCluePool is null.
        dest.writeParcelable(this.customerCluePool, flags);
        // The only primitive in the sequence; it must stay paired with readInt at the same
        // position, not with readString.
        dest.writeInt(this.isPoolAdmin);
        dest.writeTypedList(this.managedCluePools);
        dest.writeTypedList(this.allCluePools);
    }

    /**
     * No-argument constructor used by copy; it leaves every field at its default until setters
     * run.
     */
    public CustomerDetail() {
    }

    /**
     * Called by CREATOR; each read mirrors writeToParcel field for field, including the order of
     * the three typed lists.
     */
    protected CustomerDetail(Parcel in) {
        this.id = in.readString();
        this.code = in.readString();
        this.name = in.readString();
        this.name_py = in.readString();
        this.customer_code = in.readString();
        this.cust_level_code = in.readString();
        this.cust_level_name = in.readString();
        this.address = in.readString();
        this.province = in.readString();
        this.city = in.readString();
        this.country = in.readString();
        this.cusPic = in.readString();
        this.is_mark = in.readString();
        this.area_city_code = in.readString();
        this.createon = in.readString();
        this.lastupdateon = in.readString();
        this.creatorName = in.readString();
        this.locDesc = in.readString();
        this.locLatitude = in.readString();
        this.locLongitude = in.readString();
        this.configurationJSON = in.readString();
        // Each typed list needs its element class's CREATOR to rebuild the items, here HistoryLog,
        // FollowUp and Contact.
        this.historyLogs = in.createTypedArrayList(HistoryLog.CREATOR);
        this.followUp = in.createTypedArrayList(FollowUp.CREATOR);
        this.contactList = in.createTypedArrayList(Contact.CREATOR);
        this.isFollow = in.readString();
        this.isTop = in.readString();
        this.shareType = in.readString();
        this.industry = in.readString();
        this.deptCode = in.readString();
        this.deptName = in.readString();
        this.isDeleted = in.readString();
        this.isClue = in.readString();
        // The SimpleCluePool class loader resolves the class name that writeParcelable recorded.
        this.customerCluePool = in.readParcelable(SimpleCluePool.class.getClassLoader());
        this.isPoolAdmin = in.readInt();
        this.managedCluePools = in.createTypedArrayList(SimpleCluePool.CREATOR);
        this.allCluePools = in.createTypedArrayList(SimpleCluePool.CREATOR);
    }

    /**
     * Android looks for this public static field named CREATOR to rebuild Parcelable objects;
     * newArray lets the framework allocate typed arrays of them.
     */
    public static final Creator<CustomerDetail> CREATOR = new Creator<CustomerDetail>() {
        @Override
        public CustomerDetail createFromParcel(Parcel source) {
            return new CustomerDetail(source);
        }

        @Override
        public CustomerDetail[] newArray(int size) {
            return new CustomerDetail[size];
        }
    };

    /**
     * 联系人信息
     */
    public static class Contact implements Parcelable, Serializable {
        /**
         * Contact fields have getters but no setters, so inside this class only the Parcel
         * constructor assigns them.
         */
        private String name;
        private String phone;
        private String card_url;
        private String name_py;
        private String contacts_id;

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        /**
         * Getter names are camel case over snake-case fields, e.g. getCardUrl returns card_url and
         * getContactsId returns contacts_id.
         */
        public String getCardUrl() {
            return card_url;
        }

        public String getNamePy() {
            return name_py;
        }

        public String getContactsId() {
            return contacts_id;
        }

        @Override
        public String toString() {
            return "Contact{" +
                    "name='" + name + '\'' +
                    ", phone='" + phone + '\'' +
                    ", card_url='" + card_url + '\'' +
                    ", name_py='" + name_py + '\'' +
                    ", contacts_id='" + contacts_id + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Contact(Parcel) reads exactly: name, phone, card_url,
            // name_py, contacts_id.
            dest.writeString(this.name);
            dest.writeString(this.phone);
            dest.writeString(this.card_url);
            dest.writeString(this.name_py);
            dest.writeString(this.contacts_id);
        }

        public Contact() {
        }

        protected Contact(Parcel in) {
            this.name = in.readString();
            this.phone = in.readString();
            this.card_url = in.readString();
            this.name_py = in.readString();
            this.contacts_id = in.readString();
        }

        /**
         * CustomerDetail's parcel constructor uses it as Contact.CREATOR to rebuild contactList.
         */
        public static final Creator<Contact> CREATOR = new Creator<Contact>() {
            @Override
            public Contact createFromParcel(Parcel source) {
                return new Contact(source);
            }

            @Override
            public Contact[] newArray(int size) {
                return new Contact[size];
            }
        };
    }

    /**
     * 跟进人信息
     */
    public static class FollowUp implements Parcelable, Serializable {
        /**
         * getFollowUpCodes collects employeeCode from each entry and drops entries whose code is
         * null or empty.
         */
        private String employeeName;
        private String employeeCode;

        public String getEmployeeName() {
            return employeeName;
        }

        public String getEmployeeCode() {
            return employeeCode;
        }

        @Override
        public String toString() {
            return "FollowUp{" +
                    "employeeName='" + employeeName + '\'' +
                    ", employeeCode='" + employeeCode + '\'' +
                    '}';
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Two strings in a fixed order that FollowUp(Parcel) reads back: the name first, then
            // the code.
            dest.writeString(this.employeeName);
            dest.writeString(this.employeeCode);
        }

        public FollowUp() {
        }

        protected FollowUp(Parcel in) {
            this.employeeName = in.readString();
            this.employeeCode = in.readString();
        }

        /**
         * CustomerDetail's parcel constructor uses it to rebuild the followUp list.
         */
        public static final Creator<FollowUp> CREATOR = new Creator<FollowUp>() {
            @Override
            public FollowUp createFromParcel(Parcel source) {
                return new FollowUp(source);
            }

            @Override
            public FollowUp[] newArray(int size) {
                return new FollowUp[size];
            }
        };
    }
}
