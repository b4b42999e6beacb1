/*
 * Contract for building the view shown at a position inside the given parent.
 */
package com.talnodex.work.ui.adapter;

import android.view.View;
import android.view.ViewGroup;

public interface ViewFactory {
    View createView(int position, ViewGroup parent);
}
