/*
 * Connects AddSubscriptionActivity to Dagger's binding graph so its injected fields can be filled.
 * The constructor registers the class under its members key. attach looks up two bindings through
 * the Linker: one for HomePageRepository and one for the members of UserTrackActivity.
 * getDependencies reports both bindings, and injectMembers sets the repository field and then
 * hands the rest to the superclass binding. attach has to run before get or injectMembers, because
 * both binding fields are null until it does.
 */
package com.talnodex.homepage.addsubscription;

import com.talnodex.activity.UserTrackActivity;
import com.talnodex.homepage.data.source.HomePageRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class AddSubscriptionActivity$$InjectAdapter extends Binding<AddSubscriptionActivity> {
    private Binding<HomePageRepository> repositoryBinding;
    private Binding<UserTrackActivity> superBinding;

    public AddSubscriptionActivity$$InjectAdapter() {
        super("com.talnodex.homepage.addsubscription.AddSubscriptionActivity", "members/com.talnodex.homepage.addsubscription.AddSubscriptionActivity", false, AddSubscriptionActivity.class);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void attach(Linker linker) {
        repositoryBinding = (Binding<HomePageRepository>)linker.requestBinding("com.talnodex.homepage.data.source.HomePageRepository", AddSubscriptionActivity.class, getClass().getClassLoader());
        superBinding = (Binding<UserTrackActivity>)linker.requestBinding("members/com.talnodex.activity.UserTrackActivity", AddSubscriptionActivity.class, getClass().getClassLoader(), false, true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void getDependencies(Set<Binding<?>> injectMembers, Set<Binding<?>> dependedInjectBindings) {
        dependedInjectBindings.add(repositoryBinding);
        dependedInjectBindings.add(superBinding);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public AddSubscriptionActivity get() {
        AddSubscriptionActivity result = new AddSubscriptionActivity();
        // A new instance goes through the same injectMembers path as an instance created by
        // Android, so the repository is set either way.
        injectMembers(result);
        return result;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void injectMembers(AddSubscriptionActivity members) {
        members.repository = repositoryBinding.get();
        // The superclass binding fills UserTrackActivity's own injected fields on this same
        // object, after this class's field has been set.
        superBinding.injectMembers(members);
    }
}
