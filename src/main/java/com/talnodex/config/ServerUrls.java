/*
 * Builds the join approval list endpoint on the current API root from BaseUrls.
 */
package com.talnodex.config;

public class ServerUrls {

    public static String getJoinApprovalListUrl() {
        return BaseUrls.getApiBaseUrl() + "sales/enterprise/getJoinApprovalList.do";
    }
}
