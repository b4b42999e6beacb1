/*
 * Serializable data behind a two-field text input filter. value1 and value2 hold the typed text,
 * and leftStr and rightStr are the labels shown beside the two fields. index is the key under
 * which InputFilterView reports the pair. Once the row is rendered, the view's text watchers write
 * each edit into this object, so it holds whatever the user last typed.
 */
package com.talnodex.commonfilters.filter;

import java.io.Serializable;

public class InputFilterData implements FilterData,Serializable {

    private int index;

    private String value1;

    private String value2;

    private String leftStr;

    private String rightStr;

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public String getLeftStr() {
        return leftStr;
    }

    public void setLeftStr(String leftStr) {
        this.leftStr = leftStr;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) {
        this.value1 = value1;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) {
        this.value2 = value2;
    }

    public String getRightStr() {
        return rightStr;
    }

    public void setRightStr(String rightStr) {
        this.rightStr = rightStr;
    }

    /**
     * 默认是不隐藏的
     */
    public boolean isHidden() {
        // Constant false, so InputFilterView always renders the row and its getValues never
        // returns null.
        return false;
    }
}
