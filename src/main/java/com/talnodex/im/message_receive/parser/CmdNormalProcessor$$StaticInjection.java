/*
 * Dagger static injector for CmdNormalProcessor: attach asks the linker for a binding keyed by a
 * class-name string, and inject, which must run after attach, writes that binding's instance into
 * the processor's static messageDeliver field.
 */
package com.talnodex.im.message_receive.parser;

import com.talnodex.im.model.OperationCallback;

import dagger.internal.Binding;
import dagger.internal.Linker;
import dagger.internal.StaticInjection;

public final class CmdNormalProcessor$$StaticInjection extends StaticInjection {
  private Binding<OperationCallback> messageDeliverBinding;

  @Override public void attach(Linker linker) {
    messageDeliverBinding = (Binding<OperationCallback>) linker.requestBinding("com.talnodex.im.model.ICmdMessageDeliver", CmdNormalProcessor.class, getClass().getClassLoader());
  }

  @Override public void inject() {
    CmdNormalProcessor.messageDeliver = messageDeliverBinding.get();
  }
}
