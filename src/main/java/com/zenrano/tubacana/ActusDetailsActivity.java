/*
 * Shows one feed item passed in as the extra map `item`: its title, its date and author, an image
 * or video thumbnail, and either its HTML content or its URL in a WebView. A "video" key sets up
 * the video player. An "audio" key creates a MediaPlayer that DownloadFilesTask prepares off the
 * UI thread. The task's onPostExecute then wires play, pause, seek and buffering to that player,
 * and a one-second thread refreshes the time labels and seekbar through setProgressText. The
 * "RSSPlay" flag in the "flux_info" preferences is reset to 0 in init and set to 1 by any
 * touch-down routed to onTouch. The back button and the back key both release the video, the audio
 * and the refresh thread before leaving, and sharing builds its text from the item title and the
 * radio name.
 */
package com.zenrano.tubacana;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.Html;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.koushikdutta.ion.Ion;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_actus_details)
public class ActusDetailsActivity extends BaseOtherActivity implements View.OnTouchListener{

	/**
	 * Keys read here are title, author, image, video, audio, content and url. title is always
	 * dereferenced with toString, and url is too whenever content is absent or the user shares or
	 * opens the article.
	 */
	@Extra protected HashMap<String, Object> item;
	@Extra protected String	headerColor;
	@Extra protected String headerTextColor;
	@Extra protected String headerText;
	/**
	 * Shown as given; the author, when present, is appended after " - ".
	 */
	@Extra protected String dateFormatted;
	@Extra protected String rssContenu;
	@Extra protected String partage;

	@ViewById protected TextView date_auteur;
	@ViewById protected TextView titleArticle;
	@ViewById protected FrameLayout header_full;
	@ViewById protected WebView content;
	@ViewById protected LinearLayout player_podcast;
	@ViewById protected SeekBar media_seekbar;
	@ViewById protected TextView total_time;
	@ViewById protected TextView run_time;
	@ViewById protected ImageView play;
	@ViewById protected ImageView pause;
	@ViewById protected Button show_article;
	@ViewById protected ImageView photo;
	@ViewById protected RelativeLayout image_layout;
	@ViewById
	JCVideoPlayerStandard video;
	@ViewById
	protected LinearLayout textArticle;
	
	/**
	 * Created only when the item has audio, so every use of mp must stay on the audio path.
	 */
	private MediaPlayer mp;
	private ProgressDialog dialog;

	/** background thread to refresh runtime/curseek display */
	private Thread t;

	/**
	 * Height of image_layout saved when switching to landscape so portrait can restore it; stays 0
	 * until the first landscape switch.
	 */
	private int imageHeight;
	/**
	 * Rounded percentage of the track at the last seek the user made.
	 */
	private int seekToPercent = 0;

	/**
	 * Built once in init and reused by the Twitter and email shares.
	 */
	private String shareMessage;
	private String nomradio;
	ShareDialog shareDialog;

	private SharedPreferences prefs;

	@Override
	protected void init() {

		super.initHeader(headerColor, headerTextColor, headerText, true);
        super.addShareButton();
        // RSSPlay is reset to 0 each time the screen opens; commit writes synchronously, so the
        // value is stored before any touch can set it to 1.
        prefs = getSharedPreferences("flux_info", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor=prefs.edit();
        editor.putInt("RSSPlay", 0);
        editor.commit();
      
		ImageButton share_button = (ImageButton)findViewById(R.id.btn_share);
		share_button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	partage();
            }
        });
		
		// The radio name comes from the app's properties map and fills the second placeholder of
		// the share text.
		nomradio = (String) AppConfig.getInstance(this).properties.get("nomRadio");

		// title must be present, otherwise toString throws here before any view is filled.
		this.shareMessage = String.format(getString(R.string.share_article), item.get("title").toString(), nomradio);

		// setting a transparent background
		this.content.setBackgroundColor(Color.TRANSPARENT);

		// setting fonts
		Typeface helveticaBold = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-bold.ttf");
		Typeface helveticaLight = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-light.otf");

		// setting texts
		this.titleArticle.setText(item.get("title").toString());
		this.titleArticle.setTypeface(helveticaBold);

		this.date_auteur.setText(this.dateFormatted);
		if(item.get("author") != null){
			this.date_auteur.append(" - " + item.get("author"));
		}
		this.date_auteur.setTypeface(helveticaLight);


		// Image: illustration for the item, or a default one depending on the media type
		ImageView mediaView = null;
		// A video item shows its image on the player's thumbnail instead of on the plain photo
		// view.
		if(item.get("video") != null){
			mediaView = video.thumbImageView;
		}else{
			mediaView = this.photo;
		}

		// Image precedence: a remote image URL loads via Ion, center-cropped, with a default
		// placeholder; otherwise a video or audio default is used; otherwise the image area
		// collapses. Example: a video with no image gets the default video drawable.
		if(item.get("image") != null) {
			Ion.with(mediaView)
				.centerCrop()
				.placeholder( getResources().getDrawable(R.drawable.rss_default))
				.load(item.get("image").toString());
		}else if(item.get("video") != null){
			mediaView.setImageDrawable(getResources().getDrawable(R.drawable.rss_default_video));
		}else if(item.get("audio") != null){
			mediaView.setImageDrawable(getResources().getDrawable(R.drawable.rss_default_audio));
		}else{
			try{
				// Height 0 hides the image block for items with no media; requestLayout is needed
				// because changing layout params alone does not relayout.
				this.image_layout.getLayoutParams().height = 0;
				this.image_layout.requestLayout();

			}catch(Exception e){
				e.printStackTrace();
			}
		}

		if(item.get("video") != null){
			this.video.setVisibility(View.VISIBLE);
			// The player gets the video URL and an empty title.
			this.video.setUp(item.get("video").toString(), "");
			this.video.progressBar.setProgress(2);
			// Touching start goes through onTouch, which records RSSPlay=1 and returns false so
			// the player still handles the touch itself.
			this.video.startButton.setOnTouchListener(this);
		} else if(item.get("audio") != null){
			this.player_podcast.setVisibility(View.VISIBLE);
			mp = new MediaPlayer();
			// setDataSource and the blocking prepare run in the background task so the UI thread
			// does not wait on the network.
			new DownloadFilesTask().execute();
			t = new Thread() {
				@Override
				public void run() {
					try {
						// Ticks once a second; views may only change on the UI thread, hence
						// runOnUiThread. An interrupt during sleep raises InterruptedException and
						// ends the loop.
						while (!isInterrupted()) {
							Thread.sleep(1000);
							runOnUiThread(new Runnable() { // UI change
								@Override 
								public void run() {
									setProgressText();
								}
							});
						}
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
			};
			// inits audio
			mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() { 
				@SuppressLint("DefaultLocale")
				@Override
				public void onPrepared(MediaPlayer player) {
				// set textview
				setProgressText();
				
				// set time
				int d = player.getDuration();
				// Duration is in milliseconds. Example: 185000 ms is 185 s, giving 3 minutes and 5
				// seconds, shown as "03:05".
				int dseconds = (d / 1000) % 60 ;
				int dminutes =  (d / (1000*60));
				
				total_time.setText(String.format("%02d:%02d", dminutes, dseconds));
				
				
				// Max is the duration in ms, so seekbar progress equals the playback position
				// directly.
				media_seekbar.setMax(d);
				
				}//onPrepared
			});
			// after audio ends
			mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { 
				@Override
				public void onCompletion(MediaPlayer mp) {
					// hides pause, shows play and stops the progress thread if audio ends
					play.setVisibility(View.VISIBLE);
					pause.setVisibility(View.GONE);
					// Interrupts whatever thread t refers to at that moment, which after a play
					// click is the one started there.
					t.interrupt();
					}
			});		
		}

		// WebView
		this.content.getSettings().setJavaScriptEnabled(true);
		this.content.getSettings().setLoadWithOverviewMode(true);
	
		this.content.getSettings().setBuiltInZoomControls(true);
		
		if(item.get("content") != null){
			// The content is wrapped in local HTML with no base URL, so relative links in it have
			// nothing to resolve against.
			this.content.loadDataWithBaseURL(null, this.getHtmlPresentationForItem(), "text/html", "UTF-8",null);
			this.content.loadUrl("javascript:(function () {document.getElementsByTagName('body')[0].style.marginBottom = '0'})()");
		}
		else{
			// A spinner covers the remote page load; the user may cancel it.
			this.dialog = ProgressDialog.show(ActusDetailsActivity.this, "",
					getString(R.string.loading), true);
			this.dialog.setCancelable(true);
			this.dialog.show();

			this.content.setWebViewClient(new WebViewClient() {

				@Override
				public void onPageFinished(WebView view, String url) {
					// Cancelled on both finish and error, so a failed load does not leave the
					// spinner up.
					ActusDetailsActivity.this.dialog.cancel();
				}

				@Override
				public void onReceivedError(WebView view, int errorCode,
						String description, String failingUrl) {
					ActusDetailsActivity.this.dialog.cancel();
				}
			});

			this.content.loadUrl(item.get("url").toString());
		}
		
		// Button style
		this.show_article.setTypeface(helveticaLight);

		// The SDK is initialised before ShareDialog is created; shareOnFacebook relies on this
		// shareDialog.
		FacebookSdk.sdkInitialize(getApplicationContext());
        shareDialog = new ShareDialog(this);
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// Only the initial touch-down records the flag; returning false leaves click handling to
		// the view.
		if ( event.getAction() == MotionEvent.ACTION_DOWN ) {

			SharedPreferences.Editor editor=prefs.edit();
			editor.putInt("RSSPlay", 1);   
			editor.commit();
		}

		return false;
	}

	/** set current audio timer and seekbar */
	protected void setProgressText() {
		// set total time
		int d = mp.getDuration();
		int cur = mp.getCurrentPosition();
		int dseconds = ((d / 1000) % 60);
		int dminutes = (d / (1000 * 60));

		total_time.setText(String.format("%02d:%02d", dminutes, dseconds));
		
		// current time in textview & seekbar
		int seconds = ((cur / 1000) % 60);
		int minutes = (cur / (1000 * 60));
		
		run_time.setText(String.format("%02d:%02d", minutes, seconds));

		media_seekbar.setProgress(cur);
	}
	

	/**
	 * Viewport fixes the scale, and images and iframes are capped at the page width; the item
	 * content is inserted without escaping.
	 */
	private String getHtmlPresentationForItem() {

			String content =  "<html>" +
								"<meta name=\"viewport\" content=\"initial-scale=1.0, user-scalable=no\"/>"+
								"<style>img, iframe{display: inline;height: auto;max-width: 100%;}</style>"+
								"<body p style='color:rgb(51,51,51); font-family:helvetica; margin-bottom:0;' face=\"Helvetica\" >"+
									"<div style=\"width:95%; padding: 0 15px 0 5px; \">" +
										item.get("content").toString() +
									"</div>" +
								"</body>" +
							  "</html>";

		return content;
	}

	@Click
	public void show_article()
	{
		// Opens the item URL in whatever app handles VIEW for it.
		startActivity(new Intent("android.intent.action.VIEW", Uri.parse(item.get("url").toString())));
	}

	// click on back button
	@Override
	@Click
	public void btn_retour() { 
			// Releases every video player; for audio, the refresh thread is stopped before the
			// player is released so setProgressText does not run on a released player.
			JCVideoPlayer.releaseAllVideos();
		if(item.get("audio") != null){
			if (t != null) {
				t.interrupt();
			}
			if (mp != null) {
				mp.release();
			}
		}
		super.btn_retour();
	}

	// the phone's back key leaves the same way
	@Override
	public void onBackPressed() {
		btn_retour();
	}

	@SuppressWarnings("deprecation")
	@SuppressLint("NewApi")
	@TargetApi(Build.VERSION_CODES.KITKAT)
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	    super.onConfigurationChanged(newConfig);

	    // Landscape saves the image height, stretches the image to the display height, hides the
	    // header, goes fullscreen and collapses the text; portrait reverses each step.
	    if(newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
	        Display display = getWindowManager().getDefaultDisplay();
	        
	        this.imageHeight = image_layout.getHeight();
	        this.image_layout.getLayoutParams().height = display.getHeight();

	        this.header_full.setVisibility(View.GONE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            textArticle.getLayoutParams().height = 0;
	    }else if(newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
            this.header_full.setVisibility(View.VISIBLE);
            textArticle.getLayoutParams().height = LinearLayout.LayoutParams.MATCH_PARENT;
            image_layout.getLayoutParams().height = imageHeight;
        }
	}
	/**
	 * Finds apps that accept plain-text intents and scans the prefix list in order, so an earlier
	 * prefix wins regardless of query order. Returns an intent pinned to the first match, or null
	 * if none match.
	 */
	private Intent findTwitterClient() {
		final String[] twitterApps = { "com.twitter.android",
				"com.twidroid","com.handmark.tweetcaster", "com.thedeck.android" };

		Intent tweetIntent = new Intent();
		tweetIntent.setType("text/plain");
		final PackageManager packageManager =getPackageManager();

		List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (int i = 0; i < twitterApps.length; i++) {
			for (ResolveInfo resInfo : list) {
				String packageName = resInfo.activityInfo.packageName;
				if (packageName != null&& packageName.startsWith(twitterApps[i])) {
					tweetIntent.setPackage(packageName);
					return tweetIntent;
				}
			}
		}

		return null;
	}
	
	private void partage() {
		// Indexes 0, 1 and 2 in this array map to the switch cases below, so reordering labels
		// means reordering the cases.
		final CharSequence[] _items = {"Facebook","Twitter","Email"};

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(	getString(R.string.share_with));
		builder.setItems(_items, new DialogInterface.OnClickListener() {
			// Inside this listener, the int parameter item hides the item map field.
			public void onClick(DialogInterface dialog, int item) {
				switch(item){
				case 0:
					shareOnFacebook();
					break;
				case 1:
					shareOnTwitter();
					break;
				case 2:
					shareOnMail();
					break;

				}
			}
		});

		AlertDialog alert = builder.create();
		alert.show();
	}

	private void shareOnMail() {
		// The HTML body goes through Html.fromHtml into styled text, with the item URL as both the
		// link target and its visible text.
		final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
				String.format(getString(R.string.on_android_app), nomradio, item.get("title").toString()));
		emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(
				"<p>" + getString(R.string.hello) + ",</p>" +
				"<p>" + shareMessage + "</p>" +
				"<p>" + getString(R.string.interseting_article) + " - <a href=\"" + item.get("url").toString() + "\">" + item.get("url").toString() + "</a></p>"));
		startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
	}

	private void shareOnTwitter() {

		final Intent tweetIntent = this.findTwitterClient();

		// Without a matching client the user only sees a toast.
		if (tweetIntent != null) {
			tweetIntent.setAction(android.content.Intent.ACTION_SEND);
			tweetIntent.setType("text/plain");
			tweetIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareMessage);

			startActivity(tweetIntent);
		} else {
			Toast.makeText(this, getString(R.string.no_twitter),Toast.LENGTH_SHORT).show();
		}

	}
	
	@Override
	protected void shareOnFacebook() {
		// When the dialog cannot show link content, nothing happens and the user gets no message.
		if (ShareDialog.canShow(ShareLinkContent.class)) {
			ShareLinkContent linkContent = new ShareLinkContent.Builder()
					.setContentTitle(item.get("title").toString())
	                .setContentUrl(Uri.parse(item.get("url").toString()))
	                .build();

			shareDialog.show(linkContent);
		}
	}

	// prepares the podcast audio, then wires up the player controls (not if it can't be prepared)
	private class DownloadFilesTask extends AsyncTask<Void, Void, Void> {
		/**
		 * On IOException, cancel(false) makes AsyncTask skip onPostExecute, so the player controls
		 * stay unwired.
		 */
		@Override
		protected Void doInBackground(Void... params) {
			try{
				mp.setDataSource(item.get("audio").toString());
				mp.prepare();
			}catch(IOException e){
				e.printStackTrace();
				cancel(false);
			}

			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Touching play also goes through onTouch and sets RSSPlay to 1.
			play.setOnTouchListener(ActusDetailsActivity.this);
			play.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mp.start();

					play.setVisibility(View.GONE);
					pause.setVisibility(View.VISIBLE);
                    // Each play click creates and starts a fresh refresh thread and replaces the
                    // reference in t, which pause and completion then interrupt.
                    t = new Thread() {
                        @Override
                        public void run() {
                            try {
                                while (!isInterrupted()) {
                                    Thread.sleep(1000);
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setProgressText();
                                        }
                                    });
                                }
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    };
                    t.start();
				}// onClick play
			});

			pause.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mp.pause();
					play.setVisibility(View.VISIBLE);
					pause.setVisibility(View.GONE);
                    t.interrupt();
				}// onClick pause
			});

			media_seekbar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

				@Override
				public void onStopTrackingTouch(SeekBar seekBar) {
					// Progress is in ms because max is the duration. Example: 30000 of 120000
					// gives 0.25, so seekToPercent becomes 25.
					int sc = seekBar.getProgress();
					mp.seekTo(sc);
					// % of the track before the seek position
					float onepercent = ((float) sc / (float) mp.getDuration());
		            seekToPercent = Math.round(onepercent*100);
				} 

				@Override
				public void onStartTrackingTouch(SeekBar seekBar) {
				}

				@Override
				public void onProgressChanged(SeekBar seekBar, int progress,
						boolean fromUser) {
				}
			});

			mp.setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener () {
                @Override public void onBufferingUpdate(MediaPlayer mp,int buffered) {
					// buffered is a percent, so it is scaled to ms; the long cast stops duration
					// times 100 overflowing int on long tracks. Example: 200000 ms at 40 gives
					// 80000.
					media_seekbar.setSecondaryProgress((int) ((long) mp.getDuration() * buffered / 100));
				}
			});
		}// onPostExecute
	}

	/**
	 * Empty override that does not call super, so activity results are not passed on.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// nothing to do here
	}
}
