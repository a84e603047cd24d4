/*
 * Purchase details the game passes to a channel through Charge and OnGameRequireCharge.
 */
package com.obbenix.sdk;

public class SDKOrder {
	public int zoneID;
	public float rmbYuan;
	public String gameOrderID;
	public String gameUserID;
	public String gameUserName;
	public String sdkUserID;
	public String productID;
	public String productName;
	public String serverName;
}
