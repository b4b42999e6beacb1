/*
 * Holds public templateType, detailId and draftId strings; validation looks only at the template
 * type.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

public class ParamDetailDraft extends BaseParam {

    /**
     * 模板类型
     */
    public String templateType;

    public String detailId;

    public String draftId;

    @Override
    public boolean isValid() {
        // 只保存草稿时，可以不带detailId与draftId
        if (TextUtils.isEmpty(templateType)) {
            // A null or empty templateType is the only input that fails.
            return false;
        }
        return true;
    }
}
