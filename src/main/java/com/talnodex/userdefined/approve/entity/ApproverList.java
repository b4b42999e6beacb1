/*
 * Gson target for the picker's JSON result: approver entries under `data`, of which the activity
 * reads only `empCode` and `name`.
 */
package com.talnodex.userdefined.approve.entity;

import java.util.List;

public class ApproverList {
    private List<Approver> data;

    public List<Approver> getData() {
        return data;
    }

    public static class Approver {
        private String empCode;
        private String name;
        private String deptName;
        private String deviceId;

        public String getEmpCode() {
            return empCode;
        }

        public String getName() {
            return name;
        }
    }
}
