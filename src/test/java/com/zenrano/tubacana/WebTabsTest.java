/*
 * Robolectric tests of what the player's buttons open: the site tab, the HTML tab and the
 * information screen. Before each test Host.freshConfig runs and the player is launched through
 * Host. openTab clicks the menu button, follows to the menu activity, clicks the menu view whose
 * id is the given index and follows to the tab that opens. The site tab must load the backend's
 * /site page and reload it when pulled down.
 */
package com.zenrano.tubacana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.SystemClock;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.MotionEvent;
import android.webkit.WebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class WebTabsTest {

	private Activity player;

	@Before
	public void start() {
		Host.freshConfig();
		player = Host.launch();
	}

	private Activity openTab(int index) {
		player.findViewById(R.id.btn_menu).performClick();
		Activity menu = Host.follow(player);
		// The index is used directly as a view id, so openTab(2) clicks the menu view with id 2.
		menu.findViewById(index).performClick();
		return Host.follow(menu);
	}

	@Test
	public void siteTabLoadsItsUrlAndReloadsOnPull() {
		Activity site = openTab(2);
		ShadowWebView web = shadowOf((WebView) site.findViewById(R.id.webview));
		// The site tab loads the /site page that the local backend serves on port 18080.
		assertEquals("http://localhost:18080/site", web.getLastLoadedUrl());
		SwipeRefreshLayout swipe = site.findViewById(R.id.swipeContainer);
		// Tirer vers le bas
		long t = SystemClock.uptimeMillis();
		// Eleven events are sent: DOWN at i = 0, MOVE for 1 to 9, UP at 10; y goes from 10 to 610
		// in 60-pixel steps 20 ms apart.
		for (int i = 0, action = MotionEvent.ACTION_DOWN; i <= 10; i++, action = i < 10 ? MotionEvent.ACTION_MOVE : MotionEvent.ACTION_UP) {
			swipe.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, 100, 10 + i * 60, 0));
		}
		assertTrue(swipe.isRefreshing());
		// La vue appelle son écouteur à la fin de l'animation de la roue, que Robolectric ne dessine pas
		ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
		// The refresh listener reloaded the page once.
		assertEquals(1, web.getReloadInvocations());
		web.getWebViewClient().onPageFinished(site.findViewById(R.id.webview), "http://localhost:18080/site");
		// The refresh ends only when the page reports it has finished loading.
		assertTrue(!swipe.isRefreshing());
	}

	@Test
	public void htmlTabShowsItsText() {
		Activity html = openTab(3);
		ShadowWebView web = shadowOf((WebView) html.findViewById(R.id.webview));
		// The HTML tab shows its text through loadDataWithBaseURL and does not load an address.
		assertEquals("<h1>Radio Tubacana</h1><p>Toute la musique, jour et nuit.</p>", web.getLastLoadDataWithBaseURL().data);
		assertEquals("text/html", web.getLastLoadDataWithBaseURL().mimeType);
	}

	@Test
	public void playerInfoButtonOpensInformationScreenAndBackReturns() {
		player.findViewById(R.id.btn_zenrano_infos).performClick();
		Activity infos = Host.follow(player);
		assertTrue(infos instanceof ZenranoInformationsActivity_);
		infos.findViewById(R.id.btn_retour).performClick();
		// The back button finishes only the information screen, so the player stays open below it.
		assertTrue(infos.isFinishing());
		assertTrue(!player.isFinishing());
	}
}
