/*
 * Binds six views of an ImageSelectorActivity from the source view by id and routes three of them
 * to its handlers: clicks on the commit and preview buttons, and check changes of the original
 * box. unbind undoes all of it exactly once, nulling the activity's fields and the listeners so
 * neither keeps the other reachable.
 */
package com.talnodex.picselect;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.talnodex.mgm.R;

public class ImageSelectorActivity_ViewBinding<T extends ImageSelectorActivity> implements Unbinder {
  protected T target;

  /**
   * Held only so unbind can remove the listeners set here.
   */
  private View viewRightButton;
  private View viewBtnpreview;
  private View viewOriginal;

  @UiThread
  public ImageSelectorActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    // Each lookup throws, naming the quoted description, if the id is missing or the view has
    // another type.
    target.gridGallery = Utils.findRequiredViewAsType(source, R.id.gridGallery, "field 'gridGallery'", GridView.class);
    target.back = Utils.findRequiredViewAsType(source, R.id.btnBack, "field 'back'", TextView.class);
    target.mCommit = Utils.findRequiredViewAsType(source, R.id.rightButton, "field 'mCommit'", Button.class);
    target.mTitle = Utils.findRequiredViewAsType(source, R.id.activityTitle, "field 'mTitle'", TextView.class);
    target.mOriginal = Utils.findRequiredViewAsType(source, R.id.original, "field 'mOriginal'", CheckBox.class);
    target.mPreview = Utils.findRequiredViewAsType(source, R.id.btnpreview, "field 'mPreview'", Button.class);
    // The commit button is found again by the same id for its click handler.
    view = Utils.findRequiredView(source, R.id.rightButton, "method 'onClick'");
    viewRightButton = view;
    // The debouncing listener drops fast repeat taps, so one burst of clicks reaches onClick once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onClick(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnpreview, "method 'onPerview'");
    viewBtnpreview = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPerview(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.original, "method 'onCheckedChanged'");
    viewOriginal = view;
    ((CompoundButton) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton p0, boolean p1) {
        // Only the new checked state is passed on; the button itself is dropped.
        target.onCheckedChanged(p1);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    // A second unbind fails instead of passing silently.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.gridGallery = null;
    target.back = null;
    target.mCommit = null;
    target.mTitle = null;
    target.mOriginal = null;
    target.mPreview = null;
    viewRightButton.setOnClickListener(null);
    viewRightButton = null;
    viewBtnpreview.setOnClickListener(null);
    viewBtnpreview = null;
    ((CompoundButton) viewOriginal).setOnCheckedChangeListener(null);
    viewOriginal = null;

    // Clearing target last makes any later unbind hit the check above.
    this.target = null;
  }
}
