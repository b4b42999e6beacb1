package com.talnodex.widget.linkstextview;

import android.content.Context;
import android.text.SpannableString;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A TextView that marks the web addresses, mail addresses and phone numbers of its text as links
 * (Linkify's mask) and, when asked, opens them on a tap while the rest of the text stays
 * clickable as a whole.
 */
public class ClickableLinksTextView extends TextView {

    public ClickableLinksTextView(Context context) {
        super(context);
    }

    public ClickableLinksTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClickableLinksTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLinkText(CharSequence text, int linkMask, boolean linksClickable) {
        setLinkText(text, linkMask, linksClickable, BufferType.SPANNABLE);
    }

    public void setTextWithLinks(CharSequence text, int linkMask, boolean linksClickable) {
        setLinkText(text, linkMask, linksClickable);
    }

    public void setClickableText(CharSequence text, int linkMask, boolean linksClickable) {
        setLinkText(text, linkMask, linksClickable);
    }

    public void setLinkText(CharSequence text, int linkMask, boolean linksClickable, BufferType type) {
        SpannableString spannable = new SpannableString(text == null ? "" : text);
        Linkify.addLinks(spannable, linkMask);
        setText(spannable, type);
        setOnTouchListener(linksClickable ? new LinksTouchListener() : null);
    }
}
