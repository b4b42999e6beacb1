/*
 * Shows a short toast with one fixed error message, looked up through StringResources rather than
 * through the passed context.
 */
package com.talnodex.util;

import android.content.Context;
import android.widget.Toast;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

public class SendErrorToast {

    public static void show(Context context) {
        Toast.makeText(context, StringResources.getString(R.string.fasongshibai_qingshaohouzhongshi), Toast.LENGTH_SHORT).show();
    }
}
