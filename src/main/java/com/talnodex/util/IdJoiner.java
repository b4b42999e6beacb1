/*
 * Copies a collection of strings into an org.json JSONArray in iteration order; a null collection
 * gives an empty array.
 */
package com.talnodex.util;

import org.json.JSONArray;

import java.util.Collection;

public class IdJoiner {

    public static JSONArray join(Collection<String> ids) {
        JSONArray array = new JSONArray();
        if (ids != null) {
            for (String id : ids) {
                array.put(id);
            }
        }
        return array;
    }
}
