/*
 * Holds a patch's version and message; message defaults to PATCH_FEATURE_DEFAULT.
 */
package com.talnodex.tinker.update.model;

public class PatchInfo {
    public static final String PATCH_FEATURE_DEFAULT = "未设置";

    public String patchVersion;
    public String patchMessage = PATCH_FEATURE_DEFAULT;
}
