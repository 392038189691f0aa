package com.google.android.youtube.player;

/**
 * Stand-in for the YouTube player API's YouTubeInitializationResult.
 */
public enum YouTubeInitializationResult {
    SUCCESS, SERVICE_MISSING
}
