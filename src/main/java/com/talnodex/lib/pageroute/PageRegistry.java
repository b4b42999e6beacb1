/*
 * Holds alias to class name entries for pages; adding the same alias again replaces its earlier
 * class name.
 */
package com.talnodex.lib.pageroute;

import java.util.HashMap;
import java.util.Map;

public class PageRegistry {
    private Map<String, String> pages = new HashMap<>();

    public PageRegistry() {
    }

    public void addPage(String alias, String className) {
        pages.put(alias, className);
    }

    public Map<String,String> getPages() {
        return pages;
    }
}
