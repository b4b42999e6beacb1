/*
 * Holds one join request with a string state and derives a localized state label from it.
 */
package com.talnodex.user.data.entity;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

public class JoinApproval {

    public String userName;
    public String telPhone;
    public String userRemark;
    public String state;
    public long createon;
    public String operationAdminUid;
    public String operationAdminName;

    /**
     * True only when state is exactly "2"; a null or empty state gives false.
     */
    public boolean isApproved() {
        return !TextUtils.isEmpty(state) && "2".equals(state);
    }

    /**
     * Only "0" and "-2" get a label, from the yitongyi and yijujue resources. Null, empty and any
     * other value give an empty string.
     */
    public String getStateText() {
        if (TextUtils.isEmpty(state)) {
            return "";
        } else {
            if (state.equals("0")) {
                return StringResources.getString(R.string.yitongyi);
            } else if (state.equals("-2")) {
                return StringResources.getString(R.string.yijujue);
            }
        }

        return "";
    }

    /**
     * True exactly when getStateText is non-empty, that is, for state "0" or "-2".
     */
    public boolean isProcessed() {
        return !TextUtils.isEmpty(getStateText());
    }

    @Override
    public String toString() {
        return "JoinApprovalEntity{" +
                "userName='" + userName + '\'' +
                ", telPhone='" + telPhone + '\'' +
                ", userRemark='" + userRemark + '\'' +
                ", state='" + state + '\'' +
                ", createon=" + createon +
                ", operationAdminUid='" + operationAdminUid + '\'' +
                ", operationAdminName='" + operationAdminName + '\'' +
                '}';
    }
}
