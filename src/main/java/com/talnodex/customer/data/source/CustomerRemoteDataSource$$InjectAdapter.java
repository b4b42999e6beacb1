/*
 * Builds and member-injects CustomerRemoteDataSource for Dagger. attach looks up the two @Named
 * String bindings, "detail" and "del", through the Linker. getDependencies reports them as
 * dependencies of the injected fields. get constructs an instance and copies both values into its
 * fields via injectMembers, so attach has to run before either of those.
 */
package com.talnodex.customer.data.source;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class CustomerRemoteDataSource$$InjectAdapter extends Binding<CustomerRemoteDataSource> {
    private Binding<String> detailInfoUrl;
    private Binding<String> delUrl;

    public CustomerRemoteDataSource$$InjectAdapter() {
        // The keys are the provide key and the members key; false marks the binding as not a
        // singleton, so every get builds a new instance.
        super("com.talnodex.customer.data.source.CustomerRemoteDataSource", "members/com.talnodex.customer.data.source.CustomerRemoteDataSource", false, CustomerRemoteDataSource.class);
    }

    @Override
    public void attach(Linker linker) {
        this.detailInfoUrl = (Binding<String>)linker.requestBinding("@javax.inject.Named(value=detail)/java.lang.String", CustomerRemoteDataSource.class, getClass().getClassLoader());
        this.delUrl = (Binding<String>)linker.requestBinding("@javax.inject.Named(value=del)/java.lang.String", CustomerRemoteDataSource.class, getClass().getClassLoader());
    }

    @Override
    public void getDependencies(Set<Binding<?>> set, Set<Binding<?>> set2) {
        set2.add(this.detailInfoUrl);
        set2.add(this.delUrl);
    }

    @Override
    public CustomerRemoteDataSource get() {
        // The constructor also asks the application to inject; injectMembers then sets both fields
        // from the linked bindings.
        CustomerRemoteDataSource result = new CustomerRemoteDataSource();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(CustomerRemoteDataSource object) {
        object.detailInfoUrl = this.detailInfoUrl.get();
        object.delUrl = this.delUrl.get();
    }
}
