/*
 * Declares the two calls batch approval needs: submit one status for a list of ids, and fetch one
 * page of records.
 */
package com.talnodex.userdefined.approve.batch.datasource;

import com.talnodex.lib.http.result.HttpResult;

import java.util.List;

public interface BatchApproveDataSource {
    HttpResult submitApproval(List<String> ids, String flowStatus, String reason, String nextFlowCode);

    HttpResult fetchPage(int pageSize, int pageNo);
}
