package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for Google sign-in's GoogleSignInAccount: the ID token and e-mail of a signed-in account.
 */
public class GoogleSignInAccount {
    private final String mIdToken;
    private final String mEmail;

    GoogleSignInAccount(String idToken, String email) {
        mIdToken = idToken;
        mEmail = email;
    }

    public String getIdToken() {
        return mIdToken;
    }

    public String getEmail() {
        return mEmail;
    }
}
