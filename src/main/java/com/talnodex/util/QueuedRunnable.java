package com.talnodex.util;

import com.talnodex.util.http.HttpHelper;

public abstract class QueuedRunnable implements Runnable {

	public boolean queued;

	public boolean getQueued() {
		return queued;
	}

	public void setQueued(boolean queued) {
		// Every call submits this runnable to HttpHelper again, whether the flag is true or false.
		this.queued = queued;
		HttpHelper.execute(this);
	}
}
