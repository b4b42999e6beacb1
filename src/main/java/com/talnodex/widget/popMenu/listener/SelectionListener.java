/*
 * Callback for a changed selection, reported as positions or as names with a JSON string.
 */
package com.talnodex.widget.popMenu.listener;

import java.util.List;

public interface SelectionListener {
    void onSelectionChanged(List<Integer> selectedPositions, int selectionsSize);
    void onSelectionChangedWithName(List names, String jsonResult, int selectionSize);

}
