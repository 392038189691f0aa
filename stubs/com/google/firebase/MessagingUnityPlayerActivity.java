package com.google.firebase;

import com.unity3d.player.UnityPlayerActivity;

/**
 * Stand-in for Firebase's Unity messaging activity: the Unity activity with no Firebase behind it.
 */
public class MessagingUnityPlayerActivity extends UnityPlayerActivity {
}
