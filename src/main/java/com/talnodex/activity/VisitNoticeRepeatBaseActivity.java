/*
 * Template for pages with a top bar. onCreate sets the subclass layout and then calls five hooks
 * in a fixed order. The back and confirm views found here are routed to onClick, which finishes or
 * calls submit.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.talnodex.mgm.R;

/**
 * A page with the common top bar: back on the left, the title, and a confirm text on the right
 * that calls submit.
 */
public abstract class VisitNoticeRepeatBaseActivity extends UserTrackActivity implements View.OnClickListener {

    protected View backView;
    protected TextView titleText;
    protected View confirmView;

    public abstract int getLayoutId();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before findViews, or every findViewById returns null.
        setContentView(getLayoutId());
        findViews();
        // bindViews finds the subclass's own views, initViews fills them, setupViews attaches
        // listeners and refreshData reads the intent, so each step can rely on what the earlier
        // ones set.
        bindViews();
        initViews();
        setupViews();
        refreshData();
    }

    public void findViews() {
        backView = findViewById(R.id.top_left_text);
        titleText = (TextView) findViewById(R.id.top_activity_name);
        confirmView = findViewById(R.id.top_right_text);
    }

    public void bindViews() {
    }

    public void initViews() {
    }

    public void setupViews() {
        // A layout without these ids leaves the field null and gets no listener. A subclass that
        // overrides setupViews must call super to keep back and confirm working.
        if (backView != null) {
            backView.setOnClickListener(this);
        }
        if (confirmView != null) {
            confirmView.setOnClickListener(this);
        }
    }

    public void refreshData() {
    }

    public void submit() {
    }

    public void hideKeyboard() {
    }

    @Override
    public void handleMessage(Message msg) {
        onMessage(msg);
    }

    public void onMessage(Message msg) {
    }

    @Override
    public void onClick(View v) {
        if (v == backView) {
            // Back finishes without setting a result, so the caller gets RESULT_CANCELED unless a
            // result was set earlier.
            finish();
        } else if (v == confirmView) {
            submit();
        }
    }
}
