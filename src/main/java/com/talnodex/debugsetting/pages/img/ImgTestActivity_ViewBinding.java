/*
 * Binding that ButterKnife.bind uses for ImgTestActivity. The constructor looks up iv_img in the
 * source view and assigns it to ivImg, failing if it is absent. unbind nulls that field and the
 * target, so a second unbind throws.
 */
package com.talnodex.debugsetting.pages.img;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class ImgTestActivity_ViewBinding<T extends ImgTestActivity> implements Unbinder {
  protected T target;

  @UiThread
  public ImgTestActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivImg = null;

    this.target = null;
  }
}
