/*
 * Searches map points of interest by keyword with the AMap POI search and returns the picked one
 * to the caller as an activity result. Typing only toggles the clear button. A search starts from
 * the keyboard search action or the search button, runs asynchronously and comes back through
 * onPoiSearched. That callback converts each POI into a PointInfo and replaces the contents of the
 * points list the adapter displays. Tapping a result finishes with its name and the PointInfo
 * itself; clearing the box empties the list and hides the result area.
 */
package com.talnodex.visit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.adapter.PointRecyclerAdapter;
import com.talnodex.dao.PointInfo;
import com.talnodex.mgm.R;
import com.talnodex.util.KeyboardUtils;

import java.util.ArrayList;
import java.util.List;

import butterknife.ButterKnife;

/**
 * 日程地点搜索：按关键字搜索地点，选中后返回地点名称(result_key)和坐标(result_pointinfo)
 */
public class SearchLocationActivity extends UserTrackActivity implements View.OnClickListener,
        PointRecyclerAdapter.OnItemClickListener, PoiSearch.OnPoiSearchListener {

    ImageView ivBack;
    EditText etKeyword;
    ImageView ivDelete;
    RelativeLayout rlSearch;
    TextView tvSearch;
    LinearLayout llSearchTop;
    View divideLine;
    RecyclerView lvSearchResults;
    LinearLayout llResultContainer;

    /**
     * Passed to the adapter at creation, so showPoints refills this same object in place rather
     * than replacing it.
     */
    private List<PointInfo> points = new ArrayList<>();
    private PointRecyclerAdapter adapter;

    /**
     * The caller gets requestCode back with the result in its onActivityResult.
     */
    public static void start(Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SearchLocationActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_location);
        ButterKnife.bind(this);

        adapter = new PointRecyclerAdapter(this, points);
        adapter.setOnItemClickListener(this);
        lvSearchResults.setLayoutManager(new LinearLayoutManager(this));
        lvSearchResults.setAdapter(adapter);

        etKeyword.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                ivDelete.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }
        });
        etKeyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the search action is handled. Other actions return false, so the default
                // behaviour still applies to them.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    search();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            finish();
        } else if (id == R.id.iv_delete) {
            // Clearing the text also fires afterTextChanged, which hides this delete button again.
            etKeyword.setText(null);
            showPoints(new ArrayList<PointInfo>());
        } else if (id == R.id.tv_search) {
            search();
        }
    }

    private void search() {
        String keyword = etKeyword.getText().toString().trim();
        if (TextUtils.isEmpty(keyword)) {
            return;
        }
        KeyboardUtils.hideKeyboard(this);
        // The keyword is handed to the adapter at search time, before the results come back.
        adapter.setKeyword(keyword);
        PoiSearch.Query query = new PoiSearch.Query(keyword, "", "");
        // Only the first page of at most 50 results is requested; no later pages are fetched.
        query.setPageSize(50);
        query.setPageNum(0);
        PoiSearch poiSearch = new PoiSearch(this, query);
        poiSearch.setOnPoiSearchListener(this);
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void onPoiSearched(PoiResult result, int code) {
        List<PointInfo> found = new ArrayList<>();
        // Any other code, a null result or a null POI list leaves found empty, which clears the
        // list and hides the result area.
        if (code == 1000 && result != null && result.getPois() != null) {
            for (PoiItem item : result.getPois()) {
                PointInfo info = new PointInfo();
                info.setPoiName(item.getTitle());
                info.setAddress(item.getSnippet());
                LatLonPoint point = item.getLatLonPoint();
                info.setLatitude(point.getLatitude());
                info.setLongitude(point.getLongitude());
                info.setDistance(item.getDistance());
                found.add(info);
            }
        }
        showPoints(found);
    }

    @Override
    public void onPoiItemSearched(PoiItem item, int code) {
    }

    private void showPoints(List<PointInfo> found) {
        points.clear();
        points.addAll(found);
        adapter.notifyDataSetChanged();
        llResultContainer.setVisibility(points.isEmpty() ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onItemClick2(View view, int position, PointInfo point) {
        Intent data = new Intent();
        data.putExtra("result_key", point.getPoiName());
        // The cast selects the Parcelable overload of putExtra, so PointInfo has to implement
        // Parcelable or this line throws ClassCastException.
        data.putExtra("result_pointinfo", (Parcelable) point);
        setResult(RESULT_OK, data);
        finish();
    }
}
