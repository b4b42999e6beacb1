package com.talnodex.lib.http.handler;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.talnodex.lib.common.utils.AppContextProvider;
import com.talnodex.lib.http.client.HttpClientManager;

import java.lang.reflect.Method;
import java.lang.reflect.Type;

import org.apache.http.Header;

/**
 * Parses the JSON reply into an HttpResponse2 and hands it to onSuccess. The type comes from the
 * constructor's data type, else from the subclass's own method taking (HttpResponse2&lt;X&gt;, String)
 * or an onSuccess with that reply type; without either the data stays plain Gson values.
 * A reply that is not JSON, and any HTTP failure, goes to onFailure.
 */
public abstract class JsonResponseHandler<T> extends BaseHttpResponseHandler {

    private final Gson gson;

    private final Type dataType;

    public JsonResponseHandler() {
        this(AppContextProvider.getGson());
    }

    public JsonResponseHandler(Gson gson) {
        this.gson = gson;
        this.dataType = null;
    }

    public JsonResponseHandler(Context context) {
        this();
    }

    public JsonResponseHandler(Context context, Type dataType) {
        this.gson = AppContextProvider.getGson();
        this.dataType = dataType;
    }

    protected abstract void onSuccess(T response, String rawJson);

    protected void onFailure(int statusCode, boolean isNetworkError, String message) {
    }

    @Override
    public void onSuccess(int statusCode, Header[] headers, String responseString) {
        HttpResponse2 response;
        try {
            response = HttpResponse2.fromJson(gson, responseString, getResponseType());
        } catch (RuntimeException e) {
            onFailure(statusCode, false, responseString);
            return;
        }
        if (response == null) {
            onFailure(statusCode, false, responseString);
            return;
        }
        HttpClientManager.getInstance().dispatchResponse(response);
        //noinspection unchecked
        onSuccess((T) response, responseString);
    }

    @Override
    public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
        String message = responseString;
        if (message == null && throwable != null) {
            message = throwable.getMessage();
        }
        onFailure(statusCode, statusCode == 0, message);
    }

    private Type getResponseType() {
        if (dataType != null) {
            return TypeToken.getParameterized(HttpResponse2.class, dataType).getType();
        }
        for (Class<?> c = getClass(); c != JsonResponseHandler.class; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                Class<?>[] params = method.getParameterTypes();
                if (!method.isBridge() && params.length == 2 && params[1] == String.class
                        && HttpResponse2.class.isAssignableFrom(params[0])) {
                    return method.getGenericParameterTypes()[0];
                }
            }
        }
        return HttpResult.class;
    }
}
