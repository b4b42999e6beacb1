/*
 * Wires the eight bound fields of a FileSendMessageView to their views by id when ButterKnife.bind
 * runs, and nulls them on unbind. Each lookup requires the id to exist in source with the given
 * type. Otherwise, the quoted description names the field in the exception.
 */
package com.talnodex.im.message.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class FileSendMessageView_ViewBinding<T extends FileSendMessageView> implements Unbinder {
    protected T target;

    @UiThread
    public FileSendMessageView_ViewBinding(T target, View source) {
        this.target = target;

        target.fileTypeView = Utils.findRequiredViewAsType(source, R.id.chat_item_file_type, "field 'fileTypeView'", ImageView.class);
        target.fileNameView = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'fileNameView'", TextView.class);
        target.tv_file_size = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tv_file_size'", TextView.class);
        target.progressBar = Utils.findRequiredViewAsType(source, R.id.pb_sending, "field 'progressBar'", ProgressBar.class);
        target.statusView = Utils.findRequiredViewAsType(source, R.id.msg_status, "field 'statusView'", ImageView.class);
        target.ll_container = Utils.findRequiredViewAsType(source, R.id.ll_file_container, "field 'll_container'", LinearLayout.class);
        target.percentageView = Utils.findRequiredViewAsType(source, R.id.percentage, "field 'percentageView'", TextView.class);
        // timestampView carries the position tag that the send callbacks compare against, so it
        // must resolve here like the rest.
        target.timestampView = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampView'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // Unbinding twice throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The child views are released here, so refresh must not run after unbind.
        target.fileTypeView = null;
        target.fileNameView = null;
        target.tv_file_size = null;
        target.progressBar = null;
        target.statusView = null;
        target.ll_container = null;
        target.percentageView = null;
        target.timestampView = null;

        this.target = null;
    }
}
