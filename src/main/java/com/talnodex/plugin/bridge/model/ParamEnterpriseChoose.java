/*
 * Public fields for a member selection call, filled from JSON; isValid accepts every value.
 */
package com.talnodex.plugin.bridge.model;

/**
 * 选择企业成员：type为选择的种类，mode为2时empCodes按权限过滤，hasSelf为1时不含自己
 */
public class ParamEnterpriseChoose extends BaseParam {

    public String title;

    public String type;

    public String mode;

    public String parentCode;

    public String empCodes;

    public boolean multiple;

    public String hasSelf;

    public String dataAuth;

    public String functionCode;

    public String operationCode;

    public boolean hasDataAuth() {
        // Only the exact string "1" counts; null, "0" or "true" give false.
        return "1".equals(dataAuth);
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
