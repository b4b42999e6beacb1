/*
 * Static helpers for customer detail screens, with no shared state: a cache key builder,
 * conversion of follow-ups to entities, address display, and distance calculation and sorting for
 * customers. The rest work on lists of schedule groups, where each group is a map whose first
 * entry, as returned by CollectionUtils.toEntryList, supplies a Long key and a schedule list. The
 * sort, min, max and filter helpers read only that first entry, and -1 stands for a group without
 * one.
 */
package com.talnodex.customer.detailutil;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.TextView;

import com.talnodex.StringResources;
import com.talnodex.customer.data.entity.Customer;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.deprecated._customernew.entity.CustomerFollowUpEntity;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.visit.entity.ScheduleEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CustomerDetailUtils {

    /**
     * Prefixes the id, so "42" becomes "customer_detail_42"; by string concatenation, a null id
     * gives "customer_detail_null".
     */
    public static String buildDetailKey(String str) {
        return "customer_detail_" + str;
    }

    /**
     * Builds one entity per non-null follow-up, copying the employee code and name and setting
     * type to 2. A null or empty follow-up list gives an empty list, but customerDetail itself
     * must not be null.
     */
    public static List<CustomerFollowUpEntity> getFollowUpEntities(CustomerDetail customerDetail) {
        List<CustomerDetail.FollowUp> followUp = customerDetail.getFollowUp();
        ArrayList arrayList = new ArrayList();
        if (!CollectionUtils.isEmpty(followUp)) {
            for (CustomerDetail.FollowUp next : followUp) {
                if (next != null) {
                    CustomerFollowUpEntity customerFollowUpEntity = new CustomerFollowUpEntity();
                    customerFollowUpEntity.setEmployeeCode(next.getEmployeeCode());
                    customerFollowUpEntity.setEmployeeName(next.getEmployeeName());
                    customerFollowUpEntity.setType(2);
                    arrayList.add(customerFollowUpEntity);
                }
            }
        }
        return arrayList;
    }

    // Shows the address with a location icon, or a placeholder text when it is empty.
    public static void showAddress(TextView textView, String str, boolean located) {
        Drawable drawable;
        if (TextUtils.isEmpty(str)) {
            str = StringResources.getString(R.string.weitianxiedizhi);
            drawable = StringResources.getDrawable(R.drawable.loc_icon_handwrite);
        } else if (located) {
            drawable = StringResources.getDrawable(R.drawable.work_icon_location);
        } else {
            drawable = StringResources.getDrawable(R.drawable.loc_icon_handwrite);
        }
        // Bounds must be set, because setCompoundDrawables, unlike
        // setCompoundDrawablesWithIntrinsicBounds, draws nothing without them.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(drawable, null, null, null);
        textView.setText(str);
    }

    public static void calculateDistances(List<Customer> list, final double first, final double second) {
        // Calls calculateDistance on each customer, passing the arguments in the order second,
        // first; sortByDistance then orders customers by getDistance.
        CollectionUtils.forEach(list, new CollectionUtils.IndexedConsumer<Customer>() {
            @Override
            public void accept(Customer customer, int i) {
                customer.calculateDistance(second, first);
            }
        });
    }

    public static void sortByDistance(List<Customer> list) {
        if (list != null) {
            // Sorts in place by ascending getDistance, with null customers last: distances 300,
            // null, 120 become 120, 300, null. A null list is left as it is.
            Collections.sort(list, new Comparator<Customer>() {
                public int compare(Customer customer, Customer customer2) {
                    if (customer == null) {
                        return customer2 == null ? 0 : 1;
                    }
                    if (customer2 == null) {
                        return -1;
                    }
                    int distance = customer.getDistance();
                    int distance2 = customer2.getDistance();
                    if (distance > distance2) {
                        return 1;
                    }
                    return distance < distance2 ? -1 : 0;
                }
            });
        }
    }

    // Sorts the groups by their first key, largest first; null or empty groups go last.
    public static void sortByFirstKeyDescending(List<Map<Long, List<ScheduleEntity>>> list) {
        // A null or empty list is skipped. Two null maps, or two maps without a first entry,
        // compare as 0, and the stable sort keeps their relative order.
        if (!CollectionUtils.isEmpty(list)) {
            Collections.sort(list, new Comparator<Map<Long, List<ScheduleEntity>>>() {
                public int compare(Map<Long, List<ScheduleEntity>> map, Map<Long, List<ScheduleEntity>> map2) {
                    if (map == null) {
                        return map2 == null ? 0 : 1;
                    } else if (map2 == null) {
                        return -1;
                    } else {
                        Map.Entry<Long, List<ScheduleEntity>> entry = CollectionUtils.getOrNull(CollectionUtils.toEntryList(map), 0);
                        Map.Entry<Long, List<ScheduleEntity>> entry2 = CollectionUtils.getOrNull(CollectionUtils.toEntryList(map2), 0);
                        if (entry == null) {
                            return entry2 == null ? 0 : 1;
                        } else if (entry2 == null) {
                            return -1;
                        } else {
                            // The arguments are reversed, so first keys 5, 9, 2 end up as 9, 5, 2.
                            return CollectionUtils.compare(entry2.getKey().longValue(), entry.getKey().longValue());
                        }
                    }
                }
            });
        }
    }

    public static long getMinFirstKey(List<Map<Long, List<ScheduleEntity>>> list) {
        // Returns the smallest non-negative first key, or -1 when the list is empty or no group
        // has one. For first keys 5, -1, 3, 7, result becomes 5, skips the -1, drops to 3 and
        // stays 3.
        long result = -1;
        if (!CollectionUtils.isEmpty(list)) {
            result = -1;
            for (Map<Long, List<ScheduleEntity>> map : list) {
                long key = getFirstKey(map);
                if (key >= 0) {
                    // The first usable key is taken as it is. After that, a larger key is replaced
                    // by the current result, so result only ever decreases.
                    if (result != -1 && key >= result) {
                        key = result;
                    }
                    result = key;
                }
            }
        }
        return result;
    }

    public static long getMaxFirstKey(List<Map<Long, List<ScheduleEntity>>> list) {
        // Works like getMinFirstKey but keeps the largest key: for 5, -1, 3, 7 it returns 7.
        // Negative keys cannot be told apart from missing ones, so they are skipped.
        long result = -1;
        if (!CollectionUtils.isEmpty(list)) {
            result = -1;
            for (Map<Long, List<ScheduleEntity>> map : list) {
                long key = getFirstKey(map);
                if (key >= 0) {
                    if (result != -1 && key <= result) {
                        key = result;
                    }
                    result = key;
                }
            }
        }
        return result;
    }

    public static long getFirstKey(Map<Long, List<ScheduleEntity>> map) {
        // Returns -1 when toEntryList yields no first entry; the callers above treat that as a
        // group without a key.
        Map.Entry<Long, List<ScheduleEntity>> entry = CollectionUtils.getOrNull(CollectionUtils.toEntryList(map), 0);
        if (entry == null) {
            return -1;
        }
        return entry.getKey().longValue();
    }

    @NonNull
    public static List<Map<Long, List<ScheduleEntity>>> filterEmptyGroups(List<Map<Long, List<ScheduleEntity>>> list) {
        // Never returns null. Groups keep their original order, and those whose first entry is
        // missing or holds an empty list are dropped.
        ArrayList arrayList = new ArrayList();
        if (!CollectionUtils.isEmpty(list)) {
            for (Map<Long, List<ScheduleEntity>> next : list) {
                if (!isEmptyGroup(next)) {
                    arrayList.add(next);
                }
            }
        }
        return arrayList;
    }

    private static boolean isEmptyGroup(Map<Long, List<ScheduleEntity>> map) {
        // Only the first entry is checked, so a map counts as empty when its first list is empty,
        // even if later entries hold schedules.
        Map.Entry<Long, List<ScheduleEntity>> entry = CollectionUtils.getOrNull(CollectionUtils.toEntryList(map), 0);
        if (entry == null) {
            return true;
        }
        return CollectionUtils.isEmpty((Collection<?>) entry.getValue());
    }
}
