package com.talnodex.usercenter.view;

import com.talnodex.widget.PieChartView;

import java.util.ArrayList;

/**
 * View contract for the storage-cleaning screen, through which its presenter drives the scan
 * animation, result text, per-category space labels, pie chart, clear button state and
 * clear-outcome feedback.
 */
public interface StorageCleanView {
    void back();

    void hideScanProgressImage();

    void hideScanProgressText();

    void hideScanResult();

    void hideStorageItems();

    void onClearFailed();

    void onClearSuccess();

    void setClearButtonEnabled(boolean enabled);

    void setMgmSpace(String text);

    void setOtherSpace(String text);

    /**
     * The activity places percent before a "%" sign inside a localized sentence.
     */
    void setScanResultText(String percent);

    void setUsableSpace(String text);

    void showPieChart(ArrayList<PieChartView.PieChartItem> items);

    void showScanResult();

    void showStorageItems();

    void startScanAnimation();
}
