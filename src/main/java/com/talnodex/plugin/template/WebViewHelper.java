/*
 * Sets a WebView's layer type to none when Build.MANUFACTURER equals one exact, case-sensitive
 * vendor string.
 */
package com.talnodex.plugin.template;

import android.os.Build;
import android.view.View;
import android.webkit.WebView;

public class WebViewHelper {

    public static void disableLayerOnMeizu(WebView webView) {
        if (Build.MANUFACTURER.equals("Meizu")) {
            webView.setLayerType(View.LAYER_TYPE_NONE, null);
        }
    }
}
