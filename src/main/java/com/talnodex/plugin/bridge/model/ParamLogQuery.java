/*
 * Identifies a log query by detail id, with a paging direction held in offset.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

/**
 * 日志记录请求参数
 */
public class ParamLogQuery extends BaseParam {

    public  String templateType;
    public String detailId;
    public String offset;

    public boolean isForward() {
        return "1".equals(offset);
    }

    public boolean isBackward() {
        return "-1".equals(offset);
    }


    @Override
    public boolean isValid() {
        // Needs templateType exactly log, a non-empty detailId and offset 1 or -1; an offset of 0
        // or 2 fails.
        return "log".equals(templateType) && !TextUtils.isEmpty(detailId) && (isForward() || isBackward());
    }
}
