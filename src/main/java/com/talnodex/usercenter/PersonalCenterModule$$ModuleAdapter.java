/*
 * Registers the providers of PersonalCenterModule with Dagger 1's object graph. The constructor
 * declares the module's metadata, newModule creates the module instance, and getBindings
 * contributes one ProvidesBinding per provider method, each under a string key. Each binding's
 * get() calls the matching module method. The presenter binding depends on the repo binding: the
 * Linker calls attach to resolve that dependency by key before get runs, and getDependencies
 * reports it so the graph can be validated.
 */
package com.talnodex.usercenter;

import com.talnodex.usercenter.data.WorkItemSource;
import com.talnodex.usercenter.presenter.WorkGroupListPresenter;
import com.talnodex.usercenter.view.ActivityCallbacks;

import dagger.internal.Binding;
import dagger.internal.BindingsGroup;
import dagger.internal.Linker;
import dagger.internal.ModuleAdapter;
import dagger.internal.ProvidesBinding;

import java.util.Set;

@SuppressWarnings("all")
public final class PersonalCenterModule$$ModuleAdapter extends ModuleAdapter<PersonalCenterModule> {
    /**
     * Members-injection key for PersonalCenterFragment. The "members/" prefix asks Dagger to
     * inject the fragment's fields rather than construct it. It mirrors the injects entry on the
     * module annotation.
     */
    private static final String[] INJECTS = {
            "members/com.talnodex.usercenter.activity.PersonalCenterFragment",
    };
  private static final Class<?>[] STATIC_INJECTIONS = {
  };
  private static final Class<?>[] INCLUDES = {
  };

    public PersonalCenterModule$$ModuleAdapter() {
        // Arguments in Dagger's order: module class, injectable keys, no static injections,
        // overrides false, no includes, complete true, library false. Complete means every
        // dependency the providers need must be satisfiable inside this graph.
        super(PersonalCenterModule.class, INJECTS, STATIC_INJECTIONS, false, INCLUDES, true, false);
  }

    @Override
    public PersonalCenterModule newModule() {
        // Used when the graph is built without a supplied module instance. The module holds no
        // state, so a fresh one is enough.
        return new PersonalCenterModule();
    }

    @Override
    public void getBindings(BindingsGroup bindings, PersonalCenterModule module) {
    // Keys are plain strings that requesters must match exactly. The presenter adapter asks for
    // its repo under the same IPersonalCenterRepo key that is registered on the next line.
    bindings.contributeProvidesBinding("com.talnodex.usercenter.presenter.PersonalCenterPresenter", new ProviderPersonalCenterPresenterProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.talnodex.usercenter.model.IPersonalCenterRepo", new ProviderPersonalCenterRepoProvidesAdapter(module));
    bindings.contributeProvidesBinding("com.talnodex.usercenter.view.IPersonalCenterViewDelegate", new ProviderPersonalCenterViewDelegateProvidesAdapter(module));
  }

  /**
   * Provides binding for {@code com.talnodex.usercenter.view.IPersonalCenterViewDelegate}.
   */
  public static final class ProviderPersonalCenterViewDelegateProvidesAdapter extends ProvidesBinding<ActivityCallbacks> {
    private final PersonalCenterModule module;

    public ProviderPersonalCenterViewDelegateProvidesAdapter(PersonalCenterModule module) {
      // False marks the binding as not singleton. Every get() therefore calls the module method
      // again, and since that method builds a new object, each call returns a new instance.
      super("com.talnodex.usercenter.view.IPersonalCenterViewDelegate", false, "com.talnodex.usercenter.PersonalCenterModule", "providerPersonalCenterViewDelegate");
      this.module = module;
      // Not a library binding, so graph validation may report it if nothing consumes it.
      setLibrary(false);
    }

    @Override
    public ActivityCallbacks get() {
      return module.providerPersonalCenterViewDelegate();
    }
  }

  /**
   * Provides binding for {@code com.talnodex.usercenter.model.IPersonalCenterRepo}.
   */
  public static final class ProviderPersonalCenterRepoProvidesAdapter extends ProvidesBinding<WorkItemSource> {
    private final PersonalCenterModule module;

    public ProviderPersonalCenterRepoProvidesAdapter(PersonalCenterModule module) {
      super("com.talnodex.usercenter.model.IPersonalCenterRepo", false, "com.talnodex.usercenter.PersonalCenterModule", "providerPersonalCenterRepo");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public WorkItemSource get() {
      return module.providerPersonalCenterRepo();
    }
  }

  /**
   * Provides binding for {@code com.talnodex.usercenter.presenter.PersonalCenterPresenter}.
   */
  public static final class ProviderPersonalCenterPresenterProvidesAdapter extends ProvidesBinding<WorkGroupListPresenter> {
    private final PersonalCenterModule module;
    /**
     * Assigned only in attach. It stays null until the Linker links this binding, so get() depends
     * on attach having run first.
     */
    private Binding<WorkItemSource> repoBinding;

    public ProviderPersonalCenterPresenterProvidesAdapter(PersonalCenterModule module) {
      super("com.talnodex.usercenter.presenter.PersonalCenterPresenter", false, "com.talnodex.usercenter.PersonalCenterModule", "providerPersonalCenterPresenter");
      this.module = module;
      setLibrary(false);
    }

    @Override
    public void attach(Linker linker) {
      // Resolves the repo by its key string. The module class is passed as the requiring side for
      // error reporting, and this class's loader is used to load the bound type.
      repoBinding = (Binding<WorkItemSource>) linker.requestBinding("com.talnodex.usercenter.model.IPersonalCenterRepo", PersonalCenterModule.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> getBindings, Set<Binding<?>> injectMembersBindings) {
      // Reports only a provision dependency; this binding has no members-injection dependencies.
      getBindings.add(repoBinding);
    }

    @Override
    public WorkGroupListPresenter get() {
      // Each call pulls a repo from the linked binding, which is a new one because that binding is
      // not singleton, and passes it to the module's presenter method.
      return module.providerPersonalCenterPresenter(repoBinding.get());
    }
  }
}
