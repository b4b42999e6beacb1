/*
 * A point-of-interest search screen built on AbstractSearchActivity. The launching activity passes
 * a keyword, a location, a mode and an optional radius as intent extras, and onCreate reads them.
 * doSearch and showSearchResult override hooks of the base class: doSearch queries a
 * LocationServiceProxy and keeps the list in the pois field, which showSearchResult hands to the
 * adapter and the item click listener reads. In mode 101 a tap returns the tapped POI and every
 * one after it. In other modes it returns only the tapped POI, and then the screen finishes.
 */
package com.talnodex.map.page.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.AbstractSearchActivity;
import com.talnodex.dao.PointInfo;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationServiceProxy;
import com.talnodex.mgm.R;
import com.talnodex.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonPoiSearchActivity extends AbstractSearchActivity {
    /**
     * Created and switched to one provider in onCreate, and stopped in onDestroy.
     */
    private LocationServiceProxy poiSearcher;
    /**
     * Latest results, written by doSearch and read by showSearchResult and the click listener. It
     * stays null until doSearch assigns it.
     */
    private List<PointInfo> pois;
    private String category;
    private String keyword;
    private Location location;
    /**
     * KEY_VERSION为101时搜索附近，点击后返回从该项起的POI列表。
     */
    private int searchMode = 0;
    /**
     * 搜索范围
     */
    private int radius = 10;

    /**
     * Launches in nearby mode (101) without KEY_BOUNDS, so doSearch queries with radius 10.
     */
    public static void startPoiSearch(Activity activity, String keyword, Location location, int requestCode) {
        Intent intent = new Intent(activity, CommonPoiSearchActivity.class);
        intent.putExtra("com.talnodex.map.keyword", keyword);
        intent.putExtra("KEY_LOCATION", location);
        intent.putExtra("KEY_VERSION", 101);
        intent.putExtra("KEY_VERSION", 101);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Like startPoiSearch but also passes bounds, which onCreate reads into radius. For example,
     * bounds 500 makes doSearch query with radius 500.
     */
    public static void startPoiSearchInBounds(Activity activity, String keyword, Location location, int bounds, int requestCode) {
        Intent intent = new Intent(activity, CommonPoiSearchActivity.class);
        intent.putExtra("com.talnodex.map.keyword", keyword);
        intent.putExtra("KEY_LOCATION", location);
        intent.putExtra("KEY_VERSION", 101);
        intent.putExtra("KEY_BOUNDS", bounds);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so these fields are already set for any override
        // the base class calls during its own setup.
        category = getIntent().getStringExtra("KEY_CIYT");
        keyword = getIntent().getStringExtra("com.talnodex.map.keyword");
        location = getIntent().getParcelableExtra("KEY_LOCATION");
        searchMode = getIntent().getIntExtra("KEY_VERSION", 0);
        // Passing the current radius as the default keeps 10 when KEY_BOUNDS is missing.
        radius = getIntent().getIntExtra("KEY_BOUNDS", radius);
        super.onCreate(savedInstanceState);

        // A passed keyword only prefills the search box, with the cursor at its end. No search is
        // started here.
        if (!TextUtils.isEmpty(keyword)) {
            getSearchEditText().setText(keyword);
            getSearchEditText().setSelection(keyword.length());
        }

        poiSearcher = new LocationServiceProxy(this, null);
        poiSearcher.switchProvider("com.talnodex.sales.gaode");
        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // A tap on a row with no valid id (-1) is ignored.
                if (id == -1) {
                    return;
                }
                // getItemId returns the position, so id indexes pois directly. A missing result
                // list or an out-of-range index ends the handler without a result.
                int index = (int) id;
                if (index < 0 || pois == null || index >= pois.size()) {
                    return;
                }
                // Nearby mode returns the tapped POI and all that follow it, plus the current
                // keyword. With 5 results and id 2, the list holds items 2, 3 and 4.
                if (searchMode == 101) {
                    ArrayList<PointInfo> list = new ArrayList<>();
                    for (; index < pois.size(); index++) {
                        list.add(pois.get(index));
                    }
                    Intent result = new Intent();
                    result.putParcelableArrayListExtra("com.talnodex.map.PoiList", list);
                    result.putExtra("com.talnodex.map.keyword", getSearchKeyword());
                    setResult(Activity.RESULT_OK, result);
                    finish();
                    return;
                }
                // Other modes return only the tapped POI, as a Parcelable extra.
                PointInfo pointInfo = pois.get(position);
                Intent result = new Intent();
                result.putExtra("KEY_SELECT_POI", (Parcelable) pointInfo);
                setResult(Activity.RESULT_OK, result);
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLoading(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the proxy created in onCreate.
        poiSearcher.forceStop();
    }

    /**
     * No search history is kept: history is null and clearing it does nothing.
     */
    @Override
    protected List<String> getHistory() {
        return null;
    }

    @Override
    protected void clearHistory() {
    }

    @Override
    protected HashMap<String, List<Map<String, String>>> doSearch(String keyword) {
        // Remembered so that showSearchResult can pass it to the adapter.
        this.keyword = keyword;
        if (searchMode == 101) {
            // Without a location nothing is queried, and pois keeps its previous results.
            if (location != null) {
                // The proxy's results are copied into a fresh ArrayList owned by this activity.
                List<PointInfo> poiList = poiSearcher.searchPoi(location, keyword, radius);
                pois = new ArrayList<>();
                for (PointInfo poi : poiList) {
                    pois.add(poi);
                }
            }
        } else {
            pois = poiSearcher.searchPoiByKeyword(keyword, category);
        }
        // The map carries no POI data. It is non-null only when pois has entries, holding one
        // empty entry under "matches", while the results themselves stay in pois.
        HashMap<String, List<Map<String, String>>> map = null;
        if (pois != null && pois.size() > 0) {
            map = new HashMap<String, List<Map<String, String>>>();
            List<Map<String, String>> list = new ArrayList<Map<String, String>>();
            list.add(new HashMap<String, String>());
            map.put("matches", list);
        }
        return map;
    }

    @Override
    protected long getDelayMillis() {
        return 600;
    }

    @Override
    protected void showSearchResult(HashMap<String, List<Map<String, String>>> map) {
        // The keyword is set first because setPois calls notifyDataSetChanged, so redrawn rows
        // already use it. The map argument is not read.
        adapter.setKeyword(keyword);
        adapter.setPois(pois);
    }

    /**
     * Assigned by createAdapter; showSearchResult needs it set.
     */
    private CommonPoiAdapter adapter;

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new CommonPoiAdapter();
        return adapter;
    }

    @Override
    protected int getMinKeywordLength() {
        return 0;
    }

    @Override
    protected String getHint() {
        return getString(R.string.search_poi_hint);
    }

    /**
     * Holds one row's two text views, filled through ButterKnife.bind.
     */
    static class ViewHolder {
        @BindView(R.id.poi_name)
        TextView name;
        @BindView(R.id.poi_address)
        TextView address;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

    private static class CommonPoiAdapter extends BaseAdapter {
        /**
         * The adapter's own copy of the results: setPois replaces its contents rather than keeping
         * the caller's list.
         */
        private List<PointInfo> pois = new ArrayList<>();
        private String keyword;

        public CommonPoiAdapter() {
        }

        /**
         * The list passed in must be non-null, since addAll rejects null.
         */
        public void setPois(List<PointInfo> pois) {
            this.pois.clear();
            this.pois.addAll(pois);
            notifyDataSetChanged();
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        @Override
        public int getCount() {
            return pois.size();
        }

        @Override
        public Object getItem(int position) {
            return getPointInfo(position);
        }

        public PointInfo getPointInfo(int position) {
            return pois.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids equal positions, and the activity's click listener relies on this to index its
            // pois list.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and tagged with their holder, while recycled rows reuse the
            // tagged holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PointInfo pointInfo = getPointInfo(position);
            // The name and the address each pass through StringUtils.highlightMatches with the
            // keyword from the last showSearchResult.
            holder.name.setText(StringUtils.highlightMatches(keyword, pointInfo.getPoiName()));
            holder.address.setText(StringUtils.highlightMatches(keyword, pointInfo.getAddress()));
            return convertView;
        }
    }
}
