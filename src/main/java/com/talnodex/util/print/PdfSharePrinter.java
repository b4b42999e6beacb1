/*
 * Turns the printable content of a web page into a PDF file and shares it, instead of sending it
 * to the system print service. It overrides only the last step of SystemPrinter.print2, so it
 * receives a title, adapter and A4 attributes that have already been resolved. Without write
 * permission it shows a long toast and stops before touching storage.
 */
package com.talnodex.util.print;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.print.PdfPrint;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;

import java.io.File;

/**
 * 分享pdf
 */
public class PdfSharePrinter extends SystemPrinter {

    /**
     * True when either the calling process or this app holds WRITE_EXTERNAL_STORAGE, which is
     * needed to write into public external storage below.
     */
    private boolean hasStoragePermission(Context context) {
        boolean hasPermission = context.checkCallingOrSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        return hasPermission;
    }

    @Override
    protected void doPrint(Context context, String title, PrintDocumentAdapter adapter, PrintAttributes printAttributes) {
        if (!hasStoragePermission(context)) {
        	Toast toast = Toast.makeText(context, "没有SD卡读写权限,操作失败", Toast.LENGTH_LONG);
        	if (toast instanceof Toast) {
        		VdsAgent.showToast(toast);
        	} else {
        		toast.show();
        	}
            return;
        }
        // The PDF goes under the public external storage root; mkdirs also creates any missing
        // parent folders.
        File dir = Environment.getExternalStoragePublicDirectory("talnodex/tmp/");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        //把打印内容写成pdf文件
        PdfPrint pdfWriter = new PdfPrint(printAttributes);
        // Adding the current milliseconds keeps repeated shares of one title apart, e.g. title
        // "Report" at 1234 gives "Report_1234.pdf".
        String fileName = title + "_" + System.currentTimeMillis() + ".pdf";
        pdfWriter.print(adapter, dir, fileName);
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("application/pdf");
        // The stream URI is built from the same dir and fileName passed to the writer, so the
        // receiving app gets that PDF.
        i.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(dir, fileName)));
        // The chooser makes the user pick the receiving app on every share.
        context.startActivity(Intent.createChooser(i, "打印分享"));
    }

}
