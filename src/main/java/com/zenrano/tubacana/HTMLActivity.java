/*
 * Tab screen that shows the configuration's HTML under a header with the menu button rather than
 * back, and records its tab index in currentItem.
 */
package com.zenrano.tubacana;

import android.webkit.WebView;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Onglet html : le texte HTML de la configuration sous l'en-tête.
 */
@EActivity(R.layout.activity_html)
public class HTMLActivity extends BaseOtherActivity {

	@Extra
	protected String html, titre, headerColor, headerTextColor;

	@Extra
	protected int idonglet;

	@ViewById
	protected WebView webview;

	@Override
	protected void init() {
		super.initHeader(headerColor, headerTextColor, titre, false);
		currentItem = idonglet;
		// With a null base URL, relative links and images in the HTML have nothing to resolve
		// against.
		webview.loadDataWithBaseURL(null, html, "text/html", "utf-8", null);
	}

	@Override
	protected void shareOnFacebook() {
	}
}
