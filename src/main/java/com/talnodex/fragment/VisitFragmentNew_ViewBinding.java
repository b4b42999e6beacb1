/*
 * Connects a VisitFragmentNew instance to the views in its inflated layout and later releases
 * them. The constructor finds each required view in the source hierarchy by resource id, checks
 * its type, and stores it in the matching field on the target. Views that also need click handling
 * are kept in private fields here and get a debouncing listener that forwards every click to
 * target.onClick. unbind must run once, after the constructor. It clears every target field,
 * removes the listeners it installed, and drops the target, so any later call throws.
 */
package com.talnodex.fragment;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewAnimator;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.serverstate.widget.ServerUpdateNotifyBannerView;
import com.talnodex.serverstate.widget.ServerUpdatingView;
import com.talnodex.visit.widget.swipetoloadlayout.SwipeToLoadLayout;
import com.talnodex.widget.NestedListView;
import com.talnodex.widget.visitlistview.DragRelativeLayout;

public class VisitFragmentNew_ViewBinding<T extends VisitFragmentNew> implements Unbinder {
  /**
   * Holds the fragment whose fields are filled in. It is non-null from construction until unbind,
   * which uses null to detect a second call.
   */
  protected T target;

  /**
   * This field and the ten below it keep the views that got a click listener, so unbind can detach
   * those listeners even after the target's own fields are nulled.
   */
  private View tvTopLeftView;

  private View ivTopRightView;

  private View tvSelftitleView;

  private View subVisitTitleView;

  private View backToTodayView;

  private View filterButtonView;

  private View llChooseStateView;

  private View llSearchPeopleView;

  private View llSearchView;

  private View siftZhezhaoView;

  private View ivCreatScheduleView;

  /**
   * Runs on the UI thread because it touches views. A missing id makes findRequiredView throw with
   * the quoted description, and a view of another class makes castView or findRequiredViewAsType
   * throw, so a layout that does not match this binding fails here and not at first use.
   */
  @UiThread
  public VisitFragmentNew_ViewBinding(final T target, View source) {
    this.target = target;

    // A scratch reference that keeps the uncast view, so the same object can be saved in a private
    // field and given a listener after the cast.
    View view;
    // The assignment inside the call captures the found view before castView checks that it is a
    // TextView. The description names both the field and the onClick method, so a lookup failure
    // reports both uses of the id.
    target.tvTopLeft = Utils.castView(view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.tv_top_left, "field 'tvTopLeft' and method 'onClick'"), com.talnodex.mgm.R.id.tv_top_left, "field 'tvTopLeft'", TextView.class);
    tvTopLeftView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous
    // one's re-enable has been posted back through the main thread. A fast double tap on any of
    // these views therefore reaches the fragment only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // Every clickable view calls the same target.onClick, so the fragment has to tell them
        // apart by the id of the view passed in.
        target.onClick(v);
      }
    });
    // Bound without a listener, so this view is missing from the listener list that unbind clears.
    target.ivTopQuery = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.iv_top_query, "field 'ivTopQuery'", CheckBox.class);
    target.ivTopRight = Utils.castView(view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.iv_top_right, "field 'ivTopRight' and method 'onClick'"), com.talnodex.mgm.R.id.iv_top_right, "field 'ivTopRight'", ImageView.class);
    ivTopRightView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvSelftitle = Utils.castView(view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.tv_selftitle, "field 'tvSelftitle' and method 'onClick'"), com.talnodex.mgm.R.id.tv_selftitle, "field 'tvSelftitle'", TextView.class);
    tvSelftitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound as a plain View with no type check, so any widget under this id is accepted.
    target.selfVisitTitleFlag = Utils.findRequiredView(source, com.talnodex.mgm.R.id.selfVisitTitleFlag, "field 'selfVisitTitleFlag'");
    target.rlSubTitle = Utils.findRequiredView(source, com.talnodex.mgm.R.id.rl_sub_title, "field 'rlSubTitle'");
    target.subVisitTitle = Utils.castView(view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.subVisitTitle, "field 'subVisitTitle' and method 'onClick'"), com.talnodex.mgm.R.id.subVisitTitle, "field 'subVisitTitle'", TextView.class);
    subVisitTitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.subVisitTitleFlag = Utils.findRequiredView(source, com.talnodex.mgm.R.id.subVisitTitleFlag, "field 'subVisitTitleFlag'");
    target.title = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.title, "field 'title'", RelativeLayout.class);
    target.datetitleTopLine = Utils.findRequiredView(source, com.talnodex.mgm.R.id.datetitle_top_line, "field 'datetitleTopLine'");
    target.monthtext = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.monthtext, "field 'monthtext'", TextView.class);
    target.backToToday = Utils.castView(view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.back_to_today, "field 'backToToday' and method 'onClick'"), com.talnodex.mgm.R.id.back_to_today, "field 'backToToday'", TextView.class);
    backToTodayView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.datetitle = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.datetitle, "field 'datetitle'", RelativeLayout.class);
    target.calendarFlipper = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.calendarFlipper, "field 'calendarFlipper'", ViewAnimator.class);
    target.dividerLineTop0 = Utils.findRequiredView(source, com.talnodex.mgm.R.id.divider_line_top0, "field 'dividerLineTop0'");
    target.dividerLineTop = Utils.findRequiredView(source, com.talnodex.mgm.R.id.divider_line_top, "field 'dividerLineTop'");
    target.dividerLine02 = Utils.findRequiredView(source, com.talnodex.mgm.R.id.divider_line_02, "field 'dividerLine02'");
    target.plansum = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.plansum, "field 'plansum'", TextView.class);
    target.loadingProgressbar = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.loading_progressbar, "field 'loadingProgressbar'", ProgressBar.class);
    target.filterButton = Utils.castView(view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.filterButton, "field 'filterButton' and method 'onClick'"), com.talnodex.mgm.R.id.filterButton, "field 'filterButton'", TextView.class);
    filterButtonView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.rlToolbar = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.rl_toolbar, "field 'rlToolbar'", RelativeLayout.class);
    target.dividerLine01 = Utils.findRequiredView(source, com.talnodex.mgm.R.id.divider_line_01, "field 'dividerLine01'");
    target.tvMoreContents = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_more_contents, "field 'tvMoreContents'", TextView.class);
    target.ivNetErr = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.iv_net_err, "field 'ivNetErr'", ImageView.class);
    target.tvVisit = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_visit, "field 'tvVisit'", TextView.class);
    target.tvTask = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_task, "field 'tvTask'", TextView.class);
    target.tvMeet = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_meet, "field 'tvMeet'", TextView.class);
    target.tvTrain = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_train, "field 'tvTrain'", TextView.class);
    target.noplan = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.noplan, "field 'noplan'", LinearLayout.class);
    target.sumView = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.sumView, "field 'sumView'", RelativeLayout.class);
    // The expected classes here come from the app's own widget packages, and the layout must
    // declare exactly these types or a compatible subclass for the cast to succeed.
    target.swipeRefreshLayout = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.swipe_refresh_widget, "field 'swipeRefreshLayout'", SwipeToLoadLayout.class);
    target.swipeTarget = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.swipe_target, "field 'swipeTarget'", NestedListView.class);
    target.drlCalendarDarg = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.drl_calendar_darg, "field 'drlCalendarDarg'", DragRelativeLayout.class);
    target.rlBottomDrag = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.rl_bottomDrag, "field 'rlBottomDrag'", RelativeLayout.class);
    target.llScheduleTypeDay = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.ll_schedule_type_day, "field 'llScheduleTypeDay'", LinearLayout.class);
    target.tvState = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_state, "field 'tvState'", TextView.class);
    target.llChooseState = Utils.castView(view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.ll_choose_state, "field 'llChooseState' and method 'onClick'"), com.talnodex.mgm.R.id.ll_choose_state, "field 'llChooseState'", LinearLayout.class);
    llChooseStateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.tvFilter = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_filter, "field 'tvFilter'", TextView.class);
    target.llSearchPeople = Utils.castView(view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.ll_search_people, "field 'llSearchPeople' and method 'onClick'"), com.talnodex.mgm.R.id.ll_search_people, "field 'llSearchPeople'", LinearLayout.class);
    llSearchPeopleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llSearch = Utils.castView(view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.ll_search, "field 'llSearch' and method 'onClick'"), com.talnodex.mgm.R.id.ll_search, "field 'llSearch'", LinearLayout.class);
    llSearchView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.controlLayout = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.control_layout, "field 'controlLayout'", LinearLayout.class);
    target.flSchedulelist = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.fl_schedulelist, "field 'flSchedulelist'", FrameLayout.class);
    // This field is a plain View, so no castView step is needed. The chained assignment fills the
    // target field and the scratch reference at the same time.
    target.siftZhezhao = view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.sift_zhezhao, "field 'siftZhezhao' and method 'onClick'");
    siftZhezhaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.popFragment = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.popFragment, "field 'popFragment'", FrameLayout.class);
    target.llSheduleShowTypeList = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.ll_shedule_show_type_list, "field 'llSheduleShowTypeList'", RelativeLayout.class);
    target.ivCreatSchedule = Utils.castView(view = Utils.findRequiredView(source, com.talnodex.mgm.R.id.iv_creat_schedule, "field 'ivCreatSchedule' and method 'onClick'"), com.talnodex.mgm.R.id.iv_creat_schedule, "field 'ivCreatSchedule'", ImageView.class);
    ivCreatScheduleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    target.llNoService = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.ll_no_service, "field 'llNoService'", RelativeLayout.class);
    target.noServiceView = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.no_service_view, "field 'noServiceView'", ServerUpdatingView.class);
    target.noServiceHint = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.no_service_hint, "field 'noServiceHint'", ServerUpdateNotifyBannerView.class);
    // Bound as an ImageView, so the layout element under tv_selftitle_tips must be an ImageView or
    // a subclass of it.
    target.tvSelftTitleTips = Utils.findRequiredViewAsType(source, com.talnodex.mgm.R.id.tv_selftitle_tips, "field 'tvSelftTitleTips'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Checking before any clearing means a repeated unbind fails at once and does not half-clear a
    // state that is already empty.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling each bound field drops the fragment's references into the old view hierarchy, so
    // those views can be collected once the fragment's view is gone.
    target.tvTopLeft = null;
    target.ivTopQuery = null;
    target.ivTopRight = null;
    target.tvSelftitle = null;
    target.selfVisitTitleFlag = null;
    target.rlSubTitle = null;
    target.subVisitTitle = null;
    target.subVisitTitleFlag = null;
    target.title = null;
    target.datetitleTopLine = null;
    target.monthtext = null;
    target.backToToday = null;
    target.datetitle = null;
    target.calendarFlipper = null;
    target.dividerLineTop0 = null;
    target.dividerLineTop = null;
    target.dividerLine02 = null;
    target.plansum = null;
    target.loadingProgressbar = null;
    target.filterButton = null;
    target.rlToolbar = null;
    target.dividerLine01 = null;
    target.tvMoreContents = null;
    target.ivNetErr = null;
    target.tvVisit = null;
    target.tvTask = null;
    target.tvMeet = null;
    target.tvTrain = null;
    target.noplan = null;
    target.sumView = null;
    target.swipeRefreshLayout = null;
    target.swipeTarget = null;
    target.drlCalendarDarg = null;
    target.rlBottomDrag = null;
    target.llScheduleTypeDay = null;
    target.tvState = null;
    target.llChooseState = null;
    target.tvFilter = null;
    target.llSearchPeople = null;
    target.llSearch = null;
    target.controlLayout = null;
    target.flSchedulelist = null;
    target.siftZhezhao = null;
    target.popFragment = null;
    target.llSheduleShowTypeList = null;
    target.ivCreatSchedule = null;
    target.llNoService = null;
    target.noServiceView = null;
    target.noServiceHint = null;
    target.tvSelftTitleTips = null;

    // Each of the eleven tracked views has its listener removed before the reference is dropped.
    // Without this, a view kept alive elsewhere would still call onClick on a fragment whose
    // fields are now null.
    tvTopLeftView.setOnClickListener(null);
    tvTopLeftView = null;
    ivTopRightView.setOnClickListener(null);
    ivTopRightView = null;
    tvSelftitleView.setOnClickListener(null);
    tvSelftitleView = null;
    subVisitTitleView.setOnClickListener(null);
    subVisitTitleView = null;
    backToTodayView.setOnClickListener(null);
    backToTodayView = null;
    filterButtonView.setOnClickListener(null);
    filterButtonView = null;
    llChooseStateView.setOnClickListener(null);
    llChooseStateView = null;
    llSearchPeopleView.setOnClickListener(null);
    llSearchPeopleView = null;
    llSearchView.setOnClickListener(null);
    llSearchView = null;
    siftZhezhaoView.setOnClickListener(null);
    siftZhezhaoView = null;
    ivCreatScheduleView.setOnClickListener(null);
    ivCreatScheduleView = null;

    // Cleared last so that the null check at the top fires on any later call to unbind.
    this.target = null;
  }
}
