/*
 * Lists city names loaded off the UI thread from AreaDao.findSecondLevel and returns the tapped
 * one as the "key_city" result with RESULT_OK. The back icon only finishes, leaving the default
 * cancelled result. The list starts empty and fills once the load completes.
 */
package com.talnodex.map.page.selectcity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.customer.data.area.AreaDao;
import com.talnodex.deprecated._customernew.entity.City;
import com.talnodex.mgm.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks a city from the local area table, in pinyin order. The chosen name comes back under
 * "key_city".
 */
public class SelectCityActivity extends UserTrackActivity {

    /**
     * The adapter reads this list directly; change it only on the UI thread and notify the adapter
     * afterwards.
     */
    private final List<String> cityNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    public static void start(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectCityActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_city);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ListView listView = (ListView) findViewById(R.id.listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, cityNames);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes the same list the adapter shows, so it matches the tapped
                // row.
                setResult(RESULT_OK, new Intent().putExtra("key_city", cityNames.get(position)));
                finish();
            }
        });
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Collected into a local list so the shared one is never touched off the UI
                // thread.
                final List<String> names = new ArrayList<>();
                // The database read runs here on a pooled thread.
                for (City city : new AreaDao().findSecondLevel()) {
                    names.add(city.getName());
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Clearing first leaves the list holding just the loaded names.
                        cityNames.clear();
                        cityNames.addAll(names);
                        adapter.notifyDataSetChanged();
                    }
                });
            }
        });
    }
}
