/*
 * Binds AllModuleActivity's views, click handlers and colors from a root view, and removes the
 * view and listener links on unbind. The constructor looks up each required view by id and stores
 * it in the target's fields. It then wires the two containers to onBackClick and onRightClick and
 * resolves the two cover colors. unbind may run once; a second call throws.
 */
package com.talnodex.hqyx.usercenter.module;

import android.content.Context;
import android.content.res.Resources;
import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class AllModuleActivity_ViewBinding<T extends AllModuleActivity> implements Unbinder {
    protected T target;

    private View leftContainerView;
    private View rightContainerView;

    @UiThread
    public AllModuleActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // Each lookup throws if the id is missing or the view has another type, and names the
        // field in the message.
        target.mBackImage = Utils.findRequiredViewAsType(source, R.id.back_image, "field 'mBackImage'", ImageView.class);
        target.mBackText = Utils.findRequiredViewAsType(source, R.id.back_text, "field 'mBackText'", TextView.class);
        target.mTitle = Utils.findRequiredViewAsType(source, R.id.title, "field 'mTitle'", TextView.class);
        target.mRightText = Utils.findRequiredViewAsType(source, R.id.right_text, "field 'mRightText'", TextView.class);
        target.mRightImage = Utils.findRequiredViewAsType(source, R.id.right_image, "field 'mRightImage'", ImageView.class);
        target.mListView = Utils.findRequiredViewAsType(source, R.id.list_view, "field 'mListView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.left_container, "method 'onBackClick'");
        // Kept so unbind can remove this listener.
        leftContainerView = view;
        // DebouncingOnClickListener drops a click that arrives before the previous one has been
        // handled on the main thread, so a double tap acts once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onBackClick();
            }
        });

        view = Utils.findRequiredView(source, R.id.right_container, "method 'onRightClick'");
        rightContainerView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            public void doClick(View v) {
                target.onRightClick();
            }
        });

        Context context = source.getContext();
        Resources res = context.getResources();
        Resources.Theme theme = context.getTheme();
        // Colors are resolved from the source view's context, so they follow its theme and
        // configuration.
        target.dark = ContextCompat.getColor(context, R.color.all_module_cover_dark);
        target.light = ContextCompat.getColor(context, R.color.all_module_cover_light);
    }

    @CallSuper
    public void unbind() {
        T target = this.target;

        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }

        target.mBackImage = null;
        target.mBackText = null;
        target.mTitle = null;
        target.mRightText = null;
        target.mRightImage = null;
        target.mListView = null;

        // Removing the listeners ends their hold on target, so the views no longer keep the
        // activity reachable through them.
        this.leftContainerView.setOnClickListener(null);
        this.leftContainerView = null;
        this.rightContainerView.setOnClickListener(null);
        this.rightContainerView = null;

        this.target = null;
    }
}
