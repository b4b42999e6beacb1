/*
 * Connects RelatedWorkFragment to its layout. The constructor looks up each required view by id,
 * stores it in the fragment's fields, and sends clicks on six of them to the fragment's single
 * onClick, which tells them apart by the view passed in. unbind undoes all of this and may be
 * called only once per binding.
 */
package com.talnodex.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class RelatedWorkFragment_ViewBinding<T extends RelatedWorkFragment> implements Unbinder {
  protected T target;

  /**
   * The binding's own references to the clickable views, kept so unbind can remove their listeners
   * after the fragment's fields are cleared.
   */
  private View viewLlProject;
  private View viewLlApprove;
  private View viewLlDiary;
  private View viewLlAttendance;
  private View viewLlHistoryLocation;
  private View viewCrmProject;

  @UiThread
  public RelatedWorkFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup checks its type and throws if the id is absent or the view is of another class.
    // For example, ll_project must be a TextView in the layout.
    target.ll_project = Utils.findRequiredViewAsType(source, R.id.ll_project, "field 'll_project'", TextView.class);
    target.project_line = Utils.findRequiredViewAsType(source, R.id.project_line, "field 'project_line'", View.class);
    target.ll_approve = Utils.findRequiredViewAsType(source, R.id.ll_approve, "field 'll_approve'", TextView.class);
    target.approve_line = Utils.findRequiredViewAsType(source, R.id.approve_line, "field 'approve_line'", View.class);
    target.ll_diary = Utils.findRequiredViewAsType(source, R.id.ll_diary, "field 'll_diary'", TextView.class);
    target.diary_line = Utils.findRequiredViewAsType(source, R.id.diary_line, "field 'diary_line'", View.class);
    target.ll_attendance = Utils.findRequiredViewAsType(source, R.id.ll_attendance, "field 'll_attendance'", TextView.class);
    target.attendance_line = Utils.findRequiredViewAsType(source, R.id.attendance_line, "field 'attendance_line'", View.class);
    target.ll_history_location = Utils.findRequiredViewAsType(source, R.id.ll_history_location, "field 'll_history_location'", TextView.class);
    target.llCrmProject = Utils.findRequiredViewAsType(source, R.id.crm_project, "field 'llCrmProject'", LinearLayout.class);
    // The same view is looked up again for its click listener. The label names the method, so a
    // failure message says which binding broke.
    view = Utils.findRequiredView(source, R.id.ll_project, "method 'onClick'");
    viewLlProject = view;
    // ButterKnife's debouncing listener ignores a click that arrives before the previous one has
    // been handled, so a quick double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_approve, "method 'onClick'");
    viewLlApprove = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_diary, "method 'onClick'");
    viewLlDiary = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_attendance, "method 'onClick'");
    viewLlAttendance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.ll_history_location, "method 'onClick'");
    viewLlHistoryLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // crm_project is the clickable view bound as a LinearLayout, and its clicks also go to
    // onClick.
    view = Utils.findRequiredView(source, R.id.crm_project, "method 'onClick'");
    viewCrmProject = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A null target means unbind already ran, and a second call throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulled so the fragment no longer holds these views.
    target.ll_project = null;
    target.project_line = null;
    target.ll_approve = null;
    target.approve_line = null;
    target.ll_diary = null;
    target.diary_line = null;
    target.ll_attendance = null;
    target.attendance_line = null;
    target.ll_history_location = null;
    target.llCrmProject = null;
    // Listeners are removed through the kept references, because the fragment's fields were
    // already nulled above.
    viewLlProject.setOnClickListener(null);
    viewLlProject = null;
    viewLlApprove.setOnClickListener(null);
    viewLlApprove = null;
    viewLlDiary.setOnClickListener(null);
    viewLlDiary = null;
    viewLlAttendance.setOnClickListener(null);
    viewLlAttendance = null;
    viewLlHistoryLocation.setOnClickListener(null);
    viewLlHistoryLocation = null;
    viewCrmProject.setOnClickListener(null);
    viewCrmProject = null;

    // Clearing target last marks the binding as spent for the check at the top.
    this.target = null;
  }
}
