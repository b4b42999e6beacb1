/*
 * Dagger 1 binding that creates and fills a ChatActivity. attach must run first, since it resolves
 * the bindings for the more-items generator and for BaseActivity's members. get constructs the
 * activity and calls injectMembers. That method sets the generator field and then hands the
 * superclass members to the BaseActivity binding.
 */
package com.talnodex.im.view;

import com.talnodex.im.view.di.ChatMoreBottomItemGenerator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class ChatActivity$$InjectAdapter extends Binding<ChatActivity> {
  private Binding<ChatMoreBottomItemGenerator> generatorBinding;
  private Binding<BaseActivity> baseActivityBinding;

  @Override
  public void attach(Linker linker) {
    // The key is the interface name, so whatever object is bound to that interface is supplied and
    // cast to ChatMoreBottomItemGenerator.
    generatorBinding = (Binding<ChatMoreBottomItemGenerator>) linker.requestBinding("com.talnodex.im.view.di.IChatMoreBottomItemGenerator", ChatActivity.class, getClass().getClassLoader());
    // The "members/" key asks for member injection of the superclass rather than for a provided
    // instance.
    baseActivityBinding = (Binding<BaseActivity>) linker.requestBinding("members/com.talnodex.im.view.BaseActivity", ChatActivity.class, getClass().getClassLoader(), false, true);
  }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set1) {
        // Both are reported in the second set, as dependencies of member injection rather than of
        // construction.
        set1.add(generatorBinding);
        set1.add(baseActivityBinding);
      }

  public ChatActivity$$InjectAdapter() {
    // Registers the provide key and the members key for ChatActivity, with false marking it as not
    // a singleton.
    super("com.talnodex.im.view.ChatActivity", "members/com.talnodex.im.view.ChatActivity", false, ChatActivity.class);
  }

  @Override
  public ChatActivity get() {
    ChatActivity result = new ChatActivity();
    injectMembers(result);
    return result;
  }

  @Override
  public void injectMembers(ChatActivity object) {
    object.chatMoreBottomItemGenerator = generatorBinding.get();
    baseActivityBinding.injectMembers(object);
  }

}
