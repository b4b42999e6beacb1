/*
 * Wraps an HTTP call in a Single that runs only when subscribed, on whatever scheduler the caller
 * applies, and emits the response's data; anything thrown reaches the subscriber as an error. The
 * two overloads differ in how the response type is given, a TypeToken for generic types or a Class
 * for plain ones, and in which failure becomes a RemoteException: the TypeToken version throws it
 * when a successful response carries no data, the Class version when the server reports failure. A
 * failed call or a missing response ends in a generic exception whose message comes from a string
 * resource.
 */
package com.talnodex.fromcrm.remote;

import com.google.gson.reflect.TypeToken;
import com.talnodex.StringResources;
import com.talnodex.application.SOSApplication;
import com.talnodex.fromcrm.remote.error.RemoteException;
import com.talnodex.lib.http.result.HttpResult;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.mgm.R;
import com.loopj.android.http.RequestParams;

import io.reactivex.Single;

import java.util.concurrent.Callable;

public class RemoteLoader {

    public static <T> Single<T> request(final String url, final RequestParams params, final TypeToken<T> type) {
        return Single.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                HttpResult result = SOSApplication.getInstance().getSyncHttpClient().requestByType(url, params, type);
                if (result.isSuccess()) {
                    HttpResponse2<T> rsp = result.response;
                    if (rsp != null) {
                        if (!rsp.isSuccess()) {
                            throw new Exception(rsp.getDesc());
                        } else {
                            T returned = rsp.getData();
                            if (returned == null) {
                                RemoteException e = new RemoteException(rsp.getDesc());
                                // The response's result field travels on the exception, so a
                                // subscriber can read it through getResult.
                                e.setResult(rsp.result);
                                throw e;
                            } else return returned;
                        }
                    }
                }
                // Reached both when the HTTP call fails and when it succeeds but yields no
                // response object.
                throw new Exception(StringResources.getString(R.string.fuwuqilianjieshibai));
            }
        });
    }

    public static <T> Single<T> request(final String url, final RequestParams params, final Class<T> clz) {
        return Single.fromCallable(new Callable<T>() {
            @Override
            public T call() throws Exception {
                HttpResult result = SOSApplication.getInstance().getSyncHttpClient().requestByClass(url, params, clz);
                if (result.isSuccess()) {
                    HttpResponse2<T> rsp = result.response;
                    if (rsp != null) {
                        if (!rsp.isSuccess()) {
                            RemoteException e = new RemoteException(rsp.getDesc());
                            // Here the server's failure, not empty data, is what carries the
                            // result field.
                            e.setResult(rsp.result);
                            throw e;
                        } else {
                            T returned = rsp.getData();
                            if (returned == null) {
                                throw new Exception(rsp.getDesc());
                            } else return returned;
                        }
                    }
                }
                throw new Exception(StringResources.getString(R.string.fuwuqilianjieshibai));
            }
        });
    }
}
