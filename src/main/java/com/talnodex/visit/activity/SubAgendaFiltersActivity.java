/*
 * Lists the filter groups loaded by an AgendaFilterManager and returns the employee codes of the
 * one picked. The manager gets a CustomerFilterSettingsManager or a FilterSettingsManager
 * depending on PARAM_USEDIN. The FilterView methods below are what edit the groups list, which the
 * ArrayAdapter shows through each group's toString. A tap asks the manager to apply the group, and
 * only its onDone callback copies that group's employeeCodes, filled in by showFilterItems, into
 * the result.
 */
package com.talnodex.visit.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.deprecated._customer.data.CustomerFilterSettingsManager;
import com.talnodex.visit.presenter.AgendaFilterManager;
import com.talnodex.visit.remote.FilterSettingsManager;

import java.util.ArrayList;
import java.util.List;

/**
 * The saved filter groups as a list; picking one returns its employee codes with result code 3000.
 */
public class SubAgendaFiltersActivity extends UserTrackActivity implements AgendaFilterManager.FilterView {

    public static final int RESULT_FILTER_SELECTED = 3000;
    private static final String EXTRA_CODES = "codes";

    /**
     * Filter group record. code doubles as the id, and isDefault and isFixed are kept as the
     * strings 1 or 0 behind boolean accessors. The transient fields are left out by Java
     * serialization and by Gson's default settings, so employee codes and the checked flag have to
     * be set again after restoring.
     */
    public static class SubAgendaFilterGroup {
        private int code;
        private String name;
        private String isDefault = "0";
        private String isFixed = "0";
        private List<String> items = new ArrayList<>();
        private transient List<String> employeeCodes = new ArrayList<>();
        private transient boolean checked;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;
        }

        public int getId() {
            return code;
        }

        public void setId(int id) {
            this.code = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setTitle(String title) {
            this.name = title;
        }

        public boolean isDefault() {
            return "1".equals(isDefault);
        }

        public void setDefault(boolean isDefault) {
            this.isDefault = isDefault ? "1" : "0";
        }

        public boolean isFixed() {
            return "1".equals(isFixed);
        }

        public void setFixed(boolean isFixed) {
            this.isFixed = isFixed ? "1" : "0";
        }

        public List<String> getItems() {
            return items;
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        /**
         * Returns the same list as getItems. setRangeCodes and setSelectedCodes replace that list
         * by reference rather than copying it.
         */
        public List<String> getRangeCodes() {
            return items;
        }

        public void setRangeCodes(List<String> codes) {
            this.items = codes;
        }

        public void setSelectedCodes(List<String> codes) {
            this.items = codes;
        }

        public List<String> getEmployeeCodes() {
            return employeeCodes;
        }

        public void setEmployeeCodes(List<String> employeeCodes) {
            this.employeeCodes = employeeCodes;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        /**
         * The picker type for editing the range: group 1 holds employees, the others departments.
         */
        public String getType() {
            return code == 1 ? "employee" : "dept";
        }

        @Override
        public String toString() {
            return name;
        }
    }

    /**
     * Returns an empty list when data is null or has no codes extra, so callers need no null
     * check.
     */
    public static List<String> getSelectedCodes(Intent data, int usedIn) {
        List<String> codes = data == null ? null : data.getStringArrayListExtra(EXTRA_CODES);
        return codes == null ? new ArrayList<String>() : codes;
    }

    /**
     * Created on the main thread while the activity is constructed, so work posted to it runs on
     * the UI thread.
     */
    private final Handler handler = new Handler();
    private final List<SubAgendaFilterGroup> groups = new ArrayList<>();
    private ArrayAdapter<SubAgendaFilterGroup> adapter;
    private AgendaFilterManager manager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Defaults to 1 when absent. A value of 2 selects CustomerFilterSettingsManager below; any
        // other value selects FilterSettingsManager.
        int usedIn = getIntent().getIntExtra("PARAM_USEDIN", 1);
        ListView listView = new ListView(this);
        setContentView(listView);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, groups);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                final SubAgendaFilterGroup group = groups.get(position);
                // The result is built only in onDone, so if the manager never calls it the screen
                // stays open.
                manager.applyFilterThen(group, new AgendaFilterManager.FilterCallback() {
                    @Override
                    public void onDone() {
                        Intent data = new Intent();
                        // Copied into an ArrayList because putStringArrayListExtra requires one. A
                        // group never given codes returns an empty list.
                        data.putStringArrayListExtra(EXTRA_CODES, new ArrayList<>(group.getEmployeeCodes()));
                        data.putExtra("filterName", group.getName());
                        setResult(RESULT_FILTER_SELECTED, data);
                        finish();
                    }
                });
            }
        });
        manager = new AgendaFilterManager(this,
                usedIn == 2 ? new CustomerFilterSettingsManager() : new FilterSettingsManager());
        manager.loadFilters(usedIn);
    }

    /**
     * Replaces all rows. groups is the adapter's backing list, so changes show only after
     * notifyDataSetChanged.
     */
    @Override
    public void showFilters(List<SubAgendaFilterGroup> filters) {
        groups.clear();
        groups.addAll(filters);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showFilter(SubAgendaFilterGroup group) {
        groups.add(group);
        adapter.notifyDataSetChanged();
    }

    /**
     * Matches by id and may update more than one group; an unknown id changes nothing. The list is
     * not redrawn, since employee codes are not displayed.
     */
    @Override
    public void showFilterItems(int filterId, List<String> codes) {
        for (SubAgendaFilterGroup group : groups) {
            if (group.getId() == filterId) {
                group.setEmployeeCodes(codes);
            }
        }
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public void clearFilters() {
        groups.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showFilterCount(int id) {
    }

    @Override
    public void updateFilterView(SubAgendaFilterGroup group) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void removeFilterView(int filterId) {
        // Walking backwards keeps each removal from shifting indexes not yet visited, so adjacent
        // groups with the same id are all removed.
        for (int i = groups.size() - 1; i >= 0; i--) {
            if (groups.get(i).getId() == filterId) {
                groups.remove(i);
            }
        }
        adapter.notifyDataSetChanged();
    }
}
