/*
 * Builds and fills a PersonalCenterFragment for Dagger's object graph. attach must run before get
 * or injectMembers: it asks the Linker for the presenter, the view delegate and the members
 * binding of BaseMainFragment, and getDependencies reports those three bindings. create makes the
 * fragment through its no-argument constructor and passes it to injectFields, which sets
 * mPresenter and mDelegate and then lets the supertype binding fill the inherited fields.
 */
package com.talnodex.usercenter.activity;

import com.talnodex.fragment.BaseMainFragment;
import com.talnodex.usercenter.presenter.WorkGroupListPresenter;
import com.talnodex.usercenter.view.ActivityCallbacks;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Dagger binding that creates PersonalCenterFragment and injects its presenter and view delegate.
 */
public final class PersonalCenterFragment$$InjectAdapter extends Binding {
  /**
   * Null until attach has run, so injectFields must not be called before linking.
   */
  private Binding<WorkGroupListPresenter> presenterBinding;
  private Binding<ActivityCallbacks> delegateBinding;
  private Binding<BaseMainFragment> supertypeBinding;

  @Override
  public Object get() {
    return create();
  }

  @Override
  public void injectMembers(Object object) {
    injectFields((PersonalCenterFragment)object);
  }

  public PersonalCenterFragment$$InjectAdapter() {
    // The first key names the provided type and the second its injectable members; false means no
    // single shared instance.
    super("com.talnodex.usercenter.activity.PersonalCenterFragment", "members/com.talnodex.usercenter.activity.PersonalCenterFragment", false, PersonalCenterFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    presenterBinding = (Binding<WorkGroupListPresenter>) linker.requestBinding("com.talnodex.usercenter.presenter.PersonalCenterPresenter", PersonalCenterFragment.class, getClass().getClassLoader());
    delegateBinding = (Binding<ActivityCallbacks>) linker.requestBinding("com.talnodex.usercenter.view.IPersonalCenterViewDelegate", PersonalCenterFragment.class, getClass().getClassLoader());
    // The extra flags let BaseMainFragment come from a library binding that does not need
    // injectable members of its own.
    supertypeBinding = (Binding<BaseMainFragment>) linker.requestBinding("members/com.talnodex.fragment.BaseMainFragment", PersonalCenterFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set getBindings, Set injectMembersBindings) {
    injectMembersBindings.add(presenterBinding);
    injectMembersBindings.add(delegateBinding);
    injectMembersBindings.add(supertypeBinding);
  }

  public PersonalCenterFragment create() {
    PersonalCenterFragment result = new PersonalCenterFragment();
    injectFields(result);
    return result;
  }

  public void injectFields(PersonalCenterFragment object) {
    object.mPresenter = presenterBinding.get();
    object.mDelegate = delegateBinding.get();
    // The inherited fields are filled after this class's own two fields.
    supertypeBinding.injectMembers(object);
  }

}
