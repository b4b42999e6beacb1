/*
 * Serializable data for a filter row that opens another activity to pick a value. name and value
 * are the row's label and displayed text, and clazz is the activity to launch. params are copied
 * into the launch intent. The result map collects what came back, keyed by index.
 */
package com.talnodex.commonfilters.filter;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class IntentFilterData implements FilterData, Serializable {

    private int index;
    /**
     * Created once in the constructor and only mutated afterwards; IntentFilterView clears it,
     * fills it, and returns this same map from getValues.
     */
    private Map result;

    public Map getResult() {
        return result;
    }

    public IntentFilterData() {
        this.result = new HashMap();
    }


    private String name;
    private String value;

    private Class clazz;
    private Map params;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public Class getClazz() {
        return clazz;
    }

    public void setClazz(Class clazz) {
        this.clazz = clazz;
    }

    public Map getParams() {
        return params;
    }

    public void setParams(Map params) {
        this.params = params;
    }

    /**
     * Constant false, so the row always renders and getValues never returns null.
     */
    public boolean isHidden() {
        return false;
    }
}
