/*
 * Tests CustomerFilterBuilder and the per-user settings it reads. The first test seeds one level
 * row in the app database and two custom options in CachedCustomerSettings. It then checks the
 * filter count, a query with nothing chosen, and the JSON of a query built from chosen values. The
 * second test shows that options and the level flag saved under one uid are hidden from another
 * uid and return when the first uid logs in again.
 */
package com.talnodex.customer.data.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.sqlite.SQLiteDatabase;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.customer.data.entity.CustomOption2;
import com.talnodex.customer.data.entity.CustomerQuery;
import com.talnodex.customer.data.setting.CachedCustomerSettings;
import com.talnodex.data.UserInfo;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.util.db.DbHelper;
import com.talnodex.commonfilters.filter.FilterData;
import com.talnodex.commonfilters.filter.ListFilterData;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class CustomerFilterBuilderTest {

    @Test
    public void chosenLevelsAndOptionsBecomeTheListQuery() throws Exception {
        DbHelper.closeAll();
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase(ApiUrls.getDbName(), 0, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS v30_md_ent_dictionary (code TEXT, text TEXT, parentCode TEXT, order_num TEXT)");
        // One level with code L1 under parent cust_levels; the query below picks L1.
        db.execSQL("INSERT INTO v30_md_ent_dictionary VALUES ('L1', 'Key account', 'cust_levels', '1')");
        // Two options: industry with two selections and empty with none.
        List<CustomOption2> options = new Gson().fromJson("[{\"code\":\"industry\",\"desc\":\"Industry\","
                + "\"selections\":[{\"code\":\"it\",\"desc\":\"IT\"},{\"code\":\"retail\",\"desc\":\"Retail\"}]},"
                + "{\"code\":\"empty\",\"desc\":\"Empty\",\"selections\":[]}]", new TypeToken<List<CustomOption2>>() {
        }.getType());
        CachedCustomerSettings.getInstance().setCustomOptions(options);

        CustomerFilterBuilder builder = new CustomerFilterBuilder(0);
        ArrayList<FilterData> filters = builder.buildFilters();
        // Four filters are expected for this setup, the first a ListFilterData with two items.
        assertEquals(4, filters.size());
        assertEquals(2, ((ListFilterData) filters.get(0)).getItems().size());

        // With no chosen values the query reports no filter, even though a template id is given.
        assertFalse(builder.buildSearchParams(new HashMap(), 0, "T1").hasFilter());

        // Keys are filter indexes; the assertions below show index 0 feeding levelCodeArr and
        // index 1 the industry option.
        Map<Integer, Object> chosen = new HashMap<>();
        chosen.put(0, items("L1"));
        chosen.put(1, items("retail"));
        // A range with both timestamps at 0 is expected to leave queryTime out of the JSON, while
        // the level and the option still make hasFilter true.
        HashMap<String, Long> time = new HashMap<>();
        time.put("startTimestamp", 0L);
        time.put("endTimestamp", 0L);
        chosen.put(3, time);
        CustomerQuery query = builder.buildSearchParams(chosen, 0, "T1");

        assertTrue(query.hasFilter());
        JSONObject json = query.toJson();
        assertEquals("L1", json.getJSONArray("levelCodeArr").getString(0));
        // Only the option that had a selection chosen appears, as the first customOptions entry,
        // with its code and the chosen selection code.
        assertEquals("industry", json.getJSONArray("customOptions").getJSONObject(0).getString("optionCode"));
        assertEquals("retail", json.getJSONArray("customOptions").getJSONObject(0).getJSONArray("selections").getString(0));
        assertEquals("T1", json.getString("templateId"));
        assertFalse(json.has("queryTime"));
    }

    @Test
    public void anotherUserDoesNotGetTheFirstUsersOptions() {
        // Options and the level flag are stored while U1 is logged in.
        UserInfo.saveLoginResultData(Collections.singletonMap("uid", "U1"));
        List<CustomOption2> options = new Gson().fromJson("[{\"code\":\"industry\",\"desc\":\"Industry\","
                + "\"selections\":[{\"code\":\"it\",\"desc\":\"IT\"}]}]", new TypeToken<List<CustomOption2>>() {
        }.getType());
        CachedCustomerSettings.getInstance().setCustomOptions(options);
        CachedCustomerSettings.getInstance().setNeedCustomerLevel(true);

        // Switching to U2 must show an empty option list and a false level flag.
        UserInfo.saveLoginResultData(Collections.singletonMap("uid", "U2"));
        assertTrue(CachedCustomerSettings.getInstance().getCustomOptions().isEmpty());
        assertFalse(CachedCustomerSettings.getInstance().isNeedCustomerLevel());

        // Logging back in as U1 brings back the one option and the true flag, so the settings are
        // kept per uid and not cleared on a switch.
        UserInfo.saveLoginResultData(Collections.singletonMap("uid", "U1"));
        assertEquals(1, CachedCustomerSettings.getInstance().getCustomOptions().size());
        assertTrue(CachedCustomerSettings.getInstance().isNeedCustomerLevel());
    }

    /**
     * Wraps one code in the list type a list filter choice uses; only code is set.
     */
    private static ArrayList<ListFilterData.Item> items(String code) {
        ArrayList<ListFilterData.Item> list = new ArrayList<>();
        ListFilterData.Item item = new ListFilterData.Item();
        item.code = code;
        list.add(item);
        return list;
    }
}
