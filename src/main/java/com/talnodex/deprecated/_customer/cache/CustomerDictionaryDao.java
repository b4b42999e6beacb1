/*
 * Reads customer level and type lists from the local table v30_md_ent_dictionary through the
 * DbHelper singleton. It selects rows whose parentCode is "cust_levels" or "cust_type". The level
 * list is framed by two extra entries whose code and text are both the localized R.string.quanbu
 * (first) and R.string.weifenlei (last) strings. Each cursor is closed after reading, whether or
 * not it had rows.
 */
package com.talnodex.deprecated._customer.cache;

import android.content.Context;
import android.database.Cursor;

import com.talnodex.StringResources;
import com.talnodex.deprecated._customer.bean.DictionaryItem;
import com.talnodex.exreport.base.ExReportBase;
import com.talnodex.mgm.R;
import com.talnodex.util.db.DbHelper;

import java.util.ArrayList;

public class CustomerDictionaryDao extends ExReportBase {
    private DbHelper helper;

    public CustomerDictionaryDao(Context context) {
        helper = DbHelper.getInstance(context);
    }

    public ArrayList<DictionaryItem> getLevels() {
        ArrayList<DictionaryItem> levels = new ArrayList<>();
        DictionaryItem item = new DictionaryItem();
        item.setText(StringResources.getString(R.string.quanbu));
        item.setCode(StringResources.getString(R.string.quanbu));
        levels.add(item);
        // Sorted by order_num, then text, both ascending, so the displayed order follows the
        // table's order numbers.
        Cursor c = helper.query("v30_md_ent_dictionary", null,
                "parentCode=?", new String[]{"cust_levels"},
                null, null, "order_num asc,text asc");
        // With no rows this is skipped, and the method still returns the two framing entries.
        if(c!=null && c.getCount()>=1) {
            while (c.moveToNext()) {
                item = new DictionaryItem();
                item.setCode(c.getString(c.getColumnIndex("code")));
                item.setText(c.getString(c.getColumnIndex("text")));
                item.setParentCode(c.getString(c.getColumnIndex("parentCode")));
                levels.add(item);
            }
        }

        if(c!=null) {
            c.close();
        }

        // Appended after the database rows so the R.string.weifenlei entry is always last.
        item = new DictionaryItem();
        item.setText(StringResources.getString(R.string.weifenlei));
        item.setCode(StringResources.getString(R.string.weifenlei));
        levels.add(item);
        return levels;
    }

    public ArrayList<DictionaryItem> getCustomerTypes(){
        ArrayList<DictionaryItem> types = new ArrayList<>();
        DictionaryItem item ;
        // Sorted by code descending, with no framing entries. With no rows the list is empty, not
        // null.
        Cursor c = helper.query("v30_md_ent_dictionary", null,
                "parentCode=?", new String[]{"cust_type"},
                null, null, "code desc");
        if(c!=null && c.getCount()>=1) {
            while (c.moveToNext()) {
                item = new DictionaryItem();
                item.setCode(c.getString(c.getColumnIndex("code")));
                item.setText(c.getString(c.getColumnIndex("text")));
                item.setParentCode(c.getString(c.getColumnIndex("parentCode")));
                types.add(item);
            }
        }

        if(c!=null) {
            c.close();
        }
        return types;
    }
}
