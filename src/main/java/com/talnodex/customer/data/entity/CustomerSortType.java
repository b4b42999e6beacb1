/*
 * Defines a fixed set of six customer sort options, each pairing an index code with a separate
 * sortType number and a show-count flag. getLabel and getHintText map the code to a display label
 * and a hint string from StringResources. The constructor is private, so the six constants are the
 * only instances: both switches always hit a case, and comparing instances by identity works.
 * getLabels turns a list of options into their labels for display.
 */
package com.talnodex.customer.data.entity;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * <br>
 * One of the entities of the customer module
 */
public class CustomerSortType {

    /**
     * Codes 0 to 5 select the label and hint branches; they are distinct from the sortType values
     * given to the constants below.
     */
    public static final int SORT_TYPE_NAME = 0;
    public static final int SORT_TYPE_LAST_ACTIVITY = 1;
    public static final int SORT_TYPE_CREATE_TIME = 2;
    public static final int SORT_TYPE_NO_FOLLOW = 3;
    public static final int SORT_TYPE_RECENTLY_VIEW = 4;
    public static final int SORT_TYPE_DISTANCE = 5;

    /**
     * Each constant's sortType is its code plus one: for example, ACTIVITY has code 1 and sortType
     * 2. Only RECENTLY_VIEW and DISTANCE have the show-count flag set to false.
     */
    public static final CustomerSortType NAME = new CustomerSortType(SORT_TYPE_NAME, true, 1);
    public static final CustomerSortType ACTIVITY = new CustomerSortType(SORT_TYPE_LAST_ACTIVITY, true, 2);
    public static final CustomerSortType CREATE_TIME = new CustomerSortType(SORT_TYPE_CREATE_TIME, true, 3);
    public static final CustomerSortType NO_FOLLOW = new CustomerSortType(SORT_TYPE_NO_FOLLOW, true, 4);
    public static final CustomerSortType RECENTLY_VIEW = new CustomerSortType(SORT_TYPE_RECENTLY_VIEW, false, 5);
    public static final CustomerSortType DISTANCE = new CustomerSortType(SORT_TYPE_DISTANCE, false, 6);

    private int code;
    private int sortType;
    private boolean isShowCount;

    /**
     * The argument order is code, flag, sortType, which differs from the field order, so a new
     * constant must pass sortType last.
     */
    private CustomerSortType(int code, boolean isShowCount, int sortType) {
        this.code = code;
        this.isShowCount = isShowCount;
        this.sortType = sortType;
    }

    public int getCode() {
        return code;
    }

    public int getSortType() {
        return sortType;
    }

    @Override
    public String toString() {
        return "CustomerSortType{" +
                "code=" + code +
                ", sortType='" + sortType + '\'' +
                '}';
    }

    public String getLabel() {
        // Starts empty, so a code outside the six cases would give an empty label rather than
        // null.
        String label = "";
        switch (code) {
            case SORT_TYPE_NAME:
                label = StringResources.getString(R.string.mingchengpaixu);
                break;
            case SORT_TYPE_LAST_ACTIVITY:
                label = StringResources.getString(R.string.zuixindongtai);
                break;
            case SORT_TYPE_CREATE_TIME:
                label = StringResources.getString(R.string.zuixinchuangjian);
                break;
            case SORT_TYPE_NO_FOLLOW:
                label = StringResources.getString(R.string.changqiweigenjin);
                break;
            case SORT_TYPE_RECENTLY_VIEW:
                label = StringResources.getString(R.string.zuijinchakan);
                break;
            case SORT_TYPE_DISTANCE:
                label = StringResources.getString(R.string.fujinkehu);
                break;
        }

        return label;
    }

    public String getHintText() {
        String hintText = "";
        switch (code) {
            case SORT_TYPE_NAME:
                hintText = StringResources.getString(R.string.zhengzaianzhaomingchengpaixu);
                break;
            case SORT_TYPE_LAST_ACTIVITY:
                hintText = StringResources.getString(R.string.zhengzaianzhaodongtaishijianpaixu);
                break;
            case SORT_TYPE_CREATE_TIME:
                hintText = StringResources.getString(R.string.zhengzaianzhaochuangjianshijianpaixu);
                break;
            case SORT_TYPE_NO_FOLLOW:
                hintText = StringResources.getString(R.string.zhengzaianzhaochangqiweigenjinpaixu);
                break;
            case SORT_TYPE_RECENTLY_VIEW:
                hintText = StringResources.getString(R.string.zhengzaianzhaozuijinchakanjinxingpaixu);
                break;
            case SORT_TYPE_DISTANCE:
                hintText = StringResources.getString(R.string.zhengzaisousuofujindekehu);
                break;
        }

        return hintText;
    }

    /**
     * Returns a new list, which is empty when sorts is null or empty. A null element becomes an
     * empty string so that labels stay aligned with the input: for example, [NAME, null] gives two
     * entries.
     */
    public static List<String> getLabels(List<CustomerSortType> sorts) {
        List<String> labels = new ArrayList<>();
        if (!CollectionUtils.isEmpty(sorts)) {
            for (CustomerSortType customerSortType : sorts) {
                labels.add(customerSortType != null ? customerSortType.getLabel() : "");
            }
        }
        return labels;
    }
}
