/*
 * Pairs a customer code with an access flag and a status code, and answers whether the user may
 * access that customer and whether the record is no longer usable. Authorities wraps a list of
 * these entries. Equality and hashing use only the code, so a set keeps one entry per customer
 * code.
 */
package com.talnodex.customer.data.entity;

import android.text.TextUtils;

import java.util.List;

public class CustomerAuthority {
    public static final String CUSTOMER_STATUS_UNDELETED = "0";
    public static final String CUSTOMER_STATUS_DELETED = "1";
    public static final String CUSTOMER_STATUS_UNEXIT = "2";
    public static final String CUSTOMER_STATUS_IN_BLUE_SEA = "20";
    public static final String CUSTOMER_STATUS_DELETED_FROM_BLUE_SEA = "21";
    /**
     * 1:有权限,0:无权限
     */
    private String authority;
    /**
     * 0:未删除,1:已删除
     */
    private String status;
    private String code;

    public String getCode() {
        return code;
    }

    /**
     * CUSTOMER_STATUS_DELETED, CUSTOMER_STATUS_UNEXIT and CUSTOMER_STATUS_DELETED_FROM_BLUE_SEA
     * count as invalid. CUSTOMER_STATUS_UNDELETED, CUSTOMER_STATUS_IN_BLUE_SEA, any other value
     * and null do not.
     */
    public boolean isInvalid() {
        return CUSTOMER_STATUS_DELETED.equals(status)
                || CUSTOMER_STATUS_UNEXIT.equals(status)
                || CUSTOMER_STATUS_DELETED_FROM_BLUE_SEA.equals(status);
    }

    public boolean hasAuthority() {
        return "1".equals(authority);
    }


    public static class Authorities {
        private List<CustomerAuthority> authoritys;

        public List<CustomerAuthority> getAuthorities() {
            return authoritys;
        }

        @Override
        public String toString() {
            return "Authorities{" +
                    "authoritys=" + authoritys +
                    '}';
        }
    }

    @Override
    public String toString() {
        return "CustomerAuthority{" +
                "authority='" + authority + '\'' +
                ", status='" + status + '\'' +
                ", code='" + code + '\'' +
                '}';
    }

    @Override
    public boolean equals(Object o) {
        // TextUtils.equals treats two null codes as equal, which matches hashCode returning 0 for
        // a null code.
        return this == o || o instanceof CustomerAuthority && TextUtils.equals(((CustomerAuthority) o).getCode(), getCode());
    }

    @Override
    public int hashCode() {
        return code == null ? 0 : code.hashCode();
    }
}
