// Stand-in for Unity's player activity (the engine; not rebuilt): a plain Activity.
package com.unity3d.player;

import android.app.Activity;

/**
 * Unity's activity shows the player; this empty stub shows nothing.
 */
public class UnityPlayerActivity extends Activity {
}
