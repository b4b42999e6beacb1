/*
 * A Spinner that builds its own ArrayAdapter over a list of strings using the platform's simple
 * item layouts.
 */
package com.talnodex.deprecated._customer.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import java.util.List;

/**
 * A drop-down of plain text items.
 */
public class SpinnerEx extends Spinner {

    public SpinnerEx(Context context) {
        super(context);
    }

    public SpinnerEx(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setItems(List<String> items, int selected) {
        ArrayAdapter<String> adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_spinner_item, items);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        setAdapter(adapter);
        // An out-of-range index, such as -1 or items.size(), skips setSelection and leaves
        // whatever selection the new adapter starts with.
        if (selected >= 0 && selected < items.size()) {
            setSelection(selected);
        }
    }
}
