package com.talnodex.net.approval.entity;

import com.talnodex.plugin.template.data.FormDetail;

import java.util.List;

/**
 * The approvals that an action changed, as the server sends them back.
 */
public class ApproveResult {

    private List<FormDetail> items;

    public List<FormDetail> getDetails() {
        return items;
    }
}
