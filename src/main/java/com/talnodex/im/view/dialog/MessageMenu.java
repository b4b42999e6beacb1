/*
 * Shows a horizontal popup bar above a message view. show() builds one text button per action from
 * MenuActions.forMessage and tags each button with the message and its action code. It then places
 * the bar centred over the anchor. A tap dismisses the popup first and then reports the button's
 * index to the listener.
 */
package com.talnodex.im.view.dialog;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hyphenate.chat.EMMessage;

import java.util.List;

/**
 * 长按消息时在消息上方弹出的操作条；每个按钮带MessageActionTags.ActionTag
 */
public class MessageMenu extends PopupWindow {

    private final Activity activity;
    private final MenuActions.MenuListener listener;

    public MessageMenu(Activity activity, MenuActions.MenuListener listener) {
        super(activity);
        this.activity = activity;
        this.listener = listener;
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable together lets a touch outside the bar close the
        // popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.parseColor("#E6333333")));
    }

    public void show(View anchor, EMMessage message) {
        LinearLayout bar = new LinearLayout(activity);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        // 10 dp in pixels; at density 2.0 the padding is 20 px.
        int padding = (int) (10 * activity.getResources().getDisplayMetrics().density);
        List<Integer> actions = MenuActions.forMessage(message);
        for (int i = 0; i < actions.size(); i++) {
            // Copied into a final local so the anonymous listener can use it. It is the index in
            // actions, not the action code; the listener reads the code from the tag.
            final int position = i;
            TextView item = new TextView(activity);
            item.setText(MenuActions.label(actions.get(i)));
            item.setTextColor(Color.WHITE);
            item.setPadding(padding, padding, padding, padding);
            item.setTag(new MessageActionTags.ActionTag(message, actions.get(i)));
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    listener.onActionClick(position, v);
                }
            });
            bar.addView(item);
        }
        setContentView(bar);
        // The bar is measured before showing because its size decides where it is placed.
        bar.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        // Centres the bar horizontally and puts it directly above the anchor. An anchor at x 100
        // that is 300 px wide, with a 200 px bar, gives x 150; y is the anchor's top minus the
        // bar's height.
        showAtLocation(anchor, Gravity.NO_GRAVITY,
                location[0] + (anchor.getWidth() - bar.getMeasuredWidth()) / 2,
                location[1] - bar.getMeasuredHeight());
    }
}
