/*
 * Plays one YouTube video and reports back to Unity when the screen goes away. onCreate reads the
 * video id and the two callback names from the launching intent, then starts player
 * initialisation. On success the player is styled and loads the video; on failure, or once the
 * video ends, the activity finishes. onStop then sends the callback to Unity if both names were
 * given.
 */
package jp.evrabex.marena;

import android.os.Bundle;
import android.widget.Toast;

import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;

import jp.evrabex.nativegame.core.adr.common.Logger;
import jp.evrabex.nativegame.core.adr.utils.UnityInterface;

public class PlayerYoutubeActivity extends YouTubeBaseActivity implements
		YouTubePlayer.PlayerStateChangeListener, YouTubePlayer.OnInitializedListener  {


	private String mVideoId;
	private String mOnVideoEnded;
	private String mGameObject;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		// The layout is looked up by name at run time, not through R; getIdentifier returns 0 when
		// no such layout exists.
		int resource_id_layout = getResources().getIdentifier("youtube_playerview", "layout", getPackageName());
		setContentView(resource_id_layout);

		mVideoId = getIntent().getStringExtra("video_id");
		mOnVideoEnded = getIntent().getStringExtra("end_video_callback");
		mGameObject = getIntent().getStringExtra("game_obj_callback");
		int resource_id_youtubeview = getResources().getIdentifier("youtube_view", "id", getPackageName());
		YouTubePlayerView playerView = findViewById(resource_id_youtubeview);

		playerView.initialize("", this);
	}

	@Override
	public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored) {
		player.setPlayerStateChangeListener(this);
		player.setFullscreenControlFlags(YouTubePlayer.FULLSCREEN_FLAG_CONTROL_ORIENTATION);
		player.addFullscreenControlFlag(YouTubePlayer.FULLSCREEN_FLAG_CUSTOM_LAYOUT);
		player.setPlayerStyle(YouTubePlayer.PlayerStyle.MINIMAL);
		player.setShowFullscreenButton(false);
		// A restored player keeps its own state, so loading again would restart the video from the
		// beginning.
		if (!wasRestored) {
			player.loadVideo(mVideoId);
		}
	}

	@Override
	public void onInitializationFailure(YouTubePlayer.Provider provider, YouTubeInitializationResult result) {
		// YouTube error: tell the user and finish, which leads to onStop and the Unity callback.
		Toast.makeText(this, R.string.error_youtube_player, Toast.LENGTH_LONG).show();
		finish();
	}

	@Override
	public void onAdStarted() {}

	@Override
	public void onError(YouTubePlayer.ErrorReason errorReason) {}

	@Override
	public void onLoaded(String videoId) {}

	@Override
	public void onLoading() {}

	@Override
	public void onVideoEnded() {
		// Finishing leads to onStop, which delivers the end-of-video callback to Unity.
		finish();
	}

	@Override
	public void onVideoStarted() {}
	@Override
	protected void onStop() {
		// Both the game object and method names must be non-null and non-empty. onStop also runs
		// whenever the activity leaves the screen, so this can fire without the video ending.
		if (mGameObject != null && !mGameObject.equals("") && mOnVideoEnded != null && !mOnVideoEnded.equals("")) {
			Logger.v("On Video ended: " + mGameObject + " " + mOnVideoEnded);
			UnityInterface.SendToUnity(mGameObject, mOnVideoEnded, "");
		}
		super.onStop();
	}
}
