/*
 * Manages a list of alarms kept in the private "reveils" SharedPreferences file and shows them in
 * a ListView. Each alarm is stored under a key from reveil0 to reveil(count-1), with "count"
 * holding how many exist. Each value is a JSON object whose keys "0" to "9" hold the active flag,
 * the seven day flags from Sunday to Saturday, the name and an HH:mm time. init loads the list,
 * the header button opens an add dialog, and tapping a row opens an edit dialog that can also
 * delete. Every add, edit or delete writes the preferences first and then rebuilds the adapter
 * through loadListeReveils, so a row's list position and its storage index stay equal.
 */
package com.zenrano.tubacana;

import android.app.Dialog;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.androidannotations.annotations.Click;
import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.ViewById;
import org.json.JSONException;
import org.json.JSONObject;

@EActivity(R.layout.activity_liste_reveils)
public class ListeReveilsActivity extends BaseOtherActivity {

	@Extra
	protected int idonglet;
	/**
	 * Header colours and title come from the launching Intent and are handed back unchanged by
	 * btn_retour.
	 */
	@Extra
	protected String headerColor;
	@Extra
	protected String headerTextColor;
	@Extra
	protected String titre;
	
	@ViewById
	protected ListView liste;
	@ViewById
	protected TextView txtNoReveil;
	
	@SystemService
	protected LayoutInflater layoutInflaterService;

	/**
	 * Views of the dialog currently being built; initDialog rebinds all of them on each call, so
	 * the listeners set afterwards in showAjoutReveil and showModifReveil read from the newest
	 * dialog.
	 */
	private Button saveReveil, deleteReveil, cancelReveil, btn_lundi, btn_mardi, btn_mercredi, btn_jeudi, btn_vendredi, btn_samedi, btn_dimanche;
	private TimePicker heure_reveil;
	private EditText nomAlarme;
	
	/**
	 * Assigned in init and read by every other storage method, so init must run before any of
	 * them.
	 */
	private SharedPreferences prefs;
	private ItemAdapter itemsAdapter;
	
	@Override
	@Click
	protected void btn_retour() {
		// Returns to RadioReveilActivity_ with the same header extras, then finish() takes this
		// screen off the back stack.
		Intent monIntent = new Intent(ListeReveilsActivity.this, RadioReveilActivity_.class);
		monIntent.putExtra("headerColor", headerColor);
		monIntent.putExtra("headerTextColor", headerTextColor);
		monIntent.putExtra("titre", titre);
		startActivity(monIntent);
		finish();
	}
	
	@Override
	protected void shareOnFacebook() {		
	}
	
	@Override
	protected void init() { 
    	super.initHeader(headerColor, headerTextColor, titre, false);
    	super.addAjoutReveilButton();
		ImageButton btnAjoutReveil = (ImageButton) findViewById(R.id.btn_ajoutreveil);
		// All alarms and their count live in this one private preferences file.
		prefs = this.getSharedPreferences("reveils", Context.MODE_PRIVATE);
		itemsAdapter = new ItemAdapter();
	    liste.setAdapter(itemsAdapter);
	    btnAjoutReveil.setOnClickListener(new OnClickListener()
			{					
				@Override
				public void onClick(View v) {
					showAjoutReveil();
				}
			});
	    try {
	    	// With no stored alarms nothing is parsed and only the empty-list message is shown.
	    	if (prefs.getInt("count", 0) > 0)
	    	{
	    		loadListeReveils();
	    	}
	    	else
	    	{
	    		txtNoReveil.setVisibility(View.VISIBLE);
	    	}
		} catch (JSONException e) {
			e.printStackTrace();
		}
				 
	}
    
    /**
     * Affichage de la popup d'ajout d'un nouveau réveil
     */
    private void showAjoutReveil() {
		// Each dialog inflates its own view; initDialog then points the shared button fields at
		// it, so it must run before any of them is touched.
		final View addReveilDialog = layoutInflaterService.inflate(R.layout.dialog_reveil, null);
		initDialog(addReveilDialog);
		Button btnSaveReveil = (Button) addReveilDialog.findViewById(R.id.btn_enregistrereveil);
		btnSaveReveil.setText(getString(R.string.add));
		Calendar calendar = Calendar.getInstance();
		// Today's day is preselected: its tag becomes 1 and it gets the highlight colour, the same
		// marking the day toggle in initDialog uses. For example, on a Wednesday only btn_mercredi
		// is marked.
		switch (calendar.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY: btn_lundi.setTag(1); btn_lundi.setBackgroundColor(Color.parseColor("#cccccc")); break;
		case Calendar.TUESDAY: btn_mardi.setTag(1); btn_mardi.setBackgroundColor(Color.parseColor("#cccccc")); break;
		case Calendar.WEDNESDAY: btn_mercredi.setTag(1); btn_mercredi.setBackgroundColor(Color.parseColor("#cccccc")); break;
		case Calendar.THURSDAY: btn_jeudi.setTag(1); btn_jeudi.setBackgroundColor(Color.parseColor("#cccccc")); break;
		case Calendar.FRIDAY: btn_vendredi.setTag(1); btn_vendredi.setBackgroundColor(Color.parseColor("#cccccc")); break;
		case Calendar.SATURDAY: btn_samedi.setTag(1); btn_samedi.setBackgroundColor(Color.parseColor("#cccccc")); break;
		case Calendar.SUNDAY: btn_dimanche.setTag(1); btn_dimanche.setBackgroundColor(Color.parseColor("#cccccc")); break;
		}  
		final Dialog dialogReveil = new Dialog(this);
		dialogReveil.setContentView(addReveilDialog);		
		saveReveil.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				String heure = "";
				String minute = "";
				// Pads hour and minute to two digits, so 7 and 5 give "07:05" and 14 and 30 give
				// "14:30", the form showModifReveil later splits on ':'.
				if (heure_reveil.getCurrentHour() < 10) {
					heure = "0"+heure_reveil.getCurrentHour().toString();
				}
				else {
					heure = heure_reveil.getCurrentHour().toString();
				}
				if (heure_reveil.getCurrentMinute() < 10) {
					minute = "0"+heure_reveil.getCurrentMinute().toString();
				}
				else {
					minute = heure_reveil.getCurrentMinute().toString();
				}
				// An empty name field falls back to the R.string.alarm text.
				String nomReveil = getString(R.string.alarm);
				if (nomAlarme.getText().length() > 0)
					nomReveil = nomAlarme.getText().toString();
				String heureDefinie = heure+":"+minute;
				// Day tags are read Sunday first; addReveil stores them at JSON keys "1" to "7",
				// which line up with Calendar.SUNDAY through Calendar.SATURDAY.
				String[] jours = {btn_dimanche.getTag().toString(), btn_lundi.getTag().toString(),btn_mardi.getTag().toString()
							  	  ,btn_mercredi.getTag().toString(),btn_jeudi.getTag().toString()
							  	  ,btn_vendredi.getTag().toString(),btn_samedi.getTag().toString()};
				try {
					// Passing "" selects the append branch of addReveil.
					addReveil(nomReveil, heureDefinie, jours, "");
				
				} catch (JSONException e) { 
					e.printStackTrace();
				}
				dialogReveil.dismiss();
				showToast("add");
				// Hides the empty-list message once an alarm has been added.
				txtNoReveil.setVisibility(View.GONE);
			}
		});
		cancelReveil.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				dialogReveil.dismiss(); 
			}
		});    
		// A transparent window background leaves only the inflated layout visible, and TOP gravity
		// pins the dialog to the top of the screen.
		Window window = dialogReveil.getWindow();
	    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    WindowManager.LayoutParams wlp = window.getAttributes();
	    wlp.gravity = Gravity.TOP;
	    window.setAttributes(wlp);
	    dialogReveil.show(); 
	}
	
	/**
	 * Ajout d'un nouveau réveil
	 * @param nom
	 * @param heure
	 * @param jours
	 * @param indexReveil
	 * @throws JSONException
	 */
	private void addReveil(String nom, String heure, String[] jours, String indexReveil) throws JSONException
	{
		// Builds the stored record: key "0" is the active flag and is set to "1" on every save,
		// edits included. Keys "1" to "7" hold the day flags, "8" the name and "9" the time.
		// Values are kept as strings, and loadListeReveils reads the flags back with getInt.
		String[] elements = {"1", jours[0], jours[1], jours[2], jours[3], jours[4], jours[5], jours[6], nom, heure};
		JSONObject jsonAddReveil = new JSONObject();
		int index = 0;
		for (String string : elements) {
			jsonAddReveil.put(String.valueOf(index), string);
			index++;
		}
		
		SharedPreferences.Editor editor = prefs.edit();
		// The add dialog passes "" and appends under reveil<count>, so with count 2 the alarm
		// becomes reveil2 and count becomes 3. The edit dialog passes an existing key such as
		// reveil1, which is overwritten while count stays unchanged.
		if (indexReveil == "")
		{
			int count = prefs.getInt("count", 0);
			editor.putString("reveil"+String.valueOf(count), jsonAddReveil.toString());
			editor.putInt("count", count+1);
		}
		else
		{
			editor.remove(indexReveil);
			editor.putString(indexReveil, jsonAddReveil.toString());
		}
		// commit() writes synchronously, so the reload below reads the new values.
		editor.commit();
		
		try {
			loadListeReveils();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		String listeReveils = prefs.getString("reveil0", "");
		int cpt = 1;
		while (!listeReveils.equals(""))
		{
			String indexnewReveil = "reveil"+String.valueOf(cpt);
			listeReveils = prefs.getString(indexnewReveil, "");
			cpt += 1;
		}	
	}
	
	/**
	 * Charge tous les réveils depuis les sharedpreferences et les place dans la listview
	 * @throws JSONException
	 */
	public void loadListeReveils() throws JSONException
	{	
		// A fresh adapter replaces the old one, so rows from an earlier load are dropped rather
		// than duplicated.
		List<ReveilItem> listeReveils = new ArrayList<ReveilItem>();
		itemsAdapter = new ItemAdapter();
	    liste.setAdapter(itemsAdapter);
		int nbre = prefs.getInt("count", 0);
		// Keys are read from reveil0 up to count-1; a missing key yields "", which the JSONObject
		// constructor rejects with a JSONException that ends the load.
		for (int i = 0; i < nbre; i++) {
			String reveilIndex = "reveil"+String.valueOf(i);
			String reveilItem = prefs.getString(reveilIndex, "");	
			JSONObject jsobj = new JSONObject(reveilItem);
			// Day flags come from keys "1" to "7", Sunday first, and are read with getInt, which
			// accepts the "0" and "1" strings that addReveil stores.
			int[] tabJours = {jsobj.getInt("1"), jsobj.getInt("2"), jsobj.getInt("3"), 
							  jsobj.getInt("4"), jsobj.getInt("5"), jsobj.getInt("6"),
							  jsobj.getInt("7")};
			// The row index i is also the storage suffix, which the row listeners rely on when
			// they rebuild the key reveil<position>.
			ReveilItem item = new ReveilItem(i, jsobj.getString("9"), jsobj.getString("8"), jsobj.getInt("0"), tabJours);
			listeReveils.add(item);
		}
		if (listeReveils.size() > 0)
		{
			// addItems inserts at index 0 of an empty list, so rows keep storage order.
			itemsAdapter.addItems(listeReveils);
			itemsAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * Initialisation de la popup d'ajout/modification de réveil
	 * @param addReveilDialog
	 */
	public void initDialog (View addReveilDialog)
	{
		saveReveil = (Button) addReveilDialog.findViewById(R.id.btn_enregistrereveil);
		deleteReveil = (Button) addReveilDialog.findViewById(R.id.btn_deletereveil);
		cancelReveil = (Button) addReveilDialog.findViewById(R.id.btn_annuler);
		nomAlarme = (EditText) addReveilDialog.findViewById(R.id.nomAlarme);
		btn_lundi = (Button) addReveilDialog.findViewById(R.id.setlundi);
		btn_mardi = (Button) addReveilDialog.findViewById(R.id.setmardi);
		btn_mercredi = (Button) addReveilDialog.findViewById(R.id.setmercredi);
		btn_jeudi = (Button) addReveilDialog.findViewById(R.id.setjeudi);
		btn_vendredi = (Button) addReveilDialog.findViewById(R.id.setvendredi);
		btn_samedi = (Button) addReveilDialog.findViewById(R.id.setsamedi);
		btn_dimanche = (Button) addReveilDialog.findViewById(R.id.setdimanche);
		heure_reveil = (TimePicker) addReveilDialog.findViewById(R.id.heure_reveil);
		heure_reveil.setIs24HourView(true);
		
		// One listener toggles any day button: its tag flips between 1 and 0 and its background
		// between the highlight colour and R.drawable.btn_jours. The tag, not the colour, is what
		// save reads.
		OnClickListener onj = new OnClickListener() {
			@Override
			public void onClick(View v) {					
				// equals(1) compares against the Integer 1, so only an Integer tag of 1 counts as
				// selected.
				if (v.getTag().equals(1)) 
				{
					v.setTag(0);
					v.setBackgroundResource(R.drawable.btn_jours);
				} 
				else 
				{
					v.setTag(1);
					v.setBackgroundColor(Color.parseColor("#cccccc"));
				}
			}
		};
		// Enter on key-down hides the soft keyboard and returns true, consuming the key so no
		// newline reaches the name field; other keys pass through.
		nomAlarme.setOnKeyListener(new View.OnKeyListener() {
					        public boolean onKey(View v, int keyCode, KeyEvent event) {
					            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
						            (keyCode == KeyEvent.KEYCODE_ENTER)) {
					            	InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
					                imm.hideSoftInputFromWindow(nomAlarme.getWindowToken(), 0);
					                return true;
					            }
					            return false;
					        }
		});
		btn_lundi.setOnClickListener(onj);
		btn_mardi.setOnClickListener(onj);
		btn_mercredi.setOnClickListener(onj);
		btn_jeudi.setOnClickListener(onj);
		btn_vendredi.setOnClickListener(onj);
		btn_samedi.setOnClickListener(onj);
		btn_dimanche.setOnClickListener(onj);
	}
	
	/**
	 * Affichage de la popup de modification/suppression d'un réveil
	 * @param index
	 * @throws JSONException 
	 */
	protected void showModifReveil(final String index) throws JSONException {
		final View addReveilDialog = layoutInflaterService.inflate(R.layout.dialog_reveil, null); 
		initDialog(addReveilDialog);
		// The delete button is made visible only in the edit dialog; the add dialog uses the same
		// layout.
		deleteReveil.setVisibility(View.VISIBLE);
		deleteReveil.setPadding(10, 30, 10, 10);
		Button btnSaveReveil = (Button) addReveilDialog.findViewById(R.id.btn_enregistrereveil);
		btnSaveReveil.setText(getString(R.string.update));  
		final Dialog dialogReveil = new Dialog(this);
		// index is a full key such as reveil2, and its JSON fills the dialog.
		String reveil = prefs.getString(index, "");
		JSONObject jsobj = new JSONObject(reveil);
		// Buttons are listed Sunday first so that cpt, which starts at 1 because key "0" is the
		// active flag, walks JSON keys "1" to "7" in the order addReveil wrote them.
		Button[] btns = {btn_dimanche, btn_lundi, btn_mardi, btn_mercredi, btn_jeudi, btn_vendredi, btn_samedi};
		int cpt = 1;
		for (Button btn : btns) {
			if (jsobj.getInt(String.valueOf(cpt)) == 1)
			{
				btn.setTag(1);
				btn.setBackgroundColor(Color.parseColor("#cccccc"));
			}
			else
				btn.setBackgroundResource(R.drawable.btn_jours);	  
			cpt++;
		}
		// A stored "07:05" splits into "07" and "05", which parseInt turns into 7 and 5 for the
		// picker.
		String[] tabheure = jsobj.getString("9").split(":");
		heure_reveil.setCurrentHour(Integer.parseInt(tabheure[0]));
		heure_reveil.setCurrentMinute(Integer.parseInt(tabheure[1]));
		nomAlarme.setText(jsobj.getString("8"));
		
		// Replaces the key listener set in initDialog with one that behaves the same way.
		nomAlarme.setOnKeyListener(new View.OnKeyListener() {
	        public boolean onKey(View v, int keyCode, KeyEvent event) {
	            if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
		            (keyCode == KeyEvent.KEYCODE_ENTER)) {
	            	InputMethodManager imm = (InputMethodManager)getSystemService(Service.INPUT_METHOD_SERVICE);
	                imm.hideSoftInputFromWindow(nomAlarme.getWindowToken(), 0);
	                return true;
	            }
	            return false;
	        }
	    });
		dialogReveil.setContentView(addReveilDialog);
		
		saveReveil.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Same two-digit padding as the add dialog, written as defaults that are
				// overridden when the value is below 10.
				String heure = heure_reveil.getCurrentHour().toString();
				String minute = heure_reveil.getCurrentMinute().toString();
				if (heure_reveil.getCurrentHour() < 10)
					heure = "0"+heure_reveil.getCurrentHour().toString();
				if (heure_reveil.getCurrentMinute() < 10)
					minute = "0"+heure_reveil.getCurrentMinute().toString();			
				String nomReveil = getString(R.string.alarm);
				if (nomAlarme.getText().length() > 0)
					nomReveil = nomAlarme.getText().toString();
				String heureDefinie = heure+":"+minute;
				
				String[] jours = {btn_dimanche.getTag().toString(), btn_lundi.getTag().toString(),btn_mardi.getTag().toString()
							  	  ,btn_mercredi.getTag().toString(),btn_jeudi.getTag().toString()
							  	  ,btn_vendredi.getTag().toString(),btn_samedi.getTag().toString()};
				try {
					// Passing the existing key makes addReveil overwrite that record in place.
					addReveil(nomReveil, heureDefinie, jours, index);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialogReveil.dismiss();
				showToast("modif");
			}
		});
		cancelReveil.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				dialogReveil.dismiss(); 
			}
		});
		deleteReveil.setOnClickListener(new OnClickListener() {				
			@Override
			public void onClick(View v) {
				//Mise à jour des indexes
				SharedPreferences.Editor editor = prefs.edit();
				// substring(6) strips the six letters of "reveil", so reveil2 gives 2.
				int cpt = Integer.parseInt(index.substring(6));
				String indexActif = index;
				// Deletion shifts every later alarm down one slot so keys stay contiguous from
				// reveil0. For count 3 and index reveil0, reveil1's data goes to reveil0 and
				// reveil2's to reveil1, then reveil2 is removed. Reading reveil3 gives "", which
				// ends the loop. Reads go through prefs, so they see the values committed before
				// this edit, not the pending ones.
				editor.remove(index);
				String indexSup = "reveil"+String.valueOf(cpt+1);
				String suppdata = prefs.getString(indexSup, "");
				while (suppdata != "")
				{
					editor.putString(indexActif, suppdata);
					editor.remove(indexSup);
					cpt++;
					indexActif = "reveil"+String.valueOf(cpt);
					indexSup = "reveil"+String.valueOf(cpt+1);
					suppdata = prefs.getString(indexSup, "");
				}
				// count drops by one after the shift; at 0 the empty message is shown again.
				int count = prefs.getInt("count", 0)-1;
				editor.putInt("count", count);
				editor.commit();
				if (count == 0)
				{
					txtNoReveil.setVisibility(View.VISIBLE);
				}
				try {
					loadListeReveils();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				dialogReveil.dismiss();	
				showToast("delete");
			}
		});
		Window window = dialogReveil.getWindow();
	    window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	    WindowManager.LayoutParams wlp = window.getAttributes();
	    wlp.gravity = Gravity.TOP;
	    window.setAttributes(wlp);
	    dialogReveil.show(); 
	}
	
	/**
	 * Affichage des messages de fin d'ajout, supression, modification de réveil
	 * @param mode
	 */
	public void showToast(String mode)
	{
		Context context = getApplicationContext();
		LayoutInflater inflater = getLayoutInflater();
		// Builds a custom long toast from R.layout.custom_toast that spans the bottom edge of the
		// screen.
		View view = inflater.inflate(R.layout.custom_toast, (ViewGroup) findViewById(R.id.toast_layout_root));
		Toast toast = new Toast(context.getApplicationContext());
		toast.setGravity(Gravity.BOTTOM|Gravity.FILL_HORIZONTAL, 0, 0);
		toast.setDuration(Toast.LENGTH_LONG);
		toast.setView(view);
		TextView titre = (TextView) view.findViewById(R.id.titreToast);
		TextView contenu = (TextView) view.findViewById(R.id.contenuToast);
		// Only "add" and "modif" are matched; any other mode, such as "delete", shows the delete
		// texts.
		if (mode.equals("add"))
		{
			titre.setText(getString(R.string.new_alarm));
			contenu.setText(getString(R.string.confirm_new_alarm));
		}
		else if (mode.equals("modif"))
		{
			titre.setText(getString(R.string.update_alarm));
			contenu.setText(getString(R.string.confirm_update_alarm));
		}
		else
		{
			titre.setText(getString(R.string.delete_alarm));
			contenu.setText(getString(R.string.confirm_delete_alarm));
		}
		toast.show();
	}
	
	/**
	 * Adapter de la listview qui affiche tous les réveils enregistrés
	 */
	private class ItemAdapter extends BaseAdapter implements OnClickListener {
		/**
		 * articles is filled only through addItems, and each loadListeReveils call creates a new
		 * adapter, so the list is never cleared in place.
		 */
		private LayoutInflater layoutInflater;
	    private final List<ReveilItem> articles;
	    
	    public ItemAdapter() {
	        articles = new ArrayList<ReveilItem>();
	        layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    }

	    @Override
	    public int getCount() {
	        return articles.size();
	    }
	    
	    @Override
	    public void onClick(View v) {
            Integer position = ((ViewHolder) v.getTag()).position;
        }	 

	    @Override
	    public ReveilItem getItem(int i) {
	        return articles.get(i);
	    }

	    @Override
	    public long getItemId(int i) {
	        // The position doubles as the id, matching the reveil<position> storage key.
	        return i;
	    }

	    @Override
	    public View getView(final int position, View convertView, ViewGroup viewGroup) {	    	
	        final ReveilItem item = articles.get(position);
	        final ViewHolder holder = new ViewHolder();
	        // A new row is inflated on every call, so day labels that are not set to blue keep the
	        // layout's default colour.
	        View view = layoutInflater.inflate(R.layout.reveil_item, null);
	    	holder.heure = (TextView) view.findViewById(R.id.heure);
	    	holder.nom = (TextView) view.findViewById(R.id.nom);
	    	holder.lundi = (TextView) view.findViewById(R.id.lun_actif);
	    	holder.mardi = (TextView) view.findViewById(R.id.mar_actif);
	    	holder.mercredi = (TextView) view.findViewById(R.id.mer_actif);
	    	holder.jeudi = (TextView) view.findViewById(R.id.jeu_actif);
	    	holder.vendredi = (TextView) view.findViewById(R.id.ven_actif);
	    	holder.samedi = (TextView) view.findViewById(R.id.sam_actif);
	    	holder.dimanche = (TextView) view.findViewById(R.id.dim_actif);
	    	holder.img_alarme = (ImageView) view.findViewById(R.id.img_alarme);
	    	view.setTag(holder);
	    	holder.heure.setText(item.getHeure_reveil());
	    	holder.nom.setText(item.getNom_reveil());
	    	
	    	if (item.getLundi() == 1) holder.lundi.setTextColor(Color.BLUE);
	    	if (item.getMardi() == 1) holder.mardi.setTextColor(Color.BLUE);
	    	if (item.getMercredi() == 1) holder.mercredi.setTextColor(Color.BLUE);
	    	if (item.getJeudi() == 1) holder.jeudi.setTextColor(Color.BLUE);
	    	if (item.getVendredi() == 1) holder.vendredi.setTextColor(Color.BLUE);
	    	if (item.getSamedi() == 1) holder.samedi.setTextColor(Color.BLUE);
	    	if (item.getDimanche() == 1) holder.dimanche.setTextColor(Color.BLUE);	
	    	
	    	// The position is kept in the holder because the listeners below rebuild the storage
	    	// key from it.
	    	holder.position = position;
	    	holder.img_alarme.setImageResource(R.drawable.alarm_nocheck);
	    	if (item.getActif() == 1)
	    	{
	    		holder.img_alarme.setImageResource(R.drawable.alarm_check);
	    	}
	        // Tapping the alarm icon flips key "0" between 1 and 0 in the stored JSON and swaps
	        // the image, without reloading the list. If the key holds nothing, nothing changes.
	        holder.img_alarme.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					String indexitem = "reveil"+String.valueOf(holder.position);
					String itemJSON = prefs.getString(indexitem, "");
					if (itemJSON != "")
					{
						JSONObject jsobj = new JSONObject();
						try {
							jsobj = new JSONObject(itemJSON);
							if (jsobj.getInt("0") == 1)
							{
								holder.img_alarme.setImageResource(R.drawable.alarm_nocheck);
				    			jsobj.remove("0");
				    			jsobj.put("0", 0);
							}
			    			else
			    			{
			    				holder.img_alarme.setImageResource(R.drawable.alarm_check);
			    				jsobj.remove("0");
				    			jsobj.put("0", 1);
			    			}
						} catch (JSONException e) {
							e.printStackTrace();
						}
		    			
		    			SharedPreferences.Editor editor = prefs.edit();
		    			editor.remove(indexitem);
						editor.putString(indexitem, jsobj.toString());
						editor.commit();
					}		    		
				}
			});
	        // Tapping anywhere else on the row opens the edit dialog for the same key.
	        view.setOnClickListener(new OnClickListener() {			
				@Override
				public void onClick(View v) {
					String indexitem = "reveil"+String.valueOf(holder.position);
					try {
						showModifReveil(indexitem);    		
					} 
					catch (JSONException e) {
						e.printStackTrace();
					}				
				}
			});
	        return view;
	    }
	    
	    public void addItems(List<ReveilItem> items)
	    {
	    	// Each new adapter starts empty, so inserting at the front still leaves the items in
	    	// the order given.
	    	articles.addAll(0, items);
	    }
	}
	/**
	 * Holds a row's views and its position, and is stored as the row view's tag in getView.
	 */
	static class ViewHolder {
		TextView heure;
		TextView nom;
		int position;
		TextView lundi;
		TextView mardi;
		TextView mercredi;
		TextView jeudi;
		TextView vendredi;
		TextView samedi;
		TextView dimanche;
		ImageView img_alarme;
	}
}
