/*
 * Describes a dialog with a title, content text, an optional image string and button labels; the
 * title and the two labels default from string resources.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

import com.talnodex.mgm.R;

public class ParamContentDialog extends BaseParam {

    /**
     * 对话框的标题
     */
    private String title = com.talnodex.StringResources.getString(R.string.tishi) ;

    private String content;

    private String [] buttonLabels = {com.talnodex.StringResources.getString(R.string.queding),com.talnodex.StringResources.getString(R.string.quxiao)};

    private String image;

    public String[] getButtonLabels() {
        return buttonLabels;
    }

    public String getImage() {
        return image;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    @Override
    public boolean isValid() {
        // Fails when content is null or empty, or when labels are null, empty or more than two;
        // image and title are not checked.
        return !(TextUtils.isEmpty(content) || buttonLabels==null || buttonLabels.length<=0 || buttonLabels.length>2);

    }
}
