/*
 * Registers CustomerModule's four @Provides methods with Dagger 1 under string keys. newModule
 * creates the module, and getBindings adds one ProvidesBinding per method. Each binding's get()
 * calls the matching module method. Keys must equal those Dagger derives at injection sites: the
 * class name for plain types, or the "@javax.inject.Named(value=…)/java.lang.String" form for
 * qualified strings. Renaming a method, type or qualifier in CustomerModule needs the same change
 * here.
 */
package com.talnodex.deprecated._customer.di;

import com.talnodex.customer.data.source.CustomerDataSource;
import com.talnodex.visit.di.ICustomerListPresenter;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * A manifest of {@code @Provides} methods for {@link CustomerModule}.
 */
public final class CustomerModule$$ModuleAdapter extends ModuleAdapter<CustomerModule> {
  /**
   * Member-injection keys, "members/" plus the class name, matching the three classes in
   * CustomerModule's injects list.
   */
  private static final String[] INJECTS = { "members/com.talnodex.deprecated._customernew.fragment.CustomerFragment", "members/com.talnodex.customer.data.source.CustomerRemoteDataSource", "members/com.talnodex.deprecated._customernew.activity.CustomerRefEmployeeActivity" };
  private static final Class<?>[] STATIC_INJECTIONS = {  };
  private static final Class<?>[] INCLUDES = {  };

  public CustomerModule$$ModuleAdapter() {
    // Flags are overrides false, complete true and library true, matching @Module(library = true)
    // with no includes.
    super(CustomerModule.class, INJECTS, STATIC_INJECTIONS, false /*overrides*/, INCLUDES, true /*complete*/, true /*library*/);
  }

  @Override public CustomerModule newModule() {
    return new CustomerModule();
  }

  @Override public void getBindings(BindingsGroup binder, CustomerModule module) {
    // The two String bindings differ only by their Named qualifier ("detail" and "del"), which is
    // part of the key.
    binder.contributeProvidesBinding("com.talnodex.visit.di.ICustomerListPresenter", new ProvideICustomerListPresenterProvidesAdapter(module));
    binder.contributeProvidesBinding("@javax.inject.Named(value=detail)/java.lang.String", new ProvideQueryCustomerDetailInfoUrlProvidesAdapter(module));
    binder.contributeProvidesBinding("@javax.inject.Named(value=del)/java.lang.String", new ProvideQueryCustomerDelUrlProvidesAdapter(module));
    binder.contributeProvidesBinding("com.talnodex.customer.data.source.CustomerDataSource", new ProvideCustomerDataSourceProvidesAdapter(module));
  }

  public static final class ProvideICustomerListPresenterProvidesAdapter extends ProvidesBinding<ICustomerListPresenter>  {
    private final CustomerModule module;

    public ProvideICustomerListPresenterProvidesAdapter(CustomerModule module) {
      // Arguments are the binding key, the singleton flag, the module class and the method name.
      // With singleton false, every get() calls the module again, so each injection receives a new
      // CustomerListPresenterImpl.
      super("com.talnodex.visit.di.ICustomerListPresenter", false, "com.talnodex.deprecated._customer.di.CustomerModule", "provideICustomerListPresenter");
      this.module = module;
      setLibrary(true);
    }

    @Override public ICustomerListPresenter get() {
      return module.provideICustomerListPresenter();
    }
  }



  public static final class ProvideQueryCustomerDetailInfoUrlProvidesAdapter extends ProvidesBinding<String> {
    private final CustomerModule module;

    public ProvideQueryCustomerDetailInfoUrlProvidesAdapter(CustomerModule module) {
      super("@javax.inject.Named(value=detail)/java.lang.String", false, "com.talnodex.deprecated._customer.di.CustomerModule", "provideQueryCustomerDetailInfoUrl");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Not cached: each injection re-reads the URL from ApiUrls through the module.
     */
    @Override public String get() {
      return module.provideQueryCustomerDetailInfoUrl();
    }
  }

  public static final class ProvideQueryCustomerDelUrlProvidesAdapter extends ProvidesBinding<String> {
    private final CustomerModule module;

    public ProvideQueryCustomerDelUrlProvidesAdapter(CustomerModule module) {
      super("@javax.inject.Named(value=del)/java.lang.String", false, "com.talnodex.deprecated._customer.di.CustomerModule", "provideQueryCustomerDelUrl");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Same pattern for the "del" URL; each injection gets a fresh ApiUrls lookup.
     */
    @Override public String get() {
      return module.provideQueryCustomerDelUrl();
    }
  }

  public static final class ProvideCustomerDataSourceProvidesAdapter extends ProvidesBinding<CustomerDataSource>  {
    private final CustomerModule module;

    public ProvideCustomerDataSourceProvidesAdapter(CustomerModule module) {
      super("com.talnodex.customer.data.source.CustomerDataSource", false, "com.talnodex.deprecated._customer.di.CustomerModule", "provideCustomerDataSource");
      this.module = module;
      setLibrary(true);
    }

    /**
     * Each injection builds a new CustomerRepository with its own pair of remote sources.
     */
    @Override public CustomerDataSource get() {
      return module.provideCustomerDataSource();
    }
  }
}
