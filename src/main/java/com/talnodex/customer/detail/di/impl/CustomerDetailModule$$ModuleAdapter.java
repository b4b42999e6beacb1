/*
 * Describes CustomerDetailModule to Dagger's runtime. The constructor declares which class the
 * module injects, newModule creates the module, and getBindings adds one ProvidesBinding per
 * provides method, keyed by the bound interface's fully qualified name. Each binding keeps the
 * module instance it was given and, on get(), calls the matching module method. Neither binding is
 * a singleton, so every get() calls the module method again, and that method returns a new
 * instance.
 */
package com.talnodex.customer.detail.di.impl;

import com.talnodex.customer.detail.di.ICustomerBottom;
import com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

/**
 * Lets Dagger create {@link CustomerDetailModule} and collect its provides bindings.
 */
public final class CustomerDetailModule$$ModuleAdapter extends ModuleAdapter<CustomerDetailModule> {
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  /**
   * The "members/" prefix requests members injection, so CustomerDetailActivity's fields can be
   * filled from this graph.
   */
  private static final String[] INJECTS = {
      "members/com.talnodex.customer.detail.CustomerDetailActivity",
  };
  private static final Class<?>[] INCLUDES = {
  };

  public CustomerDetailModule$$ModuleAdapter() {
    // The arguments after INCLUDES mark the module as complete, meaning all its dependencies
    // resolve within the graph, and as not a library; the earlier false means it does not override
    // other bindings.
    super(CustomerDetailModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override 
  public CustomerDetailModule newModule() {
    return new CustomerDetailModule();
  }

  @Override 
  public void getBindings(BindingsGroup binder, CustomerDetailModule module) {
    // Each string key must equal the fully qualified name of the requested interface, or injection
    // of that type finds no binding.
    binder.contributeProvidesBinding("com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter", new ProvideCustomerDetailPresenterProvidesAdapter(module));
    binder.contributeProvidesBinding("com.talnodex.customer.detail.di.ICustomerBottom", new ProvideCustomerBottomProvidesAdapter(module));
  }

  /**
   * Binding for the
   * {@link CustomerDetailModule#provideCustomerDetailPresenter()} provides
   * method.
   */
  public static final class ProvideCustomerDetailPresenterProvidesAdapter extends ProvidesBinding<ICustomerDetailPresenter> {
    private final CustomerDetailModule module;

    public ProvideCustomerDetailPresenterProvidesAdapter(CustomerDetailModule module) {
      super("com.talnodex.deprecated._customernew.presenter.ICustomerDetailPresenter", false, "com.talnodex.customer.detail.di.impl.CustomerDetailModule", "provideCustomerDetailPresenter");
      this.module = module;
      setLibrary(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override public ICustomerDetailPresenter get() {
      return module.provideCustomerDetailPresenter();
    }
  }

  /**
   * Binding for the
   * {@link CustomerDetailModule#provideCustomerBottom()} provides
   * method.
   */
  public static final class ProvideCustomerBottomProvidesAdapter extends ProvidesBinding<ICustomerBottom> {
    private final CustomerDetailModule module;

    public ProvideCustomerBottomProvidesAdapter(CustomerDetailModule module) {
      super("com.talnodex.customer.detail.di.ICustomerBottom", false, "com.talnodex.customer.detail.di.impl.CustomerDetailModule", "provideCustomerBottom");
      this.module = module;
      setLibrary(false);
    }

    /**
     * {@inheritDoc}
     */
    @Override public ICustomerBottom get() {
      return module.provideCustomerBottom();
    }
  }
}
