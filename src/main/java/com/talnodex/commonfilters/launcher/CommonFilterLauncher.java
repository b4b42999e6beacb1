/*
 * Wraps a caller's filter list and type in a FilterState, opens CommonFilterActivity with it under
 * the "entity" extra, and turns the returned Intent back into a state and a result map. Call one
 * prepare overload first, then start or startForResult, then pass the host's activity result to
 * onResult. A returned state replaces the held one, so getFilterEntity shows what the filter
 * screen last returned. If an area filter was recorded, its entry in the result map is replaced
 * with AreaChooseActivity.getSelectedAreas() before the listener sees it.
 */
package com.talnodex.commonfilters.launcher;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.talnodex.basechoose.ui.AreaChooseActivity;
import com.talnodex.commonfilters.filter.FilterData;
import com.talnodex.commonfilters.filter.FilterState;
import com.talnodex.commonfilters.filter.IntentFilterData;
import com.talnodex.commonfilters.ui.CommonFilterActivity;
import com.talnodex.commonfilters.ui.FilterResultListener;

import java.util.List;
import java.util.Map;

/**
 * Description : FilterActivity 启动器和回调
 *
 */
public class CommonFilterLauncher {
    /**
     * At most one of fragment and activity may be set when starting; start and startForResult
     * throw if both are. prepare never clears the other host, so calling both overloads on one
     * launcher makes every later start fail.
     */
    private Fragment fragment;
    private FilterResultListener resultListener;
    private Activity activity;
    /**
     * Index of the area filter, or -1 when none was found. Only recordAreaFilter sets it, and it
     * resets it to -1 first, so a later prepare without an area filter clears the old index.
     */
    private int areaFilterIndex = -1;

    /**
     * Null until prepare runs. onResult replaces it with the state sent back under "entity".
     */
    private FilterState filterState;

    /**
     * 记录区域过滤器的位置，并清除上次的区域选择缓存
     */
    private void recordAreaFilter(List<FilterData> data) {
        areaFilterIndex = -1;
        for (FilterData f : data) {
            if (f instanceof IntentFilterData) {
                if (((IntentFilterData) f).getClazz().equals(AreaChooseActivity.class)) {
                    //set new flag and clear last time cache
                    areaFilterIndex = f.getIndex();
                    AreaChooseActivity.clearSelectedAreas();
                    break;
                }
            }
        }
    }

    /**
     * The activity must itself implement FilterResultListener, or the cast throws
     * ClassCastException. By then recordAreaFilter has already run. Null or empty data and an
     * empty type are rejected before any field changes.
     */
    public void prepare(Activity activity, List<FilterData> data, String type) {
        if (data == null || data.isEmpty() || TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("参数不能为空");
        }
        recordAreaFilter(data);
        this.resultListener = (FilterResultListener) activity;
        this.activity = activity;
        filterState = new FilterState();
        // Each prepare starts the filter screen scrolled to the top.
        filterState.setScrollY(0.0f);
        filterState.setData(data);
        filterState.setType(type);
    }

    /**
     * Here the listener is passed separately. If it is null, onResult still updates the state but
     * reports nothing.
     */
    public void prepare(Fragment fragment, FilterResultListener resultListener, List<FilterData> data, String type) {
        if (data == null || data.isEmpty() || TextUtils.isEmpty(type)) {
            throw new IllegalArgumentException("参数不能为空");
        }
        recordAreaFilter(data);
        this.resultListener = resultListener;
        this.fragment = fragment;
        filterState = new FilterState();
        filterState.setScrollY(0.0f);
        filterState.setData(data);
        filterState.setType(type);
    }

    /**
     * Same as startForResult(1). prepare must run first, because with no host set the activity
     * branch has nothing to start from.
     */
    public void start() {
        if (fragment != null && activity != null) {
            throw new IllegalArgumentException("CommonFilter 参数设置错误");
        }
        Intent intent = new Intent();
        intent.putExtra("entity", filterState);
        if (fragment == null) {
            intent.setClass(activity, CommonFilterActivity.class);
            activity.startActivityForResult(intent, 1);
            // Passing 0 and 0 turns off the open animation.
            activity.overridePendingTransition(0, 0);
        } else {
            // Starting from the fragment makes Android deliver the result to the fragment's own
            // onActivityResult.
            intent.setClass(fragment.getActivity(), CommonFilterActivity.class);
            fragment.startActivityForResult(intent, 1);
            fragment.getActivity().overridePendingTransition(0, 0);
        }
    }


    public void startForResult(int requestCode) {
        if (fragment != null && activity != null) {
            throw new IllegalArgumentException("CommonFilter 参数设置错误");
        }
        Intent intent = new Intent();
        intent.putExtra("entity", filterState);
        if (fragment == null) {
            intent.setClass(activity, CommonFilterActivity.class);
            activity.startActivityForResult(intent, requestCode);
            activity.overridePendingTransition(0, 0);
        } else {
            intent.setClass(fragment.getActivity(), CommonFilterActivity.class);
            fragment.startActivityForResult(intent, requestCode);
            fragment.getActivity().overridePendingTransition(0, 0);
        }
    }

    /**
     * requestCode is ignored. Result code 2 only restores the state, and code 1 also reports the
     * map. A null Intent or any other code changes nothing.
     */
    public void onResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (resultCode == 2) {
                filterState = (FilterState) data.getSerializableExtra("entity");
            } else if (resultCode == 1) {
                Map<Integer, Object> result = (Map<Integer, Object>) data.getSerializableExtra("result");
                // Assumes a non-null "result" map whenever an area filter was recorded. For
                // example, with areaFilterIndex 3 and result {3: x}, the map becomes {3: selected
                // areas}.
                if (areaFilterIndex != -1 && result.get(areaFilterIndex) != null) {
                    result.remove(areaFilterIndex);
                    result.put(areaFilterIndex, AreaChooseActivity.getSelectedAreas());
                }
                filterState = (FilterState) data.getSerializableExtra("entity");
                if (resultListener != null) {
                    resultListener.onFilterResult(result);
                }
            }
        }
    }

    /**
     * Returns null before any prepare.
     */
    public FilterState getFilterEntity() {
        return filterState;
    }
}
