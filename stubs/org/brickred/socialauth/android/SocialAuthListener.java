package org.brickred.socialauth.android;

/**
 * Stand-in for SocialAuth for Android's SocialAuthListener: the outcome of a post.
 */
public interface SocialAuthListener<T> {
    void onExecute(String provider, T t);

    void onError(SocialAuthError e);
}
