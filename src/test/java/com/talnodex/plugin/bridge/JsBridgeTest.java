/*
 * These tests check JsBridge against a bare WebView. A page call arrives through the interface
 * registered as "NativeBridge". Its params are parsed for the CallbackProvider registered under
 * the method name. The answer goes back as the script
 * window.JsBridge&&JsBridge._handleResponse(id, error, result, false). In the other direction,
 * invoke writes a _invoke script with a fresh id, and reply with that id routes the page's answer
 * to the JsCallback that made the call.
 */
package com.talnodex.plugin.bridge;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;

import com.google.gson.JsonElement;
import com.talnodex.plugin.bridge.model.ParamUrl;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35, application = android.app.Application.class)
public class JsBridgeTest {

    private WebView webView;
    private JsBridge bridge;

    @Before
    public void setUp() {
        webView = new WebView(RuntimeEnvironment.getApplication());
        bridge = new JsBridge();
        // attachWebView is what puts the bridge on the WebView; the tests read it back from there
        // as "NativeBridge".
        bridge.attachWebView(webView);
    }

    /**
     * Calls in as the page would, then runs the main looper's queued work so any answer has been
     * evaluated before lastScript reads it.
     */
    private void callFromPage(String method, String params, int callbackId) {
        ((JsBridge) shadowOf(webView).getJavascriptInterface("NativeBridge")).call(method, params, callbackId);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String lastScript() {
        return shadowOf(webView).getLastEvaluatedJavascript();
    }

    @Test
    public void pageCallIsParsedHandledAndAnswered() {
        bridge.register("biz.util.openLink", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int id) {
                // A Callback built with true answers at once with what execute returns. The one
                // built with false below stays open until the test rejects it.
                return new JsBridge.Callback<ParamUrl>(true) {
                    @Override
                    protected JSONObject execute(ParamUrl param) {
                        try {
                            return new JSONObject().put("url", param.getUrl());
                        } catch (JSONException e) {
                            throw new IllegalStateException(e);
                        }
                    }
                };
            }
        });
        // The one-element array lets the anonymous provider hand the callback it creates out to
        // the test.
        final JsBridge.Callback[] pending = new JsBridge.Callback[1];
        bridge.register("device.notification.alert", new CallbackProvider() {
            @Override
            public JsBridge.Callback createCallback(int id) {
                pending[0] = new JsBridge.Callback<Void>(false) {
                    @Override
                    protected JSONObject handle(Void arg) {
                        return null;
                    }
                };
                return pending[0];
            }
        });

        callFromPage("biz.util.openLink", "{\"url\":\"list.html\"}", 7);
        assertEquals("window.JsBridge&&JsBridge._handleResponse(7,null,{\"url\":\"list.html\"},false)", lastScript());

        callFromPage("device.notification.alert", null, 8);
        // The script is still id 7's, which proves the pending call for id 8 sent nothing yet.
        assertEquals("window.JsBridge&&JsBridge._handleResponse(7,null,{\"url\":\"list.html\"},false)", lastScript());
        pending[0].reject("ERROR_USER_CANCELLED");
        // Rejecting puts the reason in the error slot and leaves the result null.
        assertEquals("window.JsBridge&&JsBridge._handleResponse(8,\"ERROR_USER_CANCELLED\",null,false)", lastScript());

        callFromPage("biz.util.openLink", "not json", 9);
        // Unparsable params are answered with ERROR_BAD_ARGUMENT and no result.
        assertEquals("window.JsBridge&&JsBridge._handleResponse(9,\"ERROR_BAD_ARGUMENT\",null,false)", lastScript());
    }

    @Test
    public void invokeDeliversThePageReplyToItsCallback() {
        // got[0] receives a result and got[1] an error message.
        final String[] got = new String[2];
        JsBridge.JsCallback callback = new JsBridge.JsCallback() {
            @Override
            public void onResult(JsonElement result) {
                got[0] = result.toString();
            }

            @Override
            public void onError(String message) {
                got[1] = message;
            }
        };
        bridge.invoke("biz.rpc.getUserInput", null, callback);
        // The first invoke takes id 1; the second takes id 2, which is answered at the reply with
        // 2.
        assertEquals("window.JsBridge&&JsBridge._invoke(1,\"biz.rpc.getUserInput\",null)", lastScript());
        bridge.invoke("biz.rpc.getUserInput", null, callback);

        JsBridge page = (JsBridge) shadowOf(webView).getJavascriptInterface("NativeBridge");
        // Status 1 hands result to onResult; status 0 hands errorMsg to onError.
        page.reply(1, "{\"status\":1,\"result\":{\"name\":\"a\"}}");
        page.reply(2, "{\"status\":0,\"errorMsg\":\"invalid\"}");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("{\"name\":\"a\"}", got[0]);
        assertEquals("invalid", got[1]);
    }
}
