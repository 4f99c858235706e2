/*
 * Runs the main radio player screen. It applies the colour, image and option extras to the layout,
 * builds the stream list from a media catalogue that loads asynchronously, and drives playback
 * through a media controller connected to MusicService. Play, pause and stream switches go through
 * the controller's transport controls, and the controller callback updates the buttons and the
 * isPlaying flag that the alarm timer and the preference listeners read. Track titles, covers and
 * buy links come from shared-preference listeners and from an AsyncTask that queries a remote API,
 * and both feed setTitrage. The active stream is held in activeRadio, whose "__SOURCE__" entry is
 * rewritten to pick normal or HD quality; activeRadio is set only once the catalogue callback runs
 * initMainRadio.
 */
package com.zenrano.tubacana;

import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.flurry.android.FlurryAgent;
import com.google.android.flexbox.FlexboxLayout;
import com.zenrano.tubacana.autov2.MusicService;
import com.zenrano.tubacana.autov2.model.MusicProvider;
import com.zenrano.tubacana.autov2.utils.LogHelper;
import com.zenrano.tubacana.notifications.MyInstanceIDListenerService;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activité représentant le lecteur de sons et la liste des flux.
 */
@EActivity(R.layout.activity_lecture)
public class Lecture extends BaseActivity {
	/**
     * Log helper.
     */
    private static final String TAG = LogHelper.makeLogTag(Lecture.class);

	/**
	 * Vérification du nom d'hôte déléguée au vérificateur par défaut.
	 */
	static final HostnameVerifier DEFAULT_HOSTNAME_VERIFIER = new HostnameVerifier() {
		// Passes each check to the platform default verifier, fetched at call time, so the result
		// is the same as for a connection left with its default verifier.
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
		}
	};

	// PARAMETRES (récupérés de l'activité de configuration) //

	@Extra
	protected String boutonPlay;

	@Extra
	protected String logoappfield;

	@Extra
	protected String backgroundappfield;

	@Extra
	protected String backgroundiphone5appfield;

	@Extra
	protected String sliderColor;

	@Extra
	protected String backgroundColor;

	@Extra
	protected String bottomColor;

	@Extra
	protected String artistLabelColor;

	@Extra
	protected String titleLabelColor;

	/**
	 * Tab index, copied into the inherited currentItem at startup.
	 */
	@Extra
	protected int idonglet;

	/**
	 * Option flags compared with "YES" or "NO" in init, setTitrage and the click handlers; they
	 * are dereferenced without null checks, so the launching intent must supply each of them.
	 */
	@Extra
	protected String autoPlay, achatOption, partage, pochette, fondTitrage, marqueBlancheOption, callOption, emailOption, smsOption;

	@Extra
	protected String phoneNumber;

	@Extra
	protected String smsNumber;

	@Extra
	protected String emailAddress;

	@Extra
	protected String nomColor;

	@Extra
	protected String itunesId;

	@Extra
	protected String pochettedefaut;

	@Extra
	protected String theme;

	// VUES UTILISEES //

	@ViewById
	protected ImageButton btn_vide, playButton,  btn_flux_mini, btn_appeler_mini, btn_envoyer_sms_mini, btn_envoyer_email_mini, btn_zenrano_infos;

	@ViewById
	protected ImageButton bouton_hd;

	@ViewById
	protected ImageView logo, pochetteview;

	@ViewById
	protected FrameLayout logo_layout;

	@ViewById
	protected LinearLayout background_image, background_color, pochettecontainer;

	@ViewById
	protected FrameLayout bottom_color;

	@ViewById
	protected SeekBar volume;

	@ViewById
	protected TextView nomflux;

	@ViewById
	protected TextView titre, artiste;

	@ViewById
	protected Button btn_partager, btn_achat;

	@ViewById
	protected FlexboxLayout layout_contact_flux;

	@ViewById
	protected RelativeLayout layout_titrage;

	@ViewById
	protected ProgressBar loader;

	// Parametres //

	protected int initialHDWidth; // la largeur de base du bouton

	// Autres //

	private MediaMetadataCompat activeRadio;

	private Flux flux_courant;

	/**
	 * Song on display. It starts as an empty Song in init and is replaced by setTitrage only when
	 * the incoming song differs; its lien_achat is filled in later by the buy-link response.
	 */
	private Song titre_courant;

	private Map<String, Object> configGenerale;

	/**
	 * Quality chosen by a manual press on the HD button; it is read only when modeAuto is false.
	 */
	private boolean isHD;

	@SystemService
	protected AudioManager audioManager;

	ShareDialog shareDialog;

	/**
	 * Daemon timer that runs timerTaskReveil every 30 seconds; it is cancelled in onDestroy.
	 */
	private Timer timer_reveil;

	private Drawable pochetteCourante;

	// For Android auto
	private MusicProvider mMusicProvider;

	/**
	 * True from init until the HD button is first pressed; while true, setFluxQuality picks HD on
	 * Wi-Fi and normal quality otherwise.
	 */
	private boolean modeAuto;

	private MediaBrowserCompat mMediaBrowser;

	/**
	 * Set only by the media controller callback: true on PLAYING, false on PAUSED or STOPPED;
	 * BUFFERING leaves it unchanged.
	 */
	protected boolean isPlaying = false;

	/**
	 * Config map of the selected stream, read for "id", "urlFlux" and the optional "urlFluxHD"; it
	 * is replaced when the user picks another stream in the drawer.
	 */
	private Map<String, Object> streamDetailsForHD;

	/**
	 * URI of the remote cover on display, passed to the share dialog; it is null while the default
	 * cover is shown.
	 */
	private Uri currentCover;

	private SharedPreferences preferences, prefCurrentTrack;

	private SharedPreferences.OnSharedPreferenceChangeListener sharedListener;

	SharedPreferences.OnSharedPreferenceChangeListener currentTrackListener;

    @Override
    protected void init () {
        new MyInstanceIDListenerService().sendFirebaseTokenWhenReady(this);

        currentItem = idonglet;
		// The layout width is saved before setFluxQuality can shrink the button to 0, so it can be
		// restored for a stream that has an HD URL.
		initialHDWidth = bouton_hd.getLayoutParams().width;
		mMusicProvider = new MusicProvider(this);

		// initMainRadio and initRightPanel run only in this callback, whatever the success flag,
		// so activeRadio and the drawer list stay unset until the catalogue is ready.
		mMusicProvider.retrieveMediaAsync(new MusicProvider.Callback() {
				@Override
				public void onMusicCatalogReady(boolean success) {
					initMainRadio();
					initRightPanel();
				}
			});

		// Once connected, mConnectionCallback attaches a media controller to this activity;
		// playButton and the stream list need that controller before they can act.
		mMediaBrowser = new MediaBrowserCompat(this,
				new ComponentName(this, MusicService.class), mConnectionCallback, null);
		mMediaBrowser.connect();

		pochetteCourante = null;
		titre_courant = new Song(); // Pas de titrage à afficher
		configGenerale = AppConfig.getInstance(this).properties;
		// Analytics start only when both config values match; get(...).equals throws if either key
		// is missing from the config map.
		if (configGenerale.get("statsOption").equals("YES")
				&& configGenerale.get("statsProvider").equals("flurry")) {
			new FlurryAgent.Builder()
					.withLogEnabled(false)
					.build(this, (String) configGenerale.get("flurryApiKey"));
		}

		// Utilisation des paramètres //

		background_color.setBackgroundColor(Color.parseColor(backgroundColor));
		bottom_color.setBackgroundColor(Color.parseColor(bottomColor));
		artiste.setTextColor(Color.parseColor(artistLabelColor));
		titre.setTextColor(Color.parseColor(titleLabelColor));
		playButton.setBackground(AppConfig.getInstance(this).images.get("play" + boutonPlay));
		btn_vide.setBackground(AppConfig.getInstance(this).images.get("vide" + boutonPlay));

		if (fondTitrage.equals("NO")) {
			layout_titrage.setBackground(null);
		}

		if (pochette.equals("NO")) {
			pochettecontainer.setVisibility(View.INVISIBLE);
		}
		else {
			// The default cover is the configured image name when one is given, otherwise the
			// bundled resource; setPochetteDefaut repeats the same choice.
			pochetteCourante = (pochettedefaut != null ? AppConfig.getInstance(this).images.get(pochettedefaut) : getResources().getDrawable(R.drawable.default_cover));
			changePochetteCourante();
		}

		// A non-empty iPhone 5 background wins; the theme image is used only if no background has
		// been set by then.
		if (backgroundiphone5appfield != null && backgroundiphone5appfield.length() > 0)
			background_image.setBackground(AppConfig.getInstance(this).images.get(backgroundiphone5appfield));

		if (background_image.getBackground() == null)
			background_image.setBackground(AppConfig.getInstance(this).images.get(theme));

		if (callOption.equals("NO")) {
			btn_appeler_mini.setVisibility(View.INVISIBLE);
		}

		if (smsOption.equals("NO")) {
			btn_envoyer_sms_mini.setVisibility(View.INVISIBLE);
		}

		if (emailOption.equals("NO")) {
			btn_envoyer_email_mini.setVisibility(View.INVISIBLE);
		}

		if (partage.equals("NO")) {
			btn_partager.setVisibility(View.INVISIBLE);
		}

		// This reads the general config, not the marqueBlancheOption extra.
		if (configGenerale.get("marqueBlancheOption").equals("YES")) {
			btn_zenrano_infos.setVisibility(View.INVISIBLE);
		}

		// When buying is enabled, the button starts disabled and dimmed; enableBtnAchat turns it
		// on once a buy link is known for the current song.
		if (achatOption.equals("NO")) {
			btn_achat.setVisibility(View.INVISIBLE);
		} else {
			btn_achat.setEnabled(false);
			btn_achat.setAlpha(0.5f);
			btn_achat.refreshDrawableState();
		}

		// Set cursor color (TODO save on instance to avoid cast each time)
		((ClipDrawable)((LayerDrawable)volume.getProgressDrawable()).findDrawableByLayerId(R.id.progress))
				.setColorFilter(Color.parseColor(sliderColor), PorterDuff.Mode.LIGHTEN);

		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		// The seek bar range matches the music stream's volume steps, for example 0 to 15 on a
		// device reporting 15, so progress values map one to one onto volume indexes.
		final int steamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		int streamMaxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		volume.setMax(streamMaxVolume);
		volume.setProgress(steamVolume);

		pochetteview.setBackgroundColor(getResources().getColor(R.color.noir));


		// Skip menu, goes directly to radio
		streamDetailsForHD = listStreamsDetails.get(0);

		// Quality starts in automatic mode; pressing the HD button turns this off for the life of
		// the activity.
		modeAuto = true;

		if (logoappfield != null) {
			logo.setImageDrawable(AppConfig.getInstance(this).images.get(logoappfield));
			logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

		// The drawer button appears for two or more streams; initRightPanel hides it again when
		// there is only one.
		if (listStreamsDetails.size() > 1)
			btn_flux_mini.setVisibility(View.VISIBLE);

		// If the first stream has no logo, its name is shown as text in nomColor and fluxlogo is
		// cleared, so drawer rows show titles instead of logos; if the app logo is also absent,
		// the whole logo block is removed.
		if (listStreamsDetails.get(0).get("logoappfield") == null) {
			fluxlogo = false;
			nomflux.setVisibility(View.VISIBLE);
			nomflux.setText(listStreamsDetails.get(0).get("nomFlux").toString());
			nomflux.setTextColor(Color.parseColor(nomColor));
			if (logoappfield == null) {
				logo.setVisibility(View.GONE);
				logo_layout.setVisibility(View.GONE);
				nomflux.setPadding(15, 15, 15, 15);
			}
		}
		else {
			logo.setImageDrawable(AppConfig.getInstance(this).images.get(listStreamsDetails.get(0).get("logoappfield")));
			logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
			logo.setPadding(0, 10, 0, 0);
		}

		// Tâche récurrente des réveils
		timer_reveil = new Timer(true);
		// The first run is immediate, then every 30 000 ms; the true flag passed to Timer makes it
		// a daemon thread.
		timer_reveil.scheduleAtFixedRate(this.timerTaskReveil, 0, 30 * 1000);


        FacebookSdk.sdkInitialize(getApplicationContext());
        shareDialog = new ShareDialog(this);

        // Reprise de play si service en ondemand et cliqué depuis le player
        sharedListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                // When "flux_info" changes and RSSPlay is 1 while the radio plays, playButton
                // runs; with the controller in the playing state, that pauses the stream.
                final int rssPlay = sharedPreferences.getInt("RSSPlay", 0);
                if (rssPlay == 1 && isPlaying) {
                    playButton();
                }
            }
        };
        preferences = getSharedPreferences("flux_info", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(sharedListener);


        // changement de titrage sur IPF
        currentTrackListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                JSONObject jsonObj = null;
                Song song;
                try {
                    // Every change in "CURRENT_TRACK" re-reads the whole CURRENT_METADATA JSON.
                    // Missing keys become "" for title and artist and null for the cover; an
                    // absent value (default "") or bad JSON throws JSONException and goes to
                    // setTitrage(null), which resets the display.
                    jsonObj = new JSONObject(sharedPreferences.getString("CURRENT_METADATA", ""));
                    song = new Song(
                            jsonObj.has("CURRENT_TITLE") ? jsonObj.getString("CURRENT_TITLE") : "",
                            jsonObj.has("CURRENT_ARTIST") ? jsonObj.getString("CURRENT_ARTIST") : "",
                            jsonObj.has("CURRENT_COVER") ? jsonObj.getString("CURRENT_COVER") : null);
                    setTitrage(song);
                } catch (JSONException e) {
                    setTitrage(null);
                }
            }
        };
        prefCurrentTrack = getSharedPreferences("CURRENT_TRACK", Context.MODE_PRIVATE);
        // Stored track data is cleared before the listener is registered, so the listener reacts
        // only to metadata written after this point.
        prefCurrentTrack.edit().clear().apply();
        prefCurrentTrack.registerOnSharedPreferenceChangeListener(currentTrackListener);
    }

	/**
	 * Initialisation de la vue du menu du flux initial.
	 */
	private void initMainRadio() {

		// Always resets to the first stream, then asks the API for its current title. The task
		// gets no song, so only flux_id is sent, and the reply reaches setTitrage through
		// onPostExecute.
		streamDetailsForHD = listStreamsDetails.get(0);

		activeRadio = mMusicProvider.getMainRadio();
		APIRKAsync task = new APIRKAsync(null, String.valueOf(streamDetailsForHD.get("id")));
		final ArrayList<String> arguments = new ArrayList<>();
		arguments.add("getcurrenttitle");
		task.execute(arguments.toArray(new String[arguments.size()]));
		// An empty album-art URI means there is no logo, so the stream title is shown as text;
		// otherwise the logo is looked up from the file name in that URI.
		if (activeRadio.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI).equals("")) {
			fluxlogo = false;
			nomflux.setVisibility(View.VISIBLE);
			nomflux.setText(activeRadio.getString(MediaMetadataCompat.METADATA_KEY_TITLE));

		} else {
			logo.setImageDrawable(getDrawableFromMetadata(activeRadio));
		}
		// This must come after activeRadio is set, because setQuality rebuilds activeRadio with
		// the chosen "__SOURCE__".
		setFluxQuality();
		if (autoPlay.equals("YES") && !isPlaying) {
			// Auto-play waits 1000 ms and then goes through playButton, which does nothing if no
			// media controller is attached yet.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					playButton();
				}
			},1000);
		}
	}

	/**
	 * Listing des flux disponibles.
	 */
	private void initRightPanel() {
		// With fewer than two streams, the right drawer view is removed and its button hidden;
		// otherwise the adapter fills the list from the catalogue.
		if (this.listStreamsDetails.size() < 2) {
			drawer_layout.removeView(right_view);
			btn_flux_mini.setVisibility(View.INVISIBLE);
		} else {
			flux_liste.setAdapter(new FluxItemAdapter(this, R.layout.flux_item));
		}
	}

	/* REVEILS */

	private final TimerTask timerTaskReveil = new TimerTask() {
		// Runs on the timer thread; playButton is marked @UiThread, so the generated subclass
		// posts it to the main thread.
		@Override
		public void run() {

			SharedPreferences pref = getSharedPreferences("reveils", Context.MODE_PRIVATE);
			// Alarms are stored as "count" plus JSON strings under "reveil0", "reveil1" and so on;
			// the loop walks these keys in order until one is missing, and it does not stop at
			// count.
			if (pref.getInt("count", 0) > 0) {

				String jsonReveil = pref.getString("reveil0", "");
				String time;

				int i=1;
				Calendar c = Calendar.getInstance();
				int seconds = c.get(Calendar.SECOND);
				int minutes = c.get(Calendar.MINUTE);
				int hours = c.get(Calendar.HOUR_OF_DAY);
				int day = c.get(Calendar.DAY_OF_WEEK);

				// Current time of day with no zero padding, for example 7:05:09 gives "7:5:9"; it
				// is parsed with the same HH:mm:ss pattern as the alarm time, so the two can be
				// compared.
				time = String.valueOf(hours)+":"+String.valueOf(minutes)+":"+String.valueOf(seconds);

				while (jsonReveil != "") {
					String heureReveil = "";
					String activeReveil = "";
					String dayActiveReveil;
					JSONObject data = null;
					try {
						data = new JSONObject(jsonReveil);
						// Key "9" holds the alarm time as hours:minutes and gets ":00" appended.
						// Key "0" is the on/off flag, and the key equal to today's Calendar
						// day-of-week number (1 = Sunday to 7 = Saturday) is that day's flag; each
						// flag counts only when it is "1".
						heureReveil = data.getString("9")+":00";
						activeReveil = data.getString("0");
						dayActiveReveil = data.getString(String.valueOf(day));

					} catch (JSONException e) {
						e.printStackTrace();
						// A bad entry leaves the day flag empty, so it is skipped rather than
						// fired.
						dayActiveReveil = "";
					}
					if (activeReveil.equals("1") && dayActiveReveil.equals("1")) {
						SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
						Date d1 = null;
						Date d2 = null;
						try {
							d1 = format.parse(time);
							d2 = format.parse(heureReveil);
							// Difference in seconds. For example, now 07:30:10 against alarm
							// "07:30" (parsed as 07:30:00) gives diff = 10, inside the open window
							// from −15 to 15, so playback starts unless already playing.
							long diff = (d1.getTime() - d2.getTime())/1000;
							if (diff < 15 && diff > -15) {
								if (!isPlaying)
									playButton();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
					}
					// Moves to the next numbered key; a missing key returns the "" default, which
					// ends the loop.
					jsonReveil = pref.getString("reveil"+String.valueOf(i), "");
					++i;
				}
			}
		}
	};

	/**
	 * Writes the slider value to the music stream only when it differs, so progress set by onKeyUp
	 * to the current volume is not written back; flag 0 shows no system volume panel.
	 */
	@SeekBarProgressChange(R.id.volume)
	protected void onProgressChangeOnSeekBar(SeekBar seekBar, int progress) {
		if (progress != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		// Hardware volume keys change the system volume themselves; while playing, the slider is
		// resynced to the new level when the key is released. Both cases do the same thing.
		if (isPlaying) {
			final int steamVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					volume.setProgress(steamVolume);
					break;

				case KeyEvent.KEYCODE_VOLUME_DOWN:
					volume.setProgress(steamVolume);
					break;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	@UiThread
	protected void disableBtnAchat() {
		btn_achat.setEnabled(false);
		btn_achat.setAlpha(0.5f);
	}
	
	@UiThread
	protected void enableBtnAchat() {
		btn_achat.setEnabled(true);
		btn_achat.setAlpha(1);
	}

	@UiThread
	protected void disableBtnPartage() {
		btn_partager.setEnabled(false);// TODO image de partage barrée
		btn_partager.setAlpha(0.5f);
	}

	@UiThread
	protected void enableBtnPartage() {
		btn_partager.setEnabled(true); // TODO image (nommale) de partage à la place de celle barrée
		btn_partager.setAlpha(1);
	}

	@UiThread
	protected void changePochetteCourante() {
		// A null drawable leaves the current image in place.
		if (this.pochetteCourante != null) {
			this.pochetteview.setImageDrawable(this.pochetteCourante);
		}
	}

	@UiThread
	protected void setPochetteDefaut() {
		// With currentCover cleared, later shares carry no image URL.
		this.currentCover = null;
		this.pochetteCourante = (pochettedefaut != null ? AppConfig.getInstance(this).images.get(pochettedefaut) : getResources().getDrawable(R.drawable.default_cover));
		this.changePochetteCourante();
	}

	@UiThread
	protected void changeTitreCourant() {
		// A null song disables sharing. A null artist, or the literal string "null", leaves the
		// artist text as it was; a null title leaves the title text as it was.
		if (titre_courant != null) {
			this.enableBtnPartage();
			if (titre_courant.artiste != null && !"null".equals(titre_courant.artiste))
				this.artiste.setText(titre_courant.artiste);
			if (titre_courant.titre != null)
				this.titre.setText(titre_courant.titre);
		}
		else
			this.disableBtnPartage();
	}

	/**
	 * The image name is the text between the last '/' and the last ".png", for example
	 * ".../logos/radio_one.png" gives "radio_one", looked up in the app's image map; the URI must
	 * contain ".png" after its last slash, or substring throws.
	 */
	private Drawable getDrawableFromMetadata(MediaMetadataCompat metadata) {
		String uri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
		String logoName = uri.substring(uri.lastIndexOf('/') + 1, uri.lastIndexOf(".png"));
		return (AppConfig.getInstance(this).images.get(logoName));
	}

	/////////////////////////////////////////////////////
	// ACTIONS

	@Click
	@UiThread
	protected void playButton() {
		// Nothing happens until the media browser callback has attached a controller. Playing or
		// buffering pauses; any other state seeks to Integer.MAX_VALUE and then asks the service
		// to play activeRadio's media id with its extras bundle.
		MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
		if (controller != null) {
			if (controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING
					|| controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_BUFFERING) {
				controller.getTransportControls().pause();
			} else {
				controller.getTransportControls().seekTo(Integer.MAX_VALUE);
				controller.getTransportControls().playFromMediaId(activeRadio.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), activeRadio.getBundle());
			}
		}
	}

	/**
	 * This button is visible during buffering; tapping it pauses through the same controller.
	 */
	@Click
	@UiThread
	protected void btn_vide() {
		MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
		if (controller != null) {
			controller.getTransportControls().pause();
		}
	}

	@Click
	protected void bouton_hd() {
		// isHD becomes true when the active source is not the HD URL, so each press flips quality;
		// for example, source equal to urlFlux gives isHD true and then setQuality("urlFluxHD").
		modeAuto = false;
		// Bascule vers la HD si le flux actif n'est pas déjà le flux HD
		isHD = !activeRadio.getString("__SOURCE__").equals(streamDetailsForHD.get("urlFluxHD"));
		changeQualityManual();
	}

	/**
	 * Only the source and the icon change here; playback is not restarted.
	 */
	protected void changeQualityManual() {
		if (!isHD) {
			setQuality("urlFlux");
			bouton_hd.setImageResource(R.drawable.hd_off);
		} else {
			setQuality("urlFluxHD");
			bouton_hd.setImageResource(R.drawable.hd_on);
		}
	}

	protected void setFluxQuality() {
		// With no HD URL, the button width is set to 0 to hide it and the normal URL is forced.
		// Otherwise the saved width comes back, and quality follows the mode: automatic uses HD
		// only on Wi-Fi, manual follows isHD. The icon then shows whether the resulting source
		// equals the HD URL.
		ViewGroup.LayoutParams params = bouton_hd.getLayoutParams();
		// S'il n'y a pas de qualité HD, réduire le bouton (le cacher)
		if (streamDetailsForHD.get("urlFluxHD") == null) {
			// cacher bouton HD
			setQuality("urlFlux");
			params.width = 0;
		} else {
			params.width = initialHDWidth;
			if (modeAuto) {
				if (isOnWifiNetwork()) {
					setQuality("urlFluxHD");
				} else {
					setQuality("urlFlux");
				}
			} else {
				setQuality(isHD ? "urlFluxHD" : "urlFlux");
			}
		}
		bouton_hd.setLayoutParams(params);
		// check image
		if (activeRadio.getString("__SOURCE__").equals(streamDetailsForHD.get("urlFluxHD")))
			bouton_hd.setImageResource(R.drawable.hd_on);
		else
			bouton_hd.setImageResource(R.drawable.hd_off);
		bouton_hd.setLayoutParams(params);
	}

	public void setQuality(String streamUrl) {
		if (streamUrl.equals("urlFluxHD") || streamUrl.equals("urlFlux")){
			 MediaMetadataCompat.Builder metaBuilder = new MediaMetadataCompat.Builder(activeRadio);
			 // Only "urlFlux" and "urlFluxHD" are accepted and other keys are ignored; the chosen
			 // key must exist in streamDetailsForHD, or toString throws.
			 metaBuilder.putString("__SOURCE__", streamDetailsForHD.get(streamUrl).toString());
			 activeRadio = metaBuilder.build();
		}

	}

	@Click
	protected void btn_flux_mini() {
		// Toggles the stream drawer: closes it if open, opens it otherwise.
		if (drawer_layout.isDrawerOpen(right_view))
			drawer_layout.closeDrawer(right_view);
		else
			drawer_layout.openDrawer(right_view);
	}

	@Click
	protected void btn_zenrano_infos() {
		Intent i = new Intent(this, ZenranoInformationsActivity_.class);
		startActivity(i);
	}

	
	/* Configuration du titrage et de la pochette */

	private void setTitrage(Song s) {
		// A null song means no usable metadata, so an empty song, the default cover and disabled
		// share and buy buttons are shown.
		if (s == null) {
			titre_courant = new Song("", "", "");
			this.changeTitreCourant();
			this.setPochetteDefaut();
			this.disableBtnPartage();
			this.disableBtnAchat();
			return;
		}
		// A song equal to the current one, as Song.equals judges, does nothing, so repeated
		// metadata does not request covers or links again.
		if (!titre_courant.equals(s)) {
			titre_courant = s;
			this.changeTitreCourant();
			// One task is built here, carrying the song's artist and title plus the stream id, but
			// it runs only if at least one lookup is queued below.
			APIRKAsync task = new APIRKAsync(titre_courant, String.valueOf(streamDetailsForHD.get("id")));
			final ArrayList<String> arguments = new ArrayList<String>();
			// Si pochette demandée dans la config
			if (pochette.equals("YES") && titre_courant != null) {
				//если есть картинка то ее добавляем и отображаем
				if (titre_courant.pochette != null && getResources().getBoolean(R.bool.display_covers)) {
					// When the song has its own cover URL and covers are enabled, Ion loads it
					// directly and falls back to the default cover on failure; otherwise a
					// "getcover" request is queued, or the default cover is shown if covers are
					// disabled.
					String cover = titre_courant.pochette;
					currentCover = Uri.parse(cover);
					Ion.with(Lecture.this)
							.load(cover)
							.asBitmap()
							.setCallback(new FutureCallback<Bitmap>() {
								@Override
								public void onCompleted(Exception e, Bitmap result) {
									if (e == null) {
										Lecture.this.pochetteview.setImageBitmap(result);
									} else {
										// PUSH DEFAULT //
										Lecture.this.setPochetteDefaut();
									}
								}
							});
				} else {
					if (getResources().getBoolean(R.bool.display_covers)) {
						arguments.add("getcover");
					}
					else {
						this.setPochetteDefaut();
					}
				}
			}
			// request iTunes
			if (achatOption.equals("YES") && titre_courant != null) {
				// A song that already carries lien_achat enables buying at once; otherwise the
				// link is requested and handled in onPostExecute.
				if (s.lien_achat != null)
					this.enableBtnAchat();
				else {
					arguments.add("getbuylinkitunes");
				}
			}
			if (arguments.size() > 0) {
				task.execute(arguments.toArray(new String[arguments.size()]));
			}
		}
	}

	/////////////////////////////////////////////////////
	// SHARE //

	public Intent findTwitterClient() {
		// Returns an intent bound to the first package, in this array's order, that prefixes the
		// package of any activity able to handle text/plain; returns null if none matches.
		final String[] twitterApps = {
				"com.twitter.android",
				"com.twidroid",
				"com.handmark.tweetcaster",
				"com.thedeck.android" };
		Intent tweetIntent = new Intent();
		tweetIntent.setType("text/plain");
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

		for (int i = 0; i < twitterApps.length; i++) {
			for (ResolveInfo resolveInfo : list) {
				String p = resolveInfo.activityInfo.packageName;
				if (p != null && p.startsWith(twitterApps[i])) {
					tweetIntent.setPackage(p);
					return tweetIntent;
				}
			}
		}
		return null;
	}

	@Click
	protected void btn_partager() {
		final CharSequence[] items = { "Facebook", "Twitter", "Email" };

		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(getString(R.string.share_with));
		builder.setItems(items, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int item) {
				// Each index matches the position in the items array.
				switch (item) {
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
		AlertDialog dialog = builder.create();
		dialog.show();
	}

	@Override
	protected void shareOnFacebook() {
		// Nothing happens without a current song or if the share dialog cannot show link content.
		// The description formats R.string.listening with the song text and the radio name, and an
		// image is added only when a remote cover is shown.
		if (titre_courant != null && ShareDialog.canShow(ShareLinkContent.class)) {
			String nomRadio = (String) configGenerale.get("nomRadio");

			ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
					.setContentTitle(nomRadio)
					.setContentUrl(Uri.parse(configGenerale.get("urlGooglePlay").toString()))
					.setContentDescription(
							String.format(
									getString(R.string.listening),
									titre_courant.toString(),
									nomRadio));
			if (this.currentCover != null) {
				builder.setImageUrl(currentCover);
			}
			ShareLinkContent linkContent = builder.build();
			shareDialog.show(linkContent);
		}
	}

	private void shareOnMail() {
		Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("text/html");
		String nomRadio = (String)configGenerale.get("nomRadio");
		// The subject formats R.string.on_android_app with the radio name and the song; the body
		// is HTML with the listening sentence followed by the store URL.
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.on_android_app), nomRadio, titre_courant.toString()));
		emailIntent.putExtra(
				Intent.EXTRA_TEXT, Html.fromHtml("<p>" + getString(R.string.hello) + ",</p><p>"
						+ String.format(getString(R.string.listening)
						+ " " + configGenerale.get("urlGooglePlay").toString()
						, titre_courant.toString(),
						nomRadio) + "</p>"));
		startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
	}

	private void shareOnTwitter() {
		Intent tweetIntent = findTwitterClient();
		// If no listed client is installed, a short toast is shown instead.
		if (tweetIntent != null) {
			tweetIntent.setType("text/plain");
			String nomRadio = (String)configGenerale.get("nomRadio");
			tweetIntent.putExtra(Intent.EXTRA_TEXT,
					String.format(getString(R.string.listening) + " " + configGenerale.get("urlGooglePlay").toString(),
							titre_courant.toString(), nomRadio));
			startActivity(tweetIntent);
		} else
			Toast.makeText(this, getString(R.string.no_twitter), Toast.LENGTH_SHORT).show();

	}


	@Click (R.id.btn_envoyer_sms_mini)
	protected void sendSMS() {
		// smsto opens a messaging app addressed to the configured number without sending anything.
		Uri sms_uri = Uri.parse("smsto:" + smsNumber);
		Intent sms_intent = new Intent(Intent.ACTION_SENDTO, sms_uri);
		startActivity(sms_intent);
	}

	@Click (R.id.btn_envoyer_email_mini)
	protected void sendMail() {
		// Launches the mail activity
		Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);

		// The intent does not have a URI, so declare the "plain/text" MIME type
		emailIntent.setType("plain/text");
		// Put recipient
		emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { emailAddress });
		// Put Subject
		emailIntent.putExtra(Intent.EXTRA_SUBJECT, "");
		startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
	}

	@Click (R.id.btn_appeler_mini)
	protected void sendCall() {
		// ACTION_DIAL opens the dialer with the number filled in; the call is not placed.
		Uri call_uri = Uri.parse("tel:" + phoneNumber);
		Intent call_intent = new Intent(Intent.ACTION_DIAL, call_uri);
		startActivity(call_intent);
	}

	///////////////////////////////////////////////////////
	// ACHAT, on ouvre le lien d'achat iTunes //

	@Click
	protected void btn_achat() {
		// The stored link gets "&app=itunes&at=" plus itunesId appended with '&', so it must
		// already carry a query string.
		if (titre_courant.lien_achat != null) {
			Uri uri = Uri.parse(titre_courant.lien_achat + "&app=itunes&at=" + itunesId);
			Intent i = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(i);
		}
	}

	/**
	 * Callback utilisée par MediaBrowser afin d'obtenir les bonnes informations de connexion.
	 */
	private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
		@Override
		public void onConnected() {
			// Get a MediaController for the MediaSession.
			LogHelper.d(TAG, "onConnected");
			// A failure is only logged, and the controls stay without a controller.
			try {
				connectToSession(mMediaBrowser.getSessionToken());
			} catch (RemoteException e) {
				LogHelper.e(TAG, e, "could not connect media controller");
			}
		}
	};

	private final MediaControllerCompat.Callback mMediaControllerCallback =
			new MediaControllerCompat.Callback() {
				@Override
				public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
					// BUFFERING swaps the play button for the loader and btn_vide; PLAYING and
					// PAUSED/STOPPED show the stop or play image; ERROR shows a long toast and
					// leaves the buttons as they were.
					switch (state.getState()) {
						case PlaybackStateCompat.STATE_PAUSED:
						case PlaybackStateCompat.STATE_STOPPED:
							isPlaying = false;
							loader.setVisibility(View.INVISIBLE);
							btn_vide.setVisibility(View.INVISIBLE);
							playButton.setVisibility(View.VISIBLE);
							playButton.setBackground(AppConfig.getInstance(Lecture.this).images.get("play" + boutonPlay));
							break;
						case PlaybackStateCompat.STATE_PLAYING:
							isPlaying = true;
							loader.setVisibility(View.INVISIBLE);
							btn_vide.setVisibility(View.INVISIBLE);
							playButton.setVisibility(View.VISIBLE);
							playButton.setBackground(AppConfig.getInstance(Lecture.this).images.get("stop" + boutonPlay));
							break;
						case PlaybackStateCompat.STATE_BUFFERING:
							loader.setVisibility(View.VISIBLE);
							btn_vide.setVisibility(View.VISIBLE);
							playButton.setVisibility(View.INVISIBLE);
							break;
						case PlaybackStateCompat.STATE_ERROR:
							LogHelper.e(TAG, "error playbackstate: ", state.getErrorMessage());
							Toast.makeText(Lecture.this, state.getErrorMessage(),
									Toast.LENGTH_LONG).show();
							break;
					}
				}
			};

	//////////////////////////////////////////////////
	// La classe qui remplit les pochettes courantes
	private class APIRKAsync extends AsyncTask<String, Void, Map<String, JSONObject>> {
		/**
		 * Query parameters added to every request: artist and title when a song is given, and
		 * always flux_id.
		 */
		private Map<String, String> params = new HashMap<String, String>();

		protected APIRKAsync(Song s, String flux_id) {
			if (s != null) {
				this.params.put("artist", s.artiste);
				this.params.put("title", s.titre);
			}
			this.params.put("flux_id", flux_id);
		}

		@Override
		protected Map doInBackground(String... fields) {
			// Each field is one HTTPS GET to the API base URL plus that field name, for example
			// "getcover?appid=…&app=android&apikey=…" followed by the params in map order. The
			// body becomes a JSONObject stored under the field; any failure, including a null
			// parameter value in URLEncoder.encode, stores null instead, so onPostExecute sees
			// every requested key.
			Map m = new HashMap<>();

			for (String urlField : fields) {
				try {
					// generate URL
					String url = getString(R.string.API_RK_ACCOUNTS_URL) + urlField;
					url = url + "?appid=" + configGenerale.get("idapplications") + "&app=android";
					url = url + "&apikey=" + getString(R.string.API_RK_ACCOUNTS_KEY);
					if (this.params != null) {
						for (Map.Entry<String, String> entry : this.params.entrySet()) {
							url = url + "&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue());
						}
					}

					URL urlObject = new URL(url);
					HttpsURLConnection conn = (HttpsURLConnection) urlObject.openConnection();
					conn.setHostnameVerifier(DEFAULT_HOSTNAME_VERIFIER);
					InputStream is = conn.getInputStream();
					String line;
					BufferedReader reader = new BufferedReader(new InputStreamReader(is));
					String s = "";
					try {
						while ((line = reader.readLine()) != null) {
							s += line;
						}
					} catch (Exception e) {
						e.printStackTrace();
						// A read error empties the body, and new JSONObject("") then throws, so
						// the field ends up null.
						s = "";
					}
					is.close();
					m.put(urlField, new JSONObject(s));
				} catch (Exception e) {
					e.printStackTrace();
					m.put(urlField, null);
				}
			}
			return m;
		}

		@Override
		protected void onPostExecute(Map<String, JSONObject> result) {
			super.onPostExecute(result);

			// "null" strings for image and url become Java null, and an empty url also counts as
			// none; a null response or missing field throws and resets the display through
			// setTitrage(null).
			if (result.containsKey("getcurrenttitle")) {
				try {
					JSONObject results = result.get("getcurrenttitle").getJSONObject("results");
					String cover = results.getString("image");
					if ("null".equals(cover))
						cover = null;

					String url = null;
					if (results.has("url")) {
						url = results.getString("url");
						if (url.equals("null") || url.equals(""))
							url = null;
					}

                        Song song = new Song(
							results.getString("title"),
                                results.getString("artist"),
								cover,
								url);
                    Lecture.this.setTitrage(song);
				} catch (Exception e) {
					Lecture.this.setTitrage(null);
				}
			}
			if (result.containsKey("getcover")) {
				try {
					JSONObject resultObj = result.get("getcover");
					String cover = "";
					// The cover is used only when the response code is "success"; otherwise, or on
					// any error, the default cover is shown.
					if (resultObj != null && resultObj.getString("code").equals("success"))
						cover = resultObj.getString("results");
					if (cover != "") {
						currentCover = Uri.parse(cover);
						Ion.with(Lecture.this)
								.load(cover)
								.asBitmap()
								.setCallback(new FutureCallback<Bitmap>() {
									@Override
									public void onCompleted(Exception e, Bitmap result) {
										if (e == null) {
											Lecture.this.pochetteview.setImageBitmap(result);
										} else {
											// PUSH DEFAULT //
											Lecture.this.setPochetteDefaut();
										}
									}
								});
					}
					else
						Lecture.this.setPochetteDefaut();
				} catch (Exception e) {
					Lecture.this.setPochetteDefaut();
				}
			}
			// The buy link is applied only if the current song still equals the one requested,
			// rebuilt from the sent title and artist with no cover, so a late reply for an earlier
			// song is dropped.
			if (result.containsKey("getbuylinkitunes") && titre_courant.equals(new Song(params.get("title"), params.get("artist"), null))) {
				try {
					JSONObject resultObj = result.get("getbuylinkitunes");
					if (resultObj != null && resultObj.getString("code").equals("success")) {
						String url = resultObj.getString("results");
						if (url != null) {
							// The link is stored on the current Song, where btn_achat reads it.
							titre_courant.lien_achat = url;
							Lecture.this.enableBtnAchat();
						}
						else {
							Lecture.this.disableBtnAchat();
						}
					}
					else
						Lecture.this.disableBtnAchat();

				} catch (Exception e) {
					Lecture.this.disableBtnAchat();
				}
			}
		}
	}

	/////////////////////////////////////////////////////////////////////////////////////////////
	// EXIT //
	// On propose de quitter l'application //

	@Override
	public void onBackPressed() {
		AlertDialog.Builder a_builder = new AlertDialog.Builder(this);
			// Back asks for confirmation; the dialog is not cancelable, so only its two buttons
			// close it, and only the positive one quits.
			a_builder.setMessage(getString(R.string.leave_app)).setCancelable(false).setPositiveButton(getString(R.string.leave), new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					quitter();
				}
			}).setNegativeButton(getString(R.string.cancel), null);
		a_builder.show();
	}

	public void onStart() {
		super.onStart();
	}

	public void onPause() {
		super.onPause();
	}

	public void onStop() {
		super.onStop();
	}

	/**
	 * Si l'utilisateur décide de quitter l'application, la FIN et l'EXTINCTION
	 */
	private void quitter() {
		// Disconnects the media browser and purges the timer's cancelled tasks, then finishes the
		// activity and ends the process with System.exit(0); the exit also runs if the cleanup
		// throws.
		mMediaBrowser.disconnect();
		try {
			 {
				if (timer_reveil != null) {
					timer_reveil.purge();
				}
				mMediaBrowser.disconnect();
			}
		} catch (Exception e) {
			System.exit(0);
		}
		finish();
		System.exit(0);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Undoes what init set up: disconnects the browser, cancels the timer, unregisters both
		// preference listeners, and removes the controller callback if a controller exists.
		mMediaBrowser.disconnect();
		timer_reveil.cancel();
		preferences.unregisterOnSharedPreferenceChangeListener(sharedListener);
		prefCurrentTrack.unregisterOnSharedPreferenceChangeListener(currentTrackListener);
		if (MediaControllerCompat.getMediaController(this) != null)
			MediaControllerCompat.getMediaController(this).unregisterCallback(mMediaControllerCallback);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Redraws the drawer rows so the active-stream highlight matches activeRadio on return.
		flux_liste.invalidateViews();
	}

	/**
	 * True only when Wi-Fi network info exists and reports connected.
	 */
	private boolean isOnWifiNetwork() {

		ConnectivityManager conMan = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo netInfo = conMan.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (netInfo != null && netInfo.isConnected())
			return true;
		else
			return false;
	}

	/**
	 * False without a controller, metadata or playback state, or when the state is ERROR, NONE or
	 * STOPPED; true for any other state, such as PLAYING, PAUSED or BUFFERING.
	 */
	protected boolean shouldShowControls() {
		MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
		if (mediaController == null ||
				mediaController.getMetadata() == null ||
				mediaController.getPlaybackState() == null) {
			return false;
		}
		switch (mediaController.getPlaybackState().getState()) {
			case PlaybackStateCompat.STATE_ERROR:
			case PlaybackStateCompat.STATE_NONE:
			case PlaybackStateCompat.STATE_STOPPED:
				return false;
			default:
				return true;
		}
	}

	private void connectToSession(MediaSessionCompat.Token token) throws RemoteException {
		MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
		// An existing controller is reused; the callback is registered on each connection.
		if (mediaController == null) {
			mediaController = new MediaControllerCompat(this, token);
			MediaControllerCompat.setMediaController(this, mediaController);
		}
		mediaController.registerCallback(mMediaControllerCallback);
	}

	/**
	 * Rows come from the catalogue's radio list, and a row's position also indexes
	 * listStreamsDetails, so both lists must hold the same streams in the same order.
	 */
	private class FluxItemAdapter extends ArrayAdapter<MediaMetadataCompat>
			implements
			View.OnClickListener {

		private final List<MediaMetadataCompat> streamList;
		private final int textViewLayoutId;

		public FluxItemAdapter(Context context, int textViewResourceId) {
			super(context, textViewResourceId);
			textViewLayoutId = textViewResourceId;
			streamList = mMusicProvider.getAllRadios();
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			final ViewHolderFlux holder;
			// Inflates and caches child views only for new rows; recycled rows reuse the holder
			// stored in their tag.
			if (convertView == null) {
				LayoutInflater vi_inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				vi = vi_inflater.inflate(textViewLayoutId, null);
				holder = new ViewHolderFlux();
				holder.titreflux = (TextView) vi.findViewById(R.id.titreflux);
				holder.logoflux = (ImageView) vi.findViewById(R.id.logoflux);
				holder.flux_separator = vi.findViewById(R.id.flux_separator);
				holder.content_flux_cell = (LinearLayout) vi.findViewById(R.id.content_flux_cell);
				vi.setTag(holder);
			} else
				holder = (ViewHolderFlux) vi.getTag();
			vi.setOnClickListener(this);
			final MediaMetadataCompat radio = streamList.get(position);
			String title = radio.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
			holder.idFlux = radio.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
			holder.titreflux.setTextColor(Color.parseColor(menuColor));
			// The separator uses menuColor with its alpha scaled to 30 %, for example opaque
			// #FF3366CC gives alpha round(255 × 0.3) = 77 with the same RGB.
			final int color = Color.parseColor(menuColor);
			holder.flux_separator.setBackgroundColor(
					Color.argb(
							Math.round(Color.alpha(color) * 0.3f),
							Color.red(color),
							Color.green(color),
							Color.blue(color)));
			holder.position = position;

			// fluxlogo selects logo images looked up by position, or text titles.
			if (fluxlogo) {
				holder.logoflux.setImageDrawable(AppConfig.getInstance(Lecture.this).images.get(listStreamsDetails.get(position).get("logoappfield").toString()));
			} else {
				holder.titreflux.setText(title);
			}
			// The active stream's row gets a translucent black background at alpha 30; other rows
			// are set back to transparent because rows are recycled.
			if (activeRadio.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)
					.equals(radio.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
				holder.content_flux_cell.setBackgroundColor(Color.argb(30, 0, 0, 0));
			}
			else {
				holder.content_flux_cell.setBackgroundColor(Color.TRANSPARENT);
			}
			return vi;
		}

		@Override
		public MediaMetadataCompat getItem(int index) {
			return streamList.get(index);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getCount() {
			return streamList.size();
		}

		@Override
		public void onClick(View view) {
			// Picks the stream at the tapped row, makes it active, redraws the list, shows
			// btn_vide until the controller reports a state, applies quality for the new stream,
			// starts playback, and updates the header logo or name.
			drawer_layout.closeDrawer(right_view);
			final int position = ((ViewHolderFlux) view.getTag()).position;
			streamDetailsForHD = listStreamsDetails.get(position);

			activeRadio = streamList.get(position); // Only a side effect of onClick is changing player URI
			notifyDataSetChanged();
			btn_vide.setVisibility(View.VISIBLE); // TODO move this in a service

			setFluxQuality();
			MediaControllerCompat controller = MediaControllerCompat.getMediaController(Lecture.this);
			if (controller != null) {
				controller.getTransportControls().playFromMediaId(activeRadio.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), activeRadio.getBundle());
			}

			if (fluxlogo) {
				logo.setImageDrawable(getDrawableFromMetadata(activeRadio));
			} else {
				nomflux.setText(((ViewHolderFlux) view.getTag()).titreflux.getText());
			}
		}
	}

	/**
	 * Per-row view cache stored as the row's tag; position is what onClick reads to find the
	 * stream, while idFlux is filled but not read here.
	 */
	static class ViewHolderFlux {

		TextView titreflux;
		String idFlux;
		int position;
		ImageView logoflux;
		View flux_separator;
		LinearLayout content_flux_cell;
	}
}
