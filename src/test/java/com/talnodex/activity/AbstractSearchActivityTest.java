/*
 * Drives AbstractSearchActivity through a small subclass that searches a fixed list of two names,
 * so the test can check which of the results list, the empty page and the history block is visible
 * after each keyword. Typing into the activity's search field leads to doSearch and then
 * showSearchResult, whose rows refill the list that the adapter shows. The result shows up some
 * time after the text is set, so awaitSearch idles the main looper until the expected view turns
 * visible before anything is asserted.
 */
package com.talnodex.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;

import com.talnodex.mgm.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = Application.class)
public class AbstractSearchActivityTest {

    /**
     * doSearch and showSearchResult share the "matches" key; names never changes, and shown is the
     * list the adapter displays.
     */
    public static class NameSearchActivity extends AbstractSearchActivity {
        final List<String> names = Arrays.asList("Zhang San", "Li Si");
        final List<String> shown = new ArrayList<>();

        /**
         * Case-sensitive substring match: "San" gives one row {name=Zhang San}, while "Wang" gives
         * none, and then the key is left out, so the map is empty rather than holding an empty
         * list.
         */
        @Override
        protected HashMap<String, List<Map<String, String>>> doSearch(String query) {
            HashMap<String, List<Map<String, String>>> result = new HashMap<>();
            List<Map<String, String>> matches = new ArrayList<>();
            for (String name : names) {
                if (name.contains(query)) {
                    Map<String, String> row = new HashMap<>();
                    row.put("name", name);
                    matches.add(row);
                }
            }
            if (!matches.isEmpty()) {
                result.put("matches", matches);
            }
            return result;
        }

        @Override
        protected void showSearchResult(HashMap<String, List<Map<String, String>>> map) {
            // Cleared first, so a search with no matches leaves the adapter's list empty, as the
            // second step asserts.
            shown.clear();
            if (map.containsKey("matches")) {
                for (Map<String, String> row : map.get("matches")) {
                    shown.add(row.get("name"));
                }
            }
        }

        @Override
        protected BaseAdapter createAdapter() {
            // The adapter wraps the shown list itself, so refilling shown in showSearchResult
            // changes what the list view draws.
            return new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, shown);
        }

        @Override
        protected List<String> getHistory() {
            return new ArrayList<>();
        }

        @Override
        protected void clearHistory() {
        }
    }

    /**
     * First advances the main looper's clock by one second, which runs tasks posted with up to
     * that delay. Then it tries up to 200 times, about two seconds, sleeping 10 ms of real time
     * and idling, until the view is visible. On timeout it returns without error, and the caller's
     * assertions fail.
     */
    private static void awaitSearch(NameSearchActivity activity, View expectedVisible) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        for (int i = 0; i < 200 && expectedVisible.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void typedKeywordShowsMatchesOrEmptyPageAndClearingShowsHistory() throws InterruptedException {
        NameSearchActivity activity = Robolectric.buildActivity(NameSearchActivity.class).setup().get();
        View results = activity.findViewById(R.id.lv_search_results);
        View empty = activity.findViewById(R.id.tv_empty);
        View history = activity.findViewById(R.id.search_more_ll);

        // "San" matches only "Zhang San", so the results list shows and the history hides.
        activity.getSearchEditText().setText("San");
        awaitSearch(activity, results);
        assertEquals(View.VISIBLE, results.getVisibility());
        assertEquals(View.GONE, history.getVisibility());
        assertEquals(Arrays.asList("Zhang San"), activity.shown);

        // "Wang" matches nothing, so the empty page takes the place of the results.
        activity.getSearchEditText().setText("Wang");
        awaitSearch(activity, empty);
        assertEquals(View.VISIBLE, empty.getVisibility());
        assertEquals(View.GONE, results.getVisibility());
        assertTrue(activity.shown.isEmpty());

        // Clearing the text needs no search, so a single idle is enough before checking that the
        // history is back.
        activity.getSearchEditText().setText("");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, history.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
    }
}
