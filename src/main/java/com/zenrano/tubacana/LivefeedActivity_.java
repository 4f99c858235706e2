/*
 * Wires LivefeedActivity into the AndroidAnnotations lifecycle in the same order as the details
 * screen: onCreate registers this listener, fills the notification and inflater services and the
 * extras, runs the base onCreate, then inflates the layout, whose notification binds the views,
 * attaches the menu and back clicks and calls initActivity. showDialog, hideDialog and
 * refreshLiveFeed are overridden to hand the base method to the main thread's queue, so they may
 * be called from a worker thread.
 */
package com.zenrano.tubacana;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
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

import org.androidannotations.api.UiThreadExecutor;
import org.androidannotations.api.view.HasViews;
import org.androidannotations.api.view.OnViewChangedListener;
import org.androidannotations.api.view.OnViewChangedNotifier;

public final class LivefeedActivity_
    extends LivefeedActivity
    implements HasViews, OnViewChangedListener
{

    /**
     * Extra keys read by injectExtras_; an absent key leaves its field as it was.
     */
    public static final String HEADER_TEXT_COLOR_EXTRA = "headerTextColor";
    public static final String TITRE_EXTRA = "titre";
    public static final String HEADER_COLOR_EXTRA = "headerColor";
    public static final String IDONGLET_EXTRA = "idonglet";
    private final OnViewChangedNotifier onViewChangedNotifier_ = new OnViewChangedNotifier();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // This notifier is current while init_ and the base onCreate run, so the registration
        // lands in it; the previous one is restored after.
        OnViewChangedNotifier previousNotifier = OnViewChangedNotifier.replaceNotifier(onViewChangedNotifier_);
        init_(savedInstanceState);
        super.onCreate(savedInstanceState);
        OnViewChangedNotifier.replaceNotifier(previousNotifier);
        // Inflating the layout triggers onViewChanged and so initActivity, at the end of onCreate.
        setContentView(R.layout.activity_livefeed);
    }

    @Override
    public<T extends View> T internalFindViewById(int id) {
        return ((T) findViewById(id));
    }

    private void init_(Bundle savedInstanceState) {
        OnViewChangedNotifier.registerOnViewChangedListener(this);
        notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Both services are fetched before the base onCreate, so they are set before its code and
        // init run.
        layoutInflaterService = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        injectExtras_();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        // All three overloads notify, so any later setContentView rebinds views and reruns
        // initActivity.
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
        // Views of this screen only; null when the layout lacks the id.
        swipeContainer = ((SwipeRefreshLayout) hasViews.internalFindViewById(R.id.swipeContainer));
        liste = ((ListView) hasViews.internalFindViewById(R.id.liste));
        {
            // Both menu ids share btn_menu; either may be absent from the layout.
            View view = hasViews.internalFindViewById(R.id.btn_menu);
            View view_ = hasViews.internalFindViewById(R.id.menuButton);
            if (view!= null) {
                view.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LivefeedActivity_.this.btn_menu();
                    }

                }
                );
            }
            if (view_!= null) {
                view_.setOnClickListener(new View.OnClickListener() {


                    @Override
                    public void onClick(View view) {
                        LivefeedActivity_.this.btn_menu();
                    }

                }
                );
            }
        }
        if (btn_retour!= null) {
            btn_retour.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    LivefeedActivity_.this.btn_retour();
                }

            }
            );
        }
        // Last, so init sees the bound views, including swipeContainer and liste, and the extras.
        initActivity();
    }

    private void injectExtras_() {
        // No extras bundle leaves every field unchanged.
        Bundle extras_ = getIntent().getExtras();
        if (extras_!= null) {
            if (extras_.containsKey(HEADER_TEXT_COLOR_EXTRA)) {
                headerTextColor = extras_.getString(HEADER_TEXT_COLOR_EXTRA);
            }
            if (extras_.containsKey(TITRE_EXTRA)) {
                titre = extras_.getString(TITRE_EXTRA);
            }
            if (extras_.containsKey(HEADER_COLOR_EXTRA)) {
                headerColor = extras_.getString(HEADER_COLOR_EXTRA);
            }
            if (extras_.containsKey(IDONGLET_EXTRA)) {
                // getInt gives 0 when the value under this key is not an int.
                idonglet = extras_.getInt(IDONGLET_EXTRA);
            }
        }
    }

    @Override
    public void setIntent(Intent newIntent) {
        super.setIntent(newIntent);
        // Fields follow the new intent; views and init are left as they were.
        injectExtras_();
    }

    @Override
    protected void showDialog() {
        // The call returns at once; the base showDialog runs later on the main thread, with no
        // delay beyond the queue.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                // The qualified super reaches LivefeedActivity's method; a plain call would come
                // back to this override.
                LivefeedActivity_.super.showDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void hideDialog() {
        // Same hand-off as showDialog, so a hide issued after a show runs after it in the queue.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LivefeedActivity_.super.hideDialog();
            }

        }
        , 0L);
    }

    @Override
    protected void refreshLiveFeed() {
        // refreshLiveFeed likewise runs on the main thread, so it can touch the list views
        // whichever thread asks.
        UiThreadExecutor.runTask("", new Runnable() {


            @Override
            public void run() {
                LivefeedActivity_.super.refreshLiveFeed();
            }

        }
        , 0L);
    }

}
