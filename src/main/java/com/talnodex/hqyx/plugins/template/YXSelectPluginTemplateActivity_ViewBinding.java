/*
 * Connects the search field with id cet_search to the activity's onTextChanged. The constructor
 * finds the view and registers a TextWatcher that forwards only onTextChanged with its four
 * arguments. unbind removes that watcher and clears the held references.
 */
package com.talnodex.hqyx.plugins.template;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class YXSelectPluginTemplateActivity_ViewBinding<T extends YXSelectPluginTemplateActivity> implements Unbinder {
  protected T target;

  private View searchView;

  private TextWatcher searchViewWatcher;

  @UiThread
  public YXSelectPluginTemplateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // ButterKnife's findRequiredView fails with the given description if the layout has no
    // cet_search view.
    searchView = Utils.findRequiredView(source, R.id.cet_search, "method 'onTextChanged'");
    searchViewWatcher = new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
        target.onTextChanged(p0, p1, p2, p3);
      }

      @Override
      public void afterTextChanged(Editable p0) {
      }
    };
    ((TextView) searchView).addTextChangedListener(searchViewWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    // Because target is cleared at the end, a second unbind call throws here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    ((TextView) searchView).removeTextChangedListener(searchViewWatcher);
    searchViewWatcher = null;
    searchView = null;

    target = null;
  }
}
