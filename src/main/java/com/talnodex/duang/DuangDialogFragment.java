/*
 * Shows one Duang, passed as a Parcelable argument, as a popup pinned to the top of the screen.
 * The popup has no title and no dim, and touches outside it pass through to the windows below. The
 * content is hidden when empty, and the sender's name comes from ContactManager by sender uid. The
 * send or create time is split into a month-day part and an hour-minute part. Tapping the popup
 * opens DuangDetailActivity and closes it, and the dismiss icon just closes it. It also closes
 * itself six seconds after each resume. The window is set up in onViewCreated and sized in
 * onStart.
 */
package com.talnodex.duang;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.db.entity.Duang;
import com.talnodex.db.entity.Employee;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtils;
import com.talnodex.util.FormatUtils;

public class DuangDialogFragment extends DialogFragment {

    protected FragmentActivity activity;
    private Duang duang;
    private LinearLayout container;
    private TextView contentView;
    private TextView nameView;
    private TextView dateView;
    private TextView timeView;
    private ImageView dismissView;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept for openDetail, which starts the detail activity from it.
        activity = (FragmentActivity) context;
    }

    public static DuangDialogFragment newInstance(@NonNull Duang duang) {
        DuangDialogFragment fragment = new DuangDialogFragment();
        Bundle args = new Bundle();
        // onCreate reads the duang back, and duang stays null if no arguments were set.
        args.putParcelable("PARAM_DUANG", duang);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            duang = getArguments().getParcelable("PARAM_DUANG");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.duang_dialog, container);
        this.container = (LinearLayout) view.findViewById(R.id.ll_duang_dialog);
        contentView = (TextView) view.findViewById(R.id.tv_content);
        nameView = (TextView) view.findViewById(R.id.tv_name);
        dateView = (TextView) view.findViewById(R.id.tv_month_day);
        timeView = (TextView) view.findViewById(R.id.tv_hour_min);
        dismissView = (ImageView) view.findViewById(R.id.iv_dismiss);
        return view;
    }

    private void setupWindow() {
        Dialog dialog = getDialog();
        if (dialog != null) {
            Window window = dialog.getWindow();
            // This runs from onViewCreated, before DialogFragment sets the view as the dialog's
            // content in onActivityCreated; requestFeature must come before that content is set.
            window.requestFeature(Window.FEATURE_NO_TITLE);
            window.setWindowAnimations(R.style.animstyle_duang);
            // Outside touches neither dim the screen nor close the dialog, and
            // FLAG_NOT_TOUCH_MODAL passes them to the windows behind. Back still cancels it, since
            // it is cancelable.
            window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
            getDialog().setCanceledOnTouchOutside(false);
            setCancelable(true);
            window.addFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
            window.setGravity(Gravity.TOP);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        setupWindow();
        Employee employee = ContactManager.getInstance().getEmployee(EmployeeIdType.UID, duang.getSenderUid());
        // Empty content only hides the view; setText still runs with the empty value.
        if (TextUtils.isEmpty(duang.getContent())) {
            contentView.setVisibility(View.GONE);
        }
        contentView.setText(duang.getContent());
        // A sender uid with no local employee shows an empty name.
        nameView.setText(employee != null ? employee.getName() : "");
        container.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                openDetail();
            }
        });
        dismissView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismissAllowingStateLoss();
            }
        });
        // For send time type "1" the time comes from parsing the sendTime string with the given
        // pattern; otherwise the createTime value is read as a long.
        if ("1".equals(duang.getSendTimeType())) {
            showTime(DateUtils.parseTime(duang.getSendTime(), "yyyy-MM-dd HH:mm"));
        } else {
            showTime(FormatUtils.parseLong(duang.getCreateTime()));
        }
    }

    private void showTime(long time) {
        try {
            // The pattern has one space, between the month-day part and the hour-minute part, so
            // the split yields exactly those two pieces. Any exception leaves both views
            // unchanged.
            String[] arr = DateUtils.formatTime(time, "MM月dd日 HH:mm").split(" ");
            dateView.setText(arr[0]);
            timeView.setText(arr[1]);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void openDetail() {
        if (duang != null) {
            // dismissAllowingStateLoss still closes the popup if the state has already been saved.
            DuangDetailActivity.start(activity, duang.getCode());
            dismissAllowingStateLoss();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            // Full width with a fixed height from the duang_dialog_height dimension, set after
            // super.onStart has shown the dialog.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.duang_dialog_height));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on a view, so it runs on the main thread 6000 ms later. Every resume posts
        // another, and the try/catch keeps a late dismissal from throwing.
        contentView.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    dismissAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, 6000);
    }
}
