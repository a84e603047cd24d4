/*
 * Every lifecycle callback runs the superclass version first and then forwards the same call, with
 * its arguments, to every channel currently in SDKInterface's map, so a channel registered later
 * misses the earlier calls. onCreate is not forwarded; instead it hands SDKInterface this activity
 * and then registers the channels.
 */
package com.obbenix.sdk;

import android.content.Intent;
import android.os.Bundle;

import com.obbenix.callback.ChannelCallbackMgr;
import com.unity3d.player.UnityPlayerActivity;

// The game's activity: registers the channels and hands each of them its lifecycle.
public class SDKActivity extends UnityPlayerActivity {
	/**
	 * A live view of the map's values, iterated in HashMap order rather than in the order the
	 * channels were registered.
	 */
	private Iterable<ChannelCallback> Channels() {
		return SDKInterface.Instance.channels_.values();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This must come before InitSDKChannels, because AddSDKChannel passes activity_ and its
		// Application to each channel.
		SDKInterface.Instance.SetActivity(this);
		ChannelCallbackMgr.InitSDKChannels();
	}

	@Override
	protected void onStart() {
		super.onStart();
		for (ChannelCallback channel : Channels()) channel.onStart();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		for (ChannelCallback channel : Channels()) channel.onRestart();
	}

	@Override
	protected void onResume() {
		super.onResume();
		for (ChannelCallback channel : Channels()) channel.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		for (ChannelCallback channel : Channels()) channel.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
		for (ChannelCallback channel : Channels()) channel.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		for (ChannelCallback channel : Channels()) channel.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		for (ChannelCallback channel : Channels()) channel.onNewIntent(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		for (ChannelCallback channel : Channels()) channel.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		for (ChannelCallback channel : Channels()) channel.onAttachedToWindow();
	}
}
