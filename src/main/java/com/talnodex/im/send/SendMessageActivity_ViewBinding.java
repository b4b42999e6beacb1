/*
 * Binds SendMessageActivity's views and click handlers, and later undoes that binding. The
 * constructor finds each view in source by id and stores it in the activity's field. For the three
 * send buttons it also sets a debouncing listener that calls sendFile, sendPic or sendVideo.
 * unbind clears the same fields and listeners and then target, so it can run only once.
 */
package com.talnodex.im.send;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class SendMessageActivity_ViewBinding<T extends SendMessageActivity> implements Unbinder {
    protected T target;

    /**
     * Kept so unbind can remove the listeners set on these views.
     */
    private View sendFileClickView;
    private View sendPicClickView;
    private View sendVideoClickView;

    @UiThread
    public SendMessageActivity_ViewBinding(final T target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws when the id is missing; the text names the field and method for
        // that error message.
        view = Utils.findRequiredView(source, R.id.send_file, "field 'sendFileView' and method 'sendFile'");
        target.sendFileView = Utils.castView(view, R.id.send_file, "field 'sendFileView'", TextView.class);
        sendFileClickView = view;
        // ButterKnife's debouncing listener drops further clicks until the main thread resets it,
        // so a quick double tap calls the handler once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendFile(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.send_pic, "field 'sendImageView' and method 'sendPic'");
        target.sendImageView = Utils.castView(view, R.id.send_pic, "field 'sendImageView'", TextView.class);
        sendPicClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendPic(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.send_video, "field 'sendVideoView' and method 'sendVideo'");
        target.sendVideoView = Utils.castView(view, R.id.send_video, "field 'sendVideoView'", TextView.class);
        sendVideoClickView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.sendVideo(v);
            }
        });
        // These three views get fields but no click handlers; findRequiredViewAsType finds and
        // type-checks in one call.
        target.progressView = Utils.findRequiredViewAsType(source, R.id.progress, "field 'progressView'", TextView.class);
        target.imageView = Utils.findRequiredViewAsType(source, R.id.image, "field 'imageView'", ImageView.class);
        target.descView = Utils.findRequiredViewAsType(source, R.id.desc, "field 'descView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A null target means unbind already ran, so a second call throws.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        target.sendFileView = null;
        target.sendImageView = null;
        target.sendVideoView = null;
        target.progressView = null;
        target.imageView = null;
        target.descView = null;

        // Each listener is removed before the view reference is dropped.
        sendFileClickView.setOnClickListener(null);
        sendFileClickView = null;

        sendPicClickView.setOnClickListener(null);
        sendPicClickView = null;

        sendVideoClickView.setOnClickListener(null);
        sendVideoClickView = null;

        this.target = null;
    }
}
