package com.unity3d.player;

import android.app.Activity;

/**
 * Stand-in for the Unity engine's UnityPlayerActivity: a plain Activity that the game's activity
 * runs on, with no engine behind it.
 */
public class UnityPlayerActivity extends Activity {
}
