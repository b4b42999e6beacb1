/*
 * Picks the PrintHandler for the device and the user's last choice. Below KitKat it returns one
 * shared fallback that only shows an error toast; otherwise it builds a new SystemPrinter or
 * PdfSharePrinter according to useSystemPrint, which PrintDialogs sets.
 */
package com.talnodex.util.print;

import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

public class PrinterFactory {

    /**
     * Starts true, so system printing is used until a choice sets it.
     */
    public static boolean useSystemPrint = true;

    private static PrintHandler fallbackPrinter = new PrintHandler() {
        @Override
        public void print2(final WebView webView, String title) {
            // Posting to the main looper lets print2 be called from any thread while the toast is
            // still shown on the UI thread.
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                	Toast toast = Toast.makeText(webView.getContext(), "抱歉，打印失败；打印需要最低系统版本为Android 4.4", Toast.LENGTH_LONG);
                	if (toast instanceof Toast) {
                		VdsAgent.showToast(toast);
                	} else {
                		toast.show();
                	}
                }
            });
        }
    };

    public static PrintHandler getPrinter() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return fallbackPrinter;
        }
        return useSystemPrint ? new SystemPrinter() : new PdfSharePrinter();
    }

}
