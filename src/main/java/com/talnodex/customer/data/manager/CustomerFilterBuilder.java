/*
 * Builds the customer list filter panel and later turns the user's selections back into a
 * CustomerQuery. buildFilters gives each filter a position index: 0 for customer level, 1 to n for
 * the custom options, then the organization filter in mode 1 only, then location, then creation
 * time. buildSearchParams reads the selections map by those same indexes, using the option codes
 * remembered in categoryNames, so buildFilters must run before buildSearchParams on the same
 * builder. Selected areas are resolved to region records through AreaDao, and organization
 * selections are split into departments and employees by a department lookup.
 */
package com.talnodex.customer.data.manager;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.authority.AuthorityManager;
import com.talnodex.basechoose.ui.AreaChooseActivity;
import com.talnodex.commonfilters.filter.FilterData;
import com.talnodex.commonfilters.filter.IntentFilterData;
import com.talnodex.commonfilters.filter.ListFilterData;
import com.talnodex.commonfilters.filter.OrganizationFilterData;
import com.talnodex.commonfilters.filter.TimeChooseFilterData;
import com.talnodex.customer.data.area.AreaDao;
import com.talnodex.customer.data.entity.CustomOption;
import com.talnodex.customer.data.entity.CustomOption2;
import com.talnodex.customer.data.entity.CustomerLevel;
import com.talnodex.customer.data.entity.CustomerQuery;
import com.talnodex.customer.data.entity.ProvinceCities;
import com.talnodex.customer.data.entity.RegionInfo;
import com.talnodex.customer.data.setting.CachedCustomerSettings;
import com.talnodex.organization.manager.DepartmentMenuManager;
import com.talnodex.employee.sync.DepartmentRepository;
import com.talnodex.lib.authority.data.entity.DataScope;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.TimeUtils;
import com.talnodex.widget.popMenu.item.MenuItem;
import com.talnodex.work.mvp.customerlevel.CustomerLevelModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CustomerFilterBuilder {

    /**
     * Fixed at construction to 0 or 1; 1 inserts the organization filter and also reads it back in
     * buildSearchParams.
     */
    private final int mode;
    private final CustomerLevelModel levelRepo;
    /**
     * Used only by hasAreas to decide whether a selected organization code is a department.
     */
    private final DepartmentRepository areaLookup;

    /**
     * @param mode 0 or 1; 1 also adds the owner (organization) filter
     */
    public CustomerFilterBuilder(int mode) {
        if (mode != 1 && mode != 0) {
            throw new IllegalArgumentException();
        }
        this.mode = mode;
        levelRepo = new CustomerLevelModel();
        categoryNames = new ArrayList<>();
        areaLookup = DepartmentMenuManager.getInstance();
    }

    public ArrayList<FilterData> buildFilters() {
        ArrayList<FilterData> filters = new ArrayList<>();

        filters.add(buildLevelFilter(0));
        filters.addAll(buildCustomerFilter(1));

        // Custom option filters take indexes 1 to n, so the next free index is n + 1. For example,
        // with two options that have selections in mode 1, the owner filter gets 3, location 4 and
        // time 5.
        int index = CollectionUtils.size(categoryNames) + 1;
        if (mode == 1) {
            filters.add(buildOwnerFilter(index++));
        }
        filters.add(buildPositionFilter(index++));
        filters.add(buildTimeFilter(index++));

        return filters;
    }

    private FilterData buildLevelFilter(int index) {
        ListFilterData filterData = new ListFilterData();
        filterData.setMultipleSelected(true);
        filterData.setIndex(index);
        filterData.setTitle(StringResources.getString(R.string.kehufenlei));

        List<ListFilterData.Item> filterItems = new ArrayList<>();
        List<CustomerLevel> customerLevels = levelRepo.getCustomerLevels();
        if (!CollectionUtils.isEmpty(customerLevels)) {
            for (CustomerLevel customerLevel : customerLevels) {
                if (customerLevel == null) {
                    continue;
                }
                ListFilterData.Item filterItem = new ListFilterData.Item();
                filterItem.code = customerLevel.getCode();
                filterItem.name = customerLevel.getName();
                filterItems.add(filterItem);
            }
            // Appended only when levels exist, as the choice for customers without a level; with
            // no levels the filter is left with no items.
            ListFilterData.Item noType = new ListFilterData.Item();
            noType.code = "-1";
            noType.name = "未分类";
            filterItems.add(noType);
        }
        filterData.setItems(filterItems);
        return filterData;
    }

    /**
     * Codes of the custom options that produced a filter, in index order. Filled by
     * buildCustomerFilter and read by buildFilters and buildSearchParams to line up indexes.
     */
    private List<String> categoryNames;

    private List<ListFilterData> buildCustomerFilter(int startIndex) {
        List<ListFilterData> filterDatas = new ArrayList<>();
        List<CustomOption2> options = CachedCustomerSettings.getInstance().getCustomOptions();
        if (!CollectionUtils.isEmpty(options)) {
            // Reset before refilling, so that positions in categoryNames match the indexes handed
            // out below.
            categoryNames.clear();
            for (CustomOption2 option : options) {
                if (option == null) {
                    continue;
                }
                ListFilterData filterData = new ListFilterData();
                filterData.setIndex(startIndex);
                filterData.setItemsPerLine(4);
                filterData.setMultipleSelected(true);
                filterData.setTitle(option.getDesc());

                List<ListFilterData.Item> filterItems = new ArrayList<>();
                List<CustomOption2.Selection2> selections = option.getSelections();
                // An option without selections is skipped before its code is recorded and before
                // startIndex advances, so it takes no index and the next option reuses the one set
                // on this filterData.
                if (CollectionUtils.isEmpty(selections)) {
                    continue;
                }
                for (CustomOption2.Selection2 selection : selections) {
                    if (selection == null) {
                        continue;
                    }
                    ListFilterData.Item filterItem = new ListFilterData.Item();
                    filterItem.code = selection.getCode();
                    filterItem.name = selection.getDesc();
                    filterItems.add(filterItem);
                }

                // Position i in categoryNames matches filter index 1 + i, which
                // collectDeptSelections relies on when it reads params at start + i.
                categoryNames.add(option.getCode());
                filterData.setItems(filterItems);
                filterDatas.add(filterData);
                startIndex++;
            }
        }
        return filterDatas;
    }

    private FilterData buildOwnerFilter(int index) {
        // The owner filter is limited to the data scopes granted for the customer module. Its
        // selection is read back by collectBoundCodes and collectUnboundCodes from a map that
        // holds a "select" code list.
        OrganizationFilterData orgfilterData = new OrganizationFilterData();
        orgfilterData.setValue(StringResources.getString(R.string.suoyouyuangong));
        orgfilterData.setType("customer");
        orgfilterData.setUpTitle(StringResources.getString(R.string.quanxianfanweinei));
        List<DataScope> list = new ArrayList<>();
        list.addAll(AuthorityManager.getInstance().getFunctionScopes("F_CUSTOMER"));
        orgfilterData.setScopeList(list);
        orgfilterData.setIndex(index);
        return orgfilterData;
    }

    private FilterData buildPositionFilter(int index) {
        // Opens AreaChooseActivity, with the "receive" parameter starting as an empty list. The
        // selection is read back by collectAreas as a list of MenuItem.
        IntentFilterData areafilterData = new IntentFilterData();
        areafilterData.setName("客户位置");
        areafilterData.setValue(StringResources.getString(R.string.quanbu));
        areafilterData.setIndex(index);
        Map map2 = new HashMap<>();
        map2.put("receive", new ArrayList<String>());
        areafilterData.setParams(map2);
        areafilterData.setClazz(AreaChooseActivity.class);
        return areafilterData;
    }

    private FilterData buildTimeFilter(int index) {
        TimeChooseFilterData filterData4 = new TimeChooseFilterData();
        // A zero start and end mean no range; extractDateRange turns both zeros into an empty
        // string.
        filterData4.setStartTimeStamp(0L);
        filterData4.setEndTimeStamp(0L);
        filterData4.setIndex(index);
        return filterData4;
    }

    /**
     * params maps each filter index to that filter's selection object. page is passed to the
     * CustomerQuery constructor and keyword goes to setTemplateId.
     */
    public CustomerQuery buildSearchParams(Map params, int page, String keyword) {
        CustomerQuery customerQuery = new CustomerQuery(page);
        customerQuery.setTemplateId(keyword);
        customerQuery.setLevels(collectCustomerCodes(params, 0));
        customerQuery.setCustomOptions(collectDeptSelections(params, 1));

        // Must follow the same layout as buildFilters; categoryNames from the last buildFilters
        // call gives the offset past the custom options.
        int index = categoryNames.size() + 1;
        if (mode == 1) {
            // departments and employees both come from the same organization filter
            customerQuery.setSubDepartments(collectBoundCodes(params, index));
            customerQuery.setSubEmployees(collectUnboundCodes(params, index));
            index++;
        }
        customerQuery.setProvinces(collectAreas(params, index++));
        // The creation date type is always "customize", with the range text coming from
        // extractDateRange.
        customerQuery.setCreateDateType("customize");
        customerQuery.setQueryTime(extractDateRange(params, index ++));

        return customerQuery;
    }

    /**
     * For the i-th custom option code, reads the selected items at index start + i and keeps their
     * non-empty codes. Options with no selected codes are left out entirely, and an empty params
     * or categoryNames gives an empty list.
     */
    private List<CustomOption> collectDeptSelections(Map<Integer, Object> params, int start) {
        List<CustomOption> customOptions = new ArrayList<>();
        if (CollectionUtils.isEmpty(params) || CollectionUtils.isEmpty(categoryNames)) {
            return customOptions;
        }

        for (int i = 0; i < categoryNames.size(); i++) {
            String category = categoryNames.get(i);
            if (TextUtils.isEmpty(category)) {
                continue;
            }
            CustomOption option = new CustomOption();
            option.setOptionCode(category);
            List<String> selections = new ArrayList<>();

            Object obj = params.get(start + i);
            ArrayList<ListFilterData.Item> selectedItems = null;
            // A value of any other type is treated as no selection.
            if (obj != null && obj instanceof ArrayList) {
                selectedItems = (ArrayList<ListFilterData.Item>) obj;
            }

            if (!CollectionUtils.isEmpty(selectedItems)) {
                for (ListFilterData.Item item : selectedItems) {
                    if (item == null || TextUtils.isEmpty(item.code)) {
                        continue;
                    }
                    selections.add(item.code);
                }
            }
            if (!CollectionUtils.isEmpty(selections)) {
                option.setSelections(selections);
                customOptions.add(option);
            }

        }
        return customOptions;
    }

    /**
     * Returns the non-empty codes of the selected level items at the given index, including "-1"
     * for the unclassified item; anything other than an ArrayList gives an empty list.
     */
    private List<String> collectCustomerCodes(Map<Integer, Object> params, int index) {
        List<String> customerCodes = new ArrayList<>();
        if (!CollectionUtils.isEmpty(params)) {
            Object obj = params.get(index);
            ArrayList<ListFilterData.Item> levels = null;
            if (obj != null && obj instanceof ArrayList) {
                levels = (ArrayList<ListFilterData.Item>) obj;
            }
            if (!CollectionUtils.isEmpty(levels)) {
                for (ListFilterData.Item item : levels) {
                    if (item == null || TextUtils.isEmpty(item.code)) {
                        continue;
                    }
                    customerCodes.add(item.code);
                }
            }
        }
        return customerCodes;
    }


    /**
     * Returns null when the index holds no time map, an empty string when both timestamps are 0,
     * and otherwise "start,end" formatted by TimeUtils. An end of 0 means up to now, so a set
     * start with end 0 gives format(start) + "," + format(now).
     */
    private String extractDateRange(Map<Integer, Object> params, int index) {
        String createTime = null;
        if (!CollectionUtils.isEmpty(params)) {
            Object obj = params.get(index);
            HashMap<String, Long> timeMap = null;
            if (obj != null && obj instanceof HashMap) {
                timeMap = (HashMap<String, Long>) obj;
            }
            if (!CollectionUtils.isEmpty(timeMap)) {
                Long start = timeMap.get("startTimestamp");
                Long end = timeMap.get("endTimestamp");

                if (start == 0 && end == 0) {
                    createTime = "";
                } else {
                    if (end == 0) {
                        end = TimeUtils.now();
                    }
                    createTime = TimeUtils.format(start) + "," + TimeUtils.format(end);
                }
            }
        }
        return createTime;
    }

    /**
     * Groups the selected areas by province. An item whose parent code is "0" is a province, and
     * any other item is a city under the province named by its parent code. For example, selecting
     * province P and then city C with parent P yields one ProvinceCities holding P with city C.
     * Duplicates are ignored, and items whose province record is not found by AreaDao are dropped.
     */
    private List<ProvinceCities> collectAreas(Map<Integer, Object> params, int index) {
        List<ProvinceCities> provinces = new ArrayList<>();
        if (!CollectionUtils.isEmpty(params)) {
            Object obj = params.get(index);
            ArrayList<MenuItem> areas = null;
            if (obj != null && obj instanceof ArrayList) {
                areas = (ArrayList<MenuItem>) obj;
            }
            if (!CollectionUtils.isEmpty(areas)) {
                AreaDao dao = new AreaDao();
                for (MenuItem item : areas) {
                    if (item == null) {
                        continue;
                    }
                    String code = item.getCode();
                    String parentCode = item.getParentCode();
                    String name = item.getName();
                    // Both codes are needed to tell a province from a city.
                    if (TextUtils.isEmpty(code) || TextUtils.isEmpty(parentCode)) {
                        continue;
                    }

                    if ("0".equals(parentCode)) {
                        if (!ProvinceCities.containsProvince(provinces, code)) {
                            ProvinceCities province = new ProvinceCities();
                            RegionInfo provinceRegin = dao.findByCode(code);
                            if (provinceRegin != null) {
                                province.setProvince(provinceRegin);
                                provinces.add(province);
                            }
                        }
                    } else {
                        ProvinceCities province = ProvinceCities.findProvince(provinces, parentCode);
                        // For the first city of a province not yet seen, the province record is
                        // added as well; if that province record is missing, the city is dropped
                        // with it.
                        if (province == null) {
                            province = new ProvinceCities();
                            RegionInfo provinceRegion = dao.findByCode(parentCode);
                            if (provinceRegion != null) {
                                province.setProvince(provinceRegion);
                                RegionInfo cityRegion = dao.findByCode(code);
                                if (cityRegion != null) {
                                    province.addCity(cityRegion);
                                }
                                provinces.add(province);
                            }
                        } else {
                            if (!province.containsCity(code)) {
                                RegionInfo regionByCode = dao.findByCode(code);
                                if (regionByCode != null) {
                                    province.addCity(regionByCode);
                                }
                            }
                        }
                    }
                }
            }
        }
        return provinces;
    }

    /**
     * Keeps the selected codes that are not found in the department lookup, which
     * buildSearchParams passes on as employees.
     */
    private List<String> collectUnboundCodes(Map<Integer, Object> params, int index) {
        List<String> newEmployees = new ArrayList<>();
        if (!CollectionUtils.isEmpty(params)) {
            Object obj = params.get(index);
            HashMap<String, ArrayList<String>> employees = null;
            if (obj != null && obj instanceof HashMap) {
                employees = (HashMap<String, ArrayList<String>>) obj;
            }
            if (!CollectionUtils.isEmpty(employees)) {
                ArrayList<String> selectCodes = employees.get("select");
                if (!CollectionUtils.isEmpty(selectCodes)) {
                    for (String code : selectCodes) {
                        if (TextUtils.isEmpty(code)) {
                            continue;
                        }
                        if (!hasAreas(code)) {
                            newEmployees.add(code);
                        }
                    }
                }
            }
        }
        return newEmployees;
    }

    /**
     * Mirror of collectUnboundCodes: keeps only the codes the department lookup knows, which are
     * passed on as sub-departments.
     */
    private List<String> collectBoundCodes(Map<Integer, Object> params, int index) {
        List<String> regionCodes = new ArrayList<>();

        if (!CollectionUtils.isEmpty(params)) {
            Object obj = params.get(index);
            HashMap<String, ArrayList<String>> employees = null;
            if (obj != null && obj instanceof HashMap) {
                employees = (HashMap<String, ArrayList<String>>) obj;
            }
            if (!CollectionUtils.isEmpty(employees)) {
                ArrayList<String> selectCodes = employees.get("select");
                if (!CollectionUtils.isEmpty(selectCodes)) {
                    for (String code : selectCodes) {
                        if (TextUtils.isEmpty(code)) {
                            continue;
                        }
                        if (hasAreas(code)) {
                            regionCodes.add(code);
                        }
                    }
                }
            }
        }

        return regionCodes;
    }

    // codes found in the department lookup count as departments, the rest as employees
    private boolean hasAreas(String code) {
        return !TextUtils.isEmpty(code) && areaLookup.findByCode(code) != null;
    }


}
