/*
 * Dagger 1 binding that creates ScheduleListFragment instances and fills in their injected
 * members. attach resolves two bindings: one for IScheduleListDataSource and one for
 * BaseFragment's members. get constructs a fragment and runs injectMembers on it, which sets
 * dataSource and then delegates to the BaseFragment binding.
 */
package com.talnodex.visit.fragment;

import com.talnodex.fragment.BaseFragment;
import com.talnodex.visit.manager.IScheduleListDataSource;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ScheduleListFragment$$InjectAdapter extends Binding<ScheduleListFragment> {
  private Binding<IScheduleListDataSource> dataSource;
  private Binding<BaseFragment> supertype;

  public ScheduleListFragment$$InjectAdapter() {
    // Provide key, members key, then false for not singleton, so each get call returns a new
    // fragment.
    super("com.talnodex.visit.fragment.ScheduleListFragment", "members/com.talnodex.visit.fragment.ScheduleListFragment", false, ScheduleListFragment.class);
  }

  @Override
  public void attach(Linker linker) {
    dataSource = (Binding<IScheduleListDataSource>) linker.requestBinding("com.talnodex.visit.manager.IScheduleListDataSource", ScheduleListFragment.class, getClass().getClassLoader());
    supertype = (Binding<BaseFragment>) linker.requestBinding("members/com.talnodex.fragment.BaseFragment", ScheduleListFragment.class, getClass().getClassLoader(), false, true);
  }

  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(dataSource);
    injectMembersBindings.add(supertype);
  }

  @Override
  public ScheduleListFragment get() {
    ScheduleListFragment result = new ScheduleListFragment();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ScheduleListFragment object) {
    // The fragment's own field is set first, then the superclass binding injects BaseFragment's
    // fields into the same object.
    object.dataSource = dataSource.get();
    supertype.injectMembers(object);
  }
}
