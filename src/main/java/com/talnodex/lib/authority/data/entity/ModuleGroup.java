/*
 * Groups a list of Module entries under a numeric module type and its display name. No setters are
 * declared, so the fields must be filled from outside this class.
 */
package com.talnodex.lib.authority.data.entity;

import java.util.List;

/**
 * 功能：功能模块组实体
 */
public class ModuleGroup {
    private int moduleType;
    private String moduleTypeName;
    private List<Module> modules;

    public String getModuleTypeName() {
        return moduleTypeName;
    }

    public List<Module> getModules() {
        return modules;
    }

    @Override
    public String toString() {
        // Includes every Module's own toString output.
        return "ModuleGroup{" +
                "moduleType=" + moduleType +
                ", moduleTypeName='" + moduleTypeName + '\'' +
                ", modules=" + modules +
                '}';
    }
}
