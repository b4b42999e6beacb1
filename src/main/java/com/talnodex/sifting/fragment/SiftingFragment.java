/*
 * Drives a two-pane filter screen: a left list of filter groups, a right list of the options in
 * the chosen group, and a horizontal strip of chips for the current selection. A FilterDataSource
 * feeds a FilterLoadTask, whose result comes back as message 11 in handleMessage and fills all
 * three lists. Tapping an option either toggles it and its chip, or, for a code "0" entry of
 * certain types, asks the provider to start a picker activity. The picker's result returns through
 * onActivityResult and is merged into the groups and chips. Confirm lets the provider save recents
 * where it supports that, then passes a copy of the chips to the SiftingCallback.
 */
package com.talnodex.sifting.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.application.SOSApplication;
import com.talnodex.entity.ItemModel;
import com.talnodex.fragment.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.sifting.adapter.CustomerFilterAdapter;
import com.talnodex.sifting.adapter.FilterOptionAdapter;
import com.talnodex.sifting.adapter.FilterTabAdapter;
import com.talnodex.sifting.model.FilterGroup;
import com.talnodex.sifting.model.FilterItem;
import com.talnodex.sifting.provider.CustomerFilterProvider;
import com.talnodex.sifting.provider.FilterLoadTask;
import com.talnodex.sifting.provider.ProductFilterProvider;
import com.talnodex.sifting.provider.SiftFilterProvider;
import com.talnodex.treesift.datapicker.activity.DataPickerPage;
import com.talnodex.visit.activity.SubAgendaFiltersActivity;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class SiftingFragment extends BaseFragment implements View.OnClickListener, CustomerFilterAdapter.OnCustomerClickListener {

    private TextView resetButton;
    private TextView confirmButton;

    //Left Right RecyclerView
    private RecyclerView leftRecycler;
    private RecyclerView rightRecycler;
    public FilterTabAdapter groupAdapter;
    public FilterOptionAdapter itemAdapter;

    //Filtered RecyclerView
    private RecyclerView horizontalRecycler;
    private RelativeLayout filterLayout;
    private CustomerFilterAdapter filterAdapter;

    private SiftingCallback resultListener;

    private FilterLoadTask loadTask;
    /**
     * Supplies the groups and the initial selection. The fragment casts it to a concrete provider
     * class to reach picker and save methods, so branches for another provider's types do nothing.
     */
    private FilterDataSource dataSource;

    public void setResultListener(SiftingCallback resultListener) {
        this.resultListener = resultListener;
    }

    public void setDataSource(FilterDataSource dataSource) {
        this.dataSource = dataSource;
    }

    /**
     * Both values must be set before onActivityCreated, because setupAdapters hands dataSource to
     * the load task and handleMessage reads its selected items.
     */
    public static SiftingFragment newInstance(FilterDataSource dataSource, SiftingCallback listener) {
        SiftingFragment fragment = new SiftingFragment();
        fragment.setDataSource(dataSource);
        fragment.setResultListener(listener);
        return fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 11: // filter groups loaded by FilterLoadTask
                // msg.obj holds the group list returned by FilterLoadTask.loadGroups, already
                // marked with the provider's selections.
                groupAdapter.setItems((List<FilterGroup>) msg.obj);
                groupAdapter.notifyDataSetChanged();
                // The right list starts with the first group's options. With no groups it keeps
                // whatever it had.
                if (groupAdapter != null && groupAdapter.getItemCount() > 0) {
                    //Refresh right RecyclerView
                    itemAdapter.setItems(groupAdapter.getItems().get(0).getItems());
                    itemAdapter.notifyDataSetChanged();
                }

                //Refresh horizontal RecyclerView
                filterAdapter.setItems(dataSource.getSelectedItems());
                // The chips are seeded from the provider's selected list just above, and the strip
                // is shown only if that list is non-empty.
                updateFilterVisibility();
                break;
            default:
                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.customer_filter_fragment_layout, null);
        bindViews(view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Adapters are created here rather than in onCreateView, once the views from bindViews
        // exist.
        setupAdapters();
    }

    private void setupAdapters() {
        groupAdapter = new FilterTabAdapter(SOSApplication.getAppContext());
        leftRecycler.setAdapter(groupAdapter);

        itemAdapter = new FilterOptionAdapter(SOSApplication.getAppContext());
        rightRecycler.setAdapter(itemAdapter);

        filterAdapter = new CustomerFilterAdapter(SOSApplication.getAppContext());
        horizontalRecycler.setAdapter(filterAdapter);
        filterAdapter.setOnCustomerClickListener(this);

        loadTask = new FilterLoadTask(baseView);
        loadTask.setProvider(dataSource);
        // Loading starts only after all three adapters exist, because the result handler uses each
        // of them.
        loadTask.loadFilters();

        groupAdapter.setOnTabClickListener(new FilterTabAdapter.OnTabClickListener() {
            @Override
            public void onTabClick(View hitView, int index, FilterGroup group) {
                // Redraws the tabs and replaces the right list with the tapped group's options.
                // Selections already made in that group show again because its item objects are
                // reused.
                groupAdapter.notifyDataSetChanged();
                itemAdapter.setItems(group.getItems());
                itemAdapter.notifyDataSetChanged();
            }
        });

        itemAdapter.setOnOptionClickListener(new FilterOptionAdapter.OnOptionClickListener() {
            @Override
            public void onOptionClick(View hitView, int index, FilterItem filterItem) {
                // The flag flips before any branching, so a code "0" entry that opens a picker
                // also toggles its own selected state.
                filterItem.setSelected(!filterItem.isSelected());
                // Code "0" marks a special entry. For the four listed types it asks the provider
                // to start a picker, but only when the provider is of the matching class. For any
                // other type, selecting it clears the other options and removes that type's chips.
                if (filterItem.getCode().equals("0")) {
                    if (filterItem.getType().equals("employeeCode")) {
                        if (dataSource instanceof CustomerFilterProvider) {
                            ((CustomerFilterProvider) dataSource).openSubAgendaFilters(activity);
                        }
                    } else if (filterItem.getType().equals("classic")) {
                        if (dataSource instanceof ProductFilterProvider) {
                            ((ProductFilterProvider) dataSource).openProductSelect(activity, filterAdapter.getItems());
                        }
                    } else if (filterItem.getType().equals("project_filter_customer_type")) {
                        if (dataSource instanceof SiftFilterProvider) {
                            // Only chips of the customer type are passed, so the picker opens with
                            // the customers already chosen. Its result returns with request 1025.
                            List<FilterItem> filterItems = filterAdapter.getItems();
                            List<FilterItem> customerItems = new ArrayList<>();
                            for (FilterItem item : filterItems) {
                                if ("project_filter_customer_type".equals(item.getType())) {
                                    customerItems.add(item);
                                }
                            }
                            ((SiftFilterProvider) dataSource).openCustomerSelect(activity, customerItems);
                        }
                    } else if (filterItem.getType().equals("project_filter_dept_type")) {
                        if (dataSource instanceof SiftFilterProvider) {
                            ((SiftFilterProvider) dataSource).openDataPicker(activity);
                        }
                    } else {
                        // The other options and this type's chips are cleared only when the entry
                        // becomes selected, not when it is deselected.
                        if (filterItem.isSelected()) {
                            itemAdapter.deselectNonDefault();
                            filterAdapter.removeByCode(filterItem.getType());
                        }
                    }
                } else {
                    // A regular option clears the code "0" entry and hands the toggled item to the
                    // chip adapter.
                    itemAdapter.deselectDefault();
                    filterAdapter.updateSelection(filterItem);
                }
                // Refreshed after every branch, because the toggle above always changed an item.
                itemAdapter.notifyDataSetChanged();
                updateFilterVisibility();
            }
        });
    }

    /**
     * Hides the chip strip when no chips remain, then redraws the chips. Callers rely on the
     * notify here after changing the chip adapter.
     */
    private void updateFilterVisibility(){
        if (filterAdapter.getItems().size() == 0) {
            filterLayout.setVisibility(View.GONE);
        } else {
            filterLayout.setVisibility(View.VISIBLE);
        }
        filterAdapter.notifyDataSetChanged();
    }

    private void bindViews(View view) {
        resetButton = (TextView) view.findViewById(R.id.reset);
        resetButton.setOnClickListener(this);
        confirmButton = (TextView) view.findViewById(R.id.confirm);
        confirmButton.setOnClickListener(this);

        leftRecycler = (RecyclerView) view.findViewById(R.id.recycleview_left);
        // The left and right lists scroll vertically, while the chip strip below scrolls
        // horizontally.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        leftRecycler.setLayoutManager(linearLayoutManager);

        rightRecycler = (RecyclerView) view.findViewById(R.id.recycleview_right);
        LinearLayoutManager rightLayoutManager = new LinearLayoutManager(activity);
        rightLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rightRecycler.setLayoutManager(rightLayoutManager);

        horizontalRecycler = (RecyclerView) view.findViewById(R.id.recyclerview_horizontal);
        LinearLayoutManager horizontalLayoutManager = new LinearLayoutManager(activity);
        horizontalLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        horizontalRecycler.setLayoutManager(horizontalLayoutManager);
        horizontalRecycler.setItemAnimator(new DefaultItemAnimator());

        filterLayout = (RelativeLayout) view.findViewById(R.id.rl_filter_layout);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.reset) {
            // Reset clears the flag on every option in every group, not only the group shown, then
            // drops all chips.
            for (FilterGroup group : groupAdapter.getItems()) {
                for (FilterItem item : group.getItems()) {
                    item.setSelected(false);
                }
            }
            itemAdapter.notifyDataSetChanged();
            filterAdapter.clearItems();
            updateFilterVisibility();

        } else if (i == R.id.confirm) {
            // The chips are copied so that the list given to the callback does not change if the
            // chips change afterwards.
            List<FilterItem> selectedItems = new ArrayList<>();
            selectedItems.addAll(filterAdapter.getItems());

            // A product provider saves only the options of the group now shown in the right list.
            // A SiftFilterProvider saves both of its groups through submitSelections.
            if (dataSource instanceof ProductFilterProvider) {
                ((ProductFilterProvider) dataSource).saveRecent(itemAdapter.getItems());
            }else if(dataSource instanceof SiftFilterProvider){
                submitSelections();
            }

            if (resultListener != null) {
                resultListener.onSiftingConfirm(selectedItems);
            }
        }
    }

    /**
     * Splits every option of every group by type and saves each set as recents. The preference
     * keys and JSON names match those SiftFilterProvider reads when it builds its customer and
     * employee groups. It is only called when dataSource is a SiftFilterProvider, so the casts
     * hold. Options are saved whether selected or not, and saveRecent drops the code "0" search
     * entry, so a group holding only that entry stores an empty array.
     */
    private void submitSelections() {
        List<FilterItem> customerItems = new ArrayList<>();
        List<FilterItem> deptItems = new ArrayList<>();
        for(FilterGroup group : groupAdapter.getItems()){
            for(FilterItem item : group.getItems()){
                if("project_filter_customer_type".equals(item.getType())){
                    customerItems.add(item);
                }else if("project_filter_dept_type".equals(item.getType())){
                    deptItems.add(item);
                }
            }
        }
        ((SiftFilterProvider)dataSource).saveRecent("project_customer_filter_recently","jsonname_project_recently_customer",customerItems);
        ((SiftFilterProvider)dataSource).saveRecent("project_dept_filter_recently","jsonname_project_recently_dept",deptItems);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 100 with result 3000 carries employee codes from SubAgendaFiltersActivity. The
        // provider turns them into one item, which is added as a selection.
        if ((requestCode == 100) && resultCode == 3000) {
            List<String> employees = SubAgendaFiltersActivity.getSelectedCodes(data, 2);
            String extractCode = data.getStringExtra("filterName");
            if (dataSource instanceof CustomerFilterProvider) {
                FilterItem filterItem = ((CustomerFilterProvider) dataSource).createSelectedEmployee(employees, extractCode);
                addSelectedItem(filterItem);
                updateFilterVisibility();
            }
        } else if ((requestCode == 100) && resultCode == 1000) {
            ArrayList<MenuItem> menuItems = DataPickerPage.takeCachedSelection();
            if (dataSource instanceof CustomerFilterProvider) {
                List<FilterItem> filterItems = ((CustomerFilterProvider) dataSource).toFilterItems(menuItems);
                for (FilterItem item : filterItems) {
                    addSelectedItem(item);
                }
                updateFilterVisibility();
            }
        } else if (requestCode == 121) {
            // data can be null when the started activity returns without a result.
            if (data != null && dataSource instanceof ProductFilterProvider) {
                String jsonCodes = data.getStringExtra("PARAM_CODES");
                ((ProductFilterProvider) dataSource).selectByCodes(itemAdapter.getItems(), jsonCodes);
                itemAdapter.notifyDataSetChanged();
                // The chip list is set from the codes parsed out of the picker's JSON alone.
                filterAdapter.setItems(((ProductFilterProvider) dataSource).parseCodes(jsonCodes));
                updateFilterVisibility();
            }
        }else if (requestCode == 1025) {
            // Request 1025 is the code openCustomerSelect starts its activity with.
            if (data != null && dataSource instanceof SiftFilterProvider) {
                ArrayList<ItemModel> customerItems = (ArrayList<ItemModel>) data.getSerializableExtra("items");
                List<FilterItem> tabItems = itemAdapter.getItems();
                ((SiftFilterProvider) dataSource).syncCustomerSelection(tabItems, customerItems);
                itemAdapter.notifyDataSetChanged();
                // The chips become the returned customers first, followed by each earlier chip not
                // equal to one of them. For example, earlier chips [A, D1] and picked customers
                // [A, B] give [A, B, D1].
                List<FilterItem> selectedItems = ((SiftFilterProvider) dataSource).toCustomerItems(customerItems);
                List<FilterItem> allItems = filterAdapter.getItems();
                for(FilterItem item : allItems){
                    if(!selectedItems.contains(item)){
                        selectedItems.add(item);
                    }
                }
                filterAdapter.setItems(selectedItems);
                updateFilterVisibility();
            }
        } else if (requestCode == 300) {
            // Request 300 is the code openDataPicker passes. The selection comes from the picker's
            // cache and may be null.
            ArrayList<MenuItem> deptItems = DataPickerPage.takeCachedSelection();
            if (dataSource instanceof SiftFilterProvider) {
                if (deptItems != null) {
                    List<FilterItem> filterDeptItems = ((SiftFilterProvider) dataSource).toDeptItems(deptItems);
                    List<FilterItem> deptTabItems = itemAdapter.getItems();
                    for (FilterItem item : filterDeptItems) {
                        // Each picked department or person is matched or appended in the employee
                        // group and added as a chip.
                        addSelectedItem(item);
                    }
                    updateFilterVisibility();
                }
            }
        }

    }

    /**
     * If a group of the same type already holds an equal item, that item and the incoming item are
     * marked selected. Otherwise it is appended to every group of that type. A chip is added in
     * both cases.
     */
    private void addSelectedItem(FilterItem filterItem) {
        // match becomes true once any group of the type holds an equal item, and that item is then
        // not appended again.
        boolean match = false;
        for (FilterGroup group : groupAdapter.getItems()) {
            if (group.getType().equals(filterItem.getType())) {
                for (FilterItem child : group.getItems()) {
                    if (child.equals(filterItem)) {
                        child.setSelected(true);
                        filterItem.setSelected(true);
                        match = true;
                    }
                }
            }
        }
        if (!match) {
            for (FilterGroup group : groupAdapter.getItems()) {
                if (group.getType().equals(filterItem.getType())) {
                    group.getItems().add(filterItem);
                }
            }
        }
        itemAdapter.notifyDataSetChanged();
        filterAdapter.addItem(filterItem);
    }

    @Override
    public void onCustomerClick(int position) {
        // The chip is read and deselected in its groups before it is removed, because after
        // removeItem the same position would point at another chip.
        groupAdapter.deselectItem(filterAdapter.getItem(position));
        itemAdapter.notifyDataSetChanged();
        filterAdapter.removeItem(position);
        updateFilterVisibility();
    }
}
