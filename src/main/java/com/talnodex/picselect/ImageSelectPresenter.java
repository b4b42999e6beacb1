/*
 * Holds the state of an image picker screen as one shared presenter and pushes that state to an
 * ImageSelectView. A caller reads intent extras with loadArguments, attaches the view, and then
 * calls restoreSelection, which scans the images, reselects any preset paths and shows the scanned
 * folder. Check events add or remove images up to a limit, and every change refreshes the total
 * size, the count and the button states on the view. resolvePaths then either returns the raw
 * paths or starts compression on the selection.
 */
package com.talnodex.picselect;

import android.content.Intent;
import android.widget.CompoundButton;

import com.talnodex.application.SOSApplication;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DensityUtil;
import com.talnodex.util.FormatUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ImageSelectPresenter {
    private ImageSelectView view;
    private ImageScanner mediaRepository;
    private ImageFolder currentFolder;
    private boolean showCamera;
    /** 最多可以选择的图片个数 */
    private int maxImageNum;
    private boolean showOriginal;
    /**
     * Set when SHOW_ORIGINAL is false or through setPresetMode. While it is true, resolvePaths
     * returns the raw paths instead of compressing.
     */
    private boolean presetMode;
    /**
     * Chooses whether finishSelection shows a copy of the selection or the current folder's
     * images.
     */
    private boolean fromSelection;
    /** 预置图片 */
    private String[] presetPaths;
    /** 被选中的图片 */
    private List<ImageItem> selectedImages;
    /**
     * Passed to every ImageCompressTask that resolvePaths starts.
     */
    private final String compressKey = DensityUtil.getKey("compress");

    private static ImageSelectPresenter instance;

    /**
     * Creates the one shared presenter on first use. Its selection and flags persist across
     * screens until release() drops it, after which the next call builds a fresh one.
     */
    static ImageSelectPresenter getInstance() {
        if (instance == null) {
            instance = new ImageSelectPresenter();
        }
        return instance;
    }

    static void release() {
        instance = null;
    }

    private ImageSelectPresenter() {
        mediaRepository = new ImageScanner(SOSApplication.getAppContext());
    }

    /**
     * Must run before restoreSelection and attachView, because attachView reads showOriginal. The
     * selection list is created only on the first call, so a later call keeps earlier picks.
     * Defaults are no camera, at most 9 images and originals shown.
     */
    void loadArguments(Intent data) {
        showCamera = data.getBooleanExtra("SHOW_CAMERA", false);
        maxImageNum = data.getIntExtra("MOST_IMAGE_NUM", 9);
        showOriginal = data.getBooleanExtra("SHOW_ORIGINAL", true);
        // Preset paths are read only when originals are off, and that also turns preset mode on.
        if (!showOriginal) {
            presetMode = true;
            presetPaths =  data.getStringArrayExtra("SELECT_IMAGE_PATHS");
        }
        if (selectedImages == null) {
            selectedImages = new ArrayList<>(maxImageNum);
        }
    }

    /**
     * Each preset path is matched against the scanned images through ImageItem equality. Paths
     * that are not found are skipped, and found ones are added in preset order. An attached view
     * is needed, since switchFolder updates it.
     */
    void restoreSelection() {
        ImageFolder folder = mediaRepository.scan();
        List<ImageItem> sourceImages = folder.images;
        if (presetPaths != null) {
            for (String path : presetPaths) {
                ImageItem key = new ImageItem(path);
                int index = sourceImages.indexOf(key);
                if (index != -1) {
                    selectedImages.add(sourceImages.get(index));
                }
            }
        }
        switchFolder(folder);
    }

    /**
     * When fromSelection is false, this requires a folder already set by switchFolder.
     */
    void finishSelection() {
        if(fromSelection) {
           view.showImages(new ArrayList<>(selectedImages));
        } else {
            view.showImages(currentFolder.images);
        }
        refreshView();
    }

    /**
     * Sums the file lengths of the selected images in bytes, then integer-divides by 1024.
     * Example: 512000 bytes give 500, which is below 1024, so the text is "500K". 3145728 bytes
     * give 3072, so 3072 and 1024 go to FormatUtils and "M" is appended.
     */
    String getTotalSizeText() {
        long totalSize = 0;
        for (ImageItem image : selectedImages) {
            File file = new File(image.path);
            totalSize += file.length();
        }

        long unit = 1 << 10;
        if (totalSize / 1024 < unit) {
            return totalSize / 1024 + "K";
        }
        return FormatUtils.formatRatioTwoDecimals((int) (totalSize / 1024), 1024) + "M";
    }

    boolean isSelectionFull() {
        return selectedImages.size() >= maxImageNum;
    }

    /**
     * Checking an item while already at maxImageNum shows the limit, unchecks the button again and
     * leaves the selection unchanged. Otherwise the item is added and the list re-sorted, or the
     * item is removed through equality, and then the view is refreshed.
     */
    void onItemChecked(CompoundButton buttonView, ImageItem item, boolean isChecked) {
        // 对勾选状态进行相应的处理
        if (isChecked && isSelectionFull()) {
            view.showMaxReached(maxImageNum);
            buttonView.setChecked(false);
            return;
        }

        if (isChecked) {
            selectedImages.add(item);
            sortByName(selectedImages);
        } else {
            selectedImages.remove(item);
        }

        refreshView();
    }

    /**
     * 根据添加时间排序
     *
     * @param list 要被排序的集合
     */
    private void sortByName(List<ImageItem> list) {
        // Orders items by dateAdded through CollectionUtils.compareLong. Null entries sort after
        // all non-null ones, and two nulls compare equal.
        Collections.sort(list, new Comparator() {

            @Override
            public int compare(Object lhs, Object rhs) {
                return compareItems((ImageItem) lhs, (ImageItem) rhs);
            }

            public int compareItems(ImageItem lhs, ImageItem rhs) {
                if (lhs == null) {
                    return rhs == null ? 0 : 1;
                }
                if (rhs == null) {
                    return -1;
                }
                return CollectionUtils.compareLong(lhs.dateAdded ,rhs.dateAdded);
            }
        });
    }

    /**
     * Confirm is enabled only while something is selected, and the original toggle follows
     * presetMode.
     */
    private void refreshView() {
        String totalSize = getTotalSizeText();
        view.showTotalSize(totalSize);
        view.showSelectedCount(selectedImages.size());
        view.setConfirmEnabled(selectedImages.size() != 0);
        view.setOriginalEnabled(presetMode);
    }

    /**
     * Pushes the showOriginal flag read by loadArguments, so loadArguments must come first.
     */
    void attachView(ImageSelectView view) {
        this.view = view;
        view.setOriginalChecked(showOriginal);
    }

    boolean isShowCamera() {
        return showCamera;
    }

    void setPresetMode(boolean presetMode) {
        this.presetMode = presetMode;
    }

    void setFromSelection(boolean fromSelection) {
        this.fromSelection = fromSelection;
    }

    /**
     * 当前图片是否被选中了
     * */
    boolean isSelected(ImageItem image) {
        return selectedImages.contains(image);
    }

    private List<ImageItem> copySelectedImages() {
        return new ArrayList<>(selectedImages);
    }

    /**
     * Paths come out in the selection's current order, which is re-sorted by dateAdded after each
     * addition.
     */
    String[] getSelectedPaths() {
        List<String> paths = new ArrayList<>(selectedImages.size());
        for (ImageItem image : selectedImages) {
            paths.add(image.path);
        }
        return paths.toArray(new String[paths.size()]);
    }

    /**
     * With preset mode on, the selected paths go straight back to the view. Otherwise compression
     * runs on a copy of the selection, so later check changes don't alter the list the task holds.
     */
    void resolvePaths() {
        if (presetMode) {
            view.finishWithPaths(getSelectedPaths());
        } else {
            // 结果提交，选择原图或者压缩图
            new ImageCompressTask(view, copySelectedImages(), compressKey).execute();
        }
    }

    List<ImageFolder> getFolders() {
        return mediaRepository.getFolders();
    }

    /**
     * Replaces the folder the view shows and refreshes the summary. restoreSelection calls it with
     * the scan result.
     */
    void switchFolder(ImageFolder folder) {
        currentFolder = folder;
        view.showImages(folder.images);
        view.showFolderTitle(folder.name);
        refreshView();
    }
}
