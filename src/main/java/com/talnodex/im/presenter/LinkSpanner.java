/*
 * Swaps each URLSpan in a Spannable for a ClickableSpan over the same range, so clicks go to the
 * callback instead of opening the link directly.
 */
package com.talnodex.im.presenter;

import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;

/**
 * 把Linkify生成的链接换成交给LinkActionCallback处理的点击：tel:链接给电话号码，其余给网址
 */
public class LinkSpanner {

    private static final String TEL_PREFIX = "tel:";

    private final LinkActionCallback callback;

    public LinkSpanner(LinkActionCallback callback) {
        this.callback = callback;
    }

    public Spannable applySpans(Spannable spannable) {
        // getSpans returns an array, so removing spans inside the loop does not change what the
        // loop visits.
        for (URLSpan span : spannable.getSpans(0, spannable.length(), URLSpan.class)) {
            int start = spannable.getSpanStart(span);
            int end = spannable.getSpanEnd(span);
            // Start, end and flags are saved before removeSpan, because after removal the span no
            // longer reports its position.
            int flags = spannable.getSpanFlags(span);
            // The URL is captured in a final local, so the anonymous span keeps it after the
            // original span is gone.
            final String url = span.getURL();
            spannable.removeSpan(span);
            spannable.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // "tel:12345" calls onPhoneClick("12345"). Any other URL, such as one starting
                    // with mailto:, goes whole to onUrlClick.
                    if (url.startsWith(TEL_PREFIX)) {
                        callback.onPhoneClick(url.substring(TEL_PREFIX.length()));
                    } else {
                        callback.onUrlClick(url);
                    }
                }
            }, start, end, flags);
        }
        // The same Spannable is changed in place and returned, not copied.
        return spannable;
    }
}
