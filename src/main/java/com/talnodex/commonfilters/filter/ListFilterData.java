/*
 * Serializable data for a grid of selectable chips. Each Item carries a label, a code, and its
 * checked and default flags. The list-level settings say whether several items may be checked and
 * how many appear per row. ListFilterView keeps the checked flags on these Item objects
 * themselves, so this data records the current selection.
 */
package com.talnodex.commonfilters.filter;

import java.io.Serializable;
import java.util.List;

public class ListFilterData implements FilterData,Serializable {

    public static class Item implements Serializable {
        public String name;
        public String code;
        public boolean isChecked;
        public boolean isDefault;

        /**
         * A constant hash stays consistent with equals, which looks only at code; every Item
         * shares this one hash value.
         */
        @Override
        public int hashCode() {
            return 0;
        }

        @Override
        public boolean equals(Object o) {
            if (o != null && o instanceof Item) {
                Item item = (Item) o;
                // Two items are equal when their codes match, whatever their names or flags.
                return code.equals(item.code);
            }
            return false;
        }

        @Override
        public String toString() {
            return "name : " + name + ", code : " + code;
        }
    }

    private int index;
    private String title;
    private List<Item> items;
    private boolean isMultipleSelected;
    /**
     * Defaults to three items per row.
     */
    private int itemsPerline = 3;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public List<Item> getItems() {
        return items;
    }

    public void setItems(List<Item> items) {
        this.items = items;
    }

    public boolean isMultipleSelected() {
        return isMultipleSelected;
    }

    public void setMultipleSelected(boolean isMultipleSelected) {
        this.isMultipleSelected = isMultipleSelected;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public int getItemsPerLine() {
        return itemsPerline;
    }

    public void setItemsPerLine(int itemsPerline) {
        this.itemsPerline = itemsPerline;
    }

    /**
     * A null list and an empty list both count as empty, which makes ListFilterView skip rendering
     * and return null values.
     */
    public boolean isEmpty() {
        return items == null || items.isEmpty();
    }
}
