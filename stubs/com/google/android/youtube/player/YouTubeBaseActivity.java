package com.google.android.youtube.player;

import android.app.Activity;

/**
 * Stand-in for the YouTube player API's YouTubeBaseActivity (the YouTube app's API can't be had
 * here): a plain Activity that hosts a YouTubePlayerView.
 */
public class YouTubeBaseActivity extends Activity {
}
