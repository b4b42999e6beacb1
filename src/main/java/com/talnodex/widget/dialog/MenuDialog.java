/*
 * Builds a bottom-anchored dialog with a horizontal row of items, each an icon above a title, plus
 * a bottom button. The constructor inflates the layout and wires the bottom button to call its
 * optional listener and then dismiss. It also sets the window to bottom gravity, full width and a
 * window animation style. setItems rebuilds the row through populateItems, which places
 * equal-weight spacers around the item views so the items spread evenly, and binds each view's
 * click to the item listener with its position. Both the bottom button and the item views end
 * their click handling in dismiss.
 */
package com.talnodex.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v4.widget.Space;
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
 * 一个从底边弹出的水平菜单dialog
 *
 */
public class MenuDialog extends Dialog {

    private static final int windowAnimationId = R.style.window_from_bottom_quickly;

    /**
     * 菜单项的容器
     */
    private final LinearLayout itemContainer;

    /**
     * 底部按钮
     */
    private final TextView bottomButton;

    private View.OnClickListener bottomClickListener; // 底部按钮单击事件
    private OnMenuItemClickListener itemClickListener; // 项点击事件


    public MenuDialog(@NonNull Context context) {
        super(context, R.style.dialog_style);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_horizontal_menu);

        itemContainer = (LinearLayout) findViewById(R.id.ll_menu_container);
        bottomButton = (TextView) findViewById(R.id.tv_bottom);

        bottomButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (bottomClickListener != null) {
                    bottomClickListener.onClick(v);
                }
                dismiss();
            }
        });

        // The window is adjusted after setContentView. setWidth keeps the current window height
        // and replaces only the width.
        setGravity(Gravity.BOTTOM);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        applyWindowAnimation(windowAnimationId);
    }


    /**
     * 填充菜单项
     */
    public MenuDialog setItems(MenuItem[] items) {
        populateItems(itemContainer, items);
        return this;
    }


    /**
     * 设置底部按钮文字
     */
    public MenuDialog setBottomText(int strRes) {
        bottomButton.setText(strRes);
        return this;
    }


    public MenuDialog setOnItemClickListener(OnMenuItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }


    /**
     * Private, so only the constructor sets the window animation style.
     */
    private MenuDialog applyWindowAnimation(int windowAnimationId) {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(windowAnimationId);
        }
        return this;
    }

    public MenuDialog setWidth(int width) {
        Window window = getWindow();
        if (window != null) {
            // The window's current height is passed back in so only the width changes. Passing
            // MATCH_PARENT, as the constructor does, fills the available width.
            window.setLayout(width, window.getAttributes().height);
        }
        return this;
    }

    public MenuDialog setGravity(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
        return this;
    }


    /**
     * Holds the title and icon for one entry. createItemView draws the icon above the title.
     */
    public static class MenuItem {
        private CharSequence title;
        private Drawable icon;
        private Object tag;

        public MenuItem(CharSequence title, Drawable icon) {
            this.title = title;
            this.icon = icon;
        }

        public CharSequence getTitle() {
            return title;
        }

        public Drawable getIcon() {
            return icon;
        }

        @Override
        public String toString() {
            return "Menu{" +
                    "title=" + title +
                    ", icon=" + icon +
                    ", tag=" + tag +
                    '}';
        }
    }

    /**
     * position is the item's index in the array passed to setItems. The count includes null
     * entries that produced no view.
     */
    public interface OnMenuItemClickListener {
        void onMenuItemClick(MenuItem item, int position);
    }


    private void populateItems(LinearLayout container, MenuItem[] items) {
        container.removeAllViews();

        // A null or empty array leaves the row empty, without even a spacer.
        if (items == null || items.length == 0) return;
        // One leading spacer plus one after each view gives N+1 spacers for N views. Three items
        // give spacer, item, spacer, item, spacer, item, spacer, so the gaps at the edges match
        // the gaps between items.
        container.addView(createSpacer());

        int position = 0;
        for (final MenuItem item : items) {
            View button = createItemView(item);
            if (button != null) {
                container.addView(button);
                container.addView(createSpacer());

                // The counter is copied to a final local because the anonymous listener cannot
                // capture the loop counter, which keeps changing.
                final int thisPosition = position;
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        if (itemClickListener != null) {
                            itemClickListener.onMenuItemClick(item, thisPosition);
                        }
                        dismiss();
                    }
                });
            }

            // The counter also advances for null items, so positions stay equal to array indexes
            // even when a slot produced no view.
            position++;
        }

    }

    private View createSpacer() {
        Space space = new Space(getContext());
        // Zero size with weight 1 makes the spacers share the leftover width equally, while each
        // item keeps its wrap_content width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
                0, 1);
        space.setLayoutParams(params);
        return space;
    }

    /**
     * Returns null for a null item, and populateItems skips it.
     */
    private View createItemView(MenuItem item) {
        View result = null;
        if (item != null) {
            CharSequence title = item.getTitle();
            Drawable icon = item.getIcon();

            TextView itemView = new TextView(getContext());
            itemView.setTextColor(StringResources.getColor(R.color.common_content));
            itemView.setText(title);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            // The icon is dereferenced here, so every non-null item needs a non-null icon. Its
            // bounds are set to its minimum size because setCompoundDrawables draws with whatever
            // bounds the drawable already has.
            icon.setBounds(0, 0, icon.getMinimumWidth(),
                    icon.getMinimumHeight());
            itemView.setCompoundDrawables(null, icon, null, null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            itemView.setLayoutParams(params);
            result = itemView;
            // Leaves a 5dp gap, converted to pixels, between the icon and the title.
            itemView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 5));
        }
        return result;
    }

}
