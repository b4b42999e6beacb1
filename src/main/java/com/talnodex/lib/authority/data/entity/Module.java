package com.talnodex.lib.authority.data.entity;

import android.text.TextUtils;

/**
 * 功能模块. isOpen holds "1" for enabled; any other value, null included, is disabled.
 */
public class Module {

    private String moduleCode;

    private String isOpen;

    public String getCode() {
        return moduleCode;
    }

    public boolean isEnabled() {
        return "1".equals(isOpen);
    }

    /**
     * A null argument counts as equivalent; otherwise code and open state must match.
     */
    public boolean isEquivalentTo(Module module) {
        if (module == null) {
            return true;
        }
        return TextUtils.equals(moduleCode, module.moduleCode) && TextUtils.equals(isOpen, module.isOpen);
    }

    /**
     * Null or empty codes are not module codes; otherwise the "M_" prefix decides.
     */
    public static boolean isModuleCode(String code) {
        return !TextUtils.isEmpty(code) && code.startsWith("M_");
    }

    @Override
    public String toString() {
        return "Module{moduleCode='" + moduleCode + "', isOpen='" + isOpen + "'}";
    }
}
