/*
 * Shows two language rows, selects the one for the current language, and saves the tapped choice
 * to the Language preference before closing.
 */
package com.talnodex.activity;

import android.os.Bundle;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.mgm.R;
import com.talnodex.util.DateUtil;
import com.talnodex.util.PreferenceUtil;

/**
 * 多语言：选中的语言存为 "zh"（简体中文）或 "en"（English），DateUtil.getLanguage 读取它
 */
public class MultiLangagesActivity extends UserTrackActivity implements View.OnClickListener {

    private View chineseView;
    private View englishView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_multi_langages);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        chineseView = findViewById(R.id.language_chinese);
        englishView = findViewById(R.id.language_english);
        chineseView.setOnClickListener(this);
        englishView.setOnClickListener(this);
        // Any result other than Chinese selects the English row.
        boolean chinese = DateUtil.isChinese();
        chineseView.setSelected(chinese);
        englishView.setSelected(!chinese);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The back text also lands here and falls through both branches, so it writes no
        // preference.
        if (v == chineseView) {
            PreferenceUtil.putString("Language", "zh");
        } else if (v == englishView) {
            PreferenceUtil.putString("Language", "en");
        }
        // Every click closes the screen, whether or not it saved a language.
        finish();
    }
}
