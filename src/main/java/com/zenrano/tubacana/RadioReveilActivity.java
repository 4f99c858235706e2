/*
 * Alarm-clock screen that shows a digital clock in segment-style fonts, enlarges today's weekday,
 * shows a bell when a stored alarm is on, and links to the alarm list. Header colors, title and
 * background come from intent extras; the background is either a plain color or a named image from
 * AppConfig. init() draws the current time once and then starts thread t2, which wakes every
 * second and posts an update of the digits and a blink of the colon dots to the UI thread.
 * onDestroy interrupts t2 to end that loop.
 */
package com.zenrano.tubacana;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_radio_reveil)
public class RadioReveilActivity extends BaseOtherActivity {

    @Extra
    protected String titre;
    @Extra
    protected String headerColor;
    @Extra
    protected String headerTextColor;
    @Extra
    protected String backgroundreveilappfield;
    @Extra
    protected String backgroundreveiliphone5appfield;
    @Extra
    protected String backgroundColor;
    @Extra
    protected int idonglet;

    @SystemService
    protected LayoutInflater layoutInflaterService;

    @ViewById
    TextView j_lun;
    @ViewById
    TextView j_mar;
    @ViewById
    TextView j_mer;
    @ViewById
    TextView j_jeu;
    @ViewById
    TextView j_ven;
    @ViewById
    TextView j_sam;
    @ViewById
    TextView j_dim;

    @ViewById
    TextView heure1;
    @ViewById
    TextView heure2;
    @ViewById
    TextView min1;
    @ViewById
    TextView min2;
    @ViewById
    TextView sec1;
    @ViewById
    TextView sec2;

    @ViewById
    TextView point1;
    @ViewById
    TextView point11;
    @ViewById
    TextView point2;
    @ViewById
    TextView point22;
    @ViewById
    LinearLayout bgreveil;

    private Drawable dr_bgreveil;
    private Thread t2; // Fait avancer l'horloge chaque seconde

    @Override
    protected void shareOnFacebook() {
    }

    @Override
    protected void init() {
        super.initHeader(headerColor, headerTextColor, titre, false);
        // currentItem, a field of the base class, takes the idonglet extra before
        // addListeReveilButton runs.
        currentItem = idonglet;
        super.addListeReveilButton();
        ImageButton btnList = (ImageButton) findViewById(R.id.btn_liste);
        btnList.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RadioReveilActivity.this, ListeReveilsActivity_.class);
                intent.putExtra("headerColor", headerColor);
                intent.putExtra("headerTextColor", headerTextColor);
                intent.putExtra("titre", titre);
                startActivity(intent);
            }
        });
        // Without the image extra, the backgroundColor extra is used instead, and it must then be
        // a string Color.parseColor accepts, such as "#000000".
        if (backgroundreveiliphone5appfield == null) {
            bgreveil.setBackgroundColor(Color.parseColor(backgroundColor));
        } else {
            AppConfig config = AppConfig.getInstance(RadioReveilActivity.this);
            bgreveil.setBackgroundDrawable(config.images.get(backgroundreveiliphone5appfield));
        }

        // Segment7Standard renders the clock digits, and DS-DIGII renders the weekday labels and
        // the colon dots; both are loaded from the app's assets.
        Typeface tfEazyTime = Typeface.createFromAsset(getAssets(), "fonts/Segment7Standard.otf");
        Typeface tfDigitaal = Typeface.createFromAsset(getAssets(), "fonts/DS-DIGII.TTF");
        boolean alarmeActif = false;
        ImageView btnAlarme = (ImageView) findViewById(R.id.alarme_actif);

        j_lun.setTypeface(tfDigitaal);
        j_mar.setTypeface(tfDigitaal);
        j_mer.setTypeface(tfDigitaal);
        j_jeu.setTypeface(tfDigitaal);
        j_ven.setTypeface(tfDigitaal);
        j_sam.setTypeface(tfDigitaal);
        j_dim.setTypeface(tfDigitaal);
        heure1.setTypeface(tfEazyTime);
        heure2.setTypeface(tfEazyTime);
        min1.setTypeface(tfEazyTime);
        min2.setTypeface(tfEazyTime);
        sec1.setTypeface(tfEazyTime);
        sec2.setTypeface(tfEazyTime);

        point1.setTypeface(tfDigitaal);
        point11.setTypeface(tfDigitaal);
        point2.setTypeface(tfDigitaal);
        point22.setTypeface(tfDigitaal);

        // Alarms are kept in the private "reveils" preferences as JSON strings under reveil0,
        // reveil1 and so on; "count" is read only to decide whether to look at them at all.
        SharedPreferences prefs = getSharedPreferences("reveils", MODE_PRIVATE);
        int count = prefs.getInt("count", 0);


        if (count > 0) {
            int i = 0;
            i++;
            String reveil = prefs.getString("reveil0", "");
            // Walks the entries in order and stops at the first one whose field "0" equals 1,
            // which marks that alarm as on and switches the bell icon. An entry that fails to
            // parse is logged and skipped. i starts at 1 because reveil0 is read before the loop.
            while (reveil != "" && alarmeActif == false) {
                JSONObject obj;
                try {
                    obj = new JSONObject(reveil);
                    if (obj.getInt("0") == 1) {
                        alarmeActif = true;
                        btnAlarme.setImageResource(R.drawable.ios7_bell);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                reveil = prefs.getString("reveil" + String.valueOf(i), "");
                i++;
            }
        }
        Calendar c = Calendar.getInstance();

        int seconds = c.get(Calendar.SECOND);
        int minutes = c.get(Calendar.MINUTE);
        int heure = c.get(Calendar.HOUR_OF_DAY);
        int j_sem = c.get(Calendar.DAY_OF_WEEK);

        // Values below 10 get a leading zero, so 7 seconds shows as "07"; only heure1, min1 and
        // sec1 receive text.
        sec1.setText(String.valueOf(seconds));
        if (seconds < 10)
            sec1.setText("0" + String.valueOf(seconds));
        min1.setText(String.valueOf(minutes));
        if (minutes < 10)
            min1.setText("0" + String.valueOf(minutes));
        heure1.setText(String.valueOf(heure));
        if (heure < 10)
            heure1.setText("0" + String.valueOf(heure));

        // Today's label is enlarged to 25 scaled pixels, the unit TextView.setTextSize uses.
        // Calendar's DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), and each value has its own
        // case.
        float tailleJourActuel = Float.parseFloat("25");
        switch (j_sem) {
            case Calendar.SUNDAY:
                j_dim.setTextSize(tailleJourActuel);
                break;
            case Calendar.MONDAY:
                j_lun.setTextSize(tailleJourActuel);
                break;
            case Calendar.TUESDAY:
                j_mar.setTextSize(tailleJourActuel);
                break;
            case Calendar.WEDNESDAY:
                j_mer.setTextSize(tailleJourActuel);
                break;
            case Calendar.THURSDAY:
                j_jeu.setTextSize(tailleJourActuel);
                break;
            case Calendar.FRIDAY:
                j_ven.setTextSize(tailleJourActuel);
                break;
            case Calendar.SATURDAY:
                j_sam.setTextSize(tailleJourActuel);
        }

        // Each tick sleeps 1000 ms and then reads the Calendar again, so the display follows the
        // system time rather than counting on its own.
        t2 = new Thread() {
            public void run() {
                try {
                    while (!isInterrupted()) {
                        Thread.sleep(1000);
                        // Views may only be changed on the UI thread, so each update is posted
                        // there with runOnUiThread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Calendar c = Calendar.getInstance();
                                int seconds = c.get(Calendar.SECOND);
                                int minutes = c.get(Calendar.MINUTE);
                                int heure = c.get(Calendar.HOUR_OF_DAY);

                                sec1.setText(String.valueOf(seconds));
                                if (seconds < 10)
                                    sec1.setText("0" + String.valueOf(seconds));
                                min1.setText(String.valueOf(minutes));
                                if (minutes < 10)
                                    min1.setText("0" + String.valueOf(minutes));
                                heure1.setText(String.valueOf(heure));
                                if (heure < 10)
                                    heure1.setText("0" + String.valueOf(heure));

                                // gestion points
                                if (point1.isShown()) {
                                    // Flipping point1 and point11 on each tick makes the colon
                                    // blink: shown for one second, hidden for the next.
                                    point1.setVisibility(View.INVISIBLE);
                                    point11.setVisibility(View.INVISIBLE);
                                } else {
                                    point1.setVisibility(View.VISIBLE);
                                    point11.setVisibility(View.VISIBLE);
                                }
                            }
                        });
                    }
                } catch (InterruptedException e) {
                }
            }
        };
        t2.start();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Interrupting wakes the sleep with an InterruptedException, which is caught and ends
        // run(); if the thread is between sleeps, the isInterrupted() check ends the loop instead.
        t2.interrupt();
    }
}
