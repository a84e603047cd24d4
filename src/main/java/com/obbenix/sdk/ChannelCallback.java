/*
 * Base that each channel extends. SDKInterface.AddSDKChannel stores the channel under
 * GetChannelName, sets activity_, then calls OnInitialize and OnChannelStart. The game's requests
 * arrive through SendRole and the OnGameRequire methods, SDKHttp answers through OnHttpCallback,
 * and SDKActivity forwards its lifecycle calls.
 */
package com.obbenix.sdk;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

// A channel: the game's requests and the activity's lifecycle reach it through SDKInterface and SDKActivity.
public abstract class ChannelCallback {
	/**
	 * Set by AddSDKChannel before OnInitialize runs.
	 */
	public Activity activity_;

	public abstract String GetChannelName();
	public abstract void OnInitialize(Application application);
	public abstract void OnChannelStart();
	public abstract void OnGameRequireLogin();
	public abstract void OnGameRequireCharge(SDKOrder order);
	public abstract void OnGameRequireLoginOut();
	public abstract void OnGameRequireSwitch();
	public abstract void OnGameRequireExit();
	public abstract void SendRole(SDKRole role);
	public abstract void OnHttpCallback(SDKHttp sdkHttp, String contents, Object user);

	public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
	public abstract void onAttachedToWindow();
	public abstract void onDestroy();
	public abstract void onResume();
	public abstract void onPause();
	public abstract void onStart();
	public abstract void onStop();
	public abstract void onRestart();
	public abstract void onNewIntent(Intent intent);
}
