/*
 * Stand-in for JCVideoPlayer (fm.jiecao.jcvideoplayer_lib): no served version has a setUp that
 * fits setUp(url, ""). A small player view handing on to android.widget.VideoView: the start
 * button plays or pauses the video, releaseAllVideos() stops the one playing.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.VideoView;

public class JCVideoPlayer extends FrameLayout implements View.OnClickListener {

	private static JCVideoPlayer current; // le lecteur qui joue

	public ImageView startButton;
	public SeekBar progressBar;
	protected VideoView videoView;
	protected String url;

	public JCVideoPlayer(Context context, AttributeSet attrs) {
		super(context, attrs);
		videoView = new VideoView(context);
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		progressBar = new SeekBar(context);
		addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
		startButton = new ImageView(context);
		startButton.setImageResource(android.R.drawable.ic_media_play);
		startButton.setOnClickListener(this);
		addView(startButton, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}

	public boolean setUp(String url, Object... objects) {
		this.url = url;
		return true;
	}

	// Le bouton lance la vidéo, ou la met en pause
	@Override
	public void onClick(View v) {
		if (videoView.isPlaying()) {
			videoView.pause();
			startButton.setImageResource(android.R.drawable.ic_media_play);
			return;
		}
		if (current != this) {
			releaseAllVideos();
			current = this;
			videoView.setVideoURI(Uri.parse(url));
		}
		videoView.start();
		startButton.setImageResource(android.R.drawable.ic_media_pause);
		onStateChanged(true);
	}

	protected void onStateChanged(boolean playing) {
	}

	public static void releaseAllVideos() {
		if (current != null) {
			current.videoView.stopPlayback();
			current.startButton.setImageResource(android.R.drawable.ic_media_play);
			current.onStateChanged(false);
			current = null;
		}
	}
}
