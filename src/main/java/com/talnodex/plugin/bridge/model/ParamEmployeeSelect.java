/*
 * Serializable holder for a title and an empCodes string; validation accepts any content.
 */
package com.talnodex.plugin.bridge.model;

import java.io.Serializable;

public class ParamEmployeeSelect extends BaseParam implements Serializable{

   public String title;

    public String empCodes;

    @Override
    public boolean isValid() {
        return true;
    }
}
