package com.talnodex.homepage.homepagelist;

import com.talnodex.fragment.BaseMainFragment;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Used internally by Dagger to inject members on {@link HomePageFragment} instances.
 */
public final class HomePageFragment$$InjectAdapter extends Binding<HomePageFragment> {
  private Binding<SubscriptionSource> repo;
  private Binding<BaseMainFragment> supertype;

  public HomePageFragment$$InjectAdapter() {
    super("com.talnodex.homepage.homepagelist.HomePageFragment", "members/com.talnodex.homepage.homepagelist.HomePageFragment", false, HomePageFragment.class);
  }

  /**
   * Used internally to link bindings/providers together at run time
   * according to their dependency graph.
   */
  @Override
  @SuppressWarnings("unchecked")
  public void attach(Linker linker) {
    // Bound under the IHomePageDataSource key with an unchecked cast. The provided object must be
    // a SubscriptionSource, or assignment in injectMembers throws.
    repo = (Binding<SubscriptionSource>) linker.requestBinding("com.talnodex.homepage.homepagelist.IHomePageDataSource", HomePageFragment.class, getClass().getClassLoader());
    // Links BaseMainFragment's member injection, so inherited fields are filled as well.
    supertype = (Binding<BaseMainFragment>) linker.requestBinding("members/com.talnodex.fragment.BaseMainFragment", HomePageFragment.class, getClass().getClassLoader(), false, true);
  }

  /**
   * Used internally to collect dependencies of injectable instances.
   *  @param getBindings the set to which dependencies should be added.
   * @param injectMembersBindings the set to which injectable supertype bindings should be added.
   */
  @Override
  public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
    injectMembersBindings.add(repo);
    injectMembersBindings.add(supertype);
  }

  /**
   * Returns a fully-injected instance of {@link HomePageFragment}.
   * Used internally by Dagger to construct instances of and inject dependencies into this class.
   */
  @Override
  public HomePageFragment get() {
    HomePageFragment fragment = new HomePageFragment();
    injectMembers(fragment);
    return fragment;
  }

  /**
   * Injects dependencies into the fields and methods of {@code fragment}. Ignores the presence or
   * absence of an injectable constructor.
   */
  @Override
  public void injectMembers(HomePageFragment fragment) {
    // Own field first, then the superclass's members.
    fragment.repo = repo.get();
    supertype.injectMembers(fragment);
  }
}
