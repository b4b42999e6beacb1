/*
 * Builds, filters and persists the ordered list of report tiles shown on a first page, drawing on
 * stored preferences, permission checks, installed plugins and the customer level dictionary. A
 * shared instance runs initItems when it is built: it seeds defaults on a first run, drops tiles
 * the current permissions or location state forbid, appends installed plugins that are neither on
 * the page nor in the hidden list, drops uninstalled plugins, refreshes names and saves with
 * upload. Two preference JSON lists are kept: the visible tiles and the installed plugins left off
 * the page. Instance methods add, remove and swap tiles, saving after each change. getDefaultItems
 * offers candidate tiles not yet shown, using the customer lists that reloadCustomers fills.
 */
package com.talnodex.report.firstpage;

import android.content.Context;
import android.text.TextUtils;

import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.deprecated._customer.bean.DictionaryItem;
import com.talnodex.deprecated._customer.cache.CustomerDictionaryDao;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginInfo;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.report.ReportFilter;
import com.talnodex.report.permission.GpsNumberUtils;
import com.talnodex.report.permission.PermissionChecks;
import com.talnodex.util.JsonUtil;
import com.talnodex.util.PreferenceUtil;
import com.talnodex.util.UserSettingsUploadAndSaveUtil;
import com.talnodex.StringResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * Holds the live page list in items; callers reach it through getInstance, from or newInstance.
 */
public class FirstPageManager {
    /**
     * The visible tiles in display order, appended to by initItems, changed by the add, remove and
     * swap methods and replaced by refreshItems.
     */
    private ArrayList<FirstPageItem> items = new ArrayList();
    /**
     * Customer levels not yet used by a new-customer tile, valid only after reloadCustomers has
     * run.
     */
    private ArrayList<DictionaryItem> customers = new ArrayList();
    /**
     * Customer levels not yet used by a total-customer tile, filled alongside customers in
     * reloadCustomers.
     */
    private ArrayList<DictionaryItem> totalCustomers = new ArrayList();
    private ArrayList<FirstPageItem> unusedItems = new ArrayList();

    /**
     * Shared manager, created on first use and kept until clearInstance or reset sets it to null.
     */
    private static FirstPageManager instance = null;

    public static FirstPageManager getInstance(Context context) {
        if (instance == null) {
            instance = new FirstPageManager(context);
        }
        return instance;
    }

    public static FirstPageManager from(Context context) {
        return getInstance(context);
    }

    /**
     * Always builds a fresh manager, so preferences are read again, permission filters are
     * reapplied and the result is saved and uploaded.
     */
    public static FirstPageManager newInstance(Context context) {
        instance = new FirstPageManager(context);
        return instance;
    }

    private static void uploadUserSettings() {
        UserSettingsUploadAndSaveUtil.uploadAndSave();
    }

    public static void clearInstance() {
        instance = null;
    }

    /**
     * Parses the visible-tile JSON; initItems adds to and removes from the list this returns.
     */
    public static List<FirstPageItem> getLocalItems() {
        String localItems = PreferenceUtil.getFirstPageItems();
        return JsonUtil.parseList(localItems, FirstPageItem.class);
    }

    /**
     * Reads the hidden plugin list, which the one-argument saveItems writes from the installed
     * plugins that were not on the page at the last save.
     */
    public static List<FirstPageItem> getSyncedItems() {
        String items = PreferenceUtil.getHiddenPluginItems();
        return JsonUtil.parseList(items, FirstPageItem.class);
    }

    /**
     * Writes only the hidden plugin list; a null list writes nothing.
     */
    public static void saveItems(List<FirstPageItem> items) {
        if (items != null) {
            String json = JsonUtil.toJson(items);
            PreferenceUtil.setHiddenPluginItems(json);
        }
    }

    public static void saveItems(List<FirstPageItem> items, boolean upload) {
        saveItems(items, upload, true);
    }

    /**
     * Stores the visible list, then, when removePlugins is set, stores installed plugins not on
     * the page as the hidden list; for example installed A, B, C with only A shown leaves B and C
     * hidden, so initItems does not bring them back. Matching uses FirstPageItem.equals between
     * page tiles and the order -1 items from getInstalledPlugins.
     */
    public static void saveItems(List<FirstPageItem> items, boolean upload, boolean removePlugins) {

        if (items != null) {
            String json = JsonUtil.toJson(items);
            PreferenceUtil.setFirstPageItems(json);
            if (removePlugins) {
                List<FirstPageItem> removeItems = getInstalledPlugins();
                removeItems.removeAll(items);
                saveItems(removeItems);
            }
            if (upload) {
                uploadUserSettings();
            }
        }
    }

    /**
     * The context is not read; all work happens in initItems.
     */
    private FirstPageManager(Context mContext) {
        initItems();
    }

    /**
     * Starts at 2 so that slot 1 can go to the project report tile; when that tile is not added,
     * order falls back to 1.
     */
    private void initItems() {
        int order = 2;

        List<FirstPageItem> localItems = getLocalItems();
        boolean firstPage = PreferenceUtil.isFirstPageFirstRun();
        boolean isLocationAvailable = GpsNumberUtils.isLocationServiceOn();

        // Defaults are seeded only on the first-run flag and only if nothing is stored; the flag
        // is cleared either way, so seeding happens at most once.
        if (firstPage) {
            // 第一次进入第一页
            if (localItems.size() == 0) {
                // Preset mode adds seven tiles with orders 1 to 7; the three arrays are parallel
                // by index, and only the new and total customer tiles get the R.string.quanbu
                // label and text.
                if (ApiUrls.isPresetFirstPage()) {
                    String[] types = new String[]{FirstPageItem.TYPE_WORK_ANALYSIS, FirstPageItem.TYPE_WORK_TRAJECTORY, FirstPageItem.TYPE_CUSTOMER_VISIT, FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS, FirstPageItem.TYPE_NEW_CUSTOMER, FirstPageItem.TYPE_TOTAL_CUSTOMER, FirstPageItem.TYPE_LOCATION};
                    String[] subTypeLabels = new String[]{null, null, null, null, StringResources.getString(R.string.quanbu), StringResources.getString(R.string.quanbu), null};
                    String[] subTypeTexts = new String[]{null, null, null, null, StringResources.getString(R.string.quanbu), StringResources.getString(R.string.quanbu), null};
                    for (int i = 0, size = types.length; i < size; i++) {
                        localItems.add(new FirstPageItem(types[i], subTypeLabels[i], subTypeTexts[i], i + 1));
                    }
                } else {
                    // 默认第一页
                    if (PermissionChecks.isSubordinatesPlanViewOnly()) {
                        localItems.add(new FirstPageItem(FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE, null, null, 1));
                    } else {
                        order = 1;
                    }
                    if (PermissionChecks.canViewWorkTrack()) {
                        localItems.add(new FirstPageItem(FirstPageItem.TYPE_WORK_TRAJECTORY, null, null, order++));
                    }
                    if (PermissionChecks.canViewVisitsStatis()) {
                        localItems.add(new FirstPageItem(FirstPageItem.TYPE_CUSTOMER_VISIT, null, null, order++));
                    }
                    if (PermissionChecks.canViewVisitedCustomer()) {
                        localItems.add(new FirstPageItem(FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS, null, null, order++));
                    }
                    if (PermissionChecks.canViewAttendanceStatis()) {
                        localItems.add(new FirstPageItem(FirstPageItem.TYPE_SIGN_MANAGE, null, null, order++));
                    }
                    if (PermissionChecks.canViewNewCustomer()) {
                        localItems.add(new FirstPageItem(FirstPageItem.TYPE_NEW_CUSTOMER, StringResources.getString(R.string.quanbu), StringResources.getString(R.string.quanbu), order++));
                    }
                    if (PermissionChecks.canViewAllCustomers()) {
                        localItems.add(new FirstPageItem(FirstPageItem.TYPE_TOTAL_CUSTOMER, StringResources.getString(R.string.quanbu), StringResources.getString(R.string.quanbu), order++));
                    }
                    if (PermissionChecks.canViewVisitRankings()) {
                        localItems.add(new FirstPageItem(FirstPageItem.TYPE_VISIT_RANK, null, null, order++));
                    }
                    if (PermissionChecks.hasNewCustomerRankings()) {
                        localItems.add(new FirstPageItem(FirstPageItem.TYPE_NEW_CUSTOMER_RANK, null, null, order++));
                    }
                    if(PermissionChecks.isSubordinatesPlanViewOnly()) {
                        localItems.add(new FirstPageItem(FirstPageItem.TYPE_WORK_ANALYSIS, null, null, order++));
                    }
                    // isUnsupportedType returns false here only when the trajectory permission is
                    // granted, and likewise for the fence below.
                    if (!isUnsupportedType(FirstPageItem.TYPE_LOCATION_TRAJECTORY)) {
                        localItems.add(new FirstPageItem(FirstPageItem.TYPE_LOCATION_TRAJECTORY, null, null, order++));
                    }
                    if (!isUnsupportedType(FirstPageItem.TYPE_ELECTRIC_FENCE)) {
                        localItems.add(new FirstPageItem(FirstPageItem.TYPE_ELECTRIC_FENCE, null, null, order++));
                    }
                }
            }
            PreferenceUtil.setFirstPageFirstRun(false);
        }

        // Removes tiles whose view permission is now missing. Every work-analysis tile is removed,
        // whether stored or just seeded. Work track is tested with isWorkTrackViewOnly, while
        // seeding used canViewWorkTrack.
        Iterator<FirstPageItem> iterator = localItems.iterator();
        while (iterator.hasNext()) {
            FirstPageItem firstPageItem = iterator.next();
            if (FirstPageItem.TYPE_WORK_ANALYSIS.equals(firstPageItem.getType())) {
                iterator.remove();
            } else if (FirstPageItem.TYPE_WORK_TRAJECTORY.equals(firstPageItem.getType()) && !PermissionChecks.isWorkTrackViewOnly()) {
                iterator.remove();
            } else if (FirstPageItem.TYPE_VISIT_RANK.equals(firstPageItem.getType()) && !PermissionChecks.isVisitRankingsViewOnly()) {
                iterator.remove();
            } else if (FirstPageItem.TYPE_NEW_CUSTOMER_RANK.equals(firstPageItem.getType()) && !PermissionChecks.hasNewCustomerRankings()) {
                iterator.remove();
            } else if (FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE.equals(firstPageItem.getType()) && !PermissionChecks.isSubordinatesPlanViewOnly()) {
                iterator.remove();
            } else if (FirstPageItem.TYPE_SIGN_MANAGE.equals(firstPageItem.getType()) && !PermissionChecks.isAttendanceStatisViewOnly()) {
                iterator.remove();
            } else if (isUnsupportedType(firstPageItem.getType())) {
                iterator.remove();
            }
        }

        // Removes only the first location tile; the break also ends the for-each right after the
        // removal, before its iterator can throw ConcurrentModificationException.
        if (!isLocationAvailable) {
            for (FirstPageItem item : localItems) {
                if (FirstPageItem.TYPE_LOCATION.equals(item.getType())) {
                    localItems.remove(item);
                    break;
                }
            }
        }

        // Plugins neither on the page nor hidden are new since the last save. Each gets the
        // current list size as its order, so with five tiles, two new plugins get orders 5 and 6.
        List<FirstPageItem> plugins = getInstalledPlugins();
        List<FirstPageItem> synced = getSyncedItems();
        plugins.removeAll(localItems);
        plugins.removeAll(synced);
        if (plugins.size() > 0) {
            for (FirstPageItem pluginItem : plugins) {
                localItems.add(new FirstPageItem(FirstPageItem.TYPE_PLUIGIN, pluginItem.getSubTypeLabel(), pluginItem.getSubTypeText(), localItems.size()));
            }
        }

        // Fetches the installed plugins again because the list above was cut down by removeAll;
        // plugin tiles no longer installed are dropped.
        List<FirstPageItem> installedPlugins = getInstalledPlugins();
        Iterator<FirstPageItem> oldPlugins = localItems.iterator();

        while (oldPlugins.hasNext()) {
            FirstPageItem firstPageItem = oldPlugins.next();
            if (FirstPageItem.TYPE_PLUIGIN.equals(firstPageItem.getType()) && !installedPlugins.contains(firstPageItem)) {
                oldPlugins.remove();
            }
        }

        // 同步最新的名称
        for (FirstPageItem firstPageItem : localItems) {
            if (FirstPageItem.TYPE_PLUIGIN.equals(firstPageItem.getType())) {
                String code = firstPageItem.getSubTypeLabel();
                for (FirstPageItem installedPlugin : installedPlugins) {
                    if (code.equals(installedPlugin.getSubTypeLabel())) {
                        firstPageItem.setSubTypeText(installedPlugin.getSubTypeText());
                    }
                }
            }
        }

        // Copies surviving tiles into items. Fixed report and plugin types are kept as they are.
        // Customer tiles are kept only if their label is still a level code, with the text
        // refreshed from the dictionary. Tiles with an empty or other type are dropped.
        HashMap<String, DictionaryItem> dics = getCustomerMap();
        FirstPageItem item;
        String code;
        for (FirstPageItem o : localItems) {
            item = o;
            String type = item.getType();
            if (TextUtils.isEmpty(type)) {
                continue;
            }
            if (type.equals(FirstPageItem.TYPE_LOCATION) || type.equals(FirstPageItem.TYPE_CUSTOMER_VISIT) || type.equals(FirstPageItem.TYPE_WORK_ANALYSIS) || type
                    .equals(FirstPageItem.TYPE_PLUIGIN) || type.equals(FirstPageItem.TYPE_WORK_TRAJECTORY) || type.equals(FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS) || type
                    .equals(FirstPageItem.TYPE_VISIT_RANK) || type.equals(FirstPageItem.TYPE_NEW_CUSTOMER_RANK) || type.equals(FirstPageItem.TYPE_SIGN_MANAGE) || type
                    .equals(FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE) || type.equals(FirstPageItem.TYPE_LOCATION_TRAJECTORY) || type.equals(FirstPageItem.TYPE_ELECTRIC_FENCE)) {

                if (type.equals(FirstPageItem.TYPE_LOCATION) && !isLocationAvailable) {
                    continue;
                }
                items.add(item);
            } else if (type.equals(FirstPageItem.TYPE_NEW_CUSTOMER) || type.equals(FirstPageItem.TYPE_TOTAL_CUSTOMER)) {
                code = item.getSubTypeLabel();
                DictionaryItem dic = dics.get(code);
                if (dic != null) {
                    if (!dic.getText().equals(item.getSubTypeText())) {
                        item.setSubTypeText(dic.getText());
                    }
                    items.add(item);
                }
            }
        }

        // Saves the visible list, recomputes the hidden plugin list and uploads user settings.
        saveItems(items, true);
    }

    /**
     * True only for a fence tile without the geo-fence permission or a trajectory tile without the
     * track permission; every other type gives false. For example, a fence tile with the
     * permission gives (false or false), which makes the whole expression false.
     */
    private boolean isUnsupportedType(String type) {
        return (FirstPageItem.TYPE_ELECTRIC_FENCE.equals(type) || FirstPageItem.TYPE_LOCATION_TRAJECTORY.equals(type)) && ((!FirstPageItem.TYPE_ELECTRIC_FENCE.equals(type) || !PermissionChecks.canViewEmployeeGeoFence()) && (!FirstPageItem.TYPE_LOCATION_TRAJECTORY.equals(type) || !PermissionChecks.canViewEmployeeTrack()));
    }

    /**
     * The list returned by ReportFilter.filterReports becomes items; the change is not saved here.
     */
    public List<FirstPageItem> refreshItems() {
        ArrayList revisedItems = ReportFilter.filterReports(this.items);
        this.items = revisedItems;
        return items;
    }

    /**
     * Keyed by plugin code; if two plugin tiles share a code, the later one is kept.
     */
    public HashMap<String, FirstPageItem> getPluginMap() {
        HashMap map = new HashMap();
        if (this.items != null && this.items.size() > 0) {
            Iterator iter = items.iterator();

            while (iter.hasNext()) {
                FirstPageItem item = (FirstPageItem) iter.next();
                if (FirstPageItem.TYPE_PLUIGIN.equals(item.getType())) {
                    map.put(item.getSubTypeLabel(), item);
                }
            }
        }

        return map;
    }

    /**
     * Maps each plugin from getPlugins(1) to a tile with its code as label, its name as text and
     * order -1; a fresh list is built on each call, so callers may change it.
     */
    public static List<FirstPageItem> getInstalledPlugins() {
        List pluginsInfo = PluginLauncher.getInstance().getPlugins(1);
        List pluginItems = new ArrayList();
        Iterator iter = pluginsInfo.iterator();

        while (iter.hasNext()) {
            PluginInfo pluginInfo = (PluginInfo) iter.next();
            FirstPageItem item = new FirstPageItem(FirstPageItem.TYPE_PLUIGIN, String.valueOf(pluginInfo.getCode()), pluginInfo.getName(), -1);
            pluginItems.add(item);
        }

        return pluginItems;
    }

    /**
     * Returns installed plugins whose code has no tile in items. The tiles are built without an
     * order, and an empty result comes back if getPlugins gives null or an empty list.
     */
    public List<FirstPageItem> getNewPlugins() {
        List newPlugins = new ArrayList();
        HashMap oldPluginMap = getPluginMap();
        List installedPlugins = PluginLauncher.getInstance().getPlugins(1);
        if (installedPlugins != null && installedPlugins.size() > 0) {
            Iterator iter = installedPlugins.iterator();

            while (iter.hasNext()) {
                PluginInfo pluginInfo = (PluginInfo) iter.next();
                String code = String.valueOf(pluginInfo.getCode());
                boolean found = oldPluginMap.containsKey(code);
                if (!found) {
                    FirstPageItem item = new FirstPageItem(FirstPageItem.TYPE_PLUIGIN, code, pluginInfo.getName());
                    newPlugins.add(item);
                }
            }
        }

        return newPlugins;
    }

    /**
     * The order is the last tile's order plus one, or 1 for an empty list; for example, a last
     * order of 7 gives 8. A tile equal to one already present is neither added nor saved.
     */
    public void addItem(String type, String code, String text) {
        int order = items.size() > 0 ? items.get(items.size() - 1).getOrder() + 1 : 1;
        FirstPageItem item = new FirstPageItem(type, code, text, order);
        if (!items.contains(item)) {
            items.add(item);
            saveItems(items, true);
        }

    }

    /**
     * The text comes from the customer level whose code matches, or null when none does; the order
     * and duplicate rules are the same as the three-argument addItem.
     */
    public void addItem(String type, String code) {
        HashMap map = getCustomerMap();
        DictionaryItem dic = (DictionaryItem) map.get(code);
        String text = dic != null ? dic.getText() : null;
        int order = items.size() > 0 ? items.get(items.size() - 1).getOrder() + 1 : 1;
        FirstPageItem item = new FirstPageItem(type, code, text, order);
        if (!items.contains(item)) {
            items.add(item);
            saveItems(items, true);
        }

    }

    /**
     * Positions outside 0 to size-1 are ignored and nothing is saved.
     */
    public void removeItem(int position) {
        if (position < items.size() && position >= 0) {
            FirstPageItem item = items.get(position);
            items.remove(position);
            saveItems(items, true);
        }

    }

    /**
     * Removes the first equal tile and saves even if none matched.
     */
    public void removeItem(FirstPageItem item) {
        if (items != null) {
            items.remove(item);
            saveItems(items, true);
        }

    }

    public void deleteItem(FirstPageItem item) {
        removeItem(item);
    }

    /**
     * Swaps both the order values and the list positions so that index and order stay in step. It
     * saves without recomputing hidden plugins because the set of tiles does not change. Positions
     * out of range throw from ArrayList.get.
     */
    public void swapItems(int pos1, int pos2) {
        FirstPageItem item1 = items.get(pos1);
        FirstPageItem item2 = items.get(pos2);
        if (item1 != null && item2 != null) {
            int orderSwap = item1.getOrder();
            item1.setOrder(item2.getOrder());
            item2.setOrder(orderSwap);
            items.set(pos1, item2);
            items.set(pos2, item1);
            saveItems(items, true, false);
        }

    }

    public List<DictionaryItem> getCustomers() {
        return customers;
    }

    public List<DictionaryItem> getTotalCustomers() {
        return totalCustomers; //TODO What are the differences between these two?
    }

    public static void reset() {
        clearInstance();
    }

    /**
     * Builds every tile the permissions, location state, new plugins and fence or trajectory
     * rights allow, then removes those already on the page. reloadCustomers runs first so that the
     * customer lists match the current tiles.
     */
    public ArrayList<FirstPageItem> getDefaultItems() {
        ArrayList result = new ArrayList();
        FirstPageItem locationItem = new FirstPageItem(FirstPageItem.TYPE_LOCATION, null, null);
        FirstPageItem visitItem = new FirstPageItem(FirstPageItem.TYPE_CUSTOMER_VISIT, null, null);
        FirstPageItem newCusItem = new FirstPageItem(FirstPageItem.TYPE_NEW_CUSTOMER, null, null);
        FirstPageItem allItem = new FirstPageItem(FirstPageItem.TYPE_TOTAL_CUSTOMER, null, null);
        FirstPageItem visitedItem = new FirstPageItem(FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS, null, null);
        FirstPageItem workAnalysisItem = null;
        FirstPageItem workTrackItem = null;
        FirstPageItem visitRankItem = null;
        FirstPageItem newRankItem = null;
        FirstPageItem signItem = null;
        FirstPageItem projectReportItem = null;
        if (PermissionChecks.isSubordinatesPlanViewOnly()) {
            projectReportItem = new FirstPageItem(FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE, null, null);
            result.add(projectReportItem);
        }
        if (PermissionChecks.canViewWorkTrack()) {
            workTrackItem = new FirstPageItem(FirstPageItem.TYPE_WORK_TRAJECTORY, null, null);
            result.add(workTrackItem);
        }
        if (PermissionChecks.isSubordinatesPlanViewOnly()) {
            workAnalysisItem = new FirstPageItem(FirstPageItem.TYPE_WORK_ANALYSIS, null, null);
            result.add(workAnalysisItem);
        }
        if (PermissionChecks.canViewVisitsStatis()) {
            result.add(visitItem);
        }
        if (PermissionChecks.canViewVisitedCustomer()) {
            result.add(visitedItem);
        }
        if (PermissionChecks.canViewAttendanceStatis()) {
            signItem = new FirstPageItem(FirstPageItem.TYPE_SIGN_MANAGE, null, null);
            result.add(signItem);
        }
        if (PermissionChecks.canViewNewCustomer()) {
            result.add(newCusItem);
        }
        if (PermissionChecks.canViewAllCustomers()) {
            result.add(allItem);
        }
        if (PermissionChecks.canViewVisitRankings()) {
            visitRankItem = new FirstPageItem(FirstPageItem.TYPE_VISIT_RANK, null, null);
            result.add(visitRankItem);
        }
        if (PermissionChecks.hasNewCustomerRankings()) {
            newRankItem = new FirstPageItem(FirstPageItem.TYPE_NEW_CUSTOMER_RANK, null, null);
            result.add(newRankItem);
        }
        if (GpsNumberUtils.isLocationServiceOn()) {
            result.add(locationItem);
        }

        List newPlugins = getNewPlugins();
        Iterator iterator = newPlugins.iterator();
        while (iterator.hasNext()) {
            FirstPageItem newItem = (FirstPageItem) iterator.next();
            result.add(newItem);
        }
        FirstPageItem trajectoryItem = new FirstPageItem(FirstPageItem.TYPE_LOCATION_TRAJECTORY, null, null);
        if (!isUnsupportedType(trajectoryItem.getType())) {
            result.add(trajectoryItem);
        }
        FirstPageItem fenceItem = new FirstPageItem(FirstPageItem.TYPE_ELECTRIC_FENCE, null, null);
        if (!isUnsupportedType(fenceItem.getType())) {
            result.add(fenceItem);
        }

        // A new or total customer candidate is removed only when every level already has such a
        // tile, because one such tile can exist per level.
        this.reloadCustomers();
        for (FirstPageItem item : items) {
            String type = item.getType();
            if (type.equals(FirstPageItem.TYPE_LOCATION)) {
                result.remove(locationItem);
            } else if (type.equals(FirstPageItem.TYPE_CUSTOMER_VISIT)) {
                result.remove(visitItem);
            } else if (type.equals(FirstPageItem.TYPE_WORK_ANALYSIS)) {
                if (workAnalysisItem != null) {
                    result.remove(workAnalysisItem);
                }
            } else if (type.equals(FirstPageItem.TYPE_WORK_TRAJECTORY)) {
                if (workTrackItem != null) {
                    result.remove(workTrackItem);
                }
            } else if (type.equals(FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS)) {
                if (visitedItem != null) {
                    result.remove(visitedItem);
                }
            } else if (type.equals(FirstPageItem.TYPE_VISIT_RANK)) {
                if (visitRankItem != null) {
                    result.remove(visitRankItem);
                }
            } else if (type.equals(FirstPageItem.TYPE_NEW_CUSTOMER_RANK)) {
                if (newRankItem != null) {
                    result.remove(newRankItem);
                }
            } else if (type.equals(FirstPageItem.TYPE_SIGN_MANAGE)) {
                if (signItem != null) {
                    result.remove(signItem);
                }
            } else if (type.equals(FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE)) {
                if (projectReportItem != null) {
                    result.remove(projectReportItem);
                }
            } else if (type.equals(FirstPageItem.TYPE_ELECTRIC_FENCE)) {
                if (fenceItem != null) {
                    result.remove(fenceItem);
                }
            } else if (type.equals(FirstPageItem.TYPE_LOCATION_TRAJECTORY)) {
                if (trajectoryItem != null) {
                    result.remove(trajectoryItem);
                }
            } else if (type.equals(FirstPageItem.TYPE_NEW_CUSTOMER)) {
                if (customers.size() == 0) {
                    result.remove(newCusItem);
                }
            } else if (type.equals(FirstPageItem.TYPE_TOTAL_CUSTOMER)) {
                if (totalCustomers.size() == 0) {
                    result.remove(allItem);
                }
            }
        }

        return ReportFilter.filterReports(result);
    }

    /**
     * Both lists start with all levels. Each new-customer tile removes its level from customers
     * and each total-customer tile removes its level from totalCustomers. For example, levels A,
     * B, C with new-customer A and total-customer A and B leave customers B, C and totalCustomers
     * C.
     */
    public void reloadCustomers() {
        customers.clear();
        totalCustomers.clear();

        ArrayList<DictionaryItem> levels = new CustomerDictionaryDao(SOSApplication.getAppContext()).getLevels();

        customers.addAll(levels);
        totalCustomers.addAll(levels); //TODO Is IT necessary to add them over again?

        // The map's entries come from a separate getLevels call, so removal relies on
        // DictionaryItem.equals. Tile types outside the excluded list that are not customer types
        // change nothing.
        HashMap dics = getCustomerMap();
        for (FirstPageItem item : items) {
            DictionaryItem dic;
            String type = item.getType();
            String code;
            if (!type.equals(FirstPageItem.TYPE_LOCATION) && !type.equals(FirstPageItem.TYPE_CUSTOMER_VISIT) && !type.equals(FirstPageItem.TYPE_WORK_ANALYSIS) && !type
                    .equals(FirstPageItem.TYPE_WORK_TRAJECTORY) && !type.equals(FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS) && !type.equals(FirstPageItem.TYPE_VISIT_RANK) && !type
                    .equals(FirstPageItem.TYPE_NEW_CUSTOMER_RANK) && !type.equals(FirstPageItem.TYPE_SIGN_MANAGE) && !type.equals(FirstPageItem.TYPE_PROJECT_REPORT_ANAYLSE)) {
                code = item.getSubTypeLabel();
                if (type.equals(FirstPageItem.TYPE_NEW_CUSTOMER)) {
                    dic = (DictionaryItem) dics.get(code);
                    customers.remove(dic);
                } else if (type.equals(FirstPageItem.TYPE_TOTAL_CUSTOMER)) {
                    dic = (DictionaryItem) dics.get(code);
                    totalCustomers.remove(dic);
                }
            }
        }
        unusedItems.clear();
        PluginLauncher.getInstance().getPlugins(1);
    }

    /**
     * Reads the levels again on each call. In the for header, the body assigns dic first and the
     * update clause then stores it under its code, so a later duplicate code wins. No levels gives
     * an empty map, which makes initItems drop all customer tiles.
     */
    public static HashMap<String, DictionaryItem> getCustomerMap() {
        ArrayList<DictionaryItem> levels = new CustomerDictionaryDao(SOSApplication.getAppContext()).getLevels();
        HashMap dics = new HashMap();

        DictionaryItem dic;
        for (Iterator iter = levels.iterator(); iter.hasNext(); dics.put(dic.getCode(), dic)) {
            dic = (DictionaryItem) iter.next();
        }

        return dics;
    }
}
