/*
 * Maps the status codes "1", "2" and "3" to constants. ALL carries no code and serves as the
 * no-filter choice.
 */
package com.talnodex.exreport.view.workexecute;

public enum ExecuteStatus {
    ALL(null), EXECUTED("1"), IDLE("2"), LEAVE("3");

    private final String code;

    ExecuteStatus(String code) {
        this.code = code;
    }

    public static ExecuteStatus fromCode(String code) {
        for (ExecuteStatus status : values()) {
            if (status.code != null && status.code.equals(code)) {
                return status;
            }
        }
        // Any unmatched code, null included, yields LEAVE. ALL is never returned.
        return LEAVE;
    }
}
