/*
 * Dagger 1 binding that creates CustomerBaseInfoFragment and injects it. attach must run first,
 * because it resolves the List<MenuItem> binding and the BaseFragment members binding.
 * getDependencies then reports both bindings. newInstance or injectMembers fills industrys and
 * hands the object to the BaseFragment binding.
 */
package com.talnodex.customer.detail.baseinfo;

import com.talnodex.fragment.BaseFragment;
import com.talnodex.widget.popMenu.item.MenuItem;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.List;
import java.util.Set;

public final class CustomerBaseInfoFragment$$InjectAdapter extends Binding {
    public CustomerBaseInfoFragment$$InjectAdapter() {
        // Registers a provider key and a members key for the fragment as a non-singleton binding.
        super("com.talnodex.customer.detail.baseinfo.CustomerBaseInfoFragment",
                "members/com.talnodex.customer.detail.baseinfo.CustomerBaseInfoFragment",
                false, CustomerBaseInfoFragment.class);
    }

    @Override
    public Object get() {
        return newInstance();
    }

    @Override
    public void injectMembers(Object object) {
        injectFields((CustomerBaseInfoFragment) object);
    }

  /*
   * Get the fields and types to be injected.
   */
    // 将fieldbinding与Module的provider module.get*绑定, 以实现dagger的inject功能
    @Override
    public void attach(Linker linker) {
        // The list is requested by its generic type key. The BaseFragment binding uses the
        // members/ key, so it injects only the superclass fields.
        industrysBinding = (Binding<List<MenuItem>>) linker.requestBinding("java.util.List<com.talnodex.widget.popMenu.item.MenuItem>", CustomerBaseInfoFragment.class,
                getClass().getClassLoader());
        baseFragmentBinding = (Binding<BaseFragment>) linker.requestBinding("members/com.talnodex.fragment.BaseFragment",
                CustomerBaseInfoFragment.class, getClass().getClassLoader(),
                false, true);
    }

    private Binding<List<MenuItem>> industrysBinding;
    private Binding<BaseFragment> baseFragmentBinding;

  /*
   * Bind the dependencies.
   */
    @Override
    public void getDependencies(Set getBindings, Set injectMembersBindings) {
        injectMembersBindings.add(industrysBinding);
        injectMembersBindings.add(baseFragmentBinding);
    }

  /*
   * Create the object.
   */
    public CustomerBaseInfoFragment newInstance() {
        CustomerBaseInfoFragment result = new CustomerBaseInfoFragment();
        injectFields(result);
        return result;
    }

  /*
   * Pass each object to the corresponding injectBindings' injectMembers().
   */
    public void injectFields(CustomerBaseInfoFragment object) {
        // The fragment's own field is set first, then the superclass fields are injected.
        object.industrys = industrysBinding.get();
        baseFragmentBinding.injectMembers(object);
    }
}
