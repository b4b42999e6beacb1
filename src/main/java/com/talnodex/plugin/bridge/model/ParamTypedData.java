/*
 * Holds a type string and a FixedTypeData wrapper around one fixedType string.
 */
package com.talnodex.plugin.bridge.model;

/**
 * 通用数据模型封装
 */
public class ParamTypedData extends BaseParam {

    public static class FixedTypeData {
        private String fixedType;

        public void setFixedType(String fixedType) {
            this.fixedType = fixedType;
        }
    }

    private String type;

    private FixedTypeData data;

    /**
     * Data and its fixedType are only ever set in this class, never read; validation accepts any
     * content.
     */
    public void setData(FixedTypeData data) {
        this.data = data;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
