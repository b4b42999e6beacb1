/*
 * Shows one chat image message full screen. start() parcels the message into the intent, initData
 * reads it back, and initViews hosts a fragment built from it. A fast fade is applied both on
 * entry and on exit.
 */
package com.talnodex.im.view.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;
import com.hyphenate.chat.EMMessage;

/**
 * 大图预览Activity
 */

public class ImageMessageDetailActivity extends BaseActivity {
    private EMMessage message;

    /**
     * The message goes under the key "extra_message", which initData reads back, so the two keys
     * must match.
     */
    public static void start(Context context, EMMessage message) {
        Intent intent = new Intent(context, ImageMessageDetailActivity.class);
        intent.putExtra("extra_message", message);
        context.startActivity(intent);
    }

    @Override
    public void initData(Bundle savedInstanceState) {
        // Applies the fade as the activity opens, before any view is built.
        overrideFadeTransition();
        message = getIntent().getParcelableExtra("extra_message");
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_show_large_image);
        showFragment();
    }

    private void showFragment() {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        ImageMessageDetailFragment fragment = ImageMessageDetailFragment.newInstance(message);
        transaction.replace(R.id.container, fragment);
        // Committing while allowing state loss does not throw if the state is already saved, but
        // the fragment may then be missing after a restore.
        transaction.commitAllowingStateLoss();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overrideFadeTransition();

    }

    /**
     * The fragment calls this when the image is tapped, so that exit gets the same fade as the
     * back key.
     */
    public void close() {
        finish();
        overrideFadeTransition();
    }

    private void overrideFadeTransition() {
        overridePendingTransition(R.anim.fast_fade_in, R.anim.fast_fade_out);
    }
}
