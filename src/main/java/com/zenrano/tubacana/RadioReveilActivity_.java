/*
 * Prepares a RadioReveilActivity before its own setup runs and keeps it fed with views and intent
 * data. During onCreate it makes its own view-change notifier the current one, fetches two system
 * services and copies intent extras into inherited fields. Then it sets the layout, and every
 * setContentView overload triggers onViewChanged. That callback looks up the views, attaches click
 * handlers and finally calls initActivity. setIntent re-reads the extras, and the nested
 * IntentBuilder_ writes the same extra keys when building the launching intent and chooses how to
 * start it.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import org.androidannotations.api.builder.ActivityIntentBuilder;
import org.androidannotations.api.builder.PostActivityStarter;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class RadioReveilActivity_ extends RadioReveilActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys shared by IntentBuilder_, which writes them, and injectExtras_, which reads them
     * back; renaming one side alone would silently drop that value.
     */
    public final static String BACKGROUNDREVEILIPHONE5APPFIELD_EXTRA = "backgroundreveiliphone5appfield";
    public final static String TITRE_EXTRA = "titre";
    public final static String HEADER_COLOR_EXTRA = "headerColor";
    public final static String BACKGROUND_COLOR_EXTRA = "backgroundColor";
    public final static String HEADER_TEXT_COLOR_EXTRA = "headerTextColor";
    public final static String BACKGROUNDREVEILAPPFIELD_EXTRA = "backgroundreveilappfield";
    public final static String IDONGLET_EXTRA = "idonglet";
    /**
     * Per-instance notifier that collects the listeners registered while it is installed as the
     * current one, then is fired after each content view change.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // init_ must run while this notifier is current so that registerOnViewChangedListener
        // attaches this activity to it, and before super.onCreate so the services and extras are
        // already set when the parent's onCreate runs. The previous notifier is restored
        // afterwards so later registrations elsewhere do not land here. The layout is set only
        // after super.onCreate, so onViewChanged and initActivity come after the parent's setup.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        setContentView(R.layout.activity_radio_reveil);
    }

    @Override
    public <T extends View> T internalFindViewById(int id) {
        // Unchecked cast: T is inferred from the field being assigned, so a layout id whose view
        // has a different type fails with ClassCastException at that assignment.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE));
        layoutInflaterService = ((LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE));
        // Extras come from the intent that started the activity; keys that are absent leave the
        // inherited fields at whatever values they already had.
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // Notifying after the layout is installed lets the lookups in onViewChanged find the
        // views. A later setContentView call runs onViewChanged again, re-binding views and
        // listeners and calling initActivity a second time.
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
     * Entry points for building a launch intent; the fragment overloads let startForResult deliver
     * results to that fragment.
     */
    public static RadioReveilActivity_ .IntentBuilder_ intent(Context context) {
        return new RadioReveilActivity_ .IntentBuilder_(context);
    }

    public static RadioReveilActivity_ .IntentBuilder_ intent(android.app.Fragment fragment) {
        return new RadioReveilActivity_ .IntentBuilder_(fragment);
    }

    public static RadioReveilActivity_ .IntentBuilder_ intent(android.support.v4.app.Fragment fragment) {
        return new RadioReveilActivity_ .IntentBuilder_(fragment);
    }

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each field is assigned even when the id is not in the current layout, in which case it
        // becomes null.
        drawer_layout = hasViews.internalFindViewById(R.id.drawer_layout);
        content_frame = hasViews.internalFindViewById(R.id.content_frame);
        left_view = hasViews.internalFindViewById(R.id.left_view);
        right_view = hasViews.internalFindViewById(R.id.right_view);
        mainLayout = hasViews.internalFindViewById(R.id.mainLayout);
        background_image_menu = hasViews.internalFindViewById(R.id.background_image_menu);
        background_image_flux = hasViews.internalFindViewById(R.id.background_image_flux);
        menu_liste = hasViews.internalFindViewById(R.id.menu_liste);
        flux_liste = hasViews.internalFindViewById(R.id.flux_liste);
        logo_menu = hasViews.internalFindViewById(R.id.logo_menu);
        logo = hasViews.internalFindViewById(R.id.logo);
        nomflux = hasViews.internalFindViewById(R.id.nomflux);
        header_bg = hasViews.internalFindViewById(R.id.header_bg);
        titre_header = hasViews.internalFindViewById(R.id.titre_header);
        header_container = hasViews.internalFindViewById(R.id.header_container);
        btn_retour = hasViews.internalFindViewById(R.id.btn_retour);
        btn_slidingmenu = hasViews.internalFindViewById(R.id.btn_slidingmenu);
        bgreveil = hasViews.internalFindViewById(R.id.bgreveil);
        j_lun = hasViews.internalFindViewById(R.id.j_lun);
        j_mar = hasViews.internalFindViewById(R.id.j_mar);
        j_mer = hasViews.internalFindViewById(R.id.j_mer);
        j_jeu = hasViews.internalFindViewById(R.id.j_jeu);
        j_ven = hasViews.internalFindViewById(R.id.j_ven);
        j_sam = hasViews.internalFindViewById(R.id.j_sam);
        j_dim = hasViews.internalFindViewById(R.id.j_dim);
        heure1 = hasViews.internalFindViewById(R.id.heure1);
        min1 = hasViews.internalFindViewById(R.id.min1);
        sec1 = hasViews.internalFindViewById(R.id.sec1);
        point1 = hasViews.internalFindViewById(R.id.point1);
        point11 = hasViews.internalFindViewById(R.id.point11);
        heure2 = hasViews.internalFindViewById(R.id.heure2);
        min2 = hasViews.internalFindViewById(R.id.min2);
        sec2 = hasViews.internalFindViewById(R.id.sec2);
        point2 = hasViews.internalFindViewById(R.id.point2);
        point22 = hasViews.internalFindViewById(R.id.point22);
        {
            // Two ids, btn_menu and menuButton, both route to btn_menu(). Each is optional, so a
            // layout may contain either one, both or neither.
            View view = hasViews.internalFindViewById(R.id.btn_menu);
            View view_ = hasViews.internalFindViewById(R.id.menuButton);
            if (view!= null) {
                        view.setOnClickListener(new View.OnClickListener() {


                            @Override
                            public void onClick(View view) {
                                RadioReveilActivity_ .this.btn_menu();
                            }

                        }
                        );
            }
            if (view_!= null) {
                        view_.setOnClickListener(new View.OnClickListener() {


                            @Override
                            public void onClick(View view) {
                                RadioReveilActivity_ .this.btn_menu();
                            }

                        }
                        );
            }
        }
        // btn_retour was looked up just above, so the null check covers layouts without a back
        // button.
        if (btn_retour!= null) {
            btn_retour.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    RadioReveilActivity_ .this.btn_retour();
                }

            }
            );
        }
        // Called last so initActivity sees every view field and click listener already in place.
        initActivity();
    }

    private void injectExtras_() {
        // getExtras() is null when the intent carries no extras, and then no field is touched.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(TITRE_EXTRA)) {
                titre = extras_.getString(TITRE_EXTRA);
            }
            if (extras_.containsKey(HEADER_COLOR_EXTRA)) {
                headerColor = extras_.getString(HEADER_COLOR_EXTRA);
            }
            if (extras_.containsKey(HEADER_TEXT_COLOR_EXTRA)) {
                headerTextColor = extras_.getString(HEADER_TEXT_COLOR_EXTRA);
            }
            if (extras_.containsKey(BACKGROUND_COLOR_EXTRA)) {
                backgroundColor = extras_.getString(BACKGROUND_COLOR_EXTRA);
            }
            if (extras_.containsKey(BACKGROUNDREVEILAPPFIELD_EXTRA)) {
                backgroundreveilappfield = extras_.getString(BACKGROUNDREVEILAPPFIELD_EXTRA);
            }
            if (extras_.containsKey(BACKGROUNDREVEILIPHONE5APPFIELD_EXTRA)) {
                backgroundreveiliphone5appfield = extras_.getString(BACKGROUNDREVEILIPHONE5APPFIELD_EXTRA);
            }
            if (extras_.containsKey(IDONGLET_EXTRA)) {
                // Bundle.getInt returns 0 if the key holds a value that is not an int.
                idonglet = extras_.getInt(IDONGLET_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Reading after super.setIntent makes getIntent() return the new intent. Only the fields
        // change; views are not re-bound and initActivity is not called again.
        injectExtras_();
    }

    public static class IntentBuilder_
        extends ActivityIntentBuilder<RadioReveilActivity_ .IntentBuilder_ >
    {

        private android.app.Fragment fragment_;
        private android.support.v4.app.Fragment fragmentSupport_;

        public IntentBuilder_(Context context) {
            super(context, RadioReveilActivity_ .class);
        }

        public IntentBuilder_(android.app.Fragment fragment) {
            // The fragment's activity is used as the context, so the fragment must be attached
            // when the builder is created.
            super(fragment.getActivity(), RadioReveilActivity_ .class);
            fragment_ = fragment;
        }

        public IntentBuilder_(android.support.v4.app.Fragment fragment) {
            super(fragment.getActivity(), RadioReveilActivity_ .class);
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
            // The returned starter is bound to the builder's context, not to a fragment.
            return new PostActivityStarter(context);
        }

        /**
         * Each setter stores one extra under its key and returns the builder for chaining. For
         * example, titre("Réveil").idonglet(3) puts titre="Réveil" and idonglet=3 into the intent,
         * and injectExtras_ copies them into the titre and idonglet fields of the launched
         * activity.
         */
        public RadioReveilActivity_ .IntentBuilder_ titre(String titre) {
            return super.extra(TITRE_EXTRA, titre);
        }

        public RadioReveilActivity_ .IntentBuilder_ headerColor(String headerColor) {
            return super.extra(HEADER_COLOR_EXTRA, headerColor);
        }

        public RadioReveilActivity_ .IntentBuilder_ headerTextColor(String headerTextColor) {
            return super.extra(HEADER_TEXT_COLOR_EXTRA, headerTextColor);
        }

        public RadioReveilActivity_ .IntentBuilder_ backgroundColor(String backgroundColor) {
            return super.extra(BACKGROUND_COLOR_EXTRA, backgroundColor);
        }

        public RadioReveilActivity_ .IntentBuilder_ backgroundreveilappfield(String backgroundreveilappfield) {
            return super.extra(BACKGROUNDREVEILAPPFIELD_EXTRA, backgroundreveilappfield);
        }

        public RadioReveilActivity_ .IntentBuilder_ backgroundreveiliphone5appfield(String backgroundreveiliphone5appfield) {
            return super.extra(BACKGROUNDREVEILIPHONE5APPFIELD_EXTRA, backgroundreveiliphone5appfield);
        }

        public RadioReveilActivity_ .IntentBuilder_ idonglet(int idonglet) {
            // Stored as an int extra to match the getInt read in injectExtras_; storing any other
            // type would make that read yield 0.
            return super.extra(IDONGLET_EXTRA, idonglet);
        }

    }

}
