/*
 * Registers PluginModule with Dagger's object graph under string keys. The constructor declares
 * TemplateManager members as the only injection target, with no includes or static injections.
 * getBindings contributes two provides bindings, and each binding's get call delegates to the
 * matching method on the module instance.
 */
package com.talnodex.plugin;

import com.talnodex.plugin.template.ChangeNotifyListener;
import com.talnodex.plugin.template.ScheduleTemplateHandler;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

public final class PluginModule$$ModuleAdapter
  extends ModuleAdapter<PluginModule>
{
  private static final Class<?>[] INCLUDES = new Class[0];
  private static final String[] INJECTS = { "members/com.talnodex.plugin.template.TemplateManager" };
  private static final Class<?>[] STATIC_INJECTIONS = new Class[0];

  public PluginModule$$ModuleAdapter()
  {
    // The flags in order mean: not overriding, complete, and not a library module.
    super(PluginModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public void getBindings(BindingsGroup bindings, PluginModule module)
  {
    // Bindings are keyed by these exact strings, so a request resolves only under the same key.
    // The listener binding uses the TemplateCustomerAction key, and the handler binding uses the
    // ScheduleHandler key.
    bindings.contributeProvidesBinding("com.talnodex.plugin.template.TemplateCustomerAction", new ProviderTemplateCustomerActionProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.talnodex.plugin.template.ScheduleHandler", new ProviderScheduleHandlerModuleProvidesAdapter(module));
  }

  @Override
  public PluginModule newModule()
  {
    return new PluginModule();
  }

  public static final class ProviderScheduleHandlerModuleProvidesAdapter
    extends ProvidesBinding<ScheduleTemplateHandler>
  {
    private final PluginModule module;

    public ProviderScheduleHandlerModuleProvidesAdapter(PluginModule module)
    {
      // This is not a singleton binding, so each get calls the module method again and receives a
      // new handler.
      super("com.talnodex.plugin.template.ScheduleHandler", false, "com.talnodex.plugin.PluginModule", "providerScheduleHandlerModule");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ScheduleTemplateHandler get()
    {
      return this.module.providerScheduleHandlerModule();
    }
  }

  public static final class ProviderTemplateCustomerActionProvidesAdapter
    extends ProvidesBinding<ChangeNotifyListener>
  {
    private final PluginModule module;

    public ProviderTemplateCustomerActionProvidesAdapter(PluginModule module)
    {
      // Same non-singleton setup: each get returns a new listener built by the module.
      super("com.talnodex.plugin.template.TemplateCustomerAction", false, "com.talnodex.plugin.PluginModule", "providerTemplateCustomerAction");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ChangeNotifyListener get()
    {
      return this.module.providerTemplateCustomerAction();
    }
  }
}
