/*
 * Describes an image pick request: the source list, file type, a single or multiple flag, a mark
 * flag and a customer name.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

import java.util.List;

/**
 * 图片选择的参数模型封装
 */
public class ParamImagePick extends BaseParam {
    /** gallery, camera */
    public List<String> source;
    /** 文件类型，默认 image */
    public String fileType = "image";
    /** 0-单选  1-多选*/
    public String mutilple = "0";
    /**是否标记 */
    public int isMark ;
    /**客户名称 */
    public String customerName;


    public boolean isFromCamera() {
        // Checks for null first; a null source list means neither camera nor gallery, so both
        // methods return false.
        return source != null && source.contains("camera");
    }

    public boolean isFromGallery() {
        return source != null && source.contains("gallery");
    }

    @Override
    public boolean isValid() {
        // Only the two string defaults are checked, so a null source still passes.
        return !(TextUtils.isEmpty(fileType) || TextUtils.isEmpty(mutilple));
    }
}
