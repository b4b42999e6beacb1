/*
 * Pulls changed products from the server incrementally and applies them to the local product
 * table. syncProducts sends the last stored update time for "PRODUCT_TB". On success it hands the
 * response to a ProductSyncTask run through productDao.executeTask and posts the Message the task
 * returns to mHandler. handleSyncResult deletes or saves each item and then stores the server's
 * update time, so the next sync asks only for newer changes. A failure posts a message with what
 * 124 and leaves stored state untouched.
 */
package com.talnodex.product.logic;

import android.os.Message;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.task.AsyncTaskRunner;
import com.talnodex.base.ui.view.BaseView;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.helper.DatabaseHelper;
import com.talnodex.db.dao.ProductDao;
import com.talnodex.db.entity.ProductItem;
import com.talnodex.db.entity.SyncTableRecord;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.util.CollectionUtils;
import com.loopj.android.http.AsyncHttpClient;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.Callable;

public class ProductSyncManager extends AsyncTaskRunner {


    private DatabaseHelper settingDao = new DatabaseHelper();

    private ProductDao productDao = new ProductDao();


    public ProductSyncManager(BaseView presenterView) {
        super(presenterView);
    }


    public void syncProducts() {
        AsyncHttpClient client = SOSApplication.getInstance().getHttpClient();
        RequestParamsBuilder builder = RequestParamsBuilder.create();
        // When no sync record exists yet, the empty string is sent (see getLastUpdateTime).
        String lastUpdateTime = getLastUpdateTime();
        builder.put("lastUpdateTime", (Object) lastUpdateTime);

        client.post(SOSApplication.getAppContext(), ApiUrls.getSyncProductUrl(), builder.build(), new JsonResponseHandler(
                SOSApplication.getAppContext(), new TypeToken<List<ProductItem>>() {}.getType()) {

            @Override
            protected void onSuccess(Object result, String content) {
                HttpResponse2<List<ProductItem>> response = (HttpResponse2<List<ProductItem>>) result;
                Message msg = productDao.executeTask(new ProductSyncTask(response));
                // The task's message, with what 123 or 125, is what reaches the handler.
                mHandler.sendMessage(msg);
            }

            @Override
            protected void onFailure(int errorType, boolean isSubResponse, String content) {
                Message msg = new Message();
                msg.what = 124;
                mHandler.sendMessage(msg);
            }
        });

    }


    private void saveLastUpdateTime(String lastUpdateTime) {
        // If the server time is not a valid long, for example "abc", the exception is printed and
        // -1 is stored as the sync time.
        long lut = -1 ;
        try {
            lut = Long.valueOf(lastUpdateTime);
        } catch (Exception e) {
            e.printStackTrace();
        }
        settingDao.saveSyncTime("PRODUCT_TB", lut);
    }

    /**
     * Returns the stored last update time, or "" when no record exists.
     */
    private String getLastUpdateTime() {
        SyncTableRecord record = settingDao.getSyncRecord("PRODUCT_TB");
        return (record != null) ? record.getLastupdatetime() : "";
    }
    
    class ProductSyncTask implements Callable {
        
        private HttpResponse2<List<ProductItem>> response;

        public ProductSyncTask(HttpResponse2<List<ProductItem>> response) {
            this.response = response;
        }
        
        @Override
        public Object call() {
            System.out.println("SyncProductManager,SyncProductManager,SyncProductManager,SyncProductManager");
            Message msg = handleSyncResult();
            return msg;
        }
        
        /**
         * The message starts with what 125. It switches to 123 only if the response is present,
         * reports success and carries a non-empty list. An empty list also leaves the stored sync
         * time unchanged.
         */
        public Message handleSyncResult() {
            Message msg = new Message();
            msg.what = 125;
            if (response != null && response.isSuccess()) {
                List<ProductItem> newItems = response.getData();
                if (!CollectionUtils.isEmpty(newItems)) {
                    // handle action type
                    Iterator<ProductItem> itr = newItems.iterator();
                    ProductItem item = null;
                    String actionType = null;
                    while (itr.hasNext()) {
                        item = itr.next();
                        // Items that are null or have an empty action type are neither saved nor
                        // deleted.
                        if (item != null) {
                            actionType = item.getActionType();
                            if (!TextUtils.isEmpty(actionType)) {
                                if ("3".equals(actionType) || "4".equals(actionType)) {
                                    // Action types "3" and "4" delete the local row by id and drop
                                    // the item from the response list. Any other non-empty type is
                                    // saved.
                                    itr.remove();
                                    productDao.deleteById(item.getId());
                                } else {
                                    productDao.save(item);
                                }
                            }
                        }
                    }
                   

                    // Stored after every item has been processed, so the sync time moves forward
                    // only once the whole batch has been applied.
                    saveLastUpdateTime(response.getUpdateTime());

                    msg.what = 123;

                }
            }
            return msg;
        }
    }

}
