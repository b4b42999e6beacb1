/*
 * Holds one feed record; only its ext block, a FormDetail, is exposed.
 */
package com.talnodex.homepage.data.entity;

import com.talnodex.plugin.template.data.FormDetail;

public class FeedRecord {
    private String itemId;
    private String itemName;
    private String content;
    private long time;
    private FormDetail ext;

    public FormDetail getExt() {
        return ext;
    }
}
