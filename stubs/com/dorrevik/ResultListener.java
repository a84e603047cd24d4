// Stand-in for the channel's sign-in and payment SDK (outside code).
package com.dorrevik;

public interface ResultListener {
	void onResult(Object result);
}
