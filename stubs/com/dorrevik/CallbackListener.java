// Stand-in for the channel's sign-in and payment SDK (outside code): a dialog's answer.
package com.dorrevik;

public interface CallbackListener<T> {
	/** status 2000: done, 2001: failed or cancelled, 2002: cancelled. */
	void callback(int status, T result);
}
