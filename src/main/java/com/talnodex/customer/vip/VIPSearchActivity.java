/*
 * Fits VIP items into the generic search screen. It casts the untyped items to ActivityItem and
 * the holders to CustomerRecordHolder, shows only the item name, and opens the customer detail
 * screen by item id when an item is chosen. VipSearchPresenter serves as the search cache that
 * supplies the items, so each cast depends on that cache yielding ActivityItem values.
 */
package com.talnodex.customer.vip;

import android.view.View;

import com.talnodex.customer.detail.CustomerDetailActivity;
import com.talnodex.customer.vip.presenter.VipSearchPresenter;
import com.talnodex.fromcrm.cache.SearchCache;
import com.talnodex.fromcrm.holder.CustomerRecordHolder;
import com.talnodex.fromcrm.ui.CRMBasicSearchActivity;
import com.talnodex.homepage.data.entity.ActivityItem;
import com.talnodex.mgm.R;

public class VIPSearchActivity extends CRMBasicSearchActivity {

    @Override
    protected void onItemSelected(Object item) {
        openDetail((ActivityItem) item);
    }

    @Override
    protected void bindItem(Object viewHolder, Object item, int position) {
        bindHolder((CustomerRecordHolder) viewHolder, (ActivityItem) item, position);
    }

    @Override
    protected Object createViewHolder(View itemView) {
        // Holders come from createHolder, so the cast in bindItem matches the type created here.
        return createHolder(itemView);
    }

    @Override
    protected int getItemLayoutId() {
        return CustomerRecordHolder.layoutRes;
    }

    @Override
    protected SearchCache<ActivityItem> createCache() {
        return new VipSearchPresenter();
    }

    protected void openDetail(ActivityItem item) {
        CustomerDetailActivity.start(this, item.getItemId());
    }

    /**
     * Only the name is bound; position is not used.
     */
    protected void bindHolder(CustomerRecordHolder holder, ActivityItem item, int position) {
        holder.setName(item.getItemName());
    }

    protected CustomerRecordHolder createHolder(View itemView) {
        return new CustomerRecordHolder(itemView);
    }

    @Override
    protected int getDefaultIconRes() {
        return R.drawable.customer_search_page_start_icon;
    }

    @Override
    protected String getHint() {
        return getString(R.string.sousuo);
    }
}
