/*
 * Edits or shows a follow-up note for the customer whose code is in the intent. In show mode, both
 * fields are filled from the title and content extras and disabled, and the save button is hidden.
 * Otherwise, save trims the inputs, refuses when both are empty, and sends the note through
 * CustomerRemoteDataSource on a background pool. On success it returns RESULT_OK with the customer
 * code and finishes, and on failure it toasts the message and stays open.
 */
package com.talnodex.deprecated._customernew.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.CompletionCallback;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.mgm.R;
import com.talnodex.util.ToastUtils;

/**
 * A follow-up note on a customer ("code"): a title and what was done. With "show" it only shows
 * the given "title" and "content".
 */
public class CustomerFollowRecordsActivity extends UserTrackActivity {

    private EditText titleInput;
    private EditText contentInput;
    /**
     * Read once in onCreate, then sent with the note and put back into the result intent.
     */
    private String customerCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_follow_records);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.genjinjilu);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleInput = (EditText) findViewById(R.id.et_title);
        contentInput = (EditText) findViewById(R.id.et_content);
        View saveButton = findViewById(R.id.tv_save);
        customerCode = getIntent().getStringExtra("code");

        // In show mode no click listener is set on save, so nothing on this screen can send a
        // note.
        if (getIntent().getBooleanExtra("show", false)) {
            titleInput.setText(getIntent().getStringExtra("title"));
            contentInput.setText(getIntent().getStringExtra("content"));
            titleInput.setEnabled(false);
            contentInput.setEnabled(false);
            saveButton.setVisibility(View.GONE);
        } else {
            saveButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    save();
                }
            });
        }
    }

    private void save() {
        // The text is trimmed and captured as final on the UI thread before the background task
        // runs, so later edits do not change what is sent.
        final String title = titleInput.getText().toString().trim();
        final String content = contentInput.getText().toString().trim();
        // One non-empty field is enough to save. For example, a title of only spaces with empty
        // content counts as empty after trimming, and the screen only toasts.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(content)) {
            ToastUtils.showShortToast(this, R.string.meiyoubianjiwuxubaocun);
            return;
        }
        ThreadPools.getCachedPool().execute(new Runnable() {
            @Override
            public void run() {
                // Both callbacks pass their work to runOnUiThread before touching the activity, so
                // the result and the toast happen on the UI thread.
                new CustomerRemoteDataSource().addCustomerNote(customerCode, title, content, new CompletionCallback() {
                    @Override
                    public void onComplete() {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setResult(RESULT_OK, new Intent().putExtra("code", customerCode));
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFailure(int errorCode, final String errorMsg) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // errorMsg is shown as given, and errorCode is not used here.
                                ToastUtils.showShortToast(CustomerFollowRecordsActivity.this, errorMsg);
                            }
                        });
                    }
                });
            }
        });
    }
}
