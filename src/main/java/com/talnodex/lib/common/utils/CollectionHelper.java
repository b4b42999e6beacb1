package com.talnodex.lib.common.utils;

/**
 * ListUtils under the name the chat's top sort uses.
 */
public class CollectionHelper extends ListUtils {
}
