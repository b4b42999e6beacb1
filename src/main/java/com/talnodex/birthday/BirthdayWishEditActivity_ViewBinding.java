/*
 * Binds the edit screen's views into the fields of a BirthdayWishEditActivity and sends clicks
 * from four of them to its onViewClicked(View). The constructor looks up each view in the given
 * source hierarchy and stores it in the matching target field. For go_back, confirmButton,
 * iv_delete and iv_add it also keeps the view in a private field and attaches a debouncing click
 * listener. unbind() reverses this: it nulls the target's fields, removes those four listeners and
 * drops the target, so it can succeed only once per binding.
 */
package com.talnodex.birthday;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class BirthdayWishEditActivity_ViewBinding<T extends BirthdayWishEditActivity> implements Unbinder {
    protected T target;
    /**
     * These four views are kept only so unbind() can remove their click listeners after the
     * target's own fields have been nulled.
     */
    private View goBackView;
    private View confirmButtonView;
    private View ivDeleteView;
    private View ivAddView;

    @UiThread
    public BirthdayWishEditActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if source has no view with this id; the description string names
        // the field and method in that error.
        view = Utils.findRequiredView(source, R.id.go_back, "field 'goBack' and method 'onViewClicked'");
        target.goBack = Utils.castView(view, R.id.go_back, "field 'goBack'", TextView.class);
        goBackView = view;
        // Each of the four clickable views forwards the tapped view to the same
        // onViewClicked(View), so that one handler receives whichever view was clicked.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.titleText = Utils.findRequiredViewAsType(source, R.id.title_text, "field 'titleText'", TextView.class);
        view = Utils.findRequiredView(source, R.id.confirmButton, "field 'confirmButton' and method 'onViewClicked'");
        target.confirmButton = Utils.castView(view, R.id.confirmButton, "field 'confirmButton'", TextView.class);
        confirmButtonView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.avatar = Utils.findRequiredViewAsType(source, R.id.avatar, "field 'avatar'", ImageView.class);
        target.flAvatar = Utils.findRequiredViewAsType(source, R.id.fl_avatar, "field 'flAvatar'", FrameLayout.class);
        target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", TextView.class);
        target.dep = Utils.findRequiredViewAsType(source, R.id.dep, "field 'dep'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", EditText.class);
        target.tvButton = Utils.findRequiredViewAsType(source, R.id.tv_button, "field 'tvButton'", TextView.class);
        // divider is bound as a plain View with no cast, so any view type with this id is
        // accepted.
        target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
        target.ivWish = Utils.findRequiredViewAsType(source, R.id.iv_wish, "field 'ivWish'", ImageView.class);
        target.tvImgstate = Utils.findRequiredViewAsType(source, R.id.tv_imgstate, "field 'tvImgstate'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_delete, "field 'ivDelete' and method 'onViewClicked'");
        target.ivDelete = Utils.castView(view, R.id.iv_delete, "field 'ivDelete'", ImageView.class);
        ivDeleteView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rlHasImg = Utils.findRequiredViewAsType(source, R.id.rl_has_img, "field 'rlHasImg'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_add, "field 'ivAdd' and method 'onViewClicked'");
        target.ivAdd = Utils.castView(view, R.id.iv_add, "field 'ivAdd'", ImageView.class);
        ivAddView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View clicked) {
                target.onViewClicked(clicked);
            }
        });
        target.rlNoImg = Utils.findRequiredViewAsType(source, R.id.rl_no_img, "field 'rlNoImg'", RelativeLayout.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second call, or a call after the target was cleared, fails here instead of reaching
        // the field writes below.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        target.goBack = null;
        target.titleText = null;
        target.confirmButton = null;
        target.avatar = null;
        target.flAvatar = null;
        target.name = null;
        target.dep = null;
        target.tvContent = null;
        target.tvButton = null;
        target.divider = null;
        target.ivWish = null;
        target.tvImgstate = null;
        target.ivDelete = null;
        target.rlHasImg = null;
        target.ivAdd = null;
        target.rlNoImg = null;

        // Removing the listeners stops these views from calling into the target's onViewClicked
        // after unbinding.
        goBackView.setOnClickListener(null);
        goBackView = null;
        confirmButtonView.setOnClickListener(null);
        confirmButtonView = null;
        ivDeleteView.setOnClickListener(null);
        ivDeleteView = null;
        ivAddView.setOnClickListener(null);
        ivAddView = null;

        this.target = null;
    }
}
