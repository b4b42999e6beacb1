package com.talnodex.db.dao;

import android.os.Message;

import com.talnodex.db.DatabaseManager;
import com.talnodex.db.entity.ProductItem;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import de.greenrobot.dao.query.QueryBuilder;

/**
 * Products and their categories (IS_PRODUCT "1" and "0") in PRODUCT_TB; a category's children
 * name it as their parent code.
 */
public class ProductDao {

    private static final String PRODUCT = "1";
    private static final String CATEGORY = "0";

    private final ProductTbDao dao = DatabaseManager.getInstance().getProductTbDao();

    public ProductItem getById(String id) {
        return id == null ? null : dao.load(id);
    }

    public ProductItem getByCode(String code) {
        List<ProductItem> items = dao.queryBuilder()
                .where(ProductTbDao.Properties.Code.eq(code))
                .limit(1)
                .list();
        return items.isEmpty() ? null : items.get(0);
    }

    public ProductItem findByCode(String code) {
        return getByCode(code);
    }

    public void save(ProductItem item) {
        dao.insertOrReplace(item);
    }

    public void update(ProductItem item) {
        dao.update(item);
    }

    public void deleteById(String id) {
        dao.deleteByKey(id);
    }

    /** Runs the task in one transaction and hands on the message it returns. */
    public Message executeTask(Callable<?> task) {
        try {
            return (Message) dao.getSession().callInTx(task);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Items of the kind ("1" products, "0" categories, empty for both) whose sale status is listed. */
    public List<ProductItem> queryProducts(String isProduct, ArrayList<String> saleStatuses) {
        QueryBuilder<ProductItem> builder = dao.queryBuilder()
                .where(ProductTbDao.Properties.IsSale.in(saleStatuses));
        if (isProduct != null && !isProduct.isEmpty()) {
            builder.where(ProductTbDao.Properties.IsProduct.eq(isProduct));
        }
        return builder.list();
    }

    /** The given category codes with the codes of every category below them. */
    public ArrayList<String> getParentCodes(ArrayList<String> codes) {
        ArrayList<String> result = new ArrayList<>();
        if (codes == null) {
            return result;
        }
        List<String> level = new ArrayList<>(codes);
        while (!level.isEmpty()) {
            result.addAll(level);
            List<ProductItem> children = dao.queryBuilder()
                    .where(ProductTbDao.Properties.ParentCode.in(level),
                            ProductTbDao.Properties.IsProduct.eq(CATEGORY))
                    .list();
            level = new ArrayList<>();
            for (ProductItem child : children) {
                if (!result.contains(child.getCode())) {
                    level.add(child.getCode());
                }
            }
        }
        return result;
    }

    /** A page (from 1) of products under the parent codes, or of all products when none are given. */
    public List<ProductItem> queryPage(int page, int pageSize, ArrayList<String> parentCodes, ArrayList<String> saleStatuses) {
        QueryBuilder<ProductItem> builder = dao.queryBuilder()
                .where(ProductTbDao.Properties.IsProduct.eq(PRODUCT),
                        ProductTbDao.Properties.IsSale.in(saleStatuses));
        if (parentCodes != null && !parentCodes.isEmpty()) {
            builder.where(ProductTbDao.Properties.ParentCode.in(parentCodes));
        }
        return builder.orderAsc(ProductTbDao.Properties.NamePy)
                .limit(pageSize)
                .offset((page - 1) * pageSize)
                .list();
    }

    /** A page (from 1) of products whose name or its pinyin matches the LIKE pattern. */
    public List<ProductItem> searchByName(String pattern, int pageSize, int page) {
        return dao.queryBuilder()
                .where(ProductTbDao.Properties.IsProduct.eq(PRODUCT))
                .whereOr(ProductTbDao.Properties.Name.like(pattern),
                        ProductTbDao.Properties.NamePy.like(pattern))
                .limit(pageSize)
                .offset((page - 1) * pageSize)
                .list();
    }

    /** The items (specifications) whose parent is the given product. */
    public List<ProductItem> getChildrenByCode(String productId) {
        ProductItem product = getById(productId);
        String code = product == null ? productId : product.getCode();
        return dao.queryBuilder()
                .where(ProductTbDao.Properties.ParentCode.eq(code))
                .list();
    }
}
