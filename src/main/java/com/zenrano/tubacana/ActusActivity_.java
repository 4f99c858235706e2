/*
 * Subclass of ActusActivity that carries out its declared wiring. onCreate swaps in its own
 * view-change notifier, registers itself, and copies the intent extras into the @Extra fields
 * before the base onCreate runs. setContentView then fires onViewChanged, which binds every view
 * field, hooks up the menu and back buttons, and calls initActivity. showDialog and hideDialog are
 * sent to the main thread, and IntentBuilder_ builds launch intents under the same extra keys.
 */
package com.zenrano.tubacana;

import android.app.Activity;
import android.app.Fragment;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActusActivity_
    extends ActusActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys; they match the names that injectExtras_ reads and the IntentBuilder_ setters
     * write.
     */
    public static final String HEADER_COLOR_EXTRA = "headerColor";
    public static final String HEADER_TEXT_COLOR_EXTRA = "headerTextColor";
    public static final String IDONGLET_EXTRA = "idonglet";
    public static final String PARTAGE_EXTRA = "partage";
    public static final String RSS_CONTENU_EXTRA = "rssContenu";
    public static final String TITRE_EXTRA = "titre";
    public static final String URL_FLUX_EXTRA = "urlFlux";
    /**
     * Notifier owned by this activity; every setContentView overload fires it so that
     * onViewChanged rebinds the views.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Installed before init_ so the listener registration made there lands on this activity's
        // notifier; the previous notifier is put back after super.onCreate.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // Extras are injected before super.onCreate, so base-class code in onCreate already sees
        // urlFlux, titre and the other extras.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout here triggers onViewChanged, so the views are bound and
        // initActivity runs at the end of onCreate.
        setContentView(R.layout.activity_actus);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Unchecked cast: a view of the wrong type fails with ClassCastException at the point
        // where the result is assigned.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        // notificationManager is an inherited field, filled here before any view exists.
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        injectExtras_();
    }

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
     * Entry points for launching this screen: chain the extra setters, then start the intent.
     */
    public static ActusActivity_.IntentBuilder_ intent(Context context) {
        return new ActusActivity_.IntentBuilder_(context);
    }

    public static ActusActivity_.IntentBuilder_ intent(Fragment fragment) {
        return new ActusActivity_.IntentBuilder_(fragment);
    }

    public static ActusActivity_.IntentBuilder_ intent(android.support.v4.app.Fragment supportFragment) {
        return new ActusActivity_.IntentBuilder_(supportFragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null when the current layout has no view with that id.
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
        header_bg = ((LinearLayout) hasViews.internalFindViewById(R.id.header_bg));
        titre_header = ((TextView) hasViews.internalFindViewById(R.id.titre_header));
        header_container = ((FrameLayout) hasViews.internalFindViewById(R.id.header_container));
        btn_retour = ((ImageButton) hasViews.internalFindViewById(R.id.btn_retour));
        btn_slidingmenu = ((ImageButton) hasViews.internalFindViewById(R.id.btn_slidingmenu));
        swipeContainer = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeContainer));
        liste = ((ListView) hasViews.internalFindViewById(R.id.liste));
        {
            // btn_menu and menuButton both trigger the same btn_menu action, and either may be
            // absent from the layout, which is why each is null-checked.
            View view = hasViews.internalFindViewById(R.id.btn_menu);
            View view_ = hasViews.internalFindViewById(R.id.menuButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActusActivity_.this.btn_menu();
                    }

                }
                );
            }
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActusActivity_.this.btn_menu();
                    }

                }
                );
            }
        }
        if (btn_retour!= null) {
            btn_retour.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActusActivity_.this.btn_retour();
                }

            }
            );
        }
        // Runs last, after every view field has been assigned.
        initActivity();
    }

    private void injectExtras_() {
        Bundle extras_ = getIntent().getExtras();
        // Keys that are absent leave their fields unchanged: null for the strings and 0 for
        // idonglet on a fresh activity.
        if (extras_ != null) {
            if (extras_.containsKey("urlFlux")) {
                urlFlux = extras_.getString("urlFlux");
            }
            if (extras_.containsKey("partage")) {
                partage = extras_.getString("partage");
            }
            if (extras_.containsKey("rssContenu")) {
                rssContenu = extras_.getString("rssContenu");
            }
            if (extras_.containsKey("titre")) {
                titre = extras_.getString("titre");
            }
            if (extras_.containsKey("headerColor")) {
                headerColor = extras_.getString("headerColor");
            }
            if (extras_.containsKey("headerTextColor")) {
                headerTextColor = extras_.getString("headerTextColor");
            }
            if (extras_.containsKey("idonglet")) {
                idonglet = extras_.getInt("idonglet");
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        injectExtras_();
    }

    @Override
    protected void showDialog() {
        // Posts the base implementation to the main thread with no delay, so
        // LoadFeedFromInternetTask may call it from its background thread.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActusActivity_.super.showDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void hideDialog() {
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                ActusActivity_.super.hideDialog();
            }

        }
        , 0L);
    }

    /**
     * Fluent builder over an Intent that targets ActusActivity_. It remembers which fragment, if
     * any, created it so the result can be delivered there.
     */
    public static class IntentBuilder_
        extends ActivityIntentBuilder<ActusActivity_.IntentBuilder_>
    {

        private Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, ActusActivity_.class);
        }

        public IntentBuilder_(Fragment fragment) {
            super(fragment.getActivity(), ActusActivity_.class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), ActusActivity_.class);
            fragmentSupport_ = fragment;
        }

        @Override
        public PostActivityStarter startForResult(int requestCode) {
            if (fragmentSupport_!= null) {
                fragmentSupport_.startActivityForResult(intent, requestCode);
            } else {
                if (fragment_!= null) {
                    fragment_.startActivityForResult(intent, requestCode, lastOptions);
                } else {
                    if (context instanceof Activity) {
                        ActivityCompat.startActivityForResult(((Activity) context), intent, requestCode, lastOptions);
                    } else {
                        context.startActivity(intent, lastOptions);
                    }
                }
            }
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under the key that injectExtras_ reads back, and returns
         * the builder for chaining.
         */
        public ActusActivity_.IntentBuilder_ urlFlux(String value) {
            return super.extra("urlFlux", value);
        }

        public ActusActivity_.IntentBuilder_ partage(String value) {
            return super.extra("partage", value);
        }

        public ActusActivity_.IntentBuilder_ rssContenu(String value) {
            return super.extra("rssContenu", value);
        }

        public ActusActivity_.IntentBuilder_ titre(String value) {
            return super.extra("titre", value);
        }

        public ActusActivity_.IntentBuilder_ headerColor(String value) {
            return super.extra("headerColor", value);
        }

        public ActusActivity_.IntentBuilder_ headerTextColor(String value) {
            return super.extra("headerTextColor", value);
        }

        /**
         * Stored as an int to match getInt on the reading side; a missing key reads back as 0.
         */
        public ActusActivity_.IntentBuilder_ idonglet(int value) {
            return super.extra("idonglet", value);
        }

    }

}
