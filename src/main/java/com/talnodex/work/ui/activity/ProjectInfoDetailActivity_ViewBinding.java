/*
 * Finds the views of a ProjectInfoDetailActivity in a given root by id and stores them in its
 * fields; unbind later sets the same fields back to null. The constructor must run before the
 * activity uses those fields, and unbind may run only once.
 */
package com.talnodex.work.ui.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;
import com.talnodex.widget.IndexViewPager;

public class ProjectInfoDetailActivity_ViewBinding<T extends ProjectInfoDetailActivity> implements Unbinder {
  /**
   * Holds the bound activity until unbind; null afterwards marks the binding as cleared.
   */
  protected T target;

  @UiThread
  public ProjectInfoDetailActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing or the view is not of the given class; the quoted
    // field name goes into that error.
    target.mViewPager = Utils.findRequiredViewAsType(source, R.id.vp_task_tab, "field 'mViewPager'", IndexViewPager.class);
    target.tab_info = Utils.findRequiredViewAsType(source, R.id.tab_info, "field 'tab_info'", TextView.class);
    target.tab_plan = Utils.findRequiredViewAsType(source, R.id.tab_plan, "field 'tab_plan'", TextView.class);
    target.tab_projectfiles = Utils.findRequiredViewAsType(source, R.id.tab_projectfiles, "field 'tab_projectfiles'", TextView.class);
    target.top_left_text = Utils.findRequiredViewAsType(source, R.id.top_left_text, "field 'top_left_text'", TextView.class);
    target.top_right_text = Utils.findRequiredViewAsType(source, R.id.top_right_text, "field 'top_right_text'", TextView.class);
    target.contact_name = Utils.findRequiredViewAsType(source, R.id.contact_name, "field 'contact_name'", TextView.class);
    target.bottomLayout = Utils.findRequiredViewAsType(source, R.id.bottomLayout, "field 'bottomLayout'", FrameLayout.class);
    target.tv_file = Utils.findRequiredViewAsType(source, R.id.tv_file, "field 'tv_file'", TextView.class);
    target.tv_work = Utils.findRequiredViewAsType(source, R.id.tv_work, "field 'tv_work'", TextView.class);
    target.tv_chat = Utils.findRequiredViewAsType(source, R.id.tv_chat, "field 'tv_chat'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // With these fields cleared, the activity no longer holds references to the views.
    target.mViewPager = null;
    target.tab_info = null;
    target.tab_plan = null;
    target.tab_projectfiles = null;
    target.top_left_text = null;
    target.top_right_text = null;
    target.contact_name = null;
    target.bottomLayout = null;
    target.tv_file = null;
    target.tv_work = null;
    target.tv_chat = null;

    this.target = null;
  }
}
