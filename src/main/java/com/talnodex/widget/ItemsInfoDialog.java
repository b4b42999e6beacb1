/*
 * Shows a vertical list of text rows, built in code from a list of strings, and reports which row
 * was tapped by its index. The strings go into the arguments under "title", are read back in
 * onCreate, and become rows in onCreateView. Each row's tag holds its index as a string. onClick
 * dismisses the dialog, parses that tag back and passes the index to
 * OnItemClickListener.onItemClick3. onDismiss clears the listener, so it must be set again before
 * the dialog is shown another time.
 */
package com.talnodex.widget;

import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.hyphenate.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ItemsInfoDialog extends DialogFragment implements View.OnClickListener {
    private OnItemClickListener listener;
    /**
     * Public and mutable. onCreate overwrites it from the arguments when they exist, and
     * onCreateView builds rows from whatever it holds then.
     */
    public List<String> items;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            items = args.getStringArrayList("title");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        LinearLayout view = (LinearLayout) inflater.inflate(R.layout.items_parent_view, container, false);

        // Sizes are given in dp and converted to pixels: each row is 250 by 55 dp, and each
        // divider is 250 dp wide and 0.5 dp tall.
        int height = DensityUtil.dip2px(getActivity(), 55);
        int width = DensityUtil.dip2px(getActivity(), 250);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
        int diver_h = DensityUtil.dip2px(getActivity(), 0.5f);
        LinearLayout.LayoutParams diverParams = new LinearLayout.LayoutParams(width, diver_h);

        // A null list gives an empty container with no rows.
        if (items != null) {
            for (int i = 0; i < items.size(); i++) {
                TextView itemView = new TextView(getActivity());
                itemView.setGravity(Gravity.CENTER);
                String str = items.get(i);
                // Rows whose text starts with the R.string.shanchu string get main_red. All
                // others, including null or empty strings, get light_black.
                if (!TextUtils.isEmpty(str) && str.startsWith(StringResources.getString(R.string.shanchu))) {
                    itemView.setTextColor(getResources().getColor(R.color.main_red));
                } else {
                    itemView.setTextColor(getResources().getColor(R.color.light_black));
                }
                // The index is stored as a String tag so onClick can recover it. Example: the
                // third row gets the tag "2".
                itemView.setTag("" + i);
                itemView.setText(items.get(i));
                itemView.setOnClickListener(this);
                view.addView(itemView, params);

                // Dividers go only between rows, not after the last. Example: 3 items give 3 rows
                // and 2 dividers, 5 children in all.
                if (i != items.size() - 1) {
                    View divider = new View(getActivity());
                    divider.setBackgroundColor(getActivity().getResources().getColor(R.color.divider_line));
                    view.addView(divider, diverParams);
                }
            }
        }

        return view;
    }

    public static ItemsInfoDialog newInstance(ArrayList<String> items) {
        Bundle args = new Bundle();
        args.putStringArrayList("title", items);
        ItemsInfoDialog fragment = new ItemsInfoDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // Exceptions from dismiss, the tag cast or parse, or the listener are caught and printed
        // rather than passed up.
        try {
            dismiss();
            String tag = (String) v.getTag();
            if (listener != null) {
                // Example: tapping the row tagged "2" calls onItemClick3(2).
                listener.onItemClick3(Integer.parseInt(tag));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Dropping the listener on dismissal means a dialog shown again reports nothing until
        // setListener is called again.
        this.listener = null;
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // An IllegalStateException from the FragmentManager is swallowed, so in that case the call
        // returns without showing anything.
        try {
            super.show(manager, tag);
        } catch (IllegalStateException e) {
        }
    }

    public interface OnItemClickListener {
        void onItemClick3(int position);
    }
}
