/*
 * Gson-mapped description of one user-center module, either a server template or a built-in local
 * module. Equality between instances depends on the id alone.
 */
package com.talnodex.hqyx.usercenter.module.item;

import com.google.gson.annotations.SerializedName;

public class ModuleTemplate {
    public static final int TYPE_LOCAL = 1;
    public static final int TYPE_TEMPLATE = 2;

    @SerializedName("templateIcon")
    private String icon;
    @SerializedName("templateId")
    private String id;
    @SerializedName("templateName")
    private String name;
    @SerializedName("standAlone")
    private String standAlone;
    /**
     * This field has no annotation, so Gson reads a JSON type field if one exists. Otherwise the
     * initializer's TYPE_TEMPLATE stays, since Gson builds the object through the implicit no-arg
     * constructor.
     */
    private int type = TYPE_TEMPLATE;

    public String getStandAlone() {
        return standAlone;
    }

    /**
     * 模板或 模块的id
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Equality and hashCode use only id, which the list merges rely on. Two templates with the
     * same id match even if their names or types differ, and two null ids count as equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof ModuleTemplate)) {
            return false;
        }
        ModuleTemplate other = (ModuleTemplate)obj;
        if (this.getId() != null) {
            return this.getId().equals(other.getId());
        } else {
            if (other.getId() != null) {
                return false;
            }
        }
        return true;
    }

    @Override
    public int hashCode() {
        return this.getId() != null ? this.getId().hashCode() : 0;
    }

    /**
     * Overwrites every field, id and type included, with other's values, so the two objects then
     * compare equal.
     */
    public void copyFrom(ModuleTemplate other) {
        this.name = other.name;
        this.icon = other.icon;
        this.id = other.id;
        this.type = other.type;
        this.standAlone = other.standAlone;
    }
}
