/*
 * Shows the visit schedule list for one customer. start() packs the customer code and the
 * parcelable detail into an Intent, and onCreate reads them back. onCreate closes the screen at
 * once when the code is empty; otherwise it hosts a ScheduleListFragment for that code. While
 * alive, the activity is registered on the default EventBus, so each ScheduleListRefreshEvent
 * makes the fragment reload. The add button toggles a bottom popup that is built once around a
 * PerformWorkPanel for the same customer and reused on later taps; onDestroy closes it before
 * dropping the EventBus registration.
 */
package com.talnodex.customer.detail.schedulelist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.data.entity.CustomerDetail;
import com.talnodex.mgm.R;
import com.talnodex.visit.event.ScheduleListRefreshEvent;
import com.talnodex.visit.fragment.ScheduleListFragment;
import com.talnodex.widget.widget.PerformWorkPanel;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 类描述：拜访安排列表
 */
public class ScheduleListActivity extends UserTrackActivity {

    @BindView(R.id.top_left_back_arrow)
    ImageView topLeftBackArrow;
    @BindView(R.id.tv_top_left)
    TextView tvTopLeft;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.v_link)
    View vLink;
    private PopupWindow actionPopup;                    // 弹出的作业列表

    private FragmentManager fragmentManager;
    private ScheduleListFragment scheduleFragment;
    private String customerCode;
    private CustomerDetail customerDetail;

    /**
     * Both extras use the keys that onCreate reads back, and nothing is started when context is
     * null.
     */
    public static void start(Context context, String customerCode, CustomerDetail customerDetail) {
        if (context != null) {
            Intent intent = new Intent();
            intent.setClass(context, ScheduleListActivity.class);
            intent.putExtra("customer_code", customerCode);
            intent.putExtra("customer_detail", (Parcelable) customerDetail);
            // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from a
            // non-Activity context such as the application context, so the flag is added only in
            // that case.
            if (!(context instanceof Activity)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        customerCode = getIntent().getStringExtra("customer_code");
        customerDetail = getIntent().getParcelableExtra("customer_detail");
        // Without a customer code there is nothing to list, so the activity finishes before it
        // sets its layout, binds views or registers on EventBus.
        if (TextUtils.isEmpty(customerCode)) {
            finish();
            return;
        }
        setContentView(R.layout.activity_schedule_list);
        ButterKnife.bind(this);

        fragmentManager = getSupportFragmentManager();
        // After a configuration change the fragment manager restores the fragment in the
        // container, so that instance is reused and a new one is created and committed only when
        // none is found.
        scheduleFragment = (ScheduleListFragment) fragmentManager.findFragmentById(R.id.fl_fragment_container);
        if (scheduleFragment == null) {
            scheduleFragment = ScheduleListFragment.newWithUser(customerCode);
            FragmentTransaction trx = fragmentManager.beginTransaction();
            trx.replace(R.id.fl_fragment_container, scheduleFragment);
            trx.commit();
        }

        // Registration comes last, so the refresh handler cannot run before scheduleFragment is
        // assigned.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        // The popup is dismissed first, so its dismiss listener unregisters the panel while the
        // activity still exists.
        dismissPopup();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @OnClick({R.id.top_left_back_arrow, R.id.tv_top_left, R.id.tv_add})
    public void onViewClicked(View view) {
        // Both the back arrow and the left title text close the screen; the add button toggles the
        // popup, so a second tap while it shows closes it.
        if (view == topLeftBackArrow || view == tvTopLeft) {
            finish();
        } else if (view == tvAdd) {
            if (null != actionPopup && actionPopup.isShowing()) {
                actionPopup.dismiss();
            } else {
                showPopup();
            }
        }
    }

    /**
     * 刷新拜访安排列表
     */
    public void onEventMainThread(ScheduleListRefreshEvent event) {
        // The onEventMainThread name makes EventBus deliver this on the main thread, so the
        // fragment can update its views directly.
        scheduleFragment.loadData();
    }


    @SuppressLint("NewApi")
    private void showPopup() {
        // The popup and its panel are built only on the first call and kept in actionPopup; later
        // calls show that same instance again.
        if (actionPopup == null) {
            // 底部弹出布局View
            @SuppressLint("InflateParams")
            View view = getLayoutInflater().inflate(R.layout.customer_detail_perform_work, null);
            final LinearLayout llWork = (LinearLayout) view.findViewById(R.id.ll_work);
            // A tap on the layout's view with id view closes the popup.
            view.findViewById(R.id.view).setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    dismissPopup();
                }
            });

            final PerformWorkPanel panel = new PerformWorkPanel(this);
            panel.setCustomer(customerCode, customerDetail.getName());
            // Joins the follow-up employees' codes with commas and no trailing separator: codes E1
            // and E2 give "E1,E2", and a lone E1 gives "E1"; with no follow-ups the panel gets no
            // follow-up string at all.
            if (customerDetail.getFollowUp() != null && customerDetail.getFollowUp().size() > 0) {
                String codes = "";
                List<CustomerDetail.FollowUp> followUps = customerDetail.getFollowUp();
                for (int i = 0; i < followUps.size(); i++) {
                    codes += followUps.get(i).getEmployeeCode() + (i == followUps.size() - 1 ? "" : ",");
                }

                panel.setCustomerFollowup(codes);
            }
            panel.createView(llWork);
            // Any action taken in the panel, and cancelling it, closes the popup.
            panel.setCallback(new PerformWorkPanel.Callback() {
                @Override
                public void onClick() {
                    dismissPopup();
                }

                @Override
                public void onCancel() {
                    dismissPopup();
                }
            });

            actionPopup = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // A non-null background together with outside-touchable and focusable lets a tap
            // outside the popup or the back key dismiss it.
            actionPopup.setBackgroundDrawable(new ColorDrawable());
            actionPopup.setOutsideTouchable(true);
            actionPopup.setFocusable(true);
            // Every dismissal, whichever path causes it, calls the panel's unregister.
            actionPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    panel.unregister();
                }
            });
        }
        // A popup that is already showing is dismissed before it is shown again, so the same
        // window is not shown twice.
        if (actionPopup.isShowing()) {
            actionPopup.dismiss();
        }
        PopupWindow wrapper = actionPopup;
        // The popup is anchored to vLink's window and placed at the bottom, centred horizontally,
        // with no offset.
        VdsAgent.showAtLocation(wrapper, vLink, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Does nothing when the popup was never built or is already hidden, so onDestroy and the panel
     * callbacks can call it in any state.
     */
    private void dismissPopup() {
        if (null != actionPopup && actionPopup.isShowing()) {
            actionPopup.dismiss();
        }
    }

}
