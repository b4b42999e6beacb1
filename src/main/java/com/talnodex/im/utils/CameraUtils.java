/*
 * Camera size helpers used to choose a recording resolution.
 */
package com.talnodex.im.utils;

import android.hardware.Camera;

import java.util.Comparator;
import java.util.List;

public class CameraUtils {

    /**
     * 优先取录像尺寸，设备未单独列出时使用预览尺寸
     */
    public static List<Camera.Size> getSupportedVideoSizes(Camera camera) {
        Camera.Parameters parameters = camera.getParameters();
        // The Android camera returns null here when video sizes are not listed apart from preview
        // sizes, which is why preview sizes serve as the fallback.
        List<Camera.Size> sizes = parameters.getSupportedVideoSizes();
        return sizes != null ? sizes : parameters.getSupportedPreviewSizes();
    }

    /**
     * 按宽度从小到大，宽度相同按高度
     */
    public static class CameraSizeComparator implements Comparator<Camera.Size> {
        @Override
        public int compare(Camera.Size lhs, Camera.Size rhs) {
            // Compares width first, then height. For example, 640x360 sorts before 640x480, and
            // both sort before 800x480.
            if (lhs.width != rhs.width) {
                return lhs.width < rhs.width ? -1 : 1;
            }
            return lhs.height == rhs.height ? 0 : (lhs.height < rhs.height ? -1 : 1);
        }
    }
}
