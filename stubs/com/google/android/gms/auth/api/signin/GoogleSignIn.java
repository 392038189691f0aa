package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for Google sign-in's GoogleSignIn (sign-in can't be had here). The sign-in screen is
 * not rebuilt: its answer is an Intent with the extras "email" and "idToken" of the account that
 * signed in, and none when the sign-in failed.
 */
public final class GoogleSignIn {
    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    /** The account that the sign-in screen answered with, or null when it gave none. */
    public static GoogleSignInAccount getSignedInAccountFromIntent(Intent data) {
        if (data == null || data.getStringExtra("email") == null) {
            return null;
        }
        return new GoogleSignInAccount(data.getStringExtra("idToken"), data.getStringExtra("email"));
    }
}
