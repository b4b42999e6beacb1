/*
 * Shows one image full screen on black and closes on any tap. start passes the URL and a fallback
 * drawable id as extras. onCreate reads them back and picks one of three ways to load, treating id
 * 0 as no fallback.
 */
package com.talnodex.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.lib.glide.GlideHelper;

/**
 * 全屏查看一张图片，点击关闭
 */
public class ImageActivity extends UserTrackActivity {

    public static void start(Context context, String imageUrl, int defaultImage) {
        Intent intent = new Intent(context, ImageActivity.class);
        intent.putExtra("img_url", imageUrl);
        intent.putExtra("default_img", defaultImage);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView imageView = new ImageView(this);
        imageView.setBackgroundColor(Color.BLACK);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        setContentView(imageView);
        String url = getIntent().getStringExtra("img_url");
        // 0 is both the default for a missing extra and an invalid resource id, so it means no
        // fallback.
        int defaultImage = getIntent().getIntExtra("default_img", 0);
        // With no URL, the fallback is shown if there is one. Otherwise the view stays empty on
        // black.
        if (TextUtils.isEmpty(url)) {
            if (defaultImage != 0) {
                imageView.setImageResource(defaultImage);
            }
        } else if (defaultImage != 0) {
            // The fallback serves as the placeholder while loading and as the image shown if
            // loading fails.
            GlideHelper.with(this).load(url).placeholder(defaultImage).error(defaultImage).into(imageView);
        } else {
            GlideHelper.with(this).load(url).into(imageView);
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                finish();
            }
        });
    }
}
