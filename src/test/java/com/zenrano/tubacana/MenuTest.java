/*
 * Checks the tab menu opened from the first screen's menu button. It covers the grid layout, the
 * icons and header colours taken from AppConfig, the screen each tab opens, and how the back
 * buttons close activities. Each tab view carries its index in the configuration's onglets list as
 * its view id, which the tests pass to findViewById.
 */
package com.zenrano.tubacana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private Activity tab;
	private MenuActivity_ menu;

	@Before
	public void openMenu() {
		Host.freshConfig();
		tab = Host.launch();
		tab.findViewById(R.id.btn_menu).performClick();
		menu = (MenuActivity_) Host.follow(tab);
	}

	@Test
	public void menuShowsEveryTabThreeARowWithTitleIconAndHeaderColours() {
		AppConfig config = AppConfig.getInstance(menu);
		List<Map<String, Object>> onglets = (List<Map<String, Object>>) config.properties.get("onglets");
		LinearLayout rows = menu.findViewById(R.id.menu_container);
		// Tabs are laid out three per row, so the row count is size/3 rounded up: 8 tabs give
		// (8+2)/3 = 3 rows.
		assertEquals((onglets.size() + 2) / 3, rows.getChildCount());
		for (int i = 0; i < onglets.size(); i++) {
			// Tab i sits in row i/3 at position i%3; its first child is the icon and its second
			// child is the title.
			LinearLayout cell = (LinearLayout) ((LinearLayout) rows.getChildAt(i / 3)).getChildAt(i % 3);
			String icon = (String) onglets.get(i).get("icon");
			assertSame(config.images.get(icon), cell.getChildAt(0).getBackground());
			assertEquals(onglets.get(i).get("titre"), ((TextView) cell.getChildAt(1)).getText().toString());
			// une rangée de trois, deux ou un onglet tient dans l'écran
			int[] at = new int[2];
			cell.getLocationOnScreen(at);
			assertTrue(cell.getWidth() > 0 && at[0] + cell.getWidth() <= rows.getRootView().getWidth());
		}
		View button = menu.findViewById(0);
		long t = SystemClock.uptimeMillis();
		// A press swaps the icon for its _on variant, and the release restores the plain icon.
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		assertSame(config.images.get("icon_radio_on"), button.getBackground());
		button.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 5, 5, 0));
		assertSame(config.images.get("icon_radio"), button.getBackground());
		assertEquals(Color.parseColor("#202020"), ((ColorDrawable) menu.findViewById(R.id.header_bg).getBackground()).getColor());
		assertEquals(Color.WHITE, ((TextView) menu.findViewById(R.id.titre_header)).getCurrentTextColor());
	}

	@Test
	public void tappingATabOpensItsScreenByTypeWithItsSettings() {
		Class<?>[] screens = {Lecture_.class, ActusActivity_.class, SiteWebActivity_.class, HTMLActivity_.class,
				DedicacesActivity_.class, ShoutoutActivity_.class, LivefeedActivity_.class, RadioReveilActivity_.class};
		for (int i = 0; i < screens.length; i++) {
			menu.findViewById(i).performClick();
			// Each tap starts the screen class matching the tab's type and passes the tab index as
			// the idonglet string extra.
			Intent intent = shadowOf(menu).getNextStartedActivity();
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			assertEquals(String.valueOf(i), intent.getStringExtra("idonglet"));
		}
		// Tab 2 is then actually opened, to check that it applies its own title and header colour
		// from the configuration.
		menu.findViewById(2).performClick();
		Activity site = Host.follow(menu);
		assertEquals("Site", ((TextView) site.findViewById(R.id.titre_header)).getText().toString());
		assertEquals(Color.parseColor("#8E1B3C"), ((ColorDrawable) site.findViewById(R.id.header_bg).getBackground()).getColor());
	}

	@Test
	public void backClosesTheMenu() {
		menu.findViewById(R.id.btn_retour).performClick();
		assertTrue(menu.isFinishing());
		// Only the menu finishes; the tab underneath stays open.
		assertTrue(!tab.isFinishing());
	}

	@Test
	public void aTabsBackButtonReturns() {
		menu.findViewById(1).performClick();
		Activity news = Host.follow(menu);
		ListView liste = news.findViewById(R.id.liste);
		// The news list fills asynchronously, so the first row is clicked only once it exists.
		Host.waitFor(() -> liste.getChildCount() > 0);
		liste.getChildAt(0).performClick();
		Activity details = Host.follow(news);
		View retour = details.findViewById(R.id.btn_retour);
		assertEquals(View.VISIBLE, retour.getVisibility());
		retour.performClick();
		assertTrue(details.isFinishing());
		assertTrue(!news.isFinishing());
	}
}
