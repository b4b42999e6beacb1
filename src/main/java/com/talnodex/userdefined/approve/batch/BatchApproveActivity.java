/*
 * Shows a list of approval records and lets the user act on the checked ones.
 * `BatchApprovePresenter` loads pages and calls back through the `BatchApproveView` methods. Those
 * callbacks refill the list that the adapter shares with this class, keep a select-all header at
 * index 0 and switch between the empty view and the action bar. Agree and reject ask for a comment
 * in a dialog, then pass the checked ids to `presenter.approve` or `presenter.revoke`. Transmit
 * first opens a person picker; its result arrives in `onActivityResult`, which opens a comment
 * dialog that calls `presenter.disagree`. On leaving, the `needRefresh` flag goes back to the
 * caller.
 */
package com.talnodex.userdefined.approve.batch;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.google.gson.Gson;
import com.talnodex.StringResources;
import com.talnodex.activity.UserTrackActivity;
import com.talnodex.mgm.R;
import com.talnodex.plugin.template.data.FormDetail;
import com.talnodex.treesift.datapicker.DataPickerBuilder;
import com.talnodex.treesift.datapicker.DataPickerLauncher;
import com.talnodex.userdefined.approve.entity.ApproverList;
import com.talnodex.userdefined.approve.batch.item.BatchApproveItem;
import com.talnodex.userdefined.approve.batch.presenter.BatchApprovePresenter;
import com.talnodex.userdefined.approve.batch.view.BatchApproveView;
import com.talnodex.userdefined.approve.batch.view.adapters.BatchApproveAdapter;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.widget.dialog.InputTwoButtonDialog;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.irecyclerview.LoadMoreFooterView;

import java.util.ArrayList;
import java.util.List;

public class BatchApproveActivity extends UserTrackActivity implements View.OnClickListener,
        OnLoadMoreListener,
        OnRefreshListener, BatchApproveView {
    @BindView(2131624144)
    TextView top_left_text;

    @BindView(2131624247)
    TextView top_right_text;

    @BindView(2131624122)
    TextView top_activity_name;

    @BindView(2131624371)
    IRecyclerView approve_list;

    @BindView(2131624373)
    LinearLayout agree;

    @BindView(2131624374)
    LinearLayout reject;

    @BindView(2131624375)
    LinearLayout transmit;

    @BindView(2131624218)
    RelativeLayout nodata;

    @BindView(2131624372)
    LinearLayout actions;

    private LoadMoreFooterView footer;
    private BatchApproveAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so every change here must be followed by
     * `notifyDataSetChanged`. Index 0 holds the type 1 select-all item whenever the list is
     * non-empty.
     */
    private List<BatchApproveItem> approveItems = new ArrayList<>();
    private BatchApprovePresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_batch_approve);

        initViews();
        loadData();
    }

    /**
     * Becomes true after any action result or error and is sent back as the "needrefresh" extra by
     * `finishWithResult`, so the caller knows whether to reload.
     */
    private boolean needRefresh;

    private void initViews() {
        ButterKnife.bind(this);

        // The presenter must be attached before `loadData` runs, because `presenter.refresh`
        // reports back through this view.
        presenter = new BatchApprovePresenter();
        presenter.attachView(this);

        top_left_text.setOnClickListener(this);

        top_activity_name.setText(StringResources.get(R.string.piliangshenpi));

        top_right_text.setVisibility(View.GONE);


        adapter = new BatchApproveAdapter(this, approveItems);

        approve_list.setLayoutManager(new LinearLayoutManager(this));
        footer = (LoadMoreFooterView) approve_list.getLoadMoreFooterView();
        // Load-more stays off until `showItems` receives a full page of 20.
        approve_list.setLoadMoreEnabled(false);
        approve_list.setIAdapter(adapter);
        approve_list.setOnRefreshListener(this);
        approve_list.setOnLoadMoreListener(this);

        agree.setOnClickListener(this);
        reject.setOnClickListener(this);
        transmit.setOnClickListener(this);
    }

    private void loadData() {
        presenter.refresh();
    }

    @Override
    public void showLoading() {
        // The dialog is created once on first use and reused; the `isShowing` check keeps repeated
        // calls from stacking `show` calls.
        if (loadingDialog == null) {
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setCanceledOnTouchOutside(true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    @Override
    public void hideLoading() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showItems(boolean reset, List<BatchApproveItem> items) {
        // A page of exactly 20 items is treated as "more may follow". For example, a refresh
        // returning 20 enables load-more with the footer hidden, while one returning 7 disables
        // it. An appended page of 12 disables it and marks the footer `THE_END`. `clear` also
        // removes the header, which `addHeaderItem` puts back below.
        if (reset) {
            approveItems.clear();
            if (items.size() == 20) {
                approve_list.setLoadMoreEnabled(true);
                footer.setStatus(LoadMoreFooterView.LoadMoreStatus.GONE);
            } else {
                approve_list.setLoadMoreEnabled(false);
            }
        } else {
            if (items.size() == 20) {
                approve_list.setLoadMoreEnabled(true);
                footer.setStatus(LoadMoreFooterView.LoadMoreStatus.GONE);
            } else {
                approve_list.setLoadMoreEnabled(false);
                footer.setStatus(LoadMoreFooterView.LoadMoreStatus.THE_END);
            }

        }
        approveItems.addAll(items);

        // This runs after `addAll`, so the header is inserted ahead of the new records. Because
        // `addHeaderItem` skips the insert when index 0 is already type 1, appended pages never
        // get a second header.
        addHeaderItem();
        updateEmptyState();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showResult(String message, List<FormDetail> ok, int failCount) {

        if (failCount > 0) {
            int ss = ok.size();
            Toast.makeText(this,
                    ss + StringResources.get(R.string.caozuochenggong) + failCount +StringResources.get(R.string.caozuoshibai),
                    Toast.LENGTH_SHORT)
                    .show();
        } else {
            Toast.makeText(this, StringResources.get(R.string.caozuochenggong), Toast.LENGTH_SHORT).show();
        }
        presenter.reload();
        needRefresh = true;
    }

    @Override
    public void finishLoadMore() {
        footer.setStatus(LoadMoreFooterView.LoadMoreStatus.GONE);
    }

    @Override
    public void finishRefresh() {
        approve_list.setRefreshing(false);
    }

    @Override
    public void showError(String message) {
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        needRefresh = true;
    }

    // Counts approval records (type 0); the select-all header is type 1
    private void updateEmptyState() {
        // The header never counts, so the empty view and the action bar are always shown
        // exclusively of each other.
        int idx = 0;
        for (BatchApproveItem item : approveItems) {
            if (item.getType() == 0) {
                ++idx;
            }
        }
        nodata.setVisibility(idx == 0 ? View.VISIBLE : View.GONE);
        actions.setVisibility(idx == 0 ? View.GONE : View.VISIBLE);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.top_left_text) {
            finishWithResult();
        } else if (id == R.id.agree) {
            agreeSelected();
        } else if (id == R.id.reject) {
            rejectSelected();
        } else if (id == R.id.transmit) {
            transmitSelected();
        }
    }

    private void agreeSelected() {
        // The same guard heads all three actions, so no dialog or picker opens while nothing is
        // checked.
        if (!hasSelection()) {
            Toast.makeText(this, "请选择需要操作的审批", Toast.LENGTH_SHORT).show();
            return;
        }

        final InputTwoButtonDialog dialog =
                new InputTwoButtonDialog(this, StringResources.get(R.string.tongyishenpideliyou_feibi));
        dialog.setClickListener(new InputTwoButtonDialog.InputTwoButtonListener() {
            // The left button handler does nothing here; only the right button submits.
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                String comment = dialog.getInputText();
                // The ids are collected when the button is pressed, not when the dialog opened, so
                // boxes changed in between are honoured. The third argument is empty because no
                // transmit target applies.
                presenter.approve(getSelectedIds(), comment, "");

            }
        });

        dialog.show();
    }

    private void rejectSelected() {
        if (!hasSelection()) {
            Toast.makeText(this, "请选择需要操作的审批", Toast.LENGTH_SHORT).show();
            return;
        }

        final InputTwoButtonDialog dialog =
                new InputTwoButtonDialog(this, StringResources.get(R.string.jujueshenpideliyou_feibi));
        dialog.setClickListener(new InputTwoButtonDialog.InputTwoButtonListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                String comment = dialog.getInputText();
                // Reject goes through `presenter.revoke` with the same arguments as agree.
                presenter.revoke(getSelectedIds(), comment, "");
            }
        });

        dialog.show();
    }

    private void transmitSelected() {
        if (!hasSelection()) {
            Toast.makeText(this, "请选择需要操作的审批", Toast.LENGTH_SHORT).show();
            return;
        }

        // The actual action waits for the picker result in `onActivityResult`.
        pickTransmitTarget();
    }

    private void showTransmitDialog(String title, String target) {
        // An empty employee code stops here with a toast, before any dialog or request.
        if (TextUtils.isEmpty(target)) {
            ToastUtils.showShortToast(this,StringResources.get(R.string.wufahuoqulianxirenxinxi));
            return;
        }
        final InputTwoButtonDialog dialog =
                new InputTwoButtonDialog(this, title);
        dialog.setClickListener(new InputTwoButtonDialog.InputTwoButtonListener() {
            @Override
            public void onLeftClick() {

            }

            @Override
            public void onRightClick() {
                String comment = dialog.getInputText();
                // `target` is the picked employee code, sent along with the ids and the comment.
                presenter.disagree(getSelectedIds(), comment, target);

            }
        });

        dialog.show();
    }

    private LoadingDialog loadingDialog;

    private void pickTransmitTarget() {
        // Request code 1 is the one `onActivityResult` checks for. Single selection means only one
        // approver is expected back.
        DataPickerLauncher.startPicker(this, 1,
                DataPickerBuilder.newBuilder().setTitle(StringResources.get(R.string.qingxuanze)) // 选择人页面标题
                        .setMultiple(false) // 是否可以多选
                        .setPickerStyle(0) // 选择人
                        .setBizCode(19)
                        .build());
    }

    private void addHeaderItem() {
        // An empty list gets no header, which leaves `updateEmptyState` showing the empty view.
        if (CollectionUtils.isEmpty(approveItems)) {
            return;
        }

        if (approveItems.get(0).getType() == 1) {
            return;
        }

        BatchApproveItem item = BatchApproveItem.createSelectAll();
        approveItems.add(0, item);
    }

    @Override
    public void onRefresh() {
        presenter.reload();
    }

    @Override
    public void onLoadMore() {
        // Requires both the footer to allow loading and a non-empty adapter. The footer is set to
        // `LOADING` before the request, and `finishLoadMore` or the next `showItems` changes it
        // again.
        if (footer.canLoadMore() && adapter.getItemCount() > 0) {
            footer.setStatus(LoadMoreFooterView.LoadMoreStatus.LOADING);
            presenter.loadMore();
        }
    }

    private List<String> getSelectedIds() {
        List<String> result = new ArrayList<>();
        for (BatchApproveItem item : approveItems) {
            // The header is skipped by its type. Checked records with no `FormDetail` or an empty
            // `detailId` are dropped too, so the list can be shorter than the checked count that
            // `hasSelection` sees.
            if (item.isChecked() && item.getType() == 0) {
                FormDetail record = item.getTemplateRecord();
                if (record != null && !TextUtils.isEmpty(record.detailId)) {
                    result.add(record.detailId);
                }
            }
        }
        return result;
    }

    private boolean hasSelection() {
        boolean hasSelection = false;
        for (BatchApproveItem item : approveItems) {
            if (item.isChecked() && item.getType() == 0) {
                hasSelection = true;
                break;
            }
        }
        return hasSelection;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Any other request code, a cancelled result or a missing "result" extra falls straight
        // through to `super`.
        if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
            if (data != null && data.hasExtra("result")) {
                String result = data.getStringExtra("result");

                if (TextUtils.isEmpty(result)) {
                    return;
                }

                ApproverList approverList = null;

                try {
                    // Malformed JSON is caught and leaves `approverList` null, which leads to the
                    // same toast as a missing approver.
                    approverList = new Gson().fromJson(result, ApproverList.class);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (approverList == null) {
                    ToastUtils.showShortToast(this,StringResources.get(R.string.wufahuoqulianxirenxinxi));
                } else {
                    List<ApproverList.Approver> approvers = approverList.getData();
                    if (CollectionUtils.isEmpty(approvers)) {
                        ToastUtils.showShortToast(this,StringResources.get(R.string.wufahuoqulianxirenxinxi));
                    } else {
                        // Only the first entry is used, matching the single-select picker.
                        ApproverList.Approver approver = approvers.get(0);
                        if (approver == null) {
                            ToastUtils.showShortToast(this,StringResources.get(R.string.wufahuoqulianxirenxinxi));
                        } else {
                            // The dialog title joins a string resource, the approver's name and a
                            // fixed suffix; the employee code becomes the transmit target.
                            showTransmitDialog(StringResources.get(R.string.zhuanjiaoji_) + approver.getName() + "/ 请备注（非必填）",
                                    approver.getEmpCode());
                        }
                    }
                }
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
    }

    private void finishWithResult() {

        // The launching intent is reused as the result, so its extras come back along with
        // "needrefresh". The back button also ends up here, so both exits report the flag.
        Intent intent = getIntent();
        if (intent != null) {
            intent.putExtra("needrefresh", needRefresh);
            setResult(Activity.RESULT_OK, intent);
        }
        finish();
    }
}
