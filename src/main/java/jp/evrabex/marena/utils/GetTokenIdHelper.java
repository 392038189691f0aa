/*
 * Starts Google sign-in that asks for an ID token for the web client id in the app's resources,
 * plus the e-mail address, and passes the outcome to a callback. getTokenId launches the sign-in
 * screen from the held activity under RC_GET_TOKEN. That activity must forward its
 * onActivityResult here, where a matching result reaches the listener set by setCallbackListener.
 */
package jp.evrabex.marena.utils;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;

import jp.evrabex.marena.R;

/**
 * Google sign-in for an ID token of the game's web client.
 */
public class GetTokenIdHelper {
    /** The request code of the sign-in screen. */
    private static final int RC_GET_TOKEN = 9001;

    public interface ISignInGoogleCallback {
        void onSignInSuccess(GoogleSignInAccount account);

        void onSignInFailed();

        void onGetTokenSuccess();

        void onGetTokenFailed();
    }

    private final Activity mActivity;
    /**
     * Null until setCallbackListener is called; while it is null, onActivityResult drops the
     * sign-in result.
     */
    private ISignInGoogleCallback mCallback;

    public GetTokenIdHelper(Activity activity) {
        mActivity = activity;
    }

    public void setCallbackListener(ISignInGoogleCallback callback) {
        mCallback = callback;
    }

    public void getTokenId() {
        GoogleSignInOptions options = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mActivity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();
        mActivity.startActivityForResult(GoogleSignIn.getClient(mActivity, options).getSignInIntent(), RC_GET_TOKEN);
    }

    /** Takes the sign-in screen's result; results of other request codes are ignored. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results of other request codes belong to other callers. A result that arrives before a
        // callback is set is lost.
        if (requestCode != RC_GET_TOKEN || mCallback == null) {
            return;
        }
        // Any result code other than RESULT_OK, such as a cancelled screen, counts as a failed
        // sign-in without reading data.
        GoogleSignInAccount account = resultCode == Activity.RESULT_OK
                ? GoogleSignIn.getSignedInAccountFromIntent(data) : null;
        if (account != null) {
            mCallback.onSignInSuccess(account);
        } else {
            mCallback.onSignInFailed();
        }
    }
}
