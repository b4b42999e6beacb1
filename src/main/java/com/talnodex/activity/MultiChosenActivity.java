/*
 * Reads a serializable list of option items and shows their values, allowing one choice or
 * several. Before returning, it writes the final checked state back into those same items, then
 * returns only the checked ones. In single mode a tap returns at once; in multiple mode taps only
 * toggle rows and the confirm button returns.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.model.ParamOptionSelect;

import java.util.ArrayList;

/**
 * Lets the user pick options from the "source" list, one or, when "multiple" is "1" or "true",
 * several, and returns the chosen ones as the "result" extra.
 */
public class MultiChosenActivity extends UserTrackActivity {

    private ArrayList<ParamOptionSelect.OptionItem> source;
    private ListView listView;

    @Override
    @SuppressWarnings("unchecked")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String multiple = getIntent().getStringExtra("multiple");
        // Only "1" or a "true" in any letter case turns on multiple choice; a missing extra or any
        // other text gives single choice.
        final boolean isMultiple = "1".equals(multiple) || "true".equalsIgnoreCase(multiple);
        source = (ArrayList<ParamOptionSelect.OptionItem>) getIntent().getSerializableExtra("source");
        // A missing list becomes empty, so the screen shows only the button and confirming returns
        // an empty result.
        if (source == null) {
            source = new ArrayList<>();
        }

        ArrayList<String> values = new ArrayList<>();
        for (ParamOptionSelect.OptionItem item : source) {
            values.add(item.getValue());
        }
        listView = new ListView(this);
        listView.setChoiceMode(isMultiple ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(this, isMultiple ? android.R.layout.simple_list_item_multiple_choice
                : android.R.layout.simple_list_item_single_choice, values));
        // Sets each row from its item's checked flag. In single mode each call unchecks the other
        // rows, so when several items come in checked, only the last of them stays checked.
        for (int i = 0; i < source.size(); i++) {
            listView.setItemChecked(i, source.get(i).isChecked());
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // ListView updates its checked positions before it calls this listener, so
                // finishWithResult already sees the tapped row.
                if (!isMultiple) {
                    finishWithResult();
                }
            }
        });

        Button confirm = new Button(this);
        confirm.setText(StringResources.getString(R.string.queding));
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithResult();
            }
        });

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        // A height of 0 with weight 1 makes the list take all the space left above the button.
        root.addView(listView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(confirm, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void finishWithResult() {
        ArrayList<ParamOptionSelect.OptionItem> result = new ArrayList<>();
        // The null check makes a missing array count as nothing checked.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        // Example: with three items and rows 0 and 2 checked, the result holds items 0 and 2, and
        // item 1's flag is set to false.
        for (int i = 0; i < source.size(); i++) {
            boolean isChecked = checked != null && checked.get(i);
            source.get(i).setChecked(isChecked);
            if (isChecked) {
                result.add(source.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putExtra("result", result));
        finish();
    }
}
