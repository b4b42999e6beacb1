/*
 * Holds a multiple flag defaulting to 0 and an array of product ids; any content is valid.
 */
package com.talnodex.plugin.bridge.model;

import java.io.Serializable;

public class ParamProductSelect extends BaseParam implements Serializable{

    public String multiple = "0";

    public String[] productIDs;

    @Override
    public boolean isValid() {
        return true;
    }
}
