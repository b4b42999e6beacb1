/*
 * Binds the four fields of an ImageReceiveMessageView to views by id, requiring each view to exist
 * with its stated type. unbind nulls the fields and the target.
 */
package com.talnodex.im.message.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;
import com.talnodex.widget.BubbleImageView;

public class ImageReceiveMessageView_ViewBinding<T extends ImageReceiveMessageView> implements Unbinder {
    protected T target;

    @UiThread
    public ImageReceiveMessageView_ViewBinding(T target, View source) {
        this.target = target;

        target.timestamp = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestamp'", TextView.class);
        target.headerImageView = Utils.findRequiredViewAsType(source, R.id.header, "field 'headerImageView'", ImageView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.name, "field 'nameTextView'", TextView.class);
        // This id must resolve to a BubbleImageView, not just an ImageView, or the lookup throws.
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", BubbleImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because target is already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.timestamp = null;
        target.headerImageView = null;
        target.nameTextView = null;
        target.imageView = null;

        this.target = null;
    }
}
