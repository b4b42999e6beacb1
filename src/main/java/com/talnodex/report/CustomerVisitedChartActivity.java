/*
 * VisitWay is set to the customer-visited analysis item, and its runSync runs on a plain
 * background thread; the result is then posted to uiHandler and drawn only if the activity is
 * still alive. showReport turns the loaded report into summary lines and per-day rows through
 * VisitRateCard.
 */
package com.talnodex.report;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.report.firstpage.FirstPageData;
import com.talnodex.report.firstpage.FirstPageItem;
import com.talnodex.report.firstpage.FirstPageManager;
import com.talnodex.report.firstpage.VisitRateCard;
import com.talnodex.report.firstpage.VisitWay;

import java.util.ArrayList;
import java.util.List;

/**
 * 客户被拜访：昨日与本月的拜访覆盖数量、本月覆盖率和每日趋势，打开时从服务器同步
 */
public class CustomerVisitedChartActivity extends UserTrackActivity implements View.OnClickListener {

    private TextView summaryText;
    private ArrayAdapter<String> trendAdapter;
    private VisitWay loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.report_customer_visited);
        findViewById(R.id.top_left_text).setOnClickListener(this);
        ((TextView) findViewById(R.id.top_activity_name)).setText(getString(R.string.kehubeibaifang));
        summaryText = (TextView) findViewById(R.id.tv_trajsummary);
        trendAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        ((ListView) findViewById(R.id.listview)).setAdapter(trendAdapter);

        loader = new VisitWay(FirstPageManager.getInstance(this));
        loader.setItemParam(FirstPageItem.TYPE_CUSTOMER_VISITED_ANALYSIS);
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocks until the sync ends, which is why it runs off the main thread.
                loader.runSync();
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The user may leave before the sync ends; without this check the report
                        // would be drawn into a finished screen.
                        if (isActivityAlive()) {
                            showReport();
                        }
                    }
                });
            }
        }).start();
    }

    private void showReport() {
        VisitRateCard card = new VisitRateCard();
        card.setReport(loader.getCustomerVisitReport());
        // TextUtils.concat keeps any styling spans on the card's CharSequence pieces, which plain
        // string joining would drop.
        summaryText.setText(TextUtils.concat(card.getLeftText1(), "\n", card.getLeftText2(), "\n",
                card.getRightText(), " ", card.getRightNumber()));
        // Cleared first so that a second call does not append the days twice.
        trendAdapter.clear();
        List<FirstPageData.FirstPageItem> items = card.getItems();
        // With no items the list simply stays empty.
        if (items != null) {
            for (FirstPageData.FirstPageItem item : items) {
                trendAdapter.add(item.label + "  " + item.text);
            }
        }
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (v.getId() == R.id.top_left_text) {
            finish();
        }
    }

    @Override
    public void finish() {
        // As the other report screens do: 103 has the home page sync its card again.
        setResult(103);
        super.finish();
    }
}
