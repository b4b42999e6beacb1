/*
 * Shows the user's current level, rank and points, and how many points remain until the next
 * level, all read from the reward summary that RewardHelper supplies. Text is filled once in
 * initViews; the back button finishes the screen, and the base context is wrapped by Calligraphy
 * so it can apply its fonts.
 */
package com.talnodex.activity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.entity.RewardSummary;
import com.talnodex.mgm.R;
import com.talnodex.rank.MilitaryRank;
import com.talnodex.userdefined.reward.RewardHelper;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

public class LevelDescInfoActivity extends Activity implements View.OnClickListener {
    private TextView backButton;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_leveldesc);
        initViews();
        setupListeners();
    }

    private void setupListeners() {
    }

    private void initViews() {
        backButton = (TextView) findViewById(R.id.go_back);
        backButton.setOnClickListener(this);


        TextView myLevelView = (TextView) findViewById(R.id.mylevel);
        TextView levelNextView = (TextView) findViewById(R.id.next_level_need);
        // May be null; the two level views then keep whatever text the layout gives them.
        RewardSummary rewardSummaryBean = RewardHelper.getRewardSummary(this);
        if (rewardSummaryBean != null) {
            // Concatenated text, e.g. level 3 gives the label, "3", a space and the rank that
            // MilitaryRank.ofLevel(3) returns; the next line joins the total points, level plus
            // one (4) and the points still needed.
            myLevelView.setText(StringResources.getString(R.string.wodedengji__Lv) + rewardSummaryBean.getLevel() + " " + MilitaryRank.ofLevel(rewardSummaryBean
                    .getLevel()).getRank());
            levelNextView.setText(StringResources.getString(R.string.yileiji_) + rewardSummaryBean.getIntegralCount() + StringResources
                    .getString(R.string.fen__julixiayijiLv) + (rewardSummaryBean.getLevel() + 1) + StringResources.getString(R.string.haicha)
                    + rewardSummaryBean.getNextLevelNeedIntegralCount() + StringResources.getString(R.string.jifen));
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.go_back) {
            finish();
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping the context is what lets Calligraphy apply its custom fonts to views inflated
        // by this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
