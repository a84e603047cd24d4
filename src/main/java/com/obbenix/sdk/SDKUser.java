/*
 * Signed-in account that OnLoginSuccess_SG forwards to the game field by field.
 */
package com.obbenix.sdk;

public class SDKUser {
	public String accessToken;
	public String openID;
	public String pf;
	public String appID;
}
