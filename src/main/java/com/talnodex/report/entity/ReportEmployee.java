/*
 * Represents one employee's row in a report. It carries counts per activity and per attendance
 * outcome, sign-in and sign-out times, date and description lists, and attendance time entries. It
 * can pass between Android components as a Parcelable and is also Serializable. Parceling relies
 * on the Parcel constructor reading fields in exactly the order writeToParcel writes them, and
 * CREATOR rebuilds instances through that constructor. Equality and hashing use only the employee
 * code.
 */
package com.talnodex.report.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.talnodex.util.NoProguard;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@NoProguard
public class ReportEmployee implements Parcelable, Serializable {
    public final static String EMPLOYEE_CODE_TOTAL = "total";
    /**
     * 考勤状态:正常
     */
    public final static int ATTEND_NORMAL = 0;
    /**
     * 考勤状态:请假
     */
    public final static int ATTEND_LEAVE = 1;
    /**
     * 考勤状态:出差
     */
    public final static int ATTEND_TRAVEL = 2;
    private String employeeCode;
    private String employeeName;
    private int count;
    private int scheduleCount;
    private float reportedPercent;
    private int visit;
    private int meeting;
    private int workTask;
    private int training;
    private int notFinishCount;
    private int attendStatus;
    private String desc;
    private String address;
    private String signInTime;
    private String signOutTime;
    private String startTime;
    private String endTime;
    private int normal;
    private int late;
    private int leaveEarly;
    private int noGroup;
    private int absent;
    private int vacation;
    private int accommodation;
    /**
     * Both lists start empty because the Parcel constructor fills them in place with
     * readStringList, which needs an existing list.
     */
    private List<String> dates = new ArrayList<String>();
    private List<String> descs = new ArrayList<String>();
    private String whiteMsg;
    private int rest;
    private int lateEarly;
    private int unnormal;
    private String unnormalDesc;
    private int unSignIn;
    private int unSignOut;
    private long beginTime;
    /**
     * Unlike dates and descs, starts null; the Parcel constructor assigns the list that
     * createTypedArrayList returns.
     */
    private ArrayList<AttendTime> attendTimes;
    private String attendStatusDes;
    private String deptName;
    private String name_py;
    private String work_days;
    private int timeWeak;

    /**
     * Reads values back in the exact order writeToParcel writes them; adding, removing or
     * reordering a field on one side only shifts every later value into the wrong field.
     */
    protected ReportEmployee(Parcel in) {
        employeeCode = in.readString();
        employeeName = in.readString();
        count = in.readInt();
        scheduleCount = in.readInt();
        reportedPercent = in.readFloat();
        visit = in.readInt();
        meeting = in.readInt();
        workTask = in.readInt();
        training = in.readInt();
        notFinishCount = in.readInt();
        attendStatus = in.readInt();
        desc = in.readString();
        signInTime = in.readString();
        signOutTime = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        normal = in.readInt();
        late = in.readInt();
        leaveEarly = in.readInt();
        absent = in.readInt();
        vacation = in.readInt();
        accommodation = in.readInt();
        // Fills the existing lists instead of assigning new ones.
        in.readStringList(dates);
        in.readStringList(descs);
        whiteMsg = in.readString();
        rest = in.readInt();
        lateEarly = in.readInt();
        unnormal = in.readInt();
        unnormalDesc = in.readString();
        // Builds the AttendTime list through its CREATOR, matching writeTypedList on the write
        // side.
        attendTimes = in.createTypedArrayList(AttendTime.CREATOR);
        attendStatusDes = in.readString();
        unSignIn = in.readInt();
        unSignOut = in.readInt();
        beginTime = in.readLong();
        noGroup = in.readInt();
        deptName = in.readString();
        name_py = in.readString();
        work_days = in.readString();
    }

    /**
     * Sets only code, name and count; numbers stay 0, strings null, the two string lists empty and
     * attendTimes null.
     */
    public ReportEmployee(String code, String name, int count) {

        this.employeeCode = code;
        this.employeeName = name;
        this.count = count;

    }

    /**
     * Returns the unnormal field under a different name.
     */
    public int getUnnormalType() {
        return unnormal;
    }

    public String getUnnormalDesc() {
        return unnormalDesc;
    }

    /**
     * No file descriptors are written, so the contents flag is 0.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * This write order is the contract for the Parcel constructor; keep both in step, including
     * the single long written for beginTime.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(employeeCode);
        dest.writeString(employeeName);
        dest.writeInt(count);
        dest.writeInt(scheduleCount);
        dest.writeFloat(reportedPercent);
        dest.writeInt(visit);
        dest.writeInt(meeting);
        dest.writeInt(workTask);
        dest.writeInt(training);
        dest.writeInt(notFinishCount);
        dest.writeInt(attendStatus);
        dest.writeString(desc);
        dest.writeString(signInTime);
        dest.writeString(signOutTime);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeInt(normal);
        dest.writeInt(late);
        dest.writeInt(leaveEarly);
        dest.writeInt(absent);
        dest.writeInt(vacation);
        dest.writeInt(accommodation);
        dest.writeStringList(dates);
        dest.writeStringList(descs);
        dest.writeString(whiteMsg);
        dest.writeInt(rest);
        dest.writeInt(lateEarly);
        dest.writeInt(unnormal);
        dest.writeString(unnormalDesc);
        // writeTypedList accepts a null list, and createTypedArrayList on the read side then
        // returns null.
        dest.writeTypedList(attendTimes);
        dest.writeString(attendStatusDes);
        dest.writeInt(unSignIn);
        dest.writeInt(unSignOut);
        dest.writeLong(beginTime);
        dest.writeInt(noGroup);
        dest.writeString(deptName);
        dest.writeString(name_py);
        dest.writeString(work_days);
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    /**
     * The code can be changed after construction; because equality and hashing depend on it,
     * change it before the object goes into a hash-based collection.
     */
    public void setEmployeeCode(String code) {
        this.employeeCode = code;
    }

    public String getEmployeeName() {
        return employeeName;
    }

    public void setEmployeeName(String name) {
        this.employeeName = name;
    }

    public int getCount() {
        return count;
    }

    public int getScheduleCount() {
        return scheduleCount;
    }

    public float getReportedPercent() {
        return reportedPercent;
    }

    public int getVisit() {
        return visit;
    }

    public int getMeeting() {
        return meeting;
    }

    public int getWorkTask() {
        return workTask;
    }

    public int getTraining() {
        return training;
    }

    public int getNotFinishCount() {
        return notFinishCount;
    }

    public int getAttendStatus() {
        return attendStatus;
    }

    public String getAddress() {
        return address;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getSignInTime() {
        return signInTime;
    }

    public String getSignOutTime() {
        return signOutTime;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public int getNormal() {
        return normal;
    }

    public int getLate() {
        return late;
    }

    public int getLeaveEarly() {
        return leaveEarly;
    }

    public int getAbsent() {
        return absent;
    }

    public int getVacation() {
        return vacation;
    }

    public int getAccommodation() {
        return accommodation;
    }

    /**
     * Returns the live lists, so changes made by callers show up in this object and in later
     * parceling.
     */
    public List<String> getDates() {
        return dates;
    }

    public List<String> getDescs() {
        return descs;
    }

    public String getWhiteMsg() {
        return whiteMsg;
    }

    public int getRest() {
        return rest;
    }

    public int getLateEarly() {
        return lateEarly;
    }

    /**
     * A null argument or an object of any other type gives false; otherwise only the employee
     * codes are compared.
     */
    @Override
    public boolean equals(Object object) {
        boolean sameSame = false;
        if (object == null) {
            if (this == null) {
                return true;
            } else {
                return false;
            }
        } else if (object instanceof ReportEmployee) {
            ReportEmployee another = (ReportEmployee) object;
            sameSame = another.getEmployeeCode().equals(this.getEmployeeCode());
        }
        return sameSame;
    }

    /**
     * Hashes the code alone, in line with equals.
     */
    @Override
    public int hashCode() {
        return employeeCode.hashCode();
    }

    /**
     * Android uses this to rebuild instances from a Parcel and to create arrays of them.
     */
    public static final Creator<ReportEmployee> CREATOR = new Creator<ReportEmployee>() {
        @Override
        public ReportEmployee createFromParcel(Parcel in) {
            return new ReportEmployee(in);
        }

        @Override
        public ReportEmployee[] newArray(int size) {
            return new ReportEmployee[size];
        }
    };
}
