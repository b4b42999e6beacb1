// Stand-in for the business-card scanner SDK's settings (scanner service, not rebuilt here).
package com.cardscanner.config;

public class ScanConfig {

    public void setLanguage(String language) {
    }

    public void setMultiCrop(boolean multiCrop) {
    }

    public void setOrientation(boolean orientation) {
    }
}
