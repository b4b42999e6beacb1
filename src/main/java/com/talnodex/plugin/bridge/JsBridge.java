/*
 * Connects a WebView page to native handlers in both directions. Page calls reach call on a
 * WebView background thread and are posted to the main thread. dispatch then finds the
 * CallbackProvider registered for the method, builds a Callback, parses the JSON params into that
 * Callback's generic type with Gson and runs it; answers go back as a script passed to
 * sendResponse. For native-to-page calls, invoke assigns a rising sequence number, and reply
 * matches the page's answer to the stored JsCallback. Every script runs on the main thread and is
 * skipped once destroyed is set or while no WebView is attached.
 */
package com.talnodex.plugin.bridge;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.talnodex.log.Logger;
import com.talnodex.plugin.bridge.model.ParamResult;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;

/**
 * JS与插件之间的桥：页面通过 NativeBridge.call(method, params, callbackId) 调用注册的接口，
 * 结果由 JsBridge._handleResponse(callbackId, error, result, keep) 返回给页面；
 * 原生通过 invoke 调用页面的 JsBridge._invoke(seq, method, params)，页面用 NativeBridge.reply(seq, result) 回复。
 */
public class JsBridge {
    private static final String TAG = "JsBridge";

    public static final String INTERFACE_NAME = "NativeBridge";

    /**
     * One provider per method name; registering the same name again replaces the earlier provider.
     */
    private final Map<String, CallbackProvider> providers = new HashMap<>();
    /**
     * Holds each JsCallback under its sequence number until the page replies; if no reply arrives,
     * the entry stays.
     */
    private final SparseArray<JsCallback> pendingInvokes = new SparseArray<>();
    private final Handler uiHandler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private WebView webView;
    /**
     * Pre-incremented, so the first invoke uses seq 1.
     */
    private int invokeSeq;
    private boolean destroyed;

    @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
    public void attachWebView(WebView webView) {
        // Must run before page calls arrive; until then evaluate drops every script because
        // webView is null.
        this.webView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // Makes the @JavascriptInterface methods call and reply visible to page script as the
        // global NativeBridge.
        webView.addJavascriptInterface(this, INTERFACE_NAME);
    }

    public WebView getWebView() {
        return webView;
    }

    public void register(String method, CallbackProvider provider) {
        providers.put(method, provider);
    }

    public void registerHandler(String method, CallbackProvider provider) {
        register(method, provider);
    }

    public void setDestroyed(boolean destroyed) {
        this.destroyed = destroyed;
    }

    public void onPageResume() {
        fireEvent("resume");
    }

    public void notifyReturn() {
        fireEvent("return");
    }

    public void onBackPressed() {
        fireEvent("back");
    }

    @JavascriptInterface
    public void call(final String method, final String params, final int callbackId) {
        // JavascriptInterface methods run on a WebView background thread, so dispatch is posted to
        // the main thread, where handlers may touch views and evaluateJavascript may run.
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                dispatch(method, params, callbackId);
            }
        });
    }

    @JavascriptInterface
    public void reply(final int seq, final String result) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                deliverReply(seq, result);
            }
        });
    }

    public void invoke(String method, JSONObject params, JsCallback callback) {
        // A null callback still uses up a sequence number but stores nothing, so deliverReply
        // ignores the page's reply to it.
        int seq = ++invokeSeq;
        if (callback != null) {
            pendingInvokes.put(seq, callback);
        }
        // JSONObject.quote turns the method name into a quoted string literal, so getTitle becomes
        // "getTitle"; null params are sent as the literal null.
        evaluate("JsBridge._invoke(" + seq + "," + JSONObject.quote(method) + ","
                + (params == null ? "null" : params.toString()) + ")");
    }

    @SuppressWarnings("unchecked")
    void dispatch(String method, String params, int callbackId) {
        if (destroyed) {
            return;
        }
        CallbackProvider provider = providers.get(method);
        if (provider == null) {
            Logger.w(TAG, "no handler for " + method);
            // Unknown methods are answered at once with ERROR_NOT_SUPPORTED, so the page's
            // callback is not left waiting.
            sendResponse(callbackId, "ERROR_NOT_SUPPORTED", null, false);
            return;
        }
        // The provider receives the page's callbackId; a null Callback means nothing is answered
        // from here.
        Callback callback = provider.createCallback(callbackId);
        if (callback == null) {
            return;
        }
        // A provider may preset bridge; otherwise this bridge is used, so that respond and fail
        // have somewhere to send.
        if (callback.bridge == null) {
            callback.bridge = this;
        }
        callback.callbackId = callbackId;
        Object arg;
        try {
            // Malformed JSON or a type mismatch from Gson is a RuntimeException and is answered
            // with ERROR_BAD_ARGUMENT before the handler runs.
            arg = parse(params, callback.paramType());
        } catch (RuntimeException e) {
            Logger.w(TAG, method + ": bad params " + params);
            callback.fail("ERROR_BAD_ARGUMENT");
            return;
        }
        JSONObject result;
        try {
            result = callback.handle(arg);
        } catch (RuntimeException e) {
            Logger.error(TAG, method + " failed", e);
            callback.fail("ERROR_UNKOWN_ERROR");
            return;
        }
        // A non-null result is always sent now; a callback without autoRespond that returns null
        // stays open until it later calls success, fail or one of their aliases.
        if (callback.autoRespond || result != null) {
            callback.respond(result);
        }
    }

    private Object parse(String params, Type type) {
        // Void-typed callbacks get null and their params are never read.
        if (type == Void.class) {
            return null;
        }
        // Empty or "undefined" params become {}, so a bean type gets an instance with default
        // fields instead of null.
        if (TextUtils.isEmpty(params) || "undefined".equals(params)) {
            params = "{}";
        }
        if (type == JsonElement.class) {
            // A JsonElement target gets the raw parsed tree, with no mapping onto a class.
            return new JsonParser().parse(params);
        }
        return gson.fromJson(params, type);
    }

    private void deliverReply(int seq, String result) {
        // Unknown or already answered seq values are dropped.
        JsCallback callback = pendingInvokes.get(seq);
        if (callback == null) {
            return;
        }
        // Removed before the callback runs, so a repeated reply with the same seq does nothing.
        pendingInvokes.remove(seq);
        ParamResult paramResult;
        try {
            paramResult = gson.fromJson(result, ParamResult.class);
        } catch (RuntimeException e) {
            paramResult = null;
        }
        // Unparseable reply text, or the text null, leads to the same ERROR_BAD_ARGUMENT failure.
        if (paramResult == null) {
            callback.onFailure("ERROR_BAD_ARGUMENT");
        } else if (paramResult.isSuccess()) {
            callback.onSuccess(paramResult.result);
        } else {
            callback.onFailure(paramResult.errorMsg);
        }
    }

    void sendResponse(int callbackId, String error, JSONObject result, boolean keep) {
        // For callbackId 5, no error, result {"a":1} and keep false, the script is
        // JsBridge._handleResponse(5,null,{"a":1},false).
        evaluate("JsBridge._handleResponse(" + callbackId + "," + (error == null ? "null" : JSONObject.quote(error))
                + "," + (result == null ? "null" : result.toString()) + "," + keep + ")");
    }

    private void fireEvent(String name) {
        evaluate("JsBridge._fireEvent(" + JSONObject.quote(name) + ")");
    }

    private void evaluate(final String script) {
        // A call from any other thread posts itself to the main thread and returns, so WebView
        // access happens only on the main thread.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            uiHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluate(script);
                }
            });
            return;
        }
        // Checked when the script actually runs, so scripts queued before setDestroyed(true) are
        // dropped too.
        if (destroyed || webView == null) {
            return;
        }
        // The window.JsBridge&& guard skips the call when the page has not defined JsBridge,
        // instead of raising a script error.
        webView.evaluateJavascript("window.JsBridge&&" + script, null);
    }

    /**
     * Walks up from cls to the class whose direct superclass is base and returns that class's
     * first generic argument; for class A extends Callback<ParamNavRight> it returns
     * ParamNavRight. A raw subclass, a type-variable argument such as T, or a base that is never
     * reached gives Object.class.
     */
    static Type typeArgument(Class<?> cls, Class<?> base) {
        while (cls != null && cls.getSuperclass() != base) {
            cls = cls.getSuperclass();
        }
        if (cls != null && cls.getGenericSuperclass() instanceof ParameterizedType) {
            Type type = ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
            if (type instanceof Class || type instanceof ParameterizedType) {
                return type;
            }
        }
        return Object.class;
    }

    /**
     * 一次JS调用的处理：handle(execute、buildResult)得到结果；autoRespond时立即回复，否则稍后由
     * success/resolve/onResult/respond 或 fail/reject/onError 回复
     */
    public abstract static class Callback<T> {
        /**
         * Public so that a provider can point a callback at another bridge; dispatch fills it in
         * only when it is null.
         */
        public JsBridge bridge;
        int callbackId;
        Type type;
        /**
         * Sent to the page as keep with every answer; NavCallback sets it so that one page
         * callback can receive many answers.
         */
        boolean keepAlive;
        private final boolean autoRespond;

        public Callback(boolean autoRespond) {
            this.autoRespond = autoRespond;
        }

        Type paramType() {
            // An explicitly set type wins over the one read from the subclass's generic argument.
            return type != null ? type : typeArgument(getClass(), Callback.class);
        }

        /**
         * The default chain handle, execute, buildResult lets a subclass override whichever level
         * it needs; the base returns null, so without autoRespond nothing is sent.
         */
        protected JSONObject handle(T arg) {
            return execute(arg);
        }

        protected JSONObject execute(T arg) {
            return buildResult(arg);
        }

        protected JSONObject buildResult(T arg) {
            return null;
        }

        public void respond(JSONObject result) {
            if (bridge != null) {
                bridge.sendResponse(callbackId, null, result, keepAlive);
            }
        }

        /**
         * A JSONException from put is printed, and the object is still sent, without the key.
         */
        public void respondWith(String key, Object value) {
            JSONObject o = new JSONObject();
            try {
                o.put(key, value);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            respond(o);
        }

        public void success(JSONObject result) {
            respond(result);
        }

        public void resolve(JSONObject result) {
            respond(result);
        }

        public void onResult(JSONObject result) {
            respond(result);
        }

        /**
         * A failure is sent with a null result and the same keep flag.
         */
        public void fail(String error) {
            if (bridge != null) {
                bridge.sendResponse(callbackId, error, null, keepAlive);
            }
        }

        public void reject(String error) {
            fail(error);
        }

        public void onError(String error) {
            fail(error);
        }
    }

    /**
     * 导航按钮：页面设置按钮时调用handle，之后每次点击都回复同一个JS回调
     */
    public abstract static class NavCallback<T> implements CallbackProvider {
        private boolean enabled;
        /**
         * The latest Callback whose handle ran; clicks are answered through it.
         */
        private Callback<T> current;

        protected abstract void handle(T data);

        @Override
        public Callback createCallback(int id) {
            // Created with autoRespond false and a handle that returns null, so dispatch sends
            // nothing when the button is set up; answers come only from onClick.
            Callback<T> callback = new Callback<T>(false) {
                @Override
                protected JSONObject handle(T arg) {
                    // Each new set-button call replaces current, so clicks answer the newest page
                    // callback.
                    current = this;
                    NavCallback.this.handle(arg);
                    return null;
                }
            };
            // The type is read from NavCallback's generic argument, because the anonymous
            // Callback's own argument is the type variable T.
            callback.type = typeArgument(getClass(), NavCallback.class);
            callback.keepAlive = true;
            return callback;
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean isEnabled() {
            return enabled;
        }

        /**
         * Until a handle call has run, clicks do nothing.
         */
        public void onClick() {
            if (current != null) {
                current.respond(new JSONObject());
            }
        }

        public void onClick(int index) {
            if (current != null) {
                // Sends {"index": index} so the page can tell which item was clicked.
                current.respondWith("index", index);
            }
        }
    }

    /**
     * 原生调用页面方法(invoke)的结果
     */
    public abstract static class JsCallback {
        /**
         * onSuccess and onFailure forward to onResult and onError, whose defaults do nothing, so a
         * subclass may override either level.
         */
        public void onSuccess(JsonElement data) {
            onResult(data);
        }

        public void onFailure(String cause) {
            onError(cause);
        }

        public void onResult(JsonElement result) {
        }

        public void onError(String message) {
        }
    }
}
