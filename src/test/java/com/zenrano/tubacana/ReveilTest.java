/*
 * Tests the alarm-clock tab and its alarm list: adding, editing, deleting and switching alarms,
 * how they are stored, and the clock's time, day and bell. Alarms are kept in the reveils
 * preferences as JSON strings under reveil0, reveil1 and so on, with a count key. In each JSON,
 * key 0 is the on flag, keys 1 to 7 are the weekdays, 8 is the name and 9 is the time. Helpers
 * reach the clock from the first tab's menu and the list from the clock, and they fill in and save
 * the alarm dialog.
 */
package com.zenrano.tubacana;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;

import java.util.Calendar;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ReveilTest {

	/**
	 * Read directly, so tests can check what the screens stored.
	 */
	private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("reveils", Context.MODE_PRIVATE);

	@Before
	public void setUp() {
		Host.freshConfig();
	}

	/** L'onglet réveil (le 8e de la configuration) ouvert depuis le menu du premier onglet. */
	private static RadioReveilActivity_ clock() {
		Activity first = Host.launch();
		View menu = first.findViewById(R.id.btn_menu);
		(menu != null ? menu : first.findViewById(R.id.menuButton)).performClick();
		Activity menuActivity = Host.follow(first);
		menuActivity.findViewById(7).performClick();
		return (RadioReveilActivity_) Host.follow(menuActivity);
	}

	private static ListeReveilsActivity_ list() {
		RadioReveilActivity_ clock = clock();
		clock.findViewById(R.id.btn_liste).performClick();
		return (ListeReveilsActivity_) Host.follow(clock);
	}

	private static Dialog save(Dialog dialog, int hour, String name) {
		((TimePicker) dialog.findViewById(R.id.heure_reveil)).setHour(hour);
		((TimePicker) dialog.findViewById(R.id.heure_reveil)).setMinute(5);
		((EditText) dialog.findViewById(R.id.nomAlarme)).setText(name);
		dialog.findViewById(R.id.btn_enregistrereveil).performClick();
		// Lets the work queued by the save run before the caller checks storage or rows.
		Host.idle();
		return dialog;
	}

	private static void add(ListeReveilsActivity_ list, int hour, String name) {
		list.findViewById(R.id.btn_ajoutreveil).performClick();
		save(ShadowDialog.getLatestDialog(), hour, name);
	}

	private static View row(ListeReveilsActivity_ list, int i) {
		ListView liste = list.findViewById(R.id.liste);
		return liste.getAdapter().getView(i, null, liste);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String toastTitle() {
		return text(ShadowToast.getLatestToast().getView(), R.id.titreToast);
	}

	private JSONObject stored(int i) throws Exception {
		return new JSONObject(prefs.getString("reveil" + i, ""));
	}

	@Test
	public void addingAnAlarmListsAndStoresItForToday() throws Exception {
		ListeReveilsActivity_ list = list();
		assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoReveil).getVisibility());
		add(list, 7, "Matin");
		assertEquals(1, prefs.getInt("count", 0));
		JSONObject alarm = stored(0);
		assertEquals(1, alarm.getInt("0"));
		assertEquals("07:05", alarm.getString("9"));
		assertEquals("Matin", alarm.getString("8"));
		// A new alarm is set only for today's weekday, with keys 1 (Sunday) to 7 (Saturday)
		// following Calendar.DAY_OF_WEEK.
		int today = Calendar.getInstance().get(Calendar.DAY_OF_WEEK);
		for (int day = 1; day <= 7; day++) {
			assertEquals(day == today ? 1 : 0, alarm.getInt(String.valueOf(day)));
		}
		assertEquals("07:05", text(row(list, 0), R.id.heure));
		assertEquals(View.GONE, list.findViewById(R.id.txtNoReveil).getVisibility());
		assertEquals(list.getString(R.string.new_alarm), toastTitle());
	}

	@Test
	public void modifyingAnAlarmChangesItsTimeAndDays() throws Exception {
		ListeReveilsActivity_ list = list();
		add(list, 7, "Matin");
		row(list, 0).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals(7, ((TimePicker) dialog.findViewById(R.id.heure_reveil)).getHour());
		assertEquals(View.VISIBLE, dialog.findViewById(R.id.btn_deletereveil).getVisibility());
		// Toggles Sunday: if today is Sunday this turns it off, otherwise on, and the assertion on
		// key 1 follows the same rule.
		dialog.findViewById(R.id.setdimanche).performClick();
		save(dialog, 9, "Tard");
		// Editing keeps the count at 1 and rewrites reveil0 in place.
		assertEquals(1, prefs.getInt("count", 0));
		assertEquals("09:05", stored(0).getString("9"));
		assertEquals("Tard", text(row(list, 0), R.id.nom));
		assertEquals(Calendar.getInstance().get(Calendar.DAY_OF_WEEK) == Calendar.SUNDAY ? 0 : 1, stored(0).getInt("1"));
		assertEquals(list.getString(R.string.update_alarm), toastTitle());
	}

	@Test
	public void deletingAnAlarmMovesTheLaterOnesDown() throws Exception {
		ListeReveilsActivity_ list = list();
		add(list, 6, "A");
		add(list, 7, "B");
		add(list, 8, "C");
		row(list, 1).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_deletereveil).performClick();
		// Deleting B at index 1 moves C from reveil2 to reveil1 and removes the reveil2 key.
		assertEquals(2, prefs.getInt("count", 0));
		assertEquals("C", stored(1).getString("8"));
		assertFalse(prefs.contains("reveil2"));
		assertEquals("C", text(row(list, 1), R.id.nom));
		assertEquals(list.getString(R.string.delete_alarm), toastTitle());
		// Deleting index 0 twice empties the list, bringing count to 0 and showing the empty
		// message again.
		for (int i = 0; i < 2; i++) {
			row(list, 0).performClick();
			ShadowDialog.getLatestDialog().findViewById(R.id.btn_deletereveil).performClick();
		}
		assertEquals(0, prefs.getInt("count", -1));
		assertEquals(View.VISIBLE, list.findViewById(R.id.txtNoReveil).getVisibility());
	}

	@Test
	public void theBellSwitchesAnAlarmOffAndOn() throws Exception {
		ListeReveilsActivity_ list = list();
		add(list, 7, "Matin");
		ImageView bell = row(list, 0).findViewById(R.id.img_alarme);
		assertEquals(R.drawable.alarm_check, shadowOf(bell.getDrawable()).getCreatedFromResId());
		bell.performClick();
		// The bell writes the on flag at key 0 and swaps its drawable.
		assertEquals(0, stored(0).getInt("0"));
		assertEquals(R.drawable.alarm_nocheck, shadowOf(bell.getDrawable()).getCreatedFromResId());
		bell.performClick();
		assertEquals(1, stored(0).getInt("0"));
	}

	@Test
	public void theClockShowsTimeTodayAndTheBellOfAnActiveAlarm() throws Exception {
		RadioReveilActivity_ clock = clock();
		Calendar now = Calendar.getInstance();
		// The hour is shown with two digits on a 24-hour clock, such as 07.
		assertEquals(String.format("%02d", now.get(Calendar.HOUR_OF_DAY)), text(clock.getWindow().getDecorView(), R.id.heure1));
		int[] days = {R.id.j_dim, R.id.j_lun, R.id.j_mar, R.id.j_mer, R.id.j_jeu, R.id.j_ven, R.id.j_sam};
		// Day views are ordered Sunday first, so DAY_OF_WEEK-1 gives today and DAY_OF_WEEK%7 gives
		// the next day, wrapping Saturday (7) to Sunday (0).
		TextView today = clock.findViewById(days[now.get(Calendar.DAY_OF_WEEK) - 1]);
		TextView other = clock.findViewById(days[now.get(Calendar.DAY_OF_WEEK) % 7]);
		assertTrue(today.getTextSize() > other.getTextSize());
		// With no alarm stored yet, no bell is shown.
		assertNull(((ImageView) clock.findViewById(R.id.alarme_actif)).getDrawable());
		// une alarme éteinte puis une allumée : la cloche paraît
		ListeReveilsActivity_ list = list();
		add(list, 7, "A");
		row(list, 0).findViewById(R.id.img_alarme).performClick();
		add(list, 8, "B");
		// A new clock instance is opened so that it reads the stored alarms again.
		ImageView bell = clock().findViewById(R.id.alarme_actif);
		assertEquals(R.drawable.ios7_bell, shadowOf(bell.getDrawable()).getCreatedFromResId());
	}

	@Test
	public void turningTheScreenStopsTheOldClock() throws Exception {
		RadioReveilActivity_ clock = clock();
		// The clock's tick thread from field t2 must end once the activity is recreated, with up
		// to 3 seconds allowed.
		Thread tick = ReflectionHelpers.getField(clock, "t2");
		clock.recreate();
		Host.idle();
		tick.join(3000);
		assertFalse(tick.isAlive());
	}

	@Test
	public void theListButtonOpensTheListAndBackReturnsToTheClock() {
		RadioReveilActivity_ clock = clock();
		clock.findViewById(R.id.btn_liste).performClick();
		ListeReveilsActivity_ list = (ListeReveilsActivity_) Host.follow(clock);
		assertEquals("Reveil", text(list.getWindow().getDecorView(), R.id.titre_header));
		list.onBackPressed();
		assertTrue(list.isFinishing());
		assertFalse(clock.isFinishing());
		// Back only finishes the list and starts no other activity.
		assertNull(shadowOf(list).getNextStartedActivity());
	}
}
