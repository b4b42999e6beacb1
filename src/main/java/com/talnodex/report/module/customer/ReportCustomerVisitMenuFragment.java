/*
 * Shows a bottom menu where the user picks a week or month time range and a customer level,
 * reading and writing the shared queryParams inherited from the base fragment. On creation the
 * radio buttons and level label are filled from queryParams; confirm writes the checked range and
 * any newly picked level back, then hides the menu. Tapping the level label opens a list fragment
 * as a child screen, targeted at this fragment with request code 0, and its choice comes back
 * through onActivityResult into selectedLevel. The root view swallows every touch.
 */
package com.talnodex.report.module.customer;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.customer.data.entity.CustomerLevel;
import com.talnodex.mgm.R;
import com.talnodex.report.module.ReportLocationBaseFragment;
import com.talnodex.report.module.ReportQueryParams;

public class ReportCustomerVisitMenuFragment extends ReportLocationBaseFragment implements View.OnClickListener, View.OnTouchListener {
    private TextView cancelButton;
    private TextView confirmButton;
    private RadioGroup visitRadioGroup;
    private RadioButton firstRadioButton;
    private RadioButton secondRadioButton;
    private RelativeLayout contentLayout;
    private TextView customerLevelText;

    private ReportCustomerMenuListFragment menuListFragment;

    /**
     * Null until the list fragment returns a level; saveSelection only overwrites
     * queryParams.customerlevel when this is set.
     */
    private CustomerLevel selectedLevel;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.menu_fragment_customer_visit, container, false);
        cancelButton = (TextView) v.findViewById(R.id.tv_menu_cancel);
        confirmButton = (TextView) v.findViewById(R.id.tv_menu_confirm);
        visitRadioGroup = (RadioGroup) v.findViewById(R.id.radioGroup2);
        firstRadioButton = (RadioButton) v.findViewById(R.id.radioGroup2_radio1);
        secondRadioButton = (RadioButton) v.findViewById(R.id.radioGroup2_radio2);
        contentLayout = (RelativeLayout) v.findViewById(R.id.rl_03);
        customerLevelText = (TextView) v.findViewById(R.id.textView3_to);
        cancelButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
        customerLevelText.setOnClickListener(this);

        // Runs after the views are bound, because it checks a radio button and sets the label
        // text.
        restoreState();

        return v;
    }

    private void restoreState() {
        // Calling equals on the month label lets a null queryParams.time fall through to the week
        // button instead of throwing.
        if (ReportQueryParams.getMonthLabel().equals(queryParams.time)) {
            checkRadio(2);
        } else {
            checkRadio(1);
        }

        // An empty or null level leaves the label's layout text in place.
        if (!TextUtils.isEmpty(queryParams.customerlevel)) {
            customerLevelText.setText(queryParams.customerlevel);
        }
    }

    /**
     * Mode 1 checks the first (week) button, mode 2 the second (month) button; any other value
     * changes nothing.
     */
    private void checkRadio(int mode) {
        switch (mode) {
            case 1:
                visitRadioGroup.check(firstRadioButton.getId());
                break;
            case 2:
                visitRadioGroup.check(secondRadioButton.getId());
                break;
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.setOnTouchListener(this);
    }

    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        int id = view.getId();
        if (id == R.id.tv_menu_cancel) {
            hideDelayed();

        } else if (id == R.id.tv_menu_confirm) {
            activity.onMenuConfirm();
            saveSelection();
            hideDelayed();

        } else if (id == R.id.textView3_to) {
            openMenuList();
        }
    }

    private void saveSelection() {
        // No checked button (id -1) matches neither branch in updateTimeByRadio, so the week label
        // is stored.
        updateTimeByRadio(visitRadioGroup.getCheckedRadioButtonId());
        if (null != selectedLevel) {
            queryParams.customerlevel = selectedLevel.getName();
        }
    }

    /**
     * Starts from the week label and switches to the month label only for the second button, then
     * writes queryParams.time and returns true only when the value changed: with time holding the
     * month label and the first button checked, time becomes the week label and the result is
     * true.
     */
    private boolean updateTimeByRadio(int checkId) {
        boolean updated = false;
        String newTime = ReportQueryParams.getWeekLabel();

        if (checkId == firstRadioButton.getId()) {
            newTime = ReportQueryParams.getWeekLabel();
        } else if (checkId == secondRadioButton.getId()) {
            newTime = ReportQueryParams.getMonthLabel();
        }

        if (!newTime.equals(queryParams.time)) {
            queryParams.time = newTime;
            updated = true;
        }

        return updated;
    }

    private void openMenuList() {
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        menuListFragment = new ReportCustomerMenuListFragment();
        // Request code 0 here is the value onActivityResult checks.
        menuListFragment.setTargetFragment(this, 0);
        transaction.setCustomAnimations(R.anim.short_menu_pop_right_in, R.anim.short_menu_pop_right_out);
        transaction.replace(R.id.list_content, menuListFragment, "menuListFragment");
        // The back stack entry lets Back return from the list to this menu.
        transaction.addToBackStack(null);
        // Commits even after the host has saved its state, where a plain commit would throw; such
        // a transaction can be lost if the state is restored.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    // The list fragment must put its CustomerLevel under this key and return
                    // RESULT_OK; any other result or a null intent leaves the earlier choice in
                    // place.
                    selectedLevel = data.getParcelableExtra("ReportCustomerMenuListFragment");
                    if (null != selectedLevel) {
                        customerLevelText.setText(selectedLevel.getName());
                    }
                }
            }
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Consuming every touch on the root stops taps from reaching views underneath the menu.
        return true;
    }

    @Override
    public void addToTransaction(FragmentTransaction transaction) {
        // Gives the transaction that shows this menu the bottom slide-in and slide-out animations.
        transaction.setCustomAnimations(R.anim.short_menu_pop_bottom_in, R.anim.short_menu_pop_bottom_out);
    }

    @Override
    public void loadData() {

    }
}
