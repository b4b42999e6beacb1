/*
 * Describes a dialog with a message, up to two buttons, a list of checkbox items and an input
 * hint. Title and button labels start from string resources, the message starts empty, and
 * checkbox and placeholder start null.
 */
package com.talnodex.plugin.bridge.model;

import android.text.TextUtils;

import com.talnodex.mgm.R;

public class ParamCheckboxDialog extends BaseParam {

    /**
     * 对话框的标题
     */
    private String title = com.talnodex.StringResources.getString(R.string.tishi) ;

    /**
     * 对话框的内容
     */
    private String message = "";

    /**
     * 按钮的标签
     */
    private String[]  buttonLabels = {com.talnodex.StringResources.getString(R.string.queding),com.talnodex.StringResources.getString(R.string.quxiao)};
    /**
     * checkbox数组
     */
    private  CheckboxItem[] checkbox;

    /**
     * edittext提示语
     */
    private  String placeholder;

    public CheckboxItem[] getCheckbox() {
        return checkbox;
    }

    public String getPlaceholder() {
        return placeholder;
    }

    public String getMessage() {
        return message;
    }

    public String getTitle() {
        return title;
    }

    public String[] getButtonLabels() {
        return buttonLabels;
    }

    /**
     * One checkbox entry, holding only the text to display.
     */
    public static class CheckboxItem{

        // {display: ‘x’}
        private String display;

        public String getDisplay() {
            return display;
        }
    }

    @Override
    public boolean isValid() {
        // Fails on an empty message, or on labels that are null, empty or longer than two; the
        // message starts empty, so it must be supplied. Example: three labels return false.
        return !(TextUtils.isEmpty(message) || buttonLabels==null || buttonLabels.length<=0 || buttonLabels.length>2);
    }
}
