package com.zenrano.tubacana;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Le contenu lié à un message du fil en direct, dans une vue web sous l'en-tête de l'onglet.
 */
@EActivity(R.layout.activity_contenu)
public class ContenuActivity extends BaseOtherActivity {

	@Extra
	protected String link;

	@Extra
	protected String headerColor;

	@Extra
	protected String headerTextColor;

	@Extra
	protected String titre;

	@ViewById
	protected WebView webview;

	@Override
	protected void init() {
		super.initHeader(headerColor, headerTextColor, titre, true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(link);
	}

	@Override
	protected void shareOnFacebook() {
	}
}
