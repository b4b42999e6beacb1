/*
 * Holds a multiple flag and a cateId array; isValid accepts any content.
 */
package com.talnodex.plugin.bridge.model;

/**
 * 分类选择的参数封装
 */
public class ParamCateSelect extends BaseParam{

    private String multiple;

    private String[] cateId;

    @Override
    public boolean isValid() {
        return true;
    }
}
