package com.talnodex.lib.common.utils;

import com.talnodex.util.ToastUtils;

/**
 * ToastUtils under the name the project detail screen uses.
 */
public class UnitUtil extends ToastUtils {
}
