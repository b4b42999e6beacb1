/*
 * Shows a three-wheel province, city and area picker backed by CustomerLocalDataSource and returns
 * the chosen names to the caller. onCreate reads the initial region codes from the intent and
 * wires the wheels and adapters. It then loads all three levels on a pooled thread and applies
 * them on the UI thread. Scrolling the province wheel reloads cities and then areas, scrolling the
 * city wheel reloads areas, and each reload resets the lower wheels to their first entry. The
 * dataReady flag is cleared while a wheel moves or a level reloads, and the OK button does nothing
 * until the flag is set again.
 */
package com.talnodex.deprecated._customernew.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.ThreadPools;
import com.talnodex.customer.data.source.CustomerDataSource;
import com.talnodex.customer.data.source.CustomerLocalDataSource;
import com.talnodex.deprecated._customernew.entity.City;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.DateUtil;
import com.talnodex.widget.wheel.WheelScrollListener;
import com.talnodex.widget.wheel.WheelView;
import com.talnodex.widget.wheel.adapter.ArrayWheelAdapter;

public class ProCityAreaCasCadeActivity extends UserTrackActivity implements View.OnClickListener {

    /**
     * Opens the picker for a result; the three arguments are region codes, matched against each
     * level's codes to preselect the wheels, and the answer comes back under requestCode with
     * result code 90.
     */
    public static void start(Activity activity, int requestCode, String province, String city, String area) {
        Intent intent = new Intent();

        intent.putExtra("province", province);
        intent.putExtra("city", city);
        intent.putExtra("area", area);
        intent.setClass(activity, ProCityAreaCasCadeActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    private WheelView wv_province;
    private WheelView wv_city;
    private WheelView wv_area;

    /**
     * Each wheel has its own adapter, and getCodeAt and getNameAt index the City array it holds by
     * that wheel's current position.
     */
    private RegionWheelAdapter provinceAdapter;
    private RegionWheelAdapter cityAdapter;
    private RegionWheelAdapter areaAdapter;

    private Button btnOk;
    private Button btnCancel;

    /**
     * Used as the source of all three levels: getAllCustomers for provinces, getCustomersByParent
     * for the cities of a province code, getCustomersByArea for the areas of a city code.
     */
    private CustomerDataSource regionRepository;
    private String initialProvince;
    private String initialCity;
    private String initialArea;
    /**
     * True only once the three wheels show matching data; set by the initial load, by an area
     * reload finishing, or by the area wheel stopping, and checked in onClick.
     */
    private boolean dataReady = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pro_city_area_layout);

        // Order matters: the initial codes must be read and the wheels and adapters created before
        // the listeners are bound and the background load uses them.
        readIntentExtras();
        initWheels();
        bindWheelListeners();
        loadInitialRegions();
    }

    private void readIntentExtras() {
        Intent intent = this.getIntent();
        this.initialProvince = intent.getStringExtra("province");
        this.initialCity = intent.getStringExtra("city");
        this.initialArea = intent.getStringExtra("area");
    }

    private void bindWheelListeners() {

        wv_province.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollStarted(WheelView wheel) {
                // Any wheel starting to move makes the current selection stale until the reload
                // chain finishes.
                dataReady = false;
            }

            @Override
            public void onScrollFinished(WheelView wheel) {
                // Province settled: reload cities, which in turn reloads areas.
                onProvinceChanged();
            }
        });

        wv_city.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollStarted(WheelView wheel) {
                dataReady = false;
            }

            @Override
            public void onScrollFinished(WheelView wheel) {
                onCityChanged();
            }
        });

        wv_area.addScrollingListener(new WheelScrollListener() {
            @Override
            public void onScrollStarted(WheelView wheel) {
                dataReady = false;
            }

            @Override
            public void onScrollFinished(WheelView wheel) {
                // An area change needs no lookup, so the selection is complete as soon as this
                // wheel stops.
                dataReady = true;
            }
        });

        btnOk.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void loadInitialRegions() {
        // Blocks OK until the UI thread has applied the loaded levels.
        dataReady = false;
        regionRepository = new CustomerLocalDataSource();
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                // The initial selection and the child lookups go by code.
                final City[] regions = regionRepository.getAllCustomers();
                provinceAdapter.setItems(regions);

                // No match falls back to the first province; e.g. a null or unknown code selects
                // index 0, and that province's code drives the city lookup.
                int index = indexOfRegion(regions, initialProvince);
                final int pIndex = index < 0 ? 0 : index;

                // With no provinces, getCodeAt gives an empty string, and the cities are looked up
                // for that.
                String provinceCode = provinceAdapter.getCodeAt(pIndex);
                final City[] regions2 = regionRepository.getCustomersByParent(provinceCode);
                cityAdapter.setItems(regions2);

                int ic = indexOfRegion(regions2, initialCity);
                final int cIndex = ic < 0 ? 0 : ic;
                String cityCode = cityAdapter.getCodeAt(cIndex);
                final City[] regions3 = regionRepository.getCustomersByArea(cityCode);
                areaAdapter.setItems(regions3);
                int area = indexOfRegion(regions3, initialArea);

                final int aIndex = area < 0 ? 0 : area;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Each wheel shows as many rows as its level has entries, and the
                        // selections worked out above are applied only now, on the UI thread.
                        wv_province.setVisibleItems(regions.length);
                        wv_province.setViewAdapter(provinceAdapter);
                        wv_province.setCurrentItem(pIndex);

                        wv_city.setVisibleItems(regions2.length);
                        wv_city.setViewAdapter(cityAdapter);
                        wv_city.setCurrentItem(cIndex);

                        wv_area.setVisibleItems(regions3.length);
                        wv_area.setViewAdapter(areaAdapter);
                        wv_area.setCurrentItem(aIndex);
                        // OK is accepted only after all three wheels are set.
                        dataReady = true;
                    }
                });
            }
        });
    }


    /**
     * Finds the first City whose code equals regionCode; a null City, an empty code or a null
     * regionCode never matches, and callers treat a negative result as no match.
     */
    private int indexOfRegion(City[] regions, String regionCode) {
        return CollectionUtils.indexOf(regions, regionCode, new CollectionUtils.Matcher<City, String>() {
            @Override
            public boolean matches(City region, String regionCode) {
                boolean result = false;
                if (region != null) {
                    String regionCode0 = region.getCode();
                    if (!TextUtils.isEmpty(regionCode0)) {
                        result = regionCode0.equals(regionCode);
                    }
                }
                return result;
            }
        });
    }

    // 初始化wheelview
    private void initWheels() {
        wv_province = (WheelView) findViewById(R.id.wv_province);
        wv_province.setDrawShadows(false);
        wv_province.setWheelBackground(R.color.white);
        wv_province.setWheelForeground(R.drawable.area_selector);

        wv_city = (WheelView) findViewById(R.id.wv_city);
        wv_city.setDrawShadows(false);
        wv_city.setWheelBackground(R.color.white);
        wv_city.setWheelForeground(R.drawable.area_selector);

        wv_area = (WheelView) findViewById(R.id.wv_area);
        wv_area.setDrawShadows(false);
        wv_area.setWheelBackground(R.color.white);
        wv_area.setWheelForeground(R.drawable.area_selector);

        // Adapters start with an empty array, so getCodeAt and getNameAt give empty strings until
        // data arrives.
        provinceAdapter = new RegionWheelAdapter();
        provinceAdapter.setTextColor(R.color.tabbar_text_select);
        provinceAdapter.setItemPadding(DateUtil.dpToPx(SOSApplication.getAppContext(), 6.0F));
        wv_province.setViewAdapter(provinceAdapter);

        cityAdapter = new RegionWheelAdapter();
        cityAdapter.setTextColor(R.color.tabbar_text_select);
        cityAdapter.setItemPadding(DateUtil.dpToPx(SOSApplication.getAppContext(), 6.0F));
        wv_city.setViewAdapter(cityAdapter);

        areaAdapter = new RegionWheelAdapter();
        areaAdapter.setTextColor(R.color.tabbar_text_select);
        areaAdapter.setItemPadding(DateUtil.dpToPx(SOSApplication.getAppContext(), 6.0F));
        wv_area.setViewAdapter(areaAdapter);

        btnOk = (Button) findViewById(R.id.btnOk);
        btnCancel = (Button) findViewById(R.id.btnCancel);
    }

    private void onProvinceChanged() {
        dataReady = false;
        int pCurrent = wv_province.getCurrentItem();
        // The code is read on the UI thread before the lookup, so the background task uses the
        // position the wheel stopped at.
        final String provinceCode = provinceAdapter.getCodeAt(pCurrent);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                final City[] regions = regionRepository.getCustomersByParent(provinceCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        wv_city.setVisibleItems(regions.length);
                        cityAdapter.setItems(regions);
                        wv_city.setViewAdapter(cityAdapter);
                        // The city wheel jumps to its first entry, and onCityChanged then loads
                        // the areas of that first city.
                        wv_city.setCurrentItem(0);
                        onCityChanged();
                    }
                });
            }
        });
    }

    private void onCityChanged() {
        dataReady = false;
        int pCurrent = wv_city.getCurrentItem();
        // The view adapter here is cityAdapter, so this gives the same code as
        // cityAdapter.getCodeAt.
        final String cityCode = ((RegionWheelAdapter) wv_city.getViewAdapter()).getCodeAt(pCurrent);
        ThreadPools.getCachedPool().submit(new Runnable() {
            @Override
            public void run() {
                final City[] regions = regionRepository.getCustomersByArea(cityCode);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Set before the area wheel is refilled, since both happen in this one
                        // UI-thread task.
                        dataReady = true;
                        wv_area.setVisibleItems(regions.length);
                        areaAdapter.setItems(regions);
                        wv_area.setViewAdapter(areaAdapter);
                        wv_area.setCurrentItem(0);
                    }
                });
            }
        });
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Passes every click to VdsAgent before handling it.
        VdsAgent.onClick(this, v);
        int id = v.getId();
        if (id == R.id.btnOk) {
            // A click during a scroll or reload is dropped rather than queued.
            if (dataReady) {
                Intent intent = new Intent();
                intent.putExtra("province", provinceAdapter.getNameAt(wv_province.getCurrentItem()));
                intent.putExtra("city", cityAdapter.getNameAt(wv_city.getCurrentItem()));
                // The area name goes back under the key "country", not "area" as in start, and the
                // result code is 90, so callers must read those.
                intent.putExtra("country", areaAdapter.getNameAt(wv_area.getCurrentItem()));
                this.setResult(90, intent);
                this.finish();
            }
        } else if (id == R.id.btnCancel) {
            finish();
        }
    }

    /**
     * Wheel adapter over City items that looks up a name or a code by wheel position.
     */
    private class RegionWheelAdapter extends ArrayWheelAdapter<City> {

        public RegionWheelAdapter() {
            super(SOSApplication.getAppContext(), new City[0]);
        }

        public String getNameAt(int position) {
            City[] regions = getItems();
            // An empty level gives an empty name, while a position outside the array throws
            // ArrayIndexOutOfBoundsException.
            if (regions.length == 0) {
                return "";
            }
            City region = regions[position];
            return region.getName();
        }

        public String getCodeAt(int position) {
            String result = "";
            City[] regions = getItems();
            // Unlike getNameAt, this also accepts a null array and then gives an empty code.
            if (regions != null) {
                if (regions.length > 0) {
                    City region = regions[position];
                    result = region.getCode();
                }
            }
            return result;
        }

    }
}
