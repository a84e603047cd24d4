// Stand-in for the channel's sign-in and payment SDK (outside code): a signed-in account.
package com.dorrevik;

public class LoginInfo {
	private final String umid, token;

	public LoginInfo(String umid, String token) {
		this.umid = umid;
		this.token = token;
	}

	public String getUmid() { return umid; }

	public String getToken() { return token; }
}
