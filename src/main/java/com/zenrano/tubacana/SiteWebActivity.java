/*
 * Loads urlSite with JavaScript enabled in a WebView under a header coloured from the intent
 * extras, and reloads it when the user pulls down.
 */
package com.zenrano.tubacana;

import android.support.v4.widget.SwipeRefreshLayout;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * Onglet site : la page urlSite sous l'en-tête, rechargée en tirant vers le bas.
 */
@EActivity(R.layout.activity_site_web)
public class SiteWebActivity extends BaseOtherActivity {

	@Extra
	protected String urlSite, titre, headerColor, headerTextColor;

	@Extra
	protected int idonglet;

	@ViewById
	protected WebView webview;

	@ViewById
	protected SwipeRefreshLayout swipeContainer;

	@Override
	protected void init() {
		super.initHeader(headerColor, headerTextColor, titre, false);
		// Copies the tab id into the inherited currentItem field before the page starts loading.
		currentItem = idonglet;
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Stops the refresh spinner once any page has finished loading, including a reload
				// started by the pull gesture; without this the spinner would keep turning.
				swipeContainer.setRefreshing(false);
			}
		});
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				webview.reload();
			}
		});
		webview.loadUrl(urlSite);
	}

	/**
	 * Left empty, so nothing is shared from this screen.
	 */
	@Override
	protected void shareOnFacebook() {
	}
}
