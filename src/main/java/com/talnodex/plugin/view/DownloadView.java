/*
 * Lets the download presenter report progress, open state, completion and failure, and prompt for
 * or close the screen.
 */
package com.talnodex.plugin.view;

public interface DownloadView {

    void showProgress(int progress);

    //是否可打开，下载成功为true，未下载为false，下载失败与未下载一致
    void showOpenState(boolean isOpened);

    void showFinished(String path);

    void showDownloadFailed();

    void showUnfinishedDialog();

    void finishWithResult();
}
