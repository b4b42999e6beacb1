/*
 * Each switch method sets one flag and then calls save, which stamps updateon with the current
 * time and writes the whole object through IMGroup.GroupDao. The plain setters only change the
 * object in memory and do not save. isTop and isBlock expose the pin and do-not-disturb flags
 * through ContactStatus. The Parcel constructor and writeToParcel carry every field through a
 * Parcel in one fixed order.
 */
package com.talnodex.im.model.dao;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.im.model.ContactStatus;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.Table;

/**
 * 群组的本地设置：置顶、免打扰、显示成员名、删除标记，每次切换都记下更新时间并存库
 */
@Table(name = "group_settings")
public class GroupSettings implements ContactStatus, Parcelable {

    /**
     * Row key of the local table; the group itself is identified by imGroupId.
     */
    @Id
    private int id;

    @Column(column = "im_group_id")
    private String imGroupId;

    @Column(column = "is_top")
    private boolean top;

    /**
     * Time of the last switchTop call in milliseconds; only switchTop sets it, and the other
     * switches leave it alone.
     */
    @Column(column = "top_updateon")
    private long topUpdateon;

    @Column(column = "nodisturbing")
    private boolean nodisturbing;

    /**
     * Starts true, so a newly constructed object shows member names until this is switched off.
     */
    @Column(column = "show_name")
    private boolean showGroupMemuserName = true;

    @Column(column = "is_delete")
    private boolean delete;

    @Column(column = "receive_work_state")
    private boolean receiveWorkState;

    @Column(column = "send_work_state")
    private boolean sendWorkState;

    @Column(column = "updateon")
    private long updateon;

    public GroupSettings() {
    }

    public GroupSettings(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    /**
     * topUpdateon reads the clock here and updateon reads it again inside save, so the two values
     * can differ by a few milliseconds.
     */
    public void switchTop(Context context, boolean top) {
        this.top = top;
        this.topUpdateon = System.currentTimeMillis();
        save(context);
    }

    public void switchNodisturb(Context context, boolean nodisturbing) {
        this.nodisturbing = nodisturbing;
        save(context);
    }

    public void switchShowName(Context context, boolean show) {
        this.showGroupMemuserName = show;
        save(context);
    }

    public void switchDelete(Context context, boolean delete) {
        this.delete = delete;
        save(context);
    }

    /**
     * Called after every flag change; a new GroupDao is built from the given context on each save.
     */
    private void save(Context context) {
        updateon = System.currentTimeMillis();
        new IMGroup.GroupDao(context).updateGroupSettings(this);
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getImGroupId() {
        return imGroupId;
    }

    public void setImGroupId(String imGroupId) {
        this.imGroupId = imGroupId;
    }

    @Override
    public boolean isTop() {
        return top;
    }

    public void setTop(boolean top) {
        this.top = top;
    }

    public long getTopUpdateon() {
        return topUpdateon;
    }

    public boolean isNodisturbing() {
        return nodisturbing;
    }

    /**
     * Do-not-disturb serves as the block state of the ContactStatus interface.
     */
    @Override
    public boolean isBlock() {
        return nodisturbing;
    }

    public boolean isShowGroupMemuserName() {
        return showGroupMemuserName;
    }

    public boolean isDelete() {
        return delete;
    }

    public void setDelete(boolean delete) {
        this.delete = delete;
    }

    public void setReceiveWorkState(boolean receiveWorkState) {
        this.receiveWorkState = receiveWorkState;
    }

    public void setIsSendWorkState(boolean sendWorkState) {
        this.sendWorkState = sendWorkState;
    }

    public long getUpdateon() {
        return updateon;
    }

    public void setUpdateon(long updateon) {
        this.updateon = updateon;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: id, group id, top, top time,
     * the five flags, then updateon. Changing one side without the other shifts every later field.
     */
    protected GroupSettings(Parcel in) {
        id = in.readInt();
        imGroupId = in.readString();
        top = in.readByte() != 0;
        topUpdateon = in.readLong();
        nodisturbing = in.readByte() != 0;
        showGroupMemuserName = in.readByte() != 0;
        delete = in.readByte() != 0;
        receiveWorkState = in.readByte() != 0;
        sendWorkState = in.readByte() != 0;
        updateon = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(imGroupId);
        // Each boolean goes as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (top ? 1 : 0));
        dest.writeLong(topUpdateon);
        dest.writeByte((byte) (nodisturbing ? 1 : 0));
        dest.writeByte((byte) (showGroupMemuserName ? 1 : 0));
        dest.writeByte((byte) (delete ? 1 : 0));
        dest.writeByte((byte) (receiveWorkState ? 1 : 0));
        dest.writeByte((byte) (sendWorkState ? 1 : 0));
        dest.writeLong(updateon);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Parcelable needs this to rebuild single instances and arrays on the receiving side.
     */
    public static final Creator<GroupSettings> CREATOR = new Creator<GroupSettings>() {
        @Override
        public GroupSettings createFromParcel(Parcel in) {
            return new GroupSettings(in);
        }

        @Override
        public GroupSettings[] newArray(int size) {
            return new GroupSettings[size];
        }
    };
}
