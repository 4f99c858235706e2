/*
 * Builds the menu screen from the "onglets" list in the AppConfig properties. Each entry becomes a
 * MenuItem stored by its position, and a button with its icon and a title is placed in rows of
 * three. Header colors also come from AppConfig. Button ids equal the entry position, which is how
 * the touch and click listeners find their MenuItem again. A touch swaps the icon for its "_on"
 * image, and a click picks the target activity from the item's type and passes every copied
 * setting as a string extra.
 */
package com.zenrano.tubacana;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.androidannotations.annotations.AfterViews;
import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_menu)
public class MenuActivity extends Activity {

	/**
	 * Tab items keyed by their position in the configured list; the same number is set as the
	 * button id, so a listener can map its view back to the item.
	 */
	private SparseArray<MenuItem> onglets;

	@ViewById
	protected LinearLayout menu_container;

	@Click
	protected void btn_retour() {
		finish();
	}

	@AfterViews
	protected void init() {

		final AppConfig config = AppConfig.getInstance(MenuActivity.this);
		TextView titre = (TextView) findViewById(R.id.titre_header);
		titre.setText("Menu");
		// Color values must be strings that Color.parseColor accepts, such as "#RRGGBB"; any other
		// value throws.
		titre.setTextColor(Color.parseColor((String) config.properties.get("headerTextColorOngletAutre")));

		onglets = new SparseArray<MenuItem>();

		String headerBg = (String) config.properties.get("headerColorOngletAutre");
		LinearLayout header = (LinearLayout)findViewById(R.id.header_bg);
		header.setBackgroundColor(Color.parseColor(headerBg));

		List<Map<String, Object>> ongletsList = (List<Map<String, Object>>)config.properties.get("onglets");

		LinearLayout layoutMenu = null;

		for (int i = 0; i < ongletsList.size(); i++)
		{
			Map<String, Object> ongletConfig = ongletsList.get(i);
			Map<String, String> menuItemConfig = new HashMap<String, String>();

			String titreItem = (String)ongletConfig.get("titre");
			String icon = (String)ongletConfig.get("icon");
			String type = (String)ongletConfig.get("type");

			// Copies every setting except "flux" as text, so a number 3 becomes "3" and a null
			// value becomes "null"; these strings later travel as intent extras.
			for (Map.Entry<String, Object> config_item: ongletConfig.entrySet()) {
				String key = config_item.getKey();
				if (!key.equals("flux")) {
					menuItemConfig.put(key, String.valueOf(config_item.getValue()));
				}
			}

			MenuItem m  = new MenuItem(i, titreItem, icon, type, menuItemConfig);

			onglets.put(i, m);

			// A new row starts at positions 0, 3, 6 and so on, so seven tabs give rows of 3, 3 and
			// 1 buttons.
			if (i % 3 == 0 || layoutMenu == null)
			{
				layoutMenu = (LinearLayout) LayoutInflater.from(MenuActivity.this).inflate(R.layout.layout_menu, menu_container, false);
				menu_container.addView(layoutMenu);
			}

			LinearLayout containerOnglet = new LinearLayout(this);
			containerOnglet.setOrientation(LinearLayout.VERTICAL);
			// Weight 1 makes the cells of one row share its width equally.
			containerOnglet.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));

			Button buttonOnglet = (Button) LayoutInflater.from(this).inflate(R.layout.button_menu, containerOnglet, false);
			buttonOnglet.setBackgroundDrawable(config.images.get(icon));
			buttonOnglet.setId(i);
			buttonOnglet.setOnTouchListener(new View.OnTouchListener() {
				public boolean onTouch(View v, MotionEvent event) {

					MenuItem m = onglets.get(v.getId());

					if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
						v.setBackgroundDrawable(config.images.get(m.getIcon()));
					} else {
						v.setBackgroundDrawable(config.images.get(m.getIcon() + "_on"));
					}
					// Returning false leaves the event unconsumed, so the click listener below
					// still fires after the pressed image has been shown.
					return false;
				}
			});
			buttonOnglet.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					MenuItem m = onglets.get(v.getId());
					Map<String, String> config = m.getConfig();

					Intent intent;

					if (m.getType().equals("rss")) {
						intent = new Intent(MenuActivity.this, ActusActivity_.class);
					} else if (m.getType().equals("site")) {
						intent = new Intent(MenuActivity.this, SiteWebActivity_.class);
					} else if (m.getType().equals("html")) {
						intent = new Intent(MenuActivity.this, HTMLActivity_.class);
					} else {
						// Any type other than rss, site or html is matched on the "type" entry of
						// the copied settings; an unknown value opens Lecture_.
						if (config.get("type").equals("dedicaces")) {
							intent = new Intent(MenuActivity.this, DedicacesActivity_.class);
						} else if (config.get("type").equals("dedicacesaudio")) {
							intent = new Intent(MenuActivity.this, ShoutoutActivity_.class);
						} else if (config.get("type").equals("livefeed")) {
							intent = new Intent(MenuActivity.this, LivefeedActivity_.class);
						} else if (config.get("type").equals("reveil")) {
							intent = new Intent(MenuActivity.this, RadioReveilActivity_.class);
						} else {
							intent = new Intent(MenuActivity.this, Lecture_.class);
						}
					}
					// Every copied setting, including "titre" and "type", is passed as a string
					// extra, which is how the target screen receives its configuration.
					for (Map.Entry<String, String> param : config.entrySet()) {
						intent.putExtra(param.getKey(), param.getValue());
					}
					startActivity(intent);

				}
			});


			TextView titreOnglet = (TextView) LayoutInflater.from(this).inflate(R.layout.textview_menu, containerOnglet, false);
			titreOnglet.setText((String)ongletConfig.get("titre"));

			containerOnglet.addView(buttonOnglet);
			containerOnglet.addView(titreOnglet);

			layoutMenu.addView(containerOnglet);
		}
	}
}
