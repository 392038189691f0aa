package org.brickred.socialauth.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for SocialAuth for Android's SocialAuthAdapter (Facebook and Twitter can't be reached
 * here). authorize signs in at once. A post answers as the network would to what it is given: a
 * status of 200 for a post that it takes, 403 for a status longer than the provider allows, and
 * an error for one that it can't take (no text, no image). Answers arrive on the main thread.
 */
public class SocialAuthAdapter {
    public enum Provider {
        FACEBOOK(63206), TWITTER(280);

        final int mMaxLength;

        Provider(int maxLength) {
            mMaxLength = maxLength;
        }

        @Override
        public String toString() {
            return name().toLowerCase();
        }
    }

    private final DialogListener mListener;
    private Provider mProvider;

    public SocialAuthAdapter(DialogListener listener) {
        mListener = listener;
    }

    public void authorize(Context context, Provider provider) {
        mProvider = provider;
        Bundle values = new Bundle();
        values.putString("provider", provider.toString());
        mListener.onComplete(values);
    }

    public boolean signOut(Context context, String providerName) {
        boolean signedIn = mProvider != null && mProvider.toString().equals(providerName);
        if (signedIn) {
            mProvider = null;
        }
        return signedIn;
    }

    public void updateStatus(String message, SocialAuthListener<Integer> listener, boolean shareAll) {
        post(message, message == null || message.isEmpty() ? "No status text" : null, listener);
    }

    public void uploadImageAsync(String message, String fileName, Bitmap bitmap, int quality,
                                 SocialAuthListener<Integer> listener) {
        post(message, bitmap == null ? "No image to upload: " + fileName : null, listener);
    }

    private void post(final String message, final String error, final SocialAuthListener<Integer> listener) {
        final Provider provider = mProvider;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (provider == null) {
                    listener.onError(new SocialAuthError("Not signed in"));
                } else if (error != null) {
                    listener.onError(new SocialAuthError(error));
                } else {
                    int length = message == null ? 0 : message.length();
                    listener.onExecute(provider.toString(), length > provider.mMaxLength ? 403 : 200);
                }
            }
        });
    }
}
