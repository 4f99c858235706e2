/*
 * Adds view binding, extra injection and main-thread dispatch to the player activity LectureTheme3
 * using the AndroidAnnotations runtime. IntentBuilder_ writes launch values as intent extras under
 * string keys, and injectExtras_ reads the same keys back into inherited fields during onCreate
 * and again whenever setIntent is called. Control runs from onCreate to init_, which registers
 * this activity with its own notifier, then to super.onCreate, then to setContentView. The
 * notifier then calls onViewChanged, which binds the layout's views, wires their listeners and
 * finally calls initActivity. Six inherited UI-update methods are overridden so their inherited
 * code runs on the main thread.
 */
package com.zenrano.tubacana;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LectureTheme3_ extends LectureTheme3
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys for every value injectExtras_ reads. IntentBuilder_ repeats each key as a string
     * literal, so a key changed here must also be changed in the matching builder method, or the
     * value is written under one key and looked up under another.
     */
    public final static String THEME3_HEADER_EXTRA = "theme3_header";
    public final static String THEME3_HEADER_BACKGROUND_COLOR_EXTRA = "theme3_headerBackgroundColor";
    public final static String THEME3_HEADER_FOREGROUND_COLOR_EXTRA = "theme3_headerForegroundColor";
    public final static String THEME3_BACKGROUND_TYPE_EXTRA = "theme3_backgroundType";
    public final static String THEME3_SLIDER_COLOR_EXTRA = "theme3_sliderColor";
    public final static String THEME3_ARTIST_LABEL_COLOR_EXTRA = "theme3_artistLabelColor";
    public final static String THEME3_TITLE_LABEL_COLOR_EXTRA = "theme3_titleLabelColor";
    public final static String THEME3_PLAYER_BUTTON_COLOR_EXTRA = "theme3_playerButtonColor";
    public final static String THEME3_BOTTOM_ICON_COLOR_EXTRA = "theme3_bottomIconColor";
    public final static String THEME3_BACKGROUND_COLOR_TOP_EXTRA = "theme3_backgroundColorTop";
    public final static String THEME3_BACKGROUND_COLOR_BOTTOM_EXTRA = "theme3_backgroundColorBottom";
    public final static String THEME3_COVER_TYPE_EXTRA = "theme3_coverType";
    public final static String AUTO_PLAY_EXTRA = "autoPlay";
    public final static String POCHETTE_EXTRA = "pochette";
    public final static String MARQUE_BLANCHE_OPTION_EXTRA = "marqueBlancheOption";
    public final static String CALL_OPTION_EXTRA = "callOption";
    public final static String SMS_OPTION_EXTRA = "smsOption";
    public final static String EMAIL_OPTION_EXTRA = "emailOption";
    public final static String PARTAGE_EXTRA = "partage";
    public final static String ACHAT_OPTION_EXTRA = "achatOption";
    public final static String PHONE_NUMBER_EXTRA = "phoneNumber";
    public final static String EMAIL_ADDRESS_EXTRA = "emailAddress";
    public final static String SMS_NUMBER_EXTRA = "smsNumber";
    public final static String ITUNES_ID_EXTRA = "itunesId";
    public final static String POCHETTEDEFAUT_EXTRA = "pochettedefaut";
    public final static String IDONGLET_EXTRA = "idonglet";
    /**
     * Notifier owned by this activity. init_ registers this activity as its only listener, and
     * each setContentView overload fires it so that views get bound after a layout is set.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The registration in init_ goes to whichever notifier is current, so this one is swapped
        // in first to make sure the registration lands on onViewChangedNotifier_.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate so the system services and intent extras are already in the
        // inherited fields when the superclass's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the previous notifier so that later registrations made elsewhere do not attach
        // to this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Setting the layout fires notifyViewChanged, which triggers onViewChanged and through it
        // initActivity. As a result, initActivity always runs after onCreate's other steps and
        // after every view field is bound.
        setContentView(R.layout.activity_lecture_theme3);
    }

    /**
     * Unchecked cast to whatever type the caller assigns. It gives null when the id is not in the
     * current layout, and onViewChanged's null checks rely on that.
     */
    @Override
    public <T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    /**
     * Setup that needs no views: it registers for view-change callbacks, looks up system services
     * and copies extras into fields. It must run only while onViewChangedNotifier_ is the current
     * notifier.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        // The audio service is taken from the application context, so the reference does not
        // depend on this activity instance.
        audioManager = ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        injectExtras_();
    }

    /**
     * Each setContentView overload notifies after the layout is in place. Calling any of them
     * again therefore re-binds every view field, re-attaches listeners and calls initActivity once
     * more.
     */
    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view, ViewGroup.LayoutParams params) {
        super.setContentView(view, params);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    @Override
    public void setContentView(View view) {
        super.setContentView(view);
        onViewChangedNotifier_.notifyViewChanged(this);
    }

    /**
     * Entry points for launching this activity. Each overload returns a builder tied to its
     * caller, and the builder's extra setters can be chained before start or startForResult.
     */
    public static LectureTheme3_.IntentBuilder_ intent(Context context) {
        return new LectureTheme3_.IntentBuilder_(context);
    }

    public static LectureTheme3_.IntentBuilder_ intent(Fragment fragment) {
        return new LectureTheme3_.IntentBuilder_(fragment);
    }

    public static LectureTheme3_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LectureTheme3_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds each layout view to its inherited field, attaches listeners to the views that exist,
     * and then calls initActivity. A view id absent from the layout leaves its field null, and the
     * null checks then skip only that listener.
     */
    public void onViewChanged(HasViews hasViews) {
        drawer_layout = ((DrawerLayout) hasViews.internalFindViewById(R.id.drawer_layout));
        content_frame = ((FrameLayout) hasViews.internalFindViewById(R.id.content_frame));
        left_view = ((FrameLayout) hasViews.internalFindViewById(R.id.left_view));
        right_view = ((FrameLayout) hasViews.internalFindViewById(R.id.right_view));
        mainLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.mainLayout));
        background_image_menu = ((RelativeLayout) hasViews.internalFindViewById(R.id.background_image_menu));
        background_image_flux = ((RelativeLayout) hasViews.internalFindViewById(R.id.background_image_flux));
        menu_liste = ((ListView) hasViews.internalFindViewById(R.id.menu_liste));
        flux_liste = ((ListView) hasViews.internalFindViewById(R.id.flux_liste));
        logo_menu = ((ImageView) hasViews.internalFindViewById(R.id.logo_menu));
        logo = ((ImageView) hasViews.internalFindViewById(R.id.logo));
        nomflux = ((TextView) hasViews.internalFindViewById(R.id.nomflux));
        streamLogo = ((ImageView) hasViews.internalFindViewById(R.id.streamLogo));
        streamName = ((TextView) hasViews.internalFindViewById(R.id.streamName));
        background = ((ConstraintLayout) hasViews.internalFindViewById(R.id.background));
        headerLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.headerLayout));
        coverLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.coverLayout));
        trackLayout = ((ConstraintLayout) hasViews.internalFindViewById(R.id.trackLayout));
        menuButton = ((ImageButton) hasViews.internalFindViewById(R.id.menuButton));
        streamButton = ((ImageButton) hasViews.internalFindViewById(R.id.streamButton));
        contactButton = ((ImageButton) hasViews.internalFindViewById(R.id.contactButton));
        shareButton = ((ImageButton) hasViews.internalFindViewById(R.id.shareButton));
        buyButton = ((ImageButton) hasViews.internalFindViewById(R.id.buyButton));
        roundCover = ((CircularImageView) hasViews.internalFindViewById(R.id.roundCover));
        playButtonTop = ((Button) hasViews.internalFindViewById(R.id.playButtonTop));
        playButtonBottom = ((Button) hasViews.internalFindViewById(R.id.playButtonBottom));
        HDButton = ((Button) hasViews.internalFindViewById(R.id.HDButton));
        zenraNoInfos = ((Button) hasViews.internalFindViewById(R.id.zenraNoInfos));
        cover = ((ImageView) hasViews.internalFindViewById(R.id.cover));
        imgVolumeMin = ((ImageView) hasViews.internalFindViewById(R.id.imgVolumeMin));
        currentTitle = ((TextView) hasViews.internalFindViewById(R.id.currentTitle));
        currentArtist = ((TextView) hasViews.internalFindViewById(R.id.currentArtist));
        loaderTop = ((ProgressBar) hasViews.internalFindViewById(R.id.loaderTop));
        loaderBottom = ((ProgressBar) hasViews.internalFindViewById(R.id.loaderBottom));
        volumeBar = ((SeekBar) hasViews.internalFindViewById(R.id.volumeBar));
        {
            // The btn_menu view is looked up only to receive a listener and is not kept in a
            // field. Both it and menuButton route to the same btn_menu() handler.
            View view = hasViews.internalFindViewById(R.id.btn_menu);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    public void onClick(View view) {
                        LectureTheme3_.this.btn_menu();
                    }

                }
                );
            }
        }
        if (menuButton!= null) {
            menuButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LectureTheme3_.this.btn_menu();
                }

            }
            );
        }
        if (buyButton!= null) {
            buyButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LectureTheme3_.this.buyButton();
                }

            }
            );
        }
        if (contactButton!= null) {
            contactButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LectureTheme3_.this.contactButton();
                }

            }
            );
        }
        if (shareButton!= null) {
            shareButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LectureTheme3_.this.shareButton();
                }

            }
            );
        }
        if (zenraNoInfos!= null) {
            zenraNoInfos.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LectureTheme3_.this.zenraNoInfos();
                }

            }
            );
        }
        if (HDButton!= null) {
            HDButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LectureTheme3_.this.HDButton();
                }

            }
            );
        }
        // playButtonTop and playButtonBottom both call playButton(), so any play or pause logic
        // lives in one place whichever button is tapped.
        if (playButtonTop!= null) {
            playButtonTop.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LectureTheme3_.this.playButton();
                }

            }
            );
        }
        if (playButtonBottom!= null) {
            playButtonBottom.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LectureTheme3_.this.playButton();
                }

            }
            );
        }
        if (streamButton!= null) {
            streamButton.setOnClickListener(new View.OnClickListener() {


                public void onClick(View view) {
                    LectureTheme3_.this.streamButton();
                }

            }
            );
        }
        // Only progress changes are forwarded, together with the fromUser flag, so the handler can
        // tell user drags apart from programmatic updates. The start and stop tracking callbacks
        // are left empty.
        if (volumeBar!= null) {
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    LectureTheme3_.this.onProgressChangeOnSeekBar(seekBar, progress, fromUser);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }

            }
            );
        }
        // Called last so that initActivity can use every bound view field and every listener is
        // already in place.
        initActivity();
    }

    /**
     * Copies each extra into its field only when the key is present. Fields whose keys are missing
     * keep their current values, and a null Bundle leaves every field unchanged. Bundle.getString
     * yields null if a key holds a non-String value.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(THEME3_HEADER_EXTRA)) {
                theme3_header = extras_.getString(THEME3_HEADER_EXTRA);
            }
            if (extras_.containsKey(THEME3_HEADER_BACKGROUND_COLOR_EXTRA)) {
                theme3_headerBackgroundColor = extras_.getString(THEME3_HEADER_BACKGROUND_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_HEADER_FOREGROUND_COLOR_EXTRA)) {
                theme3_headerForegroundColor = extras_.getString(THEME3_HEADER_FOREGROUND_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_BACKGROUND_TYPE_EXTRA)) {
                theme3_backgroundType = extras_.getString(THEME3_BACKGROUND_TYPE_EXTRA);
            }
            if (extras_.containsKey(THEME3_SLIDER_COLOR_EXTRA)) {
                theme3_sliderColor = extras_.getString(THEME3_SLIDER_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_ARTIST_LABEL_COLOR_EXTRA)) {
                theme3_artistLabelColor = extras_.getString(THEME3_ARTIST_LABEL_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_TITLE_LABEL_COLOR_EXTRA)) {
                theme3_titleLabelColor = extras_.getString(THEME3_TITLE_LABEL_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_PLAYER_BUTTON_COLOR_EXTRA)) {
                theme3_playerButtonColor = extras_.getString(THEME3_PLAYER_BUTTON_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_BOTTOM_ICON_COLOR_EXTRA)) {
                theme3_bottomIconColor = extras_.getString(THEME3_BOTTOM_ICON_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME3_BACKGROUND_COLOR_TOP_EXTRA)) {
                theme3_backgroundColorTop = extras_.getString(THEME3_BACKGROUND_COLOR_TOP_EXTRA);
            }
            if (extras_.containsKey(THEME3_BACKGROUND_COLOR_BOTTOM_EXTRA)) {
                theme3_backgroundColorBottom = extras_.getString(THEME3_BACKGROUND_COLOR_BOTTOM_EXTRA);
            }
            if (extras_.containsKey(THEME3_COVER_TYPE_EXTRA)) {
                theme3_coverType = extras_.getString(THEME3_COVER_TYPE_EXTRA);
            }
            if (extras_.containsKey(AUTO_PLAY_EXTRA)) {
                autoPlay = extras_.getString(AUTO_PLAY_EXTRA);
            }
            if (extras_.containsKey(POCHETTE_EXTRA)) {
                pochette = extras_.getString(POCHETTE_EXTRA);
            }
            if (extras_.containsKey(MARQUE_BLANCHE_OPTION_EXTRA)) {
                marqueBlancheOption = extras_.getString(MARQUE_BLANCHE_OPTION_EXTRA);
            }
            if (extras_.containsKey(CALL_OPTION_EXTRA)) {
                callOption = extras_.getString(CALL_OPTION_EXTRA);
            }
            if (extras_.containsKey(SMS_OPTION_EXTRA)) {
                smsOption = extras_.getString(SMS_OPTION_EXTRA);
            }
            if (extras_.containsKey(EMAIL_OPTION_EXTRA)) {
                emailOption = extras_.getString(EMAIL_OPTION_EXTRA);
            }
            if (extras_.containsKey(PARTAGE_EXTRA)) {
                partage = extras_.getString(PARTAGE_EXTRA);
            }
            if (extras_.containsKey(ACHAT_OPTION_EXTRA)) {
                achatOption = extras_.getString(ACHAT_OPTION_EXTRA);
            }
            if (extras_.containsKey(PHONE_NUMBER_EXTRA)) {
                phoneNumber = extras_.getString(PHONE_NUMBER_EXTRA);
            }
            if (extras_.containsKey(EMAIL_ADDRESS_EXTRA)) {
                emailAddress = extras_.getString(EMAIL_ADDRESS_EXTRA);
            }
            if (extras_.containsKey(SMS_NUMBER_EXTRA)) {
                smsNumber = extras_.getString(SMS_NUMBER_EXTRA);
            }
            if (extras_.containsKey(ITUNES_ID_EXTRA)) {
                itunesId = extras_.getString(ITUNES_ID_EXTRA);
            }
            if (extras_.containsKey(POCHETTEDEFAUT_EXTRA)) {
                pochettedefaut = extras_.getString(POCHETTEDEFAUT_EXTRA);
            }
            // The only value read as an int, which matches the int builder method idonglet. If the
            // key holds another type, Bundle.getInt returns 0.
            if (extras_.containsKey(IDONGLET_EXTRA)) {
                idonglet = extras_.getInt(IDONGLET_EXTRA);
            }
        }
    }

    /**
     * Re-reads the extras so a replacement intent updates the same fields. Views are not re-bound
     * and initActivity is not called again here, so any UI built from the old values stays as it
     * is until the superclass refreshes it.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Forwards to the inherited method through UiThreadExecutor with zero delay, so callers on a
     * background thread can request the update without touching views off the main thread. The
     * five overrides below follow the same pattern.
     */
    protected void changeTitreCourant() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LectureTheme3_.super.changeTitreCourant();
            }

        }
        , 0);
    }

    /**
     * Same main-thread dispatch, applied to the inherited makeCover.
     */
    protected void makeCover() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LectureTheme3_.super.makeCover();
            }

        }
        , 0);
    }

    /**
     * The disable and enable pairs for the buy and share buttons are dispatched in the same way,
     * so their calls reach the main thread in the order they were made.
     */
    protected void disableBtnAchat() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LectureTheme3_.super.disableBtnAchat();
            }

        }
        , 0);
    }

    protected void enableBtnAchat() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LectureTheme3_.super.enableBtnAchat();
            }

        }
        , 0);
    }

    protected void disableBtnPartage() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LectureTheme3_.super.disableBtnPartage();
            }

        }
        , 0);
    }

    protected void enableBtnPartage() {
        UiThreadExecutor.runTask("", new Runnable() {


            public void run() {
                LectureTheme3_.super.enableBtnPartage();
            }

        }
        , 0);
    }

    /**
     * Fluent builder for the launch intent. It remembers which kind of caller created it so that
     * startForResult can route the result back to that caller.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LectureTheme3_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor was used. When
         * neither is set, the builder was created from a plain Context.
         */
        private android.support.v4.app.Fragment fragmentSupport_;
        private Fragment fragment_;

        public IntentBuilder_(Context context) {
            super(context, LectureTheme3_.class);
        }

        /**
         * The fragment's activity is used as the context, so the fragment has to be attached when
         * the builder is created.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LectureTheme3_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LectureTheme3_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher in this order: support fragment, then platform fragment, then
         * Activity context, then any other context. The support fragment branch does not pass
         * lastOptions.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A plain Activity context can receive a result, so ActivityCompat is used to
                    // pass both the request code and the options.
                    if (context instanceof Activity) {
                        Activity activity = ((Activity) context);
                        ActivityCompat.startActivityForResult(activity, intent, requestCode, lastOptions);
                    } else {
                        // A non-Activity context cannot receive a result, so this branch starts
                        // the activity with no request code and nothing comes back for
                        // requestCode.
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // The returned starter wraps the builder's context, which is the fragment's activity
            // when a fragment constructor was used.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter below stores its argument under the key matching the constant of the same
         * name and returns this builder for chaining. A null String is still stored under its key,
         * and injectExtras_ will then assign null to the field.
         */
        public LectureTheme3_.IntentBuilder_ theme3_header(String theme3_header) {
            return super.extra("theme3_header", theme3_header);
        }

        public LectureTheme3_.IntentBuilder_ theme3_headerBackgroundColor(String theme3_headerBackgroundColor) {
            return super.extra("theme3_headerBackgroundColor", theme3_headerBackgroundColor);
        }

        public LectureTheme3_.IntentBuilder_ theme3_headerForegroundColor(String theme3_headerForegroundColor) {
            return super.extra("theme3_headerForegroundColor", theme3_headerForegroundColor);
        }

        public LectureTheme3_.IntentBuilder_ theme3_backgroundType(String theme3_backgroundType) {
            return super.extra("theme3_backgroundType", theme3_backgroundType);
        }

        public LectureTheme3_.IntentBuilder_ theme3_sliderColor(String theme3_sliderColor) {
            return super.extra("theme3_sliderColor", theme3_sliderColor);
        }

        public LectureTheme3_.IntentBuilder_ theme3_artistLabelColor(String theme3_artistLabelColor) {
            return super.extra("theme3_artistLabelColor", theme3_artistLabelColor);
        }

        public LectureTheme3_.IntentBuilder_ theme3_titleLabelColor(String theme3_titleLabelColor) {
            return super.extra("theme3_titleLabelColor", theme3_titleLabelColor);
        }

        public LectureTheme3_.IntentBuilder_ theme3_playerButtonColor(String theme3_playerButtonColor) {
            return super.extra("theme3_playerButtonColor", theme3_playerButtonColor);
        }

        public LectureTheme3_.IntentBuilder_ theme3_bottomIconColor(String theme3_bottomIconColor) {
            return super.extra("theme3_bottomIconColor", theme3_bottomIconColor);
        }

        public LectureTheme3_.IntentBuilder_ theme3_backgroundColorTop(String theme3_backgroundColorTop) {
            return super.extra("theme3_backgroundColorTop", theme3_backgroundColorTop);
        }

        public LectureTheme3_.IntentBuilder_ theme3_backgroundColorBottom(String theme3_backgroundColorBottom) {
            return super.extra("theme3_backgroundColorBottom", theme3_backgroundColorBottom);
        }

        public LectureTheme3_.IntentBuilder_ theme3_coverType(String theme3_coverType) {
            return super.extra("theme3_coverType", theme3_coverType);
        }

        public LectureTheme3_.IntentBuilder_ autoPlay(String autoPlay) {
            return super.extra("autoPlay", autoPlay);
        }

        public LectureTheme3_.IntentBuilder_ pochette(String pochette) {
            return super.extra("pochette", pochette);
        }

        public LectureTheme3_.IntentBuilder_ marqueBlancheOption(String marqueBlancheOption) {
            return super.extra("marqueBlancheOption", marqueBlancheOption);
        }

        public LectureTheme3_.IntentBuilder_ callOption(String callOption) {
            return super.extra("callOption", callOption);
        }

        public LectureTheme3_.IntentBuilder_ smsOption(String smsOption) {
            return super.extra("smsOption", smsOption);
        }

        public LectureTheme3_.IntentBuilder_ emailOption(String emailOption) {
            return super.extra("emailOption", emailOption);
        }

        public LectureTheme3_.IntentBuilder_ partage(String partage) {
            return super.extra("partage", partage);
        }

        public LectureTheme3_.IntentBuilder_ achatOption(String achatOption) {
            return super.extra("achatOption", achatOption);
        }

        public LectureTheme3_.IntentBuilder_ phoneNumber(String phoneNumber) {
            return super.extra("phoneNumber", phoneNumber);
        }

        public LectureTheme3_.IntentBuilder_ emailAddress(String emailAddress) {
            return super.extra("emailAddress", emailAddress);
        }

        public LectureTheme3_.IntentBuilder_ smsNumber(String smsNumber) {
            return super.extra("smsNumber", smsNumber);
        }

        public LectureTheme3_.IntentBuilder_ itunesId(String itunesId) {
            return super.extra("itunesId", itunesId);
        }

        public LectureTheme3_.IntentBuilder_ pochettedefaut(String pochettedefaut) {
            return super.extra("pochettedefaut", pochettedefaut);
        }

        /**
         * Stored as an int so that injectExtras_ reads it back correctly with getInt. Storing the
         * same key as a String would make the receiving side read 0 instead.
         */
        public LectureTheme3_.IntentBuilder_ idonglet(int idonglet) {
            return super.extra("idonglet", idonglet);
        }

    }

}
