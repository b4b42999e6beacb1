/*
 * Holds a customer code, an image path and a category; category has no getter here but takes part
 * in validation.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

/**
 * 选择客户形象的参数：customerCode、category、imagePath
 */
public class ParamCustomerImage extends  BaseParam{

    private String customerCode;
    private String imagePath;

    private String category;


    public String getCustomerCode() {
        return customerCode;
    }

    public String getImagePath() {
        return imagePath;
    }

    @Override
    public boolean isValid() {
        // All three strings must be non-empty; one missing value, such as an empty category, makes
        // the whole check false.
        return !TextUtils.isEmpty(customerCode)
                && !TextUtils.isEmpty(imagePath)
                && !TextUtils.isEmpty(category);
    }
}
