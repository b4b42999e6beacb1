/*
 * Lets Dagger build and fill VisitDetailActivityNew. The linker first calls attach, which looks up
 * one binding for the crmProjectRouter field and one for the members CommentBaseActivity declares.
 * getDependencies then reports both as member-injection dependencies. get creates the activity
 * with its no-argument constructor and passes it to injectMembers, so attach must have run before
 * either of them, or both binding fields are still null.
 */
package com.talnodex.visit.activity;

import com.talnodex.comment.CommentBaseActivity;
import com.talnodex.visit.di.ICustomerListPresenter;

import dagger.internal.Binding;
import dagger.internal.Linker;

import java.util.Set;

public final class VisitDetailActivityNew$$InjectAdapter extends Binding<VisitDetailActivityNew> {
    private Binding<ICustomerListPresenter> crmProjectRouterBinding;
    private Binding<CommentBaseActivity> parentBinding;

    public VisitDetailActivityNew$$InjectAdapter() {
        super("com.talnodex.visit.activity.VisitDetailActivityNew", "members/com.talnodex.visit.activity.VisitDetailActivityNew", false, VisitDetailActivityNew.class);
    }

    @Override
    public void attach(Linker linker){
        crmProjectRouterBinding = (Binding<ICustomerListPresenter>) linker.requestBinding("com.talnodex.visit.di.ICrmProjectRouter", VisitDetailActivityNew.class, getClass().getClassLoader());
        parentBinding = (Binding<CommentBaseActivity>) linker.requestBinding("members/com.talnodex.comment.CommentBaseActivity", VisitDetailActivityNew.class, getClass().getClassLoader(), false, true);
    }

    @Override
    public void getDependencies(Set getBindings, Set injectMembersBindings){
        injectMembersBindings.add(crmProjectRouterBinding);
        injectMembersBindings.add(parentBinding);
    }

    @Override
    public VisitDetailActivityNew get(){
        VisitDetailActivityNew result = new VisitDetailActivityNew();
        injectMembers(result);
        return result;
    }

    @Override
    public void injectMembers(VisitDetailActivityNew object){
        // Sets this class's own field first, then lets the parent binding fill the fields that
        // CommentBaseActivity declares.
        object.crmProjectRouter = crmProjectRouterBinding.get();
        parentBinding.injectMembers(object);
    }
}
