/*
 * Holds one chat group record and moves it between three forms: Gson JSON from the server, rows in
 * the im_group_info table through xUtils DbUtils, and Android Parcels. Members and owners are kept
 * twice, as JSON text columns and as transient lists. The getters parse the text into lists on
 * first use, and init() and the member mutators write the lists back to text. A caller should
 * therefore run init() or a mutator before saving, so that the columns match the lists. Group
 * settings live in their own table, keyed by the same group id. The nested GroupDao reads and
 * writes both tables, and Member is the element type of both lists.
 */
package com.talnodex.im.model.dao;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.config.CommonConstants;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.data.UserInfo;
import com.talnodex.db.entity.Employee;
import com.talnodex.log.Logger;
import com.talnodex.mgm.R;
import com.talnodex.util.ImTools;
import com.talnodex.util.NoProguard;
import com.talnodex.util.db.DbPathProvider;
import com.talnodex.util.json.JsonArrayWrapper;
import com.talnodex.util.json.JsonException;
import com.talnodex.util.json.JsonObjectWrapper;
import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.NotNull;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.db.annotation.Transient;
import com.lidroid.xutils.db.sqlite.Selector;
import com.lidroid.xutils.db.sqlite.WhereBuilder;
import com.lidroid.xutils.exception.DbException;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * IM群组
 *
 */
@Table(name = "im_group_info")
public class IMGroup implements Parcelable {
    /**
     * Log tag used when member JSON fails to parse or to serialize.
     */
    private static final String TAG = "IMGroup";
    /**
     * Type code for project groups. The other type codes appear only as literals: 1 in
     * isDefaultGroup, 2 in isPartGroup and 3 in isVipCustomerGroup.
     */
    public static final int GROUP_PROJECT = 4;
    /**
     * Rebuilds groups through the Parcel constructor, so its read order decides what each field
     * receives.
     */
    public static final Creator<IMGroup> CREATOR = new Creator<IMGroup>() {
        @Override
        public IMGroup createFromParcel(Parcel in) {
            return new IMGroup(in);
        }

        @Override
        public IMGroup[] newArray(int size) {
            return new IMGroup[size];
        }
    };
    /**
     * A plain column separate from the _id primary key; in this class it is only carried through
     * toString and the parcel.
     */
    @Column(column = "id")
    private String id;
    /**
     * The group id is read from the JSON key "groupId". GroupDao matches rows on it in both
     * tables, and GroupSettings carries the same value.
     */
    @SerializedName("groupId")
    @NotNull
    @Column(column = "im_group_id")
    private String imGroupId;

    @NoAutoIncrement
    @Column(column = "updateon")
    private long updateon;

    @Column(column = "lastUpdation")
    private String lastUpdation;

    @Column(column = "desc")
    private String desc;

    @SerializedName("ent_code")
    @Column(column = "ent_code")
    private String entCode;

    @SerializedName("image")
    @Column(column = "group_image")
    private String groupImage;

    @SerializedName("set")
    @Transient
    private GroupSettings groupSettings;

    @SerializedName("name")
    @Column(column = "group_name")
    private String groupName;


    /**
     * JSON text of the member list, stored as a column. Java transient keeps Gson from reading or
     * writing it, so it is filled only from the database, the parcel or genMembersString.
     */
    @Column(column = "members")
    private transient String members;

    /**
     * Gson fills this from the JSON "members" array, while DbUtils skips it. When it is null,
     * getMemberList rebuilds it from the members column.
     */
    @SerializedName("members")
    @Transient
    private CopyOnWriteArrayList<Member> memberList;

    /**
     * JSON text of the owner list, with the same rules as members: stored in the database and
     * skipped by Gson.
     */
    @Column(column = "owners")
    private transient String owners;

    /**
     * Gson fills this from the JSON "owners" array. When it is null, getOwnerList parses it from
     * the owners column.
     */
    @SerializedName("owners")
    @Transient
    private List<Member> ownerList;

    @NoAutoIncrement
    @Column(column = "type")
    private int type;

    /**
     * Local image path. It is transient, so Gson never maps it, but it does travel in the parcel.
     */
    private transient String localImage;
    @NoAutoIncrement
    @Column(column = "pub")
    private boolean pub;
    @NoAutoIncrement
    @Column(column = "approval")
    private boolean approval;
    @NoAutoIncrement
    @Column(column = "maxUsers")
    private int maxUsers;
    @NoAutoIncrement
    @Column(column = "createon")
    private long createon;
    @SerializedName("non_fixed_members")
    @Column(column = "non_fixed_members")
    private String nonFixedMembers;
    /**
     * Primary key of the row. GroupDao copies a stored row's _id onto an incoming group, so that
     * saveOrUpdate updates that row instead of inserting a duplicate.
     */
    @Id
    private int _id;
    @Column(column = "code")
    private String code;


    /**
     * Cache of member contacts, built once by getMemberSet. Nothing in this class resets it, so
     * later member edits do not reach it. It is volatile so the double-checked locking publishes a
     * fully built set.
     */
    private volatile Set<Employee> memberSet;

    public String getNonFixedMembers() {
        return nonFixedMembers;
    }

    public void setNonFixedMembers(String nonFixedMembers) {
        this.nonFixedMembers = nonFixedMembers;
    }

    /**
     * Plain string concatenation with no separator, so a null field shows up as the text "null".
     */
    public String getAllMembers() {
        return members + nonFixedMembers;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    /**
     * Picks a display name in this order. First the stored name, trimmed, unless it is empty or
     * equal to the default constant. Then the joined member names. Then the default constant.
     * Example: an empty name with members A and B gives "A、B".
     */
    public String getReadableGroupName() {
        if (!TextUtils.isEmpty(getGroupName()) && !CommonConstants.DEFAULT_NAME.equals(getGroupName())) {
            return getGroupName().trim();
        } else if (!TextUtils.isEmpty(getDefaultName())) {
            return getDefaultName().trim();
        }
        return CommonConstants.DEFAULT_NAME;
    }

    public int getMaxUsers() {
        return maxUsers;
    }

    public void setMaxUsers(int maxUsers) {
        this.maxUsers = maxUsers;
    }

    public long getCreateon() {
        return createon;
    }

    public void setCreateon(long createon) {
        this.createon = createon;
    }

    /**
     * 数据初始化
     *
     */
    public void init() {
        // Writes the lists back to their JSON columns first, so that a save right after init()
        // stores the current members and owners.
        genMembersString();
        genOwnersString();
        if (getGroupSettings() == null) {
            setGroupSettings(new GroupSettings(getImGroupId()));
        } else {
            // Settings parsed from the JSON "set" object may lack the group id, so it is stamped
            // here; the settings row is later matched on it.
            getGroupSettings().setImGroupId(getImGroupId());
        }
    }

    @Override
    public String toString() {
        return "IMGroup{" +
                "_id=" + _id +
                ", imGroupId='" + imGroupId + '\'' +
                ", updateon=" + updateon +
                ", lastUpdation='" + lastUpdation + '\'' +
                ", desc='" + desc + '\'' +
                ", entCode='" + entCode + '\'' +
                ", groupImage='" + groupImage + '\'' +
                ", groupName='" + groupName + '\'' +
                ", members='" + members + '\'' +
                ", type=" + type +
                ", pub=" + pub +
                ", approval=" + approval +
                ", id='" + id + '\'' +
                ", maxUsers=" + maxUsers +
                ", createon=" + createon +
                ", nonFixedMembers='" + nonFixedMembers + '\'' +
                ", ownerList=" + ownerList +
                ", groupSettings=" + groupSettings +
                '}';
    }

    /**
     * Creates settings on first access and keeps them in memory only, until a GroupDao save.
     * Default groups and VIP customer groups start pinned to the top, with work state both
     * received and sent. All other groups start with those three flags off. The type must
     * therefore be set before the first call.
     */
    public GroupSettings getGroupSettings() {
        if (groupSettings == null) {
            groupSettings = new GroupSettings(getImGroupId());
            //首次获取时，按群类型设置默认属性
            if (isDefaultGroup() || isVipCustomerGroup()) {
                groupSettings.setTop(true);
                groupSettings.setReceiveWorkState(true);
                groupSettings.setIsSendWorkState(true);
            } else {
                groupSettings.setTop(false);
                groupSettings.setReceiveWorkState(false);
                groupSettings.setIsSendWorkState(false);
            }
        }
        return groupSettings;
    }

    public void setGroupSettings(GroupSettings groupSettings) {
        this.groupSettings = groupSettings;
    }

    public int get_id() {
        return _id;
    }

    public void set_id(int _id) {
        this._id = _id;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    public long getUpdateon() {
        return updateon;
    }

    public void setUpdateon(long updateon) {
        this.updateon = updateon;
    }

    public String getLastUpdation() {
        return lastUpdation;
    }

    public void setLastUpdation(String lastUpdation) {
        this.lastUpdation = lastUpdation;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getEntCode() {
        return entCode;
    }

    public void setEntCode(String entCode) {
        this.entCode = entCode;
    }

    public String getGroupImage() {
        return groupImage;
    }

    public void setGroupImage(String groupImage) {
        this.groupImage = groupImage;
    }

    public String getLocalImage() {
        return localImage;
    }

    public void setLocalImage(String localImage) {
        this.localImage = localImage;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isPub() {
        return pub;
    }

    public void setPub(boolean pub) {
        this.pub = pub;
    }

    public boolean isApproval() {
        return approval;
    }

    public void setApproval(boolean approval) {
        this.approval = approval;
    }

    public String getMembers() {
        return members;
    }

    public void setMembers(String members) {
        this.members = members;
    }

    /**
     * Parses the members JSON once and caches the result. A parse error is logged and leaves an
     * empty list. A later setMembers does not refresh the cached list, because it is rebuilt only
     * while memberList is null. Callers get the live list, not a copy.
     */
    public CopyOnWriteArrayList<Member> getMemberList() {
        if (memberList == null) {
            memberList = new CopyOnWriteArrayList<Member>();
            if (!TextUtils.isEmpty(members)) {
                Gson gson = new Gson();
                List<Member> currentMembers = null;
                try {
                    currentMembers = gson.fromJson(members, new com.google.gson.reflect.TypeToken<List<Member>>() {
                    }.getType());
                } catch (Exception e) {
                    Logger.error(TAG, "members:" + members + "  " + e.getMessage());
                }

                if (currentMembers != null && currentMembers.size() > 0) {
                    memberList.addAll(currentMembers);
                }
            }
        }

        return memberList;
    }

    public String getOwners() {
        return owners;
    }

    public void setOwners(String owners) {
        this.owners = owners;
    }


    /**
     * Parses the owners JSON once, with no try block, so malformed text passes Gson's exception up
     * to the caller. When no owner text exists, an empty list is cached, so the method never
     * returns null.
     */
    public List<Member> getOwnerList() {
        List<Member> currentOwnerList = null;
        if (ownerList == null && !TextUtils.isEmpty(owners)) {
            Gson gson = new Gson();
            currentOwnerList = gson.fromJson(owners,
                    new com.google.gson.reflect.TypeToken<List<Member>>() {
                    }.getType());
            ownerList = currentOwnerList;
        }
        if (ownerList == null) {
            ownerList = new ArrayList<Member>();
        }
        return ownerList;
    }


    public void setOwnerList(List<Member> ownwerList) {
        this.ownerList = ownwerList;
    }

    /**
     * Synchronized so the count is taken against a member list that another synchronized caller,
     * such as getMemberSet, is not building at the same moment.
     */
    public synchronized int getMemberCount() {
        return getMemberList().size();
    }

    /**
     * Double-checked locking: the set is filled in a local variable and assigned only once it is
     * complete. Members that yield no Employee are left out. Because the set holds Employee
     * objects, duplicates collapse according to Employee's equality.
     */
    public Set<Employee> getMemberSet() {
        if (memberSet == null) {
            synchronized (this) {
                if (memberSet == null) {
                    Set<Employee> set = new CopyOnWriteArraySet<Employee>();
                    List<Member> members = getMemberList();
                    for (Member member : members) {
                        Employee employee = getEmployeeByMember(member);
                        if (employee != null) {
                            set.add(employee);
                        }
                    }
                    memberSet = set;
                }
            }
        }
        return memberSet;
    }

    /**
     * Looks the member up in the contacts by login id. If it is not found and the member has an
     * account, a new Employee is built from the member's fields and saved. Calling getMemberSet
     * can therefore write contacts as a side effect.
     */
    private Employee getEmployeeByMember(Member member) {
        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, member.getImAccount());
        if (employee == null && !TextUtils.isEmpty(member.imAccount)) {
            employee = new Employee();
            employee.setEntName(member.entName);
            employee.setImAccount(member.imAccount);
            employee.setImage(member.image);
            employee.setName(member.name);
            employee.setTelPhone(member.telPhone);
            employee.save();
        }
        return employee;
    }

    /**
     * Maps each account to its nonFixState, but only for members found in the contacts; unknown
     * accounts are skipped. If an account is listed twice, the later member's value wins.
     */
    public Map<String, String> getMemberNonFix() {
        Map<String, String> map = new HashMap<String, String>();
        List<Member> members = getMemberList();
        for (Member member : members) {
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, member.getImAccount());
            if (employee != null) {
                try {
                    map.put(member.getImAccount(), member.getNonFixState());
                } catch (Exception e) {

                }
            }
        }
        return map;
    }

    /**
     * Example: name "Team" with three members gives "Team(3)". A null name gives "null(3)".
     */
    public String getNameWithMemberCount() {
        return getGroupName() + "(" + getMemberCount() + ")";
    }


    /**
     * Joins the trimmed member names with "、" and drops the last separator. Example: members A and
     * B build "A、B、", the last "、" sits at index 3 and is removed, giving "A、B". An empty list
     * gives "".
     */
    public String getDefaultName() {
        List<Member> members = getMemberList();
        StringBuilder builder = new StringBuilder();
        for (Member member : members) {
            String memberName = member.getName().trim();
            builder.append(memberName).append("、");
        }

        int lastDotIndex = builder.lastIndexOf("、");
        if (lastDotIndex > 0) {
            builder.deleteCharAt(lastDotIndex);
        }
        return builder.toString();
    }

    /**
     * Lists every member account except the logged-in user's own IM login id, as a JSON array for
     * requests about the other participants.
     */
    public JsonArrayWrapper getOtherMembersJsonArray() {
        JsonArrayWrapper array = new JsonArrayWrapper();
        List<Member> members = getMemberList();
        for (Member member : members) {
            if (!member.getImAccount().equals(UserInfo.getUserInfo().getImLoginId())) {
                array.add(member.getImAccount());
            }
        }
        return array;
    }

    /**
     * A HashSet, so repeated accounts collapse and list order is lost.
     */
    public Set<String> getMemberIdSet() {
        List<Member> members = getMemberList();
        Set<String> set = new HashSet<String>();
        for (Member member : members) {
            set.add(member.getImAccount());
        }
        return set;
    }

    /**
     * Collects accounts whose identity is "0", the value this class gives to members who are not
     * owners.
     */
    public Set<String> getNotOwnerIdSet() {
        List<Member> members = getMemberList();
        Set<String> set = new HashSet<String>();
        for (Member member : members) {
            if (member.identity.equals("0")) {
                set.add(member.getImAccount());
            }
        }
        return set;
    }

    /**
     * Reads owners from getOwnerList, not from member identities, so the two can differ if they
     * were set separately.
     */
    public Set<String> getOwnerIdSet() {
        List<Member> members = getOwnerList();
        Set<String> set = new HashSet<String>();
        for (Member member : members) {
            set.add(member.getImAccount());
        }
        return set;
    }

    /**
     * When the stored name equals the qunliao string resource, the joined member names are shown
     * instead.
     */
    public String getName() {
        if (StringResources.getString(R.string.qunliao).equals(getGroupName())) {
            return getDefaultName();
        } else {
            return getGroupName();
        }
    }

    public String getSortLetter() {
        return "";
    }

    public char getFirstChar() {
        return 0;
    }

    /**
     * A group counts as default if its type is 1 or its id is one of the fixed ids checked by
     * isExperienceAccountGroup. The default-settings branch in getGroupSettings depends on this.
     */
    public boolean isDefaultGroup() {
        return isExperienceAccountGroup() || getType() == 1;
    }

    /**
     * Compares the group id against two fixed ids; the list is rebuilt on every call.
     */
    public boolean isExperienceAccountGroup() {
        List<String> imAccountList = new ArrayList<>();
        imAccountList.add("16380299640833");
        imAccountList.add("16801165541377");
        return imAccountList.contains(getImGroupId());
    }

    /**
     * Returns true when the account is in the owner list with identity "1" or "2"; owners with any
     * other identity do not count.
     */
    public boolean isManager(String imAccount) {
        List<Member> ownerList = getOwnerList();
        List<String> managerIdentityList = new ArrayList<>();
        List<String> watchdogIdentityList = new ArrayList<>();
        if (getOwnerList() != null) {
            for (Member m : ownerList) {
                if ("1".equals(m.getIdentity())) {
                    managerIdentityList.add(m.getImAccount());
                } else if ("2".equals(m.getIdentity())) {
                    watchdogIdentityList.add(m.getImAccount());
                }
            }
        }
        return managerIdentityList.contains(imAccount) || watchdogIdentityList.contains(imAccount);
    }

    /**
     * Type 2.
     */
    public boolean isPartGroup() {
        return getType() == 2;
    }

    /**
     * Type 4, held in GROUP_PROJECT.
     */
    public boolean isProjectGroup() {
        return getType() == GROUP_PROJECT;
    }

    /**
     * Type 3. It shares the default-group settings defaults in getGroupSettings.
     */
    public boolean isVipCustomerGroup() {
        return getType() == 3;
    }

    /**
     * Only updates a row that already exists for this group id; a group not yet stored is not
     * inserted, and the false result is dropped.
     */
    public void writeDB() {
        GroupDao dao = new GroupDao();
        dao.updateIfExist(this);
    }

    /**
     * Writes only when the list has been built; otherwise the stored text stays as loaded.
     */
    private void genMembersString() {
        if (memberList != null) {
            members = new Gson().toJson(memberList);
        }
    }

    /**
     * Same rule for owners: a list that was never built leaves the owners text unchanged.
     */
    private void genOwnersString() {
        if (ownerList != null) {
            owners = new Gson().toJson(ownerList);
        }
    }

    /**
     * No-argument constructor. Gson uses it when present, so the Member field initializers and
     * this class's defaults apply before JSON values are set.
     */
    public IMGroup() {

    }

    /**
     * Must mirror writeToParcel field for field. Both the JSON strings and the lists travel; an
     * empty list is left unset so the getters rebuild it from its string.
     */
    protected IMGroup(Parcel in) {
        _id = in.readInt();
        imGroupId = in.readString();
        updateon = in.readLong();
        lastUpdation = in.readString();
        desc = in.readString();
        entCode = in.readString();
        groupImage = in.readString();
        localImage = in.readString();
        groupName = in.readString();
        members = in.readString();
        memberList = new CopyOnWriteArrayList<Member>();
        in.readList(memberList, Member.class.getClassLoader());
        if (memberList.isEmpty()) {
            memberList = null;
        }
        owners = in.readString();
        ownerList = new ArrayList<Member>();
        in.readList(ownerList, Member.class.getClassLoader());
        if (ownerList.isEmpty()) {
            ownerList = null;
        }
        type = in.readInt();
        // Booleans travel as single bytes, 1 or 0, matching writeToParcel.
        pub = in.readByte() != 0;
        approval = in.readByte() != 0;
        id = in.readString();
        maxUsers = in.readInt();
        createon = in.readLong();
        nonFixedMembers = in.readString();
        // Settings are nested as a Parcelable and read with GroupSettings' class loader; a null
        // written on the other side comes back as null.
        groupSettings = in.readParcelable(GroupSettings.class.getClassLoader());
        code = in.readString();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order here and in the Parcel constructor must match exactly. Adding a field means
     * adding it at the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(_id);
        dest.writeString(imGroupId);
        dest.writeLong(updateon);
        dest.writeString(lastUpdation);
        dest.writeString(desc);
        dest.writeString(entCode);
        dest.writeString(groupImage);
        dest.writeString(localImage);
        dest.writeString(groupName);
        dest.writeString(members);
        dest.writeList(memberList);
        dest.writeString(owners);
        dest.writeList(ownerList);
        dest.writeInt(type);
        dest.writeByte((byte) (pub ? 1 : 0));
        dest.writeByte((byte) (approval ? 1 : 0));
        dest.writeString(id);
        dest.writeInt(maxUsers);
        dest.writeLong(createon);
        dest.writeString(nonFixedMembers);
        dest.writeParcelable(groupSettings, flags);
        dest.writeString(code);
    }

    /**
     * Converts a legacy group record. Owners are first taken from the old owner entries that exist
     * in the contacts, each with identity "2". If none are found, the old owner string is tried as
     * a single login id. Members come from the old comma-separated id list. Each id must be in the
     * contacts to be kept, and it gets identity "2" if it is an owner, otherwise "0". init() then
     * regenerates both JSON columns and attaches settings.
     */
    public void changeFromOldGroup(ImGroupOld oldGroup) {
        this.approval = oldGroup.isApproval();
        this.createon = oldGroup.getCreateon();
        this.desc = oldGroup.getDesc();
        this.entCode = oldGroup.getEntCode();
        this.groupImage = oldGroup.getGroupImage();
        this.groupSettings = oldGroup.getGroupSettings();
        this.groupName = oldGroup.getGroupName();
        this.imGroupId = oldGroup.getImGroupId();
        this.type = oldGroup.getType();
        this.updateon = oldGroup.getUpdateon();

        this.memberList = new CopyOnWriteArrayList<Member>();
        this.ownerList = new ArrayList<Member>();
        // Holds the old owner value only so the fallback lookup below can use it; init() later
        // overwrites it with the owner JSON.
        this.owners = oldGroup.getOwner();
        StringBuilder ownerIds = new StringBuilder();
        List<IMGroupInfoOld> ownerList = oldGroup.getOwnerList();
        if (ownerList != null && ownerList.size() > 0) {
            for (IMGroupInfoOld owner : ownerList) {
                Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, owner.getOwnerId());
                if (employee != null) {
                    Member member = new Member();
                    member.setName(employee.getName());
                    member.setImAccount(employee.getImAccount());
                    member.setIdentity("2");
                    this.ownerList.add(member);
                    ownerIds.append(employee.getImAccount()).append(",");
                }
            }
        }

        // Fallback runs only when no old owner entry resolved to a contact.
        if (this.ownerList.size() == 0) {
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, owners);
            if (employee != null) {
                Member member = new Member();
                member.setName(employee.getName());
                member.setImAccount(employee.getImAccount());
                member.setIdentity("2");
                this.ownerList.add(member);
                ownerIds.append(employee.getImAccount()).append(",");
            }
        }
        // Owner ids with a trailing comma, such as "a,b,". The check below adds a leading comma to
        // form ",a,b,", so the id b matches ",b," while the id "ab" would not.
        String ownerString = ownerIds.toString();

        members = oldGroup.getAllMembers();
        // String.split drops trailing empty pieces, so "a,b," yields a and b. The HashSet then
        // removes repeats, and the loop below sees ids in no fixed order.
        String[] oldMemberIds = members.split(",");
        Set<String> ids = new HashSet<String>();
        if (oldMemberIds.length > 0) {
            for (String memberId : oldMemberIds) {
                ids.add(memberId);
            }
        }

        Iterator<String> it = ids.iterator();
        while (it.hasNext()) {
            String memberId = it.next();
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, memberId);
            if (employee != null) {
                Member member = new Member();
                member.setName(employee.getName());
                member.setImAccount(memberId);
                if (("," + ownerString).contains("," + memberId + ",")) {
                    member.setIdentity("2");
                } else {
                    member.setIdentity("0");
                }
                memberList.add(member);
            }
        }



        this.updateon = oldGroup.getUpdateon();
        init();
    }

    public String getStringDotMembers() {
        return getStringDotMembers(getMemberList());
    }

    /**
     * 以逗号结尾拼接成员账号
     *
     */
    public static String getStringDotMembers(List<Member> memberList) {
        StringBuilder builder = new StringBuilder();
        if (memberList != null && memberList.size() > 0) {
            for (Member member : memberList) {
                builder.append(member.getImAccount()).append(",");
            }
        }
        return builder.toString();
    }

    public String[] getStringMoreMembers() {
        return getStringMoreMembers(getMemberList());
    }

    /**
     * Keeps list order. A null or empty list gives an empty array, never null.
     */
    public static String[] getStringMoreMembers(List<Member> memberList) {
        String[] memberIds;
        if (memberList != null && memberList.size() > 0) {
            memberIds = new String[memberList.size()];
            for (int i = 0; i < memberList.size(); i++) {
                memberIds[i] = memberList.get(i).getImAccount();
            }
        } else {
            memberIds = new String[0];
        }
        return memberIds;
    }

    /**
     * 添加逗号分隔的成员，已存在或不在通讯录中的忽略
     *
     */
    public void addDotFriend(String dotMemberIds) {
        try {
            String[] newMemberIds = dotMemberIds.split(",");
            CopyOnWriteArrayList<Member> currentMembers = getMemberList();
            if (newMemberIds.length > 0) {
                for (String memberId : newMemberIds) {
                    // Ids missing from the contacts are skipped, and so are ids already in the
                    // group; each one found costs one pass over the current members.
                    Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, memberId);
                    if (employee != null) {
                        boolean exists = false;
                        for (Member member : currentMembers) {
                            if (member.getImAccount().equals(memberId)) {
                                exists = true;
                                break;
                            }
                        }
                        if (!exists) {
                            Member member = new Member();
                            member.setName(employee.getName());
                            member.setImAccount(memberId);
                            // New members join as ordinary members, identity "0".
                            member.setIdentity("0");
                            currentMembers.add(member);
                        }
                    }
                }
            }
            this.memberList = currentMembers;
            genMembersString();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 删除逗号分隔的成员，同时从群主列表中移除
     *
     */
    public boolean deleteMembers(String dotMemberIds) {
        boolean deleted = false;
        try {
            List<Member> currentMembers = getMemberList();
            CopyOnWriteArrayList<Member> remainingMembers = new CopyOnWriteArrayList<Member>();
            // Wrapping in commas lets each account be matched as ",id,", e.g. "a,b" becomes ",a,b,"
            // and matches ",a," and ",b,".
            String memberIds = "," + dotMemberIds + ",";
            for (Member member : currentMembers) {
                if (memberIds.contains("," + member.getImAccount() + ",")) {
                    deleted = true;
                    continue;
                }
                remainingMembers.add(member);
            }
            this.memberList = remainingMembers;
            genMembersString();
            List<Member> currentOwners = getOwnerList();
            CopyOnWriteArrayList<Member> remainingOwners = new CopyOnWriteArrayList<Member>();
            for (Member member : currentOwners) {
                if (!memberIds.contains("," + member.getImAccount() + ",")) {
                    remainingOwners.add(member);
                }
            }
            this.ownerList = remainingOwners;
            genOwnersString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return deleted;
    }

    /**
     * oldOwnerIds is comma-separated. Owners matching it are dropped, and the new owner is added
     * with identity "2" only if found in the contacts. Member identities are then edited in place
     * on the cached list. Example: old "a", new "b" makes a "0" and b "2" in both lists.
     */
    public void changeOwner(String oldOwnerIds, String newOwnerId) {
        List<Member> currentOwners = getOwnerList();
        List<Member> newOwnerList = new CopyOnWriteArrayList<Member>();
        for (Member member : currentOwners) {
            if (!("," + oldOwnerIds + ",").contains("," + member.getImAccount() + ",")) {
                newOwnerList.add(member);
            }
        }
        if (!TextUtils.isEmpty(newOwnerId)) {
            Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.LOGIN_ID, newOwnerId);
            if (employee != null) {
                Member member = new Member();
                member.setImage(employee.getImage());
                member.setName(employee.getName());
                member.setIdentity("2");
                member.setImAccount(newOwnerId);
                newOwnerList.add(member);
            }
        }
        CopyOnWriteArrayList<Member> currentMembers = getMemberList();
        for (Member member : currentMembers) {
            if (("," + oldOwnerIds + ",").contains("," + member.getImAccount() + ",")) {
                member.setIdentity("0");
            }
            // Runs after the demotion step, so an id that appears in both oldOwnerIds and
            // newOwnerId ends up as owner "2".
            if (newOwnerId != null && newOwnerId.equals(member.getImAccount())) {
                member.setIdentity("2");
            }
        }
        Gson gson = new Gson();
        try {
            // Serializes with an explicit List<Member> type; a failure is logged and leaves
            // members with its previous text.
            members = gson.toJson(currentMembers, new com.google.gson.reflect.TypeToken<List<Member>>() {
            }.getType());
        } catch (Exception e) {
            Logger.error(TAG, "members:" + members + "  " + e.getMessage());
        }
        this.ownerList = newOwnerList;
        genOwnersString();
    }

    /**
     * Each instance opens DbUtils on the database file named by ApiUrls.getDbName. One constructor
     * takes a caller's context and keeps only its application context; the other uses the app-wide
     * context.
     */
    public static class GroupDao {
        private static final String TAG = "ImGroupDao";
        private DbUtils mDbUtils;
        private Context mContext;

        public GroupDao(Context context) {
            mContext = context.getApplicationContext();
            mDbUtils = DbUtils.create(DbPathProvider.getDbPath(mContext, ApiUrls.getDbName()));
        }

        public GroupDao() {
            mContext = SOSApplication.getAppContext();
            mDbUtils = DbUtils.create(DbPathProvider.getDbPath(mContext, ApiUrls.getDbName()));
        }

        /**
         * Looks the group up by group id and attaches its settings row, which is null if none is
         * stored. The query writes the column as "im_group_Id", which SQLite matches regardless of
         * case. Returns null when nothing is found or on a database error.
         */
        public IMGroup getgroupByLoginId(String imGroupId) {
            try {
                IMGroup imGroup = mDbUtils.findFirst(Selector.from(IMGroup.class)
                        .where("im_group_Id", "=", imGroupId));

                if (imGroup != null) {
                    GroupSettings rs2 = mDbUtils.findFirst(Selector.from(GroupSettings.class)
                            .where("im_group_id", "=", imGroupId));
                    imGroup.setGroupSettings(rs2);
                }

                return imGroup;
            } catch (DbException e) {
                return null;
            }
        }

        /**
         * Removes only the group row; its settings row stays. Returns true even when no row
         * matched.
         */
        public boolean deleteGroup(String imGroupId) {
            try {
                mDbUtils.delete(IMGroup.class,
                        WhereBuilder.b("im_group_id", "=", imGroupId));
                return true;
            } catch (DbException e) {
                e.printStackTrace();
            }

            return false;
        }

        /**
         * 保存或更新（如果存在）
         *
         */
        public boolean updateIfExist(IMGroup imGroup) {
            try {
                IMGroup oldGroup = mDbUtils.findFirst(Selector.from(IMGroup.class)
                        .where("im_group_Id", "=", imGroup.getImGroupId()));
                if (oldGroup != null) {
                    Logger.debug("Test", "old group info exist, now to update");
                    imGroup.set_id(oldGroup.get_id());
                    mDbUtils.saveOrUpdate(imGroup);
                    if (imGroup.getGroupSettings() != null) {
                        GroupSettings groupsettings = mDbUtils.findFirst(
                                Selector.from(GroupSettings.class).where(
                                        "im_group_Id", "=",
                                        imGroup.getImGroupId()));
                        if (groupsettings != null) {
                            imGroup.getGroupSettings().setId(groupsettings.getId());
                            mDbUtils.saveOrUpdate(imGroup.getGroupSettings());
                        }
                    }
                    return true;
                }
            } catch (DbException e) {
                Logger.debug("Test", "saveOrUpdate: " + Log.getStackTraceString(e));
            }
            return false;
        }

        /**
         * 保存或更新（如果存在）
         *
         */
        public boolean updateGroupSettings(GroupSettings imGroupSettings) {
            try {
                GroupSettings oldGroup = mDbUtils.findFirst(Selector.from(GroupSettings.class)
                        .where("im_group_Id", "=", imGroupSettings.getImGroupId()));
                if (oldGroup != null) {
                    imGroupSettings.setId(oldGroup.getId());
                    mDbUtils.saveOrUpdate(imGroupSettings);
                    return true;
                }
            } catch (DbException e) {
                e.printStackTrace();
            }
            return false;
        }


        /**
         * When saveIfNotExist returns a stored group, its _id is copied so the saveOrUpdate that
         * follows updates that row. The settings go through the same steps, matched on their own
         * group id. Returns true unless a DbException occurs.
         */
        public boolean saveOrUpdategroup(IMGroup imGroup) {
            try {

                String imAccount = imGroup.getImGroupId();
                IMGroup oldGroup = mDbUtils.saveIfNotExist(imGroup,
                        Selector.from(IMGroup.class).where("im_group_id",
                                "=", imGroup.getImGroupId()));
                if (oldGroup != null) {
                    Logger.debug("ImGroupDao", "old group info exist, now to update:" + oldGroup.getImGroupId());
                    imGroup.set_id(oldGroup.get_id());

                }
                mDbUtils.saveOrUpdate(imGroup);
                if (imGroup.getGroupSettings() != null) {
                    GroupSettings groupsettings = imGroup.getGroupSettings();
                    GroupSettings currentGroupSetting = mDbUtils
                            .saveIfNotExist(groupsettings, Selector.from(
                                    GroupSettings.class).where(
                                    "im_group_id", "=", groupsettings.getImGroupId()));
                    if (currentGroupSetting != null) {
                        groupsettings.setId(currentGroupSetting.getId());
                        mDbUtils.saveOrUpdate(groupsettings);
                    }
                }
                return true;
            } catch (DbException e) {
                Logger.debug("Test", "saveOrUpdate: " + Log.getStackTraceString(e));
            }
            return false;
        }

        /**
         * Loads every group, then runs one settings query per group. Groups with a null id are
         * left out of the map. A database error ends the load and returns whatever was collected
         * so far, possibly an empty map.
         */
        public Map<String, IMGroup> getAllgroupToMap() {
            Map<String, IMGroup> map = new HashMap<String, IMGroup>();
            try {
                List<IMGroup> imGroup = mDbUtils.findAll(IMGroup.class);
                if (imGroup != null) {

                    for (IMGroup mfriend : imGroup) {
                        GroupSettings groupsetting = mDbUtils.findFirst(
                                Selector.from(GroupSettings.class).where(
                                        "im_group_id", "=", mfriend.getImGroupId()));
                        mfriend.setGroupSettings(groupsetting);
                        if (mfriend.getImGroupId() != null) {
                            map.put(mfriend.getImGroupId(), mfriend);
                        }

                    }

                }

            } catch (DbException e) {
                Logger.debug("Test", "getAllGroupToMap: " + Log.getStackTraceString(e));
            }

            return map;


        }


        /**
         * Parses a server array of group objects. Each group is initialized, keeps a locally set
         * delete flag, is put in the returned map by group id, and is saved at once. A
         * JsonException stops the loop, so groups before it are already saved and mapped.
         */
        public Map<String, IMGroup> saveGroupJsonArray(JsonArrayWrapper resultress) {

            Map<String, IMGroup> map = new HashMap<String, IMGroup>();
            Gson gson = new Gson();
            Type type = new com.google.gson.reflect.TypeToken<IMGroup>() {
            }.getType();
            if (resultress != null) {
                try {
                    if (resultress.length() == 0)
                        return map;


                    List<String> offTheDisturbingGroupList = null;

                    if (null == offTheDisturbingGroupList) {
                        offTheDisturbingGroupList = new ArrayList<String>();
                    }
                    // Example: a response holding exactly one group marks that group as type 1.
                    // Since this happens before init(), settings created lazily there get the
                    // default-group values: pinned, with work state on.
                    boolean hasDefaultGroup = resultress.length() == 1;
                    for (int i = 0; i < resultress.length(); i++) {
                        JsonObjectWrapper appCentObj = (JsonObjectWrapper) resultress.get(i);

                        IMGroup group = gson.fromJson(appCentObj.toString(), type);
                        if (hasDefaultGroup && i == 0) {
                            group.setType(1);
                        }
                        group.init();
                        GroupSettings settings = group.getGroupSettings();
                        if (settings.isNodisturbing()) {
                            offTheDisturbingGroupList.add(
                                    settings.getImGroupId());
                        }
                        GroupSettings localSettings = ImTools.getGroupSettings(group.getImGroupId());
                        // Copies the locally stored delete flag onto the fresh settings, so a
                        // group the user deleted stays marked after a server refresh overwrites
                        // its settings row.
                        if (localSettings != null && localSettings.isDelete()) {
                            settings.setDelete(true);
                        }
                        map.put(group.getImGroupId(), group);
                        saveOrUpdategroup(group);

                    }

                    offTheDisturbingGroupList.size();
                } catch (JsonException e) {
                    Logger.debug("IM", "save friend cause: " + Log.getStackTraceString(e));
                }

            }

            return map;


        }

        /**
         * A null condition makes DbUtils delete every group row; settings rows are left as they
         * are.
         */
        public boolean deleteAllGroups() {
            try {
                mDbUtils.delete(IMGroup.class, null);
                return true;
            } catch (DbException e) {
                Logger.debug("IM", "deleteAllGroups: " + Log.getStackTraceString(e));
            }

            return false;
        }

    }

    /**
     * Element type of both lists, filled by Gson from JSON, by the parcel, or by the code above.
     */
    @NoProguard
    public static class Member implements Parcelable {

        public static final Creator<Member> CREATOR = new Creator<Member>() {
            @Override
            public Member createFromParcel(Parcel in) {
                return new Member(in);
            }

            @Override
            public Member[] newArray(int size) {
                return new Member[size];
            }
        };
        /**
         * This class writes "0" for ordinary members and "2" for owners, and isManager also
         * accepts "1". It starts out null, so code that calls identity.equals needs it set.
         */
        private String identity;

        private String imAccount;
        private String name;

        /**
         * These optional fields default to empty strings, which stay in place when the JSON leaves
         * them out, because Gson builds Member through its no-argument constructor.
         */
        private String nonFixState = "";
        private String entName = "";
        private String telPhone = "";
        private String entCode = "";
        private String image = "";

        public Member() {
        }

        /**
         * Reads in the same order writeToParcel writes: identity, account, name, then the five
         * optional fields.
         */
        protected Member(Parcel in) {
            identity = in.readString();
            imAccount = in.readString();
            name = in.readString();
            nonFixState = in.readString();
            entName = in.readString();
            telPhone = in.readString();
            entCode = in.readString();
            image = in.readString();
        }

        public String getNonFixState() {
            return nonFixState;
        }

        public void setNonFixState(String nonFixState) {
            this.nonFixState = nonFixState;
        }

        public String getIdentity() {
            return identity;
        }

        public void setIdentity(String identity) {
            this.identity = identity;
        }

        public String getImAccount() {
            return imAccount;
        }

        public void setImAccount(String imAccount) {
            this.imAccount = imAccount;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getEntName() {
            return entName;
        }

        public void setEntName(String entName) {
            this.entName = entName;
        }

        public String getTelPhone() {
            return telPhone;
        }

        public void setTelPhone(String telPhone) {
            this.telPhone = telPhone;
        }

        public String getEntCode() {
            return entCode;
        }

        public void setEntCode(String entCode) {
            this.entCode = entCode;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(identity);
            dest.writeString(imAccount);
            dest.writeString(name);
            dest.writeString(nonFixState);
            dest.writeString(entName);
            dest.writeString(telPhone);
            dest.writeString(entCode);
            dest.writeString(image);
        }
    }
}
