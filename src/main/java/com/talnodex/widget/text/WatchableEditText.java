/*
 * Registers one TextWatcher on itself that passes every callback on to each registered
 * TextChangeListener, in the order they were added. Each call adds a flag that is true only while
 * the setText(CharSequence, BufferType) override is running. Changes made from inside that call
 * therefore arrive with true, and changes typed by the user arrive with false.
 */
package com.talnodex.widget.text;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * An EditText whose text listeners learn whether a change came from setText (true) or from the
 * user (false).
 */
public class WatchableEditText extends EditText {

    private final List<TextChangeListener> listeners = new ArrayList<>();
    /**
     * True only for the length of super.setText below.
     */
    private boolean settingText;

    public WatchableEditText(Context context) {
        this(context, null);
    }

    public WatchableEditText(Context context, AttributeSet attrs) {
        // Passes editTextStyle, so the field keeps EditText's default look, as EditText's own
        // two-argument constructor does.
        this(context, attrs, android.R.attr.editTextStyle);
    }

    public WatchableEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                for (TextChangeListener l : listeners) {
                    l.beforeTextChanged(s, start, count, after, settingText);
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                for (TextChangeListener l : listeners) {
                    l.onTextChanged(s, start, before, count, settingText);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                for (TextChangeListener l : listeners) {
                    l.afterTextChanged(s, settingText);
                }
            }
        });
    }

    @Override
    public void setText(CharSequence text, BufferType type) {
        // The finally block resets the flag even if super.setText throws, so later user edits are
        // not reported as setText changes.
        settingText = true;
        try {
            super.setText(text, type);
        } finally {
            settingText = false;
        }
    }

    public void addTextChangeListener(TextChangeListener listener) {
        // Duplicates are not checked, so adding a listener twice calls it twice for each change.
        listeners.add(listener);
    }

    public interface TextChangeListener {
        /**
         * Arguments keep TextWatcher's order under other names. Here "before" receives
         * TextWatcher's count, and in onTextChanged "after" receives the count of new characters.
         */
        void beforeTextChanged(CharSequence s, int start, int before, int after, boolean textChanged);

        void onTextChanged(CharSequence s, int start, int before, int after, boolean textChanged);

        void afterTextChanged(Editable editable, boolean textChanged);
    }
}
