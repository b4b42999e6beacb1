/*
 * One page of a paged project query: the page position, the total match count and that page's
 * ProjectInfo rows.
 */
package com.talnodex.work.model;

import com.talnodex.db.entity.ProjectInfo;

import java.util.List;

@SuppressWarnings("all")
public class PageResult {
    private int pageIndex;
    private int totalCount;
    private int pageSize;
    private int pageNum;
    private List<ProjectInfo> contents;

    public int getPageIndex() {
        return pageIndex;
    }

    public int getTotalCount() {
        return totalCount;
    }


    public List<ProjectInfo> getContents() {
        return contents;
    }
}
