/*
 * Connects a SubAgendaFiltersEditActivity.ViewHolder to the views of one list row. Each of four
 * views is looked up in the source view, cast and stored on the holder, and a listener is attached
 * that forwards clicks or text edits to a holder method. The views and the text watcher are also
 * kept in fields here, so that unbind can detach exactly those listeners and clear the holder's
 * references. Unbind is allowed only once.
 */
package com.talnodex.visit.activity;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SubAgendaFiltersEditActivity$ViewHolder_ViewBinding<T extends SubAgendaFiltersEditActivity.ViewHolder> implements Unbinder {
  protected T target;

  /**
   * Holds the ib_delete view so that unbind can remove its click listener. view2131625767 and
   * view2131625768 do the same for ckb_default and btn_range.
   */
  private View view2131625766;

  private View view2131624478;

  /**
   * Kept because a TextWatcher can only be removed by passing the same instance back to
   * removeTextChangedListener.
   */
  private TextWatcher view2131624478TextWatcher;

  private View view2131625767;

  private View view2131625768;

  @UiThread
  public SubAgendaFiltersEditActivity$ViewHolder_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws with this description when the id is absent from the row. A layout
    // without ib_delete therefore fails at bind time instead of leaving a null field.
    view = Utils.findRequiredView(source, R.id.ib_delete, "field 'ibDelete' and method 'delete'");
    target.ibDelete = Utils.castView(view, R.id.ib_delete, "field 'ibDelete'", ImageButton.class);
    view2131625766 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.delete();
      }
    });
    view = Utils.findRequiredView(source, R.id.et_name, "field 'etName' and method 'onTextChange'");
    target.etName = Utils.castView(view, R.id.et_name, "field 'etName'", EditText.class);
    view2131624478 = view;
    view2131624478TextWatcher = new TextWatcher() {
      @Override
      public void onTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void beforeTextChanged(CharSequence p0, int p1, int p2, int p3) {
      }

      @Override
      public void afterTextChanged(Editable p0) {
        // Only the after-change callback is forwarded. The Editable goes to onTextChange as a
        // CharSequence, which an Editable always is.
        target.onTextChange(Utils.<CharSequence>castParam(p0, "afterTextChanged", 0, "onTextChange", 0, CharSequence.class));
      }
    };
    ((TextView) view).addTextChangedListener(view2131624478TextWatcher);
    view = Utils.findRequiredView(source, R.id.ckb_default, "field 'ckbDefault' and method 'defaultChanged'");
    target.ckbDefault = Utils.castView(view, R.id.ckb_default, "field 'ckbDefault'", ImageButton.class);
    view2131625767 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.defaultChanged();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_range, "field 'btnRange' and method 'go2SetRange'");
    target.btnRange = Utils.castView(view, R.id.btn_range, "field 'btnRange'", TextView.class);
    view2131625768 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.go2SetRange();
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ibDelete = null;
    target.etName = null;
    target.ckbDefault = null;
    target.btnRange = null;

    // The listeners hold the final target captured in the constructor, not this.target. They are
    // detached here so that a late click or edit cannot reach a holder whose view fields were just
    // nulled.
    view2131625766.setOnClickListener(null);
    view2131625766 = null;
    ((TextView) view2131624478).removeTextChangedListener(view2131624478TextWatcher);
    view2131624478TextWatcher = null;
    view2131624478 = null;
    view2131625767.setOnClickListener(null);
    view2131625767 = null;
    view2131625768.setOnClickListener(null);
    view2131625768 = null;

    this.target = null;
  }
}
