/*
 * Holds the status string that marks a withdrawn approval form.
 */
package com.talnodex.userdefined.approve;

/**
 * 审批单状态：0审批中，1通过，2驳回，4作废(撤回)
 */
public class ApproveStatus {
    public static final String WITHDRAWN = "4";
}
