/*
 * Builds the area menu tree for the area chooser from the m60_areas table of the app's area
 * database. getItems creates one root item with code "0". loadChildren then queries that item's
 * children through queryAreas, wraps each child as a MenuItem and attaches it. For each child,
 * expandIfNeeded decides whether to recurse, so the tree's depth follows the stored LEVELS values.
 */
package com.talnodex.basechoose.datasource;

import android.database.Cursor;
import android.util.Log;

import com.talnodex.application.SOSApplication;
import com.talnodex.basechoose.presenter.AreaChoosePresenter;
import com.talnodex.deprecated._customernew.entity.City;
import com.talnodex.util.db.DbHelper;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class AreaDataSource implements AreaChoosePresenter.AreaSource {
    /**
     * Opened once per instance in the constructor, with the table name taken from the application
     * object; every query goes through it.
     */
    private DbHelper database;

    public AreaDataSource() {
        database = DbHelper.getInstance(SOSApplication.getAppContext(), SOSApplication.getInstance().areaTableNameString);
    }

    @Override
    public List<MenuItem> getItems() {
        List<MenuItem> result = new ArrayList<>();
        MenuItem menuItem = new MenuItem();
        menuItem.setName("全国");
        menuItem.setCode("0");
        // The whole tree is built synchronously before the list is returned, so this call does all
        // the database work and is run off the caller's thread by the presenter.
        loadChildren(menuItem);
        result.add(menuItem);
        return result;
    }

    /**
     * 查询指定父级编码下的区域，按编码排序
     *
     * @param pareentCode 父级地址编码
     * @return 子级区域列表
     */
    private List<City> queryAreas(String pareentCode) {
        List<City> result = new ArrayList<City>();
        String tableName = "m60_areas";
        String whereClause = "parent_code=?";
        String[] whereArgs = {pareentCode};
        String groupBy = null;
        String having = null;
        String orderBy = "code";
        // Null columns selects every column; rows are sorted by code, which fixes the order of
        // siblings in the menu.
        Cursor cursor = database.query(tableName, null, whereClause, whereArgs, groupBy, having, orderBy);
        if (cursor == null) {
            return result;
        }

        while (cursor.moveToNext()) {
            City item = new City();
            item.setCode(cursor.getString(cursor.getColumnIndex("CODE")));
            item.setName(cursor.getString(cursor.getColumnIndex("NAME")));
            item.setLevels(cursor.getInt(cursor.getColumnIndex("LEVELS")));
            Log.i("getAreaItem", "name=" + cursor.getString(cursor.getColumnIndex("NAME")) + ", code =" + cursor
                    .getString(cursor.getColumnIndex("CODE")) + ", levels = " + cursor.getInt(cursor.getColumnIndex("LEVELS")));
            result.add(item);
        }
        cursor.close();
        return result;
    }

    /**
     * Fills parent with its child items and recurses through expandIfNeeded, so one call can build
     * a whole subtree.
     */
    private void loadChildren(MenuItem parent) {
        List<City> cities = queryAreas(parent.getCode());
        if (cities.isEmpty()) {// if no children, set sentinel
            parent.setHasChild(false);
            parent.setChildCount(1);
        } else {
            parent.setHasChild(true);
            ArrayList<MenuItem> children = new ArrayList<>();
            for (City city : cities) {
                MenuItem menuItem = new MenuItem();
                menuItem.setHasParent(true);
                menuItem.setParentMenuItem(parent);
                menuItem.setName(city.getName());
                menuItem.setCode(city.getCode());
                // Every new child starts at 1; if expandIfNeeded loads its children, loadChildren
                // overwrites this with the real count.
                menuItem.setChildCount(1);
                menuItem.setParentCode(parent.getCode());
                children.add(menuItem);
                expandIfNeeded(menuItem, city);
            }
            parent.setChildMenuItems(children);
            parent.setChildCount(children.size());
        }
    }

    private void expandIfNeeded(MenuItem menuItem, City city) {
        // Expands a child only when its LEVELS value is below 2 and its code is not one of the
        // four listed in isMunicipality. For example, a row with levels 1 and code 440000 has its
        // children queried, while a row with levels 2, or with code 110000, gets no further query.
        if (city.getLevels() < 2 && !isMunicipality(city)) {
            loadChildren(menuItem);
        }
    }

    private boolean isMunicipality(City city) {
        return "110000".equals(city.getCode()) || "310000".equals(city.getCode()) || "120000".equals(city.getCode()) || "500000".equals(city.getCode());
    }
}
