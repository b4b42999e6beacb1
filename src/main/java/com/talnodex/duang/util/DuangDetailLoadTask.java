/*
 * Fetches the latest status of one duang from the server, merges it into the stored copy, and
 * reports through a DuangLoadCallback on the main thread. doInBackground makes a blocking POST
 * with the shared SyncHttpClient, so the response handler runs before loadDuang returns and can
 * fill the one-element result array. On success with newer server data, it updates the database
 * under DuangManager.LOCK and posts 1073741825. On failure, it publishes the source duang as
 * progress.
 */
package com.talnodex.duang.util;

import android.content.Context;
import android.os.AsyncTask;

import com.talnodex.application.SOSApplication;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.db.dao.DuangDao;
import com.talnodex.db.entity.Duang;
import com.talnodex.duang.entity.DuangStatus;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.talnodex.lib.http.params.RequestParamsBuilder;
import com.talnodex.util.FormatUtils;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import de.greenrobot.event.EventBus;

public class DuangDetailLoadTask extends AsyncTask<Duang, Duang, Duang> {
    public interface DuangLoadCallback {

        void onStart();

        void onResult(Duang duang);

        void onUpdate(Duang duang);
    }

    /**
     * May be null; each notification path checks it first.
     */
    private DuangLoadCallback callback;

    public DuangDetailLoadTask(DuangLoadCallback callback) {

        this.callback = callback;
    }

    @Override
    protected Duang doInBackground(Duang... params) {
        return loadDuang(params);
    }

    @Override
    protected void onPreExecute() {
        if (null != callback) {
            callback.onStart();
        }
    }

    @Override
    protected void onPostExecute(Duang result) {
        notifyResult(result);
    }

    @Override
    protected void onProgressUpdate(Duang... values) {
        notifyUpdate(values);
    }

    /**
     * Only the first value is forwarded; loadDuang always publishes a single duang.
     */
    protected void notifyUpdate(Duang... values) {
        if (null != callback) {
            callback.onUpdate(values[0]);
        }
    }


    protected Duang loadDuang(Duang... params) {
        // A one-element array lets the anonymous handler set the result, because captured locals
        // must be effectively final. The value is valid once post returns, since the client is
        // synchronous.
        final Duang[] result = new Duang[1];

        try {
            final Duang source = params[0];

            RequestParams postParams = RequestParamsBuilder.getInstance()
                    .put("duangCode", (Object) source.getDuangCode())
                    .build();

            SyncHttpClient client = SOSApplication.getInstance().getSyncHttpClient();
            Context context = SOSApplication.getAppContext();

            client.post(context, ApiUrls.getDuangInfoUrl(), postParams, new JsonResponseHandler(AppContextProvider.getGson()) {
                @Override
                protected void onSuccess(Object data, String rawData) {
                    handleSuccess((HttpResponse2<DuangStatus>) data, rawData);
                }

                protected void handleSuccess(HttpResponse2<DuangStatus> data, String rawData) {
                    // An unsuccessful response leaves result[0] null, so neither onResult nor
                    // onUpdate is called.
                    if (!data.isSuccess()) {
                        return;
                    }

                    synchronized (DuangManager.LOCK) {
                        Duang target = new DuangDao().findByCode(source.getDuangCode());
                        // 仅在系统数据比较新的情况下做更新
                        long updateOn = FormatUtils.parseLongSafe(data.getData().getUpdateon());
                        long updateTime = FormatUtils.parseLongSafe(source.getUpdateTime());

                        // The comparison uses the duang passed in, not the row just read. For
                        // example, server updateon 2000 over a source 1800 merges; 1800 skips the
                        // merge but still returns the row.
                        if (updateOn > updateTime) {
                            target.setNotifyFlag("1"); // mark notify info loaded.

                            data.getData().applyTo(target);

                            int entCount = FormatUtils.parseIntSafe(target.getEntCount());
                            int confirmCount = FormatUtils.parseIntSafe(target.getReveiveCount());
                            // Unread changes only when confirmations reach the entered count. For
                            // example, 4 and 4 set 0, while 2 and 4 keep the stored value instead
                            // of zeroing it.
                            if (confirmCount >= entCount) {
                                target.setUnreadEntCount(confirmCount - entCount);
                            }

                            new DuangDao().update(target);
                            EventBus.getDefault().post(new DuangMessage(1073741825, target));

                            DuangManager.startSync(true);
                        }

                        // The stored row is returned whether or not it was updated.
                        result[0] = target;
                    }
                }

                @Override
                protected void onFailure(int statusCode, boolean networkError, String errorMsg) {
                    // On failure, the original duang reaches onUpdate so the caller can show
                    // stored data; onResult is then skipped because the result stays null.
                    publishProgress(source);
                }
            });
        } catch (Exception e) {
            // Any exception, including one from an empty params array, is printed, and the task
            // returns null.
            e.printStackTrace();
        }

        return result[0];
    }

    protected void notifyResult(Duang result) {
        if (null != callback && null != result) {
            callback.onResult(result);
        }
    }
}
