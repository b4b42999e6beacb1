/*
 * Fills the five view fields of VoiceSendMessageView from a layout; ButterKnife.bind finds this
 * class by the target's class name. The constructor looks up each id and casts it to the field's
 * type, and unbind nulls the fields.
 */
package com.talnodex.im.message.view.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.talnodex.mgm.R;

public class VoiceSendMessageView_ViewBinding<T extends VoiceSendMessageView> implements Unbinder {

	protected T target;

	@UiThread
	public VoiceSendMessageView_ViewBinding(T target, View source) {
		this.target = target;

		target.timestampView = Utils.findRequiredViewAsType(source, R.id.timestamp, "field 'timestampView'", TextView.class);
		target.iv = Utils.findRequiredViewAsType(source, R.id.iv_voice, "field 'iv'", ImageView.class);
		target.tv = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tv'", TextView.class);
		target.pb = Utils.findRequiredViewAsType(source, R.id.pb_sending, "field 'pb'", ProgressBar.class);
		target.statusView = Utils.findRequiredViewAsType(source, R.id.msg_status, "field 'statusView'", ImageView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		T target = this.target;
		// A second unbind throws, because the first call set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");

		target.timestampView = null;
		target.iv = null;
		target.tv = null;
		target.pb = null;
		target.statusView = null;

		this.target = null;
	}
}
