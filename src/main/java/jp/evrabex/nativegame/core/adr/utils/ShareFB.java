/*
 * Posts a message to Facebook through SocialAuth, attaching an image when a file path is given.
 * shareDirect stores the message and path, resets the error flag and authorizes on the Activity's
 * UI thread with a shared static adapter. The adapter's dialog listener then uploads the image or
 * updates the status, and the result listeners report back through SNSCallbackListener. The
 * context must be an Activity, since it is cast for runOnUiThread.
 */
package jp.evrabex.nativegame.core.adr.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import jp.evrabex.nativegame.core.adr.common.Logger;

import org.brickred.socialauth.android.DialogListener;
import org.brickred.socialauth.android.SocialAuthAdapter;
import org.brickred.socialauth.android.SocialAuthError;
import org.brickred.socialauth.android.SocialAuthListener;

public class ShareFB {
    /**
     * Static: created on the first share, then reused by later shares and by signOut, keeping the
     * dialog listener built on that first share.
     */
    public static SocialAuthAdapter adapter = null;
    private static ShareFB _instance = null;
    /**
     * Reset by each shareDirect. Once set, later failures within that share are not reported
     * again, so onCompleteFailed fires at most once through the guarded paths.
     */
    private boolean isSendError = false;
    private Context mContext;

    private SNSCallbackListener mListener;
    private String mMsg = null;
    private String mPath = null;

    public ShareFB(SNSCallbackListener snsCallbackListener, Context context) {
        mContext = context;
        mListener = snsCallbackListener;
        this.isSendError = false;
    }

    /**
     * Only the first call's listener and context are kept; arguments to later calls are ignored.
     */
    public static synchronized ShareFB getInstance(
            SNSCallbackListener snsCallbackListener, Context context) {
        if (_instance == null) {
            _instance = new ShareFB(snsCallbackListener, context);
        }

        return _instance;
    }

    public void signOut() {
        Logger.v("signout FB");
        // With no adapter yet, no share has started, so only a log line is written.
        if (adapter != null && mContext != null) {
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    boolean isSignedOut = adapter
                            .signOut(mContext, SocialAuthAdapter.Provider.FACEBOOK.toString());
                    Logger.v("sign out = " + String.valueOf(isSignedOut));
                }
            });
        } else {
            Logger.v("adapter = null");
        }
    }

    public void shareDirect(String msg, String pathImage) {
        if (mContext != null) {
            // Stored in fields because the listeners read them later, after authorization
            // completes.
            mMsg = msg;
            mPath = pathImage;
            this.isSendError = false;
            ((Activity) mContext).runOnUiThread(new Runnable() {
                public void run() {
                    if (adapter == null) {
                        adapter = new SocialAuthAdapter(
                                new ResponseFacebookDirectListener(
                                        mMsg));
                    }
                    adapter.authorize(mContext, SocialAuthAdapter.Provider.FACEBOOK);
                }
            });
        }
    }

    private final class ResponseFacebookDirectListener implements DialogListener {
        private String message;

        public ResponseFacebookDirectListener(String message) {
            this.message = message;
        }

        @Override
        public void onComplete(Bundle values) {
            Logger.v("FB path = " + mPath);
            // A null or empty path means a text-only status update. Otherwise the file is decoded
            // and uploaded under the name "icon.png". If the file does not exist, no post and no
            // callback happen.
            if (mPath != null && !mPath.equals("")) {
                try {
                    File file = new File(mPath);
                    if (file.exists()) {
                        InputStream in = new FileInputStream(file);
                        Bitmap bitmap = BitmapFactory.decodeStream(in);
                        in.close();
                        adapter.uploadImageAsync(mMsg, "icon.png", bitmap, 0,
                                new UploadImageListener());
                    }
                } catch (Exception ex) {
                    // A failure opening or decoding the file reports onCompleteFailed directly,
                    // without checking or setting isSendError.
                    Logger.v(ex.getMessage());
                    mListener.onCompleteFailed();
                }
            } else {
                adapter.updateStatus(mMsg, new MessageListener(), false);
            }
        }

        @Override
        public void onError(SocialAuthError error) {
            // Authorization errors go to onError, separate from post failures, which arrive
            // through onCompleteFailed.
            mListener.onError();
            Logger.v("ResponseFacebookDirectListener failed");
        }

        @Override
        public void onCancel() {
            mListener.onCancel();
        }

        @Override
        public void onBack() {
            mListener.onBack();
        }
    }

    private final class UploadImageListener implements SocialAuthListener<Integer> {
        @Override
        public void onExecute(String provider, Integer status) {
            Logger.v(String.valueOf(status));
            if (status == null) {
                Logger.v("status == null");
                if (!isSendError) {
                    mListener.onCompleteFailed();
                    isSendError = true;
                }
            } else {
                // Success means 200, 201 or 204 only. Any other code, such as 400, reports failure
                // once and marks the share as failed.
                if (status == 200 || status == 201 || status == 204) {
                    Logger.v("post facebook success");
                    mListener.onCompleteSuccess();
                } else {
                    Logger.v("Image not Uploaded");
                    if (!isSendError) {
                        mListener.onCompleteFailed();
                    }
                    isSendError = true;
                }
            }
        }

        @Override
        public void onError(SocialAuthError e) {
            // If this share already reported a failure, nothing more is sent.
            if (!isSendError) {
                mListener.onCompleteFailed();
            }
            isSendError = true;
        }
    }

    private final class MessageListener implements SocialAuthListener<Integer> {
        @Override
        public void onExecute(String provider, Integer status) {
            Logger.v(String.valueOf(status));
            if (status == null) {
                Logger.v("status == null");
                if (!isSendError) {
                    mListener.onCompleteFailed();
                    isSendError = true;
                }
            } else {
                // The text-only status update uses the same status rules as the image upload.
                if (status == 200 || status == 201 || status == 204) {
                    Logger.v("post facebook success");
                    mListener.onCompleteSuccess();
                } else {
                    Logger.v("Image not Uploaded");
                    if (!isSendError) {
                        mListener.onCompleteFailed();
                    }
                    isSendError = true;
                }
            }
        }

        @Override
        public void onError(SocialAuthError e) {
            Logger.v("post facebook failed");
            if (!isSendError) {
                mListener.onCompleteFailed();
            }
            isSendError = true;
        }
    }
}
