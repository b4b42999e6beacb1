/*
 * Contract for navigating from an Activity with a crmURI string; CrmProjectModule binds it to
 * CustomerListPresenterImpl.
 */
package com.talnodex.visit.di;

import android.app.Activity;

public interface ICustomerListPresenter {

	void navigate(Activity activity, String crmURI);

}
