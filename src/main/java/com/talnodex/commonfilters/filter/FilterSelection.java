/*
 * Declares one nested interface whose implementers report their currently selected codes.
 */
package com.talnodex.commonfilters.filter;

import java.util.List;

public interface FilterSelection {
    interface SelectionProvider {
        List<String> getSelectedCodes();
    }
}
