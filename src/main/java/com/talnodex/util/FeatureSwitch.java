/*
 * Keeps the product chosen at startup in one static field, defaulting to HQYX, and derives the
 * tenant type and numeric app type from it. setProduct must run before any query, or queries
 * answer for HQYX. Every other switch is only a lookup by literal key in FeatureFlags, so each
 * method name and the key string it passes must match what FeatureFlags stores.
 */
package com.talnodex.util;

import com.talnodex.config.model.FeatureFlags;
import com.talnodex.host.enums.TenantType;
import com.talnodex.product.Product;

/**
 * 产品版本和功能开关：版本由启动时设置的产品决定，其余开关由服务器下发
 */
public class FeatureSwitch {

    private static Product product = Product.HQYX;

    public static void setProduct(Product p) {
        product = p;
    }

    public static TenantType currentTenantType() {
        // HQCRM and HQYX map to tenant types of the same name, and every other product falls to
        // HQT. A null product, which setProduct accepts, throws NullPointerException here and in
        // getAppType.
        switch (product) {
            case HQCRM:
                return TenantType.HQCRM;
            case HQYX:
                return TenantType.HQYX;
            default:
                return TenantType.HQT;
        }
    }

    public static String getAppType() {
        // The app type is the 1-based enum position, so the first Product constant gives "1".
        // Reordering or inserting constants in Product changes the value returned.
        return String.valueOf(product.ordinal() + 1);
    }

    public static boolean isAppTypeThree() {
        // True only for the third declared Product constant.
        return product.ordinal() + 1 == 3;
    }

    public static boolean isCrm() {
        return product == Product.HQCRM;
    }

    public static boolean isCrmVersion() {
        return isCrm();
    }

    public static boolean isHqyx() {
        return product == Product.HQYX;
    }

    public static boolean isWq() {
        return product == Product.HQWQ;
    }

    public static boolean isCustomerEdition() {
        return product == Product.HQT_SALES;
    }

    public static boolean isBasicEdition() {
        // The key must match FeatureFlags exactly; an unknown key gives whatever FeatureFlags.isOn
        // returns for it.
        return FeatureFlags.isOn("isBasicEdition");
    }

    public static boolean isCrmEnabled() {
        return FeatureFlags.isOn("isCrmEnabled");
    }

    public static boolean isCrmFeatureEnabled() {
        return FeatureFlags.isOn("isCrmFeatureEnabled");
    }

    public static boolean isCrmProjectEnabled() {
        return FeatureFlags.isOn("isCrmProjectEnabled");
    }

    public static boolean isCustomVersion() {
        return FeatureFlags.isOn("isCustomVersion");
    }

    public static boolean isEnabled() {
        return FeatureFlags.isOn("isEnabled");
    }

    public static boolean isInternal() {
        return FeatureFlags.isOn("isInternal");
    }

    public static boolean isLimited() {
        return FeatureFlags.isOn("isLimited");
    }

    public static boolean isNewVisitEnabled() {
        return FeatureFlags.isOn("isNewVisitEnabled");
    }

    public static boolean isOn() {
        return FeatureFlags.isOn("isOn");
    }

    public static boolean isProjectEnabled() {
        return FeatureFlags.isOn("isProjectEnabled");
    }

    public static boolean isSimpleMode() {
        return FeatureFlags.isOn("isSimpleMode");
    }

    public static boolean isSimpleVersion() {
        return FeatureFlags.isOn("isSimpleVersion");
    }

    public static boolean isTemplateVisitEnabled() {
        return FeatureFlags.isOn("isTemplateVisitEnabled");
    }

    public static boolean isVisitFeatureEnabled() {
        return FeatureFlags.isOn("isVisitFeatureEnabled");
    }

    public static boolean isVisitMode() {
        return FeatureFlags.isOn("isVisitMode");
    }

    public static boolean isWorkbenchEnabled() {
        return FeatureFlags.isOn("isWorkbenchEnabled");
    }
}
