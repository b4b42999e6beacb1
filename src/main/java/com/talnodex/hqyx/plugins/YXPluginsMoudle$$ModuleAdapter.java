/*
 * Adapts YXPluginsMoudle to the Dagger 1 runtime. The constructor declares the module's
 * members-injection target and included module, newModule creates the module object, and
 * getBindings registers two provider bindings under string keys, each tied to that module object.
 * When a binding is asked for a value, it calls back into the matching @Provides method. The
 * listener binding first has the linker resolve a HomePageRepository binding in attach, and get
 * then passes that repository to the provider method.
 */
package com.talnodex.hqyx.plugins;

import com.talnodex.homepage.data.source.HomePageRepository;
import com.talnodex.hqyx.homepage.YXHomePageDaggerModule;
import com.talnodex.plugin.template.ScheduleTemplateHandler;
import com.talnodex.plugin.template.ChangeNotifyListener;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

public final class YXPluginsMoudle$$ModuleAdapter extends ModuleAdapter<YXPluginsMoudle> {
  /**
   * Members-injection key, matching the injects entry of the module annotation.
   */
  private static final String[] INJECTS = { "members/com.talnodex.plugin.template.TemplateManager" };

  private static final Class<?>[] STATIC_INJECTIONS = {  };

  /**
   * Mirrors the includes entry of the module annotation, so that module's bindings are linked
   * together with this one.
   */
  private static final Class<?>[] INCLUDES = {  YXHomePageDaggerModule.class };

  public YXPluginsMoudle$$ModuleAdapter() {
    // In order, the flags are overrides=false, complete=true and library=false.
    super(YXPluginsMoudle.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public YXPluginsMoudle newModule() {
    return new YXPluginsMoudle();
  }

  @Override
  public void getBindings(BindingsGroup binder,
      YXPluginsMoudle module) {
    // Both bindings receive the same module instance, so every provider call goes through that one
    // object.
    binder.contributeProvidesBinding("com.talnodex.plugin.template.TemplateCustomerAction", new ProviderTemplateCustomerActionProvidesAdapter(module));
    binder.contributeProvidesBinding("com.talnodex.plugin.template.ScheduleHandler", new ProviderScheduleHandlerModuleProvidesAdapter(module));
  }

  /**
   * A {@code Binding<ChangeNotifyListener>} that injects the {@code @Provides com.talnodex.hqyx.plugins.YXPluginsMoudle.providerTemplateCustomerAction()} method.
   */
  public static final class ProviderTemplateCustomerActionProvidesAdapter extends ProvidesBinding<ChangeNotifyListener>
      {
    /**
     * Stays null until the linker calls attach; get depends on attach having run first.
     */
    private Binding<HomePageRepository> homePageRepositoryBinding;

    private final YXPluginsMoudle module;

    public ProviderTemplateCustomerActionProvidesAdapter(YXPluginsMoudle module) {
      // The arguments are the binding key, singleton=false, so get runs the provider method on
      // every request, and the module class and method names used to describe the binding.
      super("com.talnodex.plugin.template.TemplateCustomerAction", false, "com.talnodex.hqyx.plugins.YXPluginsMoudle", "providerTemplateCustomerAction");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      homePageRepositoryBinding = (Binding<HomePageRepository>) linker.requestBinding("com.talnodex.homepage.data.source.HomePageRepository", YXPluginsMoudle.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings,
        Set<Binding<?>> injectMembersBindings) {
      // Reporting the repository binding as a dependency lets the linker resolve it as part of
      // linking this binding.
      getBindings.add(homePageRepositoryBinding);
    }

    @Override
    public ChangeNotifyListener get() {
      // Each call builds a new TemplateCustomerActionImpl around whatever repository instance the
      // repository binding returns.
      return module.providerTemplateCustomerAction(homePageRepositoryBinding.get());
    }
  }

  /**
   * A {@code Binding<ScheduleTemplateHandler>} that injects the {@code @Provides com.talnodex.hqyx.plugins.YXPluginsMoudle.providerScheduleHandlerModule()} method.
   */
  public static final class ProviderScheduleHandlerModuleProvidesAdapter extends ProvidesBinding<ScheduleTemplateHandler>
      {
    private final YXPluginsMoudle module;

    /**
     * This binding has no attach or getDependencies override because its provider method takes no
     * arguments.
     */
    public ProviderScheduleHandlerModuleProvidesAdapter(YXPluginsMoudle module) {
      super("com.talnodex.plugin.template.ScheduleHandler", false, "com.talnodex.hqyx.plugins.YXPluginsMoudle", "providerScheduleHandlerModule");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ScheduleTemplateHandler get() {
      return module.providerScheduleHandlerModule();
    }
  }
}
