/*
 * Turns the rows of one dictionary group into filter items, in the order that orderBy gives. Each
 * item is tagged with the group's parentCode and carries the row's code and text columns.
 */
package com.talnodex.geo;

import android.database.Cursor;

import com.talnodex.application.SOSApplication;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.sifting.model.FilterItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads the entries of one dictionary group (v30_md_ent_dictionary rows under a parentCode) as
 * filter items.
 */
public class LocalQueryHelper extends BaseDataHandler {

    public LocalQueryHelper(BaseView baseView) {
        super(SOSApplication.getAppContext());
    }

    public List<FilterItem> queryItems(String parentCode, String orderBy) {
        List<FilterItem> items = new ArrayList<FilterItem>();
        Cursor cursor = mDbOperator.query("v30_md_ent_dictionary", null, "parentCode=?", new String[]{parentCode}, null, null, orderBy);
        // A null cursor yields an empty list instead of an error.
        if (cursor != null) {
            while (cursor.moveToNext()) {
                FilterItem item = new FilterItem();
                item.setGroupKey(parentCode);
                item.setCode(cursor.getString(cursor.getColumnIndex("code")));
                item.setName(cursor.getString(cursor.getColumnIndex("text")));
                items.add(item);
            }
            // Closed once every row is read, so the caller gets plain objects and no open cursor.
            cursor.close();
        }
        return items;
    }
}
