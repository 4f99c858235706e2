/*
 * Stand-in for JCVideoPlayerStandard (fm.jiecao.jcvideoplayer_lib): the player of
 * JCVideoPlayer.java with a thumbnail shown until the video plays.
 */
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends JCVideoPlayer {

	public ImageView thumbImageView;

	public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
		super(context, attrs);
		thumbImageView = new ImageView(context);
		thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbImageView, 1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	@Override
	protected void onStateChanged(boolean playing) {
		thumbImageView.setVisibility(playing ? GONE : VISIBLE);
	}
}
