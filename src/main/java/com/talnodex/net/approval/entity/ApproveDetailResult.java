/*
 * Wraps a single FormDetail, exposed read-only through getDetail.
 */
package com.talnodex.net.approval.entity;

import com.talnodex.plugin.template.data.FormDetail;

public class ApproveDetailResult {

    private FormDetail detail;

    public FormDetail getDetail() {
        return detail;
    }
}
