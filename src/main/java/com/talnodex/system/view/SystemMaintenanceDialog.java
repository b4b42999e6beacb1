/*
 * Alert dialog fragment for a maintenance notice. Its title, message and link travel in the
 * fragment arguments, so they survive the fragment being recreated. newInstance packs them, and
 * onCreateDialog reads them back and builds a single positive button.
 */
package com.talnodex.system.view;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.talnodex.StringResources;
import com.talnodex.mgm.R;

/**
 * The maintenance notice: its button opens the notice's link when it has one.
 */
public class SystemMaintenanceDialog extends DialogFragment {

    public static SystemMaintenanceDialog newInstance(String title, String message, String link) {
        SystemMaintenanceDialog dialog = new SystemMaintenanceDialog();
        Bundle args = new Bundle();
        args.putString("title", title);
        args.putString("message", message);
        args.putString("link", link);
        dialog.setArguments(args);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Missing arguments fall back to an empty bundle, giving a dialog with no title or message
        // and a button that opens nothing.
        final Bundle args = getArguments() != null ? getArguments() : new Bundle();
        return new AlertDialog.Builder(getActivity())
                .setTitle(args.getString("title"))
                .setMessage(args.getString("message"))
                .setPositiveButton(StringResources.getString(R.string.queding), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String link = args.getString("link");
                        // A null or empty link makes the button only close the dialog, as any
                        // AlertDialog button does.
                        if (!TextUtils.isEmpty(link)) {
                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                        }
                    }
                })
                .create();
    }

    public void dismissDialog() {
        // A fragment that isn't added is skipped. The state-loss variant allows the call even
        // after onSaveInstanceState.
        if (isAdded()) {
            dismissAllowingStateLoss();
        }
    }
}
