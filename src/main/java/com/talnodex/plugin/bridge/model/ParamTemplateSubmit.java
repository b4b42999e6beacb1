/*
 * Carries a form submission: the submit flag, template type, FormDetail data, draft id and local
 * file paths.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

import com.talnodex.plugin.template.data.FormDetail;

import java.util.List;

/**
 * 模板内容的提交参数
 */
public class ParamTemplateSubmit extends BaseParam{
    /**
     * 模板参数是否提交
     */
    public String submit;
    /**
     * 模板类型
     */
    public String templateType;
    /**
     * 表单数据
     */
    public FormDetail data;
    /**
     * 草稿id
     */
    public String draftId;

    /**
     * 附件存储地址
     */
    public List<String> localFiles;

    public boolean isSubmitted() {
        // True only for exactly 1; 0, null or any other text gives false.
        return !TextUtils.isEmpty(submit) && "1".equals(submit);
    }

    @Override
    public boolean isValid() {
        // Requires submit to be 0 or 1, a template type and non-null data; draftId and localFiles
        // are optional.
        return !TextUtils.isEmpty(submit)&&!TextUtils.isEmpty(templateType)&&data!=null&&(submit.equals("0")||submit.equals("1"));

    }
}
