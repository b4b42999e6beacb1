/*
 * TextWatcher for a mention-aware input. It fires onAtTriggered when a single trigger character is
 * typed, and makes a backspace on a mention's last character delete the whole mention.
 * beforeTextChanged only records the range to remove, because the text must not be edited during
 * that callback, and afterTextChanged performs the removal. Every step is skipped while isEnabled
 * is false or getEditText returns no EditText.
 */
package com.talnodex.im.view.mention;

import android.text.Editable;
import android.text.Spannable;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.widget.EditText;

import com.talnodex.im.view.widget.MentionSpan;

public abstract class AtTextWatcher implements TextWatcher {

    protected abstract void onAtTriggered();

    protected abstract boolean isEnabled();

    protected abstract EditText getEditText();

    protected char getTriggerChar() {
        return '@';
    }

    private boolean pendingDelete; // 是否需要在 afterTextChanged 中删除 @xxx 的剩余部分
    private int spanStart; // 过渡变量，将删除任务延迟到回调afterTextChanged中再执行
    private int spanEnd;

    private boolean canHandleAt() {
        return isEnabled() && (getEditText() instanceof EditText);
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        if (!canHandleAt()) {
            return;
        }
        // count == 1 ignores pastes and multi-character inserts, so pasted text containing "@"
        // does not trigger; s.charAt(start) is the inserted character.
        if (!TextUtils.isEmpty(s) && count == 1 && s.charAt(start) == getTriggerChar()) {
            onAtTriggered();

        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        if (!canHandleAt()) {
            return;
        }
        pendingDelete = false;
        int selectionStart = getEditText().getSelectionStart();
        int selectionEnd = getEditText().getSelectionEnd();
        // 删除一个字符
        if (!(s instanceof Spanned) || count != 1 || after != 0) {
            return;
        }
        // 非选择状态中
        if (selectionStart != selectionEnd) {
            return;
        }
        // 找到以被删除字符结尾的@XxX span，记录过渡数值
        Spannable spannable = (Spannable) s;
        MentionSpan[] mentionSpans = spannable.getSpans(start, start + count, MentionSpan.class);
        for (MentionSpan span : mentionSpans) {
            // Only a span whose last character is the one being deleted qualifies. For example,
            // with span "@Ann " at 3–8, deleting index 7 records 3–7.
            if (spannable.getSpanEnd(span) - 1 == start) {
                pendingDelete = true;
                spanStart = spannable.getSpanStart(span);
                spanEnd = start;
                break;
            }
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
        if (!canHandleAt()) {
            return;
        }
        if (pendingDelete) { // 删除系统删掉最后一个字符后剩余的@xxx部分
            // This runs after the one-character delete, so the recorded range holds exactly the
            // rest of the mention. The replace fires this watcher again, but beforeTextChanged
            // clears pendingDelete first, so the nested call does not repeat the removal.
            s.replace(spanStart, spanEnd, "");
            pendingDelete = false;
        }
    }
}
