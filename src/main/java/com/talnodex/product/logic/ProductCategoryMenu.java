/*
 * Builds a product category tree for a pop-up menu on a background task. loadMenu queries products
 * through ProductDao with the type codes from getTypeCodes and sorts them with sortByName. It then
 * hangs them under a root item whose code is the user's enterprise code. buildMenuItems recurses
 * from that root, attaching every product whose parent code matches the current node's code, so
 * the tree's depth follows the parent-code chain in the data. The finished root is the task's
 * result.
 */
package com.talnodex.product.logic;

import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.data.UserInfo;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.ProductItem;
import com.talnodex.mgm.R;
import com.talnodex.util.CollectionUtils;
import com.talnodex.widget.popMenu.item.MenuItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.Callable;

public class ProductCategoryMenu extends AsyncTaskRunner {


    private ProductDao productDao = new ProductDao();


    public ProductCategoryMenu(BaseView presenterView) {
        super(presenterView);
    }


    public void loadMenu() {
        // The Callable is handed to the inherited executeWithMessage together with the code 178,
        // and the returned root MenuItem is its result. Sorting happens before building because
        // buildMenuItems appends children in list order, so each level keeps the sorted order.
        executeWithMessage(new Callable() {
            @Override
            public Object call() {
                List<ProductItem> products = productDao.queryProducts("0", getTypeCodes());
                sortByName(products);
                MenuItem root = new MenuItem();
                // Top-level categories are the products whose parent code equals this enterprise
                // code.
                root.setCode(UserInfo.getUserInfo().getEntCode());
                root.setName(StringResources.getString(R.string.chanpinfenlei));
                root.setHasParent(false);
                ArrayList<MenuItem> children = buildMenuItems(root, products);
                root.setChildMenuItems(children);
                return root;
            }
        }, 178);
    }


    private void sortByName(List<ProductItem> products) {
        if (!CollectionUtils.isEmpty(products)) {
            Collections.sort(products, new Comparator() {
                @Override
                public int compare(Object lhs, Object rhs) {
                    return compareItems((ProductItem) lhs, (ProductItem) rhs);
                }
                
                // Null products go last. Products with an empty getNamePy value come before those
                // with one, and the rest are ordered by String.compareTo on getNamePy. For
                // example, an empty value sorts before "abc", and "abc" sorts before "abd".
                public int compareItems(ProductItem lhs, ProductItem rhs) {
                    int res = 0;
                    if (lhs == null) {
                        if (rhs != null) {
                            res = 1;
                        }
                    } else {
                        // lhs != null
                        if (rhs == null) {
                            res = -1;
                        } else {
                            // lhs, rhs are both not null.
                            String lhsPy = lhs.getNamePy();
                            String rhsPy = rhs.getNamePy();
                            if (TextUtils.isEmpty(lhsPy)) {
                                if (!TextUtils.isEmpty(rhsPy)) {
                                    res = -1;
                                }
                            } else {
                                res = TextUtils.isEmpty(rhsPy) ? 1 : lhsPy.compareTo(rhsPy);
                            }
                        }
                    }
                    return res;
                }
                
            });
        }
    }


    private ArrayList<String> getTypeCodes() {
        // Type code "1" is always requested. "0" is added only when ApiUrls.isShowAllProductType()
        // is true, which gives ["1", "0"].
        ArrayList<String> codes = new ArrayList<String>();
        codes.add("1");
        if (ApiUrls.isShowAllProductType()) {
            codes.add("0");
        }
        return codes;
    }


    /**
     * Scans the whole product list at each level, so a product lands under whichever node's code
     * equals its parent code. The node's hasChild flag is set from whether any match was found,
     * and leaves end with an empty child list rather than null.
     */
    private ArrayList<MenuItem> buildMenuItems(final MenuItem root, final List<ProductItem> products) {
        ArrayList<MenuItem> children = new ArrayList<MenuItem>();
        for (ProductItem product : products) {
            if (product.getParentCode().equals(root.getCode())) {
                MenuItem menu = new MenuItem();
                menu.setHasParent(true);
                menu.setParentMenuItem(root);
                menu.setName(product.getName());
                menu.setCode(product.getCode());
                ArrayList<MenuItem> sub = buildMenuItems(menu, products);
                menu.setChildMenuItems(sub);
                children.add(menu);
            }
        }
        if (children.size() > 0) {
            root.setHasChild(true);
        } else {
            root.setHasChild(false);
        }
        return children;
    }


}
