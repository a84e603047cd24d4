/*
 * Registers the channel with SDKInterface. InitSDKChannels adds a new ChannelInstance, whose
 * constructor also sets its static Instance. InitGameChannels announces login and charge entries
 * under the shared channel name and passes a table of channel settings.
 */
package com.obbenix.callback;

import com.obbenix.callback.dangle.ChannelInstance;
import com.obbenix.sdk.SDKInterface;
import com.obbenix.sdk.SDKStringBuilder;

public class ChannelCallbackMgr {
	public static void InitSDKChannels(){
		ChannelInstance channelinstance = new ChannelInstance();
		SDKInterface.Instance.AddSDKChannel(channelinstance);						
	}
	public static void InitGameChannels()
	{
		SDKInterface.Instance.AddLoginChannelToGame(ChannelNames.ChannelName, "登录游戏","");		
		SDKInterface.Instance.AddChargeChannelToGame(ChannelNames.ChannelName, "充值");
		
		
		SDKStringBuilder tableBuilder = new SDKStringBuilder();
		tableBuilder.Add("aKey", "YOUR_A_KEY");
		tableBuilder.Add("canSwitchUserIDInGame", 0);	
		tableBuilder.Add("canBindPhone", 0);	
		tableBuilder.Add("autoLoginPlatform", ChannelNames.ChannelName);
		tableBuilder.Add("callSDKExitGameWhenDoubleClickEcapse", 1);
		SDKInterface.Instance.SetChannelParams(tableBuilder);
		
	}
	
		
}
