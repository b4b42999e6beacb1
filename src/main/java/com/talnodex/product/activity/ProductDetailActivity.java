/*
 * Looks up the product named by the "id" extra, and its parent category, in the local product
 * table on the cached thread pool, then fills the name, category and supply price on the UI
 * thread. When the id or the product is missing, the screen shows a toast and closes instead.
 */
package com.talnodex.product.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.ProductItem;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;

/**
 * One product from the local product table: name, category and supply price.
 */
public class ProductDetailActivity extends UserTrackActivity {

    public static void start(Context context, String productId) {
        Intent intent = new Intent(context, ProductDetailActivity.class);
        intent.putExtra("id", productId);
        // A context that is not an Activity, such as the application context, needs NEW_TASK to
        // start an activity.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.chanpin);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        final String id = getIntent().getStringExtra("id");
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                ProductDao dao = new ProductDao();
                // A null id skips the query and ends in the not-found toast.
                final ProductItem product = id == null ? null : dao.getById(id);
                // A product without a parent code, or whose parent row is missing, shows an empty
                // category.
                final ProductItem category = product == null || product.getParentCode() == null ? null
                        : dao.getByCode(product.getParentCode());
                // Views may only be touched on the main thread, so the results are handed over
                // here.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (product == null) {
                            ToastUtils.showShortToast(ProductDetailActivity.this, R.string.fashengcuowu_weifaxianchanpin);
                            finish();
                            return;
                        }
                        ((TextView) findViewById(R.id.tv_name)).setText(product.getName());
                        ((TextView) findViewById(R.id.tv_type)).setText(category == null ? "" : category.getName());
                        ((TextView) findViewById(R.id.tv_content)).setText(product.getSupplyPrice());
                    }
                });
            }
        });
    }
}
