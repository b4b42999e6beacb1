/*
 * Shows the keyword box and the paged, pull-to-refresh list of matching customers, and passes each
 * user event straight to SelectCustomerListPresenter. The presenter answers through the ListView
 * methods, which switch between the three panels, refill the list and drive the loading dialog and
 * refresh footers. Selection changes go to the host screen's SelectCustomerView. setView may
 * supply it before or after the presenter exists, and contractView holds it until then. The
 * presenter, customer list and adapter are made once in onCreate, while the bound views come with
 * each onCreateView.
 */
package com.talnodex.visit.visitroute.selectcustomer.search.list;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.application.SOSApplication;
import com.talnodex.base.BaseBaseFragment;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.mgm.R;
import com.talnodex.util.ArgChecks;
import com.talnodex.util.CollectionUtils;
import com.talnodex.util.ToastUtils;
import com.talnodex.visit.visitroute.selectcustomer.SelectCustomerView;
import com.talnodex.widget.dialog.LoadingDialog;
import com.talnodex.widget.ptrListview.ClassicLoadMoreListView;
import com.talnodex.widget.ptrListview.LoadMoreListView;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;
import com.talnodex.widget.ptrListview.PtrFrameLayout;

import java.util.ArrayList;
import java.util.List;

public class SelectCustomerListFragment extends BaseBaseFragment
        implements TextWatcher,
                   AdapterView.OnItemClickListener,
                   SelectCustomerListContract.ListView,
                   LoadMoreListView.OnMoreRefreshListener,
                   PtrFrameLayout.OnRefreshListener {
    /**
     * The arguments bundle is left empty and is not read anywhere in this class.
     */
    public static SelectCustomerListFragment newInstance() {
        SelectCustomerListFragment fragment = new SelectCustomerListFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @BindView(R.id.ll_start_layout)
    LinearLayout llStartLayout;
    @BindView(R.id.fl_result_container)
    PtrClassicDefaultFrameLayout flResultContainer;
    @BindView(R.id.lv_search_results)
    ClassicLoadMoreListView lvSearchResults;

    @BindView(R.id.et_keyword)
    EditText etKeyword;
    @BindView(R.id.iv_delete)
    ImageView ivDelete;
    @BindView(R.id.fl_empty_view)
    FrameLayout flEmptyView;


    private Context context;
    private View rootView;
    private List<CustomerRecord> customers;
    private SelectCustomerListAdapter adapter;
    private LoadingDialog loadingDialog;
    private SelectCustomerView contractView;

    private SelectCustomerListPresenter presenter;

    /**
     * When the activity adds a new fragment, setView runs before onCreate, so presenter is null;
     * the view waits in contractView and initData hands it over. For a fragment restored by the
     * manager, onCreate has already run, so the view goes straight to the presenter.
     */
    public void setView(SelectCustomerView view) {
        ArgChecks.requireNonNull(view);
        if (presenter != null) {
            presenter.setView(view);
        } else {
            contractView = view;
        }
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_search_customer, container, false);
        initViews();
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only the first.
        presenter.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes any open loading dialog so it does not outlast the fragment.
        dismissLoading();
    }

    private void initData() {
        context = SOSApplication.getAppContext();
        presenter = new SelectCustomerListPresenter(this);
        if(contractView != null) {
            presenter.setView(contractView);
        }
        customers = new ArrayList<>();
        // showResults refills this same list object in place and then calls notifyDataSetChanged,
        // so customers is never reassigned.
        adapter = new SelectCustomerListAdapter(context, customers);
    }

    private void initViews() {
        ButterKnife.bind(this, rootView);
        lvSearchResults.setAdapter(adapter);
        lvSearchResults.setOnItemClickListener(this);
        lvSearchResults.setOnMoreRefreshListener(this);
        // Load-more stays off until setLoadMoreEnabled switches it on.
        lvSearchResults.setHasMore(false);
        flResultContainer.setOnRefreshListener(this);
        etKeyword.addTextChangedListener(this);
    }

    @OnClick({R.id.iv_back, R.id.tv_search, R.id.iv_delete})
    public void onViewClicked(View view) {
        int id = view.getId();
        if (id == R.id.iv_back) {
            presenter.onBackClicked();
        } else if (id == R.id.tv_search) {
            // The keyword is trimmed first, so a box holding only spaces searches for the empty
            // string.
            presenter.search(etKeyword.getText().toString().trim());
        } else if (id == R.id.iv_delete) {
            presenter.onDeleteClicked();
        }
    }

    @Override
    @Instrumented
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        VdsAgent.onItemClick(this, parent, view, position, id);
        // The row id, not the position, is used as the customer index. Negative ids, such as the
        // -1 a ListView reports for header and footer rows, are ignored.
        if(id >= 0) {
            presenter.selectCustomer((int)id);
        }
    }

    @Override
    public void onRefresh(PtrFrameLayout frame) {
        presenter.onRefresh();
    }

    @Override
    public void onLoadMore() {
        presenter.onLoadMore();
    }

    /**
     * Both scroll callbacks are required by the load-more listener, and scrolling needs no action
     * here.
     */
    @Override
    public void onScrollStarted() {
    }

    @Override
    public void onScrollIdle() {
    }

    /**
     * Only afterTextChanged is used; this and onTextChanged stay empty.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Every edit reports the trimmed text, so clearKeyword's empty text also reaches
        // onKeywordChanged as an empty string.
        if(s != null) {
            String keyword = s.toString().trim();
            presenter.onKeywordChanged(keyword);
        }
    }

    @Override
    public void showResults(List<CustomerRecord> results) {
        // An empty result shows the start panel rather than the empty panel. The no-match panel
        // comes only from showEmptyView. The panel is switched before the list is refilled.
        if(CollectionUtils.isEmpty(results)) {
            showState(SHOW_START);
        } else {
            showState(SHOW_RESULT);
        }
        customers.clear();
        customers.addAll(results);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showEmptyView() {
        showState(SHOW_EMPTY);
    }

    @Override
    public void showDeleteIcon() {
        ivDelete.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideDeleteIcon() {
        ivDelete.setVisibility(View.GONE);
    }

    @Override
    public void clearKeyword() {
        etKeyword.setText("");
    }

    @Override
    public void closePage() {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            // The host finishes with RESULT_CANCELED. Nothing happens if the fragment is detached.
            activity.setResult(Activity.RESULT_CANCELED);
            activity.finish();
        }
    }

    /**
     * Progress updates are accepted and ignored on this screen.
     */
    @Override
    public void setProgress(int progress) {
    }

    @Override
    public void setLoadMoreEnabled(boolean enable) {
        lvSearchResults.setPullLoadEnable(enable);
    }


    @Override
    public void showLoading() {
        // Does nothing unless isAlive is true and an activity is attached. One dialog is created
        // lazily and reused; if it is already showing, it is dismissed and shown again rather than
        // a second one being opened.
        if (isAlive()) {
            FragmentActivity activity = getActivity();
            if (activity == null) {
                return;
            }
            if (loadingDialog == null) {
                loadingDialog = new LoadingDialog(activity);
            }
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            loadingDialog.show();
        }
    }

    @Override
    public void dismissLoading() {
        // Does nothing if showLoading never created a dialog, which is why onDestroy can call it
        // unconditionally.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
    }

    @Override
    public void showToast(String toast) {
        FragmentActivity activity = getActivity();
        if(activity != null) {
            ToastUtils.showShortToast(activity, toast);
        }
    }

    @Override
    public void stopRefresh() {
        // Ends the pull-to-refresh state that began when onRefresh fired.
        flResultContainer.refreshComplete();
    }

    @Override
    public void stopLoadMore() {
        // Returns the list footer to its idle state once a load-more request has finished.
        lvSearchResults.restoreFooterState();
    }


    /**
     * Panel states for showState: start prompt, result list and no-match view. Each known state
     * leaves exactly one of the three panels visible.
     */
    private static final int SHOW_START = 0;
    private static final int SHOW_RESULT = 1;
    private static final int SHOW_EMPTY = 2;

    private void showState(int state) {
        switch (state) {
            case SHOW_START:
                llStartLayout.setVisibility(View.VISIBLE);
                flResultContainer.setVisibility(View.GONE);
                flEmptyView.setVisibility(View.GONE);
                break;
            case SHOW_RESULT:
                llStartLayout.setVisibility(View.GONE);
                flResultContainer.setVisibility(View.VISIBLE);
                flEmptyView.setVisibility(View.GONE);
                break;
            case SHOW_EMPTY:
                llStartLayout.setVisibility(View.GONE);
                flResultContainer.setVisibility(View.GONE);
                flEmptyView.setVisibility(View.VISIBLE);
                break;
            // An unknown state leaves every panel's visibility unchanged.
            default:
                break;
        }
    }
}
