/*
 * Binds 23 views of the inflated layout to fields of the target fragment and routes clicks from 17
 * views to one handler, target.onClick. Views are located by int literals rather than named
 * constants, so each literal must equal an id present under source. Eight of the click sources are
 * also bound as fields; the other nine are held only in private fields named after their ids.
 * unbind clears the 23 fields, detaches all 17 listeners and then clears target, so a binding can
 * be undone only once.
 */
package com.talnodex.usercenter.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class PersonalCenterFragment_ViewBinding<T extends PersonalCenterFragment> implements Unbinder {
  protected T target;

  /**
   * Each of these 17 fields holds one click source so unbind can detach its listener; the number
   * in a field's name is the id passed to the matching lookup.
   */
  private View view2131625249;
  private View view2131624797;
  private View view2131625211;
  private View view2131625203;
  private View view2131625214;
  private View view2131625204;
  private View view2131624169;
  private View view2131625231;
  private View view2131625228;
  private View view2131625225;
  private View view2131625219;
  private View view2131625222;
  private View view2131625232;
  private View view2131625243;
  private View view2131625240;
  private View view2131627079;
  private View view2131625235;

  @UiThread
  public PersonalCenterFragment_ViewBinding(final T target, View source) {
    // target is kept for unbind and also serves as its marker for an already-unbound binding.
    this.target = target;

    View view;
    // Each lookup throws at bind time, naming the field, if source has no view with that id or the
    // view is not of the requested type.
    target.goBack = Utils.findRequiredViewAsType(source, 2131624169, "field 'goBack'", TextView.class);
    target.ivUpdateNew = Utils.findRequiredViewAsType(source, 2131624129, "field 'ivUpdateNew'", ImageView.class);
    target.infoPhotoImage = Utils.findRequiredViewAsType(source, 2131624797, "field 'infoPhotoImage'", ImageView.class);
    target.infoCakeIcon = Utils.findRequiredViewAsType(source, 2131625206, "field 'infoCakeIcon'", ImageView.class);
    target.mNameView = Utils.findRequiredViewAsType(source, 2131625207, "field 'mNameView'", TextView.class);
    target.mEditUserInfoTipView = Utils.findRequiredViewAsType(source, 2131625209, "field 'mEditUserInfoTipView'", TextView.class);
    target.mHeaderLevelView = Utils.findRequiredViewAsType(source, 2131625208, "field 'mHeaderLevelView'", TextView.class);
    target.mIntegralTaskView = Utils.findRequiredViewAsType(source, 2131625230, "field 'mIntegralTaskView'", TextView.class);
    target.mIntegralView = Utils.findRequiredViewAsType(source, 2131625214, "field 'mIntegralView'", TextView.class);
    // lvEntApps is a ListView while tblmainManager is a RecyclerView, so code in target that fills
    // them needs an adapter of the matching kind for each.
    target.lvEntApps = Utils.findRequiredViewAsType(source, 2131625218, "field 'lvEntApps'", ListView.class);
    target.mLevelView = Utils.findRequiredViewAsType(source, 2131625211, "field 'mLevelView'", TextView.class);
    target.llWorkItems = Utils.findRequiredViewAsType(source, 2131625215, "field 'llWorkItems'", LinearLayout.class);
    target.lvEntAppsLayout = Utils.findRequiredViewAsType(source, 2131625217, "field 'lvEntAppsLayout'", LinearLayout.class);
    target.entSettingLayout = Utils.findRequiredViewAsType(source, 2131625222, "field 'entSettingLayout'", RelativeLayout.class);
    target.rolesAndAuthoritySettingLayout = Utils.findRequiredViewAsType(source, 2131625219, "field 'rolesAndAuthoritySettingLayout'", RelativeLayout.class);
    // vEntLine and experienceLine are requested as plain View, so no type check beyond View
    // applies to them.
    target.vEntLine = Utils.findRequiredViewAsType(source, 2131625224, "field 'vEntLine'", View.class);
    target.tvRank = Utils.findRequiredViewAsType(source, 2131625203, "field 'tvRank'", TextView.class);
    target.tblmainManager = Utils.findRequiredViewAsType(source, 2131625216, "field 'tblmainManager'", RecyclerView.class);
    target.tvUserHelp = Utils.findRequiredViewAsType(source, 2131625241, "field 'tvUserHelp'", TextView.class);
    target.experienceLine = Utils.findRequiredViewAsType(source, 2131625239, "field 'experienceLine'", View.class);
    target.rlExperience = Utils.findRequiredViewAsType(source, 2131625235, "field 'rlExperience'", RelativeLayout.class);
    target.experienceName = Utils.findRequiredViewAsType(source, 2131625236, "field 'experienceName'", TextView.class);
    target.tvUserhelpExperience = Utils.findRequiredViewAsType(source, 2131625237, "field 'tvUserhelpExperience'", TextView.class);
    // All 17 click sources call the same target.onClick with the clicked view. onClick must tell
    // them apart by that view, for example through getId(), which returns the same number passed
    // here.
    view = Utils.findRequiredView(source, 2131625249, "method 'onClick'");
    view2131625249 = view;
    // The debouncing listener drops a click arriving before it re-enables itself after the
    // previous click, so a fast double tap calls onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This id also fills infoPhotoImage above, so that image view is itself a click source; the
    // lookup returns the same object.
    view = Utils.findRequiredView(source, 2131624797, "method 'onClick'");
    view2131624797 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // mLevelView, tvRank and mIntegralView come from the ids used in this and the next two
    // lookups, so those text views act as click sources as well.
    view = Utils.findRequiredView(source, 2131625211, "method 'onClick'");
    view2131625211 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131625203, "method 'onClick'");
    view2131625203 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131625214, "method 'onClick'");
    view2131625214 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This click source has no matching field in target; the private field is the binding's only
    // handle on it.
    view = Utils.findRequiredView(source, 2131625204, "method 'onClick'");
    view2131625204 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Same id as goBack, so the field and this listener refer to one view.
    view = Utils.findRequiredView(source, 2131624169, "method 'onClick'");
    view2131624169 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131625231, "method 'onClick'");
    view2131625231 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131625228, "method 'onClick'");
    view2131625228 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131625225, "method 'onClick'");
    view2131625225 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // This lookup and the next reuse the ids of rolesAndAuthoritySettingLayout and
    // entSettingLayout, which makes those RelativeLayouts click sources.
    view = Utils.findRequiredView(source, 2131625219, "method 'onClick'");
    view2131625219 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131625222, "method 'onClick'");
    view2131625222 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131625232, "method 'onClick'");
    view2131625232 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131625243, "method 'onClick'");
    view2131625243 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, 2131625240, "method 'onClick'");
    view2131625240 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Like the other sources that have no field, this one must still exist under source or binding
    // fails here.
    view = Utils.findRequiredView(source, 2131627079, "method 'onClick'");
    view2131627079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    // Reuses rlExperience's id, so that RelativeLayout is a click source too.
    view = Utils.findRequiredView(source, 2131625235, "method 'onClick'");
    view2131625235 = view;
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
    // A second unbind would find target null; throwing here stops it before the already-null view
    // fields below cause a NullPointerException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Fields are nulled before listeners are detached; the click views stay reachable through the
    // private fields for that second step.
    target.goBack = null;
    target.ivUpdateNew = null;
    target.infoPhotoImage = null;
    target.infoCakeIcon = null;
    target.mNameView = null;
    target.mEditUserInfoTipView = null;
    target.mHeaderLevelView = null;
    target.mIntegralTaskView = null;
    target.mIntegralView = null;
    target.lvEntApps = null;
    target.mLevelView = null;
    target.llWorkItems = null;
    target.lvEntAppsLayout = null;
    target.entSettingLayout = null;
    target.rolesAndAuthoritySettingLayout = null;
    target.vEntLine = null;
    target.tvRank = null;
    target.tblmainManager = null;
    target.tvUserHelp = null;
    target.experienceLine = null;
    target.rlExperience = null;
    target.experienceName = null;
    target.tvUserhelpExperience = null;
    // Detaching each listener drops its captured reference to target.
    view2131625249.setOnClickListener(null);
    view2131625249 = null;
    view2131624797.setOnClickListener(null);
    view2131624797 = null;
    view2131625211.setOnClickListener(null);
    view2131625211 = null;
    view2131625203.setOnClickListener(null);
    view2131625203 = null;
    view2131625214.setOnClickListener(null);
    view2131625214 = null;
    view2131625204.setOnClickListener(null);
    view2131625204 = null;
    view2131624169.setOnClickListener(null);
    view2131624169 = null;
    view2131625231.setOnClickListener(null);
    view2131625231 = null;
    view2131625228.setOnClickListener(null);
    view2131625228 = null;
    view2131625225.setOnClickListener(null);
    view2131625225 = null;
    view2131625219.setOnClickListener(null);
    view2131625219 = null;
    view2131625222.setOnClickListener(null);
    view2131625222 = null;
    view2131625232.setOnClickListener(null);
    view2131625232 = null;
    view2131625243.setOnClickListener(null);
    view2131625243 = null;
    view2131625240.setOnClickListener(null);
    view2131625240 = null;
    view2131627079.setOnClickListener(null);
    view2131627079 = null;
    view2131625235.setOnClickListener(null);
    view2131625235 = null;

    // Cleared last, so any later unbind trips the guard above.
    this.target = null;
  }
}
