package com.talnodex.util;

import com.talnodex.util.http.HttpHelper;

public abstract class QueuedRunnable implements Runnable {

	public boolean queued;

	public boolean getQueued() {
		return queued;
	}

	public void setQueued(boolean queued) {
		// Setting the flag to true submits this runnable to HttpHelper; clearing it does not.
		this.queued = queued;
		if (queued) {
			HttpHelper.execute(this);
		}
	}
}
