/*
 * Holds fixed integer identifiers grouped into nested classes, read by name elsewhere.
 */
package com.ixnofen;

/**
 * Resource identifiers.
 */
public final class ResourceIds {

    public static final class Layout2 {
        public static final int activity_main = 2130968766;
    }

    public static final class Integer {
        public static final int instant_run_mode = 2131427338;
    }
}
