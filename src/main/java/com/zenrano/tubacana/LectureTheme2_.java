/*
 * Connects an Android activity subclass to its parent screen. During onCreate it registers itself
 * as a view-change listener, fetches the notification, audio and telephony system services, and
 * copies the launch Intent's extras into inherited fields. After a layout is set, it looks up the
 * views by id, attaches click and seek listeners that forward to the parent's handlers, and then
 * calls initActivity. Several parent methods are overridden so that UI-facing ones go through
 * UiThreadExecutor and two image-building ones run on BackgroundExecutor. A nested builder writes
 * the same extra keys into an Intent and launches this class from a Context, a platform Fragment
 * or a support Fragment.
 */
package com.zenrano.tubacana;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import org.androidannotations.api.BackgroundExecutor;
import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

/**
 * Declared final, so these overrides are the last in the chain. IntentBuilder_ targets this class
 * rather than LectureTheme2, so launches through it get the extra injection, view binding and
 * thread routing defined here.
 */
public final class LectureTheme2_
    extends LectureTheme2
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys. Each one is read in injectExtras_ and written by the matching
     * IntentBuilder_ setter, so renaming a key here changes both sides together. Every key carries
     * a String except IDONGLET_EXTRA, which carries an int.
     */
    public final static String ACHAT_OPTION_EXTRA = "achatOption";
    public final static String ARTIST_LABEL_COLOR_EXTRA = "artistLabelColor";
    public final static String AUTO_PLAY_EXTRA = "autoPlay";
    public final static String BACKGROUNDAPPFIELD_EXTRA = "backgroundappfield";
    public final static String BACKGROUNDIPHONE5APPFIELD_EXTRA = "backgroundiphone5appfield";
    public final static String BACKGROUND_COLOR_EXTRA = "backgroundColor";
    public final static String BOTTOM_COLOR_EXTRA = "bottomColor";
    public final static String BOUTON_PLAY_EXTRA = "boutonPlay";
    public final static String BOUTON_PLAY_THEME2_EXTRA = "boutonPlayTheme2";
    public final static String CALL_OPTION_EXTRA = "callOption";
    public final static String EMAIL_ADDRESS_EXTRA = "emailAddress";
    public final static String EMAIL_OPTION_EXTRA = "emailOption";
    public final static String FOND_TITRAGE_EXTRA = "fondTitrage";
    public final static String IDONGLET_EXTRA = "idonglet";
    public final static String ITUNES_ID_EXTRA = "itunesId";
    public final static String LOGOAPPFIELD_EXTRA = "logoappfield";
    public final static String MARQUE_BLANCHE_OPTION_EXTRA = "marqueBlancheOption";
    public final static String NOM_COLOR_EXTRA = "nomColor";
    public final static String NOM_RADIO_EXTRA = "nomRadio";
    public final static String PARTAGE_EXTRA = "partage";
    public final static String PHONE_NUMBER_EXTRA = "phoneNumber";
    public final static String POCHETTEDEFAUT_EXTRA = "pochettedefaut";
    public final static String POCHETTE_EXTRA = "pochette";
    public final static String SHOW_BLURRED_COVER_EXTRA = "showBlurredCover";
    public final static String SLIDER_COLOR_EXTRA = "sliderColor";
    public final static String SMS_NUMBER_EXTRA = "smsNumber";
    public final static String SMS_OPTION_EXTRA = "smsOption";
    public final static String THEME_EXTRA = "theme";
    public final static String TITLE_LABEL_COLOR_EXTRA = "titleLabelColor";
    /**
     * Notifier owned by this activity. Each setContentView variant fires it, so onViewChanged runs
     * every time the content is replaced.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Makes this activity's notifier the current one so that the registerOnViewChangedListener
        // call inside init_ attaches to it. The previously current notifier is kept so it can be
        // put back once onCreate is done.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Runs before super.onCreate, so the services and extras are already stored in the
        // inherited fields when the parent's onCreate executes.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        // Restores the earlier notifier so that later registrations made elsewhere do not land on
        // this activity's notifier.
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // This call comes after the notifier swap is undone, yet it still reaches onViewChanged.
        // The listener was registered on onViewChangedNotifier_, and the setContentView override
        // notifies that notifier directly.
        setContentView(R.layout.activity_lecture_theme2);
    }

    /**
     * View lookup used by onViewChanged through HasViews. It searches this activity's own window,
     * so it returns null for ids that are absent from the current layout.
     */
    @Override
    public<T extends View> T internalFindViewById(int id) {
        return findViewById(id);
    }

    /**
     * Each service is obtained from the activity itself, except AudioManager, which is taken from
     * the application context. Extras are injected last, after the services are set.
     */
    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        audioManager = ((AudioManager) getApplicationContext().getSystemService(Context.AUDIO_SERVICE));
        telephonyManager = ((TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE));
        injectExtras_();
    }

    /**
     * Every setContentView variant notifies only after the parent has installed the content, so
     * onViewChanged finds the new views. Calling any variant again rebinds all fields and
     * listeners and runs initActivity again.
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
     * Entry points for building a launch Intent. Each returns a fresh builder bound to the given
     * Context or Fragment, and its setters fill in the extras read by injectExtras_.
     */
    public static LectureTheme2_.IntentBuilder_ intent(Context context) {
        return new LectureTheme2_.IntentBuilder_(context);
    }

    public static LectureTheme2_.IntentBuilder_ intent(Fragment fragment) {
        return new LectureTheme2_.IntentBuilder_(fragment);
    }

    public static LectureTheme2_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new LectureTheme2_.IntentBuilder_(supportFragment);
    }

    /**
     * Binds each field by id and casts it to the type the parent declares. An id missing from the
     * layout leaves the field null, while a view of a different class under that id makes the cast
     * throw ClassCastException here.
     */
    @Override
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
        artiste = ((TextView) hasViews.internalFindViewById(R.id.artiste));
        titre = ((TextView) hasViews.internalFindViewById(R.id.titre));
        pochetteview = ((RoundedImageView) hasViews.internalFindViewById(R.id.pochetteview));
        background_color = ((LinearLayout) hasViews.internalFindViewById(R.id.background_color));
        btn_actions = ((LinearLayout) hasViews.internalFindViewById(R.id.btn_actions));
        layout_titre_en_cours = ((LinearLayout) hasViews.internalFindViewById(R.id.layout_titre_en_cours));
        flux_t2_nologo = ((LinearLayout) hasViews.internalFindViewById(R.id.flux_t2_nologo));
        flux_t2_logo = ((LinearLayout) hasViews.internalFindViewById(R.id.flux_t2_logo));
        volume = ((SeekBar) hasViews.internalFindViewById(R.id.volume));
        // chargement_cover and separator1 are kept as plain View, so any view type under these ids
        // is accepted.
        chargement_cover = (hasViews.internalFindViewById(R.id.chargement_cover));
        separator1 = (hasViews.internalFindViewById(R.id.separator1));
        layout_titrage = ((RelativeLayout) hasViews.internalFindViewById(R.id.layout_titrage));
        background_image = ((RelativeLayout) hasViews.internalFindViewById(R.id.background_image));
        pochette_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.pochette_layout));
        loader = ((ProgressBar) hasViews.internalFindViewById(R.id.loader));
        playButton = ((ImageButton) hasViews.internalFindViewById(R.id.playButton));
        btn_zenrano_infos = ((ImageButton) hasViews.internalFindViewById(R.id.btn_zenrano_infos));
        bouton_hd = ((ImageButton) hasViews.internalFindViewById(R.id.bouton_hd));
        btn_flux = ((ImageView) hasViews.internalFindViewById(R.id.btn_flux));
        // These two views are not stored in fields. Both route to btn_menu(), so a layout that
        // contains either id, or both, triggers the same action.
        View view_btn_menu = hasViews.internalFindViewById(R.id.btn_menu);
        View view_menuButton = hasViews.internalFindViewById(R.id.menuButton);
        // Each listener is attached only when its view exists, so a layout without one of these
        // ids simply has no handler for it instead of failing.
        if (view_btn_menu != null) {
            view_btn_menu.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LectureTheme2_.this.btn_menu();
                }

            }
            );
        }
        if (view_menuButton != null) {
            view_menuButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LectureTheme2_.this.btn_menu();
                }

            }
            );
        }
        if (playButton!= null) {
            playButton.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    // This calls the playButton override further down, so a tap hands the parent's
                    // handler to UiThreadExecutor rather than calling it directly.
                    LectureTheme2_.this.playButton();
                }

            }
            );
        }
        if (bouton_hd!= null) {
            bouton_hd.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LectureTheme2_.this.bouton_hd();
                }

            }
            );
        }
        if (btn_flux!= null) {
            btn_flux.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LectureTheme2_.this.btn_flux();
                }

            }
            );
        }
        if (btn_zenrano_infos!= null) {
            btn_zenrano_infos.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LectureTheme2_.this.btn_zenrano_infos();
                }

            }
            );
        }
        // Only progress changes are forwarded. Touch start and stop are ignored, and fromUser is
        // passed through so the handler can tell a user drag from a programmatic setProgress call.
        if (volume!= null) {
            volume.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {


                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    LectureTheme2_.this.onProgressChangeOnSeekBar(seekBar, progress, fromUser);
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }

            }
            );
        }
        // Runs after every field is bound and every listener attached, so initActivity can use any
        // view that the current layout provides.
        initActivity();
    }

    /**
     * Copies a value only when its key is present, so a missing key leaves the field as it was. A
     * key present with a null value sets the field to null. For example, if the Intent carries
     * only nomRadio, then only nomRadio changes. An Intent with no extras at all changes nothing.
     */
    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(BACKGROUND_COLOR_EXTRA)) {
                // Bundle.getString returns null when the stored value under the key is not a
                // String, so a mistyped extra clears the field instead of throwing.
                backgroundColor = extras_.getString(BACKGROUND_COLOR_EXTRA);
            }
            if (extras_.containsKey(NOM_RADIO_EXTRA)) {
                nomRadio = extras_.getString(NOM_RADIO_EXTRA);
            }
            if (extras_.containsKey(NOM_COLOR_EXTRA)) {
                nomColor = extras_.getString(NOM_COLOR_EXTRA);
            }
            if (extras_.containsKey(THEME_EXTRA)) {
                theme = extras_.getString(THEME_EXTRA);
            }
            if (extras_.containsKey(SHOW_BLURRED_COVER_EXTRA)) {
                showBlurredCover = extras_.getString(SHOW_BLURRED_COVER_EXTRA);
            }
            if (extras_.containsKey(FOND_TITRAGE_EXTRA)) {
                fondTitrage = extras_.getString(FOND_TITRAGE_EXTRA);
            }
            if (extras_.containsKey(BACKGROUNDAPPFIELD_EXTRA)) {
                backgroundappfield = extras_.getString(BACKGROUNDAPPFIELD_EXTRA);
            }
            if (extras_.containsKey(BACKGROUNDIPHONE5APPFIELD_EXTRA)) {
                backgroundiphone5appfield = extras_.getString(BACKGROUNDIPHONE5APPFIELD_EXTRA);
            }
            if (extras_.containsKey(BOTTOM_COLOR_EXTRA)) {
                bottomColor = extras_.getString(BOTTOM_COLOR_EXTRA);
            }
            if (extras_.containsKey(ARTIST_LABEL_COLOR_EXTRA)) {
                artistLabelColor = extras_.getString(ARTIST_LABEL_COLOR_EXTRA);
            }
            if (extras_.containsKey(TITLE_LABEL_COLOR_EXTRA)) {
                titleLabelColor = extras_.getString(TITLE_LABEL_COLOR_EXTRA);
            }
            if (extras_.containsKey(SLIDER_COLOR_EXTRA)) {
                sliderColor = extras_.getString(SLIDER_COLOR_EXTRA);
            }
            if (extras_.containsKey(BOUTON_PLAY_EXTRA)) {
                boutonPlay = extras_.getString(BOUTON_PLAY_EXTRA);
            }
            if (extras_.containsKey(BOUTON_PLAY_THEME2_EXTRA)) {
                boutonPlayTheme2 = extras_.getString(BOUTON_PLAY_THEME2_EXTRA);
            }
            if (extras_.containsKey(POCHETTEDEFAUT_EXTRA)) {
                pochettedefaut = extras_.getString(POCHETTEDEFAUT_EXTRA);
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
            if (extras_.containsKey(LOGOAPPFIELD_EXTRA)) {
                logoappfield = extras_.getString(LOGOAPPFIELD_EXTRA);
            }
            if (extras_.containsKey(AUTO_PLAY_EXTRA)) {
                autoPlay = extras_.getString(AUTO_PLAY_EXTRA);
            }
            if (extras_.containsKey(POCHETTE_EXTRA)) {
                pochette = extras_.getString(POCHETTE_EXTRA);
            }
            // The only int extra. Bundle.getInt returns 0 when the value under this key is not an
            // int, so a mistyped idonglet becomes 0.
            if (extras_.containsKey(IDONGLET_EXTRA)) {
                idonglet = extras_.getInt(IDONGLET_EXTRA);
            }
        }
    }

    /**
     * Re-runs injection after replacing the Intent, so the fields follow the new Intent's extras.
     * Keys absent from the new Intent keep their previous values.
     */
    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    /**
     * Hands the parent's implementation to UiThreadExecutor with an empty id and a zero delay, so
     * code on a background thread can call this method without touching views off the main thread.
     */
    @Override
    protected void disableBtnAchat() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.disableBtnAchat();
            }

        }
        , 0L);
    }

    /**
     * Routed through UiThreadExecutor in the same way as disableBtnAchat.
     */
    @Override
    protected void enableBtnAchat() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.enableBtnAchat();
            }

        }
        , 0L);
    }

    /**
     * Routed through UiThreadExecutor so that share-button state changes run on the main thread.
     */
    @Override
    protected void disableBtnPartage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.disableBtnPartage();
            }

        }
        , 0L);
    }

    /**
     * Counterpart of disableBtnPartage, also dispatched through UiThreadExecutor.
     */
    @Override
    protected void enableBtnPartage() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.enableBtnPartage();
            }

        }
        , 0L);
    }

    /**
     * Both the play-button click and any direct caller go through this UiThreadExecutor dispatch
     * before the parent's logic runs.
     */
    @Override
    protected void playButton() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.playButton();
            }

        }
        , 0L);
    }

    /**
     * The parameters are final so the Runnable can capture them. Both bitmaps are handed to the
     * parent's setCover unchanged, inside the UiThreadExecutor task.
     */
    @Override
    protected void setCover(final Bitmap bitmapCover, final BitmapDrawable bluredCover) {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.setCover(bitmapCover, bluredCover);
            }

        }
        , 0L);
    }

    @Override
    protected void changeTitreCourant() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LectureTheme2_.super.changeTitreCourant();
            }

        }
        , 0L);
    }

    /**
     * Queues the parent's blur work on BackgroundExecutor with no delay and an empty id and
     * serial, then returns at once. Any result therefore has to reach the UI through another
     * method, such as setCover.
     */
    @Override
    protected void makeBlurredBG(final Bitmap cover) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LectureTheme2_.super.makeBlurredBG(cover);
                } catch (Throwable e) {
                    // Any Throwable from the parent's work is passed to the default
                    // uncaught-exception handler, so it is reported in the same way as an uncaught
                    // crash rather than being swallowed by the executor.
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Like makeBlurredBG, this runs the parent's method on BackgroundExecutor and returns
     * immediately. moreBlured is captured as final and passed through unchanged.
     */
    @Override
    @SuppressLint("NewApi")
    protected void makeCover(final boolean moreBlured) {
        BackgroundExecutor.execute(new BackgroundExecutor.Task("", 0L, "") {


            @Override
            public void execute() {
                try {
                    LectureTheme2_.super.makeCover(moreBlured);
                } catch (Throwable e) {
                    Thread.getDefaultUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), e);
                }
            }

        }
        );
    }

    /**
     * Chained builder. Each setter stores one extra via ActivityIntentBuilder.extra and returns
     * this builder, so calls can be strung together before starting the activity.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<LectureTheme2_.IntentBuilder_>
    {

        /**
         * At most one of these two fields is set, depending on which constructor was used.
         * startForResult checks the support fragment first.
         */
        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, LectureTheme2_.class);
        }

        /**
         * Uses the fragment's activity as the context. If the fragment is not attached,
         * getActivity returns null and the builder has no context to start from.
         */
        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), LectureTheme2_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), LectureTheme2_.class);
            fragmentSupport_ = fragment;
        }

        /**
         * Chooses the launcher in this order: support fragment, then platform fragment, then an
         * Activity context, and otherwise plain startActivity. In that last case requestCode is
         * dropped and no result comes back.
         */
        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    // A builder made from a bare Context reaches this point. An Activity can
                    // deliver the result to its own onActivityResult, while any other Context can
                    // only start the screen.
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            // Wraps the same context the launch used, so the caller can make follow-up calls after
            // the start.
            return new PostActivityStarter(context);
        }

        /**
         * Each String setter writes one key that injectExtras_ later copies into the field of the
         * same name. Calling a setter twice for the same key keeps the last value.
         */
        public LectureTheme2_.IntentBuilder_ backgroundColor(String backgroundColor) {
            return super.extra(BACKGROUND_COLOR_EXTRA, backgroundColor);
        }

        public LectureTheme2_.IntentBuilder_ nomRadio(String nomRadio) {
            return super.extra(NOM_RADIO_EXTRA, nomRadio);
        }

        public LectureTheme2_.IntentBuilder_ nomColor(String nomColor) {
            return super.extra(NOM_COLOR_EXTRA, nomColor);
        }

        public LectureTheme2_.IntentBuilder_ theme(String theme) {
            return super.extra(THEME_EXTRA, theme);
        }

        public LectureTheme2_.IntentBuilder_ showBlurredCover(String showBlurredCover) {
            return super.extra(SHOW_BLURRED_COVER_EXTRA, showBlurredCover);
        }

        public LectureTheme2_.IntentBuilder_ fondTitrage(String fondTitrage) {
            return super.extra(FOND_TITRAGE_EXTRA, fondTitrage);
        }

        public LectureTheme2_.IntentBuilder_ backgroundappfield(String backgroundappfield) {
            return super.extra(BACKGROUNDAPPFIELD_EXTRA, backgroundappfield);
        }

        public LectureTheme2_.IntentBuilder_ backgroundiphone5appfield(String backgroundiphone5appfield) {
            return super.extra(BACKGROUNDIPHONE5APPFIELD_EXTRA, backgroundiphone5appfield);
        }

        public LectureTheme2_.IntentBuilder_ bottomColor(String bottomColor) {
            return super.extra(BOTTOM_COLOR_EXTRA, bottomColor);
        }

        public LectureTheme2_.IntentBuilder_ artistLabelColor(String artistLabelColor) {
            return super.extra(ARTIST_LABEL_COLOR_EXTRA, artistLabelColor);
        }

        public LectureTheme2_.IntentBuilder_ titleLabelColor(String titleLabelColor) {
            return super.extra(TITLE_LABEL_COLOR_EXTRA, titleLabelColor);
        }

        public LectureTheme2_.IntentBuilder_ sliderColor(String sliderColor) {
            return super.extra(SLIDER_COLOR_EXTRA, sliderColor);
        }

        public LectureTheme2_.IntentBuilder_ boutonPlay(String boutonPlay) {
            return super.extra(BOUTON_PLAY_EXTRA, boutonPlay);
        }

        public LectureTheme2_.IntentBuilder_ boutonPlayTheme2(String boutonPlayTheme2) {
            return super.extra(BOUTON_PLAY_THEME2_EXTRA, boutonPlayTheme2);
        }

        public LectureTheme2_.IntentBuilder_ pochettedefaut(String pochettedefaut) {
            return super.extra(POCHETTEDEFAUT_EXTRA, pochettedefaut);
        }

        public LectureTheme2_.IntentBuilder_ marqueBlancheOption(String marqueBlancheOption) {
            return super.extra(MARQUE_BLANCHE_OPTION_EXTRA, marqueBlancheOption);
        }

        public LectureTheme2_.IntentBuilder_ callOption(String callOption) {
            return super.extra(CALL_OPTION_EXTRA, callOption);
        }

        public LectureTheme2_.IntentBuilder_ smsOption(String smsOption) {
            return super.extra(SMS_OPTION_EXTRA, smsOption);
        }

        public LectureTheme2_.IntentBuilder_ emailOption(String emailOption) {
            return super.extra(EMAIL_OPTION_EXTRA, emailOption);
        }

        public LectureTheme2_.IntentBuilder_ partage(String partage) {
            return super.extra(PARTAGE_EXTRA, partage);
        }

        public LectureTheme2_.IntentBuilder_ achatOption(String achatOption) {
            return super.extra(ACHAT_OPTION_EXTRA, achatOption);
        }

        public LectureTheme2_.IntentBuilder_ phoneNumber(String phoneNumber) {
            return super.extra(PHONE_NUMBER_EXTRA, phoneNumber);
        }

        public LectureTheme2_.IntentBuilder_ emailAddress(String emailAddress) {
            return super.extra(EMAIL_ADDRESS_EXTRA, emailAddress);
        }

        public LectureTheme2_.IntentBuilder_ smsNumber(String smsNumber) {
            return super.extra(SMS_NUMBER_EXTRA, smsNumber);
        }

        public LectureTheme2_.IntentBuilder_ itunesId(String itunesId) {
            return super.extra(ITUNES_ID_EXTRA, itunesId);
        }

        public LectureTheme2_.IntentBuilder_ autoPlay(String autoPlay) {
            return super.extra(AUTO_PLAY_EXTRA, autoPlay);
        }

        public LectureTheme2_.IntentBuilder_ pochette(String pochette) {
            return super.extra(POCHETTE_EXTRA, pochette);
        }

        /**
         * The only int-valued setter. injectExtras_ reads this key with getInt, so the value must
         * stay an int on both sides.
         */
        public LectureTheme2_.IntentBuilder_ idonglet(int idonglet) {
            return super.extra(IDONGLET_EXTRA, idonglet);
        }

    }

}
