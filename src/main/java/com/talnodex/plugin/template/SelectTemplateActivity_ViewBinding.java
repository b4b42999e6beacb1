/*
 * ButterKnife binding code that connects the search field of SelectTemplateActivity to its
 * onTextChanged method and removes that link on unbind.
 */
package com.talnodex.plugin.template;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SelectTemplateActivity_ViewBinding<T extends SelectTemplateActivity> implements Unbinder {
  protected T target;

  private View searchView;
  private TextWatcher searchWatcher;

  @UiThread
  public SelectTemplateActivity_ViewBinding(final T target, View source) {
    this.target = target;

    // findRequiredView fails when the layout has no cet_search view; the message names the method
    // that needed it.
    searchView = Utils.findRequiredView(source, R.id.cet_search, "method 'onTextChanged'");
    // Only onTextChanged is forwarded to the activity; the other two callbacks are empty.
    searchWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence text, int start, int before, int count) {
        target.onTextChanged(text, start, before, count);
      }

      @Override
      public void beforeTextChanged(CharSequence text, int start, int count, int after) {
      }

      @Override
      public void afterTextChanged(Editable editable) {
      }
    };
    ((TextView) searchView).addTextChangedListener(searchWatcher);
  }

  @Override
  @CallSuper
  public void unbind() {
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    ((TextView) searchView).removeTextChangedListener(searchWatcher);
    searchWatcher = null;
    searchView = null;

    target = null;
  }
}
