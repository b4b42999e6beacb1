/*
 * Adds this app's personal center behavior. After bindView, the plugin market entry opens the
 * plugin list, and when AppConfig has the market turned off, that entry and its related rows are
 * hidden. A result for request 101 with RESULT_OK makes the presenter reload its groups.
 */
package com.talnodex.hqyx.usercenter.module;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;

import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.talnodex.config.AppConfig;
import com.talnodex.mgm.R;
import com.talnodex.hqyx.urls.ApiUrls;
import com.talnodex.plugin.PluginLauncher;
import com.talnodex.usercenter.presenter.WorkGroupListPresenter;
import com.talnodex.usercenter.view.ActivityCallbacks;

import java.util.List;

public class YXPersonalCenterViewDelegate implements ActivityCallbacks {

    ButterKnife.Action<View> hideAction = new ButterKnife.Action<View>() {
        @Override
        public void apply(@NonNull View view, int index) {
            view.setVisibility(View.GONE);
        }
    };
    @BindViews({R.id.divider1, R.id.divider2, R.id.plugins_market, R.id.service_manager_rl})
    List<View> mViews;
    private Context context;
    private WorkGroupListPresenter presenter;

    YXPersonalCenterViewDelegate(WorkGroupListPresenter presenter) {
        this.presenter = presenter;
    }

    @OnClick(R.id.plugins_market) void onClick() {
        // context stays null until attachContext runs, so attachContext must come before a click.
        PluginLauncher.launch(context, ApiUrls.getPluginListUrl());
    }

    @Override
    public void bindView(View view) {
        // Binding must come first so that mViews and the click listener exist before anything is
        // hidden.
        ButterKnife.bind(this, view);
        if (!AppConfig.isPluginMarketEnabled()) {
            ButterKnife.apply(mViews, hideAction);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and cancelled results leave the groups as they are.
        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {
            presenter.loadGroups();
        }
    }

    @Override
    public void attachContext(Context context) {
        this.context = context;
    }
}
