/*
 * Singleton used by both the game and the channels. The game calls InitGame to name the object
 * that receives messages, then calls Login, Charge, SendRole, LoginOut, Switch and Exit with a
 * channel name, and each call is routed to the channel registered under that name. Channels
 * register through AddSDKChannel and report back through the other public methods, which build a
 * JSON object and send it to the named object with UnityPlayer.UnitySendMessage.
 */
package com.obbenix.sdk;

import android.app.Activity;
import android.widget.Toast;

import com.obbenix.callback.ChannelCallbackMgr;
import com.unity3d.player.UnityPlayer;

import java.util.HashMap;

// Between the game (through UnityPlayer's messages) and its channels.
public class SDKInterface {
	public static final SDKInterface Instance = new SDKInterface();

	private Activity activity_;
	private String gameObject_;
	/**
	 * The map is keyed by GetChannelName, so adding a channel whose name is already present
	 * replaces the old one. SDKActivity iterates its values.
	 */
	final HashMap<String, ChannelCallback> channels_ = new HashMap<String, ChannelCallback>();

	void SetActivity(Activity activity) {
		activity_ = activity;
	}

	// Called by the channels.
	public void AddSDKChannel(ChannelCallback channel) {
		channels_.put(channel.GetChannelName(), channel);
		channel.activity_ = activity_;
		// activity_ must already be set by SetActivity; otherwise getApplication() throws
		// NullPointerException.
		channel.OnInitialize(activity_.getApplication());
		channel.OnChannelStart();
	}

	public void AddLoginChannelToGame(String name, String title, String icon) {
		SDKStringBuilder builder = new SDKStringBuilder();
		builder.Add("name", name);
		builder.Add("title", title);
		builder.Add("icon", icon);
		SendToGame("OnAddLoginChannel", builder);
	}

	public void AddChargeChannelToGame(String name, String title) {
		SDKStringBuilder builder = new SDKStringBuilder();
		builder.Add("name", name);
		builder.Add("title", title);
		SendToGame("OnAddChargeChannel", builder);
	}

	public void SetChannelParams(SDKStringBuilder params) {
		SendToGame("OnSetChannelParams", params);
	}

	public void OnLoginSuccess_SG(SDKUser user) {
		SDKStringBuilder builder = new SDKStringBuilder();
		builder.Add("accessToken", user.accessToken);
		builder.Add("openID", user.openID);
		builder.Add("pf", user.pf);
		builder.Add("appID", user.appID);
		SendToGame("OnLoginSuccess", builder);
	}

	public void OnLoginUserErrorOrCancel() {
		SendToGame("OnLoginUserErrorOrCancel", new SDKStringBuilder());
	}

	public void NotifyGameForSwitch() {
		SendToGame("OnNotifySwitch", new SDKStringBuilder());
	}

	public void ShowToastTips(final String tips) {
		activity_.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(activity_, tips, Toast.LENGTH_SHORT).show();
			}
		});
	}

	private void SendToGame(String method, SDKStringBuilder content) {
		// gameObject_ is null until InitGame, so messages sent before it have no target object.
		UnityPlayer.UnitySendMessage(gameObject_, method, content.GetContent());
	}

	// Called by the game.
	public void InitGame(String gameObject) {
		// gameObject_ is set before InitGameChannels because the channels announce themselves to
		// the game during that call (OnAddLoginChannel in ChannelJobsTest), and those messages
		// need the target.
		gameObject_ = gameObject;
		ChannelCallbackMgr.InitGameChannels();
	}

	public void Login(String name) {
		// An unregistered name makes get return null, so this and every routing method below throw
		// NullPointerException.
		channels_.get(name).OnGameRequireLogin();
	}

	public void Charge(String name, SDKOrder order) {
		channels_.get(name).OnGameRequireCharge(order);
	}

	public void SendRole(String name, SDKRole role) {
		channels_.get(name).SendRole(role);
	}

	public void LoginOut(String name) {
		channels_.get(name).OnGameRequireLoginOut();
	}

	public void Switch(String name) {
		channels_.get(name).OnGameRequireSwitch();
	}

	public void Exit(String name) {
		channels_.get(name).OnGameRequireExit();
	}
}
