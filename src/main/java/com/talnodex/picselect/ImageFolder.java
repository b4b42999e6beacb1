/*
 * Holds one album of scanned images (display name, directory path, cover image and image list);
 * two folders are equal when their paths are equal.
 */
package com.talnodex.picselect;

import java.util.List;

public class ImageFolder {
    String name;
    String path;
    ImageItem cover;
    List<ImageItem> images;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        ImageFolder that = (ImageFolder) o;
        return path.equals(that.path);
    }

    @Override
    public int hashCode() {
        return path.hashCode();
    }
}
