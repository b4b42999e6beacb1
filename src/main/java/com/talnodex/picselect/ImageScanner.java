/*
 * Builds the album list from the device's image media store. scan() queries all external images
 * newest first, drops rows whose file is gone or whose name is empty, and groups the rest by
 * parent directory. It then inserts an extra folder holding every image at index 0 and returns it.
 * The image and folder lists are reused across calls and getFolders exposes the live folder list,
 * so scan must run before getFolders holds anything.
 */
package com.talnodex.picselect;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageScanner {
    private static final String[] PROJECTION = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DISPLAY_NAME,
            MediaStore.Images.ImageColumns.DATE_ADDED,
            MediaStore.Images.ImageColumns.MIME_TYPE,
            MediaStore.Images.ImageColumns.SIZE,
            MediaStore.Images.ImageColumns._ID
    };

    private Context context;
    private List<ImageItem> images;
    private List<ImageFolder> folders;

    public ImageScanner(Context context) {
        // Keeps the application context rather than the passed one, so the scanner holds no
        // reference to a caller's activity.
        this.context = context.getApplicationContext();
        images = new ArrayList<>();
        folders = new ArrayList<>();
    }

    public ImageFolder scan() {
        Cursor imageCursor = null;
        try {
            // Sorting by DATE_ADDED descending means the first image put into each folder, and
            // into the all-images list, is the newest one, and that is the image that becomes the
            // cover.
            String orderBy = PROJECTION[2] + " desc"; //PROJECTION[2] is MediaStore.Images.ImageColumns.DATE_ADDED
            imageCursor = context.getContentResolver().query(
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI, PROJECTION, null, null, orderBy
            );
            // Both lists are cleared on each scan, so scanning again does not duplicate entries.
            folders.clear();
            images.clear();
            if (imageCursor != null && (imageCursor.getCount() > 0)) {
                while (imageCursor.moveToNext()) {
                    String path = imageCursor.getString(imageCursor.getColumnIndexOrThrow(PROJECTION[0]));
                    String name = imageCursor.getString(imageCursor.getColumnIndexOrThrow(PROJECTION[1]));
                    long dateAdded = imageCursor.getLong(imageCursor.getColumnIndexOrThrow(PROJECTION[2]));
                    if (!isFileExists(path)) {
                        continue;
                    }
                    ImageItem item = null;
                    // An empty display name leaves item null: the image stays out of every list,
                    // and the check below then skips folder grouping for it.
                    if (!TextUtils.isEmpty(name)) {
                        item = new ImageItem(path);
                        item.name = name;
                        item.dateAdded = dateAdded;
                        images.add(item);
                    }
                    File parentFile = new File(path).getParentFile();
                    if (item == null || parentFile == null || !parentFile.exists()) {
                        continue;
                    }
                    String parentPath = parentFile.getAbsolutePath();
                    // findFolder walks the folder list linearly, matching on the absolute parent
                    // path.
                    ImageFolder folder = findFolder(parentPath);
                    if (folder == null) {
                        ImageFolder f = new ImageFolder();
                        f.name = parentFile.getName();
                        f.path = parentPath;
                        f.cover = item;
                        List<ImageItem> imageList = new ArrayList<>();
                        imageList.add(item);
                        f.images = imageList;
                        folders.add(f);
                    } else {
                        folder.images.add(item);
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure mid-scan discards the partial results, leaving only an empty all-images
            // folder.
            folders.clear();
            images.clear();
        } finally {
            if (imageCursor != null) {
                imageCursor.close();
            }
        }
        // The all-images folder holds the scanner's images list itself, so a later scan clears and
        // refills that same list.
        folders.add(0, createAllFolder(images));
        return folders.get(0);
    }

    private ImageFolder createAllFolder(List<ImageItem> allImages) {
        ImageFolder f = new ImageFolder();
        f.name = StringResources.getString(R.string.xiangjijiaojuan);
        if (allImages.size() > 0) {
            f.cover = allImages.get(0);
        }
        f.images = allImages;
        return f;
    }

    private ImageFolder findFolder(String path) {
        if (folders != null) {
            for (ImageFolder f : folders) {
                if (TextUtils.equals(f.path, path)) {
                    return f;
                }
            }
        }
        return null;
    }

    private boolean isFileExists(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public List<ImageFolder> getFolders() {
        return folders;
    }
}
