/*
 * Bridges a WebView's file-input request to the system content picker and hands the picked URIs
 * back to the page. onShowFileChooser stores the WebView's callback and starts an
 * ACTION_GET_CONTENT picker for any MIME type through the hosting fragment. The fragment must
 * forward its onActivityResult here so the stored callback is answered. After a callback is
 * answered it is set to null, so a later result with no pending callback is ignored.
 */
package com.talnodex.plugin.filechooser;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.talnodex.plugin.WebViewFragment;

public class FileChooserClient extends WebChromeClient {
    protected WebViewFragment webFragment;
    private ValueCallback<Uri> fileCallback;
    private ValueCallback<Uri[]> filesCallback;

    public FileChooserClient(WebViewFragment webFragment) {
        super();
        this.webFragment = webFragment;
    }

    @Override
    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
        // Returning true tells the WebView this class has taken the request, so the stored
        // callback must later receive a value, null on cancel.
        filesCallback = filePathCallback;
        openFileChooser();
        return true;
    }


    private void openFileChooser() {
        Intent imageIntent = new Intent(Intent.ACTION_GET_CONTENT);
        imageIntent.setType("*/*");
        imageIntent.addCategory(Intent.CATEGORY_OPENABLE);
        // onActivityResult uses request code 0x33 to recognise this picker's result.
        webFragment.startActivityForResult(imageIntent, 0x33);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if (requestCode == 0x33 && (fileCallback != null || filesCallback != null)) {
            // Null when the picker was cancelled or returned no intent; only the single-URI path
            // uses it.
            Uri value = intent != null && resultCode == Activity.RESULT_OK ? intent.getData() : null;
            if (filesCallback != null) {
                deliverMultipleResults(requestCode, resultCode, intent);
            } else if (fileCallback != null) {
                fileCallback.onReceiveValue(value);
                fileCallback = null;
            }
        }
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void deliverMultipleResults(int requestCode, int resultCode, Intent intent) {
        // only for API >= 21
        if (requestCode != 0x33 || filesCallback == null) {
            return;
        }
        // Stays null on cancel, failure or a missing intent, and the page then receives null.
        Uri[] results = null;
        if (resultCode == Activity.RESULT_OK) {
            if (intent != null) {
                String dataString = intent.getDataString();
                ClipData clipData = intent.getClipData();
                // A multi-item pick arrives as ClipData, one URI per item.
                if (clipData != null) {
                    results = new Uri[clipData.getItemCount()];
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        results[i] = item.getUri();
                    }
                }
                // A non-null data string replaces any ClipData list with its single URI.
                if (dataString != null) {
                    results = new Uri[]{Uri.parse(dataString)};
                }
            }
        }
        filesCallback.onReceiveValue(results);
        filesCallback = null;
    }

}
