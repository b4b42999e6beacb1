/*
 * Dagger binding that injects CustomerDetailActivity's members. attach resolves bindings for the
 * presenter, the ICustomerBottom helper and the UserTrackActivity superclass members.
 * getDependencies reports these bindings to the graph. injectMembers assigns mPresenter and
 * iCustomerBottom, then hands the same object to the superclass binding. attach must run before
 * injectMembers or get, because the three binding fields stay null until then.
 */
package com.talnodex.customer.detail;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.customer.detail.di.ICustomerBottom;
import com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CustomerDetailActivity$$InjectAdapter extends Binding<CustomerDetailActivity> {
  private Binding<ICustomerDetailPresenter> presenterBinding;
  private Binding<ICustomerBottom> bottomBinding;
  private Binding<UserTrackActivity> userTrackBinding;

  public CustomerDetailActivity$$InjectAdapter() {
    super("com.talnodex.customer.detail.CustomerDetailActivity", "members/com.talnodex.customer.detail.CustomerDetailActivity", false, CustomerDetailActivity.class);
  }

  @Override
  public void attach(Linker linker) {
    presenterBinding = (Binding<ICustomerDetailPresenter>) linker.requestBinding("com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter", CustomerDetailActivity.class, getClass().getClassLoader());
    bottomBinding = (Binding<ICustomerBottom>) linker.requestBinding("com.talnodex.customer.detail.di.ICustomerBottom", CustomerDetailActivity.class, getClass().getClassLoader());
    // The superclass is requested by its "members/" key, so only its field injection is reused,
    // not a way to construct it.
    userTrackBinding = (Binding<UserTrackActivity>) linker.requestBinding("members/com.talnodex.activity.UserTrackActivity", CustomerDetailActivity.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(presenterBinding);
    injectMembersBindings.add(bottomBinding);
    injectMembersBindings.add(userTrackBinding);
  }

  @Override
  public void injectMembers(CustomerDetailActivity object) {
    object.mPresenter = presenterBinding.get();
    object.iCustomerBottom = bottomBinding.get();
    userTrackBinding.injectMembers(object);
  }

  @Override
  public CustomerDetailActivity get() {
    // get builds the activity with the no-argument constructor and then injects it through the
    // same injectMembers path.
    CustomerDetailActivity result = new CustomerDetailActivity();
    injectMembers(result);
    return result;
  }
}
