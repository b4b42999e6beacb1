/*
 * Binds the views of AutoVisitTimeSelectActivity's layout into the activity's fields and sends
 * clicks on ten of them to the activity's single onClick(View) handler. The constructor looks up
 * each required view by id under the given source view and casts it to the field's type. For each
 * clickable view it also keeps a private reference here, so that unbind() can later detach the
 * listener. unbind() may run only once after construction: it nulls all fourteen bound fields on
 * the target, clears the ten stored listeners and drops the target, and a second call throws.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.visit.widget.TimeSelectView;

public class AutoVisitTimeSelectActivity_ViewBinding<T extends AutoVisitTimeSelectActivity> implements Unbinder {
  /**
   * Activity whose fields are filled in; unbind() sets this to null, which is how a repeated
   * unbind is detected.
   */
  protected T target;

  /**
   * Kept only so unbind() can remove the click listener from this same view; each of the view*
   * fields below does the same for its own id.
   */
  private View viewTopLeftText;

  private View viewTopRightText;

  private View viewTopActivityName;

  private View viewTopActivityNameDesc;

  private View viewTimeSelectLeft;

  private View viewTimeSelected;

  private View viewTimeSelectRight;

  private View viewIvZoomSmall;

  private View viewIvZoomBig;

  private View viewTopActivityNameIcon;

  /**
   * Must run on the UI thread with a source whose view tree holds every id below; Butter Knife's
   * findRequiredView throws, naming the field, if one is missing, so a layout that drops an id
   * fails here at binding time.
   */
  @UiThread
  public AutoVisitTimeSelectActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Reused for each clickable view: it is found first as a plain View so that one object can be
    // cast into the field, stored for unbind() and given a listener.
    View view;
    target.viewContainer = Utils.findRequiredViewAsType(source, R.id.view_container, "field 'viewContainer'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.top_left_text, "field 'topLeftText' and method 'onClick'");
    target.topLeftText = Utils.castView(view, R.id.top_left_text, "field 'topLeftText'", TextView.class);
    viewTopLeftText = view;
    // DebouncingOnClickListener ignores further clicks until the main thread has run its re-enable
    // post, so a fast double tap reaches onClick once; the id of v tells the activity which
    // control was hit.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_right_text, "field 'topRightText' and method 'onClick'");
    target.topRightText = Utils.castView(view, R.id.top_right_text, "field 'topRightText'", TextView.class);
    viewTopRightText = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_activity_name, "field 'topActivityName' and method 'onClick'");
    target.topActivityName = Utils.castView(view, R.id.top_activity_name, "field 'topActivityName'", TextView.class);
    viewTopActivityName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_activity_name_desc, "field 'topActivityNameDesc' and method 'onClick'");
    target.topActivityNameDesc = Utils.castView(view, R.id.top_activity_name_desc, "field 'topActivityNameDesc'", TextView.class);
    viewTopActivityNameDesc = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // Bound without a listener, like viewContainer, timeRegions and timeSelectView, so no
    // reference is stored for unbind().
    target.topContainer = Utils.findRequiredViewAsType(source, R.id.top_container, "field 'topContainer'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.time_select_left, "field 'timeSelectLeft' and method 'onClick'");
    target.timeSelectLeft = Utils.castView(view, R.id.time_select_left, "field 'timeSelectLeft'", ImageView.class);
    viewTimeSelectLeft = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_selected, "field 'timeSelected' and method 'onClick'");
    target.timeSelected = Utils.castView(view, R.id.time_selected, "field 'timeSelected'", TextView.class);
    viewTimeSelected = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.time_select_right, "field 'timeSelectRight' and method 'onClick'");
    target.timeSelectRight = Utils.castView(view, R.id.time_select_right, "field 'timeSelectRight'", ImageView.class);
    viewTimeSelectRight = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    // The casts to RecyclerView and TimeSelectView mean the layout must use exactly these types at
    // these ids, or binding throws.
    target.timeRegions = Utils.findRequiredViewAsType(source, R.id.time_regions, "field 'timeRegions'", RecyclerView.class);
    target.timeSelectView = Utils.findRequiredViewAsType(source, R.id.time_select_view, "field 'timeSelectView'", TimeSelectView.class);
    view = Utils.findRequiredView(source, R.id.iv_zoom_small, "field 'ivZoomSmall' and method 'onClick'");
    target.ivZoomSmall = Utils.castView(view, R.id.iv_zoom_small, "field 'ivZoomSmall'", ImageView.class);
    viewIvZoomSmall = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_zoom_big, "field 'ivZoomBig' and method 'onClick'");
    target.ivZoomBig = Utils.castView(view, R.id.iv_zoom_big, "field 'ivZoomBig'", ImageView.class);
    viewIvZoomBig = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_activity_name_icon, "field 'topActivityNameIcon' and method 'onClick'");
    target.topActivityNameIcon = Utils.castView(view, R.id.top_activity_name_icon, "field 'topActivityNameIcon'", ImageView.class);
    viewTopActivityNameIcon = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copies the target into a local so that the null check and the field clearing below read one
    // value.
    T target = this.target;
    // Guards against a second unbind(), since the first call leaves target null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the activity's fields drops its references into the view tree, so stale views are
    // not used after unbinding.
    target.viewContainer = null;
    target.topLeftText = null;
    target.topRightText = null;
    target.topActivityName = null;
    target.topActivityNameDesc = null;
    target.topContainer = null;
    target.timeSelectLeft = null;
    target.timeSelected = null;
    target.timeSelectRight = null;
    target.timeRegions = null;
    target.timeSelectView = null;
    target.ivZoomSmall = null;
    target.ivZoomBig = null;
    target.topActivityNameIcon = null;

    // Each listener captures the final target, so clearing it before dropping the stored view
    // stops the view from keeping the activity reachable.
    viewTopLeftText.setOnClickListener(null);
    viewTopLeftText = null;
    viewTopRightText.setOnClickListener(null);
    viewTopRightText = null;
    viewTopActivityName.setOnClickListener(null);
    viewTopActivityName = null;
    viewTopActivityNameDesc.setOnClickListener(null);
    viewTopActivityNameDesc = null;
    viewTimeSelectLeft.setOnClickListener(null);
    viewTimeSelectLeft = null;
    viewTimeSelected.setOnClickListener(null);
    viewTimeSelected = null;
    viewTimeSelectRight.setOnClickListener(null);
    viewTimeSelectRight = null;
    viewIvZoomSmall.setOnClickListener(null);
    viewIvZoomSmall = null;
    viewIvZoomBig.setOnClickListener(null);
    viewIvZoomBig = null;
    viewTopActivityNameIcon.setOnClickListener(null);
    viewTopActivityNameIcon = null;

    // Cleared last so that the null check above marks this binding as spent.
    this.target = null;
  }
}
