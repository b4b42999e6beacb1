/*
 * Holds a list entry with a type, name, optional icon, description and attached data, and sorts by
 * an integer order. compareTo casts its argument to SortableItem and hands off to compareOrder, so
 * sorting a list that holds any other element type throws ClassCastException.
 */
package com.talnodex.entity;

import android.text.SpannableString;

public class SortableItem implements Comparable {

    private SpannableString spDesc;
    private String desc;
    private SpannableString spName;
    private int type;
    private String name;
    private int order;
    private String icon;
    private Object data;

    /**
     * Leaves order at 0, so these items sort with others of order 0 and ahead of positive orders.
     */
    public SortableItem(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public SortableItem(int type, String name, int order) {
        this.type = type;
        this.name = name;
        this.order = order;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    @Override
    public int compareTo(Object o) {
        return compareOrder((SortableItem) o);
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public SpannableString getSpName() {
        return spName;
    }

    public void setSpName(SpannableString spName) {
        this.spName = spName;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public SpannableString getSpDesc() {
        return spDesc;
    }

    public void setSpDesc(SpannableString spDesc) {
        this.spDesc = spDesc;
    }

    public int compareOrder(SortableItem item) {
        // Sorts ascending by order: order 3 against order 5 gives 3 - 5 = -2, so the first item
        // sorts earlier.
        return order - item.order;
    }
}
