/*
 * Shows one text message full screen, taken from the content intent extra and rendered with emoji
 * through EmojiUtils, and closes on any tap. initData reads the extra, initViews builds the layout
 * and displays it, and a tap on the text or a touch anywhere else ends the activity.
 */
package com.talnodex.im.view.impl;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.im.emoji.EmojiUtils;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.mgm.R;

public class FullScreenContentActivity extends BaseActivity {

    private Context appContext;

    private TextView contentView;

    private String content = "";

    private boolean repeatMode = false;


    @Override
    public void initData(Bundle savedInstanceState) {
        Intent intent = getIntent();
        // content stays empty when the extra is absent, and a null value is treated as empty by
        // showContent, which then clears the text.
        if (intent != null && intent.hasExtra("content")) {
            content = intent.getStringExtra("content");
        }
        appContext = this.getApplicationContext();
    }

    @Override
    public void initViews() {
        setContentView(R.layout.activity_fullscreen_content);
        contentView = (TextView) findView(R.id.content);
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                finish();
            }
        });
        showContent(content);
    }

    private void showContent(String content) {
        if (!TextUtils.isEmpty(content)) {
            if (repeatMode) {
                contentView.setText(buildRepeatedText());
            } else {
                contentView.setText(EmojiUtils.getSmiledText(appContext, content));
            }
        } else {
            contentView.setText("");
        }
    }

    private String buildRepeatedText() {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < 100; i++) {
            builder.append(content).append(i);
        }
        return builder.toString();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Any touch event reaching the activity, including the first down event, finishes it.
        finish();
        return true;
    }


}
