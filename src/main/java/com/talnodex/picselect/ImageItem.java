/*
 * Describes one image by file path, display name and add date; equality and hashing use only the
 * path, and two null paths count as equal.
 */
package com.talnodex.picselect;

public class ImageItem implements Comparable {
    String path;
    String name;
    long dateAdded;

    @Override
    public int compareTo(Object o) {
        return compareByDate((ImageItem) o);
    }

    ImageItem(String path) {
        this.path = path;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        ImageItem imageItem = (ImageItem) o;

        if (path != null) {
            return path.equals(imageItem.path);
        } else {
            return imageItem.path == null;
        }
    }

    @Override
    public int hashCode() {
        return path != null ? path.hashCode() : 0;
    }

    // newest first
    public int compareByDate(ImageItem other) {
        // Returns other minus this, so a newer item sorts first: dates 100 for this and 200 for
        // other give 100 > 0, placing this one after the other.
        return (int) (other.dateAdded - this.dateAdded);
    }
}
