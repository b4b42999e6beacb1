/*
 * Receives everything the picker presenter drives: grid contents, folder title, selection size and
 * count, the confirm and original states, limit notices, loading state and finishing with the
 * chosen paths.
 */
package com.talnodex.picselect;

import java.util.List;

public interface ImageSelectView {

    void showImages(List<ImageItem> images);

    void showTotalSize(String totalSize);

    void showSelectedCount(int count);

    void setConfirmEnabled(boolean enabled);

    void setOriginalEnabled(boolean enabled);

    void showMaxReached(int max);

    void showFolderTitle(String folderName);

    void showLimit(int limit);

    void setOriginalChecked(boolean checked);

    void showLoading();

    void hideLoading();

    void finishWithPaths(String[] paths);
}
