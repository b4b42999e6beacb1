package com.talnodex.lib.common.utils;

public class ListUtils {
}
