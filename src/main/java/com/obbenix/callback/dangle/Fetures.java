/*
 * Holds the app credentials and server number passed to SDK initialization, and the base URL for
 * charge sign requests.
 */
package com.obbenix.callback.dangle;

public class Fetures {
	public static final String appKey = "YOUR_APP_KEY";//游戏平台appKey
	public static final String APP_ID = "YOUR_APP_ID";//游戏ID
	public static final String serverSeqNum = "1";//区服码
	public static final String merchantId = "YOUR_MERCHANT_ID";//商户id
	public static String PLACE_ORDER_URL = "http://203.0.113.10/dangle/getrechargesign.php?";
}
