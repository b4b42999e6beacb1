package com.talnodex.userdefined.approve;

/**
 * Approval statuses as the server sends them: "0" waiting, "1" approved (the flow has stopped),
 * "3" discarded.
 */
public class ApproveConstants {

    public static final String APPROVE_STATUS_ING = "0";

    public static final String APPROVE_STATUS_STOP = "1";

    public static final String APPROVE_STATUS_DISCARD = "3";
}
