/*
 * A point-of-interest search screen on AbstractSearchActivity, launched either for a keyword
 * search with a city string or for a nearby search around a location. onCreate reads the extras,
 * sets up a LocationServiceProxy and, when a keyword was passed, starts a search at once. doSearch
 * stores results in the pois field, showSearchResult pushes them into the adapter, and the item
 * click listener reads them to build the result. Mode 101 returns the tapped POI and every later
 * one, and other modes return the single tapped POI. For nearby search the radius comes from the
 * saved settings through buildTitle.
 */
package com.talnodex.map.page.search;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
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
import com.talnodex.StringResources;
import com.talnodex.activity.AbstractSearchActivity;
import com.talnodex.data.settings.SettingsStore;
import com.talnodex.dao.PointInfo;
import com.talnodex.location.entity.Location;
import com.talnodex.location.service.LocationServiceProxy;
import com.talnodex.mgm.R;
import com.talnodex.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PoiSearchActivity extends AbstractSearchActivity {
    private String category;
    private String keyword;
    private Location location;
    /**
     * KEY_VERSION为101时搜索附近，点击后返回从该项起的POI列表。
     */
    private int searchMode = 0;
    /**
     * Set only by buildTitle, from the saved search radius setting, and 0 until then.
     */
    private int radius;
    private LocationServiceProxy poiSearcher;
    /**
     * Latest results from doSearch, stored as the proxy returns them.
     */
    private List<PointInfo> pois;

    /**
     * Keyword mode: the city goes in under KEY_CIYT, and onCreate stores it as category for
     * searchPoiByKeyword.
     */
    public static void startKeywordSearch(Activity activity, String city, int requestCode) {
        Intent intent = new Intent(activity, PoiSearchActivity.class);
        intent.putExtra("KEY_CIYT", city);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Nearby mode (101), with a keyword that onCreate both prefills and searches.
     */
    public static void startNearbySearch(Activity activity, String keyword, Location location, int requestCode) {
        Intent intent = new Intent(activity, PoiSearchActivity.class);
        intent.putExtra("com.talnodex.map.keyword", keyword);
        intent.putExtra("KEY_LOCATION", location);
        intent.putExtra("KEY_VERSION", 101);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Extras are read before super.onCreate, so getHint, which reads searchMode, sees the
        // right mode if the base class calls it during setup.
        category = getIntent().getStringExtra("KEY_CIYT");
        keyword = getIntent().getStringExtra("com.talnodex.map.keyword");
        location = getIntent().getParcelableExtra("KEY_LOCATION");
        searchMode = getIntent().getIntExtra("KEY_VERSION", 0);
        super.onCreate(savedInstanceState);

        // The proxy is created before the initial search below, because doSearch uses it.
        poiSearcher = new LocationServiceProxy(this, null);
        poiSearcher.switchProvider("com.talnodex.sales.gaode");

        // A passed keyword fills the box, puts the cursor at its end and starts a search right
        // away.
        if (keyword != null && !keyword.equals("")) {
            getSearchEditText().setText(keyword);
            getSearchEditText().setSelection(keyword.length());
            search(keyword);
        }

        searchView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // A row without a valid id (-1) is ignored.
                if (id == -1) {
                    return;
                }
                // Ids equal adapter positions, so id indexes pois. A tap outside the current
                // results is ignored.
                int index = (int) id;
                if (index < 0 || pois == null || index >= pois.size()) {
                    return;
                }
                // Nearby mode returns the tapped POI and all after it, together with the keyword.
                // With 4 results and id 1, items 1 to 3 are returned.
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

    /**
     * Also assigns radius, which nearby searches use, and parseInt throws NumberFormatException if
     * the setting is not a whole number. With a setting of 500, the hint is the sousuozhouwei
     * text, then 500, then the mineididian text.
     */
    private String buildTitle() {
        radius = Integer.parseInt(SettingsStore.getInstance().getSearchRadius());
        String sousuozhouwei = StringResources.getString(R.string.sousuozhouwei);
        String mineididian = StringResources.getString(R.string.mineididian);
        return sousuozhouwei + radius + mineididian;
    }

    @Override
    protected void onResume() {
        super.onResume();
        setLoading(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the proxy made in onCreate.
        poiSearcher.forceStop();
    }

    /**
     * This screen keeps no search history.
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
        this.keyword = keyword;
        // Nearby search needs a location. Without one, pois keeps its previous value.
        if (searchMode == 101) {
            if (location != null) {
                pois = poiSearcher.searchPoi(location, keyword, radius);
            }
        } else {
            pois = poiSearcher.searchPoiByKeyword(keyword, category);
        }
        // The returned map only signals that results exist: it holds one empty entry under
        // "matches" when pois is non-empty and is null otherwise. The POIs themselves stay in
        // pois.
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
        // The keyword is set first because setPois calls notifyDataSetChanged and the redrawn rows
        // read it. The map argument is not used.
        adapter.setKeyword(keyword);
        adapter.setPois(pois);
    }

    /**
     * Assigned in createAdapter and used by showSearchResult.
     */
    private PoiAdapter adapter;

    @Override
    protected BaseAdapter createAdapter() {
        adapter = new PoiAdapter();
        return adapter;
    }

    @Override
    protected int getMinKeywordLength() {
        return 0;
    }

    @Override
    protected String getHint() {
        // Nearby mode shows a radius-based hint, and building it through buildTitle also loads
        // radius.
        return searchMode == 101 ? buildTitle() : getString(R.string.search_poi_hint);
    }

    /**
     * Row views for the adapter, filled by ButterKnife through the binding class.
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

    private static class PoiAdapter extends BaseAdapter {
        /**
         * The adapter's own copy: setPois replaces its contents and needs a non-null list.
         */
        private List<PointInfo> pois = new ArrayList<>();
        private String keyword;

        public PoiAdapter() {
        }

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
            // The position doubles as the id, which the click listener uses as an index into pois.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // New rows are inflated and tagged with a holder, while recycled rows reuse the tagged
            // holder.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.poi_item, parent, false);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            PointInfo pointInfo = getPointInfo(position);
            // Both texts pass through StringUtils.highlightMatches with the keyword from the
            // latest showSearchResult.
            holder.name.setText(StringUtils.highlightMatches(keyword, pointInfo.getPoiName()));
            holder.address.setText(StringUtils.highlightMatches(keyword, pointInfo.getAddress()));
            return convertView;
        }
    }
}
