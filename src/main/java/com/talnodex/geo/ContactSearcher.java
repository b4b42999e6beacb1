/*
 * Runs employee and customer searches on the cached thread pool and hands each result back to
 * mHandlerListener as a Message of unchecked ItemModel entries carrying a code and a name.
 * Employees are filtered in memory from ContactManager's collection. Customers come from
 * CustomerRepository in pages of 20. pageIndex is the state shared by the customer calls:
 * searchCustomers sets it to 1, loadMoreCustomers moves it forward, and a failed further-page
 * request moves it back.
 */
package com.talnodex.geo;

import android.content.Context;
import android.os.Message;
import android.text.TextUtils;

import com.talnodex.base.ThreadPools;
import com.talnodex.base.task.SuccessCallback;
import com.talnodex.employee.ContactManager;
import com.talnodex.customer.data.entity.CustomerRecord;
import com.talnodex.customer.data.entity.QueryCustomerListFuzzilyResult;
import com.talnodex.customer.data.source.CustomerRemoteDataSource2;
import com.talnodex.customer.data.source.CustomerRemoteDataSource;
import com.talnodex.customer.data.source.CustomerRepository;
import com.talnodex.db.entity.Employee;
import com.talnodex.entity.ItemModel;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Reports through mHandlerListener. msg.what is 261 for employees, 257 for a first customer page,
 * 258 for a further page, 262 for a null customer result and 263, with the error text, for a failed
 * customer request.
 */
public class ContactSearcher extends BaseDataHandler {
	private static final String logTag = ContactSearcher.class.getSimpleName();

	/**
	 * One-based number of the customer page that the next request asks for.
	 */
	private int pageIndex = 1;

	private int searchType;

	private CustomerRepository customerRepository = null;

	public ContactSearcher(Context context, int searchType) {
		super(context);
		this.searchType = searchType;
		initType(searchType);
		// The repository combines two remote sources, and only the second one is given the
		// context.
		customerRepository = new CustomerRepository(new CustomerRemoteDataSource(), new CustomerRemoteDataSource2(context));
	}

	public void resetPage() {
		this.pageIndex = 1;
	}

	private void initType(int type) {
		switch (type) {
			default:
				return;
		}
	}

	public void searchEmployees(final String keyword) {
		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				// The whole employee scan runs on the pool thread, so the listener is called from
				// that thread and not from the caller's.
				Message msg = new Message();
				msg.what = 261;
				msg.obj = filterEmployees(keyword);
				if (mHandlerListener != null) {
					mHandlerListener.onMessage(msg);
				}
			}
		});
	}

	private List<ItemModel> filterEmployees(String keyword) {
		Collection<Employee> allEmps = ContactManager.getInstance().getAllEmployees();
		List<ItemModel> filteredEmps = new ArrayList<ItemModel>();
		for (Employee item : allEmps) {
			// A null or empty keyword matches every employee. Otherwise the match is a
			// case-sensitive substring test on the name, so "Li" matches "Li Wei" but not "li
			// wei".
			if (TextUtils.isEmpty(keyword) || item.getName().contains(keyword)) {
				ItemModel itemModel = new ItemModel();
				itemModel.setCheck(false);
				itemModel.setCode(item.getCode());
				itemModel.setName(item.getName());
				filteredEmps.add(itemModel);
			}
		}
		return filteredEmps;
	}

	private void queryCustomers(final int type, final String keyword) {
		final int page = pageIndex;
		ThreadPools.getCachedPool().execute(new Runnable() {
			@Override
			public void run() {
				// pageIndex is read when the task is queued, not when it runs. A later
				// loadMoreCustomers call therefore cannot change the page this request asks for.
				customerRepository.searchCustomers(page, 20, keyword, new SuccessCallback<QueryCustomerListFuzzilyResult>() {
					@Override
					public void onSuccess(QueryCustomerListFuzzilyResult result) {
						if (null != result) {
							List<ItemModel> items = new ArrayList<ItemModel>();
							// Records keep the order the result lists them in, so the listener
							// receives the page exactly as the server ordered it.
							for (CustomerRecord customer : result.getCustomerRecords()) {
								ItemModel itemModel = new ItemModel();
								itemModel.setCheck(false);
								itemModel.setCode(customer.getCode());
								itemModel.setName(customer.getName());
								items.add(itemModel);
							}
							Message msg = new Message();
							// The type given by the caller is echoed back, so the listener can
							// tell a replacement list from an appended page.
							msg.what = type;
							msg.obj = items;
							if (mHandlerListener != null) {
								mHandlerListener.onMessage(msg);
							}
						} else {
							if (null != mHandlerListener) {
								Message msg = new Message();
								msg.what = 262;
								mHandlerListener.onMessage(msg);
							}
						}
					}

					@Override
					public void onFailure(int errorCode, String errorMessage) {
						com.talnodex.log.Logger.error(logTag, errorMessage);
						// Only a further-page failure is rolled back. For example, if page 3
						// fails, pageIndex returns to 2 and the next loadMoreCustomers asks for
						// page 3 again. A first-page failure leaves pageIndex at 1.
						if (type == 258) {
							pageIndex--;
						}
						if (null != mHandlerListener) {
							Message msg = new Message();
							msg.what = 263;
							msg.obj = errorMessage;
							mHandlerListener.onMessage(msg);
						}
					}
				});
			}
		});
	}

	public void searchCustomers(String keyword) {
		// The reset has to come before the query because queryCustomers captures pageIndex when
		// the task is queued.
		resetPage();
		queryCustomers(257, keyword);
	}

	public void loadMoreCustomers(String keyword) {
		// The page is advanced before the query runs; a failed query takes it back.
		pageIndex++;
		queryCustomers(258, keyword);
	}
}
