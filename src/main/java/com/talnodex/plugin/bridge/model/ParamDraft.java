/*
 * Holds a template type and a draft id; validation needs both to be non-empty, so a missing
 * draftId fails.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

/**
 * 草稿参数
 */
public class ParamDraft extends BaseParam {

    public String templateType;
    public String draftId;

    @Override
    public boolean isValid() {
        return !TextUtils.isEmpty(templateType) && !TextUtils.isEmpty(draftId);
    }
}
