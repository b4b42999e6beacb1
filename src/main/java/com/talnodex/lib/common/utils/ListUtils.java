/*
 * Null-safe emptiness checks for collections: null counts as empty, so isNotEmpty(null) is false.
 */
package com.talnodex.lib.common.utils;

import java.util.Collection;

public class ListUtils {

    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }
}
