/*
 * Static helpers for lists of PoiWrapper: wrap POIs with optional preselection, sort by distance,
 * and remove entries by POI equality. Each method changes only the list passed in, and a null or
 * empty input list is left alone.
 */
package com.talnodex.customer.map.page.customermap.adapter;

import com.talnodex.customer.map.abstractmap.entity.Poi;
import com.talnodex.util.CollectionUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiWrappers {

    /**
     * Example: wrapPois(list of three, 0, 2) marks the first and third as selected; an index
     * outside the list throws, and an empty or null poiList gives an empty list whatever the
     * indices.
     */
    public static List<PoiWrapper> wrapPois(List<Poi> poiList, int... selectedIndices) {
        List<PoiWrapper> wrappers = new ArrayList<>();
        if (!CollectionUtils.isEmpty(poiList)) {
            for (Poi poi : poiList) {
                wrappers.add(new PoiWrapper(poi));
            }
            if (selectedIndices != null) {
                for (int selectedIndex : selectedIndices) {
                    PoiWrapper wrapper = wrappers.get(selectedIndex);
                    wrapper.setSelected(true);
                }
            }
        }
        return wrappers;
    }

    /**
     * 按距离升序
     */
    public static void sortByDistance(List<PoiWrapper> wrappers) {
        // Collections.sort is stable, so POIs with equal distance keep their relative order.
        if (!CollectionUtils.isEmpty(wrappers)) {
            Collections.sort(wrappers, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareDistance((PoiWrapper) lhs, (PoiWrapper) rhs);
                }

                public int compareDistance(PoiWrapper lhs, PoiWrapper rhs) {
                    // Null wrappers, and wrappers with null POIs, sort after real entries; e.g.
                    // distances 120, null, 40 become 40, 120, null.
                    if (lhs == null) {
                        if (rhs == null) {
                            return 0;
                        } else {
                            return 1;
                        }
                    } else if (rhs == null) {
                        return -1;
                    } else {
                        Poi lPoi = lhs.getPoi();
                        Poi rPoi = rhs.getPoi();
                        if (lPoi == null) {
                            if (rPoi == null) {
                                return 0;
                            } else {
                                return 1;
                            }
                        } else if (rPoi == null) {
                            return -1;
                        } else {
                            int lDistance = lPoi.getDistance();
                            int rDistance = rPoi.getDistance();
                            // Compares with < and == rather than subtraction, so large distances
                            // cannot overflow the result.
                            if (lDistance > rDistance) {
                                return 1;
                            } else if (lDistance == rDistance) {
                                return 0;
                            } else {
                                return -1;
                            }
                        }

                    }
                }
            });
        }
    }

    /**
     * Removes every entry whose POI equals poi and reports whether any was removed; null wrappers
     * are skipped.
     */
    public static boolean removePoi(List<PoiWrapper> wrappers, Poi poi) {
        boolean modified = false;
        if (poi != null && !CollectionUtils.isEmpty(wrappers)) {
            for (int i = 0, size = wrappers.size(); i < size; i++) {
                PoiWrapper wrapper = wrappers.get(i);
                if (wrapper == null) {
                    continue;
                }
                if (poi.equals(wrapper.getPoi())) {
                    // After a removal the next item shifts into slot i, so i and size are
                    // decremented to check that slot again; e.g. [A, A, B] minus A leaves [B].
                    wrappers.remove(i);
                    i--;
                    size--;
                    modified = true;
                }
            }
        }
        return modified;
    }
}
