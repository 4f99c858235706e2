/*
 * Hosts a radio player screen that plays streams through a media-browser session. It shows the
 * current title, artist and cover, and offers sharing, contact, buy-link and stream-switching
 * actions. init() themes the layout from intent extras, loads the stream catalogue asynchronously
 * and connects a MediaBrowserCompat; the session controller then drives the play button through a
 * callback. Track data arrives either through the "CURRENT_TRACK" shared preferences or from
 * APIRKAsync web calls, and both paths funnel into setTitrage, which decides whether to fetch a
 * cover or a buy link. activeRadio and streamDetailsForHD describe the selected stream and are
 * replaced together when a drawer row is tapped, and a 30-second timer starts playback when a
 * saved alarm falls due.
 */
package com.zenrano.tubacana;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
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
import com.mikhaellopez.circularimageview.CircularImageView;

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

@EActivity(R.layout.activity_lecture_theme3)
public class LectureTheme3 extends BaseActivity implements MediaBrowserProvider {

    private static final String TAG = LogHelper.makeLogTag(LectureTheme3.class);

    /**
     * String extras for theme and options. The flags are checked by calling equals on the extra
     * itself, and the colour extras go straight into Color.parseColor. Each one used in init must
     * therefore be present and, for colours, parseable, or init throws.
     */
    @Extra
    protected String autoPlay, theme3_header, theme3_headerForegroundColor, theme3_headerBackgroundColor,
            theme3_backgroundType, theme3_backgroundColorTop, theme3_backgroundColorBottom, theme3_bottomIconColor,
            theme3_sliderColor, theme3_playerButtonColor, theme3_coverType, theme3_titleLabelColor,
            theme3_artistLabelColor, callOption, smsOption, smsNumber, emailOption, emailAddress, phoneNumber,
            pochette, pochettedefaut, marqueBlancheOption, itunesId, partage, achatOption;
    @SystemService
    protected AudioManager audioManager;
    @SystemService
    protected NotificationManager notificationManager;
    /**
     * Copied into currentItem at the start of init.
     */
    @Extra
    protected int idonglet;

    @ViewById
    protected TextView streamName;
    @ViewById
    protected TextView currentTitle, currentArtist;
    @ViewById
    protected ImageButton contactButton, shareButton, buyButton, streamButton, menuButton;
    @ViewById
    protected Button zenraNoInfos, HDButton;
    @ViewById
    protected CircularImageView roundCover;
    @ViewById
    protected ImageView cover;
    @ViewById
    protected SeekBar volumeBar;
    @ViewById
    protected ConstraintLayout background, headerLayout, coverLayout, trackLayout;
    @ViewById
    protected ImageView imgVolumeMin;

    /**
     * Not bound to a view of their own: init points them at either the top or the bottom play
     * button and loader, depending on the cover type. The playback callback updates only these
     * aliases, so the unused pair keeps its layout state.
     */
    protected Button playButton;
    protected ProgressBar loader;

    @ViewById
    protected Button playButtonTop;
    @ViewById
    protected ProgressBar loaderTop;

    @ViewById
    protected Button playButtonBottom;
    @ViewById
    protected ProgressBar loaderBottom;

    /**
     * Metadata of the selected stream. Its "__SOURCE__" string holds the URL chosen by setQuality
     * and travels to the service inside the bundle passed to playFromMediaId.
     */
    private MediaMetadataCompat activeRadio;
    private MediaBrowserCompat mMediaBrowser;
    private MusicProvider mMusicProvider;

    /**
     * Last track shown. It is replaced only when setTitrage receives a song that does not equal
     * it, and its lien_achat may be filled in later by the buy-link request.
     */
    private Song currentTrack;
    /**
     * Cover address included in Facebook shares; set when a cover load starts and cleared by
     * setDefaultCover.
     */
    private Uri currentCoverURL;
    private Drawable currentCover;
    private Map<String, Object> configGenerale;
    /**
     * Details map of the selected stream, read by the keys "id", "urlFlux" and "urlFluxHD". Its
     * index in listStreamsDetails is assumed to match the index of activeRadio in the provider's
     * radio list.
     */
    private Map<String, Object> streamDetailsForHD;
    @ViewById
    protected ImageView streamLogo;

    ShareDialog shareDialog;
    /**
     * While modeAuto is true, setFluxQuality picks HD from the Wi-Fi state. The HD button sets it
     * to false, after which isHD decides.
     */
    private boolean modeAuto;
    private boolean isHD;

    /**
     * Kept in step with the session by the controller callback, and read by the alarm task, the
     * "RSSPlay" listener, onKeyUp and the autoplay check.
     */
    protected boolean isPlaying = false;
    private SharedPreferences prefCurrentTrack, preferences;
    SharedPreferences.OnSharedPreferenceChangeListener currentTrackListener, sharedListener;

    static final HostnameVerifier DO_NOT_VERIFY = new HostnameVerifier() {
        @Override
        public boolean verify(String hostname, SSLSession session) {
            return true;
        }
    };

    /**
     * Maps session playback states onto the aliased play button and loader. Playing shows a pause
     * glyph, buffering hides the button behind the spinner, and paused or stopped shows a play
     * glyph. An error only logs and toasts, leaving the button as it was; any other state changes
     * nothing.
     */
    private final MediaControllerCompat.Callback mMediaControllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
                    switch ( state.getState() ) {
                        case PlaybackStateCompat.STATE_PLAYING:
                            isPlaying = true;
                            loader.setVisibility(View.INVISIBLE);
                            playButton.setVisibility(View.VISIBLE);
                            playButton.setAlpha(1);
                            playButton.setText(getString(R.string.fa_pause));
                            break;
                        case PlaybackStateCompat.STATE_BUFFERING:
                            loader.setVisibility(View.VISIBLE);
                            playButton.setVisibility(View.INVISIBLE);
                            break;
                        case PlaybackStateCompat.STATE_PAUSED:
                        case PlaybackStateCompat.STATE_STOPPED:
                            isPlaying = false;
                            loader.setVisibility(View.INVISIBLE);
                            playButton.setVisibility(View.VISIBLE);
                            playButton.setAlpha(1);
                            playButton.setText(getString(R.string.fa_play));
                            break;
                        case PlaybackStateCompat.STATE_ERROR:
                            LogHelper.e(TAG, "error playbackstate: ", state.getErrorMessage());
                            Toast.makeText(LectureTheme3.this, state.getErrorMessage(), Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            };

    /**
     * Once the browser reaches the service, its session token is used to attach a controller to
     * this activity. A RemoteException is only logged, and playButton then finds no controller and
     * does nothing.
     */
    private final MediaBrowserCompat.ConnectionCallback mConnectionCallback =
            new MediaBrowserCompat.ConnectionCallback() {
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
     * Checks the saved alarms and starts playback when one of them is due.
     */
    private Timer timer_reveil;
    /**
     * Runs on the timer's daemon thread. Alarms live in the "reveils" preferences as JSON strings
     * under "reveil0", "reveil1" and so on, and the loop walks them until a key returns the empty
     * default. Nothing is scanned when "count" is 0. For an alarm to fire, key "0" must be "1",
     * the key equal to today's Calendar.DAY_OF_WEEK (1 is Sunday) must be "1", and key "9" holds
     * the hour and minute. A JSON error leaves those strings empty, so that alarm is skipped.
     */
    private final TimerTask timerTaskReveil = new TimerTask() {
        @Override
        public void run() {
            SharedPreferences sharedPref2 = getSharedPreferences("reveils", MODE_PRIVATE);
            int count = sharedPref2.getInt("count", 0);
            if (count > 0) {
                int i=1;
                String reveil = sharedPref2.getString("reveil0", "");
                Calendar rightNow = Calendar.getInstance();
                int seconds = rightNow.get(Calendar.SECOND);
                int minutes = rightNow.get(Calendar.MINUTE);
                int hours = rightNow.get(Calendar.HOUR_OF_DAY);
                int jourSemaine = rightNow.get(Calendar.DAY_OF_WEEK);
                // Built without zero padding, e.g. "7:5:9". SimpleDateFormat accepts single digits
                // for HH, mm and ss, so it still compares correctly with a padded alarm time.
                String heureActuelle = String.valueOf(hours) + ":" + String.valueOf(minutes) + ":" + String.valueOf(seconds);
                while (reveil != "") {
                    String heureReveil = "";
                    String actifReveil = "";
                    String jourSetOK = "";
                    JSONObject jsonReveil;
                    try {
                        jsonReveil = new JSONObject(reveil);
                        // Appending ":00" turns an "HH:mm" value such as "07:30" into "07:30:00",
                        // matching the pattern used below.
                        heureReveil = jsonReveil.getString("9") + ":00";
                        actifReveil = jsonReveil.getString("0");
                        jourSetOK = jsonReveil.getString(String.valueOf(jourSemaine));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (actifReveil.equals("1") && jourSetOK.equals("1")) {
                        SimpleDateFormat format = new SimpleDateFormat("HH:mm:ss");
                        try {
                            Date date1 = format.parse(heureActuelle);
                            Date date2 = format.parse(heureReveil);
                            // Both strings are parsed onto the same date, so the difference is
                            // plain seconds of the day. Example: now 07:30:10 and alarm 07:30:00
                            // give 10, inside the window. With a ±15 second window and a 30-second
                            // period, a given alarm time is normally matched by one tick only.
                            long secondes = (date1.getTime() - date2.getTime()) / 1000;
                            if (secondes <= 15 && secondes >= -15) {
                                // Only starts playback. An alarm due while the stream is already
                                // playing is ignored, because playButton toggles and would
                                // otherwise pause it.
                                if (!isPlaying) {
                                    playButton();
                                }
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                    reveil = sharedPref2.getString("reveil" + String.valueOf(i), "");
                    i++;
                }
            }
        }
    };

    /**
     * The catalogue load and the browser connection both complete asynchronously, so
     * initMainRadio, initRightPanel and the controller callback run later. The theming, cover,
     * button visibility, volume, timer and preference listeners below are set up synchronously.
     */
    @Override
    protected void init() {
        new MyInstanceIDListenerService().sendFirebaseTokenWhenReady(this);

        currentItem = idonglet;

        mMusicProvider = new MusicProvider(this);
        // initMainRadio and initRightPanel run even when success is false, and both read the
        // provider's radios.
        mMusicProvider.retrieveMediaAsync(new MusicProvider.Callback() {
            @Override
            public void onMusicCatalogReady(boolean success) {
                initMainRadio();
                initRightPanel();
            }
        });

        // connect() is asynchronous; the controller exists only after
        // mConnectionCallback.onConnected, so playButton is a no-op until then.
        mMediaBrowser = new MediaBrowserCompat(this, new ComponentName(this, MusicService.class),
                mConnectionCallback, null);
        mMediaBrowser.connect();

        currentCover = null;
        currentTrack = new Song();
        configGenerale = AppConfig.getInstance(LectureTheme3.this).properties;

        // Flurry is started only when "statsOption" is "YES" and "statsProvider" is "flurry".
        // Because equals is called on the values, both keys must be present in the configuration.
        if (configGenerale.get("statsOption").equals("YES") && configGenerale.get("statsProvider").equals("flurry")) {
            new FlurryAgent.Builder()
                    .withLogEnabled(false)
                    .build(this, (String) configGenerale.get("flurryApiKey"));
        }

        Theme3Configurator themeConfigurator = new Theme3Configurator(this);
        themeConfigurator.configureBackground(background, Color.parseColor(theme3_backgroundColorTop), Color.parseColor(theme3_backgroundColorBottom), theme3_backgroundType);
        // A header flag other than "YES" leaves the header transparent instead of parsing the
        // header background colour.
        themeConfigurator.configureHeader(headerLayout, menuButton, streamButton, streamName, Color.parseColor(theme3_headerForegroundColor), theme3_header.equals("YES") ? Color.parseColor(theme3_headerBackgroundColor) : Color.TRANSPARENT);
        themeConfigurator.configureBottom(contactButton, shareButton, buyButton, imgVolumeMin, volumeBar, Color.parseColor(theme3_bottomIconColor), Color.parseColor(theme3_sliderColor), HDButton, zenraNoInfos);

        // The round cover uses the top play button and loader. A "square" cover switches to the
        // bottom pair and hides the round image. Any other value hides the square image, removes
        // the cover frame background, pushes the track block down, and widens the cover to 82% of
        // the parent width.
        playButton = playButtonTop;
        loader = loaderTop;

        if (theme3_coverType.equals("square")) {
            playButton = playButtonBottom;
            loader = loaderBottom;
            roundCover.setVisibility(View.GONE);
        }
        else {
            cover.setVisibility(View.GONE);
            coverLayout.setBackground(null);
            ((ConstraintLayout.MarginLayoutParams) trackLayout.getLayoutParams()).topMargin = getResources().getInteger(R.integer.topCoverT3);
            ((ConstraintLayout.LayoutParams) coverLayout.getLayoutParams()).matchConstraintPercentWidth = (float) 0.82;
        }

        themeConfigurator.configurePlayer(playButton, theme3_coverType, Color.parseColor(theme3_playerButtonColor), currentTitle, currentArtist, Color.parseColor(theme3_titleLabelColor), Color.parseColor(theme3_artistLabelColor));

        // pochettedefaut names an image in AppConfig's image map; when it is null the bundled
        // default_cover resource is used. setDefaultCover repeats this same choice.
        currentCover = pochettedefaut != null ? AppConfig.getInstance(LectureTheme3.this).images.get(pochettedefaut) : LectureTheme3.this.getResources().getDrawable(R.drawable.default_cover);
        if (theme3_coverType.equals("square")) {
            cover.setImageDrawable(currentCover);
        }
        else {
            roundCover.setImageDrawable(currentCover);
        }

        if (configGenerale.get("marqueBlancheOption").equals("YES")) {
            zenraNoInfos.setVisibility(View.INVISIBLE);
        }
        // The contact button appears when at least one of call, SMS or email is enabled, and
        // contactButton() builds its menu from the same three flags.
        if (callOption.equals("YES") || smsOption.equals("YES") || emailOption.equals("YES")) {
            contactButton.setVisibility(View.VISIBLE);
        }
        if (achatOption.equals("YES")) {
            buyButton.setVisibility(View.VISIBLE);
        }
        if (partage.equals("YES")) {
            shareButton.setVisibility(View.VISIBLE);
            // This listener replaces the click binding of the @Click shareButton method; both show
            // the same three-item menu and route to the same share methods.
            shareButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final CharSequence[] items = {
                            "Facebook",
                            "Twitter",
                            "Email"
                    };
                    AlertDialog.Builder builder = new AlertDialog.Builder( LectureTheme3.this );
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
                            }
                        }
                    });
                    builder.create().show();
                }
            });
        }

        // The bar is scaled to the music stream's own maximum, so its progress values are raw
        // volume steps rather than percentages.
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        volumeBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeBar.setProgress(curVolume);

        modeAuto = true;
        // Daemon timer, so it does not keep the process alive; the first alarm check runs at once.
        timer_reveil = new Timer(true);
        timer_reveil.scheduleAtFixedRate(timerTaskReveil, 0, 30 * 1000); // toutes les 30 secondes

        // Facebook
        FacebookSdk.sdkInitialize(getApplicationContext());
        // The SDK is initialised before the dialog is created, and shareOnFacebook depends on this
        // dialog.
        shareDialog = new ShareDialog(this);

        // Stops the stream when "RSSPlay" is set in flux_info
        sharedListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            // Fires on any key change in "flux_info". Since playButton toggles, calling it while
            // isPlaying is true pauses the stream; nothing happens when already stopped.
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                if (prefs.getInt("RSSPlay", 0) == 1 && isPlaying) {
                    playButton();
                }
            }
        };
        preferences = getSharedPreferences("flux_info", Context.MODE_PRIVATE);
        preferences.registerOnSharedPreferenceChangeListener(sharedListener);

        // Shared pour le titrage
        currentTrackListener = new SharedPreferences.OnSharedPreferenceChangeListener() {
            // Every change to "CURRENT_TRACK" re-reads "CURRENT_METADATA" as JSON. A missing title
            // or artist becomes an empty string and a missing cover becomes null. Empty or
            // malformed JSON resets the display through setTitrage(null).
            public void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
                try {
                    JSONObject meta = new JSONObject(prefs.getString("CURRENT_METADATA", ""));
                    Song song = new Song(meta.has("CURRENT_TITLE") ? meta.getString("CURRENT_TITLE") : "", meta.has("CURRENT_ARTIST") ? meta.getString("CURRENT_ARTIST") : "", meta.has("CURRENT_COVER") ? meta.getString("CURRENT_COVER") : null);
                    setTitrage(song);
                } catch (JSONException e) {
                    setTitrage(null);
                }
            }
        };
        prefCurrentTrack = getSharedPreferences("CURRENT_TRACK", Context.MODE_PRIVATE);
        // Cleared before the listener is registered, so metadata left from an earlier run is
        // dropped without the clear itself triggering a reset.
        prefCurrentTrack.edit().clear().apply();
        prefCurrentTrack.registerOnSharedPreferenceChangeListener(currentTrackListener);
    }

    /**
     * Uses the first entry of listStreamsDetails as the starting stream, paired with the
     * provider's main radio. It then asks the API for that stream's current title; the request
     * carries only flux_id because no song is passed.
     */
    private void initMainRadio() {
        streamDetailsForHD = (listStreamsDetails.get(0));
        activeRadio = mMusicProvider.getMainRadio();

        APIRKAsync msgAsyncTask = new APIRKAsync(null, String.valueOf(streamDetailsForHD.get("id")));
        ArrayList<String> APIRKfunctions = new ArrayList<String>();
        APIRKfunctions.add("getcurrenttitle");
        msgAsyncTask.execute(APIRKfunctions.toArray(new String[APIRKfunctions.size()]));

        // An empty album-art URI means the streams have no logos. fluxlogo is set false so drawer
        // rows show names too, and the header shows the stream title as text.
        if (activeRadio.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI).equals("")) {
            fluxlogo = false;
            streamName.setVisibility(View.VISIBLE);
            streamName.setText(activeRadio.getString(MediaMetadataCompat.METADATA_KEY_TITLE));
        }
        else {
            streamLogo.setImageDrawable(getDrawableFromMetadata(activeRadio));
        }

        // Must follow the assignment of activeRadio, because setQuality copies activeRadio.
        setFluxQuality();

        // Autoplay waits one second, giving the media browser time to connect. If the controller
        // is still missing by then, playButton does nothing.
        if (autoPlay.equals("YES") && !isPlaying) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playButton();
                    }
                }, 1000);
        }
    }

    /**
     * With fewer than two streams the drawer panel is removed and its toggle hidden. Otherwise the
     * list gets an adapter over all radios.
     */
    private void initRightPanel() {
        if (listStreamsDetails.size() < 2) {
            drawer_layout.removeView(right_view);
            streamButton.setVisibility(View.INVISIBLE);
        }
        else {
            flux_liste.setAdapter(new FluxItemAdapter(this, R.layout.flux_item));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Redraws the drawer rows so highlight and colours reflect the current activeRadio.
        flux_liste.invalidateViews();
    }

    /**
     * Writes to the music stream only when the bar differs from the current volume. Bar updates
     * from onKeyUp, which copy the system volume, are therefore not written back. Flag 0 changes
     * the volume without showing the system volume panel.
     */
    @SeekBarProgressChange(R.id.volumeBar)
    protected void onProgressChangeOnSeekBar(SeekBar seekBar, int progress, boolean fromUser) {
        if ( progress != audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) {
            audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Hardware volume keys already change the system volume; the bar is resynchronised only
        // while playing, so key presses while stopped leave it out of step.
        if (isPlaying) {
            int curVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            switch (keyCode) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                    volumeBar.setProgress(curVolume);
                    break;
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    volumeBar.setProgress(curVolume);
                    break;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    protected void shareOnFacebook() {
        // Nothing happens when the dialog cannot show link content. The description fills
        // R.string.listening with the track text and the radio name, and an image is attached only
        // when a cover address is known.
        if (ShareDialog.canShow(ShareLinkContent.class) && currentTrack != null) {
            String nomRadio = (String) configGenerale.get("nomRadio");
            ShareLinkContent.Builder builder = new ShareLinkContent.Builder()
                    .setContentTitle(nomRadio)
                    .setContentUrl(Uri.parse(configGenerale.get("urlGooglePlay").toString()))
                    .setContentDescription(String.format(getString(R.string.listening), currentTrack.toString(), nomRadio));

            if (currentCoverURL != null) {
                builder.setImageUrl(currentCoverURL);
            }

            ShareLinkContent linkContent = builder.build();

            shareDialog.show(linkContent);
        }
    }

    /**
     * Sends an HTML message through a chooser. The subject names the radio and track, and the body
     * appends the "urlGooglePlay" store link after the listening text.
     */
    private void shareOnMail() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        String nomRadio = (String) configGenerale.get("nomRadio");
        intent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.on_android_app), nomRadio, currentTrack.toString()));
        intent.putExtra(Intent.EXTRA_TEXT,
                Html.fromHtml("<p>" + getString(R.string.hello) + ",</p>" +
                        "<p>"+String.format(getString(R.string.listening)+" "+configGenerale.get("urlGooglePlay").toString(), currentTrack.toString(), nomRadio)+"</p>"));
        startActivity(Intent.createChooser(intent, getString(R.string.send_mail)));
    }

    /**
     * Sends the listening text plus store link to the first matching client found by
     * findTwitterClient, or shows a toast when none is installed.
     */
    private void shareOnTwitter() {
        Intent intent = findTwitterClient();
        if (intent != null) {
            intent.setType("text/plain");
            String nomRadio = (String) configGenerale.get("nomRadio");
            intent.putExtra(Intent.EXTRA_TEXT, String.format(getString(R.string.listening)+" "+configGenerale.get("urlGooglePlay").toString(), currentTrack.toString(), nomRadio));
            startActivity(intent);
        } else {
            Toast.makeText(this, getString(R.string.no_twitter), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The outer loop runs over the preferred package prefixes, so an earlier prefix wins whatever
     * order the package manager returns activities in. Matching is by prefix. Returns an intent
     * bound to the matched package, or null when no installed activity matches.
     */
    public Intent findTwitterClient() {
        final String[] twitterApps = {
                "com.twitter.android",
                "com.twidroid",
                "com.handmark.tweetcaster",
                "com.thedeck.android"};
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
    protected void buyButton() {
        if (currentTrack.lien_achat!=null) {
            // The parameters are appended with "&", so the stored buy link must already carry a
            // query string. Nothing happens until a link has been set.
            Uri uri = Uri.parse(currentTrack.lien_achat + "&app=itunes&at=" + itunesId);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    @Click
    protected void contactButton() {
        // The button is made visible only when a contact option is enabled, and this check ignores
        // clicks while it is hidden.
        if (contactButton.isShown()) {
            List<String> optionsContact = new ArrayList<String>();
            if (callOption.equals("YES")) {
                optionsContact.add(getString(R.string.phone));
            }
            if (smsOption.equals("YES")) {
                optionsContact.add("SMS");
            }
            if (emailOption.equals("YES")) {
                optionsContact.add("Email");
            }
            // Choices are matched by label, not index, because disabled options shift positions.
            // With call off and SMS and email on, index 0 is "SMS".
            final CharSequence[] options = optionsContact.toArray(new String[optionsContact.size()]);
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle(getString(R.string.contact_by));
            builder.setItems(options, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int item) {
                    CharSequence option = options[item];
                    if (option.equals(getString(R.string.phone))) {
                        sendCall();
                    }
                    else if (option.equals("SMS")) {
                        sendSMS();
                    }
                    else if (option.equals("Email")) {
                        sendEmail();
                    }
                }
            });
            builder.create().show();
        }
    }

    @Click
    protected void shareButton() {
        // Same menu as the listener set in init, shown only while the share button is visible.
        if (shareButton.isShown()) {
            final CharSequence[] items = {
                    "Facebook",
                    "Twitter",
                    "Email"
            };
            AlertDialog.Builder builder = new AlertDialog.Builder( this );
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
                    }
                }
            });
            builder.create().show();
        }
    }

    @Click
    protected void zenraNoInfos() {
        startActivity(new Intent(this, ZenranoInformationsActivity_.class));
    }

    /**
     * Toggles quality. isHD becomes true exactly when the current source is not the HD URL, so a
     * press on standard switches to HD and the reverse. Clearing modeAuto stops later stream
     * changes from choosing quality by Wi-Fi.
     */
    @Click
    protected void HDButton() {
        modeAuto = false;
        isHD = !activeRadio.getString("__SOURCE__").equals(streamDetailsForHD.get("urlFluxHD"));
        changeQualityManual();
    }

    /**
     * Rewrites the source and dims the button to 0.7 alpha for standard, full alpha for HD. It
     * then sends seekTo(Integer.MAX_VALUE) through the session's transport controls.
     */
    protected void changeQualityManual() {
        if (!isHD) {
            setQuality("urlFlux");
            HDButton.setAlpha(0.7f);
        }
        else {
            setQuality("urlFluxHD");
            HDButton.setAlpha(1f);
        }
        MediaControllerCompat.getMediaController(this).getTransportControls().seekTo(Integer.MAX_VALUE);
    }

    /**
     * With no HD URL the stream uses standard and the button is hidden. In automatic mode Wi-Fi
     * picks HD, otherwise isHD decides. The alpha below reflects the resulting source rather than
     * the flags: auto mode on mobile data gives "urlFlux" and alpha 0.7.
     */
    protected void setFluxQuality() {
        if (streamDetailsForHD.get("urlFluxHD")==null) {
            setQuality("urlFlux");
            HDButton.setVisibility(View.GONE);
        }
        else {
            HDButton.setVisibility(View.VISIBLE);
            if (modeAuto) {
                if (isOnWifiNetwork()) {
                    setQuality("urlFluxHD");
                } else {
                    setQuality("urlFlux");
                }
            }
            else {
                setQuality(isHD?"urlFluxHD":"urlFlux");
            }
        }

        if (activeRadio.getString("__SOURCE__").equals(streamDetailsForHD.get("urlFluxHD"))) {
            HDButton.setAlpha(1f);
        }
        else {
            HDButton.setAlpha(0.7f);
        }
    }

    /**
     * Accepts only the two source keys; anything else leaves activeRadio unchanged. The metadata
     * is rebuilt as a copy with the new "__SOURCE__", so the chosen key must have a value in
     * streamDetailsForHD, which setFluxQuality ensures for the HD key.
     */
    public void setQuality(String flux) {
        if (flux.equals("urlFluxHD") || flux.equals("urlFlux")) {
            MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder(activeRadio);
            builder.putString("__SOURCE__", streamDetailsForHD.get(flux).toString());
            activeRadio = builder.build();
        }
    }

    /**
     * Enables sharing whenever a track object exists. A null artist or the literal text "null"
     * keeps the previous artist label, and a null title keeps the previous title.
     */
    @UiThread
    protected void changeTitreCourant() {
        if (currentTrack != null) {
            enableBtnPartage();
            if (currentTrack.artiste != null && !"null".equals(currentTrack.artiste)) {
                currentArtist.setText(currentTrack.artiste);
            }

            if (currentTrack.titre != null) {
                currentTitle.setText(currentTrack.titre);
            }
        }
        else {
            disableBtnPartage();
        }
    }

    /**
     * Takes the file name between the last "/" and ".png" as the AppConfig image key, so
     * "logos/radio_a.png" gives "radio_a". A URI with no ".png" after the last slash makes
     * substring throw.
     */
    private Drawable getDrawableFromMetadata(MediaMetadataCompat mediaMetadata) {
        String pathLogo = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM_ART_URI);
        int lastPos = pathLogo.lastIndexOf('/') + 1;
        int nextPos = pathLogo.lastIndexOf(".png");
        String logoName = pathLogo.substring(lastPos, nextPos);
        return AppConfig.getInstance(LectureTheme3.this).images.get(logoName);
    }

    /**
     * A null song resets to an empty song, the default cover and disabled share and buy buttons. A
     * song equal to currentTrack is ignored, so repeated metadata does not refetch anything.
     * Otherwise the cover comes from the song's own address, or from a "getcover" request when
     * display_covers is on. The buy link comes from the song or from a "getbuylinkitunes" request,
     * and one APIRKAsync runs only if some request was queued.
     */
    private void setTitrage(Song song) {
        if (song == null) {
            currentTrack = new Song("", "", "");
            changeTitreCourant();
            setDefaultCover();
            disableBtnPartage();
            disableBtnAchat();
        }
        else if (!currentTrack.equals(song)) {
            currentTrack = song;
            changeTitreCourant();
            if (currentTrack != null) {
                APIRKAsync msgAsyncTask = new APIRKAsync(currentTrack, String.valueOf(streamDetailsForHD.get("id")));
                ArrayList<String> APIRKfunctions = new ArrayList<String>();

                if ( currentTrack.pochette != null && getResources().getBoolean(R.bool.display_covers)) {
                    String val = currentTrack.pochette;
                    currentCoverURL = Uri.parse(val);
                    // Ion loads the bitmap asynchronously and a failed load shows the default
                    // cover. currentCoverURL is set before the load finishes, so a share made
                    // meanwhile already uses the new address.
                    Ion.with(this)
                            .load(val)
                            .asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception e, Bitmap result) {
                                    if (e == null) {
                                        if (theme3_coverType.equals("square")) {
                                            cover.setImageBitmap(result);
                                        }
                                        else {
                                            roundCover.setImageBitmap(result);
                                        }
                                    }
                                    else {
                                        setDefaultCover();
                                    }
                                }
                            });
                }
                else if (getResources().getBoolean(R.bool.display_covers)) {
                    APIRKfunctions.add("getcover");
                } else {
                    setDefaultCover();
                }

                // With buying disabled the button stays disabled; otherwise a known link enables
                // it at once, and a missing one is requested and applied later in onPostExecute.
                if (achatOption.equals("YES") && currentTrack != null) {
                    if (currentTrack.lien_achat != null) {
                        enableBtnAchat();
                    } else {
                        APIRKfunctions.add("getbuylinkitunes");
                    }
                } else {
                    disableBtnAchat();
                }
                if (APIRKfunctions.size() > 0) {
                    msgAsyncTask.execute(APIRKfunctions.toArray(new String[APIRKfunctions.size()]));
                }
            }
        }
    }

    /**
     * Assumes currentCover is a BitmapDrawable; a null cover leaves the image as it is.
     */
    @UiThread
    protected void makeCover() {
        if (currentCover == null) {
            return;
        }
        Bitmap b = ((BitmapDrawable)currentCover).getBitmap();
        if (theme3_coverType.equals("square")) {
            cover.setImageBitmap(b);
        }
        else {
            roundCover.setImageBitmap(b);
        }
    }

    /**
     * Asyncronous API call
     */
    private class APIRKAsync extends AsyncTask<String, Void, Map<String, JSONObject>> {

        /**
         * Query parameters added to every action's URL: flux_id always, artist and title only when
         * a song was given.
         */
        private Map<String, String > params;

        private APIRKAsync(Song song, String flux_id) {
            params = new HashMap<String, String>();
            if (song != null) {
                params.put("artist", song.artiste);
                params.put("title", song.titre);
            }
            params.put("flux_id", flux_id);
        }

        /**
         * Makes one HTTPS GET per action, one after another. Each URL is the base resource plus
         * the action, app id, platform and key, then the URL-encoded params. Response lines are
         * concatenated without separators and parsed as one JSONObject. Any failure, including a
         * read error that empties the body and then fails to parse, stores null for that action,
         * so onPostExecute sees a key for every requested action.
         */
        @Override
        protected Map<String, JSONObject> doInBackground(String... actions) {
            InputStream inputStream = null;
            Map<String, JSONObject> json = new HashMap<String, JSONObject>();
            for (String action : actions) {
                try {
                    String url2 = getString(R.string.API_RK_ACCOUNTS_URL)+action+"?appid="+configGenerale.get("idapplications")+"&app=android&apikey="+getString(R.string.API_RK_ACCOUNTS_KEY);
                    if (params != null) {
                        for (Map.Entry<String, String> entry : params.entrySet()) {
                            url2 += "&" + entry.getKey() + "=" + URLEncoder.encode(entry.getValue());
                        }
                    }
                    URL url = new URL(url2);
                    HttpsURLConnection urlConnection = (HttpsURLConnection) url.openConnection();
                    String result = "";
                    inputStream = urlConnection.getInputStream();

                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                    String line = "";
                    try {
                        while ((line = bufferedReader.readLine()) != null)
                            result += line;
                    } catch (Exception e) {
                        result = "";
                        e.printStackTrace();
                    }
                    inputStream.close();
                    json.put(action, new JSONObject(result));

                } catch (Exception e) {
                    e.printStackTrace();
                    json.put(action, null);
                }
            }
            return json;
        }

        /**
         * Runs on the main thread. Each action key is handled on its own, so one task can update
         * title, cover and buy link together.
         */
        @Override
        protected void onPostExecute(Map<String, JSONObject> jsonList) {
            super.onPostExecute(jsonList);
            if ( jsonList.containsKey("getcurrenttitle") ) {
                try {
                    // Example: results {"title":"A","artist":"B","image":"null"} gives a song A by
                    // B with a null cover, and a missing, empty or "null" "url" becomes null. A
                    // null entry or a missing field throws, and the display is reset through
                    // setTitrage(null).
                    JSONObject o = jsonList.get("getcurrenttitle").getJSONObject("results");
                    String pochette = o.getString("image"); if ("null".equals(pochette)) { pochette = null; }
                    String paroles;
                    if (!o.has("url") || (paroles = o.getString("url")).equals("null") || paroles.equals("")) paroles = null;
                    Song songReturned = new Song(o.getString("title"), o.getString("artist"), pochette, paroles);
                    setTitrage(songReturned);
                } catch (Exception e) {
                    setTitrage(null);
                }
            }
            if ( jsonList.containsKey("getcover") ) {
                try {
                    JSONObject o = jsonList.get("getcover");
                    // A null or unsuccessful reply gives an empty address. The load result decides
                    // between the fetched cover and the default one.
                    String pochette = o != null && o.getString("code").equals("success") ? o.getString("results") : "";
                    currentCoverURL = Uri.parse(pochette);
                    Ion.with(LectureTheme3.this)
                            .load(pochette)
                            .asBitmap()
                            .setCallback(new FutureCallback<Bitmap>() {
                                @Override
                                public void onCompleted(Exception e, Bitmap result) {
                                    if (e == null) {
                                        if (theme3_coverType.equals("square")) {
                                            cover.setImageBitmap(result);
                                        }
                                        else {
                                            roundCover.setImageBitmap(result);
                                        }
                                    }
                                    else {
                                        setDefaultCover();
                                    }
                                }
                            });
                } catch (Exception e) {
                    setDefaultCover();
                }
            }
            // The link is applied only if the current track still equals a song built from this
            // request's title and artist. A reply that arrives after the track changed is dropped
            // instead of attaching a link to the wrong song.
            if (jsonList.containsKey("getbuylinkitunes") && currentTrack.equals(new Song(params.get("title"), params.get("artist"), null))) {
                try {
                    JSONObject o = jsonList.get("getbuylinkitunes");
                    if (o != null && o.getString("code").equals("success")) {
                        String url = o.getString("results");
                        if (url != null) {
                            currentTrack.lien_achat = url;
                            enableBtnAchat();
                        }
                        else {
                            disableBtnAchat();
                        }
                    } else {
                        disableBtnAchat();
                    }
                } catch (Exception e) {
                    disableBtnAchat();
                }
            }
        }
    }

    /**
     * Toggles playback: while playing or buffering it pauses. Otherwise it seeks, then plays
     * activeRadio's media id with its bundle, which carries the chosen "__SOURCE__". It does
     * nothing while no controller is attached.
     */
    @Click({R.id.playButtonBottom, R.id.playButtonTop})
    protected void playButton() {
        MediaControllerCompat controller = MediaControllerCompat.getMediaController(this);
        if (controller != null) {
            if (controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_PLAYING || controller.getPlaybackState().getState() == PlaybackStateCompat.STATE_BUFFERING) {
                controller.getTransportControls().pause();
            }
            else {
                controller.getTransportControls().seekTo(Integer.MAX_VALUE);
                controller.getTransportControls().playFromMediaId(activeRadio.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), activeRadio.getBundle());
            }
        }
    }

    /**
     * Opens or closes the right-hand stream drawer; initRightPanel removes that drawer when there
     * is only one stream.
     */
    @Click
    protected void streamButton() {
        if(drawer_layout.isDrawerOpen(right_view)){

            drawer_layout.closeDrawer(right_view);

        } else {

            drawer_layout.openDrawer(right_view);

        }
    }

    /**
     * Lists every radio from the provider in the drawer. The superclass list stays empty, so
     * getCount and getItem are overridden to read streamList. A row's position doubles as its
     * index into listStreamsDetails in onClick.
     */
    private class FluxItemAdapter extends ArrayAdapter<MediaMetadataCompat> implements View.OnClickListener {

        private final int textViewLayoutId;

        private final List<MediaMetadataCompat> streamList;

        private FluxItemAdapter(Context context, int textViewLayoutId) {
            super(context, textViewLayoutId);
            this.textViewLayoutId = textViewLayoutId;
            streamList = mMusicProvider.getAllRadios();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView;
            ViewHolderFlux holder;

            // Rows are recycled: a new view gets a ViewHolderFlux stored as its tag, and a reused
            // view takes its holder back from the tag.
            if (view == null) {
                LayoutInflater vi = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = vi.inflate(textViewLayoutId, null);
                holder = new ViewHolderFlux();
                holder.titreflux = view.findViewById(R.id.titreflux);
                holder.logoflux = view.findViewById(R.id.logoflux);
                holder.flux_separator = view.findViewById(R.id.flux_separator);
                holder.content_flux_cell = view.findViewById(R.id.content_flux_cell);
                view.setTag(holder);
            }
            else {
                holder = (ViewHolderFlux) view.getTag();
            }

            view.setOnClickListener(this);
            MediaMetadataCompat mediaMetadata = streamList.get(position);
            String radioName = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
            holder.idFlux = mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID);
            holder.titreflux.setTextColor(Color.parseColor(menuColor));
            int couleurflux_separator = Color.parseColor(menuColor);
            // The separator uses the menu colour at 30% of its alpha; an opaque colour (alpha 255)
            // gives round(76.5) = 77.
            holder.flux_separator.setBackgroundColor(Color.argb(Math.round(Color.alpha(couleurflux_separator)*0.3f), Color.red(couleurflux_separator), Color.green(couleurflux_separator), Color.blue(couleurflux_separator)));
            holder.position = position;
            // With logos the row shows the logo and never sets its title text; without logos it
            // shows only the name.
            if (fluxlogo) {
                holder.logoflux.setImageDrawable(getDrawableFromMetadata(mediaMetadata));
            } else {
                holder.titreflux.setText(radioName);
            }
            // Highlights the row whose media id equals the active radio with a black tint at alpha
            // 30. Other rows are set transparent, which also clears a highlight left on a recycled
            // view.
            if (activeRadio.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID).equals(mediaMetadata.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID))) {
                holder.content_flux_cell.setBackgroundColor(Color.argb(30, 0, 0, 0));
            }
            else {
                holder.content_flux_cell.setBackgroundColor(Color.TRANSPARENT);
            }
            return view;
        }

        /**
         * Replaces activeRadio and streamDetailsForHD from the same position, then redraws the
         * highlight. Quality is re-chosen for the new stream before playFromMediaId, so the new
         * source goes in the bundle. Playback starts only when a controller exists, but the header
         * is updated either way.
         */
        @Override
        public void onClick(View v){
            drawer_layout.closeDrawer(right_view);
            ViewHolderFlux tag = (ViewHolderFlux) v.getTag();
            int position = tag.position;
            streamDetailsForHD = (listStreamsDetails.get(position));
            activeRadio = streamList.get(position);
            notifyDataSetChanged();
            setFluxQuality();
            MediaControllerCompat controller = MediaControllerCompat.getMediaController(LectureTheme3.this);
            if (controller != null) {
                controller.getTransportControls().playFromMediaId(activeRadio.getString(MediaMetadataCompat.METADATA_KEY_MEDIA_ID), activeRadio.getBundle());
            }
            if (fluxlogo) {
                streamLogo.setImageDrawable(getDrawableFromMetadata(activeRadio));
            } else {
                // Copies the tapped row's text, which holds the stream name because rows show
                // names whenever fluxlogo is false.
                streamName.setText(tag.titreflux.getText());
            }
        }

        @Override
        public int getCount() {
            return streamList.size();
        }

        @Override
        public MediaMetadataCompat getItem(int position) {
            return streamList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }
    }

    /**
     * Per-row holder; position links the row back to streamList and listStreamsDetails.
     */
    static class ViewHolderFlux {
        TextView titreflux;
        ImageView logoflux;
        View flux_separator;
        LinearLayout content_flux_cell;
        String idFlux;
        int position;
    }

    /**
     * Disabled buttons ignore clicks and their icon drops to alpha 120; the enable methods restore
     * 255. All four methods skip the change when the view is not bound.
     */
    @UiThread
    protected void disableBtnAchat() {
        if (buyButton!=null) {
            buyButton.setEnabled(false);
            buyButton.getDrawable().setAlpha(120);
        }
    }

    @UiThread
    protected void enableBtnAchat() {
        if (buyButton!=null) {
            buyButton.setEnabled(true);
            buyButton.getDrawable().setAlpha(255);
        }
    }

    @UiThread
    protected void disableBtnPartage() {
        if (shareButton != null) {
            shareButton.setEnabled(false);
            shareButton.getDrawable().setAlpha(120);
        }
    }

    @UiThread
    protected void enableBtnPartage() {
        if (shareButton != null) {
            shareButton.setEnabled(true);
            shareButton.getDrawable().setAlpha(255);
        }
    }

    /**
     * Clears currentCoverURL as well, so a later share does not attach the previous track's image.
     */
    protected void setDefaultCover() {
        currentCover = pochettedefaut != null ? AppConfig.getInstance(LectureTheme3.this).images.get(pochettedefaut) : LectureTheme3.this.getResources().getDrawable(R.drawable.default_cover);
        currentCoverURL = null;
        makeCover();
    }

    /**
     * Opens a messaging app with the configured number prefilled; nothing is sent automatically.
     */
    protected void sendSMS(){
        Intent smsVIntent = new Intent(Intent.ACTION_VIEW);
        Uri data = Uri.parse("sms:"+smsNumber);
        smsVIntent.setData(data);
        startActivity(smsVIntent);
    }

    /**
     * Offers mail apps through a chooser, addressed to the configured address with an empty
     * subject.
     */
    protected void sendEmail(){
        final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
        emailIntent.setType("plain/text");
        emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[] {emailAddress});
        emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
        startActivity(Intent.createChooser(emailIntent, getString(R.string.send_mail)));
    }

    /**
     * ACTION_DIAL only opens the dialer with the number filled in; the user still places the call.
     */
    protected void sendCall() {
        Uri telephoneUri = Uri.parse("tel:"+phoneNumber);
        Intent callIntent = new Intent(Intent.ACTION_DIAL, telephoneUri);
        startActivity(callIntent);
    }

    /**
     * True only when Wi-Fi network info exists and reports connected; setFluxQuality uses it in
     * automatic mode.
     */
    private boolean isOnWifiNetwork() {
        ConnectivityManager connManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return networkInfo != null && networkInfo.isConnected();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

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
     * Back asks for confirmation instead of leaving. The dialog cannot be dismissed with the back
     * key, and the cancel button just closes it.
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
     * Purges the alarm timer, disconnects the browser, finishes the activity and ends the process
     * with System.exit(0). If either cleanup step throws, the process exits at once without
     * finishing the activity.
     */
    private void quitter() {
        try {
            if (timer_reveil != null) {
                timer_reveil.purge();
            }
            mMediaBrowser.disconnect();
        } catch (Exception e) {
            System.exit(0);
        }
        LectureTheme3.this.finish();
        System.exit(0);
    }


    /**
     * Releases what init registered: the browser connection, the timer thread, both preference
     * listeners, and the controller callback when a controller is attached.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMediaBrowser.disconnect();
        timer_reveil.cancel();
        preferences.unregisterOnSharedPreferenceChangeListener(sharedListener);
        prefCurrentTrack.unregisterOnSharedPreferenceChangeListener(currentTrackListener);
        if (MediaControllerCompat.getMediaController(this) != null) {
            MediaControllerCompat.getMediaController(this).unregisterCallback(mMediaControllerCallback);
        }
    }

    /**
     * Satisfies MediaBrowserProvider by exposing the browser connected in init.
     */
    @Override
    public MediaBrowserCompat getMediaBrowser() {
        return mMediaBrowser;
    }

    /**
     * Reuses a controller already attached to the activity, or creates one from the session token
     * and attaches it. It then registers the callback so playback changes reach the play button.
     */
    private void connectToSession(MediaSessionCompat.Token token) throws RemoteException {
        MediaControllerCompat mediaController = MediaControllerCompat.getMediaController(this);
        if (mediaController == null) {
            mediaController = new MediaControllerCompat(this, token);
            MediaControllerCompat.setMediaController(this, mediaController);
        }

        mediaController.registerCallback(mMediaControllerCallback);
    }
}
