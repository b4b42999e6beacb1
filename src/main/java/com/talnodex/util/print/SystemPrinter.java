/*
 * Prints a WebView's content through Android's PrintManager. print2 runs fixed steps: resolve the
 * title, build a print adapter from the WebView, build A4 attributes, then hand all three to
 * doPrint. Subclasses such as PdfSharePrinter replace only doPrint and reuse the other steps.
 */
package com.talnodex.util.print;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintManager;
import android.text.TextUtils;
import android.webkit.WebView;

/**
 * 系统打印
 */
@TargetApi(Build.VERSION_CODES.KITKAT)
public class SystemPrinter implements PrintHandler {

    /**
     * API 21 and up use the overload that takes the job name; API 19–20 use the one without it;
     * below API 19 the result is null.
     */
    protected PrintDocumentAdapter createAdapter(WebView webView, String title) {
        PrintDocumentAdapter adapter = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            adapter = webView.createPrintDocumentAdapter(title);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            adapter = webView.createPrintDocumentAdapter();
        }
        return adapter;
    }

    /**
     * Fallback order is the given title, then the page title, then "打印文档"; e.g. a null title on a
     * page titled "Invoice" gives "Invoice".
     */
    protected String resolveTitle(WebView webView, String title) {
        if (TextUtils.isEmpty(title)) {
            title = webView.getTitle();
        }
        if (TextUtils.isEmpty(title)) {
            title = "打印文档";
        }
        return title;
    }

    /**
     * A4 paper, 600×600 dpi under the id and label "pdf", with no minimum margins.
     */
    protected PrintAttributes createPrintAttributes() {
        return new PrintAttributes.Builder()
                .setMediaSize(PrintAttributes.MediaSize.ISO_A4)
                .setResolution(new PrintAttributes.Resolution("pdf", "pdf", 600, 600))
                .setMinMargins(PrintAttributes.Margins.NO_MARGINS).build();
    }

    /**
     * Hands the job to the system print service, which opens its print UI for the adapter's
     * content.
     */
    protected void doPrint(Context context, String title, PrintDocumentAdapter adapter, PrintAttributes printAttributes) {
        PrintManager printManager = (PrintManager) context.getSystemService(Context.PRINT_SERVICE);
        printManager.print(title, adapter, printAttributes);
    }

    @Override
    public void print2(WebView webView, String title) {
        Context context = webView.getContext();
        // A WebView without a context makes the whole call a no-op.
        if (context != null) {
            title = resolveTitle(webView, title);
            doPrint(context, title, createAdapter(webView, title), createPrintAttributes());
        }
    }
    
}
