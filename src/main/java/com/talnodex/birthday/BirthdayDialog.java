/*
 * Shows a centered, transparent-background birthday popup whose picture is chosen at random from
 * two drawables. Tapping the picture opens a birthday page through PluginLauncher when the flag
 * argument is "1". Any other flag makes the tap only close the dialog. The flag and message come
 * from fragment arguments, so instances must be made through newInstance.
 */
package com.talnodex.birthday;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.mgm.R;
import com.talnodex.plugin.PluginLauncher;

import java.util.Random;

public class BirthdayDialog extends DialogFragment implements View.OnClickListener {

    /**
     * 0 or 1, chosen in onCreateDialog; it picks the picture and is sent with the message to
     * ApiUrls.getBirthdayUrl so the page can match it.
     */
    private int popupIndex;
    private String flag;
    private String message;

    /**
     * An empty public constructor lets the framework rebuild the fragment, with its arguments
     * restored, after recreation.
     */
    public BirthdayDialog() {

    }

    public static BirthdayDialog newInstance(String flag, String message) {
        Bundle args = new Bundle();
        args.putString("FLAG", flag);
        args.putString("MSG", message);

        BirthdayDialog fragment = new BirthdayDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // getArguments is used without a check, so arguments set by newInstance are required;
        // either value may still be null.
        message = arguments.getString("MSG");
        flag = arguments.getString("FLAG");
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), R.style.dialog_style);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_birthday, null);
        ImageView imageView = (ImageView) view.findViewById(R.id.iv_bg);
        int res = R.drawable.birthday_popup_01;
        Random random = new Random();
        // nextInt(2) returns 0 or 1, so one of the two branches always replaces the default set
        // just above.
        popupIndex = random.nextInt(2);
        if (popupIndex == 0) {
            res = R.drawable.birthday_popup_01;
        } else if (popupIndex == 1) {
            res = R.drawable.birthday_popup_02;
        }
        imageView.setImageResource(res);
        imageView.setOnClickListener(this);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(true);

        Window window = dialog.getWindow();
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams wl = window.getAttributes();
        int o = Gravity.CENTER;
        wl.gravity = o;
        // The transparent window background lets only the popup image show around the content, and
        // gravity CENTER places it mid-screen.
        window.setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        window.setAttributes(wl);
        return dialog;
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        // Only taps on the picture can launch the page; the dismiss below runs for any click.
        if (view.getId() == R.id.iv_bg) {
            if (TextUtils.equals("1", flag)) {
                PluginLauncher.launch(getContext(), ApiUrls.getBirthdayUrl(message, popupIndex));
            }
        }
        dismiss();
    }

}
