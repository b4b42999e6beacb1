/*
 * Registers ChatModule with Dagger's object graph. It names the two activities the module may
 * inject, creates the module on request, and contributes one provides-binding per module method.
 * Each binding's get() calls the matching method on the module instance handed to getBindings, so
 * every generator comes from that single module object.
 */
package com.talnodex.im.view.di.impl;

import com.talnodex.im.view.di.ChatMoreBottomItemGenerator;
import com.talnodex.im.view.di.CustomerMoreBottomItemGenerator;

import dagger.internal.BindingsGroup;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

public final class ChatModule$$ModuleAdapter extends ModuleAdapter<ChatModule> {
  /**
   * These entries use Dagger's "members/" key form for the two activities whose fields this module
   * may inject, matching the injects list on ChatModule.
   */
  private static final String[] INJECTS = { "members/com.talnodex.im.view.ChatActivity", "members/com.talnodex.activity.IMCustomerConversationActivity", };

  private static final Class<?>[] STATIC_INJECTIONS = {  };

  private static final Class<?>[] INCLUDES = {  };

  public ChatModule$$ModuleAdapter() {
    // The flags mean this module overrides no other bindings, includes no modules, is complete,
    // and is not a library module.
    super(ChatModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

  @Override
  public ChatModule newModule() {
    return new ChatModule();
  }

  @Override
  public void getBindings(BindingsGroup bindings, ChatModule module) {
    bindings.contributeProvidesBinding("com.talnodex.im.view.di.IChatMoreBottomItemGenerator", new ProvideMoreBottomItemGeneratorProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.talnodex.im.view.di.ICustomerMoreBottomItemGenerator", new ProvideCustomerMoreBottomItemGeneratorProvidesAdapter(module));
  }

  public static final class ProvideCustomerMoreBottomItemGeneratorProvidesAdapter extends ProvidesBinding<CustomerMoreBottomItemGenerator> {
    private final ChatModule module;

    public ProvideCustomerMoreBottomItemGeneratorProvidesAdapter(ChatModule module) {
      // false leaves the binding unscoped, so every request gets a fresh generator; the last two
      // strings identify the providing method.
      super("com.talnodex.im.view.di.ICustomerMoreBottomItemGenerator", false, "com.talnodex.im.view.di.impl.ChatModule", "provideCustomerMoreBottomItemGenerator");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public CustomerMoreBottomItemGenerator get() {
      return module.provideCustomerMoreBottomItemGenerator();
    }
  }

  public static final class ProvideMoreBottomItemGeneratorProvidesAdapter extends ProvidesBinding<ChatMoreBottomItemGenerator> {
    private final ChatModule module;

    public ProvideMoreBottomItemGeneratorProvidesAdapter(ChatModule module) {
      // This is the same setup as the customer adapter, delegating to the chat generator's method.
      super("com.talnodex.im.view.di.IChatMoreBottomItemGenerator", false, "com.talnodex.im.view.di.impl.ChatModule", "provideMoreBottomItemGenerator");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public ChatMoreBottomItemGenerator get() {
      return module.provideMoreBottomItemGenerator();
    }
  }
}
