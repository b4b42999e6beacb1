/*
 * Lets a paste bring back a styled Spannable instead of the plain clipboard string.
 * setCopiedSpannable stores the copy in a field shared by all instances, and a paste checks
 * whether the clipboard text still equals that copy's text; if not, the normal paste runs.
 */
package com.talnodex.im.view.widget;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.Spannable;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The chat input. When the clipboard still holds the text of a message copied in the app, a
 * paste brings back that message's styled text instead of the plain string.
 */
public class PasteEditText extends EditText {

    /**
     * Static, so a copy made from one view can be pasted into any instance until it is replaced.
     */
    private static Spannable copiedSpannable;

    public PasteEditText(Context context) {
        super(context);
    }

    public PasteEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public PasteEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void setCopiedSpannable(Spannable spannable) {
        copiedSpannable = spannable;
    }

    @Override
    public boolean onTextContextMenuItem(int id) {
        if (id == android.R.id.paste && copiedSpannable != null) {
            ClipboardManager clipboard = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = clipboard.getPrimaryClip();
            // The match compares plain text only; after anything else is copied the strings differ
            // and the default paste runs.
            if (clip != null && clip.getItemCount() > 0
                    && copiedSpannable.toString().equals(String.valueOf(clip.getItemAt(0).getText()))) {
                // Selection values are clamped to 0 and ordered with min and max, so a missing
                // cursor or a backward selection still gives a valid range.
                int start = Math.max(getSelectionStart(), 0);
                int end = Math.max(getSelectionEnd(), 0);
                getText().replace(Math.min(start, end), Math.max(start, end), copiedSpannable);
                return true;
            }
        }
        return super.onTextContextMenuItem(id);
    }
}
