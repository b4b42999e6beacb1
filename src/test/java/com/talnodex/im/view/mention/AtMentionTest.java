/*
 * Tests the "@" mention input on a plain EditText: an AtTextWatcher subclass counts onAtTriggered
 * calls, and AtTextInserter.insertAtMentions writes the chosen names, each with a MentionSpan
 * carrying its user id. A plain Application runs the test, so none of the app's own start-up runs.
 */
package com.talnodex.im.view.mention;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.text.Editable;
import android.widget.EditText;

import com.talnodex.im.view.widget.MentionSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AtMentionTest {

    /**
     * Counts onAtTriggered calls made by the watcher below.
     */
    private int triggers;

    @Test
    public void typedAtBecomesMentionsThatOneBackspaceRemovesWhole() {
        final EditText input = new EditText(RuntimeEnvironment.getApplication());
        input.addTextChangedListener(new AtTextWatcher() {
            @Override
            protected void onAtTriggered() {
                triggers++;
            }

            @Override
            protected boolean isEnabled() {
                return true;
            }

            @Override
            protected EditText getEditText() {
                return input;
            }
        });
        input.setText("hi ");
        input.setSelection(3);
        // Typing "@" at the caret fires the trigger exactly once.
        input.getText().insert(3, "@");
        assertEquals(1, triggers);

        // The typed "@" is reused rather than doubled: "hi @" becomes "hi @Li @Wang ", each name
        // followed by a space.
        AtTextInserter.insertAtMentions(input, Arrays.asList("u1", "u2"), Arrays.asList("Li", "Wang"));
        Editable text = input.getText();
        assertEquals("hi @Li @Wang ", text.toString());
        MentionSpan[] spans = text.getSpans(0, text.length(), MentionSpan.class);
        assertEquals(2, spans.length);
        // getSpans promises no order, so the span that starts later is taken as the one for
        // "Wang".
        assertEquals("u2", text.getSpanStart(spans[0]) > text.getSpanStart(spans[1]) ? spans[0].getUserId() : spans[1].getUserId());
        // The "@" characters the inserter writes must not fire the trigger again.
        assertEquals(1, triggers);

        input.setSelection(text.length());
        // Deleting only the trailing space removes the whole "@Wang " mention, leaving "hi @Li ".
        text.delete(text.length() - 1, text.length());
        assertEquals("hi @Li ", input.getText().toString());
    }
}
