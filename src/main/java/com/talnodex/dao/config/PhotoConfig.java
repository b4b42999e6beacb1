/*
 * A category and type name pair, both text, with getters only.
 */
package com.talnodex.dao.config;

public class PhotoConfig {

    private String category;
    private String typeName;

    public String getCategory() {
        return category;
    }

    public String getTypeName() {
        return typeName;
    }
}
