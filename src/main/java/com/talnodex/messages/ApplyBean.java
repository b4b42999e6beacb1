/*
 * Holds one application record (applicant codes, flow data, start and end times, reason and other
 * details, audit stamps) together with its list of ApproveBean approval entries and a list of
 * names. It moves between Android components as a Parcelable. All values are kept as strings, so
 * callers parse any times or numbers themselves. writeToParcel and CREATOR.createFromParcel must
 * keep exactly the same field order and types, because a Parcel carries no field names. The nested
 * ApproveBean list relies on ApproveBean's own parceling.
 */
package com.talnodex.messages;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Mutable holder: every reference field starts null and stays so until a setter or
 * createFromParcel fills it.
 */
public class ApplyBean implements Parcelable {
    private String employee_code;
    private String code;
    private String type;
    private String flow;//流程方案
    private String flowEmpInfo;

    /**
     * Times are raw strings; no format is checked here.
     */
    private String start_time;
    private String end_time;

    private String reason;//出差事由
    private String out_address;
    private String out_day_num;
    private String out_hour_num;

    private String photo;
    private String entCode;
    private String deviceId;

    private String leave_type;
    private String id;
    private String flow_state;

    private String createon;
    private String createby;
    private String updateon;
    private String updateby;

    /**
     * Approval entries for this application. This may be null on a new instance, but
     * createFromParcel always assigns a fresh list, which may be empty.
     */
    private ArrayList<ApproveBean> list;

    /**
     * Public, yet also exposed through getters. It is parceled last, after nameList.
     */
    public String employeeName;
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

    /**
     * Declared among the accessors but parceled between list and nameList.
     */
    private String name;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getFlow() {
        return flow;
    }

    public void setFlow(String flow) {
        this.flow = flow;
    }

    public String getFlowEmpInfo() {
        return flowEmpInfo;
    }

    public void setFlowEmpInfo(String flowEmpInfo) {
        this.flowEmpInfo = flowEmpInfo;
    }

    public String getStart_time() {
        return start_time;
    }

    public void setStart_time(String start_time) {
        this.start_time = start_time;
    }

    public String getEnd_time() {
        return end_time;
    }

    public void setEnd_time(String end_time) {
        this.end_time = end_time;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getOut_address() {
        return out_address;
    }

    public void setOut_address(String out_address) {
        this.out_address = out_address;
    }

    public String getOut_day_num() {
        return out_day_num;
    }

    public void setOut_day_num(String out_day_num) {
        this.out_day_num = out_day_num;
    }

    public String getOut_hour_num() {
        return out_hour_num;
    }

    public void setOut_hour_num(String out_hour_num) {
        this.out_hour_num = out_hour_num;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getEntCode() {
        return entCode;
    }

    public void setEntCode(String entCode) {
        this.entCode = entCode;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getLeave_type() {
        return leave_type;
    }

    public void setLeave_type(String leave_type) {
        this.leave_type = leave_type;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getFlow_state() {
        return flow_state;
    }

    public void setFlow_state(String flow_state) {
        this.flow_state = flow_state;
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
     * Parceled with writeStringList. Like list, it is replaced by a new ArrayList when
     * unparceling.
     */
    private ArrayList<String> nameList;

    public ArrayList<ApproveBean> getList() {
        return list;
    }

    public void setList(ArrayList<ApproveBean> list) {
        this.list = list;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public ArrayList<String> getNameList() {
        return nameList;
    }

    public void setNameList(ArrayList<String> nameList) {
        this.nameList = nameList;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(employee_code);
        dest.writeString(code);
        dest.writeString(type);
        dest.writeString(flow);
        dest.writeString(flowEmpInfo);
        dest.writeString(start_time);
        dest.writeString(end_time);
        dest.writeString(reason);
        dest.writeString(out_address);
        dest.writeString(out_day_num);
        dest.writeString(out_hour_num);
        dest.writeString(photo);
        dest.writeString(entCode);
        dest.writeString(deviceId);
        dest.writeString(leave_type);
        dest.writeString(id);
        dest.writeString(flow_state);
        dest.writeString(createon);
        dest.writeString(createby);
        dest.writeString(updateon);
        dest.writeString(updateby);
        // writeTypedList calls writeToParcel on each ApproveBean, so ApproveBean's layout is
        // nested inside this one.
        dest.writeTypedList(list);
        dest.writeString(name);
        dest.writeStringList(nameList);
        dest.writeString(employeeName);
    }

    /**
     * Static creator that Android looks up by the name CREATOR when unparceling this class.
     */
    public static final Parcelable.Creator<ApplyBean> CREATOR = new Parcelable.Creator<ApplyBean>() {

        @Override
        public ApplyBean[] newArray(int size) {
            return new ApplyBean[size];
        }

        @Override
        public ApplyBean createFromParcel(Parcel source) {
            ApplyBean applyBean = new ApplyBean();
            applyBean.employee_code = source.readString();
            applyBean.code = source.readString();
            applyBean.type = source.readString();
            applyBean.flow = source.readString();
            applyBean.flowEmpInfo = source.readString();
            applyBean.start_time = source.readString();
            applyBean.end_time = source.readString();
            applyBean.reason = source.readString();
            applyBean.out_address = source.readString();
            applyBean.out_day_num = source.readString();
            applyBean.out_hour_num = source.readString();
            applyBean.photo = source.readString();
            applyBean.entCode = source.readString();
            applyBean.deviceId = source.readString();
            applyBean.leave_type = source.readString();
            applyBean.id = source.readString();
            applyBean.flow_state = source.readString();
            applyBean.createon = source.readString();
            applyBean.createby = source.readString();
            applyBean.updateon = source.readString();
            applyBean.updateby = source.readString();

            // readTypedList fills a list supplied by the caller, so an empty one is created first
            // and ApproveBean.CREATOR builds each element.
            ArrayList<ApproveBean> arrayList = new ArrayList<>();
            source.readTypedList(arrayList,ApproveBean.CREATOR);
            applyBean.list = arrayList;
            applyBean.name = source.readString();
            // readStringList also fills an existing list, so a new one is created here.
            ArrayList<String> strList = new ArrayList<>();
            source.readStringList(strList);
            applyBean.nameList = strList;
            applyBean.employeeName = source.readString();
            return applyBean;
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
