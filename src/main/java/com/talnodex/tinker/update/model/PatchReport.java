package com.talnodex.tinker.update.model;

import android.os.Build;

/**
 * What is logged of a patch that failed to install: its version, the device and the time.
 */
public class PatchReport {
    private final String patchVersion;
    private final long time;

    public PatchReport(String patchVersion) {
        this.patchVersion = patchVersion;
        this.time = System.currentTimeMillis();
    }

    @Override
    public String toString() {
        return "PatchReport{patchVersion=" + patchVersion + ", device=" + Build.MODEL + ", sdk=" + Build.VERSION.SDK_INT
                + ", time=" + time + "}";
    }
}
