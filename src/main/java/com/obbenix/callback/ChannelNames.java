/*
 * Holds the channel name shared by registration, lookup and login.
 */
package com.obbenix.callback;

public class ChannelNames {
	public static final String ChannelName = "DangLe";	
}
