/*
 * Presents three identity choices, boss, manager and employee, each as a two-line styled label,
 * and opens ExperienceStationIdentityActivity for the one tapped. initViews registers the activity
 * itself as the click listener for all four views, and onClick tells them apart by reference
 * comparison. It passes the label's first line as titleName and a number as identityFlag.
 */
package com.talnodex.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.mgm.ExperienceStationIdentityActivity;
import com.talnodex.mgm.R;

public class ExperienceStationActivity extends UserTrackActivity implements View.OnClickListener{

    // 0、1、2分别表示老板、管理者、员工
    private TextView goBack,boss,manager,employee;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.experience_station);
        initViews();
    }

    private void initViews() {
        goBack = (TextView)findViewById(R.id.go_back);
        goBack.setOnClickListener(this);

        boss = (TextView)findViewById(R.id.boss);
        manager = (TextView)findViewById(R.id.manager);
        employee = (TextView)findViewById(R.id.employee);
        boss.setOnClickListener(this);
        manager.setOnClickListener(this);
        employee.setOnClickListener(this);

        // All three labels use the same sizes and the same colour for both lines, 20 dp over 10
        // dp, so only the text differs.
        Spannable bossSpan = buildIdentityText(StringResources.getString(R.string.woshilaoban),StringResources.getString(R.string.zidingyiwodeqiye),20,10,"#333333","#333333");
        Spannable managerSpan = buildIdentityText(StringResources.getString(R.string.woshizhuguan),StringResources.getString(R.string.yonghongquanchengweiyouxiuguanlizhe),20,10,"#333333","#333333");
        Spannable employeeSpan = buildIdentityText(StringResources.getString(R.string.woshiyuangong),StringResources.getString(R.string.yonghongquanbiaozhunhuagongzuo),20,10,"#333333","#333333");

        boss.setText(bossSpan);
        manager.setText(managerSpan);
        employee.setText(employeeSpan);
    }

    /**
     * A fresh Intent is built on each click but started only for one of the three labels; the back
     * view just finishes, and any other view does nothing.
     */
    @Instrumented
    @Override
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
        Intent intent = new Intent();
        intent.setClass(this,ExperienceStationIdentityActivity.class);
        if (view == boss) {
            intent.putExtra("titleName",StringResources.getString(R.string.woshilaoban));
            intent.putExtra("identityFlag",0);
            startActivity(intent);
        } else if (view == manager) {
            intent.putExtra("titleName",StringResources.getString(R.string.woshizhuguan));
            intent.putExtra("identityFlag",1);
            startActivity(intent);
        } else if (view == employee) {
            intent.putExtra("titleName",StringResources.getString(R.string.woshiyuangong));
            intent.putExtra("identityFlag",2);
            startActivity(intent);
        } else if (view == goBack) {
            finish();
        }
    }


    /**
     * Concatenates the two texts, applies the top size and colour to the first topLen characters
     * and the bottom ones to the rest, and only then inserts a newline at the boundary. The sizes
     * are in dp because of the true flag. Because the spans are exclusive at both ends, the
     * newline belongs to neither span and the bottom spans move right by one; for example, with
     * "ab" and "cde" the bottom spans cover 2 to 5 before the insert and 3 to 6 after it.
     */
    private Spannable buildIdentityText(String topText,String bottomText,int topSize,int bottomSize,String topColor,String bottomColor) {
        SpannableStringBuilder builder = new SpannableStringBuilder(topText + bottomText);

        ForegroundColorSpan topSpan = new ForegroundColorSpan(Color.parseColor(topColor));
        ForegroundColorSpan bottomSpan  = new ForegroundColorSpan(Color.parseColor(bottomColor));

        AbsoluteSizeSpan topSizeSpan = new AbsoluteSizeSpan(topSize,true);
        AbsoluteSizeSpan bottomSizeSpan = new AbsoluteSizeSpan(bottomSize,true);

        int topLen = topText.length();
        int bottomLen = bottomText.length();

        builder.setSpan(topSizeSpan,0,topLen, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(topSpan,0,topLen,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.setSpan(bottomSizeSpan,topLen,topLen + bottomLen,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        builder.setSpan(bottomSpan,topLen,topLen + bottomLen,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        builder.insert(topLen,"\n");
        return builder;
    }
}
