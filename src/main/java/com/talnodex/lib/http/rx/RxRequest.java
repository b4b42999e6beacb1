/*
 * Wraps an AsyncHttpClient POST in an RxJava Single that emits the parsed HttpResponse2.
 * requestApi turns a Gson TypeToken into a reflective Type. On each subscription, one POST is sent
 * and its body is parsed by JsonResponseHandler into that type. The static httpClient must be set
 * through setHttpClient before any subscription, because it is read when subscribe runs, not when
 * the Single is built. A response whose success flag is set is emitted through onSuccess; an
 * unsuccessful body becomes a ResultException, a connection failure a ConnectException, and any
 * other failure an HttpStatusException.
 */
package com.talnodex.lib.http.rx;

import com.google.gson.reflect.TypeToken;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.lib.http.handler.HttpResponse2;
import com.talnodex.lib.http.handler.JsonResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;

import io.reactivex.Single;
import io.reactivex.SingleEmitter;
import io.reactivex.SingleOnSubscribe;

import java.lang.reflect.Type;
import java.net.ConnectException;

public class RxRequest {

    private static AsyncHttpClient httpClient;

    /**
     * 需要在调用前指定
     */
    public static void setHttpClient(AsyncHttpClient httpClient) {
        RxRequest.httpClient = httpClient;
    }

    public static <T> Single<HttpResponse2<T>> requestApi(final String url, final RequestParams params, TypeToken<T> type) {
        Type type2 = type.getType();
        return requestApiWithType(url, params, type2);
    }

    private static <T> Single<HttpResponse2<T>> requestApiWithType(final String url, final RequestParams params, final Type type) {

        return Single.create(new SingleOnSubscribe<HttpResponse2<T>>() {
            @Override
            public void subscribe(final SingleEmitter<HttpResponse2<T>> emitter) {

                // Single.create makes the Single cold, so subscribing twice sends the POST twice.
                httpClient.post(url, params, new JsonResponseHandler(AppContextProvider.getContext(), type) {
                    @Override
                    protected void onSuccess(Object result, String rawResult) {
                        //noinspection unchecked
                        handleResponse((HttpResponse2<T>) result, rawResult);
                    }

                    protected void handleResponse(HttpResponse2<T> result, String rawResult) {
                        if (result.isSuccess()) {
                            emitter.onSuccess(result);
                        } else {
                            emitter.onError(new ResultException(result));
                        }
                    }

                    @Override
                    protected void onFailure(int statusCode, boolean isNetworkConnectFailed, String errorMsg) {
                        if (isNetworkConnectFailed) {
                            emitter.onError(new ConnectException(errorMsg));
                        } else {
                            // The handler's error text is stored as the exception's raw JSON
                            // response.
                            emitter.onError(new HttpStatusException(statusCode, errorMsg));
                        }
                    }
                });
            }
        });
    }

    public static <T> Single<HttpResponse2<T>> requestApiWithoutParams(String url, TypeToken<T> type) {
        // Delegates with null params.
        return requestApi(url, null, type);
    }

}
