/*
 * Searches the loaded contacts by keyword and lists matching employees. loadData asks the
 * presenter to load contacts, and onContactsLoaded caches them in employees. Each text change goes
 * through searchDelayed to searchHandler, which clears the list on an empty keyword or passes the
 * keyword and the cached contacts to presenter.filterContacts. onContactsUpdated narrows a list
 * with the stored keyword and the host ReportSearchAllEmpActivity, then updates the adapter.
 * Tapping an employee row opens its trajectory detail.
 */
package com.talnodex.report;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.adapter.ContactLetterAdapter;
import com.talnodex.db.entity.Employee;
import com.talnodex.employee.ContactManager;
import com.talnodex.employee.EmployeeIdType;
import com.talnodex.im.model.entity.ContactItem;
import com.talnodex.im.presenter.ContactListPresenter;
import com.talnodex.im.view.ContactDataListener;
import com.talnodex.im.view.impl.BaseFragment;
import com.talnodex.mgm.R;
import com.talnodex.report.model.ReportEmployeeItem;
import com.talnodex.report.module.location.EmpTrajDetailActivity;

import java.util.ArrayList;
import java.util.List;

public class ReportSearchAllEmpFragment extends BaseFragment implements ContactDataListener {

    /**
     * Filled only by onContactsLoaded; searches before that pass an empty list to filterContacts.
     */
    private List<ContactItem> employees = new ArrayList<>();
    private ContactListPresenter presenter;
    private ContactLetterAdapter adapter;
    private FrameLayout defaultLayout;
    private ListView listView;
    private String keyword;

    /**
     * Created on the fragment's thread, so its messages and posted runnables run on that thread's
     * looper.
     */
    private Handler searchHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1002:
                    // Storing the keyword here lets onContactsUpdated reuse the latest debounced
                    // keyword.
                    keyword = (String) msg.obj;
                    if (TextUtils.isEmpty(keyword)) {
                        // An empty keyword clears the list and shows the default layout without
                        // calling the presenter.
                        adapter.setItems(null);
                        defaultLayout.setVisibility(View.VISIBLE);
                    } else {
                        if (presenter != null) {
                            presenter.filterContacts(keyword, employees);
                        }
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.fragment_report_search_emp;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        presenter = new ContactListPresenter(getActivity().getApplication(), this);
    }

    @Override
    protected void initViews(View rootView) {
        EditText editText = (EditText) rootView.findViewById(R.id.et_keyword);
        defaultLayout = (FrameLayout) rootView.findViewById(R.id.ll_default);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                searchDelayed(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        TextView btnCancel = (TextView) rootView.findViewById(R.id.btn_cancel_search);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                getActivity().finish();
            }
        });
        listView = (ListView) rootView.findViewById(R.id.list_content);
        adapter = new ContactLetterAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                // Adapter items are the ReportEmployeeItem lists set in onContactsUpdated. Rows
                // that are not employees are ignored.
                ReportEmployeeItem item = (ReportEmployeeItem) adapter.getItem(position);
                if(item !=null && item.isEmployee()){
                    // Resolves the row by login id. If no employee matches, nothing opens.
                    Employee employee = ContactManager.checkUserChanged().getEmployee(EmployeeIdType.LOGIN_ID, item.getLoginId());
                    if(employee != null)
                        EmpTrajDetailActivity.start(getActivity(), employee.getCode());
                }
            }
        });
    }

    @Override
    protected void loadData() {
        presenter.loadContacts();
    }

    // Debounces keyword input: only the last change within 200 ms triggers a search
    private void searchDelayed(String keyword) {
        if (searchHandler != null) {
            // Removing the pending 1002 message restarts the wait, so typing "ab" quickly searches
            // only "ab".
            searchHandler.removeMessages(1002);
            Message msg = searchHandler.obtainMessage();
            msg.what = 1002;
            msg.obj = keyword;
            searchHandler.sendMessageDelayed(msg, 200);
        }
    }

    @Override
    public boolean useEventBus() {
        return false;
    }

    @Override
    public void onContactsLoaded(List<ContactItem> result) {
        // Replaces the cached contacts rather than merging, so a repeated load leaves no
        // duplicates.
        employees.clear();
        employees.addAll(result);
    }

    @Override
    public void onContactsUpdated(List<ContactItem> result) {
        // Casts the host to ReportSearchAllEmpActivity, so this fragment must live in that
        // activity.
        List<ReportEmployeeItem> result1 = presenter.searchEmployees(result, keyword, (ReportSearchAllEmpActivity) getActivity());
        // Posting through searchHandler applies the adapter update on the handler's thread,
        // whatever thread delivers the callback.
        searchHandler.post(new Runnable() {
            @Override
            public void run() {
                adapter.setItems(result1);
                // An empty or null result shows the default layout; any match hides it.
                if(result1 != null && result1.size() > 0){
                    defaultLayout.setVisibility(View.GONE);
                }else{
                    defaultLayout.setVisibility(View.VISIBLE);
                }
            }
        });
    }

}
