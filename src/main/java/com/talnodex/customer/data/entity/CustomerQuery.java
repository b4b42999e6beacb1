/*
 * Holds the filter state of a customer list query and serialises it to a JSONObject for a request.
 * The constructor fixes the query type and takes the template id from TemplateManager's customer
 * template. Setters then fill levels, custom options, employees, departments, areas, creation date
 * and search text. hasFilter reports whether any filter beyond type and template is set, reset
 * clears those filters, and toJson writes only the parts that are present. The static builders
 * turn area and custom option lists into JSON arrays and drop empty entries.
 */
package com.talnodex.customer.data.entity;

import android.text.TextUtils;

import com.talnodex.db.entity.ScheduleTemplate;
import com.talnodex.plugin.template.TemplateManager;
import com.talnodex.util.CollectionUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CustomerQuery {
    private int type;
    private List<String> levels;
    private String templateId;
    private List<CustomOption> customOptions;
    private List<String> subEmployees;
    private List<String> subDepartments;
    private List<ProvinceCities> provinces;
    private String createDateType;
    private String queryTime;
    //查询关键字
    private String searchText;

    /**
     * templateId stays null when TemplateManager has no customer template; toJson then omits it
     * until setTemplateId supplies one.
     */
    public CustomerQuery(int type) {
        this.type = type;
        ScheduleTemplate customerTemplate = TemplateManager.getInstance().getCustomerTemplate();
        if (customerTemplate != null) {
            templateId = customerTemplate.getTemplateId();
        }
    }

    public int getType() {
        return type;
    }

    public void setLevels(List<String> levels) {
        this.levels = levels;
    }

    public void setCustomOptions(List<CustomOption> customOptions) {
        this.customOptions = customOptions;
    }

    public void setSubEmployees(List<String> subEmployees) {
        this.subEmployees = subEmployees;
    }

    public void setSubDepartments(List<String> subDepartments) {
        this.subDepartments = subDepartments;
    }

    public void setProvinces(List<ProvinceCities> provinces) {
        this.provinces = provinces;
    }

    public void setCreateDateType(String createDateType) {
        this.createDateType = createDateType;
    }

    public void setQueryTime(String queryTime) {
        this.queryTime = queryTime;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    /**
     * createDateType on its own does not count, since toJson sends it only together with
     * queryTime. Custom options count only when at least one selection is a non-empty string.
     */
    public boolean hasFilter() {
        return !CollectionUtils.isEmpty(levels)
                || hasCustomOptionValue()
                || !CollectionUtils.isEmpty(subDepartments)
                || !CollectionUtils.isEmpty(subEmployees)
                || !CollectionUtils.isEmpty(provinces)
                || !TextUtils.isEmpty(queryTime)
                || !TextUtils.isEmpty(searchText);
    }

    /**
     * Returns true at the first non-empty selection string in any non-null option. Options with no
     * list, or with only empty strings, are ignored.
     */
    private boolean hasCustomOptionValue() {
        if (!CollectionUtils.isEmpty(customOptions)) {
            for (CustomOption customOption : customOptions) {
                if (null != customOption) {
                    List<String> selections = customOption.getSelections();
                    if (!CollectionUtils.isEmpty(selections)) {
                        for (String value : selections) {
                            if (!TextUtils.isEmpty(value)) {
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return false;
    }

    /**
     * Builds an array of {"province": name, "cityList": [city, ...]} objects. Provinces without a
     * name are dropped, cities with empty names are skipped, and cityList is left out when no city
     * remains. Returns null, not an empty array, when the input is empty or no province qualifies.
     * Example: province P with cities C and "" gives [{"province":"P","cityList":["C"]}].
     */
    public static JSONArray buildAreaJson(List<ProvinceCities> provinceCitiesList) {
        JSONArray areaArrJson = null;
        if (!CollectionUtils.isEmpty(provinceCitiesList)) {
            for (ProvinceCities provinceCities : provinceCitiesList) {
                if (null != provinceCities) {
                    RegionInfo province = provinceCities.getProvince();
                    if (null != province) {
                        String provinceName = province.getName();
                        if (!TextUtils.isEmpty(provinceName)) {
                            JSONObject areaJson = new JSONObject();
                            try {
                                areaJson.put("province", provinceName);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            List<RegionInfo> cities = provinceCities.getCities();
                            if (!CollectionUtils.isEmpty(cities)) {
                                JSONArray cityNamesArrayJson = null;
                                for (RegionInfo city : cities) {
                                    if (null != city) {
                                        String cityName = city.getName();
                                        if (!TextUtils.isEmpty(cityName)) {
                                            // Created lazily, so a province whose cities all lack
                                            // names gets no cityList key.
                                            if (null == cityNamesArrayJson) {
                                                cityNamesArrayJson = new JSONArray();
                                            }
                                            cityNamesArrayJson.put(cityName);
                                        }
                                    }
                                }
                                if (cityNamesArrayJson != null) {
                                    try {
                                        areaJson.put("cityList", cityNamesArrayJson);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                }
                            }
                            if (null == areaArrJson) {
                                areaArrJson = new JSONArray();
                            }
                            areaArrJson.put(areaJson);
                        }
                    }
                }
            }
        }
        return areaArrJson;
    }

    /**
     * Builds an array of {"optionCode": code, "selections": [value, ...]} objects. Null options,
     * options with an empty code and empty selection strings are skipped, and an option with no
     * remaining selections adds no entry. Returns null for a null list and also when nothing
     * qualifies, for example a single option whose selections are all "".
     */
    public static JSONArray buildCustomOptionJson(List<CustomOption> customOptions) {
        if (customOptions != null) {
            JSONArray customOptionJsonArray = null;
            for (CustomOption customOption : customOptions) {
                if (null == customOption) {
                    continue;
                }
                String optionCode = customOption.getOptionCode();
                if (TextUtils.isEmpty(optionCode)) {
                    continue;
                }
                List<String> selections = customOption.getSelections();
                if (!CollectionUtils.isEmpty(selections)) {
                    JSONArray selectionArrayJson = null;
                    for (String selection : selections) {
                        if (!TextUtils.isEmpty(selection)) {
                            if (selectionArrayJson == null) {
                                selectionArrayJson = new JSONArray();
                            }
                            selectionArrayJson.put(selection);
                        }
                    }
                    if (null != selectionArrayJson) {
                        JSONObject selectionJson = new JSONObject();
                        try {
                            selectionJson.put("optionCode", optionCode);
                            selectionJson.put("selections", selectionArrayJson);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (customOptionJsonArray == null) {
                            customOptionJsonArray = new JSONArray();
                        }
                        customOptionJsonArray.put(selectionJson);
                    }
                }
            }
            return customOptionJsonArray;
        }
        return null;
    }

    /**
     * Always writes type. Lists and templateId are written only when non-null, so an empty list is
     * still sent as an empty array. A null result from either builder leaves areaArr or
     * customOptions out, because JSONObject.put with a null value removes the mapping.
     */
    public JSONObject toJson() {
        JSONObject queryJson = new JSONObject();
        try {
            queryJson.put("type", type);
            if (levels != null) {
                queryJson.put("levelCodeArr", new JSONArray(levels));
            }
            if (subDepartments != null) {
                queryJson.put("deptCodeArr", new JSONArray(subDepartments));
            }
            if (subEmployees != null) {
                queryJson.put("employeeCodeArr", new JSONArray(subEmployees));
            }
            if (provinces != null) {
                JSONArray areaJson = buildAreaJson(provinces);
                queryJson.put("areaArr", areaJson);
            }
            // createDateType goes out only alongside a non-empty queryTime, and is left out if it
            // is null at that point.
            if (!TextUtils.isEmpty(queryTime)) {
                queryJson.put("queryTime", queryTime);
                queryJson.put("createDateType", createDateType);
            }
            if (templateId != null) {
                queryJson.put("templateId", templateId);
            }
            if (customOptions != null) {
                JSONArray customOptionArrayJson = buildCustomOptionJson(customOptions);
                queryJson.put("customOptions", customOptionArrayJson);
            }
            if (searchText != null) {
                queryJson.put("searchText", searchText);
            }
        } catch (JSONException e) {
            // A JSON error stops the remaining keys from being written, but the partly filled
            // object is still returned.
            e.printStackTrace();
        }
        return queryJson;
    }

    /**
     * type and templateId are kept, so the same query object can be reused with fresh filters.
     */
    public void reset() {
        this.levels = null;
        this.customOptions = null;
        this.subEmployees = null;
        this.subDepartments = null;
        this.provinces = null;
        this.createDateType = null;
        this.queryTime = null;
        this.searchText = null;
    }

}
