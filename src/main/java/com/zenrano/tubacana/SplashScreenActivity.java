/*
 * Runs the startup sequence that checks permissions, refreshes the remote configuration when
 * needed, optionally shows an interstitial ad and then opens the player screen for the first tab.
 * init asks for storage and location permissions on Android 6 and later, then startApp reads the
 * bundled application.plist for the application id and either warns about a first launch without
 * network or calls checkStatus. checkStatus runs in the background and compares the server's
 * last-update date with the one saved in preferences, then either calls telechargerApplication to
 * store a fresh plist or goes straight to launchApplication. launchApplication validates the
 * stored config, retries the download a few times, and ends in launchActivity, which applies the
 * configured language and starts the matching reading activity. The infos map and the saved date
 * in preferences carry state between these steps.
 */
package com.zenrano.tubacana;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.widget.Button;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Background;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.UiThread;

import xmlwise.Plist;

@EActivity(R.layout.activity_splash_screen)
public class SplashScreenActivity extends Activity {

	/**
	 * Created only when ads are enabled with an admobId; the listener reads it back to show the ad
	 * once loaded.
	 */
	private InterstitialAd interstitial;
    private static final int STOPSPLASH = 0;

    /**
     * Preferences file that holds the saved last-update date under date_derniere_maj_phone; it is
     * cleared on the first run of this version.
     */
    private static final String PREFS_NAME = "radiokingpreferences";
    private static final String TAG = "SPLASHSCREEN";

    /**
     * Set in startApp from the bundled plist and passed to every webservice call, so checkStatus
     * and telechargerApplication need startApp to have run first.
     */
    protected String idapplications; // Identifiant de l'application
    /**
     * Counts forced re-downloads in launchApplication; once it exceeds 2, after three attempts,
     * the error dialog is shown instead of another try.
     */
    private int test_telechargerApplication = 0;

    /**
     * Set by the ad listener when the ad fails or closes, so the re-entry into launchApplication
     * skips the ad and calls launchActivity directly.
     */
    private boolean alreadyLoad;

    /**
     * Written by checkStatus on a background thread and read by telechargerApplication to save the
     * server date; null when the status call returned nothing, in which case no date is saved.
     */
    private Map <String, String> infos; // Pour récupérer les infos venant du webservice

    /**
     * Runs from onViewChanged once the layout is set, and again from the retry button of the
     * first-launch dialog, so it resets the per-attempt state first.
     */
    @AfterViews
    protected void init() {
        infos = null;

        alreadyLoad = false;

    	// Check permission
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// If either the write-storage or fine-location permission is missing, all four are
			// requested with code 1 and startup waits for onRequestPermissionsResult.
			if (ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED ||
					ContextCompat.checkSelfPermission(SplashScreenActivity.this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {

				ActivityCompat.requestPermissions(this,
						new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.ACCESS_FINE_LOCATION,
						android.Manifest.permission.ACCESS_COARSE_LOCATION},
						1);
			} else {
				startApp();
			}
		} else {
			startApp();
		}

    }

    /**
     * Only the first result decides: it belongs to WRITE_EXTERNAL_STORAGE, the first permission
     * requested in init, so startup continues when storage is granted even if location is denied.
     * An empty result array means the request was cancelled.
     */
    @Override
	public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
		switch (requestCode) {
			case 1: {
				// If request is cancelled, the result arrays are empty.
				if (grantResults.length > 0
						&& grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					startApp();
				} else {

					// When storage is refused the activity finishes, since the write permission is
					// among the names returned for the request made in init.
					for (String perm : permissions) {
						if (perm.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
							// Nope permission for write external storage permission is critical ...
							finish();
						}
					}
				}
				return;
			}
		}
	}
    
    /**
     * Runs once permissions allow it; it prepares local state, reads the application id and
     * chooses between the first-launch warning and the status check.
     */
    private void startApp() {
        SharedPreferences sh_Pref = getSharedPreferences("com.zenrano.tubacanaappv5", MODE_PRIVATE);
        boolean firstRun = sh_Pref.getBoolean("firstrunv5", true);
        // The one-time flag is stored as false before the cleanup, so the cleanup runs only once
        // per install of this version.
        if (firstRun) {
            SharedPreferences.Editor edt = sh_Pref.edit();
            edt.putBoolean("firstrunv5", false);
            edt.apply();

        	// S'il a la version précédente de l'appli il supprime le cache
            File[] files = this.getFilesDir().listFiles();
            // Deleting the internal files and clearing PREFS_NAME also removes the saved update
            // date, so the next status check treats the config as outdated and downloads it.
            for (File f : files) {
                f.delete();
                SharedPreferences mySharedPrefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                mySharedPrefs.edit().clear().apply();
            }
        }


        AssetManager assetManager = this.getAssets();
        try {
            // The asset lines are joined without newlines, and Plist.fromXml turns the XML into a
            // map from which only idapplications is read here.
            InputStream fichierPlist = assetManager.open("application.plist");

        	BufferedReader in = new BufferedReader(new InputStreamReader(fichierPlist));
        	String total = "";
        	String line;
        	while ((line = in.readLine()) != null) {
        		total = total + line;
        	}

        	fichierPlist.close();

            Map <String, Object> properties = Plist.fromXml(total);

            idapplications = (String) properties.get("idapplications");

            SharedPreferences mySharedPrefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            // Null when no config date was ever saved, for example right after the first-run
            // cleanup or after launchApplication removed it.
            String dateSavedInApp = mySharedPrefs.getString("date_derniere_maj_phone", null);

            // Premier lancement et pas de réseau ...
            if (dateSavedInApp == null 
            		&& !isNetworkOnline()) {

            	alertePremierLancement();
            } else {
            	// Dans tous les autres cas tout va bien ... on y va  ...
                checkStatus();
            }
        } catch (Exception e) {
            // A failure reading or parsing the asset is only printed, so the splash stays on
            // screen and nothing is launched.
            e.printStackTrace();
        }
    }

    /*
     * Appel le gestionnaire de configuration pour récupérer la lecture spécifique
     */
    @UiThread
    protected void launchApplication() {

    	// Récupération de la config pour la lecture
        AppConfig appConfig = AppConfig.getInstance(this);
        // The stored config must contain both idapplications and onglets. On failure the saved
        // date is removed and a forced download runs; with the counter at 0, 1 and 2 a retry
        // starts, and at 3 the error dialog is shown.
        if (appConfig.properties == null 
        		|| appConfig.properties.get("idapplications") == null
        		|| appConfig.properties.get("onglets") == null) {

        	// Une erreur s'est produite lors du téléchargement d'une des données (les onglets souvent)
        	if (test_telechargerApplication > 2) {
        		errorDownload();
        	} else {
                SharedPreferences mySharedPrefs = this.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
                SharedPreferences.Editor editor = mySharedPrefs.edit();
                editor.remove("date_derniere_maj_phone");
                editor.apply();
        		telechargerApplication(true);
        		test_telechargerApplication++;
        	}
        } else {
        	// Gestion de la pub
        	if (appConfig.properties.get("pubOption").equals("YES")
        			&& appConfig.properties.get("pubProvider").equals("admob")) {

                // On the first pass the interstitial is loaded and launching waits for a listener
                // callback; once alreadyLoad is set, the same method goes straight to
                // launchActivity.
                if (!this.alreadyLoad) {
                	// Gestion de la pub
                    if (appConfig.properties.get("admobId") != null) {
                        // Without an admobId the ad step is skipped and the player starts at once.
                        this.interstitial = new InterstitialAd(this);
                        this.interstitial.setAdUnitId((String) appConfig.properties.get("admobId"));
                        this.interstitial.setAdListener(new AdListener() {
                            @Override
                            public void onAdLoaded() {
                                if (SplashScreenActivity.this.interstitial.isLoaded()) {
                                    SplashScreenActivity.this.interstitial.show();
                                }
                            }

                            @Override
                            public void onAdFailedToLoad(int errorCode) {
                                // Failure and close both end the ad step; the flag makes sure only
                                // the first of them relaunches, and the relaunch takes the
                                // launchActivity branch.
                                if (!SplashScreenActivity.this.alreadyLoad) {
                                    SplashScreenActivity.this.alreadyLoad = true;
                                    SplashScreenActivity.this.launchApplication();
                                }
                            }

                            @Override
                            public void onAdClosed() {
                                if (!SplashScreenActivity.this.alreadyLoad) {
                                    SplashScreenActivity.this.alreadyLoad = true;
                                    SplashScreenActivity.this.launchApplication();
                                }
                            }

                            @Override
                            public void onAdOpened() {
                            }

                            @Override
                            public void onAdLeftApplication() {
                            }

                        });
                        AdRequest adRequest = new AdRequest.Builder().build();

                        // loadAd returns at once; startup continues only from onAdFailedToLoad or
                        // onAdClosed.
                        this.interstitial.loadAd(adRequest);
                    } else {
                        this.launchActivity();
                    }
                } else {
                	this.launchActivity();
                }
        	} else {
        		launchActivity();
        	}
        }
    }

    // Une erreur s'est produite lors du téléchargement des données
    @UiThread
	protected void errorDownload() {
		// Single-button error dialog whose close button ends the whole process with System.exit
		// instead of returning to the caller.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(getString(R.string.missing_config)).setTitle(getString(R.string.error));
		builder.setPositiveButton(getString(R.string.close), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				System.exit(0);
			}
		});
		final AlertDialog dialog =builder.create();
		// Focus is given to the button as soon as the dialog shows, so key navigation reaches it
		// without touch.
		dialog.setOnShowListener(new DialogInterface.OnShowListener() {
			@Override
			public void onShow(DialogInterface dialogInterface) {
				Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
				b.setFocusable(true);
				b.requestFocus();
			}
		});
		dialog.show();
	}

    /*
     * Lance la lecture
     */
    @UiThread
    protected void launchActivity() {
        // Reached only after launchApplication checked idapplications and onglets; it also expects
        // themeGeneral, lang and a first tab in the stored config.
        AppConfig appConfig = AppConfig.getInstance(this);
        MenuItem firstOnglet = appConfig.getFirstOnglet();

        String t = appConfig.properties.get("themeGeneral").toString();
        String lang = appConfig.properties.get("lang").toString();
        // The configured language is applied to the resources and the default locale before the
        // next activity starts, so that activity resolves its strings in that language.
        Locale locale = new Locale(lang);
        Configuration config = new Configuration();
        config.setLocale(locale);
        getBaseContext().getResources().updateConfiguration(config, getBaseContext().getResources().getDisplayMetrics());
        Locale.setDefault(locale);

        // Lecture_ is the default; only a radio first tab with theme 2 or 3 picks a themed screen.
        // A radio tab with themeGeneral "3" opens LectureTheme3_, while theme "1" or any other tab
        // type opens Lecture_.
        Intent intentConfigured = new Intent(this, Lecture_.class);
        if (firstOnglet.getType().equals("radio")) {
            if(t.equals("2")){
                intentConfigured = new Intent(this, LectureTheme2_.class);
            } else if(t.equals("3")){
                intentConfigured = new Intent(this, LectureTheme3_.class);
            }
        } 

        // Each entry of the first tab's config becomes a string extra; the literal text "null" is
        // passed as a null extra so the key is present without a value.
        Set set = firstOnglet.getConfig().entrySet();
        Iterator iterator = set.iterator();
        while(iterator.hasNext()) {
        	Map.Entry me = (Map.Entry) iterator.next();
        	String key = (String) me.getKey();
        	String val = (String) me.getValue();

            if (me.equals(null) || "null".equals(me.getValue())) {
                intentConfigured.putExtra(key, (String) null);
            } else {
            	intentConfigured.putExtra(key, val);  
            }
        }

        //Démarrage de l'activité
        startActivity(intentConfigured);
        // Finishing removes the splash from the back stack, so Back from the player does not
        // return here.
        finish();
    }

    // Génère le fichier plist de configuration de l'application
    @Background
    protected void telechargerApplication(boolean forceSave) {
        // Runs in the background: fetches the config plist for idapplications and stores it
        // through AppConfig. forceSave is true when the saved copy cannot be relied on, from the
        // retries in launchApplication or from an unparsable phone date in checkStatus, and a
        // failed store then shows the error dialog.
        boolean returnPlist;
        String plist = Webservices.getPlist(idapplications, getApplicationContext());
        AppConfig appConfig = AppConfig.getInstance(this);

        returnPlist = appConfig.storePlist(plist);
        if (!returnPlist           // Problème de téléchargement du plist
        		&& forceSave == true) {

        	// Une erreur s'est produite lors du téléchargement d'une des données (les onglets souvent)
    		errorDownload();
        } else { // On est ok on basculera sur la mise à jour du fichier
        	// The server date is saved only when the store succeeded and a status was fetched, so
        	// a failed download keeps the old date and the next start tries again.
        	if (returnPlist && infos != null) { // On vient de mettre à jour l'application on va la marquer comme à jour
        		String dateDerniereMaj = infos.get("dateDerniereMaj");
        		SharedPreferences mySharedPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        		SharedPreferences.Editor editor = mySharedPrefs.edit();
        		editor.putString("date_derniere_maj_phone", dateDerniereMaj);
        		editor.apply();
        	}
        	launchApplication();
        }
    }

    /**
     * Popup d'alerte
     * Indique à l'utilisateur que son application à été désactivée
     */
    @UiThread
    protected void alerteAppDesactivee(){
        // Retry runs the status check again, which reopens this dialog while the server still
        // reports the app as disabled.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.str_app_disabled)).setTitle(getString(R.string.app_disabled));
        builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                checkStatus();
            }
        });
        builder.show();
    }


    @UiThread
    protected void alertePremierLancement(){
        // Retry restarts from init, repeating the permission check and the network test in
        // startApp.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getString(R.string.need_connected)).setTitle(getString(R.string.first_launch));
        builder.setPositiveButton(getString(R.string.retry), new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                init();
            }
        });

        builder.show();
    }
    
    /*
     *  Lance sur un thread séparé pour vérifier si l'appli a été mise à jour sur le serveur
     */
    @Background
    protected void checkStatus() {
    	// Lancement sur le background 
        infos = Webservices.getStatus(idapplications, getApplicationContext());

    	// Runs on a background thread and keeps the result in infos for telechargerApplication; a
    	// null result or any status other than desactivee lets startup continue.
    	if (infos != null 
        		&& infos.get("status").equals("desactivee")) {
        	alerteAppDesactivee();
        } else{
            Date daServer = null;
            Date daPhone = null;

            if(infos != null) {
        		String dateDerniereMajTmp = infos.get("dateDerniereMaj");

                // Both dates must match this pattern with a literal +00:00 suffix; text in another
                // form fails to parse and leaves that date null.
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss+00:00");
                try {
                    daServer = format.parse(dateDerniereMajTmp);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

        		SharedPreferences mySharedPrefs = getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        		// With no saved date a fixed early default is used, so any parsable server date
        		// counts as newer and a download follows with forceSave false.
        		String dateDerniereMajTmpPhone = mySharedPrefs.getString("date_derniere_maj_phone", "2001-01-01T15:45:29+00:00");
                try {
                    daPhone = format.parse(dateDerniereMajTmpPhone);
                } catch (ParseException e) {
                    e.printStackTrace();
                }


                // No server date starts with the stored config; an unparsable phone date forces a
                // download, a server date after the phone date downloads without forcing, and an
                // equal or earlier one starts with the stored config.
                if (daServer == null) {
                	// Le webservice ne nous a rien retourné on passe
                    launchApplication();
                } else if (daPhone == null
                		|| daServer.after(daPhone)) {

                    telechargerApplication(daPhone == null ? true : false);
                } else {
                	// Pas de changement date identique
                    launchApplication();
                }
            } else {
            	// Le webservice ne nous a rien retourné on passe
            	launchApplication();
            }
        }
    }
    
    /**
     * Indique si l'utilisateur est connecté à internet ou pas ...
     * @return boolean
     */
    public boolean isNetworkOnline() {
        // Online means an active network in the CONNECTED state; no active network or an error
        // during the lookup counts as offline.
        boolean status = false;
        try {
            ConnectivityManager cm = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
            NetworkInfo netInfo = cm.getActiveNetworkInfo();
            if (netInfo != null && netInfo.getState() == NetworkInfo.State.CONNECTED) {
                status = true;
            }
        } catch(Exception e) {
            e.printStackTrace();
            status = false;
        }
        return status;

    }
}
