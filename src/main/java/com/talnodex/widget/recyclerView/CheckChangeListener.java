package com.talnodex.widget.recyclerView;

import android.widget.CompoundButton;

/**
 * Passes on only the check changes that the user makes, not those an adapter makes while it binds
 * a recycled row.
 */
public abstract class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {

    protected final Object adapter;

    public CheckChangeListener(Object adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (buttonView.isPressed()) {
            onCheckChanged(buttonView, isChecked);
        }
    }

    public void onCheckChanged(CompoundButton buttonView, boolean isChecked) {
        onCheckedChange(buttonView, isChecked);
    }

    public void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
        handleCheckedChange(buttonView, isChecked);
    }

    public void handleCheckedChange(CompoundButton buttonView, boolean isChecked) {
    }
}
