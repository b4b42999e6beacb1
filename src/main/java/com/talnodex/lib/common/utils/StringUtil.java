package com.talnodex.lib.common.utils;

/**
 * StringUtils2 under the name the share dialog uses.
 */
public class StringUtil extends StringUtils2 {
}
