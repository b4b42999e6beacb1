/*
 * Connects FollowersScheduleActivity's annotated fields and click method to the views of a layout,
 * in the form ButterKnife's binder expects. The constructor looks up each required view, casts it
 * to the field's type and assigns it to the target. For the three clickable views it also installs
 * a debouncing listener that forwards to onViewClicked. unbind reverses all of this and may run
 * only once.
 */
package com.talnodex.schedule;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class FollowersScheduleActivity_ViewBinding<T extends FollowersScheduleActivity>
    implements Unbinder {

    protected T target;

    private View tvTopLeftView;
    private View llEmptyView;
    private View ivCreatScheduleView;

    @UiThread
    public FollowersScheduleActivity_ViewBinding(final T target, View source) {
        this.target = target;

        // findRequiredView fails with the quoted description if the id is absent from the layout,
        // so the field and method names in the message point to the broken binding.
        View view = Utils.findRequiredView(source, R.id.tv_top_left, "field 'tvTopLeft' and method 'onViewClicked'");
        target.tvTopLeft = Utils.castView(view, R.id.tv_top_left, "field 'tvTopLeft'", TextView.class);
        // Clickable views are kept in their own fields so that unbind can detach their listeners
        // later.
        tvTopLeftView = view;
        // DebouncingOnClickListener ignores clicks arriving before the previous one has been
        // handled, so a quick double tap calls onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.titlename =
            Utils.findRequiredViewAsType(source, R.id.titlename, "field 'titlename'", TextView.class);
        target.rlTitle =
            Utils.findRequiredViewAsType(source, R.id.rl_title, "field 'rlTitle'", RelativeLayout.class);
        target.rvFollowers =
            Utils.findRequiredViewAsType(source, R.id.rv_followers, "field 'rvFollowers'", RecyclerView.class);
        target.flContent =
            Utils.findRequiredViewAsType(source, R.id.fl_content, "field 'flContent'", FrameLayout.class);
        view = Utils.findRequiredView(source, R.id.ll_empty, "field 'llEmpty' and method 'onViewClicked'");
        target.llEmpty = Utils.castView(view, R.id.ll_empty, "field 'llEmpty'", LinearLayout.class);
        llEmptyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_creat_schedule, "field 'ivCreatSchedule' and method 'onViewClicked'");
        target.ivCreatSchedule = Utils.castView(view, R.id.iv_creat_schedule, "field 'ivCreatSchedule'", ImageView.class);
        ivCreatScheduleView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @CallSuper
    @Override public void unbind() {
        T target = this.target;
        // A second unbind call throws, because target is cleared at the end of the first call.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.tvTopLeft = null;
        target.titlename = null;
        target.rlTitle = null;
        target.rvFollowers = null;
        target.flContent = null;
        target.llEmpty = null;
        target.ivCreatSchedule = null;

        // Listeners are removed so the views no longer reach the activity through the anonymous
        // listener classes.
        tvTopLeftView.setOnClickListener(null);
        tvTopLeftView = null;
        llEmptyView.setOnClickListener(null);
        llEmptyView = null;
        ivCreatScheduleView.setOnClickListener(null);
        ivCreatScheduleView = null;

        this.target = null;
    }
}
