package org.brickred.socialauth.android;

import android.os.Bundle;

/**
 * Stand-in for SocialAuth for Android's DialogListener (sign-in to Facebook and Twitter can't be
 * had here): the outcome of a sign-in.
 */
public interface DialogListener {
    void onComplete(Bundle values);

    void onError(SocialAuthError error);

    void onCancel();

    void onBack();
}
