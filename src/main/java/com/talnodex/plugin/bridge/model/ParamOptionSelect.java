/*
 * Describes a selectable option list: a multiple flag and an ArrayList of OptionItem entries, each
 * with a key, a value and a checked state. isValid accepts any content.
 */
package com.talnodex.plugin.bridge.model;

import java.io.Serializable;
import java.util.ArrayList;

public class ParamOptionSelect extends BaseParam implements Serializable{

    private String multiple;

    private ArrayList<OptionItem> source;

    /**
     * The checked state is the only mutable part, changed in place through setChecked; as a static
     * Serializable class each item serializes with the outer list.
     */
    public static class OptionItem implements Serializable{
        private boolean isChecked;

        private String key;

        private String value;

        public boolean isChecked() {
            return isChecked;
        }

        public void setChecked(boolean isChecked) {
            this.isChecked = isChecked;
        }

        public String getKey() {
            return key;
        }

        public String getValue() {
            return value;
        }
    }


    public String getMultiple() {
        return multiple;
    }

    public ArrayList<OptionItem> getSource() {
        return source;
    }

    @Override
    public boolean isValid() {
        return true;
    }
}
