/*
 * Wires the bound fields of a FileReceiveMessageView to views in its inflated layout and clears
 * them again on unbind. The constructor looks up each id in source and requires that it exists and
 * has the given type. The quoted description names the field in the exception when either check
 * fails.
 */
package com.talnodex.im.message.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class FileReceiveMessageView_ViewBinding<T extends FileReceiveMessageView> implements Unbinder {
    protected T target;

    @UiThread
    public FileReceiveMessageView_ViewBinding(T target, View source) {
        this.target = target;

        target.headerImageView = Utils.findRequiredViewAsType(source, R.id.iv_userhead, "field 'headerImageView'", ImageView.class);
        target.nameTextView = Utils.findRequiredViewAsType(source, R.id.tv_userid, "field 'nameTextView'", TextView.class);
        target.fileTypeView = Utils.findRequiredViewAsType(source, R.id.chat_item_file_type, "field 'fileTypeView'", ImageView.class);
        target.fileNameView = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'fileNameView'", TextView.class);
        target.fileSizeView = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'fileSizeView'", TextView.class);
        target.downloadStatusView = Utils.findRequiredViewAsType(source, R.id.tv_file_state, "field 'downloadStatusView'", TextView.class);
        target.contentView = Utils.findRequiredViewAsType(source, R.id.ll_file_container, "field 'contentView'", LinearLayout.class);
        target.timestampView = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampView'", TextView.class);
    }

    /**
     * As a CallSuper method, any subclass binding that overrides this must call it.
     */
    @Override
    @CallSuper
    public void unbind() {
        T target = this.target;
        // A second unbind throws, because the first one already nulled target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");

        // The fields are nulled so the view drops its child references. refresh must not run after
        // this, or it will hit null fields.
        target.headerImageView = null;
        target.nameTextView = null;
        target.fileTypeView = null;
        target.fileNameView = null;
        target.fileSizeView = null;
        target.downloadStatusView = null;
        target.contentView = null;
        target.timestampView = null;

        this.target = null;
    }
}
