/*
 * Builds a request body holding a list of query parameters. Each parameter names a type with a
 * page number and page size fixed at construction.
 */
package com.talnodex.homepage.data.entity;

import java.util.List;

public class QueryParams {
    private List<QueryParam> paramArr;

    public List<QueryParam> getParamArr() {
        return paramArr;
    }

    public void setParamArr(List<QueryParam> paramArr) {
        this.paramArr = paramArr;
    }

    public static class QueryParam {
        private String type;
        private int pageNo;
        private int pageSize;
        /**
         * These flags are strings rather than booleans and have no getters; they stay null unless
         * set.
         */
        private String isComplete;
        private String isRevoke;

        public QueryParam(String type, int pageNo, int pageSize) {
            this.type = type;
            this.pageNo = pageNo;
            this.pageSize = pageSize;
        }

        public void setIsRevoke(String isRevoke) {
            this.isRevoke = isRevoke;
        }

        public void setIsComplete(String isComplete) {
            this.isComplete = isComplete;
        }
    }
}
