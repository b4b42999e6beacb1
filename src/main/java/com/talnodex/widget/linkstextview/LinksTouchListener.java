/*
 * Maps the touch point into the text layout's coordinates, finds the character offset under it and
 * looks for a ClickableSpan there. Down and up on a link are consumed so the view's own click does
 * not fire, and the first span's onClick runs on up.
 */
package com.talnodex.widget.linkstextview;

import android.text.Layout;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * Lets a tap on a link of a TextView's text open the link, and leaves other touches to the view.
 */
public class LinksTouchListener implements View.OnTouchListener {

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (!(v instanceof TextView)) {
            return false;
        }
        TextView textView = (TextView) v;
        CharSequence text = textView.getText();
        Layout layout = textView.getLayout();
        if (!(text instanceof Spanned) || layout == null) {
            return false;
        }
        int action = event.getAction();
        if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_DOWN) {
            return false;
        }
        // Subtracting the padding and adding the scroll turns view coordinates into layout
        // coordinates; for example, a touch at x 50 with padding 10 and scroll 0 becomes 40.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        int line = layout.getLineForVertical(y);
        // Touches beside a short line or below the last line fall through, so blank space never
        // counts as a link.
        if (x < layout.getLineLeft(line) || x > layout.getLineRight(line)
                || y > layout.getLineBottom(line)) {
            return false;
        }
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickableSpan[] links = ((Spanned) text).getSpans(offset, offset, ClickableSpan.class);
        if (links.length == 0) {
            return false;
        }
        if (action == MotionEvent.ACTION_UP) {
            links[0].onClick(textView);
        }
        return true;
    }
}
