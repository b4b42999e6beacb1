/*
 * Looks up one category in PRODUCT_TB by code and returns it as a ProductType holding just its
 * code and name.
 */
package com.talnodex.db.dao;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.ProductItem;
import com.talnodex.db.entity.ProductType;

import java.util.List;

/**
 * The product categories: the rows of PRODUCT_TB that are not products (IS_PRODUCT "0").
 */
public class ProductTypeDao {

    private final ProductTbDao dao = DatabaseManager.getInstance().getProductTbDao();

    public ProductType getByCode(String code) {
        List<ProductItem> items = dao.queryBuilder()
                .where(ProductTbDao.Properties.Code.eq(code), ProductTbDao.Properties.IsProduct.eq("0"))
                .limit(1)
                .list();
        // No category row has the code; a product row with that code is not matched.
        if (items.isEmpty()) {
            return null;
        }
        return new ProductType(items.get(0).getCode(), items.get(0).getName());
    }
}
