package com.talnodex.db.dao;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.GeoFence;
import com.talnodex.employee.EntityCacheManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The stored fences, by employee; the grouping is cached until the next fence sync clears it.
 */
public class LocationDao {

    private final GeoFenceDao fenceDao = DatabaseManager.getInstance().getGeoFenceDao();

    /** Codes of the employees that have a fence. */
    public HashSet<String> queryEmployeeIds() {
        HashSet<String> codes = new HashSet<>();
        for (GeoFence fence : fenceDao.loadAll()) {
            codes.add(fence.getEmpCode());
        }
        return codes;
    }

    public List<GeoFence> queryFences(String empCode) {
        EntityCacheManager cache = EntityCacheManager.getInstance();
        if (cache.isCacheEmpty()) {
            for (GeoFence fence : fenceDao.loadAll()) {
                cache.addEntity(fence.getEmpCode(), fence);
            }
        }
        List<GeoFence> fences = cache.getEntities(empCode);
        return fences == null ? new ArrayList<GeoFence>() : fences;
    }
}
