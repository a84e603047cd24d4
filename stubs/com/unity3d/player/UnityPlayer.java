// Stand-in for Unity's player (the engine; not rebuilt): messages to the game are logged under "Unity".
package com.unity3d.player;

import android.util.Log;

public class UnityPlayer {
	/**
	 * Unity calls the named method on the game object; this stub only logs.
	 */
	public static void UnitySendMessage(String gameObject, String method, String content) {
		Log.i("Unity", gameObject + "." + method + " " + content);
	}
}
