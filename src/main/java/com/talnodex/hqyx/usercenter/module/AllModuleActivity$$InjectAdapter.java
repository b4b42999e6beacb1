package com.talnodex.hqyx.usercenter.module;

import com.talnodex.hqyx.application.YxBaseActivity;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * A {@code Binding} which handles field and method injection for
 * {@code com.talnodex.hqyx.usercenter.module.AllModuleActivity}.
 */

public final class AllModuleActivity$$InjectAdapter extends Binding {
	/**
	 * Both fields are set in attach and stay null until the linker runs, so injectActivity must
	 * not be called before that.
	 */
	private Binding<AllModulePresenter> presenterBinding;
	private Binding<YxBaseActivity> baseActivityBinding;

	public AllModuleActivity$$InjectAdapter() {
		super("com.talnodex.hqyx.usercenter.module.AllModuleActivity", "members/com.talnodex.hqyx.usercenter.module.AllModuleActivity", false, AllModuleActivity.class);
	}

	/**
	 * Used internally to link bindings/providers together at run time
	 * according to their dependency graph.
	 */
	@Override public void attach(Linker linker) {
		presenterBinding = (Binding<AllModulePresenter>) linker.requestBinding("com.talnodex.hqyx.usercenter.module.AllModulePresenter", AllModuleActivity.class, getClass().getClassLoader());
		// Requested as a members binding so the @Inject fields of YxBaseActivity are also filled.
		// The last two flags are mustHaveInjections=false and library=true.
		baseActivityBinding = (Binding<YxBaseActivity>) linker.requestBinding("members/com.talnodex.hqyx.application.YxBaseActivity", AllModuleActivity.class, getClass().getClassLoader(), false, true);
	}

	/**
	 * Used internally to re-populate entry sets with their injectable
	 * dependencies.
	 */
	@Override public void getDependencies(Set getBindings, Set injectMembersBindings) {
		injectMembersBindings.add(presenterBinding);
		injectMembersBindings.add(baseActivityBinding);
	}

	@Override
	public AllModuleActivity get() {
		// Used only when the graph builds the activity itself. Instances created by Android go
		// through injectMembers instead.
		AllModuleActivity result = new AllModuleActivity();
		injectActivity(result);
		return result;
	}

	@Override
	public void injectMembers(Object object) {
		injectActivity((AllModuleActivity) object);
	}

	/**
	 * Injects any members of {@code activity}.
	 */
	public void injectActivity(AllModuleActivity activity) {
		// This class's own field is injected first, then the superclass members.
		activity.mPresenter = presenterBinding.get();
		baseActivityBinding.injectMembers(activity);
	}
}
