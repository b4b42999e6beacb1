/*
 * Registers YXPersonalCenterModule's five provider methods with Dagger's object graph. getBindings
 * contributes one binding per method under a string key. During linking, each binding's attach
 * asks the linker for the keys it depends on, getDependencies reports them, and get calls the
 * module method with the resolved values. The keys form a chain: the data source feeds the
 * module-screen presenter and the personal center repo, the repo feeds the personal center
 * presenter, and that presenter feeds the view delegate.
 */
package com.talnodex.hqyx.usercenter.module;

import com.talnodex.hqyx.usercenter.module.data.CompositeModuleDataSource;
import com.talnodex.usercenter.data.WorkItemSource;
import com.talnodex.usercenter.presenter.WorkGroupListPresenter;
import com.talnodex.usercenter.view.ActivityCallbacks;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

public final class YXPersonalCenterModule$$ModuleAdapter extends ModuleAdapter<YXPersonalCenterModule> {
  private static final String[] INJECTS = { "members/com.talnodex.hqyx.usercenter.module.AllModuleActivity", "members/com.talnodex.usercenter.activity.PersonalCenterFragment" };

  private static final Class<?>[] STATIC_INJECTIONS = { };

  private static final Class<?>[] INCLUDES = { };

  public YXPersonalCenterModule$$ModuleAdapter() {
    // The arguments after the arrays say the module does not override other bindings, is complete
    // and is not a library. The graph must therefore satisfy every dependency from these bindings.
    super(YXPersonalCenterModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public YXPersonalCenterModule newModule() {
    return new YXPersonalCenterModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, YXPersonalCenterModule module) {
    // Keys are matched as plain strings against those passed to requestBinding in the adapters
    // below, so renaming one side without the other breaks linking.
    bindings.contributeProvidesBinding("com.talnodex.hqyx.usercenter.module.AllModulePresenter", new ProviderAllModulePresenterProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.talnodex.usercenter.presenter.PersonalCenterPresenter", new ProviderPersonalCenterPresenterProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.talnodex.usercenter.model.IPersonalCenterRepo", new ProviderPersonalCenterRepoProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.talnodex.hqyx.usercenter.module.data.CompositeModuleDataSource", new ProviderModuleDataSourceProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.talnodex.usercenter.view.IPersonalCenterViewDelegate", new ProviderPersonalCenterViewDelegateProvidesAdapter(module));
  }

  public static final class ProviderAllModulePresenterProvidesAdapter extends ProvidesBinding<AllModulePresenter> {
    private Binding<CompositeModuleDataSource> moduleRepo;
    private final YXPersonalCenterModule module;

    public ProviderAllModulePresenterProvidesAdapter(YXPersonalCenterModule module) {
      // false means a new presenter on each get, because the module method is not @Singleton.
      super("com.talnodex.hqyx.usercenter.module.AllModulePresenter", false, "com.talnodex.hqyx.usercenter.module.YXPersonalCenterModule", "providerAllModulePresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // attach must run before get, which dereferences this field; the key is the one
      // ProviderModuleDataSourceProvidesAdapter contributes.
      moduleRepo = (Binding<CompositeModuleDataSource>) linker.requestBinding("com.talnodex.hqyx.usercenter.module.data.CompositeModuleDataSource", YXPersonalCenterModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
      // Reports the data source as a dependency of get; nothing is added to the members-injection
      // set.
      set.add(moduleRepo);
    }

    @Override
    public AllModulePresenter get() {
      // Resolves the data source at call time, then has the module build the presenter.
      return module.providerAllModulePresenter(moduleRepo.get());
    }
  }

  public static final class ProviderPersonalCenterPresenterProvidesAdapter extends ProvidesBinding<WorkGroupListPresenter> {
    private Binding<WorkItemSource> repo;
    private final YXPersonalCenterModule module;

    public ProviderPersonalCenterPresenterProvidesAdapter(YXPersonalCenterModule module) {
      // true marks this binding as a singleton, matching @Singleton on the module method, so the
      // graph keeps the first presenter that get returns.
      super("com.talnodex.usercenter.presenter.PersonalCenterPresenter", true, "com.talnodex.hqyx.usercenter.module.YXPersonalCenterModule", "providerPersonalCenterPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Requests the repo under the key that ProviderPersonalCenterRepoProvidesAdapter
      // contributes.
      repo = (Binding<WorkItemSource>) linker.requestBinding("com.talnodex.usercenter.model.IPersonalCenterRepo", YXPersonalCenterModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
      set.add(repo);
    }

    @Override
    public WorkGroupListPresenter get() {
      return module.providerPersonalCenterPresenter(repo.get());
    }
  }

  public static final class ProviderPersonalCenterRepoProvidesAdapter extends ProvidesBinding<WorkItemSource> {
    private Binding<CompositeModuleDataSource> moduleRepo;
    private final YXPersonalCenterModule module;

    public ProviderPersonalCenterRepoProvidesAdapter(YXPersonalCenterModule module) {
      super("com.talnodex.usercenter.model.IPersonalCenterRepo", false, "com.talnodex.hqyx.usercenter.module.YXPersonalCenterModule", "providerPersonalCenterRepo");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      moduleRepo = (Binding<CompositeModuleDataSource>) linker.requestBinding("com.talnodex.hqyx.usercenter.module.data.CompositeModuleDataSource", YXPersonalCenterModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
      set.add(moduleRepo);
    }

    @Override
    public WorkItemSource get() {
      return module.providerPersonalCenterRepo(moduleRepo.get());
    }
  }

  public static final class ProviderModuleDataSourceProvidesAdapter extends ProvidesBinding<CompositeModuleDataSource> {
    private final YXPersonalCenterModule module;

    public ProviderModuleDataSourceProvidesAdapter(YXPersonalCenterModule module) {
      // There is no attach or getDependencies, because the data source method takes no arguments.
      super("com.talnodex.hqyx.usercenter.module.data.CompositeModuleDataSource", false, "com.talnodex.hqyx.usercenter.module.YXPersonalCenterModule", "providerModuleDataSource");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public CompositeModuleDataSource get() {
      return module.providerModuleDataSource();
    }
  }

  public static final class ProviderPersonalCenterViewDelegateProvidesAdapter extends ProvidesBinding<ActivityCallbacks> {
    private Binding<WorkGroupListPresenter> presenter;
    private final YXPersonalCenterModule module;

    public ProviderPersonalCenterViewDelegateProvidesAdapter(YXPersonalCenterModule module) {
      super("com.talnodex.usercenter.view.IPersonalCenterViewDelegate", false, "com.talnodex.hqyx.usercenter.module.YXPersonalCenterModule", "providerPersonalCenterViewDelegate");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Depends on the singleton presenter binding, so each delegate built here shares one
      // presenter.
      presenter = (Binding<WorkGroupListPresenter>) linker.requestBinding("com.talnodex.usercenter.presenter.PersonalCenterPresenter", YXPersonalCenterModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
      set.add(presenter);
    }

    @Override
    public ActivityCallbacks get() {
      return module.providerPersonalCenterViewDelegate(presenter.get());
    }
  }
}
