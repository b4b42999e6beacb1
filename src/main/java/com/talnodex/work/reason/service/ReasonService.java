/*
 * Entry point for submitting a reason text. It hands each call unchanged to its own
 * ReasonSubmitter, so the request runs inline on the calling thread.
 */
package com.talnodex.work.reason.service;

import com.talnodex.base.task.CompletionCallback;
import com.talnodex.work.reason.model.ProjectReasonModel;

public class ReasonService {
    private final ReasonSubmitter submitter = new ReasonSubmitter();
    private final ProjectReasonModel projectReasonModel = new ProjectReasonModel();

    public void submitReason(String reason, CompletionCallback callback) {
        submitter.submitReason(reason, callback);
    }

}
