package com.talnodex.plugin;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.talnodex.mgm.R;
import com.talnodex.plugin.bridge.JsBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(sdk = 35)
public class WebViewFragmentTest {

    @Test
    public void pageStoresAValueThroughTheBridgeAndReadsItBack() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PluginActivity.class)
                .putExtra("mode", "url").putExtra("url", "file:///android_asset/market/plugin.html");
        PluginActivity activity = Robolectric.buildActivity(PluginActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();

        WebView webView = (WebView) activity.findViewById(R.id.webview);
        JsBridge page = (JsBridge) shadowOf(webView).getJavascriptInterface(JsBridge.INTERFACE_NAME);
        page.call("util.localStorage.setItem", "{\"name\":\"draft\",\"value\":\"v1\"}", 1);
        page.call("util.localStorage.getItem", "{\"name\":\"draft\"}", 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("window.JsBridge&&JsBridge._handleResponse(2,null,{\"value\":\"v1\"},false)",
                shadowOf(webView).getLastEvaluatedJavascript());
    }
}
