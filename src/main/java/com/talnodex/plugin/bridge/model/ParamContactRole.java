/*
 * Pairs a contact code with a list of ContactRoleInfo entries.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

import com.talnodex.im.model.entity.ContactRoleInfo;

import java.util.List;

/**
 * 联系人的代码,以及标记信息列表
 */
public class ParamContactRole extends BaseParam {

    private String code;

    private List<ContactRoleInfo>  roleList;

    public String getCode() {
        return code;
    }

    public List<ContactRoleInfo> getRoleList() {
        return roleList;
    }

    @Override
    public boolean isValid() {
        // Only the code is required; roleList may be null or empty and still pass.
        return !TextUtils.isEmpty(code);
    }
}
