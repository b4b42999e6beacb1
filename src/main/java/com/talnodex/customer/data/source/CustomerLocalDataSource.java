/*
 * Answers every lookup from one AreaDao created per instance. getAllCustomers asks findChildren
 * for the fixed parent "0", the two ID-based methods pass their argument to findChildren
 * unchanged, and getCustomerList uses findSecondLevel.
 */
package com.talnodex.customer.data.source;

import com.talnodex.customer.data.area.AreaDao;
import com.talnodex.deprecated._customernew.entity.City;

import java.util.ArrayList;

public class CustomerLocalDataSource implements CustomerDataSource {
    private final AreaDao areaDao = new AreaDao();

    @Override
    public City[] getAllCustomers() {
        return areaDao.findChildren("0");
    }

    @Override
    public City[] getCustomersByParent(String parentID) {
        return areaDao.findChildren(parentID);
    }

    @Override
    public ArrayList<City> getCustomerList() {
        return areaDao.findSecondLevel();
    }

    @Override
    public City[] getCustomersByArea(String cityId) {
        return areaDao.findChildren(cityId);
    }
}
