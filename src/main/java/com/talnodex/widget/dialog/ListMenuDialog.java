/*
 * Builds a vertical menu of text rows with dividers between them and reports the tapped row's text
 * and index. setItems rebuilds the container from a string array, building each row in
 * createItemView and each divider in createDivider. setItemResIds first turns string ids into
 * strings through DensityUtils and then calls setItems. Rows read the text colour and size fields
 * when they are built, and read the listener field only when tapped.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.util.DensityUtils;

/**
 * 列表样式的菜单dialog
 *
 */
public class ListMenuDialog extends Dialog {

    /**
     * context
     */
    private final Context context;

    private final LinearLayout container;

    private ListMenuDialog.OnItemClickListener itemClickListener;

    /**
     * This ARGB value is an opaque dark grey, applied to each row as it is built.
     */
    private int itemTextColor = 0xff333333;

    /**
     * TextSize in sp
     */
    private int itemTextSize = 16;

    public ListMenuDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        this.context = context;
        setContentView(R.layout.dialog_menu);
        container = (LinearLayout) findViewById(R.id.ll_menu_root);
    }


    /**
     * 设置菜单项
     */
    public ListMenuDialog setItems(String[] items) {
        // Old rows are cleared first so repeated calls replace the menu. Null or empty input
        // leaves the menu empty and still returns this for chaining.
        container.removeAllViews();
        if (items == null || items.length == 0) return this;
        final int count = items.length;
        int index = 0;
        for (String item : items) {
            container.addView(createItemView(item, index));
            // A divider follows every row except the last, so two items give row, divider, row.
            if (index < count - 1) {
                container.addView(createDivider());
            }
            index++;
        }
        return this;
    }

    private View createDivider() {
        View divider = new View(context);
        // Each divider spans the full width and is 0.5dp tall after conversion to pixels.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 0.5f));
        divider.setLayoutParams(lp);
        divider.setBackgroundColor(StringResources.getColor(R.color.divider_line));
        return divider;
    }

    /**
     * 设置菜单项
     *
     * @param itemRes items的string ids
     */
    public ListMenuDialog setItemResIds(int itemRes[]) {
        // The ids are turned into strings by DensityUtils.getStringArray. The resulting array then
        // follows the same null and empty rules as setItems.
        return setItems(DensityUtils.getStringArray(itemRes));
    }

    private View createItemView(final String title, final int index) {
        TextView itemView = new TextView(context);
        itemView.setText(title);
        // Each row has a fixed height of 40dp with centred text, whatever the length of its title.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 40));
        itemView.setLayoutParams(lp);
        itemView.setGravity(Gravity.CENTER);
        itemView.setTextColor(itemTextColor);
        itemView.setTextSize(itemTextSize);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (itemClickListener != null) {
                    // The title and index are captured for each row when it is built, so the
                    // callback reports the values from the array that was passed to setItems.
                    itemClickListener.onItemClick(title, index);
                }
                // Any tap closes the menu, after the callback if one is set.
                dismiss();
            }
        });
        return itemView;
    }

    public ListMenuDialog setOnItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }


    /**
     * 按钮点击侦听
     */
    public interface OnItemClickListener {
        /**
         * 回调
         *
         * @param title 标题
         * @param index 索引
         */
        void onItemClick(String title, int index);
    }

}
