/*
 * Shows two map choices and checks the row whose type equals the user's stored map type. Tapping a
 * row finishes with RESULT_OK and that row's type; the back text finishes without a result.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.data.UserInfo;
import com.talnodex.mgm.R;

/**
 * Lists the maps the program can show, the one in use checked; picking one returns its type as
 * the "selectMapType" extra.
 */
public class MapListActivity extends UserTrackActivity {

    /**
     * Kept in the same order as the two labels given to the adapter below, so a row position
     * indexes straight into this array.
     */
    private static final String[] MAP_TYPES = {"com.talnodex.sales.baidu.all", "com.talnodex.sales.gaode"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_list);
        findViewById(R.id.top_left_text).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.map_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice,
                new String[]{getString(R.string.baiduditu), getString(R.string.gaodeditu)}));
        // If the stored type matches neither entry, or is null, no row is checked.
        String current = UserInfo.getUserInfo().getMapType();
        for (int i = 0; i < MAP_TYPES.length; i++) {
            if (MAP_TYPES[i].equals(current)) {
                listView.setItemChecked(i, true);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 or 1 picks the type at that same index.
                setResult(RESULT_OK, new Intent().putExtra("selectMapType", MAP_TYPES[position]));
                finish();
            }
        });
    }
}
