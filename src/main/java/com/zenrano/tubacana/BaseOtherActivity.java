/*
 * Adds the tab header to the base screen: initHeader colors and titles it and shows either the
 * back or the menu button, btn_retour closes the screen, and three methods each add a
 * right-aligned icon button with a fixed id to header_container.
 */
package com.zenrano.tubacana;

import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

/**
 * Base des onglets autres que le lecteur : l'en-tête avec son titre, le retour et ses boutons.
 */
@EActivity
public abstract class BaseOtherActivity extends BaseActivity {

	@ViewById
	protected LinearLayout header_bg;

	@ViewById
	protected TextView titre_header;

	@ViewById
	protected FrameLayout header_container;

	@ViewById
	protected ImageButton btn_retour, btn_slidingmenu;

	// Colore l'en-tête ; retour : un écran de détail, qui montre le retour à la place du menu
	protected void initHeader(String color, String textColor, String title, boolean retour) {
		// Color.parseColor throws IllegalArgumentException on a string it cannot parse, such as a
		// name it does not know.
		header_bg.setBackgroundColor(Color.parseColor(color));
		titre_header.setTextColor(Color.parseColor(textColor));
		titre_header.setText(title);
		// Exactly one of the two buttons is visible: true shows back, false the menu.
		btn_retour.setVisibility(retour ? View.VISIBLE : View.GONE);
		btn_slidingmenu.setVisibility(retour ? View.GONE : View.VISIBLE);
	}

	@Click
	protected void btn_retour() {
		finish();
	}

	protected void addShareButton() {
		addHeaderButton(R.id.btn_share, android.R.drawable.ic_menu_share);
	}

	protected void addListeReveilButton() {
		addHeaderButton(R.id.btn_liste, android.R.drawable.ic_menu_agenda);
	}

	protected void addAjoutReveilButton() {
		addHeaderButton(R.id.btn_ajoutreveil, android.R.drawable.ic_menu_add);
	}

	private void addHeaderButton(int id, int image) {
		ImageButton button = new ImageButton(this);
		// The fixed id lets findViewById reach the added button.
		button.setId(id);
		button.setImageResource(image);
		button.setBackgroundColor(Color.TRANSPARENT);
		header_container.addView(button, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT,
				FrameLayout.LayoutParams.MATCH_PARENT, Gravity.END | Gravity.CENTER_VERTICAL));
	}
}
