/*
 * Builds a dialog holding a column of tappable text rows from a string array, with thin dividers
 * between rows, and reports which row was tapped. The constructor inflates the layout and finds
 * the LinearLayout that holds the rows. setItems stores the array and rebuilds that container
 * through populateItems, which calls createItemView and bindItemClick for each row and
 * createDivider between rows. Each row's click handler reads the listener field at click time, so
 * setOnItemClickListener may be called before or after setItems. Setters return this so calls can
 * be chained.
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

public class ActionSheetDialog extends Dialog {
    private String[] items;
    private final LinearLayout container;
    private OnTextItemClickListener itemClickListener;

    public ActionSheetDialog(@NonNull Context context) {
        super(context, R.style.ActionSheetDialogStyle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_text_list);
        // The container can only be found after setContentView. Every row and divider is added to
        // it, and because the field is final, rows are always rebuilt in the same container.
        container = (LinearLayout) findViewById(R.id.ll_root_view);
    }


    public ActionSheetDialog setWidth(int width) {
        Window window = getWindow();
        if (window != null) {
            // Writes the width into the window's existing attributes object. The value may be a
            // pixel size or a LayoutParams constant such as MATCH_PARENT.
            window.getAttributes().width = width;
        }
        return this;
    }

    public ActionSheetDialog setGravity(int gravity) {
        Window window = getWindow();
        if (window != null) {
            window.setGravity(gravity);
        }
        return this;
    }

    public ActionSheetDialog setItems(String items[]) {
        this.items = items;
        populateItems();
        return this;
    }


    private void populateItems() {
        // Clearing first makes a repeated setItems call replace the rows rather than append to
        // them. A null or empty array leaves the container empty.
        container.removeAllViews();

        if (this.items != null && this.items.length > 0) {
            for (int i = 0, len = items.length; i < len; i++) {
                String item = items[i];
                // createItemView adds the row to the container itself, so the row has to be built
                // before its divider to keep the row, divider, row order.
                TextView textView = createItemView(item);
                bindItemClick(textView, item, i);

                // Dividers go only between rows. For three items, dividers follow rows 0 and 1,
                // giving five children.
                if (i != len - 1) {
                    createDivider();
                }
            }
        }
    }

    private void bindItemClick(View itemView, final String item, final int position) {
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The listener is optional. The dialog is dismissed after the callback whether or
                // not a listener is set.
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(ActionSheetDialog.this, position, item);
                }
                dismiss();
            }
        });
    }


    private TextView createItemView(String item) {
        TextView result = new TextView(getContext());
        result.setText(item);
        result.setTextSize(16);
        // The padding is 10dp converted to pixels and applied on all four sides.
        int p = DensityUtils.dp2px(getContext(), 10);
        result.setPadding(p, p, p, p);
        result.setTextColor(StringResources.getColor(R.color.common_title));
        result.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        container.addView(result, params);
        return result;
    }


    private View createDivider() {
        Context context = getContext();
        View divider = new View(context);
        divider.setBackgroundColor(StringResources.getColor(R.color.divider_line));
        // Each divider spans the full container width and is 0.5dp tall after conversion to
        // pixels.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(getContext(), 0.5f));
        container.addView(divider, params);
        return divider;
    }


    /**
     * Receives the dialog, the zero-based index of the tapped row in the items array, and that
     * row's text.
     */
    public interface OnTextItemClickListener {
        void onItemClick(ActionSheetDialog currentDialog, int position, String itemText);
    }


    public ActionSheetDialog setOnItemClickListener(OnTextItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
        return this;
    }
}
