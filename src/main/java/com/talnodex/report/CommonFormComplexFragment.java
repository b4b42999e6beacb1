/*
 * Extends the common table fragment with three private lists, of string comparators, sort keys and
 * sort values, all starting empty.
 */
package com.talnodex.report;

import java.util.ArrayList;
import java.util.Comparator;

public abstract class CommonFormComplexFragment extends CommonFormBaseFragment {

    private ArrayList<Comparator<String>> comparators = new ArrayList<>();
    private ArrayList<String> sortKeys = new ArrayList<>();
    private ArrayList<Object> sortValues = new ArrayList<>();
}
