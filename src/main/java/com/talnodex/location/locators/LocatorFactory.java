/*
 * Builds a new locator from a type code (0 GPS, 1 Baidu, 2 network provider), passing that code
 * on; any other code returns null, so callers must check.
 */
package com.talnodex.location.locators;

class LocatorFactory {

    public static BaseLocator create(int type) {
        BaseLocator result;
        switch (type) {
            case 0:
                result = new GpsLocator(0);
                break;
            case 1:
                result = new BaiduLocator(1);
                break;
            case 2:
                result = new NetworkLocator(2);
                break;
            default:
                result = null;
                break;
        }
        return result;
    }
}
