/*
 * Contact and employee model that is persisted through DatabaseManager's employee DAO, passed
 * between Android components as a Parcelable and read by callers under many alias names. Most
 * aliases read or write one shared field, so code, tel, image, imAccount, deptName, title and
 * pinyin each sit behind several accessors, and a write through any alias shows through all of
 * them. Nullable Integer flags are stored raw, but most getters turn null into 0 before the
 * boolean helpers such as isActive, isDeleted, isConcerned and isTeam compare them. Only a subset
 * of fields survives a trip through a Parcel.
 */
package com.talnodex.db.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.talnodex.db.DatabaseManager;
import com.talnodex.im.model.entity.ContactRoleInfo;

import java.util.List;

/**
 * Any field missing from writeToParcel and the Parcel constructor comes back null on the receiving
 * side.
 */
public class Employee implements Parcelable {

    private String code;
    private String uid;
    private String name;
    private String pinyin;
    private String account;
    private String deptCode;
    private String deptName;
    private String title;
    private String tel;
    private String email;
    private String image;
    private String imAccount;
    private String orgCode;
    private String birthday;
    private String gender;
    /**
     * Kept as Integer so an unset value is null; getActiveState and the status checks treat null
     * as 0.
     */
    private Integer status;
    private Integer hidden;
    private Integer marked;
    private Integer deleteFlag;
    private Integer telStatus;
    private Integer followState;
    private Integer concern;
    private Integer seniorManager;
    private Integer relationType;
    private String isOwner;
    private String level;
    private String desc;
    private String remark;
    private String entName;
    private String roleName;
    private Long lastUpdateTime;

    /**
     * Transient, so Java serialization skips it and so does Gson's default configuration; it
     * overrides the letter derived from pinyin until it is cleared to null.
     */
    private transient String firstLetter;
    /**
     * Transient local message state; it is never parcelled and starts at 0.
     */
    private transient int msgStatus;
    /**
     * Only a getter exists, so this is filled in by deserialization or reflection rather than by
     * this class.
     */
    private JsonElement roleJson;
    private Integer role;
    private List<ContactRoleInfo> roles;

    public Employee() {
    }

    public Employee(String code) {
        this.code = code;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Alias of code; getEmployeeCode, getUserCode, getAccountCode and getId return the same field.
     */
    public String getEmpCode() {
        return code;
    }

    public void setEmpCode(String empCode) {
        this.code = empCode;
    }

    public String getEmployeeCode() {
        return code;
    }

    public String getUserCode() {
        return code;
    }

    public String getAccountCode() {
        return code;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Prefers the remark over the real name: remark "Boss" with name "Li Wei" gives "Boss", while
     * a null or empty remark gives "Li Wei".
     */
    public String getDisplayName() {
        return TextUtils.isEmpty(remark) ? name : remark;
    }

    public String getMemberName() {
        return name;
    }

    public String getNickName() {
        return name;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public String getNamePy() {
        return pinyin;
    }

    public void setNamePy(String namePy) {
        this.pinyin = namePy;
    }

    /**
     * Takes the first pinyin character and upper-cases it, so "zhang" gives "Z"; a null or empty
     * pinyin groups the entry under "#".
     */
    public String getSortLetter() {
        return TextUtils.isEmpty(pinyin) ? "#" : pinyin.substring(0, 1).toUpperCase();
    }

    /**
     * Never throws for missing pinyin, because getSortLetter always returns at least one
     * character.
     */
    public char getFirstChar() {
        return getSortLetter().charAt(0);
    }

    /**
     * An explicit firstLetter wins; otherwise the value is derived from pinyin on each call.
     */
    public String getFirstLetter() {
        return firstLetter == null ? getSortLetter() : firstLetter;
    }

    public void setFirstLetter(String firstLetter) {
        this.firstLetter = firstLetter;
    }

    public String getAccount() {
        return account;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    public String getDeptCode() {
        return deptCode;
    }

    public void setDeptCode(String deptCode) {
        this.deptCode = deptCode;
    }

    public String getDepartmentCode() {
        return deptCode;
    }

    public String getParentCode() {
        return deptCode;
    }

    public String getDeptName() {
        return deptName;
    }

    public void setDeptName(String deptName) {
        this.deptName = deptName;
    }

    public String getDepartmentName() {
        return deptName;
    }

    /**
     * Goes to the database on every call, so avoid it in tight loops; a null deptCode returns null
     * without any lookup.
     */
    public Department getDepartment() {
        if (deptCode == null) {
            return null;
        }
        return DatabaseManager.getInstance().getDepartmentDao().load(deptCode);
    }

    public String getParentName() {
        return deptName;
    }

    public String getEmpGroupPathNames() {
        return deptName;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPosition() {
        return title;
    }

    public void setPosition(String position) {
        this.title = position;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getPhone() {
        return tel;
    }

    public void setPhone(String phone) {
        this.tel = phone;
    }

    public String getTelPhone() {
        return tel;
    }

    public void setTelPhone(String telPhone) {
        this.tel = telPhone;
    }

    public String getTelephone() {
        return tel;
    }

    public void setTelephone(String telephone) {
        this.tel = telephone;
    }

    public List<ContactRoleInfo> getRoles() {
        return roles;
    }

    public void setRoles(List<ContactRoleInfo> roles) {
        this.roles = roles;
    }

    public void setRoleInfos(List<ContactRoleInfo> roles) {
        this.roles = roles;
    }

    public String getMobile() {
        return tel;
    }

    /**
     * Keeps the first 3 and the last 4 characters around a fixed mask, so "13812345678" becomes
     * "138****5678"; null and values shorter than 7 characters are returned unmasked.
     */
    public String getHideTel() {
        if (tel == null || tel.length() < 7) {
            return tel;
        }
        return tel.substring(0, 3) + "****" + tel.substring(tel.length() - 4);
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getAvatar() {
        return image;
    }

    public String getAvatarUrl() {
        return image;
    }

    public String getAvatarKey() {
        return image;
    }

    public String getHeadImg() {
        return image;
    }

    public void setHeadImg(String headImg) {
        this.image = headImg;
    }

    public String getHeadPath() {
        return image;
    }

    public String getHeadPic() {
        return image;
    }

    public String getHeadUrl() {
        return image;
    }

    public String getHeadImageUrl() {
        return image;
    }

    public String getIcon() {
        return image;
    }

    public void setIcon(String icon) {
        this.image = icon;
    }

    public String getImAccount() {
        return imAccount;
    }

    public void setImAccount(String imAccount) {
        this.imAccount = imAccount;
    }

    public String getLoginId() {
        return imAccount;
    }

    public String getImLoginId() {
        return imAccount;
    }

    public String getImId() {
        return imAccount;
    }

    public String getImContactId() {
        return imAccount;
    }

    public String getContactId() {
        return imAccount;
    }

    /**
     * Returns code, not imAccount, whereas getContactId and getImId return imAccount.
     */
    public String getId() {
        return code;
    }

    public String getOrgCode() {
        return orgCode;
    }

    public void setOrgCode(String orgCode) {
        this.orgCode = orgCode;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public Integer getStatus() {
        return status;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }

    /**
     * Maps a null status to 0, so an employee whose status was never set counts as inactive.
     */
    public int getActiveState() {
        return status == null ? 0 : status;
    }

    public int getActive() {
        return getActiveState();
    }

    public boolean isActive() {
        return getActiveState() == 1;
    }

    /**
     * True for status 0 (including null) only while deleteFlag is not 1, which keeps deleted
     * records out of the resigned set.
     */
    public boolean isResigned() {
        return getActiveState() == 0 && getDeleteFlag() != 1;
    }

    public void markActive() {
        this.status = 1;
    }

    public Integer getHidden() {
        return hidden;
    }

    public void setHidden(Integer hidden) {
        this.hidden = hidden;
    }

    /**
     * Null-safe: only an explicit 1 hides the entry.
     */
    public boolean isHidden() {
        return hidden != null && hidden == 1;
    }

    public Integer getMarked() {
        return marked;
    }

    public void setMarked(Integer marked) {
        this.marked = marked;
    }

    /**
     * Either the concern flag or the marked flag set to 1 makes the contact concerned, so clearing
     * one alone may leave it true.
     */
    public boolean isConcerned() {
        return getConcern() == 1 || (marked != null && marked == 1);
    }

    /**
     * Unlike getHidden, this getter never returns null, which lets isDeleted and isResigned
     * compare with == 1 without unboxing a null.
     */
    public Integer getDeleteFlag() {
        return deleteFlag == null ? 0 : deleteFlag;
    }

    public void setDeleteFlag(Integer deleteFlag) {
        this.deleteFlag = deleteFlag;
    }

    public boolean isDeleted() {
        return getDeleteFlag() == 1;
    }

    /**
     * Any status other than 1, including null, counts as disabled even when deleteFlag is 0.
     */
    public boolean isDisabled() {
        return isDeleted() || !isActive();
    }

    public void markDeleted() {
        this.deleteFlag = 1;
    }

    public void markRecovered() {
        this.deleteFlag = 0;
    }

    /**
     * Derived from deleteFlag; setStopState writes that field directly, so a value other than 0 or
     * 1 round-trips through getDeleteFlag but reads back here as 0.
     */
    public int getStopState() {
        return isDeleted() ? 1 : 0;
    }

    public Integer getTelStatus() {
        return telStatus == null ? 0 : telStatus;
    }

    public void setTelStatus(Integer telStatus) {
        this.telStatus = telStatus;
    }

    public Integer getFollowState() {
        return followState == null ? 0 : followState;
    }

    /**
     * Also copies the value into concern, so following through this setter also makes isConcerned
     * true when the value is 1.
     */
    public void setFollowState(Integer followState) {
        this.followState = followState;
        this.concern = followState;
    }

    public boolean isFocused() {
        return getFollowState() == 1;
    }

    public Integer getConcern() {
        return concern == null ? 0 : concern;
    }

    public void setConcern(Integer concern) {
        this.concern = concern;
    }

    public Integer getSeniorManager() {
        return seniorManager == null ? 0 : seniorManager;
    }

    public void setSeniorManager(Integer seniorManager) {
        this.seniorManager = seniorManager;
    }

    public boolean isGaoguan() {
        return getSeniorManager() == 1;
    }

    public boolean isExecutive() {
        return isGaoguan();
    }

    public Integer getRelationType() {
        return relationType == null ? 0 : relationType;
    }

    public void setRelationType(Integer relationType) {
        this.relationType = relationType;
    }

    public String getIsOwner() {
        return isOwner;
    }

    public void setIsOwner(String isOwner) {
        this.isOwner = isOwner;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getDescription() {
        return desc;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEntName() {
        return entName;
    }

    public void setEntName(String entName) {
        this.entName = entName;
    }

    public Long getLastUpdateTime() {
        return lastUpdateTime == null ? 0L : lastUpdateTime;
    }

    public void setLastUpdateTime(Long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public JsonElement getRoleJson() {
        return roleJson;
    }

    public int getMsgStatus() {
        return msgStatus;
    }

    public void setMsgStatus(int msgStatus) {
        this.msgStatus = msgStatus;
    }

    public void setActiveState(int activeState) {
        this.status = activeState;
    }

    public void setStopState(int stopState) {
        this.deleteFlag = stopState;
    }

    public void setLoginId(String loginId) {
        this.imAccount = loginId;
    }

    public void setParentName(String parentName) {
        this.deptName = parentName;
    }

    public void setUserCode(String userCode) {
        this.code = userCode;
    }

    /**
     * Returns telStatus, with null turned into 0.
     */
    public int getBidaState() {
        return getTelStatus();
    }

    /**
     * Returns the seniorManager flag, with null turned into 0.
     */
    public int getRank() {
        return getSeniorManager();
    }

    public Integer getRole() {
        return role;
    }

    /**
     * Returns relationType with null as 0; isTeam checks it against 2.
     */
    public int getType() {
        return getRelationType();
    }

    public boolean isTeam() {
        return getType() == 2;
    }

    /**
     * Requires status 1 and a non-empty imAccount; a null status or an empty account both give
     * false.
     */
    public boolean needsGroupJoin() {
        return isActive() && !TextUtils.isEmpty(imAccount);
    }

    /**
     * Fills a missing code from imAccount before writing, so the key used by insertOrReplace is
     * never null while imAccount is set; the fallback changes this object, not only the stored
     * row.
     */
    public void save() {
        if (code == null) {
            code = imAccount;
        }
        // insertOrReplace overwrites any stored row with the same key instead of failing on a
        // duplicate.
        DatabaseManager.getInstance().getEmployeeDao().insertOrReplace(this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor exactly; adding, removing or
        // reordering a field on one side only would shift every later read.
        dest.writeString(code);
        dest.writeString(uid);
        dest.writeString(name);
        dest.writeString(pinyin);
        dest.writeString(account);
        dest.writeString(deptCode);
        dest.writeString(deptName);
        dest.writeString(title);
        dest.writeString(tel);
        dest.writeString(email);
        dest.writeString(image);
        dest.writeString(imAccount);
        dest.writeString(orgCode);
        // writeValue is used for the boxed types so that null survives the round trip, which
        // writeInt could not carry.
        dest.writeValue(status);
        dest.writeValue(hidden);
        dest.writeValue(deleteFlag);
        dest.writeString(level);
        dest.writeString(remark);
        dest.writeValue(lastUpdateTime);
    }

    protected Employee(Parcel in) {
        code = in.readString();
        uid = in.readString();
        name = in.readString();
        pinyin = in.readString();
        account = in.readString();
        deptCode = in.readString();
        deptName = in.readString();
        title = in.readString();
        tel = in.readString();
        email = in.readString();
        image = in.readString();
        imAccount = in.readString();
        orgCode = in.readString();
        // readValue returns Object, so each cast must match the type written at the same position
        // in writeToParcel.
        status = (Integer) in.readValue(Integer.class.getClassLoader());
        hidden = (Integer) in.readValue(Integer.class.getClassLoader());
        deleteFlag = (Integer) in.readValue(Integer.class.getClassLoader());
        level = in.readString();
        remark = in.readString();
        lastUpdateTime = (Long) in.readValue(Long.class.getClassLoader());
    }

    /**
     * Required by the Parcelable contract; createFromParcel delegates to the protected Parcel
     * constructor.
     */
    public static final Creator<Employee> CREATOR = new Creator<Employee>() {
        @Override
        public Employee createFromParcel(Parcel in) {
            return new Employee(in);
        }

        @Override
        public Employee[] newArray(int size) {
            return new Employee[size];
        }
    };
}
