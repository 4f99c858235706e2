package com.zenrano.tubacana;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.ViewById;

/**
 * La vidéo d'un message du fil en direct (son adresse YouTube), jouée dans une vue web.
 */
@EActivity(R.layout.activity_video)
public class VideoActivity extends Activity {

	@Extra
	protected String idyoutube;

	@ViewById
	protected WebView webview;

	@AfterViews
	protected void init() {
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setWebChromeClient(new WebChromeClient());
		webview.setWebViewClient(new WebViewClient());
		webview.loadUrl(idyoutube);
	}
}
