/*
 * Pin-order reply whose data.info stays an unparsed string. Nothing in this class turns it into
 * objects.
 */
package com.talnodex.im.net.entity;

import com.talnodex.base.http.result.BaseResult;

/**
 * data.info为置顶排序JSON数组的字符串
 */
public class TopSortResponse extends BaseResult<TopSortResponse.Data> {

    public static class Data {
        private String info;

        public String getInfo() {
            return info;
        }
    }
}
