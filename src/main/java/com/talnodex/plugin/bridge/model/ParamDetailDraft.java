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
            return false;
        }
        // With templateType present, this passes if either id is empty, and returns false when
        // both ids are present.
        if (TextUtils.isEmpty(detailId) || TextUtils.isEmpty(draftId)) {
            return true;
        }
        return false;
    }
}
