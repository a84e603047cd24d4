// Stand-in for the channel's sign-in and payment SDK (outside code).
package com.dorrevik;

public interface LogoutListener {
	void onLogoutSuccess();

	void onLogoutError(String errorMsg);
}
