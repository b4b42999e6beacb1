/*
 * Measures and clears the image cache for a storage-cleaning screen. startCalculation resets the
 * view and starts a background thread that sums the files directly inside the Glide photo cache
 * directory and reads total and available storage. That thread then calls updatePieChart, which
 * fills a three-slice pie chart and size labels from the stored size fields. clearCache deletes
 * those top-level files at once and reports success if any deletion worked.
 */
package com.talnodex.usercenter.presenter;

import android.graphics.Color;

import com.talnodex.application.SOSApplication;
import com.talnodex.lib.glide.GlideHelper;
import com.talnodex.usercenter.util.StorageUtils;
import com.talnodex.usercenter.view.StorageCleanView;
import com.talnodex.widget.PieChartView;

import java.io.File;
import java.text.DecimalFormat;
import java.util.ArrayList;

public class CacheClearPresenter {
    private final StorageCleanView view;
    private Thread calcThread;
    private boolean calculating;
    private int progressPercent;
    private long cacheSize;
    private long otherSize;
    private long freeSize;
    private long totalSize;

    public CacheClearPresenter(StorageCleanView view){
        this.view = view;
    }
    public void back(){
        view.back();
    }

    public void startCalculation(){
        progressPercent = 0;
        calculating = true;
        view.hideStorageItems();
        view.hideScanResult();
        view.setClearButtonEnabled(false);
        view.startScanAnimation();
        createCalcThread().start();
    }

    private Thread createCalcThread(){
        calcThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Short pause before scanning; an interrupt is only printed and the scan goes
                    // on.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                long cacheSz = 0;
                // listFiles returns null for a missing or unreadable directory, which leaves the
                // cache size at 0. For a subdirectory, File.length does not include its contents.
                File[] files = GlideHelper.getPhotoCacheDir(SOSApplication.getAppContext()).listFiles();
                if(files != null && files.length > 0){
                    for(File f : files){
                        cacheSz += f.length();
                    }
                }
                long totalSz = StorageUtils.getTotalSize();
                long availableSz = StorageUtils.getAvailableSize();
                cacheSize = cacheSz;
                // Used space that is not this cache counts as other; for example, total 64 GB,
                // available 20 GB and cache 1 GB give other 43 GB.
                otherSize = totalSz - availableSz - cacheSz;
                freeSize = availableSz;
                totalSize = totalSz;
                updatePieChart();
            }
        });
        return calcThread;
    }


    private void updatePieChart(){
        // each slice shows at least 1%, except an empty cache
        int cacheP = (int)(cacheSize * 100f / totalSize);
        cacheP = cacheP < 1 ? 1 : cacheP;
        // This zero check runs after the 1% floor, so a cache of 0.3% of storage becomes 1 while
        // an empty cache ends at 0.
        cacheP = 0 < cacheSize ? cacheP : 0;

        int otherP = (int)(otherSize * 100f / totalSize);
        otherP = otherP < 1 ? 1 : otherP;

        // Free takes the remainder, floored at 1; for example, cache 1 and other 43 give free 56.
        int freeP = 100 - cacheP - otherP;
        freeP = freeP < 1 ? 1 : freeP;

        view.hideScanProgressImage();
        view.hideScanProgressText();
        view.showStorageItems();

        view.showScanResult();
        String progressText = null;
        DecimalFormat decimalFormat=new DecimalFormat("0.0");
        // The integer percentage is formatted with one decimal, so 12 is shown as 12.0.
        progressText = decimalFormat.format(cacheP);
        view.setScanResultText(progressText);
        view.setClearButtonEnabled(true);

        ArrayList<PieChartView.PieChartItem> itemList = new ArrayList<PieChartView.PieChartItem>();

        int colorUsage = Color.parseColor("#e15151");
        int colorCache = Color.parseColor("#a5b6cd");
        int colorFree = Color.parseColor("#eae6e8");

        // Only the cache slice is created with true and uses the first color; the order here is
        // the chart's slice order.
        itemList.add(new PieChartView.PieChartItem(true,colorUsage,cacheP));
        itemList.add(new PieChartView.PieChartItem(false,colorCache,otherP));
        itemList.add(new PieChartView.PieChartItem(false,colorFree,freeP));

        view.showPieChart(itemList);

        view.setMgmSpace(StorageUtils.formatSize(cacheSize, false));

        view.setOtherSpace(StorageUtils.formatSize(otherSize, false));

        view.setUsableSpace(StorageUtils.formatSize(freeSize, false));
    }

    /**
     * Deletes only direct children of the cache directory, and File.delete fails on a non-empty
     * subdirectory. An empty or missing directory reports failure, because no deletion sets the
     * flag; a single success among failures counts as success.
     */
    public void clearCache(){
        boolean deleteFlag = false;
        File directory = GlideHelper.getPhotoCacheDir(SOSApplication.getAppContext());
        File[] fileList = directory.listFiles();
        if(fileList != null && fileList.length > 0){
            for(File f : fileList){
                if(f.delete())
                    deleteFlag = true;
            }
        }

        if(deleteFlag){
            view.onClearSuccess();
        }else{
            view.onClearFailed();
        }
    }
}
