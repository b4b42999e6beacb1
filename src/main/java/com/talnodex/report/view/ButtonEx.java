/*
 * A horizontal layout holding a label followed by an arrow image, acting as a sort tab.
 * applySelected sets the look: selecting an already-selected button flips toggleStatus between 0
 * and 1, and deselecting resets it to 0. Background, text colour and arrow image then follow both
 * flags.
 */
package com.talnodex.report.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.mgm.R;

public class ButtonEx extends LinearLayout {
    private ImageView icon;
    private TextView textView;
    /**
     * A position set by the caller. It is only stored and returned here.
     */
    private int index;

    /**
     * 图标状态0表示增序向上状态，1表示降序向下状态
     */
    private int toggleStatus;

    public View getTextView() {
        return textView;
    }

    /**
     * Records whether the last applySelected was true. A second true call checks it to flip the
     * arrow. setFocus writes it without changing the visuals.
     */
    private boolean selected = false;

    public ButtonEx(Context context, AttributeSet attrs) {
        super(context, attrs);
        textView = new TextView(context);
        icon = new ImageView(context);
        addView(textView);
        addView(icon);
    }

    public void setToggleStatus(int toggleStatus) {
        this.toggleStatus = toggleStatus;

    }

    public int getToggleStatus() {

        return toggleStatus;

    }

    /**
     * The first selection keeps the current toggleStatus. Only a selection that follows another
     * selection flips it.
     */
    public void applySelected(boolean isSelected) {
        if (isSelected) {
            if (selected) {
                // 重复选择时,切换箭头
                if (getToggleStatus() == 0) {
                    setToggleStatus(1);
                } else {
                    setToggleStatus(0);
                }
            }
            setBackgroundResource(R.drawable.tab_sub_bottom_click);
            ((TextView) getTextView()).setTextColor(getContext()
                    .getResources().getColor(R.color.ffrs_text_w));
            if (getToggleStatus() == 0) {
                icon.setImageResource(R.drawable.ffrs_asc_up_blue);
            } else {
                // 降序对应的向下箭头
                icon.setImageResource(R.drawable.ffrs_desc_down_blue);
            }
            selected = true;
        } else {
            // 重置状态升序
            setToggleStatus(0);
            setBackgroundResource(R.drawable.tab_sub_bottom_normal);
            ((TextView) getTextView()).setTextColor(getContext()
                    .getResources().getColor(R.color.ffrs_text_bg));
            icon.setImageResource(R.drawable.ffrs_asc_up);
            selected = false;
        }
    }

    public void setText(String text) {
        textView.setText(text);
    }

    public Object getText() {
        return textView.getText();
    }


    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public boolean isSelectedState() {
        return selected;
    }

    public void setFocus(boolean focus) {
        this.selected = focus;
    }
}
