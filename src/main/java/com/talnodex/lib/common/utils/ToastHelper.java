package com.talnodex.lib.common.utils;

import com.talnodex.util.ToastUtils;

/**
 * ToastUtils under the name the visit screens use.
 */
public class ToastHelper extends ToastUtils {
}
