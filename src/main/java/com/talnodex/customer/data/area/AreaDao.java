/*
 * Reads region rows from the "m60_areas" table through a DbHelper opened with the application's
 * area table name, and turns them into RegionInfo or City objects. findByCode uses parseCursor for
 * the column mapping and closes the cursor itself, while findChildren and findSecondLevel map only
 * code and name. findSecondLevel also derives a one-letter pinyin index for each name and re-sorts
 * the list with SortKeyComparator, so its final order is the comparator's and not the SQL "name"
 * order.
 */
package com.talnodex.customer.data.area;

import android.database.Cursor;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.customer.data.entity.RegionInfo;
import com.talnodex.deprecated._customernew.entity.City;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.PinyinConverter;
import com.talnodex.util.SortKeyComparator;
import com.talnodex.util.db.DbHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AreaDao {

    /**
     * Created once per AreaDao instance; the second argument comes from the application object and
     * is passed to DbHelper.getInstance as is.
     */
    private DbHelper db = DbHelper.getInstance(SOSApplication.getAppContext(),
            SOSApplication.getInstance().areaTableNameString);

    public RegionInfo findByCode(String code) {
        List<RegionInfo> list = new ArrayList<>();
        // Returns the first matching row, or null when the cursor is null or no row matches; extra
        // rows with the same code are ignored.
        Cursor cursor = db.query("m60_areas", null, "code=?", new String[]{code}, null, null, null);
        if (cursor != null) {
            list = parseCursor(cursor);
            cursor.close();
        }
        if (!CollectionUtils.isEmpty(list)) {
            return list.get(0);
        }
        return null;
    }

    /**
     * Reads every remaining row from the cursor's current position and leaves closing the cursor
     * to the caller; a null cursor yields an empty list.
     */
    public List<RegionInfo> parseCursor(Cursor cursor) {
        List<RegionInfo> list = new ArrayList<>();
        while (cursor != null && cursor.moveToNext()) {
            RegionInfo region = new RegionInfo();
            region.setCode(cursor.getString(cursor.getColumnIndex("CODE")));
            region.setParentCode(cursor.getString(cursor.getColumnIndex("PARENT_CODE")));
            region.setName(cursor.getString(cursor.getColumnIndex("NAME")));
            region.setLevel(cursor.getString(cursor.getColumnIndex("LEVELS")));
            region.setShortName(cursor.getString(cursor.getColumnIndex("SHORT_NAME")));

            region.setLatitude(cursor.getString(cursor.getColumnIndex("LATITUDE")));
            region.setLongitude(cursor.getString(cursor.getColumnIndex("LONGITUDE")));
            region.setPosition(cursor.getString(cursor.getColumnIndex("POSITION")));
            region.setSortIndex(cursor.getString(cursor.getColumnIndex("SORT_INDEX")));
            list.add(region);
        }

        return list;
    }

    public City[] findChildren(String code) {
        // Rows are ordered by code. The array is sized from getCount, so no rows gives an empty
        // array, while a null cursor makes the result null.
        Cursor cursor = db.query("m60_areas", null, "parent_code=?", new String[]{code}, null, null, "code");
        City[] cs = null;
        if (cursor != null) {
            cs = new City[cursor.getCount()];
            int index = 0;
            while (cursor.moveToNext()) {
                City city = new City();
                city.setCode(cursor.getString(cursor.getColumnIndex("CODE")));
                city.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                cs[index++] = city;
            }
            cursor.close();
        }
        return cs;
    }

    public ArrayList<City> findSecondLevel() {
        ArrayList<City> list = new ArrayList<City>();
        PinyinConverter convert = PinyinConverter.getInstance();
        Cursor cursor = db.query("m60_areas", null, "levels=2", null, null, null, "name");
        if (cursor != null) {
            while (cursor.moveToNext()) {
                City city = new City();
                city.setCode(cursor.getString(cursor.getColumnIndex("CODE")));
                city.setName(cursor.getString(cursor.getColumnIndex("NAME")));
                String pys = convert.toPinyin(city.getName());
                // A name whose pinyin is empty or does not start with a Latin letter is filed
                // under '#'; for example, pinyin "beijing" yields sort letter "B" and first char
                // 'B'.
                if (TextUtils.isEmpty(pys) || !pys.substring(0, 1).toUpperCase().matches("[A-Z]")) {
                    city.setSortLetter("#");
                    city.setFirstChar('#');
                } else {
                    String log = pys.substring(0, 1).toUpperCase();
                    city.setSortLetter(log);
                    city.setFirstChar(log.charAt(0));
                }
                list.add(city);
            }
            cursor.close();
        }
        // The final order comes from SortKeyComparator, applied after the SQL ordering by name.
        Collections.sort(list, new SortKeyComparator());
        return list;
    }

}
