/*
 * Builds the recording panel's fourteen animation frames from the given context's resources. Every
 * call creates a new array, and the frames come in numeric order.
 */
package com.talnodex.im.model;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.talnodex.mgm.R;

/**
 * 底部录制面板的动画帧
 *
 */
public class RecordAnimationFrames {

    public Drawable[] getRecordAnimationFrames(Context context) {
        // Frames are placed in numeric order, so index i holds record_animate_(i+1): index 0 is
        // frame 01 and index 13 is frame 14. Resources are resolved again for each frame.
        return new Drawable[]{
                resolveResources(context).getDrawable(R.drawable.record_animate_01),
                resolveResources(context).getDrawable(R.drawable.record_animate_02),
                resolveResources(context).getDrawable(R.drawable.record_animate_03),
                resolveResources(context).getDrawable(R.drawable.record_animate_04),
                resolveResources(context).getDrawable(R.drawable.record_animate_05),
                resolveResources(context).getDrawable(R.drawable.record_animate_06),
                resolveResources(context).getDrawable(R.drawable.record_animate_07),
                resolveResources(context).getDrawable(R.drawable.record_animate_08),
                resolveResources(context).getDrawable(R.drawable.record_animate_09),
                resolveResources(context).getDrawable(R.drawable.record_animate_10),
                resolveResources(context).getDrawable(R.drawable.record_animate_11),
                resolveResources(context).getDrawable(R.drawable.record_animate_12),
                resolveResources(context).getDrawable(R.drawable.record_animate_13),
                resolveResources(context).getDrawable(R.drawable.record_animate_14)
        };
    }


    /**
     * 组装资源相关对象
     *
     * @param context 上下文
     * @return 资源对象
     */
    private Resources resolveResources(Context context) {
        return context.getResources();
    }
}
