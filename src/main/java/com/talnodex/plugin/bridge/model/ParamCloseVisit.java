/*
 * Serializable holder for one detailId, a long that defaults to 0; it does not extend BaseParam,
 * so it has no isValid check.
 */
package com.talnodex.plugin.bridge.model;

import java.io.Serializable;

/**
 * 关闭功能条里面的签到记录的参数
 */
public class ParamCloseVisit implements Serializable{

    private long detailId;

    public long getDetailId() {
        return detailId;
    }

    @Override
    public String toString() {
        return "ParamCloseVisit{" +
                "detailId=" + detailId +
                '}';
    }
}
