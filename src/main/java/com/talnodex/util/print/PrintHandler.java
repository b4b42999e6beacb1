/*
 * Prints a WebView's content under the given title.
 */
package com.talnodex.util.print;

import android.webkit.WebView;

public interface PrintHandler {

	public void print2(WebView webView, String title);

}
