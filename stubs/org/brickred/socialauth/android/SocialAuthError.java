package org.brickred.socialauth.android;

/**
 * Stand-in for SocialAuth for Android's SocialAuthError.
 */
public class SocialAuthError extends Exception {
    public SocialAuthError(String message) {
        super(message);
    }
}
