package com.google.android.youtube.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the YouTube player API's YouTubePlayerView. Its player plays nothing: loading a
 * video reports it loaded, started and ended in turn on the main thread, or an error for an empty
 * video id.
 */
public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String developerKey, YouTubePlayer.OnInitializedListener listener) {
        YouTubeInitializationResult result = YouTubeApiServiceUtil.isYouTubeApiServiceAvailable(getContext());
        if (result == YouTubeInitializationResult.SUCCESS) {
            listener.onInitializationSuccess(this, new Player(), false);
        } else {
            listener.onInitializationFailure(this, result);
        }
    }

    /** A player with no screen: its controls and style change nothing. */
    private static final class Player implements YouTubePlayer {
        private PlayerStateChangeListener mListener;

        @Override
        public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
            mListener = listener;
        }

        @Override
        public void setFullscreenControlFlags(int flags) {
        }

        @Override
        public void addFullscreenControlFlag(int flag) {
        }

        @Override
        public void setPlayerStyle(PlayerStyle style) {
        }

        @Override
        public void setShowFullscreenButton(boolean show) {
        }

        @Override
        public void loadVideo(final String videoId) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    if (mListener == null) {
                        return;
                    }
                    mListener.onLoading();
                    if (videoId == null || videoId.isEmpty()) {
                        mListener.onError(ErrorReason.NOT_PLAYABLE);
                        return;
                    }
                    mListener.onLoaded(videoId);
                    mListener.onVideoStarted();
                    mListener.onVideoEnded();
                }
            });
        }
    }
}
