package com.talnodex.lib.common.utils;

import com.talnodex.util.StringUtils;

/**
 * StringUtils under the name the recent contacts screen uses.
 */
public class StringHelper extends StringUtils {
}
