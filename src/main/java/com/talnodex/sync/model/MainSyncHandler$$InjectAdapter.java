/*
 * Fills MainSyncHandler's hook and mRepository fields through Dagger. attach resolves both
 * bindings by key through the Linker and must run before injectMembers. getDependencies reports
 * both as member-injection dependencies. injectMembers copies each binding's current value into
 * the fields.
 */
package com.talnodex.sync.model;

import com.talnodex.homepage.data.source.HomePageRepository;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class MainSyncHandler$$InjectAdapter extends Binding
{
    private Binding<MainSyncHandlerHook> hook;
    private Binding<HomePageRepository> mRepository;

    @Override
    public void injectMembers(Object object)
    {
        injectMembers((MainSyncHandler) object);
    }

    public  MainSyncHandler$$InjectAdapter()
    {
        // No provide key, so this binding injects members of an existing object and does not
        // construct one.
        super(null, "members/com.talnodex.sync.model.MainSyncHandler", false, MainSyncHandler.class);
    }

    @Override
    public void attach(Linker linker)
    {
        hook = (Binding<MainSyncHandlerHook>) linker.requestBinding("com.talnodex.sync.model.MainSyncHandlerHook", MainSyncHandler.class, getClass().getClassLoader());
        mRepository = (Binding<HomePageRepository>) linker.requestBinding("com.talnodex.homepage.data.source.HomePageRepository", MainSyncHandler.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set getBindings, Set injectMembersBindings)
    {
        injectMembersBindings.add(hook);
        injectMembersBindings.add(mRepository);
    }

    public void injectMembers(MainSyncHandler object)
    {
        object.hook = hook.get();
        object.mRepository = mRepository.get();
    }
}
