/*
 * Filter view whose selection can be cleared from outside, with a listener that reports when it
 * gets selected; MutexFilterView uses both to deselect the other children when one is picked.
 */
package com.talnodex.commonfilters.filter;

public interface SelectableFilterView extends FilterView {
    /**
     * should cancel selected state
     */
    void deselect();

    interface SelectionListener {
        void onSelected(SelectableFilterView mutexItemView, MutexItemData mutexItemData);
    }
}
