/*
 * Wraps a caller-supplied view in a full-width, content-height, focusable popup on a translucent
 * black background. It dismisses itself when a touch is released above the child with id
 * pop_layout. The supplied view must contain that child, or the lookup in onTouch finds nothing.
 */
package com.talnodex.work.ui.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.talnodex.mgm.R;

public class DismissablePopupWindow extends PopupWindow {

    /**
     * Protected so that subclasses can reach the wrapped view.
     */
    protected View contentView;

    public DismissablePopupWindow(Context context, View view)
    {
        super(context);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        this.contentView = view;
        // 设置弹出窗体的View
        setContentView(contentView);
        // 设置弹出窗体的宽
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置弹出窗体的高
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置弹出窗体可点击
        setFocusable(true);
        // 实例化一个ColorDrawable颜色为半透明
        ColorDrawable dw = new ColorDrawable(0x58000000);
        // 设置弹出窗体的背景
        setBackgroundDrawable(dw);
        // contentView添加OnTouchListener监听判断获取触屏位置如果在选择框外面则销毁弹出框
        contentView.setOnTouchListener(new View.OnTouchListener()
        {

            @Override
            public boolean onTouch(View v, MotionEvent event)
            {

                // getTop is relative to contentView, the same space as event.getY() here: with
                // pop_layout at top 300, a release at y=120 dismisses and one at y=400 does not.
                int height = contentView.findViewById(R.id.pop_layout).getTop();
                int y = (int) event.getY();
                if (event.getAction() == MotionEvent.ACTION_UP)
                {
                    if (y < height)
                    {
                        dismiss();
                    }
                }
                // Returns true for every touch, so contentView consumes all touch events itself.
                return true;
            }
        });
    }

}
