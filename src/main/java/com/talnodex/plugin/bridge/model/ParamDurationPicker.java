package com.talnodex.plugin.bridge.model;

/**
 * 时长选择，天和小时的选项由页面固定
 */
public class ParamDurationPicker extends BaseParam {

    @Override
    public boolean isValid() {
        return true;
    }
}
