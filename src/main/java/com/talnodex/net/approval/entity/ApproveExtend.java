package com.talnodex.net.approval.entity;

import java.util.List;

/**
 * The approval flow carried in a detail's extend: every node and the one now waiting.
 */
public class ApproveExtend {

    private ApproveNode currentNode;

    private List<ApproveNode> nodes;

    public ApproveNode getCurrentNode() {
        return currentNode;
    }

    public List<ApproveNode> getNodes() {
        return nodes;
    }

    public static class ApproveNode {

        private String empCode;

        public String getEmpCode() {
            return empCode;
        }
    }
}
