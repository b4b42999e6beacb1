/*
 * Creates SortItem values: create wraps a label and order in a holder that has no setters, so both
 * stay as given and the getters return them unchanged.
 */
package com.talnodex.fromcrm.sort;

public class SortItems {
    public static SortItem create(String label, int order) {
        return new SortItemImpl(label, order);
    }

    static class SortItemImpl implements SortItem {
        private String label;
        private int order;

        SortItemImpl(String label, int order) {
            this.label = label;
            this.order = order;
        }

        @Override
        public String getLabel() {
            return label;
        }

        @Override
        public int getOrder() {
            return order;
        }
    }
}
