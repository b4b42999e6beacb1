/*
 * Lets the user pick system printing or PDF sharing to a third-party app, then loads the print
 * page into a full-screen WebViewFragment in a given container view. showPrintChoice is the entry
 * point: the chosen item index sets PrinterFactory.useSystemPrint before the fragment is shown, so
 * later PrinterFactory.getPrinter calls return the matching printer. A page callback on the
 * fragment shows a loading dialog on onHide and removes it on onShow. Below KitKat only a toast
 * appears, and an empty URL shows nothing.
 */
package com.talnodex.util.print;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.talnodex.exreport.widget.LoadingDialog;
import com.talnodex.mgm.R;
import com.talnodex.plugin.WebViewFragment;
import com.talnodex.plugin.loading.AbstractLoadingPage;
import com.talnodex.widget.ItemsInfoDialog;

import java.util.ArrayList;

public class PrintDialogs {

    /**
     * Empty url or extData are left out of the bundle entirely, so the fragment finds no key
     * rather than an empty string; fullScreen is always set.
     */
    private static WebViewFragment createFragment(final String url, boolean isShowTitle, String extData) {
        WebViewFragment fragment = new WebViewFragment();
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(url)) {
            bundle.putString("url", url);
        }
        bundle.putBoolean("fullScreen", true);
        bundle.putBoolean("is_show_title", isShowTitle);
        if (!TextUtils.isEmpty(extData)) {
            bundle.putString("extData", extData);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * 显示打印
     *
     * @param context    上下文对象
     * @param manager    使用的FragmentManager
     * @param viewId     加载Fragment的控件id
     * @param printUrl   打印的网页url
     * @param isSystem   true为使用系统打印
     */
    private static void showFragment(final Context context, FragmentManager manager, int viewId, final String printUrl, boolean isSystem) {
        // This static flag is shared process-wide, so the last choice stays in force for every
        // later getPrinter call until the user chooses again.
        PrinterFactory.useSystemPrint = isSystem;
        WebViewFragment fragment = createFragment(printUrl, false, null);
        fragment.setPageCallback(new AbstractLoadingPage() {

            // Created lazily and set back to null once dismissed, so each showLoading after a hide
            // builds a fresh dialog.
            private Dialog dialog;

            private void showLoading() {
                if (dialog == null) {
                	dialog = LoadingDialog.getInstance(context).createDialog(context.getResources().getString(R.string.log_in_show_progress_tips), context.getResources().getString(R.string.progress_title));
                    dialog.setCanceledOnTouchOutside(true);
                    // The user can cancel the loading dialog by touching outside it or pressing
                    // back.
                    dialog.setCancelable(true);
                }
                if (dialog instanceof Dialog) {
                    VdsAgent.showDialog(dialog);
                } else {
                    dialog.show();
                }
            }

            private void hideLoading() {
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }

            @Override
            public void onShow() {
                hideLoading();
            }

            @Override
            public void onHide() {
                showLoading();
            }
        });
        // commitAllowingStateLoss lets the replace go through even after the activity saved its
        // state, where commit would throw; then the container is made visible, which requires
        // context to be an Activity.
        manager.beginTransaction().replace(viewId, fragment).commitAllowingStateLoss();
        ((Activity) context).findViewById(viewId).setVisibility(View.VISIBLE);
    }

    /**
     * Entry point: shows a two-item choice dialog whose selection decides the printer and then
     * loads printUrl into the container viewId.
     */
    public static void showPrintChoice(final Context context, final FragmentManager manager, final int viewId, final String printUrl) {
        //回调
        ItemsInfoDialog.OnItemClickListener onItemClickListener = new ItemsInfoDialog.OnItemClickListener() {
            @Override
            public void onItemClick3(int itemPosition) {
                // Position 0 is the system print item; any other position, e.g. 1, selects PDF
                // sharing.
                showFragment(context, manager, viewId, printUrl, itemPosition == 0);
            }
        };
        // Printing needs API 19, so older devices only get a toast and no dialog.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	Toast toast = Toast.makeText(context, "android版本低于4.4,不支持打印", Toast.LENGTH_LONG);
        	if (toast instanceof Toast) {
        		VdsAgent.showToast(toast);
        	} else {
        		toast.show();
        	}
        } else if (!TextUtils.isEmpty(printUrl)) {
            ItemsInfoDialog dialog = null;
            if (dialog == null) {
                // The order of these items must match the position check in onItemClick3.
                ArrayList<String> strings = new ArrayList<>();
                strings.add("通过系统打印服务");
                strings.add("分享到第三方打印");
                dialog = ItemsInfoDialog.newInstance(strings);
            }
            dialog.setListener(onItemClickListener);
            if (dialog instanceof DialogFragment) {
                // Either branch shows the dialog with the tag "notice" through the given
                // FragmentManager.
                VdsAgent.showDialogFragment((DialogFragment) dialog, manager, "notice");
            } else {
                dialog.show(manager, "notice");
            }
        }

    }

}
