/*
 * Holds a per-user list of recent location searches as JSON in SharedPreferences. Each entry is a
 * VisitPlace carrying either typed text (place) or a chosen PointInfo, and entries with empty
 * place text are treated as point entries. search and removeKeyword load the list lazily.
 * addKeyword and addPoint move a matching entry to the front or insert a new one there, trimming
 * to ten. Nothing is written until saveHistory is called.
 */
package com.talnodex.visit.cache;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.dao.PointInfo;
import com.talnodex.data.UserInfo;
import com.talnodex.user.common.PrefsHelper;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.VisitPlace;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * Description: 搜索历史本地缓存
 */
public class SearchHistoryCache {
    /**
     * Newest first; null until loaded or first added to.
     */
    private ArrayList<VisitPlace> entries;

    /**
     * Missing or empty JSON gives an empty list, and a parse failure is logged and also falls back
     * to empty, so entries is never null afterwards.
     */
    private void loadHistory() {
        String json = PrefsHelper.getString(getPrefs(), Const.SP_KEY_HISTORY);
        if (TextUtils.isEmpty(json)) {
            entries = new ArrayList<>();
        } else {
            try {
                entries = parseJsonList(json, VisitPlace.class);
            } catch (Exception e) {
                e.printStackTrace();
                entries = new ArrayList<>();
            }
        }
    }


    /**
     * Parses in two steps: first into generic JsonObject items, then each item into clazz with a
     * fresh Gson. A JSON array of two objects yields two clazz instances; malformed input throws,
     * and loadHistory catches it.
     */
    public static <T> ArrayList<T> parseJsonList(String jsonStr, Class<T> clazz) {
        Type type = new TypeToken<ArrayList<JsonObject>>() {
        }.getType();
        ArrayList<JsonObject> jsonObjs = new Gson().fromJson(jsonStr, type);

        ArrayList<T> jsonList = new ArrayList<>();
        for (JsonObject jsonObj : jsonObjs) {
            jsonList.add(new Gson().fromJson(jsonObj, clazz));
        }
        return jsonList;
    }


    public List<VisitPlace> search(String keyword) {
        if (entries == null) {
            loadHistory();
        }

        List<VisitPlace> result = null;

        if (TextUtils.isEmpty(keyword)) {
            // An empty keyword returns the live entries list itself, not a copy, so changes by the
            // caller alter the cache.
            result = entries;
        } else {
            result = new ArrayList<>();
            for (VisitPlace place : entries) {
                // Point entries match on address or POI name, text entries on place. Both are
                // case-sensitive substring tests, so "park" matches "Central park" but not "Park
                // Road".
                if (TextUtils.isEmpty(place.getPlace())) {
                    if (place.getPointInfo() != null
                            && (place.getPointInfo().getAddress().contains(keyword) || place.getPointInfo().getPoiName().contains(keyword))) {
                        result.add(place);
                    }
                } else {
                    if (place.getPlace().contains(keyword)) {
                        result.add(place);
                    }
                }

            }
        }

        return result;
    }

    private SharedPreferences getPrefs() {
        // The file name adds the current user's uid, so each user has a separate history; the same
        // constant is also the key inside the file.
        return PrefsHelper.getPrefs(SOSApplication.getAppContext(), Const.SP_KEY_HISTORY + UserInfo.getUserInfo().getUid());
    }


    public void saveHistory() {
        // An empty list clears the whole preferences file rather than storing an empty array.
        if (CollectionUtils.isEmpty(entries)) {
            PrefsHelper.clear(getPrefs());
        } else {
            try {
                String json = new Gson().toJson(entries);
                PrefsHelper.putString(getPrefs(), Const.SP_KEY_HISTORY, json);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void addKeyword(String keyword) {
        if (TextUtils.isEmpty(keyword)) {
            return;
        }

        if (entries == null) {
            entries = new ArrayList<>();
        }

        VisitPlace finded = null;
        // The first entry whose text contains the keyword is reused. Point entries are checked
        // only on address here, while search also checks the POI name.
        for (VisitPlace e : entries) {
            if (TextUtils.isEmpty(e.getPlace())) {
                if (e.getPointInfo() != null && e.getPointInfo().getAddress().contains(keyword)) {
                    finded = e;
                    break;
                }
            } else {
                if (e.getPlace().contains(keyword)) {
                    finded = e;
                    break;
                }
            }
        }


        // Moving an existing entry to the front keeps the size unchanged, so only the insert
        // branch trims.
        if (finded != null) {
            entries.remove(finded);
            entries.add(0, finded);
        } else {
            entries.add(0, new VisitPlace(keyword));

            // With capacity 10, an eleventh insert leaves 11 entries and removes index 10, the
            // oldest.
            while (entries.size() > Const.HISTORY_CAPACITY) {
                entries.remove(Const.HISTORY_CAPACITY);
            }
        }
    }

    public void removeKeyword(String keyword) {
        if (entries == null) {
            loadHistory();
        }

        // Only the keyword entry of that text is removed; point entries stay.
        for (VisitPlace e : entries) {
            // Matching here is exact equality, not the substring test of addKeyword. The break
            // right after remove is needed: continuing the for-each over the changed list would
            // throw ConcurrentModificationException.
            if (!TextUtils.isEmpty(e.getPlace()) && e.getPlace().equals(keyword)) {
                entries.remove(e);
                break;
            }
        }
    }

    public void addPoint(PointInfo info) {
        if (info == null) {
            return;
        }

        if (entries == null) {
            entries = new ArrayList<>();
        }

        VisitPlace finded = null;
        for (VisitPlace e : entries) {
            // Only point entries are compared, using PointInfo.compareTo; a result of 0 counts as
            // the same point.
            if (TextUtils.isEmpty(e.getPlace()) && e.getPointInfo() != null && e.getPointInfo().compareTo(info) == 0) {
                finded = e;
                break;
            }
        }

        if (finded != null) {
            entries.remove(finded);
            entries.add(0, finded);
        } else {
            entries.add(0, new VisitPlace(info));

            while (entries.size() > Const.HISTORY_CAPACITY) {
                entries.remove(Const.HISTORY_CAPACITY);
            }
        }


    }


    private interface Const {
        String SP_KEY_HISTORY = "location_search_history";
        int HISTORY_CAPACITY = 10;
    }
}
