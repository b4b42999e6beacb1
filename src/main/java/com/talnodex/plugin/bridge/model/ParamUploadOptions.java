/*
 * Holds a mark flag and an image limit as ints, both 0 by default; isValid accepts any content.
 */
package com.talnodex.plugin.bridge.model;

/**
 * 上传的参数
 */
public class ParamUploadOptions extends BaseParam {

    /** 是否要标记 */
    public int isMark;

    /** 可选的最多图片数 */
    public int size;

    @Override
    public boolean isValid() {
        return true;
    }
}
