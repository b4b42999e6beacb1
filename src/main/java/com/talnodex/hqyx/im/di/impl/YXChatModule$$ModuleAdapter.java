/*
 * Registers YXChatModule's two provider methods with the Dagger 1 runtime under string keys and
 * describes which activities the module may inject. getBindings adds one ProvidesBinding per
 * provider method to the binding group. Each binding's get delegates to the matching method on the
 * module instance passed in, which newModule creates.
 */
package com.talnodex.hqyx.im.di.impl;

import com.talnodex.im.view.di.ChatMoreBottomItemGenerator;
import com.talnodex.im.view.di.CustomerMoreBottomItemGenerator;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

public final class YXChatModule$$ModuleAdapter extends ModuleAdapter<YXChatModule> {
  /**
   * The "members/" prefix marks these as member-injection keys for the two activities listed in
   * the module's injects attribute.
   */
  private static final String[] INJECTS = {

      "members/com.talnodex.im.view.ChatActivity",
      "members/com.talnodex.activity.IMCustomerConversationActivity",
  };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
  };

  public YXChatModule$$ModuleAdapter() {
    // Passes the module class, the injectable keys, no static injections, non-overriding, no
    // includes, complete, and not a library module, in the order the ModuleAdapter constructor
    // expects.
    super(YXChatModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override public YXChatModule newModule() {
    return new YXChatModule();
  }

  /**
   * The keys used here are the strings under which consumers must request these bindings, and each
   * key is contributed once.
   */
  @Override public void getBindings(BindingsGroup map, YXChatModule module) {
    map.contributeProvidesBinding("com.talnodex.im.view.di.IChatMoreBottomItemGenerator", new ProvideMoreBottomItemGeneratorProvidesAdapter(module));
    map.contributeProvidesBinding("com.talnodex.im.view.di.ICustomerMoreBottomItemGenerator", new ProvideCustomerMoreBottomItemGeneratorProvidesAdapter(module));
  }

  public static final class ProvideMoreBottomItemGeneratorProvidesAdapter extends ProvidesBinding<ChatMoreBottomItemGenerator> {
    private final YXChatModule module;

    public ProvideMoreBottomItemGeneratorProvidesAdapter(YXChatModule module) {
      // Arguments are the binding key, non-singleton, the module class name and the provider
      // method name.
      super("com.talnodex.im.view.di.IChatMoreBottomItemGenerator", false, "com.talnodex.hqyx.im.di.impl.YXChatModule", "provideMoreBottomItemGenerator");
      this.module = module;
      setLibrary(false);
    }

    /**
     * Each get calls the module method again, and that method constructs a new generator, so
     * callers receive a fresh instance every time.
     */
    @Override public ChatMoreBottomItemGenerator get() {
      return module.provideMoreBottomItemGenerator();
    }
  }

  public static final class ProvideCustomerMoreBottomItemGeneratorProvidesAdapter extends ProvidesBinding<CustomerMoreBottomItemGenerator> {
    private final YXChatModule module;

    public ProvideCustomerMoreBottomItemGeneratorProvidesAdapter(YXChatModule module) {
      super("com.talnodex.im.view.di.ICustomerMoreBottomItemGenerator", false, "com.talnodex.hqyx.im.di.impl.YXChatModule", "provideCustomerMoreBottomItemGenerator");
      this.module = module;
      setLibrary(false);
    }

    @Override public CustomerMoreBottomItemGenerator get() {
      return module.provideCustomerMoreBottomItemGenerator();
    }
  }
}
