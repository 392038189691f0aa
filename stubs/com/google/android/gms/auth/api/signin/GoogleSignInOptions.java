/*
 * Holds a sign-in's server client ID and email request. The Builder copies both from the given
 * options and changes each one.
 */
package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's GoogleSignInOptions (sign-in can't be had here): what a sign-in
 * asks for, as GetTokenIdHelper builds it.
 */
public class GoogleSignInOptions {
    public static final GoogleSignInOptions DEFAULT_SIGN_IN = new GoogleSignInOptions(null, false);

    final String mServerClientId;
    final boolean mEmail;

    private GoogleSignInOptions(String serverClientId, boolean email) {
        mServerClientId = serverClientId;
        mEmail = email;
    }

    public static final class Builder {
        private String mServerClientId;
        private boolean mEmail;

        public Builder(GoogleSignInOptions options) {
            mServerClientId = options.mServerClientId;
            mEmail = options.mEmail;
        }

        public Builder requestIdToken(String serverClientId) {
            mServerClientId = serverClientId;
            return this;
        }

        public Builder requestEmail() {
            mEmail = true;
            return this;
        }

        public GoogleSignInOptions build() {
            return new GoogleSignInOptions(mServerClientId, mEmail);
        }
    }
}
