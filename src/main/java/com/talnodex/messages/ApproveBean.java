/*
 * Holds one approval step of an application: approver and transfer approver codes, state, remark,
 * applicant, audit stamps, a display name and an int flag. It is parceled so it can travel inside
 * ApplyBean's list or on its own. Most fields are public yet also have getters and setters.
 * writeToParcel and createFromParcel share a fixed order of 14 strings followed by one int, and
 * the two must stay in step.
 */
package com.talnodex.messages;

import android.os.Parcel;
import android.os.Parcelable;

public class ApproveBean implements Parcelable {
    public String id;
    public String code;//要打印流程记录的单号
    public String ent_code;//公司编号
    public String examine_code;//审批人员
    public String state;//审批状态
    public String remark;//审批备注
    public String employee_code;//申请单的申请人
    public String createon;
    public String createby;
    public String updateon;
    public String updateby;

    public String name;

    public String getId() {
        return id;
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

    public String getEnt_code() {
        return ent_code;
    }

    public void setEnt_code(String ent_code) {
        this.ent_code = ent_code;
    }

    public String getExamine_code() {
        return examine_code;
    }

    public void setExamine_code(String examine_code) {
        this.examine_code = examine_code;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getEmployee_code() {
        return employee_code;
    }

    public void setEmployee_code(String employee_code) {
        this.employee_code = employee_code;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String employeeName) {
        this.employeeName = employeeName;
    }

    public String getCreateon() {
        return createon;
    }

    public void setCreateon(String createon) {
        this.createon = createon;
    }

    public String getCreateby() {
        return createby;
    }

    public void setCreateby(String createby) {
        this.createby = createby;
    }

    public String getUpdateon() {
        return updateon;
    }

    public void setUpdateon(String updateon) {
        this.updateon = updateon;
    }

    public String getUpdateby() {
        return updateby;
    }

    public void setUpdateby(String updateby) {
        this.updateby = updateby;
    }

    /**
     * Declared after its accessors; parceled right after transfer_examine_code.
     */
    public String employeeName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTransfer_examine_code() {
        return transfer_examine_code;
    }

    public void setTransfer_examine_code(String transfer_examine_code) {
        this.transfer_examine_code = transfer_examine_code;
    }

    /**
     * Private, unlike the other strings, so outside code reaches it only through its accessors or
     * the parcel.
     */
    private String transfer_examine_code;

    /**
     * Kept as an int and parceled with writeInt, so it is 0 when never set.
     */
    private int mySelf;

    public int getMySelf() {
        return mySelf;
    }

    public void setMySelf(int mySelf) {
        this.mySelf = mySelf;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
        dest.writeString(ent_code);
        dest.writeString(examine_code);
        dest.writeString(state);
        dest.writeString(remark);
        dest.writeString(employee_code);
        dest.writeString(createon);
        dest.writeString(createby);
        dest.writeString(updateon);
        dest.writeString(updateby);
        dest.writeString(name);
        dest.writeString(transfer_examine_code);
        dest.writeString(employeeName);
        dest.writeInt(mySelf);
    }

    /**
     * Used by ApplyBean.createFromParcel through readTypedList as well as by ordinary unparceling.
     */
    public static final Parcelable.Creator<ApproveBean> CREATOR = new Parcelable.Creator<ApproveBean>() {

        @Override
        public ApproveBean[] newArray(int size) {
            return new ApproveBean[size];
        }

        @Override
        public ApproveBean createFromParcel(Parcel source) {
            ApproveBean approveBean = new ApproveBean();
            approveBean.id = source.readString();
            approveBean.code = source.readString();
            approveBean.ent_code = source.readString();
            approveBean.examine_code = source.readString();
            approveBean.state = source.readString();
            approveBean.remark = source.readString();
            approveBean.employee_code = source.readString();
            approveBean.createon = source.readString();
            approveBean.createby = source.readString();
            approveBean.updateon = source.readString();
            approveBean.updateby = source.readString();
            approveBean.name = source.readString();
            approveBean.transfer_examine_code = source.readString();
            approveBean.employeeName = source.readString();
            approveBean.mySelf = source.readInt();
            return approveBean;
        }
    };
}
