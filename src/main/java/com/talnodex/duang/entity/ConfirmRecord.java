/*
 * Carries one confirmation's fields, with getters and setters; the sender and description have
 * getters only. Three rules are kept below: equality tolerates a missing duang code, hashing stays
 * consistent with that, and time strings are compared as numbers rather than as text.
 */
package com.talnodex.duang.entity;

import android.text.TextUtils;

import com.talnodex.util.FormatUtils;

/**
 * One receiver of a duang and, once confirmed, when. Records of the same receiver and duang are
 * equal; the newest confirmation sorts first.
 */
public class ConfirmRecord implements Comparable<ConfirmRecord> {
    private String duangCode;
    private String uid;
    private String senderUid;
    private String description;
    private String time;
    private String employeeCode;
    /**
     * Marked transient, so serializers that honour the modifier skip it. It is never filled from
     * data, only through setChecked.
     */
    private transient boolean checked;

    public String getDuangCode() {
        return duangCode;
    }

    public void setDuangCode(String duangCode) {
        this.duangCode = duangCode;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getSenderUid() {
        return senderUid;
    }

    public String getDescription() {
        return description;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getEmployeeCode() {
        return employeeCode;
    }

    public void setEmployeeCode(String employeeCode) {
        this.employeeCode = employeeCode;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    @Override
    public int compareTo(ConfirmRecord other) {
        // The arguments are swapped so that larger times sort first. For example, this "200"
        // against other "100" gives Long.compare(100, 200) = -1, which places this record first.
        return Long.compare(FormatUtils.parseLongSafe(other.time), FormatUtils.parseLongSafe(time));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ConfirmRecord)) {
            return false;
        }
        ConfirmRecord other = (ConfirmRecord) o;
        // uid is compared null-safely. A null duang code on either side matches any code, so a
        // record without one equals every record with the same uid.
        return TextUtils.equals(uid, other.uid)
                && (duangCode == null || other.duangCode == null || duangCode.equals(other.duangCode));
    }

    @Override
    public int hashCode() {
        // Only uid is hashed, because equal records always share a uid but may differ in duang
        // code when one side is null.
        return uid == null ? 0 : uid.hashCode();
    }
}
