/*
 * Describes continuous shooting with a mark flag, a size count and text.
 */
package com.talnodex.plugin.bridge.model;

/**
 *   连续拍照：model类
 */
public class ParamUploadImageContinuous extends BaseParam {
    public int isMark;
    public int size;
    public String text;

    public boolean isMarked() {
        // Only exactly 1 counts as marked; 0 or 2 return false.
        return isMark == 1;
    }

    @Override
    public boolean isValid() {
        return true;
    }


    @Override
    public String toString() {
        // Renders the three fields as text; isValid accepts any content.
        return "ParamUpLoadImageContinuous{" +
                ", isMark=" + isMark +
                ", size=" + size +
                ", text='" + text + '\'' +
                '}';
    }
}
