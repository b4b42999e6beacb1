/*
 * Receives the chosen filter items when the user confirms a selection.
 */
package com.talnodex.sifting.fragment;

import com.talnodex.sifting.model.FilterItem;

import java.util.List;

public interface SiftingCallback {

    void onSiftingConfirm(List<FilterItem> items);
}
