/*
 * Dagger binding that only injects members into an existing TemplateManager; its null provide key
 * means it cannot create one. The Linker calls attach first to resolve both dependencies by key
 * string, getDependencies reports them as members-injection dependencies, and injectMembers then
 * copies each binding's value into the two @Inject fields.
 */
package com.talnodex.plugin.template;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

/**
 * Injects members of {@link TemplateManager}
 */
public final class TemplateManager$$InjectAdapter extends Binding<TemplateManager> {

	private Binding<ChangeNotifyListener> mActionAdapter;
	private Binding<ScheduleTemplateHandler> mScheduleHandlerAdapter;

	public TemplateManager$$InjectAdapter() {
		super(null, "members/com.talnodex.plugin.template.TemplateManager", NOT_SINGLETON,
				TemplateManager.class);
	}

	@Override
	@SuppressWarnings("unchecked")
	public void attach(final Linker linker) {
		mActionAdapter = (Binding<ChangeNotifyListener>) linker.requestBinding("com.talnodex.plugin.template.TemplateCustomerAction",
				TemplateManager.class, getClass().getClassLoader());
		mScheduleHandlerAdapter = (Binding<ScheduleTemplateHandler>) linker.requestBinding("com.talnodex.plugin.template.ScheduleHandler",
				TemplateManager.class, getClass().getClassLoader());
	}

	@Override
	public void getDependencies(final Set<Binding<?>> getBindings,
			final Set<Binding<?>> injectMembersBindings) {
		injectMembersBindings.add(mActionAdapter);
		injectMembersBindings.add(mScheduleHandlerAdapter);
	}

	@Override
	public void injectMembers(final TemplateManager object) {
		// attach must have run before this call; until then both adapter fields are null.
		object.mAction = mActionAdapter.get();
		object.mScheduleHandler = mScheduleHandlerAdapter.get();
	}

}
