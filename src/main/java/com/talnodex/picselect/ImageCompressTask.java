/*
 * Turns a list of picked images into file paths on a background thread, re-encoding only files
 * larger than a size threshold. The constructor fixes JPEG quality and threshold from the user's
 * save rank. onPreExecute shows the loading dialog, doInBackground fills one path per source item
 * in the same order, and onPostExecute hides the dialog and hands the array to the view. A decode,
 * file or memory failure turns the whole result into null, so the view then gets no paths at all.
 */
package com.talnodex.picselect;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;

public class ImageCompressTask extends AsyncTask<Void, Void, String[]> {

    private ImageSelectView callback;
    private List<ImageItem> sourceItems;
    private String outputDir;
    private int quality;
    private int maxSize; //max byte-length for which is approved as original

    public ImageCompressTask(ImageSelectView callback, List<ImageItem> sourceItems, String outputDir) {
        this.sourceItems = sourceItems;
        this.callback = callback;
        this.outputDir = outputDir;
        // Rank 1 gives quality 80 with a 2097152-byte (2 MiB) threshold, rank 2 gives 60 with
        // 204800 bytes, and rank 3 gives 40 with 102400 bytes; any other rank keeps quality 100
        // and the 2 MiB threshold.
        switch (UserInfo.getUserInfo().getPicSaveRank()) {
            case 1:
                quality=80;
                maxSize=1024*1024*2;
                break;
            case 2:
                quality=60;
                maxSize=1024*200;
                break;
            case 3:
                quality=40;
                maxSize=1024*100;
                break;
            default:
                quality=100;
                maxSize=1024*1024*2;
                break;
        }
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        callback.showLoading();
    }

    @Override
    protected String[] doInBackground(Void... voids) {
        String[] paths = new String[sourceItems.size()];
        try {
            for (int i = 0; i < paths.length; i++) {
                //图片大小小于指定值直接返回
                if (isOverSize(sourceItems.get(i))) {
                    paths[i] = compressImage(sourceItems.get(i));
                } else {
                    paths[i] = sourceItems.get(i).path;
                }
            }
        } catch (IOException | OutOfMemoryError excp) {
            excp.printStackTrace();
            if (excp instanceof FileNotFoundException) {
                callback.showLimit(R.string.file_not_find_excp);
            } else if (excp instanceof OutOfMemoryError) {
                callback.showLimit(R.string.oom_error);
            }
            // One failed image discards the paths already produced, and onPostExecute treats null
            // as "do not finish".
            paths = null;
        }
        return paths;
    }

    private boolean isOverSize(ImageItem item) {
        File file= new File(item.path);
        // File.length() is 0 for a missing file, so such an item is never compressed and its own
        // path is returned.
        return  file.length()>maxSize;
    }

    private String compressImage(ImageItem sourceItem) throws IOException {
        BitmapFactory.Options opt = new BitmapFactory.Options();
        // RGB_565 uses 2 bytes per pixel instead of 4, halving the decoded bitmap's memory; it
        // drops alpha, which JPEG cannot store anyway.
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap = BitmapFactory.decodeFile(sourceItem.path, opt);
        if (bitmap == null) {
            throw new IOException("Unable to decode image: " + sourceItem.path);
        }
        String name = sourceItem.name;
        // The check is case-sensitive: "a.png" and "a.JPG" both become "a.jpg", and a name with no
        // dot, "a", also becomes "a.jpg".
        if (!name.endsWith(".jpg")) {
            int dot = name.lastIndexOf(".");
            name = (dot >= 0 ? name.substring(0, dot) : name) + ".jpg";
        }
        // outputDir is joined without a separator, so it must already end with one.
        String compressPath= outputDir + name;
        File myCaptureFile = new File(compressPath);
        FileOutputStream fos = new FileOutputStream(myCaptureFile);
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, fos);
            fos.flush();
        } finally {
            fos.close();
        }
        bitmap.recycle();
        return compressPath;
    }

    @Override
    protected void onPostExecute(String[] paths) {
        super.onPostExecute(paths);
        callback.hideLoading();
        if (paths != null) {
            callback.finishWithPaths(paths);
        }
    }
}
