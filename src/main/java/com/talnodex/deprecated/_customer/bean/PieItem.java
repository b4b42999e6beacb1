/*
 * One pie-chart slice with name, value, percent, color and a selection flag. NumDescComparator
 * orders slices by value, largest first.
 */
package com.talnodex.deprecated._customer.bean;

import java.util.Comparator;

public class PieItem {
    //名称
    private String name;
    //值
    private float num;
    //百分比的字符串形式
    private String percentStr;
    //百分比
    private float percent;
    //颜色
    private int color;
    //是否被选中
    private boolean isSelected;


    /**
     * percentStr is not set here, so it stays null until setPercentStr is called.
     */
    public PieItem(String name, float num, float percent,int color) {
        super();
        this.name = name;
        this.num = num;
        this.percent = percent;
        this.color = color;
    }

    public String getPercentStr() {
        return percentStr;
    }

    public void setPercentStr(String percentStr) {
        this.percentStr = percentStr;
    }

    public PieItem() {
    }

    public boolean isSelected() {
        return isSelected;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public float getNum() {
        return num;
    }

    public void setNum(float num) {
        this.num = num;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    /**
     * 按照数量降序排序
     */
    public static class NumDescComparator implements Comparator {
        //降序排序
        public int compare(Object o1, Object o2) {
            // Raw Comparator, so both arguments are cast and anything that is not a PieItem throws
            // ClassCastException.
            return compareByNum((PieItem)o1,(PieItem)o2);
        }

        /**
         * Returns -1 when item1 is larger, so bigger values sort first. For example, nums 5 and 3
         * give -1 and 5 comes first. Equal values give 0, and a NaN num also gives 0 against
         * anything, because both float comparisons are false.
         */
        public int compareByNum(PieItem item1, PieItem item2) {
            if(item1.getNum()>item2.getNum()){
                return -1;
            }else if(item1.getNum()<item2.getNum()){
                return 1;
            }else{
                return 0;
            }
        }
    }

}
