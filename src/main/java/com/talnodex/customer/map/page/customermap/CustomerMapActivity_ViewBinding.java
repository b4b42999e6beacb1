/*
 * Connects CustomerMapActivity's annotated fields and handlers to its inflated layout. The
 * constructor looks up each required view by resource id, casts it into the target's field and
 * attaches listeners. A tap on a POI list row forwards the row position to onItemClick. The
 * confirm, back, locate and search views all forward to the single onClick, which tells them apart
 * by id. Views with listeners are also kept here, so unbind can detach them, clear the fields and
 * drop the target.
 */
package com.talnodex.customer.map.page.customermap;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.talnodex.customer.map.abstractmap.MapView;
import com.talnodex.mgm.R;

public class CustomerMapActivity_ViewBinding<T extends CustomerMapActivity> implements Unbinder {
  protected T target;

  /**
   * Kept only so their listeners can be removed in unbind; the back, locate and search views have
   * no field on the target.
   */
  private View viewPoiList;

  private View viewConfirm;

  private View viewBack;

  private View viewLocation;

  private View viewSearch;

  @UiThread
  public CustomerMapActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each description string ends up in the exception message if the view is missing or has the
    // wrong type.
    target.ivLocating = Utils.findRequiredViewAsType(source, R.id.map_loc_ing, "field 'ivLocating'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.listview, "field 'lvPoiList' and method 'onItemClick'");
    target.lvPoiList = Utils.castView(view, R.id.listview, "field 'lvPoiList'", ListView.class);
    viewPoiList = view;
    ((AdapterView<?>) view).setOnItemClickListener(new android.widget.AdapterView.OnItemClickListener() {
      @Override
      @Instrumented
      public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
        // The analytics hook runs before the target's handler; only the row position is passed on.
        VdsAgent.onItemClick(this, parent, itemView, position, id);
        target.onItemClick(position);
      }
    });
    target.mProgressLayout = Utils.findRequiredViewAsType(source, R.id.progress_layout, "field 'mProgressLayout'", LinearLayout.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.poi_progress, "field 'mProgressBar'", ProgressBar.class);
    target.mPoiTips = Utils.findRequiredViewAsType(source, R.id.poi_list_tip, "field 'mPoiTips'", TextView.class);
    target.mvMapView = Utils.findRequiredViewAsType(source, R.id.mv_map_view, "field 'mvMapView'", MapView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.top_activity_name, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.top_right_text, "field 'tvConfirm' and method 'onClick'");
    target.tvConfirm = Utils.castView(view, R.id.top_right_text, "field 'tvConfirm'", TextView.class);
    viewConfirm = view;
    // DebouncingOnClickListener ignores a click that arrives before its re-enable runs on the main
    // thread, so a quick double tap on confirm reaches onClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.top_left_text, "method 'onClick'");
    viewBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.map_location, "method 'onClick'");
    viewLocation = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onClick(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.et_search, "method 'onClick'");
    viewSearch = view;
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
    T target = this.target;
    // A second unbind throws, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivLocating = null;
    target.lvPoiList = null;
    target.mProgressLayout = null;
    target.mProgressBar = null;
    target.mPoiTips = null;
    target.mvMapView = null;
    target.tvTitle = null;
    target.tvConfirm = null;

    ((AdapterView<?>) viewPoiList).setOnItemClickListener(null);
    viewPoiList = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
    viewBack.setOnClickListener(null);
    viewBack = null;
    viewLocation.setOnClickListener(null);
    viewLocation = null;
    viewSearch.setOnClickListener(null);
    viewSearch = null;

    this.target = null;
  }
}
