/*
 * Wires ActusDetailsActivity into the AndroidAnnotations lifecycle: extras, a system service, view
 * fields and click handlers. onCreate registers this as the listener of its own notifier, fills
 * the notification manager and the intent extras, runs the base onCreate, then inflates the
 * layout. Every setContentView overload notifies the listener, so onViewChanged binds each view
 * field by id, attaches the menu, article and back clicks, and ends with initActivity, which calls
 * init. setIntent rereads the extras without rebinding views.
 */
package com.zenrano.tubacana;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class ActusDetailsActivity_
    extends ActusDetailsActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Intent extra keys; a caller puts its values under these names, and a key that is absent
     * leaves its field at its previous value, null for a String not yet set.
     */
    public static final String ITEM_EXTRA = "item";
    public static final String HEADER_COLOR_EXTRA = "headerColor";
    public static final String HEADER_TEXT_COLOR_EXTRA = "headerTextColor";
    public static final String HEADER_TEXT_EXTRA = "headerText";
    public static final String DATE_FORMATTED_EXTRA = "dateFormatted";
    public static final String RSS_CONTENU_EXTRA = "rssContenu";
    public static final String PARTAGE_EXTRA = "partage";
    /**
     * Holds the listeners registered during init_; only this class's setContentView overloads
     * notify it.
     */
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is made the current one so that registerOnViewChangedListener in init_
        // adds to it; the previous one is put back once the base onCreate has run.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        // init_ runs before the base onCreate, so extras and the service are set before any of its
        // code.
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating here triggers onViewChanged, so views are bound and initActivity runs as the
        // last step of onCreate.
        setContentView(R.layout.activity_actus_details);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        // Returns null for an id absent from the layout; the caller's explicit cast throws
        // ClassCastException if the view has another type.
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        // Each of the three overloads notifies, so calling any of them again rebinds the fields
        // and reruns initActivity.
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

    @Override
    public void onViewChanged(HasViews hasViews) {
        // Each lookup yields null for an id the layout lacks, and the field then stays null.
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
        date_auteur = ((TextView) hasViews.internalFindViewById(R.id.date_auteur));
        titleArticle = ((TextView) hasViews.internalFindViewById(R.id.titleArticle));
        header_full = ((FrameLayout) hasViews.internalFindViewById(R.id.header_full));
        content = ((WebView) hasViews.internalFindViewById(R.id.content));
        player_podcast = ((LinearLayout) hasViews.internalFindViewById(R.id.player_podcast));
        media_seekbar = ((SeekBar) hasViews.internalFindViewById(R.id.media_seekbar));
        total_time = ((TextView) hasViews.internalFindViewById(R.id.total_time));
        run_time = ((TextView) hasViews.internalFindViewById(R.id.run_time));
        play = ((ImageView) hasViews.internalFindViewById(R.id.play));
        pause = ((ImageView) hasViews.internalFindViewById(R.id.pause));
        show_article = ((Button) hasViews.internalFindViewById(R.id.show_article));
        photo = ((ImageView) hasViews.internalFindViewById(R.id.photo));
        image_layout = ((RelativeLayout) hasViews.internalFindViewById(R.id.image_layout));
        video = ((JCVideoPlayerStandard) hasViews.internalFindViewById(R.id.video));
        textArticle = ((LinearLayout) hasViews.internalFindViewById(R.id.textArticle));
        {
            // Both ids lead to the same btn_menu, as its @Click lists both; either may be absent
            // from the layout.
            View view = hasViews.internalFindViewById(R.id.btn_menu);
            View view_ = hasViews.internalFindViewById(R.id.menuButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActusDetailsActivity_.this.btn_menu();
                    }

                }
                );
            }
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        ActusDetailsActivity_.this.btn_menu();
                    }

                }
                );
            }
        }
        // show_article here is the bound Button field, so the click is attached only when the
        // layout has that view.
        if (show_article!= null) {
            show_article.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActusDetailsActivity_.this.show_article();
                }

            }
            );
        }
        if (btn_retour!= null) {
            btn_retour.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    ActusDetailsActivity_.this.btn_retour();
                }

            }
            );
        }
        // Called last, after every field is bound and the extras injected, so init can rely on
        // both.
        initActivity();
    }

    private void injectExtras_() {
        // getExtras is null for an intent with no extras; then every field keeps its value.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(ITEM_EXTRA)) {
                // A value of another Serializable type throws ClassCastException here.
                item = ((HashMap<String, Object>) extras_.getSerializable(ITEM_EXTRA));
            }
            if (extras_.containsKey(HEADER_COLOR_EXTRA)) {
                headerColor = extras_.getString(HEADER_COLOR_EXTRA);
            }
            if (extras_.containsKey(HEADER_TEXT_COLOR_EXTRA)) {
                headerTextColor = extras_.getString(HEADER_TEXT_COLOR_EXTRA);
            }
            if (extras_.containsKey(HEADER_TEXT_EXTRA)) {
                headerText = extras_.getString(HEADER_TEXT_EXTRA);
            }
            if (extras_.containsKey(DATE_FORMATTED_EXTRA)) {
                dateFormatted = extras_.getString(DATE_FORMATTED_EXTRA);
            }
            if (extras_.containsKey(RSS_CONTENU_EXTRA)) {
                rssContenu = extras_.getString(RSS_CONTENU_EXTRA);
            }
            if (extras_.containsKey(PARTAGE_EXTRA)) {
                partage = extras_.getString(PARTAGE_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        // The fields follow the new intent, but views are not rebound and init does not run again.
        super.setIntent(newIntent);
        injectExtras_();
    }

}
