/*
 * Debug page that shows one image. onCreate inflates the layout and binds ivImg through
 * ButterKnife before loadImage runs, because Glide needs the bound view as its target. The URL is
 * the API image endpoint plus a fixed userStr JSON query.
 */
package com.talnodex.debugsetting.pages.img;

import android.os.Bundle;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.mgm.R;

public class ImgTestActivity extends UserTrackActivity {
    @BindView(R.id.iv_img)
    ImageView ivImg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
        loadImage();
    }

    private void initView() {
        setContentView(R.layout.activity_img_test);
        ButterKnife.bind(this);
    }

    private void loadImage() {
        String url = ApiUrls.getImageUrl()+  "?userStr={\"env\":\"800937722\"}";
        Glide.with(this).load(url).into(ivImg);
    }


}
