/*
 * Holds a key, app code and enterprise code as private strings, written only through setters, with
 * no getters in this class.
 */
package com.talnodex.deprecated._customer.net.entity;

public class RetrieveIsNeedCustomerLevelParam {
    private String key;
    private String appCode;
    private String entCode;

    public void setKey(String key) {
        this.key = key;
    }

    public void setAppCode(String appCode) {
        this.appCode = appCode;
    }

    public void setEntCode(String entCode) {
        this.entCode = entCode;
    }
}
