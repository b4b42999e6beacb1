/*
 * Picks a drawable id from a file name's extension and shows a cheap blur. The blur shrinks a
 * bitmap to one eighth of its size, then scales it back up with filtering.
 */
package com.talnodex.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.talnodex.mgm.R;

import java.util.Locale;

public class FileIconResolver {

    public static int resolve(String fileName) {
        // Extensions are compared lowercased with Locale.US, so "REPORT.PDF" gets the pdf icon.
        // Names with no extension, or with an unlisted one, fall to the unknown icon.
        String ext = FileCopier.getExtension(fileName).toLowerCase(Locale.US);
        switch (ext) {
            case "doc":
            case "docx":
                return R.drawable.file_icon_word;
            case "xls":
            case "xlsx":
                return R.drawable.file_icon_xls;
            case "ppt":
            case "pptx":
                return R.drawable.file_icon_ppt;
            case "pdf":
                return R.drawable.file_icon_pdf;
            case "txt":
                return R.drawable.file_icon_txt;
            case "numbers":
                return R.drawable.file_icon_numbers;
            case "jpg":
            case "jpeg":
            case "png":
            case "gif":
            case "bmp":
                return R.drawable.file_icon_img;
            default:
                return R.drawable.file_icon_unknow;
        }
    }

    public static int getIconRes(String fileName) {
        return resolve(fileName);
    }

    public static void showBlurredBitmap(Bitmap bitmap, ImageView view, Context context) {
        // A 1080 × 720 bitmap shrinks to 135 × 90 and is scaled back to full size. Math.max keeps
        // each side at least 1 for images under 8 px, since a zero size would make
        // createScaledBitmap throw.
        int width = Math.max(1, bitmap.getWidth() / 8);
        int height = Math.max(1, bitmap.getHeight() / 8);
        Bitmap small = Bitmap.createScaledBitmap(bitmap, width, height, true);
        Bitmap blurred = Bitmap.createScaledBitmap(small, bitmap.getWidth(), bitmap.getHeight(), true);
        view.setImageDrawable(new BitmapDrawable(context.getResources(), blurred));
    }
}
