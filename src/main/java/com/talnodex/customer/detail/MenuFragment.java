/*
 * Builds a bottom-sheet menu from a caller's list of items. show copies the list into a new
 * fragment and shows it. setupDialog then inflates the base sheet layout and adds one centred
 * TextView row for each item. createItem makes items, reading the text from a string resource when
 * it is called, not when the sheet opens. The cancel button and every row close the sheet, and a
 * row then runs its item's listener if it has one.
 */
package com.talnodex.customer.detail;

import android.app.Dialog;
import android.support.design.widget.BottomSheetDialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Bottom sheet of menu items, one row each above the base sheet's cancel; a click dismisses the sheet and runs the item.
 */
public class MenuFragment extends BottomSheetDialogFragment {

    private static final String TAG = MenuFragment.class.getSimpleName();

    /**
     * Set only by show and read once in setupDialog to build the rows.
     */
    private List<MenuItem> items = new ArrayList<>();

    public static MenuItem createItem(int textRes, int textColor, OnMenuClickListener listener) {
        return new MenuItem(StringResources.getString(textRes), textColor, listener);
    }

    /**
     * An empty list shows nothing.
     */
    public static MenuFragment show(FragmentManager fm, List<MenuItem> items) {
        // A null list is treated like an empty one, so callers must handle a null result.
        if (items == null || items.isEmpty()) {
            return null;
        }
        MenuFragment fragment = new MenuFragment();
        // Copying means later changes to the caller's list do not change the rows.
        fragment.items = new ArrayList<>(items);
        fragment.show(fm, TAG);
        return fragment;
    }

    @Override
    public void setupDialog(Dialog dialog, int style) {
        super.setupDialog(dialog, style);
        LinearLayout layout = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.base_bottom_sheet, null);
        layout.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        // Converts 16 dp to pixels, truncating; at density 2.0 that is 32 px on each side of the
        // row.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        for (final MenuItem item : items) {
            TextView row = new TextView(getContext());
            row.setText(item.text);
            row.setTextColor(item.textColor);
            row.setGravity(Gravity.CENTER);
            row.setPadding(padding, padding, padding, padding);
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismisses before the listener runs; an item with a null listener only closes
                    // the sheet.
                    dismiss();
                    if (item.listener != null) {
                        item.listener.onClick();
                    }
                }
            });
            // Inserting at childCount - 1 puts each row just before the layout's last child and
            // after the rows already added, so rows keep the list's order.
            layout.addView(row, layout.getChildCount() - 1);
        }
        dialog.setContentView(layout);
    }

    public static class MenuItem {
        final String text;
        final int textColor;
        final OnMenuClickListener listener;

        MenuItem(String text, int textColor, OnMenuClickListener listener) {
            this.text = text;
            this.textColor = textColor;
            this.listener = listener;
        }
    }

    public interface OnMenuClickListener {
        void onClick();
    }
}
