/*
 * Registers IMCustomerConversationActivity with the dependency graph at run time as a Dagger 1
 * binding. The linker calls attach first. attach resolves one binding for the bottom-item
 * generator under its requested key, and one that injects the BaseActivity members. get and
 * injectMembers both read those two fields, so neither may run before attach. get builds a new
 * activity and fills it; injectMembers fills an instance created elsewhere.
 */
package com.talnodex.activity;

import com.talnodex.im.view.BaseActivity;
import com.talnodex.im.view.di.CustomerMoreBottomItemGenerator;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class IMCustomerConversationActivity$$InjectAdapter extends Binding {
    private Binding<CustomerMoreBottomItemGenerator> generatorAdapter;
    private Binding<BaseActivity> baseAdapter;

    public IMCustomerConversationActivity$$InjectAdapter() {
        super("com.talnodex.activity.IMCustomerConversationActivity", "members/com.talnodex.activity.IMCustomerConversationActivity", false, IMCustomerConversationActivity.class);
    }

    @Override
    public Object get() {
        return createActivity();
    }

    @Override
    public void injectMembers(Object object) {
        injectFields((IMCustomerConversationActivity) object);
    }

    /**
     * Used internally to link bindings/providers together at run time
     * according to their dependencies.
     */
    @SuppressWarnings("unchecked")
    @Override
    public void attach(Linker linker) {
        generatorAdapter = (Binding<CustomerMoreBottomItemGenerator>) linker.requestBinding("com.talnodex.im.view.di.ICustomerMoreBottomItemGenerator", IMCustomerConversationActivity.class, getClass().getClassLoader());
        baseAdapter = (Binding<BaseActivity>) linker.requestBinding("members/com.talnodex.im.view.BaseActivity", IMCustomerConversationActivity.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set getBindings, Set injectMembersBindings) {
        // Both dependencies are added only to the members-injection set. The get set stays empty
        // because createActivity uses the no-argument constructor.
        injectMembersBindings.add(generatorAdapter);
        injectMembersBindings.add(baseAdapter);
    }

    public IMCustomerConversationActivity createActivity() {
        IMCustomerConversationActivity result = new IMCustomerConversationActivity();
        injectFields(result);
        return result;
    }

    public void injectFields(IMCustomerConversationActivity activity) {
        activity.customerMoreBottomItemGenerator = generatorAdapter.get();
        // The subclass field is set first, then the superclass members are injected into the same
        // instance.
        baseAdapter.injectMembers(activity);
    }
}
