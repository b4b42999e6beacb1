/*
 * Connects a HomePageFragment to its inflated layout. The constructor finds each required view by
 * id, casts it to the field's type and assigns it. It also gives the setting and report icons
 * click listeners that call onViewClicked. unbind reverses this by nulling every bound field and
 * detaching both listeners, using the references kept in settingView and reportView. A second
 * unbind throws, because the first clears target.
 */
package com.talnodex.homepage.homepagelist;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.ptrListview.PtrClassicDefaultFrameLayout;

public class HomePageFragment_ViewBinding<T extends HomePageFragment> implements Unbinder {
  protected T target;

  private View settingView;

  private View reportView;

  @UiThread
  public HomePageFragment_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description if the id is missing, so a layout without the
    // view fails at bind time.
    view = Utils.findRequiredView(source, R.id.tv_setting, "field 'ivSetting' and method 'onViewClicked'");
    target.ivSetting = Utils.castView(view, R.id.tv_setting, "field 'ivSetting'", ImageView.class);
    settingView = view;
    // DebouncingOnClickListener drops a click that comes right after another, so a quick double
    // tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.swipeTarget = Utils.findRequiredViewAsType(source, R.id.swipe_target, "field 'swipeTarget'", RecyclerView.class);
    target.swipeToLoadLayout = Utils.findRequiredViewAsType(source, R.id.swipeToLoadLayout, "field 'swipeToLoadLayout'", PtrClassicDefaultFrameLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_report, "field 'ivReport' and method 'onViewClicked'");
    target.ivReport = Utils.castView(view, R.id.iv_report, "field 'ivReport'", ImageView.class);
    reportView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    target.ivForeground = Utils.findRequiredViewAsType(source, R.id.iv_foreground, "field 'ivForeground'", ImageView.class);
    target.ivRedbg = Utils.findRequiredViewAsType(source, R.id.iv_redbg, "field 'ivRedbg'", ImageView.class);
    target.mProgressView = Utils.findRequiredViewAsType(source, R.id.iv_chry, "field 'mProgressView'", ImageView.class);
    target.pbLoading = Utils.findRequiredViewAsType(source, R.id.pb_loading, "field 'pbLoading'", ProgressBar.class);
    target.tvTitleText = Utils.findRequiredViewAsType(source, R.id.tv_title_text, "field 'tvTitleText'", TextView.class);
    target.titleLine = Utils.findRequiredView(source, R.id.title_line, "field 'titleLine'");
    target.titleBar = Utils.findRequiredViewAsType(source, R.id.rl_top, "field 'titleBar'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // Throws on a second call, since the first call sets target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivSetting = null;
    target.swipeTarget = null;
    target.swipeToLoadLayout = null;
    target.ivReport = null;
    target.ivForeground = null;
    target.ivRedbg = null;
    target.mProgressView = null;
    target.pbLoading = null;
    target.tvTitleText = null;
    target.titleLine = null;
    target.titleBar = null;

    // The listeners are removed before the references are dropped, so the views can no longer call
    // onViewClicked on a fragment whose fields are now null.
    settingView.setOnClickListener(null);
    settingView = null;
    reportView.setOnClickListener(null);
    reportView = null;

    this.target = null;
  }
}
