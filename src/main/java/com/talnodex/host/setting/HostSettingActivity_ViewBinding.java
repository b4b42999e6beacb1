/*
 * Connects the host setting screen's layout to its activity. The constructor looks up each view by
 * id and stores twenty of them in the activity's fields. It gives fourteen clickable views a
 * debounced click listener that forwards to the activity's single onViewClicked handler. Those
 * fourteen views are also kept in private fields of this binder so that unbind can detach their
 * listeners after it clears the activity's fields. The binder must be built after the layout
 * exists and unbound exactly once, because a second unbind throws.
 */
package com.talnodex.host.setting;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.control.SwitchImageView;
import com.talnodex.widget.text.WatchableEditText;

public class HostSettingActivity_ViewBinding<T extends HostSettingActivity> implements Unbinder {
  /**
   * Set in the constructor and set to null at the end of unbind, so a null value means the
   * bindings were already cleared.
   */
  protected T target;

  /**
   * The clickable views are held here only so unbind can remove their listeners; the activity's
   * own fields are nulled separately.
   */
  private View siv_tenantView;

  private View bt_test_tenantView;

  private View bt_pre_tenantView;

  private View bt_official_tenantView;

  private View bt_test_serverView;

  private View bt_pre_serverView;

  private View bt_official_serverView;

  private View bt_demo_serverView;

  private View bt_test_pluginView;

  private View bt_pre_pluginView;

  private View bt_official_pluginView;

  private View bt_demo_pluginView;

  /**
   * The back and complete views have no field in the activity and are reachable only through these
   * two fields.
   */
  private View backView;

  private View completeView;

  @UiThread
  public HostSettingActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // Throws if the id is absent or the view is not a TextView; the quoted description only names
    // the field in that error message.
    target.tvTenantStatus = Utils.findRequiredViewAsType(source, R.id.tv_tenant_status, "field 'tvTenantStatus'", TextView.class);
    // One local variable is reused for each clickable view, because each one is found, cast and
    // given a listener before moving to the next.
    View view;
    // The description names both the field and the handler, so an error from a missing view tells
    // which binding needed it.
    view = Utils.findRequiredView(source, R.id.siv_tenant, "field 'sivTenant' and method 'onViewClicked'");
    target.sivTenant = Utils.castView(view, R.id.siv_tenant, "field 'sivTenant'", SwitchImageView.class);
    siv_tenantView = view;
    // The anonymous listener captures target, so while it is attached the view keeps the activity
    // reachable; unbind removes it for that reason. The debouncing base class drops extra clicks
    // until the first one has been handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls this same handler with itself as the argument, so
        // onViewClicked must tell the views apart, for example by p0.getId().
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_test_tenant, "field 'btTestTenant' and method 'onViewClicked'");
    target.btTestTenant = Utils.castView(view, R.id.bt_test_tenant, "field 'btTestTenant'", Button.class);
    bt_test_tenantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pre_tenant, "field 'btPreTenant' and method 'onViewClicked'");
    target.btPreTenant = Utils.castView(view, R.id.bt_pre_tenant, "field 'btPreTenant'", Button.class);
    bt_pre_tenantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_official_tenant, "field 'btOfficialTenant' and method 'onViewClicked'");
    target.btOfficialTenant = Utils.castView(view, R.id.bt_official_tenant, "field 'btOfficialTenant'", Button.class);
    bt_official_tenantView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Display-only views get a field but no listener, so unbind has nothing to detach for them.
    target.tvTenantHost = Utils.findRequiredViewAsType(source, R.id.tv_tenant_host, "field 'tvTenantHost'", TextView.class);
    target.tvHosts = Utils.findRequiredViewAsType(source, R.id.tv_hosts, "field 'tvHosts'", TextView.class);
    target.rlTenantLayout = Utils.findRequiredViewAsType(source, R.id.rl_tenant_layout, "field 'rlTenantLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_test_server, "field 'btTestServer' and method 'onViewClicked'");
    target.btTestServer = Utils.castView(view, R.id.bt_test_server, "field 'btTestServer'", Button.class);
    bt_test_serverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pre_server, "field 'btPreServer' and method 'onViewClicked'");
    target.btPreServer = Utils.castView(view, R.id.bt_pre_server, "field 'btPreServer'", Button.class);
    bt_pre_serverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_official_server, "field 'btOfficialServer' and method 'onViewClicked'");
    target.btOfficialServer = Utils.castView(view, R.id.bt_official_server, "field 'btOfficialServer'", Button.class);
    bt_official_serverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_demo_server, "field 'btDemoServer' and method 'onViewClicked'");
    target.btDemoServer = Utils.castView(view, R.id.bt_demo_server, "field 'btDemoServer'", Button.class);
    bt_demo_serverView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The custom server input is bound as a field only; any text watching it does is set up by the
    // activity.
    target.etCustomServer = Utils.findRequiredViewAsType(source, R.id.et_custom_server, "field 'etCustomServer'", WatchableEditText.class);
    target.rlServerLayout = Utils.findRequiredViewAsType(source, R.id.rl_server_layout, "field 'rlServerLayout'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.bt_test_plugin, "field 'btTestPlugin' and method 'onViewClicked'");
    target.btTestPlugin = Utils.castView(view, R.id.bt_test_plugin, "field 'btTestPlugin'", Button.class);
    bt_test_pluginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_pre_plugin, "field 'btPrePlugin' and method 'onViewClicked'");
    target.btPrePlugin = Utils.castView(view, R.id.bt_pre_plugin, "field 'btPrePlugin'", Button.class);
    bt_pre_pluginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_official_plugin, "field 'btOfficialPlugin' and method 'onViewClicked'");
    target.btOfficialPlugin = Utils.castView(view, R.id.bt_official_plugin, "field 'btOfficialPlugin'", Button.class);
    bt_official_pluginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.bt_demo_plugin, "field 'btDemoPlugin' and method 'onViewClicked'");
    target.btDemoPlugin = Utils.castView(view, R.id.bt_demo_plugin, "field 'btDemoPlugin'", Button.class);
    bt_demo_pluginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etCustomPlugin = Utils.findRequiredViewAsType(source, R.id.et_custom_plugin, "field 'etCustomPlugin'", WatchableEditText.class);
    target.rlPluginLayout = Utils.findRequiredViewAsType(source, R.id.rl_plugin_layout, "field 'rlPluginLayout'", RelativeLayout.class);
    // Bound only for its click: the description names the method alone and no activity field
    // receives the view.
    view = Utils.findRequiredView(source, R.id.tv_back, "method 'onViewClicked'");
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Last binding in the constructor, wired the same way as the back view.
    view = Utils.findRequiredView(source, R.id.tv_complete, "method 'onViewClicked'");
    completeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * Subclasses that override unbind must call this version, as CallSuper requires, or the activity
   * keeps its views and listeners.
   */
  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second call finds target already null and throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Clearing the activity's view fields stops it from holding the view tree after unbinding.
    target.tvTenantStatus = null;
    target.sivTenant = null;
    target.btTestTenant = null;
    target.btPreTenant = null;
    target.btOfficialTenant = null;
    target.tvTenantHost = null;
    target.tvHosts = null;
    target.rlTenantLayout = null;
    target.btTestServer = null;
    target.btPreServer = null;
    target.btOfficialServer = null;
    target.btDemoServer = null;
    target.etCustomServer = null;
    target.rlServerLayout = null;
    target.btTestPlugin = null;
    target.btPrePlugin = null;
    target.btOfficialPlugin = null;
    target.btDemoPlugin = null;
    target.etCustomPlugin = null;
    target.rlPluginLayout = null;

    // Each listener is removed before its field is cleared, because afterwards the binder no
    // longer has a handle to the view.
    siv_tenantView.setOnClickListener(null);
    siv_tenantView = null;
    bt_test_tenantView.setOnClickListener(null);
    bt_test_tenantView = null;
    bt_pre_tenantView.setOnClickListener(null);
    bt_pre_tenantView = null;
    bt_official_tenantView.setOnClickListener(null);
    bt_official_tenantView = null;
    bt_test_serverView.setOnClickListener(null);
    bt_test_serverView = null;
    bt_pre_serverView.setOnClickListener(null);
    bt_pre_serverView = null;
    bt_official_serverView.setOnClickListener(null);
    bt_official_serverView = null;
    bt_demo_serverView.setOnClickListener(null);
    bt_demo_serverView = null;
    bt_test_pluginView.setOnClickListener(null);
    bt_test_pluginView = null;
    bt_pre_pluginView.setOnClickListener(null);
    bt_pre_pluginView = null;
    bt_official_pluginView.setOnClickListener(null);
    bt_official_pluginView = null;
    bt_demo_pluginView.setOnClickListener(null);
    bt_demo_pluginView = null;
    backView.setOnClickListener(null);
    backView = null;
    completeView.setOnClickListener(null);
    completeView = null;

    // Cleared last, after every view reference, so the guard above only trips once every step has
    // finished.
    this.target = null;
  }
}
