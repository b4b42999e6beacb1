/*
 * Holds an approver's code, exposed only through a getter.
 */
package com.talnodex.net.approval.entity;

public class ScrapApprovalRequest {

    public static class Approver {

        private String code;

        public String getCode() {
            return code;
        }
    }
}
