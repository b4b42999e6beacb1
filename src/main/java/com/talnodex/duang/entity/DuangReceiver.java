/*
 * Describes a receiver by uid and a settable phone number. Receivers compare equal by uid alone,
 * and the phone number plays no part in equality.
 */
package com.talnodex.duang.entity;

import android.text.TextUtils;

public class DuangReceiver {

    private String uid;

    private String telPhone;

    public void setTelPhone(String telPhone) {
        this.telPhone = telPhone;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {

        boolean equal = false;

        if (null == o) {
            return equal;
        }

        if (!(o instanceof DuangReceiver)) {
            return equal;
        }

        DuangReceiver receiver = (DuangReceiver) o;

        // If the uid is null or empty on either side, equals returns false, so two receivers that
        // lack uids never match.
        if (TextUtils.isEmpty(uid)
                || TextUtils.isEmpty(receiver.getUid())) {
            return equal;
        }

        equal = uid.equals(receiver.getUid());

        return equal;
    }

    @Override
    public int hashCode() {
        // Every instance hashes to 0. That keeps hash-based collections consistent with the
        // uid-based equals, but all entries share one bucket.
        return 0;
    }
}
