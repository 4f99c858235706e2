/*
 * Shared base of the tab screens: view fields filled by the subclass after inflation, the
 * notification service, the menu click and setup from the configuration. initActivity keeps the
 * stream list of the first "radio" tab that has one, notes whether its first stream has a logo
 * field, reads menuColor and then calls the subclass's init; btn_menu opens MenuActivity_.
 */
package com.zenrano.tubacana;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;

/**
 * Base des écrans des onglets : le tiroir des flux, le bouton menu et la configuration commune.
 */
@EActivity
public abstract class BaseActivity extends Activity {

	@ViewById
	protected DrawerLayout drawer_layout;

	@ViewById
	protected FrameLayout content_frame, left_view, right_view;

	@ViewById
	protected ConstraintLayout mainLayout;

	@ViewById
	protected RelativeLayout background_image_menu, background_image_flux;

	@ViewById
	protected ListView menu_liste, flux_liste;

	@ViewById
	protected ImageView logo_menu, logo;

	@ViewById
	protected TextView nomflux;

	@SystemService
	protected NotificationManager notificationManager;

	protected List<Map<String, Object>> listStreamsDetails; // Les flux de l'onglet radio

	protected boolean fluxlogo; // Les flux ont-ils un logo

	protected String menuColor;

	protected int currentItem; // L'onglet courant

	// Appelée par chaque X_ une fois les vues et les extras en place
	protected void initActivity() {
		// With no stored configuration properties is null, and the loop below then throws
		// NullPointerException.
		Map<String, Object> properties = AppConfig.getInstance(this).properties;
		// Stays an empty list when no radio tab has streams, so the checks below still hold.
		listStreamsDetails = new ArrayList<Map<String, Object>>();
		for (Map<String, Object> onglet : (List<Map<String, Object>>) properties.get("onglets")) {
			if ("radio".equals(onglet.get("type")) && onglet.get("flux") != null) {
				listStreamsDetails = (List<Map<String, Object>>) onglet.get("flux");
				break;
			}
		}
		// Only the first stream is checked for logoappfield.
		fluxlogo = !listStreamsDetails.isEmpty() && listStreamsDetails.get(0).get("logoappfield") != null;
		menuColor = (String) properties.get("menuColor");
		// init runs last, once listStreamsDetails, fluxlogo and menuColor are set.
		init();
	}

	@Click({R.id.btn_menu, R.id.menuButton})
	protected void btn_menu() {
		startActivity(new Intent(this, MenuActivity_.class));
	}

	protected abstract void init();

	protected abstract void shareOnFacebook();
}
