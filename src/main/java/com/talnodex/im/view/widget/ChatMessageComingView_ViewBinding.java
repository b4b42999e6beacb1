/*
 * Connects a ChatMessageComingView to its inflated children. The constructor finds each required
 * view by id in source, stores the avatar and content views in the target's fields, and attaches
 * debounced click listeners that call the target's three click methods. The clickable views are
 * kept here so unbind can detach their listeners. unbind clears the target's fields and these
 * references and can run only once per binding.
 */
package com.talnodex.im.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ChatMessageComingView_ViewBinding<T extends ChatMessageComingView> implements Unbinder {

    protected T target;

    /**
     * The three view references exist only so unbind can remove the listeners set in the
     * constructor.
     */
    private View userHeaderViewRef;
    private View downwardViewRef;
    private View containerViewRef;

    @UiThread
    public ChatMessageComingView_ViewBinding(T target, View source) {
        this.target = target;

        View view;

        // The description string is used in the error thrown when the id is missing from the
        // layout. The avatar view is looked up once and serves both as a field and as a click
        // source.
        view = Utils.findRequiredView(source, R.id.new_message_user_header, "field 'userHeaderView' and method 'clickUserHeaderView'");
        target.userHeaderView = Utils.castView(view, R.id.new_message_user_header, "field 'userHeaderView'", ImageView.class);
        userHeaderViewRef = view;
        // Debounced, so a quick burst of taps on the avatar reaches clickUserHeaderView once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickUserHeaderView(view);
            }
        });

        // The content view is only assigned to a field and gets no click handler.
        target.messageContentView = Utils.findRequiredViewAsType(source, R.id.new_message_content, "field 'messageContentView'", TextView.class);

        // The downward container is not stored on the target; it is only a click source.
        view = Utils.findRequiredView(source, R.id.downward_container, "method 'clickDownwardView'");
        downwardViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickDownwardView(view);
            }
        });

        view = Utils.findRequiredView(source, R.id.new_message_container, "method 'clickContainerView'");
        containerViewRef = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View view) {
                target.clickContainerView(view);
            }
        });
    }

    @CallSuper
    @Override
    public void unbind() {
        T target = this.target;
        // target is nulled at the end of this method, so a second unbind reaches this throw.
        if(target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.userHeaderView = null;
        target.messageContentView = null;

        userHeaderViewRef.setOnClickListener(null);
        userHeaderViewRef = null;

        downwardViewRef.setOnClickListener(null);
        downwardViewRef = null;

        containerViewRef.setOnClickListener(null);
        containerViewRef = null;

        // Clearing target last marks the binding as used up for the check above.
        this.target = null;
    }
}
