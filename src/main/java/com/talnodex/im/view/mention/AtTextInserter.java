/*
 * Inserts a run of "@nickname " mentions into an EditText, each covered by a MentionSpan holding
 * its user id so later edits can treat the mention as one unit.
 */
package com.talnodex.im.view.mention;

import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.widget.EditText;

import com.talnodex.im.view.widget.MentionSpan;
import com.talnodex.util.CollectionUtils;

import java.util.List;

public class AtTextInserter {
    public static void insertAtMentions(EditText editText, List<String> userIds, List<String> nicknames) {
        // Ids and nicknames are paired by index, so nothing is inserted unless both lists are
        // non-empty and the same length.
        if (editText == null || CollectionUtils.isEmpty(userIds) || CollectionUtils.isEmpty(nicknames) || userIds.size() != nicknames.size()) {
            return;
        }

        SpannableStringBuilder builder = buildMentionText(userIds, nicknames);

        int selectionStart = editText.getSelectionStart();
        Editable editable = editText.getText();
        // This replaces the single character before the cursor, meant to be the typed "@". For
        // example, with "hi @" and the cursor at 4, range 3–4 becomes the mentions.
        editable.replace(selectionStart - 1, selectionStart, builder);
    }

    private static SpannableStringBuilder buildMentionText(List<String> userIds, List<String> nicknames) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        int dataSize = userIds.size();
        for (int i = 0; i < dataSize; i++) {
            String userId = userIds.get(i);
            String nickname = nicknames.get(i);
            // The trailing space lies inside the span, so backspacing it lets AtTextWatcher remove
            // the whole mention.
            String text = "@" + nickname + " ";
            MentionSpan span = new MentionSpan(userId, text);

            int start = builder.length();
            builder.append(text);
            int end = start + text.length();
            builder.setSpan(span, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }
}
