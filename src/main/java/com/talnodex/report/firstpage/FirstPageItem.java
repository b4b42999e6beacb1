/*
 * Describes one first-page entry by a string type code, an optional subtype, a subtype display
 * text and an order. A static map gives each type code its localized name, built from string
 * resources. The map is rebuilt when the stored name for TYPE_LOCATION no longer equals the
 * current resource text, so a language change takes effect at the next construction. equals and
 * hashCode use only type and subType, so items differing only in order or display text are equal.
 */
package com.talnodex.report.firstpage;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.NoProguard;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * 首页item
 */
@NoProguard
public class FirstPageItem {

    /**
     * Codes are strings, compared by equals in setData and getDisplayName.
     */
    public static String TYPE_LOCATION = "0";    // 随时定位
    public static String TYPE_CUSTOMER_VISIT = "1";    // 拜访统计
    public static String TYPE_NEW_CUSTOMER = "2";    // 新增客户统计
    public static String TYPE_TOTAL_CUSTOMER = "3";    // 客户总量统计
    public static String TYPE_WORK_ANALYSIS = "4";    // 工作执行分析
    public static String TYPE_PLUIGIN = "5";    // 报表插件
    public static String TYPE_WORK_TRAJECTORY = "6";    // 工作轨迹
    public static String TYPE_CUSTOMER_VISITED_ANALYSIS = "7";    // 客户被拜访
    public static String TYPE_VISIT_RANK = "8";    // 拜访排行榜
    public static String TYPE_NEW_CUSTOMER_RANK = "9";    // 新增客户排行榜
    public static String TYPE_SIGN_MANAGE = "10";    // 考勤统计
    public static String TYPE_PROJECT_REPORT_ANAYLSE = "11"; // 下属工作
    public static String TYPE_ELECTRIC_FENCE = "12"; // 员工电子围栏
    public static String TYPE_LOCATION_TRAJECTORY = "13"; // 员工定位轨迹

    /**
     * 类别
     */
    private String type;
    /**
     * 子类别
     */
    private String subType;
    /**
     * Shown alone for plugin items and in parentheses for other types by getDisplayName.
     */
    private String subTypeText;
    /**
     * Not part of equals or hashCode.
     */
    private int order;

    /**
     * 首页类别到显示文字的Map
     */
    private static Map<String, String> typeToTypeTextMap = null;

    static {
        // Builds the map when the class loads. Each constructor calls initTypeTexts again to pick
        // up a changed language.
        initTypeTexts();
    }

    public FirstPageItem() {
        initTypeTexts();
    }

    private static void initTypeTexts() {
        // The TYPE_LOCATION entry acts as the marker. If the current resource text differs from
        // the stored one, for example after a locale switch, the whole map is rebuilt.
        if (typeToTypeTextMap == null || !TextUtils.equals(StringResources.getString(R.string.suishidingwei),
                typeToTypeTextMap.get(TYPE_LOCATION))) {
            // A fresh map replaces the old one instead of clearing it.
            typeToTypeTextMap = new HashMap<>();
            typeToTypeTextMap.put(TYPE_LOCATION, StringResources.getString(R.string.suishidingwei));
            typeToTypeTextMap.put(TYPE_CUSTOMER_VISIT, StringResources.getString(R.string.baifangtongji));
            typeToTypeTextMap.put(TYPE_NEW_CUSTOMER, StringResources.getString(R.string.xinzengkehutongji));
            typeToTypeTextMap.put(TYPE_TOTAL_CUSTOMER, StringResources.getString(R.string.kehuzongliangtongji));
            typeToTypeTextMap.put(TYPE_WORK_ANALYSIS, StringResources.getString(R.string.gongzuozhixingfenxi));
            typeToTypeTextMap.put(TYPE_PLUIGIN, StringResources.getString(R.string.baobiaochajian));
            typeToTypeTextMap.put(TYPE_WORK_TRAJECTORY, StringResources.getString(R.string.gongzuoguiji));
            typeToTypeTextMap.put(TYPE_CUSTOMER_VISITED_ANALYSIS, StringResources.getString(R.string.kehubeibaifang));
            typeToTypeTextMap.put(TYPE_VISIT_RANK, StringResources.getString(R.string.baifangpaixingbang));
            typeToTypeTextMap.put(TYPE_NEW_CUSTOMER_RANK, StringResources.getString(R.string.xinzengkehupaixingbang));
            // All fourteen type constants get an entry; any other code maps to null.
            typeToTypeTextMap.put(TYPE_PROJECT_REPORT_ANAYLSE, StringResources.getString(R.string.xiashugongzuo));
            typeToTypeTextMap.put(TYPE_SIGN_MANAGE, StringResources.getString(R.string.kaoqintongji));
            typeToTypeTextMap.put(TYPE_ELECTRIC_FENCE, StringResources.getString(R.string.yuangongdianziweilan));
            typeToTypeTextMap.put(TYPE_LOCATION_TRAJECTORY, StringResources.getString(R.string.yuangongdingweiguiji));
        }
    }

    public FirstPageItem(String type, String subType, String subTypeText) {
        this.type = type;
        this.subType = subType;
        this.subTypeText = subTypeText;
        initTypeTexts();
    }

    public FirstPageItem(String type, String subType, String subTypeText, int order) {
        this.type = type;
        this.subType = subType;
        this.subTypeText = subTypeText;
        this.order = order;
        initTypeTexts();
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setSubType(String subType) {
        this.subType = subType;
    }

    public String getType() {
        return type;
    }

    /**
     * Returns null for a null or unknown type.
     */
    public String getTypeText() {
        return typeToTypeTextMap.get(type);
    }

    /**
     * A subtype stored as either the Chinese or the English text of quanbu or weifenlei is
     * returned in the current language. Any other subtype, including null, is returned unchanged.
     */
    public String getSubTypeLabel() {
        if (TextUtils.equals(StringResources.getString(Locale.CHINA, R.string.quanbu), subType) || TextUtils.equals(StringResources.getString(Locale.ENGLISH, R.string.quanbu), subType)) {
            return StringResources.getString(R.string.quanbu);
        } else if (TextUtils.equals(StringResources.getString(Locale.CHINA, R.string.weifenlei), subType) || TextUtils.equals(StringResources.getString(Locale.ENGLISH, R.string.weifenlei), subType)) {
            return StringResources.getString(R.string.weifenlei);
        } else {
            return subType;
        }
    }

    public String getSubTypeText() {
        return subTypeText;
    }

    public void setSubTypeText(String subTypeText) {
        this.subTypeText = subTypeText;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * With no subtype, the type name alone is used. Plugins show only subTypeText; other types
     * show it in parentheses, so type "1" with subtype text "X" gives the baifangtongji text
     * followed by "(X)".
     */
    public String getDisplayName() {
        if (subType == null) {
            return getTypeText();
        }
        if (TYPE_PLUIGIN.equals(type)) {
            return getSubTypeText();
        } else {
            return getTypeText() + "(" + getSubTypeText() + ")";
        }
    }

    /**
     * Reads the map as last built; it does not trigger a rebuild.
     */
    public static String lookupTypeText(String type) {
        return typeToTypeTextMap.get(type);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FirstPageItem that = (FirstPageItem) o;

        // type must be non-null here and in hashCode, or a NullPointerException is thrown.
        if (!type.equals(that.type)) return false;
        // Subtypes match when both are null or when they are equal strings.
        return !(subType != null ? !subType.equals(that.subType) : that.subType != null);

    }

    @Override
    public int hashCode() {
        int result = type.hashCode();
        result = 31 * result + (subType != null ? subType.hashCode() : 0);
        return result;
    }
}
