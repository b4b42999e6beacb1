/*
 * Work rule page: it lists attendance rules per day in a vertical RecyclerView and links to the
 * employee's attendance history. initViews binds the views and then creates a WorkRulePresenter
 * with this activity as its view and starts loading. The results come back through showRules, or
 * through showMessage on a message, and these choose between the loading layout, the rule list and
 * the no-data layout.
 */
package com.talnodex.location.page.newattendance;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.StringResources;
import com.talnodex.data.UserInfo;
import com.talnodex.im.view.BaseActivity;
import com.talnodex.util.ToastUtils;
import com.talnodex.location.page.newattendance.data.AttendanceRuleInfo;
import com.talnodex.location.page.newattendance.data.DayWorkInfo;
import com.talnodex.location.page.newattendance.presenter.WorkRulePresenter;
import com.talnodex.location.page.newattendance.rule.WorkRuleAdapter;
import com.talnodex.location.page.newattendance.view.AttendanceDetailView;
import com.talnodex.mgm.R;
import com.talnodex.report.module.sign.view.impl.AttendDetailActivity;
import com.talnodex.util.CollectionUtils;

import java.util.List;

/**
 * 工作规则页面
 */
public class WorkRuleActivity extends BaseActivity implements View.OnClickListener,AttendanceDetailView {

    private RecyclerView recyclerView;
    private WorkRulePresenter presenter;

    private LinearLayout loadingLayout;
    private RelativeLayout noDataLayout;
    private TextView noTipText;
    @Override
    public void initViews() {
        setContentView(R.layout.activity_work_rule);
        ((RelativeLayout) findViewById(R.id.history_rule_rl)).setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setVerticalScrollBarEnabled(false);
        ((TextView) findViewById(R.id.top_left_text)).setOnClickListener(this);
        loadingLayout = (LinearLayout) findViewById(R.id.load_rest_linear);
        noDataLayout = (RelativeLayout) findViewById(R.id.nodata_rl);
        noTipText = (TextView) findViewById(R.id.tv_notip);
        // The presenter is created only after every view is bound, because its callbacks write to
        // those views.
        presenter = new WorkRulePresenter(this);
        presenter.loadRules();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        int i = v.getId();
        if (i == R.id.history_rule_rl) {//历史考勤
            // Opens the history for the current user's employee code.
            AttendDetailActivity.start(this, UserInfo.getUserInfo().getEmpCode());

        } else if (i == R.id.top_left_text) {
            finish();

        }
    }

    @Override
    public void showRules(AttendanceRuleInfo info) {
        // A null info changes nothing, so the page stays as it was laid out.
        if(info != null){
            // A white-list user sees only the loading layout; no list and no tip text are set.
            if(info.isWhiteUser()){
                loadingLayout.setVisibility(View.VISIBLE);

            }else if(!info.isInGroup()){
                loadingLayout.setVisibility(View.VISIBLE);
                noTipText.setText(StringResources.getString(R.string.shangweipeizhikaoqin));

            }else{
                WorkRuleAdapter workRuleAdapter = new WorkRuleAdapter(this,info.getWorkInfo());
                this.recyclerView.setAdapter(workRuleAdapter);
                // After the adapter is set, the no-data layout is also shown if the day list is
                // null or empty.
                this.showEmptyView(info.getWorkInfo());
            }
        }
    }
    /**
     * This only ever makes the no-data layout visible; nothing in this class hides it again.
     */
    private void showEmptyView(List<DayWorkInfo> list){
        if(CollectionUtils.isEmpty(list)){//空数据
            noDataLayout.setVisibility(View.VISIBLE);

        }
    }

    @Override
    public void showMessage(String msg) {
        // Passing null always counts as empty, so any message from the presenter also shows the
        // no-data layout before the toast.
        showEmptyView(null);
        ToastUtils.show(this, msg);
    }
}
