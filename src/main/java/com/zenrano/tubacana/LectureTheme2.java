/*
 * An Android activity that drives a radio player screen. It connects to the music service through
 * a media browser. Once the radio catalog is ready, it selects the first stream and plays it
 * through the media controller, using either the standard or the HD URL. Now-playing data reaches
 * it from the CURRENT_TRACK preferences and from the remote API task. That data feeds setTitrage,
 * which updates the title text, loads the cover, builds a blurred background off the main thread
 * and turns the buy and share buttons on or off. A drawer lists the other streams, a slider
 * mirrors the music volume, and a 30-second timer starts playback when a stored alarm is due.
 * activeRadio and streamDetailsForHD decide which stream every play, quality and share action
 * uses, so they must be set before those actions run.
 */
package com.zenrano.tubacana;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.v4.media.MediaBrowserCompat;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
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
import com.zenrano.tubacana.autov2.MusicService;
import com.zenrano.tubacana.autov2.model.MusicProvider;
import com.zenrano.tubacana.autov2.ui.MediaBrowserProvider;
import com.zenrano.tubacana.autov2.utils.LogHelper;
import com.zenrano.tubacana.notifications.MyInstanceIDListenerService;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.Ion;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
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

import javax.net.ssl.HttpsURLConnection;

import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SeekBarProgressChange;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_lecture_theme2)
public class LectureTheme2 extends BaseActivity implements MediaBrowserProvider {

    private static final String TAG = LogHelper.makeLogTag(LectureTheme2.class);

    @ViewById
    protected TextView titre;
    @ViewById
    protected TextView artiste;
    @ViewById
    protected ImageButton playButton;
    @ViewById
    protected RoundedImageView pochetteview;
    @ViewById
    protected RelativeLayout background_image;
    @ViewById
    protected LinearLayout background_color;
    @ViewById
    protected ImageButton bouton_hd;
    @ViewById
    protected ImageView btn_flux;
    @ViewById
    protected ImageButton btn_zenrano_infos;
    @ViewById
    protected LinearLayout flux_t2_logo;
    @ViewById
    protected LinearLayout flux_t2_nologo;
    @Extra
    protected String partage;
    @Extra
    protected String nomColor;
    @ViewById
    protected LinearLayout btn_actions;
    @ViewById
    protected RelativeLayout pochette_layout;
    @ViewById
    protected RelativeLayout layout_titrage;
    @ViewById
    protected LinearLayout layout_titre_en_cours;
    @Extra
    protected String titleLabelColor;
    @Extra
    protected String artistLabelColor;
    @Extra
    protected int idonglet;
    @Extra
    protected String boutonPlay;
    @Extra
    protected String boutonPlayTheme2;
    @Extra
    protected String sliderColor;
    @Extra
    protected String backgroundColor;
    @Extra
    protected String backgroundappfield;

    @ViewById
    ImageView logo;

    @ViewById
    protected
    TextView nomflux;

    @ViewById
    protected
    SeekBar volume;

    @SystemService
    protected AudioManager audioManager;

    @SystemService
    protected TelephonyManager telephonyManager;

    @Extra
    protected String achatOption;
    @Extra
    protected String callOption;
    @Extra
    protected String smsOption;
    @Extra
    protected String emailOption;
    @Extra
    protected String marqueBlancheOption;

    @Extra
    protected String phoneNumber;
    @Extra
    protected String smsNumber;
    @Extra
    protected String emailAddress;
    @Extra
    protected String itunesId;
    @ViewById
    protected View chargement_cover;
    @ViewById
    protected ProgressBar loader;
    @ViewById
    protected View separator1;
    @Extra
    protected String bottomColor;

    private Uri currentCover;

    private Song currentTrack;

    private Map<String, Object> configGenerale;
    private Map<String, Object> streamDetailsForHD;
    private MediaMetadataCompat activeRadio;

    private MediaBrowserCompat mMediaBrowser;
    private MusicProvider mMusicProvider;

    ShareDialog shareDialog;
    @Extra
    protected String backgroundiphone5appfield;

    protected boolean isPlaying = false;
    private boolean modeAuto;
    private SharedPreferences preferences;
    private SharedPreferences.OnSharedPreferenceChangeListener sharedListener;
    private Drawable pochetteCourante, bgCourant;

    @Extra
    protected String pochettedefaut;
    @Extra
    protected String fondTitrage;
    @Extra
    protected String logoappfield;

    protected ImageButton btn_achat;
    private boolean isHD;
    protected ImageButton btn_contact;
    protected ImageButton btn_partager;
    protected int sampleSize = 2;
    private boolean pauseInCall;
    private ViewGroup.LayoutParams params;
    protected int initialHDWidth;
    @Extra
    protected String showBlurredCover;
    @Extra
    protected String nomRadio;
    @Extra
    protected String pochette;
    @Extra
    protected String autoPlay;
    @Extra
    protected String theme;

    private SharedPreferences prefCurrentTrack;
    SharedPreferences.OnSharedPreferenceChangeListener currentTrackListener;
    private Timer timer_reveil;

    //Mise à jour du bouton de lecture selon l'état du lecteur
    private final MediaControllerCompat.Callback mMediaControllerCallback = new MediaControllerCompat.Callback() {
        // Before the switch, every new state first restores a visible play icon. Buffering then
        // hides the button behind the loader. An error keeps the play icon and shows the message
        // in a toast.
        @Override
        public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
            playButton.setVisibility(View.VISIBLE);
            playButton.setBackground(AppConfig.getInstance(LectureTheme2.this).images.get("play"+boutonPlayTheme2+"_theme2"));
            switch (state.getState()) {
                case PlaybackStateCompat.STATE_STOPPED:
                case PlaybackStateCompat.STATE_PAUSED:
                    isPlaying = false;
                    loader.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setBackground(AppConfig.getInstance(LectureTheme2.this).images.get("play"+boutonPlayTheme2+"_theme2"));
                    break;
                case PlaybackStateCompat.STATE_PLAYING:
                    isPlaying = true;
                    loader.setVisibility(View.INVISIBLE);
                    playButton.setVisibility(View.VISIBLE);
                    playButton.setBackground(AppConfig.getInstance(LectureTheme2.this).images.get("stop"+boutonPlayTheme2+"_theme2"));
                    break;
                case PlaybackStateCompat.STATE_BUFFERING:
                    loader.setVisibility(View.VISIBLE);
                    playButton.setVisibility(View.INVISIBLE);
                    break;
                case PlaybackStateCompat.STATE_ERROR:
                    LogHelper.e(TAG, "error playbackstate: ", state.getErrorMessage());
                    Toast.makeText(LectureTheme2.this, state.getErrorMessage(), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Once the browser is connected, its session token is used to create or reuse the activity's
     * media controller. Without this step, playButton finds no controller and does nothing.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback = new MediaBrowserCompat.ConnectionCallback() {
        @Override
        public void onConnected() {
            LogHelper.d(TAG, "onConnected");
            try {
                connectToSession(mMediaBrowser.getSessionToken());
            } catch (RemoteException e) {
                LogHelper.e(TAG, e, "could not connect media controller");
            }
        }
    };

    /**
     * Sets up the screen in a fixed order. The catalog load starts first, and its callback later
     * sets activeRadio and the drawer. The media browser connection comes next, then the views are
     * themed from the intent extras and the preference listeners are registered.
     */
    @Override
    protected void init() {
    	
		//Notifications
		new MyInstanceIDListenerService().sendFirebaseTokenWhenReady(this);
		
		currentItem = idonglet;
    	//Initialise les radios
    	mMusicProvider = new MusicProvider(this);
    	// The catalog loads asynchronously. Whether or not success is reported, initMainRadio and
    	// initRightPanel run in the callback, because both depend on the provider's radio list.
    	mMusicProvider.retrieveMediaAsync(
                new MusicProvider.Callback() {
                    @Override
                    public void onMusicCatalogReady(boolean success) {
                    	initMainRadio();
                        initRightPanel();                    
                    }
                });

        
    	// The connection result arrives in mConnectionCallback. It must be disconnected in
    	// onDestroy or quitter.
    	mMediaBrowser = new MediaBrowserCompat(this,
                new ComponentName(this, MusicService.class),
                mConnectionCallback,
                null);
        mMediaBrowser.connect();
    	pauseInCall = false;
    	
    	pochetteCourante = null;
    	bgCourant = null;
    	
    	currentTrack = new Song();
    	
    	// The HD button's original width is saved so that setFluxQuality can restore it after
    	// collapsing the button to width 0 for streams with no HD URL.
    	params = bouton_hd.getLayoutParams();
    	initialHDWidth = params.width;
    	
        configGenerale = AppConfig.getInstance(this).properties;
        // Analytics start only when statsOption is YES and the provider is flurry. Both config
        // entries must be present, or equals is called on null.
        if(configGenerale.get("statsOption").equals("YES") && configGenerale.get("statsProvider").equals("flurry")){
        	new FlurryAgent.Builder()
						  .withLogEnabled(false)
						  .build(this, (String) configGenerale.get("flurryApiKey"));
        }
        
    	artiste.setTextColor(Color.parseColor(artistLabelColor));
    	
    	titre.setTextColor(Color.parseColor(titleLabelColor));
    	
    	Typeface latoFont = Typeface.createFromAsset(getAssets(), "Lato-Lig.ttf");
    	titre.setTypeface(latoFont);
    	
    	playButton.setBackground(AppConfig.getInstance(this).images.get("play"+boutonPlayTheme2+"_theme2"));
    	
    	// When fondTitrage is NO, the title block loses its background drawable. The YES case is
    	// tinted further down.
    	if(fondTitrage.equals("NO"))
    		layout_titrage.setBackground(null);

        // Falls back to the bundled default_cover when no default cover image is named. The
        // drawable must be a BitmapDrawable for the cast below.
        pochetteCourante = (pochettedefaut != null) ? AppConfig.getInstance(this).images.get(pochettedefaut) :
                getResources().getDrawable(R.drawable.default_cover);
        Bitmap bitmap = ((BitmapDrawable)pochetteCourante).getBitmap();

        // Without the blurred background, the screen uses the configured color and a background
        // image: the iphone5 image when it is non-empty, otherwise the image named by theme. The
        // cover alone is set through setCover.
        if(showBlurredCover.equals("NO")){
            background_color.setBackgroundColor(Color.parseColor(backgroundColor));
            if(backgroundiphone5appfield != null && backgroundiphone5appfield.length() > 0){
                background_image.setBackground(AppConfig.getInstance(this).images.get(backgroundiphone5appfield));
            }
            else {
                background_image.setBackground(AppConfig.getInstance(this).images.get(theme));
            }
            setCover(bitmap, null);
        }
        else{
            Map<String, Integer> screenSizes = Utils.getScreenSize(this);
            int screenWidth = screenSizes.get("width");
            int screenHeight = screenSizes.get("height");
            try {

                //Redimensionnement et découpe pour que la pochette s'adapte à la taille de l'écran
                Bitmap scaledCover = Bitmap.createScaledBitmap(bitmap, screenHeight, screenHeight, false);
                // The square cover is cropped to screen width at its horizontal center. On a
                // 1080x1920 screen it is scaled to 1920x1920, and x = 960 - 540 = 420, so columns
                // 420 to 1499 are kept. Any exception here is ignored and the background stays as
                // it was.
                Bitmap cropedCover = Bitmap.createBitmap(scaledCover, (screenHeight / 2) - (screenWidth / 2), 0, screenWidth, screenHeight);
                scaledCover.recycle();

                 setCover(bitmap, new BitmapDrawable(cropedCover));
            } catch (Exception e) {
            }

            // Replaces that quick crop with a lightly blurred version built in the background,
            // since false skips the extra blur passes.
            setPochetteDefaut(false);
        }

    	if(configGenerale.get("marqueBlancheOption").equals("YES"))
    		btn_zenrano_infos.setVisibility(View.INVISIBLE);
    	
    	// Téléphoner, SMS, Email
    	if(callOption.equals("YES") || smsOption.equals("YES") || emailOption.equals("YES")){
    		// Action buttons are inflated without attaching (false), then added to btn_actions in
    		// this order: contact, buy, share.
    		btn_contact = (ImageButton) LayoutInflater.from(this).inflate(R.layout.bouton_theme2, btn_actions, false);
    		btn_contact.setImageResource(R.drawable.btn_envelope);
    		btn_contact.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					// The dialog offers only the enabled channels, so item positions change with
					// the configuration.
					List<String> elementsList = new ArrayList<String>();
					if(callOption.equals("YES"))
						elementsList.add(getString(R.string.phone));
					if(smsOption.equals("YES"))
						elementsList.add("SMS");
					if(emailOption.equals("YES"))
						elementsList.add("Email");
					
					final CharSequence[] elementsTable = elementsList.toArray(new String[elementsList.size()]);
					AlertDialog.Builder builder = new AlertDialog.Builder(LectureTheme2.this);
				    builder.setTitle(getString(R.string.contact_by));
				    builder.setItems(elementsTable, new DialogInterface.OnClickListener() {

				        @Override
				        public void onClick(DialogInterface dialog, int which) {
				            CharSequence item = elementsTable[which];
			            	// The choice is matched by its label rather than by its index, because
			            	// the index of each channel depends on which options are on.
			            	if(item.equals(getString(R.string.phone)))
				            	appeler();
				            else if(item.equals("SMS"))
				            	envoyer_sms();
				            else if(item.equals("Email"))
				            	envoyer_email();
				        }
				    });
				    builder.create().show();

				}
			});
    		btn_actions.addView(btn_contact);
    	}

    	if(achatOption.equals("YES")){
    		// The buy button opens the current track's store link with the app and affiliate
    		// parameters appended. It does nothing while lien_achat is null.
    		btn_achat = (ImageButton) LayoutInflater.from(this).inflate(R.layout.bouton_theme2, btn_actions, false);
    		btn_achat.setImageResource(R.drawable.btn_shopping_cart);
    		btn_achat.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
					if(currentTrack.lien_achat != null)
					{
						Uri uri = Uri.parse(currentTrack.lien_achat+"&app=itunes&at="+itunesId);
						Intent openLink = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(openLink);
					}	
				}
			});

    		// Starts disabled at alpha 120 (about half opacity). enableBtnAchat makes it usable
    		// once a buy link is known for the current track.
    		btn_achat.setEnabled(false);
    		btn_achat.getDrawable().setAlpha(120);
    		btn_achat.refreshDrawableState();
    		
    		btn_actions.addView(btn_achat);
    	}

    	if(partage.equals("YES")){
    		btn_partager = (ImageButton) LayoutInflater.from(this).inflate(R.layout.bouton_theme2, btn_actions, false);
    		btn_partager.setImageResource(R.drawable.btn_share);
    		btn_partager.setOnClickListener(new View.OnClickListener(){
				
				@Override
				public void onClick(View v) {
			    	// The indices 0, 1 and 2 of this fixed array are what the switch below
			    	// dispatches on.
			    	final CharSequence[] items = {"Facebook",
			                "Twitter", "Email" };
			        AlertDialog.Builder builder = new AlertDialog.Builder(
			        		LectureTheme2.this);
			        builder.setTitle(getString(R.string.share_with));
			        builder.setItems(items, new DialogInterface.OnClickListener() {
			            public void onClick(DialogInterface dialog, int item) {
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
							default:
								
								break;
							}
			            }
			        });
			        builder.create().show();
				}
			});
    		btn_actions.addView(btn_partager);
    	}
    	
    	// With all five options off, no action button was added, so the separator above the empty
    	// row is hidden.
    	if(partage.equals("NO") && achatOption.equals("NO") && callOption.equals("NO") &&  smsOption.equals("NO") && emailOption.equals("NO")){
    		separator1.setVisibility(View.INVISIBLE);
    	}


			// Tints the title bar with bottomColor at half its alpha. For #FF102030, alpha becomes
			// round(255 * 0.5) = 128 and the RGB values are unchanged.
			if(fondTitrage.equals("YES")) {
				int color = Color.parseColor(bottomColor);
				int newAlpha = Math.round(Color.alpha(color) * 0.5f);
				int newRed = Color.red(color);
				int newGreen = Color.green(color);
				int newBlue = Color.blue(color);
				layout_titre_en_cours.setBackgroundColor(Color.argb(newAlpha, newRed, newGreen, newBlue));
			}
			else
				layout_titre_en_cours.setBackgroundColor(Color.TRANSPARENT);

    	// The volume slider's progress layer is tinted with sliderColor in LIGHTEN mode. The layer
    	// must be a ClipDrawable for the cast.
    	LayerDrawable volume_progress = (LayerDrawable) volume.getProgressDrawable();
    	Drawable progress = volume_progress
			     .findDrawableByLayerId(R.id.progress);
    	((ClipDrawable)progress).setColorFilter(Color.parseColor(sliderColor), PorterDuff.Mode.LIGHTEN);
    	
    	audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
    	// The slider's range and position copy the music stream's max and current volume. For
    	// example, max 15 and current 7 put the thumb near the middle.
    	int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		volume.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volume.setProgress(currentVolume);

    	// The first configured stream is the default until the user picks another in the drawer.
    	// The list must not be empty.
    	streamDetailsForHD = listStreamsDetails.get(0);
    	modeAuto = true;
		
		if(logoappfield != null){
    		logo.setImageDrawable(AppConfig.getInstance(this).images.get(logoappfield));
    		logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}
		// A logo set by logoappfield is replaced by the first stream's own logo when it has one.
		// Otherwise the stream name is shown as text and fluxlogo is cleared.
		if (listStreamsDetails.get(0).get("logoappfield") == null) {
			fluxlogo = false;
			nomflux.setVisibility(View.VISIBLE);
			nomflux.setText(listStreamsDetails.get(0).get("nomFlux").toString());
		}
		else {
			logo.setImageDrawable(AppConfig.getInstance(this).images.get(listStreamsDetails.get(0).get("logoappfield")));
			logo.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		}

    	if(!fluxlogo) {
    		flux_t2_nologo.setVisibility(View.VISIBLE);
    		flux_t2_logo.setVisibility(View.GONE);
    	}
    	
    	// A daemon timer runs the alarm check immediately and then every 30000 ms. It is cancelled
    	// in onDestroy.
    	timer_reveil = new Timer(true);
    	timer_reveil.scheduleAtFixedRate(timerTaskReveil, 0, 30000);
		
		FacebookSdk.sdkInitialize(getApplicationContext());
    	shareDialog = new ShareDialog(this);
    	
    	// Si un RSS est lancé pendant la lecture, on met la radio en pause
		sharedListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			// When another screen stores RSSPlay = 1 while the radio plays, playButton toggles
			// playback, which pauses the radio. Any other value, or not playing, leaves playback
			// alone.
			public void onSharedPreferenceChanged(SharedPreferences preferences, String key) {

				int RSSPlay = preferences.getInt("RSSPlay", 0);
				
				if(RSSPlay==1)
				{
					if(isPlaying)
					{
						playButton();
					}
				}
			
			}
		};
		// The listener is unregistered in onDestroy, using the same preferences instance.
		preferences = getSharedPreferences("flux_info", MODE_PRIVATE);
		preferences.registerOnSharedPreferenceChangeListener(sharedListener);

		// Fires on any change to CURRENT_TRACK. A missing title or artist becomes an empty string
		// and a missing cover becomes null. Unparsable JSON, including the empty default, resets
		// the display through setTitrage(null).
		currentTrackListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				try {
					JSONObject metadata = new JSONObject(sharedPreferences.getString("CURRENT_METADATA", ""));
					Song track = new Song(metadata.has("CURRENT_TITLE") ? metadata.getString("CURRENT_TITLE") : "",
							metadata.has("CURRENT_ARTIST") ? metadata.getString("CURRENT_ARTIST") : "",
							metadata.has("CURRENT_COVER") ? metadata.getString("CURRENT_COVER") : null);
					setTitrage(track);
				} catch (JSONException e) {
					e.printStackTrace();
					setTitrage(null);
				}

			}
		};
		prefCurrentTrack = this.getSharedPreferences("CURRENT_TRACK", MODE_PRIVATE);
		// The stored track is cleared before the listener is registered, so stale metadata from a
		// previous run is neither shown nor reported.
		prefCurrentTrack.edit().clear().apply();
		prefCurrentTrack.registerOnSharedPreferenceChangeListener(currentTrackListener);
	}

	/**
	 * Runs in the catalog callback. It sets the active radio and asks the API for the current
	 * title using only the stream id, since the Song passed is null. It then shows the logo or
	 * name, applies the HD choice and optionally starts playback.
	 */
	private void initMainRadio(){

		streamDetailsForHD = listStreamsDetails.get(0);
		activeRadio = mMusicProvider.getMainRadio();

		//On récupère les titres et pochettes des radios à ce moment pour avoir un meilleur affichage des radios non lues
		APIRKAsync apiRK = new APIRKAsync(
				null,
				String.valueOf(streamDetailsForHD.get("id")));

		List<String> parametres = new ArrayList<String>();

		parametres.add("getcurrenttitle");

		apiRK.execute(parametres.toArray(new String[parametres.size()]));

		// An empty album-art URI means the radio has no logo image, so its title is shown as text
		// instead.
		if(activeRadio.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI).equals("")){
			fluxlogo = false;
			nomflux.setVisibility(View.VISIBLE);
			nomflux.setText(activeRadio.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
		}
		else
			logo.setImageDrawable(getDrawableFromMetadata(activeRadio));

		// Applied before any autoplay, so playback starts with the stream URL that fits the
		// network.
		setFluxQuality();

		if(autoPlay.equals("YES") && !isPlaying) {
			// Autoplay is posted 1000 ms later on the main thread and runs only if nothing is
			// playing at this point.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					playButton();
				}
			}, 1000);
		}
	}

	/**
	 * With fewer than two streams there is nothing to choose, so the drawer view is removed and
	 * its toggle hidden. Otherwise the list is filled from the provider.
	 */
	private void initRightPanel(){

		if(listStreamsDetails.size() < 2)
		{				
			drawer_layout.removeView(right_view);
			btn_flux.setVisibility(View.INVISIBLE);
		}
		else
			flux_liste.setAdapter(new FluxItemAdapter(this, R.layout.flux_item));
	}

    //Récupère la pochette en fonction du metadata donné
    private Drawable getDrawableFromMetadata(MediaMetadataCompat metadata){
        String uri = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        // Keeps the name between the last slash and .png and uses it as the bundled image key. For
        // .../logos/radio_a.png the key is radio_a. The URI must contain .png after its last
        // slash, or substring throws.
        String fileName = uri.substring(uri.lastIndexOf('/')+1, uri.lastIndexOf(".png"));
        return AppConfig.getInstance(this).images.get(fileName);
    }
	/**
	 * Writes the slider value to the music stream only when it differs. Without that check, the
	 * setProgress calls in onKeyUp would echo back into the audio manager. Flag 0 shows no system
	 * volume UI.
	 */
	@SeekBarProgressChange (R.id.seek_bar_volume)
	protected void onProgressChangeOnSeekBar (SeekBar seekBar, int progress, boolean fromUser) {

		int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		
		if(progress != currentVolume){
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
		             progress, 0);
		}
		
	}

	/**
	 * After a hardware volume key, the slider is synced to the new system volume, but only while
	 * playing. The event is then passed on to the superclass.
	 */
	public boolean onKeyUp(int keyCode, KeyEvent event) {

		if(isPlaying){

			int currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			switch (keyCode) {
				case KeyEvent.KEYCODE_VOLUME_UP:
					volume.setProgress(currentVolume);
					break;

				case KeyEvent.KEYCODE_VOLUME_DOWN:
					volume.setProgress(currentVolume);
					break;

				default:
					break;
			}
		}
		return super.onKeyUp(keyCode, event);
	}
	
	//Méthodes de changement d'état des boutons
	@UiThread
	protected void disableBtnAchat(){
        // Alpha 120 is the dimmed look for a disabled action and 255 fully restores it. The null
        // checks cover configurations where the button was never inflated. These four methods are
        // posted to the UI thread, so background work may call them.
        if(btn_achat != null) {
            btn_achat.setEnabled(false);
            btn_achat.getDrawable().setAlpha(120);
        }
	}

	@UiThread
	protected void enableBtnAchat(){
        if(btn_achat != null) {
            btn_achat.setEnabled(true);
            btn_achat.getDrawable().setAlpha(255);
        }
	}

	@UiThread
	protected void disableBtnPartage(){
        if(btn_partager != null) {
            btn_partager.setEnabled(false);
            btn_partager.getDrawable().setAlpha(120);
        }
	}

	@UiThread
	protected void enableBtnPartage(){
        if(btn_partager != null) {
            btn_partager.setEnabled(true);
            btn_partager.getDrawable().setAlpha(255);
        }
	}

    //Création d'un fond flouté
    @Background
    protected void makeBlurredBG(Bitmap bitmap){
        // Runs on a background thread, then passes the cover and the result to setCover, which
        // posts back to the UI thread. Unlike makeCover, this always applies the extra blur passes
        // that the memory and density checks allow.
        Map<String, Integer> screenSizes = Utils.getScreenSize(LectureTheme2.this);
        int screenWidth = screenSizes.get("width");
        int screenHeight = screenSizes.get("height");

        //Redimensionnement et découpe pour que la pochette s'adapte à la taille de l'écran
        Bitmap scaledCover = Bitmap.createScaledBitmap(bitmap, screenHeight, screenHeight, false);
        // Same center crop as in init. On a 720x1280 screen, x = 640 - 360 = 280 and width 720.
        Bitmap cropedCover = Bitmap.createBitmap(scaledCover, (screenHeight / 2) - (screenWidth / 2), 0, screenWidth, screenHeight);
        scaledCover.recycle();

        //Flou
        Bitmap blurredBitmap = null;

        // Heap use is measured in whole megabytes, each figure truncated by long division before
        // the ratio. For 180 MB used of 256 MB, percent is 70.3.
        Double used = new Double((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576L);
        Double max = new Double(Runtime.getRuntime().maxMemory() / 1048576L);
        double percent = used / max * 100;
        float density = getResources().getDisplayMetrics().density;
        int blur = 25;

        // Above 90 percent heap use no blur is done and blurredBitmap stays null, leaving the
        // background empty. Below it, two passes of radius 25 are made.
        if(percent < 90) {
            blurredBitmap = Blur.fastblur(LectureTheme2.this, Blur.fastblur(LectureTheme2.this, cropedCover, blur), blur);

            // On screens with density up to 3, lower heap use allows up to four more passes, one
            // for each threshold at 85, 80, 75 and 70 percent. At 70.3 percent, three more passes
            // run, five in total.
            if(density <= 3){
                if(percent < 85){
                    blurredBitmap = Blur.fastblur(LectureTheme2.this, blurredBitmap, blur);
                    if(percent < 80){
                        blurredBitmap = Blur.fastblur(LectureTheme2.this, blurredBitmap, blur);
                        if(percent < 75){
                            blurredBitmap = Blur.fastblur(LectureTheme2.this, blurredBitmap, blur);
                            if(percent < 70){
                                blurredBitmap = Blur.fastblur(LectureTheme2.this, blurredBitmap, blur);
                            }
                        }
                    }
                }
            }
        }

        setCover(bitmap, new BitmapDrawable(blurredBitmap));
    }

    /**
     * Rebuilds the cover and background from pochetteCourante and bgCourant, on a background
     * thread. It returns at once when there is no current cover. bgCourant must already be set,
     * which setPochetteDefaut does through setBGDefault.
     */
    @SuppressLint("NewApi")
    @Background
    protected void makeCover(boolean moreBlured){

    	if(pochetteCourante == null)
    		return;

        Bitmap bitmap = ((BitmapDrawable)pochetteCourante).getBitmap();
        // bgCourant is the downsampled copy from setBGDefault, so the crop and blur work on
        // half-size input.
        Bitmap bgBitmap = ((BitmapDrawable)bgCourant).getBitmap();

        //Affichage du background flouté.
        if(showBlurredCover.equals("YES")){
            Map<String, Integer> screenSizes = Utils.getScreenSize(LectureTheme2.this);
            int screenWidth = screenSizes.get("width");
            int screenHeight = screenSizes.get("height");
            try {
                //Redimensionnement et découpe pour que la pochette s'adapte à la taille de l'écran
                Bitmap scaledCover = Bitmap.createScaledBitmap(bgBitmap, screenHeight, screenHeight, false);
                Bitmap cropedCover = Bitmap.createBitmap(scaledCover, (screenHeight / 2) - (screenWidth / 2), 0, screenWidth, screenHeight);
                scaledCover.recycle();

                //Flou
                Bitmap blurredBitmap = null;

                Double used = new Double((Runtime.getRuntime().totalMemory() - Runtime.getRuntime().freeMemory()) / 1048576L);
                Double max = new Double(Runtime.getRuntime().maxMemory() / 1048576L);
                double percent = used / max * 100;
                float density = getResources().getDisplayMetrics().density;
                int blur = 25;

                // Same memory-gated blur as makeBlurredBG, except that the four extra passes also
                // require moreBlured.
                if(percent < 90) {
                    blurredBitmap = Blur.fastblur(LectureTheme2.this, Blur.fastblur(LectureTheme2.this, cropedCover, blur), blur);

                    if(moreBlured){
                        if(density <= 3){
                            if(percent < 85){
                                blurredBitmap = Blur.fastblur(LectureTheme2.this, blurredBitmap, blur);
                                if(percent < 80){
                                    blurredBitmap = Blur.fastblur(LectureTheme2.this, blurredBitmap, blur);
                                    if(percent < 75){
                                        blurredBitmap = Blur.fastblur(LectureTheme2.this, blurredBitmap, blur);
                                        if(percent < 70){
                                            blurredBitmap = Blur.fastblur(LectureTheme2.this, blurredBitmap, blur);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                setCover(bitmap, new BitmapDrawable(blurredBitmap));
            } catch (Exception e) {
                // If scaling, cropping or blurring throws, the default cover is reloaded with full
                // blur.
                setPochetteDefaut(true);
            }
        }
        else {
            // With the blurred background off, only the cover image is replaced and the background
            // set in init stays.
            setCover(bitmap, null);
        }
    }

    /**
     * Toggles playback. Playing or buffering pauses; any other state plays activeRadio. It does
     * nothing until the browser connection has set a media controller, and activeRadio must
     * already be set.
     */
    @Click (R.id.playButton)
    @UiThread
    protected void playButton(){
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            if (controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING ||
                    controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_BUFFERING)
                controller.getTransportControls().pause();
            else {
                // Before playing, it seeks to Integer.MAX_VALUE and then plays activeRadio by
                // media id. The metadata bundle is sent with it, including the __SOURCE__ entry
                // written by setQuality.
                controller.getTransportControls().seekTo(Integer.MAX_VALUE);
                controller.getTransportControls().playFromMediaId(activeRadio.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), activeRadio.getBundle());
            }
        }

    }
    
	/**
	 * A manual tap disables automatic quality selection for the rest of the session, because
	 * nothing sets modeAuto back to true.
	 */
	@Click
	protected void bouton_hd(){
		// En changeant manuellement, on passe en mode manuel
		modeAuto = false;
		// The new value is the opposite of what is playing. If the source equals the HD URL, isHD
		// becomes false and the standard URL is chosen; otherwise HD is chosen.
		isHD = !activeRadio.getString("__SOURCE__").equals(streamDetailsForHD.get("urlFluxHD"));
		changeQualityManual();
	}
	
	/**
	 * Writes the URL picked by isHD into activeRadio and updates the icon. Playback itself is not
	 * restarted here.
	 */
	protected void changeQualityManual(){
		if(!isHD){
			setQuality("urlFlux");
			bouton_hd.setImageResource(R.drawable.hd_off);
		}
		else {
			setQuality("urlFluxHD");
			bouton_hd.setImageResource(R.drawable.hd_on);			
		}
	}
	
	/**
	 * Picks the URL for activeRadio and sizes the HD button. With no HD URL, the standard stream
	 * is used and the button collapses to width 0. Otherwise the saved width returns and the
	 * choice follows the network in auto mode, or isHD in manual mode.
	 */
	protected void setFluxQuality(){
		if(streamDetailsForHD.get("urlFluxHD") == null) {
			setQuality("urlFlux");
			params.width = 0;
		}
		else {
			params.width = initialHDWidth;
			// In auto mode Wi-Fi gets HD and any other network gets the standard URL.
			if(modeAuto){
				if(isOnWifiNetwork())
					setQuality("urlFluxHD");
				else
					setQuality("urlFlux");
			} else {
				setQuality(isHD ? "urlFluxHD" : "urlFlux");
			}
			
		}

		bouton_hd.setLayoutParams(params);
		
		// The icon reflects the source actually written into activeRadio, not the requested mode.
		if(activeRadio.getString("__SOURCE__").equals(streamDetailsForHD.get("urlFluxHD")))
			bouton_hd.setImageResource(R.drawable.hd_on);
		else
			bouton_hd.setImageResource(R.drawable.hd_off);
	}

	//Remplace la source de la radio active par l'URL du flux demandé
	public void setQuality(String quality){
		// Only urlFlux and urlFluxHD are accepted; any other key leaves activeRadio unchanged. The
		// stream details must hold a value for the chosen key, or toString throws.
		if(quality.equals("urlFluxHD") || quality.equals("urlFlux")){
			// MediaMetadataCompat cannot be modified, so a copy with the new __SOURCE__ replaces
			// activeRadio.
			MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder(activeRadio);
			builder.putString("__SOURCE__", streamDetailsForHD.get(quality).toString());
			activeRadio = builder.build();
		}
	}

	/**
	 * Opens the stream drawer if it is closed and closes it if it is open.
	 */
	@Click
	protected void btn_flux(){
		if(drawer_layout.isDrawerOpen(right_view))
			drawer_layout.closeDrawer(right_view); 
		else
			drawer_layout.openDrawer(right_view);     
	}
	
	@Click
	protected void btn_zenrano_infos(){
		Intent i = new Intent(LectureTheme2.this, ZenranoInformationsActivity_.class);
		startActivity(i); 
	}
	
	/**
	 * Posted to the UI thread because background blur code calls it. The background drawable is
	 * applied only in blurred mode, so a null drawable in plain mode does not erase the themed
	 * background.
	 */
	@UiThread
	protected void setCover(Bitmap bitmap, BitmapDrawable bitmapDrawable){
        pochetteview.setImageBitmap(bitmap);
        if(showBlurredCover.equals("YES"))
            background_image.setBackground(bitmapDrawable);
    }

    /**
     * Restores the default cover and clears currentCover, so Facebook shares carry no image. It
     * then rebuilds bgCourant and makes the cover, with the extra blur passes when moreBlured is
     * true.
     */
    protected void setPochetteDefaut(boolean moreBlured){
        pochetteCourante = (pochettedefaut != null) ? AppConfig.getInstance(this).images.get(pochettedefaut) :
                getResources().getDrawable(R.drawable.default_cover);
        currentCover = null;

        setBGDefault();

        makeCover(moreBlured);
    }
    
    /**
     * Produces bgCourant as a downsampled copy of the current cover. The bitmap is re-encoded as
     * quality-100 JPEG and decoded again with inSampleSize.
     */
    protected void setBGDefault(){
    	Bitmap bitmap = ((BitmapDrawable)pochetteCourante).getBitmap();
    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, stream);
		byte[] byteArray = stream.toByteArray();
		// Decode image size
		BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
		// The first decode only reads the image bounds into bitmapOptions and allocates no pixels.
		bitmapOptions.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, bitmapOptions);
	 
		// Decode bitmap with inSampleSize set
		bitmapOptions.inJustDecodeBounds = false;
		// A sample size of 2 halves each side, so a 600x600 cover becomes 300x300, a quarter of
		// the pixels to crop and blur.
		bitmapOptions.inSampleSize = sampleSize;

		bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length, bitmapOptions);
		bgCourant = new BitmapDrawable(getResources(), bitmap);
    }
	
    /**
     * Updates the title text and enables sharing when a track is set. The artist text is skipped
     * when it is null or the literal string null, which keeps the previous artist shown.
     */
    @UiThread
	protected void changeTitreCourant(){
		if(currentTrack != null){			
			enableBtnPartage();

			if(currentTrack.artiste != null && !currentTrack.artiste.equals("null"))
				artiste.setText(currentTrack.artiste);
			if(currentTrack.titre != null)
				titre.setText(currentTrack.titre);
		}
        else
            disableBtnPartage();
	}

	/**
	 * Central handler for new now-playing data. null resets to an empty track with the default
	 * cover and disables buy and share. A song equal to the current one is ignored. A new song
	 * updates the text and starts cover and buy-link lookups.
	 */
	private void setTitrage(Song song) {

        if (song == null) {
            currentTrack = new Song("", "", "");
            changeTitreCourant();
            setPochetteDefaut(true);
            disableBtnPartage();
            disableBtnAchat();
        }
        else if (!currentTrack.equals(song)) {
            currentTrack = song;
            changeTitreCourant();

            if (currentTrack != null) {

				//Récupérer les infos depuis les API RK
				APIRKAsync apiRK = new APIRKAsync(
						currentTrack,
						String.valueOf(streamDetailsForHD.get("id")));

				List<String> parameters = new ArrayList<String>();

				// A cover URL on the track is loaded directly with Ion. Ion's callback runs
				// makeBlurredBG on success and falls back to the fully blurred default on error.
				if (currentTrack.pochette != null && getResources().getBoolean(R.bool.display_covers)) { //Afficher une pochette
					String coverUrl = currentTrack.pochette;
					currentCover = Uri.parse(coverUrl);
					Ion.with(this)
							.load(coverUrl)
							.asBitmap()
							.setCallback(new FutureCallback<Bitmap>() {
								@Override
								public void onCompleted(Exception e, Bitmap bitmap) {
									if (e == null)
										makeBlurredBG(bitmap);
									else
										setPochetteDefaut(true);
								}
							});
				} else { // Sinon on récupère les infos par API

					// Without a cover URL, the API is asked for one when covers are enabled.
					// Otherwise the default cover is shown.
					if (getResources().getBoolean(R.bool.display_covers))
						parameters.add("getcover"); //On peut récupérer une pochette si elle est activée.
					else
						setPochetteDefaut(true);
				}

				//Si l'option achat est présente et si l'URL d'achat n'est pas fournie on renvoie une demande API.
				if (achatOption.equals("YES") && currentTrack != null) {
					// A buy link already on the track enables the button at once. Otherwise
					// getbuylinkitunes is queued, and the button stays as it was until the answer
					// arrives.
					if (currentTrack.lien_achat != null)
						enableBtnAchat();
					else
						parameters.add("getbuylinkitunes");
				} else
					disableBtnAchat();

				// A single API task carries every queued method. No request is sent when nothing
				// was queued.
				if(parameters.size() > 0)
					apiRK.execute(parameters.toArray(new String[parameters.size()]));

            }
        }
    }

	/**
	 * Returns a text/plain send intent bound to the first installed client from the preferred
	 * list, or null when none of them matches.
	 */
	public Intent findTwitterClient() {
	         final String[] twitterApps = {
	                   "com.twitter.android", // official
	                   "com.twidroid", // twidroid
	                   "com.handmark.tweetcaster", // Tweecaster
	                   "com.thedeck.android" }; // TweetDeck
	         Intent tweetIntent = new Intent();
	         tweetIntent.setType("text/plain");
	         final PackageManager packageManager = getPackageManager();
	              List<ResolveInfo> list = packageManager.queryIntentActivities(
	                        tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);

	         // The outer loop follows the preference order, so the first listed app that is
	         // installed wins even if another listed app comes earlier in the query results.
	         // Packages are matched by prefix.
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
	
	@Override
	protected void shareOnFacebook()
	{
		// Shares only when a track exists and the dialog supports link content. The description
		// fills the listening string with the track and the radio name.
		if (currentTrack != null && ShareDialog.canShow(ShareLinkContent.class)) {
			String nomRadio = (String) configGenerale.get("nomRadio");
			ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
			   .setContentTitle(nomRadio)
			   .setContentUrl(Uri.parse(configGenerale.get("urlGooglePlay").toString()))
			   .setContentDescription(String.format(getString(R.string.listening),
					   currentTrack.toString(),
					   nomRadio));

            // The image is attached only when a cover URL was set for the current track.
            // setPochetteDefaut clears it, so tracks shown with the default cover are shared
            // without an image.
            if(currentCover != null)
			    builder.setImageUrl(currentCover);

			ShareLinkContent content = builder.build();
			shareDialog.show(content);
		}
	}
	
	private void shareOnMail()
	{	
		Intent mail = new Intent(Intent.ACTION_SEND);
        mail.setType("text/html");
		String nomRadio = (String) configGenerale.get("nomRadio");
		mail.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.on_android_app), nomRadio, currentTrack.toString()));
		// The HTML body is a greeting paragraph followed by the listening sentence, with the store
		// URL appended to the format string before the track and radio name are filled in.
		mail.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>"+getString(R.string.hello)+",</p><p>"+String.format(getString(R.string.listening)+" "+configGenerale.get("urlGooglePlay").toString(), currentTrack.toString(), nomRadio)+"</p>"));
        Intent sharingIntent = Intent.createChooser(mail, getString(R.string.send_mail));
        startActivity(sharingIntent);
	}

	/**
	 * Tweets the same sentence as the email body. When no known client is found, a toast is shown
	 * instead.
	 */
	private void shareOnTwitter()
	{
		Intent sendTweet =  findTwitterClient();
		if (sendTweet != null) {
            sendTweet.setType("text/plain");
            String nomRadio = (String) configGenerale.get("nomRadio");
            sendTweet.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.listening)+" "+configGenerale.get("urlGooglePlay").toString(),
                    currentTrack.toString(),
                    nomRadio));
            startActivity(sendTweet);
		} else {
			Toast.makeText(this, getString(R.string.no_twitter), Toast.LENGTH_SHORT).show();
		}
	}
	
	/**
	 * Opens the SMS app addressed to the configured number. The message itself is left empty.
	 */
	protected void envoyer_sms(){
		Uri uri = Uri.parse("smsto:"+smsNumber);
		Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
		startActivity(intent);
	}
	
	/**
	 * Sends through a chooser to the configured address with an empty subject.
	 */
	protected void envoyer_email(){
		Intent Email = new Intent(Intent.ACTION_SEND);
		Email.setType("plain/text");
		Email.putExtra(Intent.EXTRA_EMAIL, new String[]{emailAddress});
		Email.putExtra(Intent.EXTRA_SUBJECT, "");
		startActivity(Intent.createChooser(Email, getString(R.string.send_mail)));
	}

	/**
	 * ACTION_DIAL only fills in the dialer and does not place the call.
	 */
	protected void appeler(){
		Uri uri = Uri.parse("tel:"+phoneNumber);
		Intent callIntent = new Intent(Intent.ACTION_DIAL, uri);
		startActivity(callIntent);
	}

	/**
	 * Runs on the timer's background thread. It walks the alarms stored as reveil0, reveil1 and so
	 * on in the reveils preferences, and starts playback when an active alarm for today is due.
	 */
	private final TimerTask timerTaskReveil = new TimerTask() {
		
		@Override
		public void run() {
			
			SharedPreferences preferences = getSharedPreferences("reveils", MODE_PRIVATE);
			int nb_reveils = preferences.getInt("count", 0);
			// A count of 0 skips the walk. When the count is positive, the walk stops at the first
			// index with no stored entry.
			if(nb_reveils > 0){
				String reveil_courant = preferences.getString("reveil0", "");
				//Préparation de l'heure actuelle pour être comparée au format de l'heure de réveil (HH:mm:ss)
				Calendar c = Calendar.getInstance();
			    int seconds = c.get(Calendar.SECOND);
			    int minutes = c.get(Calendar.MINUTE);
			    int hour = c.get(Calendar.HOUR_OF_DAY);
		    	int day_week = c.get(Calendar.DAY_OF_WEEK) ;
			    // Fields are not zero-padded, so 7:05:09 becomes 7:5:9. SimpleDateFormat still
			    // parses it because the colons separate the fields.
			    String heure_actuelle = String.valueOf(hour)+":"+String.valueOf(minutes)+":"+String.valueOf(seconds);
			    for(int i = 1 ; reveil_courant != "" ; i++){
			    	String heure_reveil="", actif="", is_jour_actif="";
					try {
						JSONObject reveil_json = new JSONObject(reveil_courant);
						// Key 9 holds the alarm time, and :00 is appended to match the seconds
						// field. Key 0 holds the on flag, and the key equal to today's Calendar
						// weekday number (1 = Sunday to 7 = Saturday) holds the day flag.
						heure_reveil = reveil_json.getString("9")+":00";
						actif = reveil_json.getString("0");
						is_jour_actif = reveil_json.getString(String.valueOf(day_week));

					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A JSON error leaves these strings empty, so that alarm is skipped.
					if(actif.equals("1") && is_jour_actif.equals("1")){
						//on compare les deux heures si elles sont à moins de 15s d'écart on déclenche la lecture
						SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
						try {
							Date date1 = sdf.parse(heure_actuelle);
							Date date2 = sdf.parse(heure_reveil);
							// Both times are parsed on the same epoch day, so only the time of day
							// is compared. For an alarm at 07:00 and 07:00:10 now, the difference
							// is 10 seconds.
							long difference_en_secondes = (date1.getTime() - date2.getTime()) / 1000;
							// The inclusive ±15 s window is 31 s wide and the timer runs every 30
							// s, so a tick normally falls inside it. Playback starts only if
							// nothing is already playing.
							if(difference_en_secondes <= 15 && difference_en_secondes >= -15){
								if(!isPlaying)
									playButton();
							}
						} catch (ParseException e) {
							e.printStackTrace();
						}
						
					}
					// The next entry is read after the current one, using the index this loop
					// keeps.
					reveil_courant = preferences.getString("reveil"+String.valueOf(i), "");
			    }
			}
			
		}
	};
	
	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
    public void onPause() {
        super.onPause();
    }
	
	@Override
    public void onStop() {
        super.onStop();
        
	}
	
	/**
	 * Back does not simply close the screen. It asks for confirmation, and the dialog cannot be
	 * dismissed without choosing.
	 */
	@Override
	public void onBackPressed() {
	    new AlertDialog.Builder(this)
	        .setMessage(getString(R.string.leave_app))
	        .setCancelable(false)
	        .setPositiveButton(getString(R.string.leave), new DialogInterface.OnClickListener() {
	            public void onClick(DialogInterface dialog, int id) {
					quitter();
	            }
	        })
	        .setNegativeButton(getString(R.string.cancel), null)
	        .show();
	}
	
	/**
	 * Fully exits the app. Alarm timer tasks are purged, the browser is disconnected, then the
	 * activity finishes and the process exits. If the cleanup throws, the process exits right
	 * away.
	 */
	private void quitter()
	{				
		try {
			if(timer_reveil != null)
				timer_reveil.purge();

			mMediaBrowser.disconnect();
		} catch (Exception ex) {
			System.exit(0);
		} 

		finish();
		System.exit(0);
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceBundle) {
        super.onCreate(savedInstanceBundle); 
    }
	
    /**
     * True only when the Wi-Fi network info exists and reports connected. Used by automatic
     * quality selection.
     */
    private boolean isOnWifiNetwork()
    {
    	ConnectivityManager conManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

        return wifi != null && wifi.isConnected();
    }
    
    
    @Override
    protected void onResume() {
    	super.onResume();
    	// Redraws the stream list so the highlight of the active radio is current.
    	flux_liste.invalidateViews();
    }
    
    /**
     * Releases what init and connectToSession registered: the browser connection, the alarm timer,
     * both preference listeners and the controller callback.
     */
    @Override
    public void onDestroy(){
    	super.onDestroy();
    	mMediaBrowser.disconnect();
    	timer_reveil.cancel();
    	preferences.unregisterOnSharedPreferenceChangeListener(sharedListener);
    	prefCurrentTrack.unregisterOnSharedPreferenceChangeListener(currentTrackListener);
    	if (MediaControllerCompat.getMediaController(this) != null)
    		MediaControllerCompat.getMediaController(this).unregisterCallback(mMediaControllerCallback);
    }

    /**
     * Gives callers the browser connected in init.
     */
    @Override
    public MediaBrowserCompat getMediaBrowser() {
        return mMediaBrowser;
    }

    //Liste de streams (adapter)
	private class FluxItemAdapter extends ArrayAdapter<MediaMetadataCompat> implements View.OnClickListener {
	    
	    /**
	     * streamList comes from the provider and is indexed by the same positions as
	     * listStreamsDetails. onClick relies on the two lists being in the same order.
	     */
	    private final int textViewLayoutId;
	    private final List<MediaMetadataCompat> streamList;

	    private FluxItemAdapter(Context context, int textViewResourceId) {
	        super(context, textViewResourceId);
	        this.textViewLayoutId = textViewResourceId;
            streamList = mMusicProvider.getAllRadios();
	    }

	    /**
	     * Reuses row views through ViewHolderFlux. Each row shows a logo image or the stream
	     * title, and the row of the active radio is lightly shaded.
	     */
	    @Override
	    public View getView(int position, View contentView, ViewGroup parent) {
	        View view = contentView;
	        ViewHolderFlux holder;
	        if(view == null){
	            LayoutInflater vi = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	            view = vi.inflate(textViewLayoutId, null);
	            holder = new ViewHolderFlux();
	            holder.titreflux = (TextView)view.findViewById(R.id.titreflux);
	            holder.logoflux = (ImageView) view.findViewById(R.id.logoflux);
	            holder.flux_separator = view.findViewById(R.id.flux_separator);
	            holder.content_flux_cell = (LinearLayout) view.findViewById(R.id.content_flux_cell);
	            view.setTag(holder);
	        }
	        else{
	            holder = (ViewHolderFlux)view.getTag();
	        }
	        view.setOnClickListener(this);
	        MediaMetadataCompat strMediaDescription = streamList.get(position);
	        String streamTitle = strMediaDescription.getString(MediaMetadataCompat.METADATA_KEY_TITLE);

            holder.idFlux = strMediaDescription.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
			holder.titreflux.setTextColor(Color.parseColor(menuColor));
			
			// The separator uses menuColor at 30% of its alpha. For an opaque color, round(255 *
			// 0.3) = 77.
			int color = Color.parseColor(menuColor);
			int newAlpha = Math.round(Color.alpha(color) * 0.3f);
			int newRed = Color.red(color);
			int newGreen = Color.green(color);
			int newBlue = Color.blue(color);
			holder.flux_separator.setBackgroundColor(Color.argb(newAlpha, newRed, newGreen, newBlue));

			holder.position = position;

            if(fluxlogo){
                holder.logoflux.setImageDrawable(getDrawableFromMetadata(strMediaDescription));
            }
            else{
                holder.titreflux.setText(streamTitle);
            }

            // The active radio is found by media id and shaded with 30/255 black. The other rows
            // are set transparent, because recycled views may still carry the shade.
            if(activeRadio.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(strMediaDescription.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID)))
                holder.content_flux_cell.setBackgroundColor(Color.argb(30, 0, 0, 0));
            else
				holder.content_flux_cell.setBackgroundColor(Color.TRANSPARENT);

	        return view;
	    }

	    /**
	     * Switches stations. It closes the drawer, selects the stream at the row's position,
	     * applies the quality choice, starts playing it, and updates the header logo or name.
	     */
	    @Override
	    public void onClick(View v) {
	    	drawer_layout.closeDrawer(right_view);
	        ViewHolderFlux holder = (ViewHolderFlux) v.getTag();
	        
	    	// Both lists are read at the same position, so the HD details and the metadata stay
	    	// paired.
	    	streamDetailsForHD = listStreamsDetails.get(holder.position);
	    	activeRadio = streamList.get(holder.position);
	        notifyDataSetChanged();
	        // setFluxQuality runs before play so that the new radio's __SOURCE__ holds the right
	        // URL when it is sent to the service.
	        setFluxQuality();

			MediaControllerCompat controller = MediaControllerCompat.getMediaController(LectureTheme2.this);
			if (controller != null) {

				controller.getTransportControls().playFromMediaId(activeRadio.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), activeRadio.getBundle());
			}
	        // In logo mode the header logo is the stream's logoappfield image. Otherwise the
	        // header shows the tapped row's title text.
	        if(fluxlogo){
	        	logo.setImageDrawable(AppConfig.getInstance(LectureTheme2.this).images.get(listStreamsDetails.get(holder.position).get("logoappfield").toString()));
	        }
	        else {
	        	nomflux.setText(holder.titreflux.getText());            	
	        }

		}

		/**
		 * The row count and items come from the provider list, not from the adapter's own storage,
		 * which the constructor leaves empty.
		 */
		@Override
	    public int getCount() {
	        return streamList.size();
	    }

	    @Override
	    public MediaMetadataCompat getItem(int position)
	    {
	        return streamList.get(position);
	    }

	    @Override
	    public long getItemId(int position)
	    {
	        return position;
	    }

	}
	
	/**
	 * Per-row cache of the views, plus the adapter position that onClick uses to find the tapped
	 * stream.
	 */
	static class ViewHolderFlux {
		ImageView logoflux;
	    TextView titreflux;
	    int position;
	    String idFlux;
	    View flux_separator;
		LinearLayout content_flux_cell;
	}
	
	/**
	 * Hook called after the controller callback is registered. It does nothing here.
	 */
	protected void onMediaControllerConnected() {
	}

	/**
	 * Called by activity to know if we want to have retrieving and control.
	 * We will control if we have a metadata AND a player state different than playback_state none, stopped and error
	 * @return boolean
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

	/**
	 * Reuses the controller already attached to the activity, or creates one from the session
	 * token and attaches it. The playback callback is then registered either way.
	 */
	private void connectToSession(MediaSessionCompat.Token token) throws RemoteException {
		MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
		if (mediaController == null) {
			mediaController = new MediaControllerCompat(this, token);
			MediaControllerCompat.setMediaController(this, mediaController);
		}
		mediaController.registerCallback(mMediaControllerCallback);
		onMediaControllerConnected();
	}

	//API RadioKing
	private class APIRKAsync extends AsyncTask<String, Void, Map<String, JSONObject>>{
		/**
		 * Query parameters added to every method call of this task: the artist and title of the
		 * track when one was given, and always the stream id.
		 */
		private Map<String, String> params = new HashMap<String, String>();

		private APIRKAsync(Song titre, String idFlux) {
			if(titre != null) {
				params.put("artist", titre.artiste);
				params.put("title", titre.titre);
			}
			params.put("flux_id", idFlux);
		}

		/**
		 * Calls each requested API method in turn and keys each parsed JSON response by its method
		 * name. A failed call, including non-JSON output, stores null under that name.
		 */
		@Override
		protected Map<String, JSONObject> doInBackground(String... strings) {
			Map<String, JSONObject> result = new HashMap<String, JSONObject>();
			for (String s : strings) {
				HttpsURLConnection urlConnection = null;
				try {
					// The URL is the configured endpoint, then the method name, then the app id,
					// platform and API key. Each parameter is then appended with URL encoding, so
					// an artist named AC/DC is sent as AC%2FDC. A null artist or title makes the
					// encoding throw, which stores null for that method.
					URL url = new URL(getString(R.string.API_RK_ACCOUNTS_URL) + s + "?appid=" + configGenerale.get("idapplications") + "&app=android&apikey=" + getString(R.string.API_RK_ACCOUNTS_KEY));
					if (this.params != null) {
						for (Map.Entry<String, String> entry : this.params.entrySet())
							url = new URL(url + "&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue()));
					}

					urlConnection = (HttpsURLConnection) url.openConnection();
					InputStream in = urlConnection.getInputStream();
					BufferedReader reader = new BufferedReader(new InputStreamReader(in));

					StringBuilder stringBuilder = new StringBuilder();

					String line = "";

					try {
						while ((line = reader.readLine()) != null)
							stringBuilder.append(line);
					} catch (Exception e) {
						e.printStackTrace();
						// A read error discards the partial body, so parsing the empty string
						// fails and that method's result becomes null.
						stringBuilder.setLength(0);
					}

					line = stringBuilder.toString();
					in.close();

					//Map de toutes les réponses par méthode appelée.
					result.put(s, new JSONObject(line));
				} catch (Exception e) {
					// Errors are contained per method, so one failed call does not stop the others
					// in the same task.
					e.printStackTrace();
					result.put(s, null);
				} finally {
					if (urlConnection != null)
						urlConnection.disconnect();
				}
			}
			return result;
		}

		/**
		 * Runs on the UI thread and applies each answer it holds: the current title, the cover,
		 * then the buy link.
		 */
		@Override
		protected void onPostExecute(Map<String, JSONObject> mixResult) {
			super.onPostExecute(mixResult);

			//Si le résultat est nul on ne peut pas récupérer le titre.
			if(mixResult.containsKey("getcurrenttitle")){
				// A null or malformed getcurrenttitle result throws inside this block and resets
				// the display with setTitrage(null).
				try {
					JSONObject jsonObject = mixResult.get("getcurrenttitle").getJSONObject("results");

					//Il s'agit peut-être d'un string null.
					String cover = jsonObject.getString("image");
					// The API may send the literal string null for the image, which is turned into
					// a real null so that setTitrage looks the cover up another way.
					if ("null".equals(cover))
						cover = null;

					String lien_achat = jsonObject.has("url") ? jsonObject.getString("url") : null;
					// A missing, empty or literal null url means no buy link, so setTitrage queues
					// a buy-link lookup when buying is enabled.
					if(lien_achat != null && (lien_achat.equals("null") || lien_achat.equals("")))
						lien_achat = null;

					setTitrage(
							new Song(jsonObject.getString("title"),
									jsonObject.getString("artist"),
									cover, lien_achat));
				} catch (Exception e) {
					setTitrage(null);
				}
			}

			//Récupération de la pochette si le paramètre le demande.
			if(mixResult.containsKey("getcover")){
				// When the result is null or its code is not success, urlCover stays empty and Ion
				// gets an empty URL. Any load error then falls back to the fully blurred default
				// cover.
				try {
					String urlCover = "";
					JSONObject resulCover = mixResult.get("getcover");
					if (resulCover!=null){
						if(resulCover.getString("code").equals("success")){
							urlCover = resulCover.getString("results");
						}
					}
					currentCover = Uri.parse(urlCover);
					Ion.with(LectureTheme2.this)
							.load(urlCover)
							.asBitmap()
							.setCallback(new FutureCallback<Bitmap>() {
								@Override
								public void onCompleted(Exception e, Bitmap bitmap) {
									if (e == null)
										makeBlurredBG(bitmap);
									else
										setPochetteDefaut(true);
								}
							});
				} catch (Exception e) {
					setPochetteDefaut(true);
				}
			}

			//Récupération du link d'achat à moins que cela ne soit déjà fait.
			if(mixResult.containsKey("getbuylinkitunes") && currentTrack.equals(new Song(params.get("title"), params.get("artist"), null))) {
				// The buy link is applied only when currentTrack equals a Song built from this
				// request's title and artist. A response for a track that has since changed is
				// ignored.
				try{
					JSONObject resultBuyLink = mixResult.get("getbuylinkitunes");
					// Only a success code with a non-null results string enables buying. Any other
					// outcome, including a JSON error, disables the button.
					if (resultBuyLink != null && resultBuyLink.getString("code").equals("success")){
						String link = resultBuyLink.getString("results");
						if (link != null) {
							currentTrack.lien_achat = link;
							enableBtnAchat();
						} else {
							disableBtnAchat();
						}
					} else
						disableBtnAchat();
				} catch (Exception e){
					disableBtnAchat();
				}
			}
		}
	}

}
