/*
 * Shows a live feed of entries fetched as JSON from the site named by the "urlSiteRadio" setting.
 * It asks for entries at start, every 20 seconds and on each pull-to-refresh, and puts each new
 * batch at the top of a list. A background task reads entries from the id in lastId onward and
 * gives them to an adapter on the main thread. The adapter builds one of five row layouts per
 * entry: photos scaled to the screen width, polls with a vote dialog, poll results, link buttons
 * or content cards. A row's share button stores its entry in itemToShare, and the Facebook,
 * Twitter and email share methods read it, so that click must come first. A vote is sent by a
 * second background task, which then shows a custom toast.
 */
package com.zenrano.tubacana;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Html;
import android.text.format.DateUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.URLUtil;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.FacebookSdk;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;
import com.koushikdutta.urlimageviewhelper.UrlImageViewHelper;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Timer;
import java.util.TimerTask;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.SystemService;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Builds the screen from the livefeed layout; the annotated fields below are filled before init
 * runs.
 */
@EActivity(R.layout.activity_livefeed)
public class LivefeedActivity extends BaseOtherActivity {
	@SystemService
	protected LayoutInflater layoutInflaterService;
	
	/**
	 * Built in init only after the Facebook SDK is initialised, then used by shareOnFacebook to
	 * post the chosen entry.
	 */
	ShareDialog shareDialog;
	
	/**
	 * The entry whose share button was tapped last; it stays null until a first tap, and every
	 * share method reads it without a check.
	 */
	private LivefeedItem itemToShare; 
	
	/**
	 * Header text colour, given to initHeader and passed on to the content screen by openContenu.
	 */
	@Extra
	protected String headerTextColor;
	
	/**
	 * Screen title, shown in the header and passed on to the content screen so it keeps the same
	 * title.
	 */
	@Extra
	protected String titre;
	
	@Extra
	protected String headerColor;
	
	/**
	 * Tab index copied into the inherited currentItem when the screen starts.
	 */
	@Extra
	protected int idonglet;

	@ViewById
	SwipeRefreshLayout swipeContainer;
	@ViewById
	protected ListView liste;
	
	private ItemAdapter itemsAdapter;

	/**
	 * Id of the first entry of the last non-empty batch, which is the top row of the list; it is
	 * sent as the idstart segment of the next request, and null asks for the plain list.
	 */
	private String lastId;

	/**
	 * Runs refreshLivefeedTask on its own thread; it is cancelled in onDestroy.
	 */
	private Timer timer;

	private final TimerTask refreshLivefeedTask = new TimerTask() {
		@Override
		public void run() {
			refreshLiveFeed();
		}
	};

	@Override
	protected void init() {
		super.initHeader(headerColor, headerTextColor, titre, false);
		// currentItem comes from the base activity; setting it from the extra tells the shared
		// code which tab this screen is.
		currentItem = idonglet;
		
		// Starting with a null id makes the first request ask for the plain list, not a later part
		// of it.
		lastId = null;
		itemToShare = null;
		
		// A pull-to-refresh starts a fetch right away, apart from the timer's 20-second cycle.
		swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				refreshLiveFeed();
			} });
		// Shows the spinner before the first fetch; onPostExecute hides it when the data has been
		// handled.
		showDialog();
		// The adapter must be set before the timer starts, because onPostExecute adds its results
		// to itemsAdapter.
		itemsAdapter = new ItemAdapter();
		liste.setAdapter(itemsAdapter);
		// A daemon timer, so its thread does not keep the process alive.
		timer = new Timer(true);
		// First run after 0 ms, then one every 20000 ms (20 s); at a fixed rate, a late run is
		// followed by runs that catch up.
		timer.scheduleAtFixedRate(refreshLivefeedTask, 0, 20000);
		
		// The SDK must be initialised before a ShareDialog is built.
		FacebookSdk.sdkInitialize(getApplicationContext());
		shareDialog = new ShareDialog(this);
	}

	@Override
	protected void onDestroy() {
		// Stops the 20-second fetches, so no new task starts once the activity is gone.
		timer.cancel();
		super.onDestroy();
	}

	// La photo n'est dimensionnée que si sa largeur et sa hauteur sont des nombres positifs
	private static boolean tailleUtilisable(LivefeedItem item) {
		// String.valueOf turns a null into "null", which fails the pattern. The pattern needs
		// digits only, with at least one non-zero digit: "640" and "0480" pass, while "0", "",
		// "-5" and "12.5" fail. Integer.parseInt then gets a whole number greater than zero.
		return String.valueOf(item.getPhoto_width()).matches("\\d*[1-9]\\d*") && String.valueOf(item.getPhoto_height()).matches("\\d*[1-9]\\d*");
	}

	@UiThread
	protected void showDialog() {
		// Marked @UiThread, so it can be called from any thread; the spinner is then changed on
		// the main thread.
		swipeContainer.setRefreshing(true);		
	}

	@UiThread
	protected void hideDialog() {
		swipeContainer.setRefreshing(false);
	}

	/**
	 * Fetches one batch in doInBackground, and in onPostExecute adds it to the list on the main
	 * thread.
	 */
	private class LoadFeedFromInternetTask extends AsyncTask<Void, Void, Void> {
		/**
		 * Belongs to one task: filled on the background thread and read in onPostExecute.
		 */
		private List<LivefeedItem> itemslocal= new ArrayList<LivefeedItem>();

		@Override
		protected Void doInBackground(Void... params) {
			AppConfig conf = AppConfig.getInstance(LivefeedActivity.this);
			String urlAPI = (String) conf.properties.get("urlSiteRadio");
			HttpURLConnection connection = null;
	        try {
	        	// Builds the list request path; when entries are already shown, the id of the top
	        	// one is added as idstart.
	        	urlAPI += "/api/livefeed/list/apikey/YOUR_API_KEY";
	        	if (lastId != null) {
	        		urlAPI += "/idstart/"+lastId; 
	        	}
	            URL url;
	            url = new URL(urlAPI);
	            connection = (HttpURLConnection) url.openConnection();
	            InputStream inputStream = connection.getInputStream();
	            BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
	            // Lines are joined with no newline between them; the JSON parser does not need
	            // one.
	            String input = "";
	            String line = "";
	            while((line = reader.readLine()) != null) {
	                input += line;
	            }
	            inputStream.close();
	            JSONObject json = new JSONObject(input);
	            if( json!= null) {
	            	// Entries are read only when "code" is "success"; any other code gives an
	            	// empty batch.
	            	if (json.getString("code").equals("success")) {
		            	JSONArray array = json.getJSONArray("results");
		            	for (int i=0;i<array.length();i++) {
		            		JSONObject ob = (JSONObject) array.get(i);
		            		if (ob != null) {
								// A missing key becomes null. For a key whose JSON value is null,
								// getString gives the text "null", which is why the adapter tests
								// against "null" in places.
								itemslocal.add(new LivefeedItem(
										ob.has("idlivefeeds") ? ob.getString("idlivefeeds") : null,
										ob.has("date_publication") ? ob.getString("date_publication") : null,
										ob.has("message") ? ob.getString("message") : null,
										ob.has("auteur") ? ob.getString("auteur") : null,
										ob.has("urlyoutube") ? ob.getString("urlyoutube") : null,
										ob.has("idyoutube") ? ob.getString("idyoutube") : null,
										ob.has("type") ? ob.getString("type") : null,
										ob.has("auteur_nom") ? ob.getString("auteur_nom") : null,
										ob.has("auteur_photo") ? ob.getString("auteur_photo") : null,
										ob.has("photo") ? ob.getString("photo") : null,
										ob.has("photo_width") ? ob.getString("photo_width") : null,
										ob.has("photo_height") ? ob.getString("photo_height") : null,
										ob.has("type_perso") ? ob.getString("type_perso") : null,
										ob.has("question") ? ob.getString("question") : null,
										ob.has("sondageactif") ? ob.getString("sondageactif") : null,
										ob.has("reponse1") ? ob.getString("reponse1") : null,
										ob.has("reponse2") ? ob.getString("reponse2") : null,
										ob.has("reponse3") ? ob.getString("reponse3") : null,
										ob.has("reponse4") ? ob.getString("reponse4") : null,
										ob.has("reponse5") ? ob.getString("reponse5") : null,
										ob.has("resultat1") ? ob.getString("resultat1") : null,
										ob.has("resultat2") ? ob.getString("resultat2") : null,
										ob.has("resultat3") ? ob.getString("resultat3") : null,
										ob.has("resultat4") ? ob.getString("resultat4") : null,
										ob.has("resultat5") ? ob.getString("resultat5") : null,
										ob.has("titre") ? ob.getString("titre") : null,
										ob.has("description") ? ob.getString("description") : null,
										ob.has("lien") ? ob.getString("lien") : null
								));
		            		}
		            	}
		            }
	            }
	        }catch(Exception e){} finally {
	        	// Runs whether or not the read succeeded, so the connection is closed in both
	        	// cases.
	        	if (connection != null) {
	        		connection.disconnect();
	        	}
	        }
			return null;
		}

		@Override
		protected void onPreExecute() {
			// Runs on the main thread before doInBackground, so each run starts from an empty
			// batch.
			itemslocal.clear();
		}
		
		@Override
		protected void onPostExecute(Void v) {
			// An empty batch leaves both the list and lastId as they are, but the spinner is still
			// hidden below.
			if (itemslocal.size() > 0) {
				// The whole batch goes to the top of the list in the order the server sent it.
				itemsAdapter.addItems(itemslocal);
				// The batch's first entry is now the top row, and its id is the starting point of
				// the next request.
				lastId = itemslocal.get(0).getIdlivefeeds();
				itemsAdapter.notifyDataSetChanged();
			}
			hideDialog();
		}
		
	}
	
	/**
	 * Builds a new row for each entry from one of five layouts chosen by the entry's type, and
	 * gives each row share, photo, link or vote actions.
	 */
	private class ItemAdapter extends BaseAdapter implements OnClickListener {
		/**
		 * These five values are the row types; getViewTypeCount returns 5, and each value must
		 * stay below that count.
		 */
		private static final int TYPE_PERSO = 0;
		private static final int TYPE_CONTENU = 1;
		private static final int TYPE_FACEBOOK = 2;		
		private static final int TYPE_TWITTER = 3;		
		private static final int TYPE_RESULTAT = 4;		
		
		/**
		 * Newest batches are at index 0, because addItems puts each batch at the front.
		 */
		private List<LivefeedItem> articles = new ArrayList<LivefeedItem>();
		
		private LayoutInflater layoutInflater = (LayoutInflater)getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		/**
		 * Author name shown when an entry has neither a usable auteur nor auteur_nom.
		 */
		private String nomRadio = (String) AppConfig.getInstance(LivefeedActivity.this).properties.get("nomRadio");

		@Override
		public int getViewTypeCount() {
			return 5;
		}
		
		@Override
		public int getItemViewType(int position) {
			// "perso", "facebook", "tweet" and "resultat" have their own layouts; any other type,
			// such as "podcasts" or "agenda", becomes a content card.
			String type = getItem(position).getType();
			switch (type) {
				case "perso":
					return TYPE_PERSO;
				case "facebook":
					return TYPE_FACEBOOK;		
				case "tweet":
					return TYPE_TWITTER;
				case "resultat":
					return TYPE_RESULTAT;
				default:
					return TYPE_CONTENU;
			}
		}
		
		@Override
		public int getCount() {
			return articles.size();
		}

		@Override
		public LivefeedItem getItem(int position) {
			return articles.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The position is used as the id, so ids change as new batches push rows down.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Each call inflates a new row and does not reuse convertView, so the holder only
			// collects this row's views.
			ViewHolder holder = new ViewHolder();
			int type = getItemViewType(position);
			LivefeedItem item = articles.get(position);
			boolean photo_visible = false;
			// The density turns dp values into pixels: at density 2, the 10 dp top margin is 20
			// px.
			float scale_java = getResources().getDisplayMetrics().density;
			Display display = getWindowManager().getDefaultDisplay();
			Point size = new Point();
			display.getSize(size);
			int screen_width = size.x;			
			View rowView=null;
			switch (type) {
				case TYPE_PERSO:
					// A perso row can show a photo or video thumbnail and a poll.
					rowView = layoutInflater.inflate(R.layout.livefeed_item_perso, null);
					RelativeLayout elements_perso = (RelativeLayout)rowView.findViewById(R.id.elements);
					holder.photo = (ImageView) rowView.findViewById(R.id.photo);
					// The photo is sized and shown only when both dimensions pass
					// tailleUtilisable; otherwise the view keeps its layout defaults.
					if (item.getPhoto() != null && tailleUtilisable(item)) {
						photo_visible = true;
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photo.getLayoutParams();
						layoutParams.setMargins(0, (int) (10*scale_java), 0, 0);
						int photo_width = (int) (Integer.parseInt(item.getPhoto_width())*scale_java);
						int photo_height = (int) (Integer.parseInt(item.getPhoto_height())*scale_java);
						// Scales the height to the width left after 93 dp. With a 600x400 photo,
						// density 2 and a 1080 px screen: width 1200, height 800, room 1080 - 186
						// = 894, so the height is 800 * 894 / 1200 = 596 px.
						photo_height = (photo_height*(screen_width-(int) (93*scale_java)))/photo_width;
						layoutParams.height = photo_height;
						holder.photo.setVisibility(View.VISIBLE);
						final String urlPhoto = item.getPhoto();
						final String type_perso = item.getType_perso();
						// openVideo receives the entry's urlyoutube value.
						final String idyoutube = item.getUrlyoutube();
						UrlImageViewHelper.setUrlDrawable(holder.photo, item.getPhoto(), getPlaceHolder());
						// Uses whatever drawable the view holds just after setUrlDrawable: the
						// cached image or the 1x1 placeholder. The play icon is drawn in the
						// centre, so a 400x300 image and a 100x100 icon put it at (150, 100).
						if (type_perso.equals("video")) {
							Bitmap bitmap_photo = ((BitmapDrawable)holder.photo.getDrawable()).getBitmap();
							Bitmap bitmap_photo_play = BitmapFactory.decodeResource(getResources(), R.drawable.btn_play_video);
							Bitmap result_image = Bitmap.createBitmap(bitmap_photo.getWidth(), bitmap_photo.getHeight(), bitmap_photo.getConfig());
							Canvas result_canvas = new Canvas(result_image);
							result_canvas.drawBitmap(bitmap_photo, new Matrix(), null);
							result_canvas.drawBitmap(bitmap_photo_play, (bitmap_photo.getWidth() - bitmap_photo_play.getWidth())/2, (bitmap_photo.getHeight() - bitmap_photo_play.getHeight())/2, new Paint());
							holder.photo.setImageBitmap(result_image);							
						}
						holder.photo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								// A perso entry of type "photo" opens the photo viewer; any other
								// type opens the video screen.
								if (type_perso.equals("photo")) {
									openPhoto(urlPhoto);
								} else {
									openVideo(idyoutube);
								}
							}
						});
					}
					// The poll block goes below the photo when one is shown, and below the message
					// otherwise, so it never sits on top of either.
					if (item.getQuestion() != null) {
						View sonde_element = layoutInflaterService.inflate(R.layout.livefeed_sondage, elements_perso, false);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						if (photo_visible) {
							layoutParams.addRule(RelativeLayout.BELOW, R.id.photo);							
						} else {
							layoutParams.addRule(RelativeLayout.BELOW, R.id.message);							
						}
						layoutParams.setMargins(0, (int) (10*scale_java), 0, 0);
						elements_perso.addView(sonde_element, layoutParams);
						holder.sondage = (LinearLayout) sonde_element;
						holder.question = (TextView) sonde_element.findViewById(R.id.question);
						holder.bouton_participer_sondage = (Button) sonde_element.findViewById(R.id.bouton_participer_sondage);
						holder.question.setText(item.getQuestion());
						// Any sondageactif value other than "1" marks the poll as closed: the
						// button is greyed out and disabled.
						if (!item.getSondageactif().equals("1")) {
							holder.bouton_participer_sondage.setText(getString(R.string.survey_complete));
							holder.bouton_participer_sondage.setBackgroundColor(getResources().getColor(R.color.btn_sondage_inactif));
							holder.bouton_participer_sondage.setEnabled(false);
						} else {
							final String idsondage = item.getIdlivefeeds();
							final ArrayList<String> listReponses = new ArrayList<String>();
							final String qst = item.getQuestion();
							// Answer 1 is always added. Answers 2 to 5 are added only when
							// present, so the list keeps them in order and skips the missing ones.
							// showSondageForm shows them as radio buttons, and postVote sends the
							// index chosen plus one.
							listReponses.add(item.getReponse1());
							if (item.getReponse2() != null) {
								listReponses.add(item.getReponse2());
							}
							if (item.getReponse3() != null) {
								listReponses.add(item.getReponse3());
							}
							if (item.getReponse4() != null) {
								listReponses.add(item.getReponse4());
							}
							if (item.getReponse5() != null) {
								listReponses.add(item.getReponse5());
							}
							holder.bouton_participer_sondage.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									showSondageForm(idsondage,qst,listReponses);
								}
							});
						}
					}
					break;
				case TYPE_FACEBOOK:
					rowView = layoutInflater.inflate(R.layout.livefeed_item_facebook, null);
					RelativeLayout elements_facebook = (RelativeLayout)rowView.findViewById(R.id.elements);
					holder.photo = (ImageView) rowView.findViewById(R.id.photo);
					if (item.getPhoto() != null) {

						// A missing or "null" size is replaced by "0" on the stored entry itself,
						// so Integer.parseInt below gets a number and later renders of this entry
						// see "0".
						if(item.getPhoto_height()==null || item.getPhoto_height().equals("null")) {
							item.setPhoto_height("0") ;
						}

						if(item.getPhoto_width()==null || item.getPhoto_width().equals("null")) {
							item.setPhoto_width("0") ;
						}

						photo_visible = true;
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photo.getLayoutParams();
						layoutParams.setMargins(0, (int) (10*scale_java), 0, 0);
						int photo_width = (int) (Integer.parseInt(item.getPhoto_width())*scale_java);
						int photo_height = (int) (Integer.parseInt(item.getPhoto_height())*scale_java);
						// A zero width or height gives a height of 0, so the photo takes no space;
						// a positive size is scaled the same way as for perso rows.
						if(photo_width > 0 && photo_height > 0) {
									photo_height = (photo_height * (screen_width - (int) (93 * scale_java))) / photo_width;
						} else {
									photo_height = 0 ;

						}
							layoutParams.height = photo_height;

							holder.photo.setVisibility(View.VISIBLE);
						UrlImageViewHelper.setUrlDrawable(holder.photo, item.getPhoto(), getPlaceHolder());

							final String urlPhoto = item.getPhoto();
							UrlImageViewHelper.setUrlDrawable(holder.photo, item.getPhoto(), getPlaceHolder());
							holder.photo.setOnClickListener(new OnClickListener() {
								@Override
								public void onClick(View v) {
									openPhoto(urlPhoto);
								}
							});
						}
					// The link button is added only when URLUtil accepts the link. It is 190x30
					// dp, centred and placed below the photo or the message.
					if (item.getLien() != null && URLUtil.isValidUrl(item.getLien())) {
						View lien_element = layoutInflaterService.inflate(R.layout.livefeed_lien, elements_facebook, false);
						RelativeLayout.LayoutParams layoutParamsBouton = new RelativeLayout.LayoutParams((int) (190*scale_java), (int) (30*scale_java));
						if (photo_visible) {
							layoutParamsBouton.addRule(RelativeLayout.BELOW, R.id.photo);							
						} else {
							layoutParamsBouton.addRule(RelativeLayout.BELOW, R.id.message);							
						}
						layoutParamsBouton.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
						layoutParamsBouton.setMargins(0, (int) (10*scale_java), 0, 0);
						elements_facebook.addView(lien_element, layoutParamsBouton);
						holder.lien = (Button) lien_element.findViewById(R.id.lien);
						holder.lien.setText(R.string.more_infos);
						final String lienFacebook = item.getLien();
						holder.lien.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								openContenu(lienFacebook);
							}
						});
					}
					break;
				case TYPE_TWITTER:
					rowView = layoutInflater.inflate(R.layout.livefeed_item_twitter, null);
					RelativeLayout elements_twitter = (RelativeLayout)rowView.findViewById(R.id.elements);
					holder.photo = (ImageView) rowView.findViewById(R.id.photo);
					// A tweet photo is shown whenever it has a URL, even when its size cannot be
					// used.
					if (item.getPhoto() != null) {
						photo_visible = true;
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photo.getLayoutParams();
						layoutParams.setMargins(0, (int) (10*scale_java), 0, 0);
						// sans largeur ni hauteur utilisables, la photo garde sa propre taille
						if (tailleUtilisable(item)) {
							int photo_width = (int) (Integer.parseInt(item.getPhoto_width())*scale_java);
							int photo_height = (int) (Integer.parseInt(item.getPhoto_height())*scale_java);
							photo_height = (photo_height*(screen_width-(int) (93*scale_java)))/photo_width;
							layoutParams.height = photo_height;
						}
						holder.photo.setVisibility(View.VISIBLE);
						UrlImageViewHelper.setUrlDrawable(holder.photo, item.getPhoto(), getPlaceHolder());
						final String urlPhoto = item.getPhoto();
						UrlImageViewHelper.setUrlDrawable(holder.photo, item.getPhoto(), getPlaceHolder());
						holder.photo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								openPhoto(urlPhoto);
							}
						});
					}
					if (item.getLien() != null && URLUtil.isValidUrl(item.getLien())) {
						View lien_element = layoutInflaterService.inflate(R.layout.livefeed_lien, elements_twitter, false);
						RelativeLayout.LayoutParams layoutParamsBouton = new RelativeLayout.LayoutParams((int) (190*scale_java), (int) (30*scale_java));
						if (photo_visible) {
							layoutParamsBouton.addRule(RelativeLayout.BELOW, R.id.photo);							
						} else {
							layoutParamsBouton.addRule(RelativeLayout.BELOW, R.id.message);							
						}
						layoutParamsBouton.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
						layoutParamsBouton.setMargins(0, (int) (10*scale_java), 0, 0);
						elements_twitter.addView(lien_element, layoutParamsBouton);
						holder.lien = (Button) lien_element.findViewById(R.id.lien);
						holder.lien.setText(R.string.more_infos);
						final String lienTwitter = item.getLien();
						holder.lien.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								openContenu(lienTwitter);
							}
						});
					}
					break;
				case TYPE_RESULTAT:
					// A result row shows an optional photo and a poll question with its results.
					rowView = layoutInflater.inflate(R.layout.livefeed_item_resultats, null);
					RelativeLayout elements_resultat = (RelativeLayout)rowView.findViewById(R.id.elements);
					holder.photo = (ImageView) rowView.findViewById(R.id.photo);
					if (item.getPhoto() != null) {
						photo_visible = true;
						RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.photo.getLayoutParams();
						layoutParams.setMargins(0, (int) (10*scale_java), 0, 0);
						// sans largeur ni hauteur utilisables, la photo garde sa propre taille
						if (tailleUtilisable(item)) {
							int photo_width = (int) (Integer.parseInt(item.getPhoto_width())*scale_java);
							int photo_height = (int) (Integer.parseInt(item.getPhoto_height())*scale_java);
							photo_height = (photo_height*(screen_width-(int) (93*scale_java)))/photo_width;
							layoutParams.height = photo_height;
						}
						holder.photo.setVisibility(View.VISIBLE);
						UrlImageViewHelper.setUrlDrawable(holder.photo, item.getPhoto(), getPlaceHolder());
						final String urlPhoto = item.getPhoto();
						UrlImageViewHelper.setUrlDrawable(holder.photo, item.getPhoto(), getPlaceHolder());
						holder.photo.setOnClickListener(new OnClickListener() {
							@Override
							public void onClick(View v) {
								openPhoto(urlPhoto);
							}
						});
					}
					if (item.getQuestion() != null) {
						View sonde_element = layoutInflaterService.inflate(R.layout.livefeed_resultats_sondage, elements_resultat, false);
						RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
						if (photo_visible) {
							layoutParams.addRule(RelativeLayout.BELOW, R.id.photo);
						} else {
							layoutParams.addRule(RelativeLayout.BELOW, R.id.message);
						}
						layoutParams.setMargins(0, (int) (10*scale_java), 0, 0);
						elements_resultat.addView(sonde_element, layoutParams);
						holder.sondage = (LinearLayout) sonde_element;
						holder.question = (TextView) sonde_element.findViewById(R.id.question);
						holder.resultats = (TextView) sonde_element.findViewById(R.id.resultats);
						holder.question.setText(item.getQuestion());
						// Results are joined one per line and stop at the first missing one: with
						// 1, 2 and 4 present but 3 missing, only the first two show.
						if (item.getResultat1() != null) {
							String resultats = item.getResultat1();
							if (item.getResultat2() != null) {
								resultats += "\n" + item.getResultat2();
								if (item.getResultat3() != null) {
									resultats += "\n" + item.getResultat3();
									if (item.getResultat4() != null) {
										resultats += "\n" + item.getResultat4();
										if (item.getResultat5() != null) {
											resultats += "\n" + item.getResultat5();
										}
									}
								}
							}
							holder.resultats.setText(resultats);
						}
					}
					break;
				case TYPE_CONTENU:
					// A content card for news, podcasts, galleries, videos or agenda entries, with
					// a button that opens the entry's link.
					rowView = layoutInflater.inflate(R.layout.livefeed_item_contenu, null);
					holder.photo_contenu = (ImageView) rowView.findViewById(R.id.photo_contenu);
					holder.titre_contenu = (TextView) rowView.findViewById(R.id.titre_contenu);
					holder.description_contenu = (TextView) rowView.findViewById(R.id.description_contenu);
					holder.bouton_contenu = (Button) rowView.findViewById(R.id.bouton_contenu);
					if (item.getPhoto() != null) {
						UrlImageViewHelper.setUrlDrawable(holder.photo_contenu, item.getPhoto(), getPlaceHolder());
					}
					holder.titre_contenu.setText(item.getTitre());
					// Html.fromHtml turns the HTML description into plain text, without tags or
					// entities.
					holder.description_contenu.setText(Html.fromHtml(item.getDescription()).toString());
					// The default label is "read news"; the four types tested below replace it
					// with their own label.
					holder.bouton_contenu.setText(getString(R.string.read_news));
					if (item.getType().equals("podcasts")) {
						holder.bouton_contenu.setText(getString(R.string.listen_podcast));
					} else if (item.getType().equals("galeries")) {
						holder.bouton_contenu.setText(getString(R.string.see_pictures));
					} else if (item.getType().equals("videos")) {
						holder.bouton_contenu.setText(getString(R.string.watch_video));
					} else if (item.getType().equals("agenda")) {
						holder.bouton_contenu.setText(getString(R.string.more_infos));
					}
					final String lienContenu = item.getLien();
					holder.bouton_contenu.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							openContenu(lienContenu);
						}
					});
					break;
				default:
					rowView = convertView;
					break;
			}
			// These views are looked up in every row, so each row layout must contain these ids.
			holder.message = (TextView)rowView.findViewById(R.id.message);
			holder.auteur = (TextView)rowView.findViewById(R.id.auteur);
			holder.date = (TextView)rowView.findViewById(R.id.date);
			holder.photo_auteur = (RoundedImageView)rowView.findViewById(R.id.photo_auteur);
			holder.btn_share = (ImageButton)rowView.findViewById(R.id.btn_share);
			holder.btn_share.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Stores this row's entry, which the share methods read once the user picks a
					// target.
					itemToShare = item;
					// Position 0, 1 or 2 in this list leads to Facebook, Twitter or email in the
					// switch below.
					final CharSequence[] items = {"Facebook", "Twitter", "Email"};
					AlertDialog.Builder builder = new AlertDialog.Builder(LivefeedActivity.this);
					builder.setTitle(getString(R.string.share_with));
					builder.setItems(items, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int item) {
							// This item is the index picked in the dialog, not the feed entry.
							switch(item) {
								case 0:
									shareOnFacebook();
									break;
								case 1:
									shareOnTwitter();
									break;
								case 2:
									shareOnMail();
									break;
								default:
									break;
							}
						}
					});
					builder.create().show(); 
				}
			});
			
			// An unparseable date gives null, and the TextView then shows no date.
			CharSequence ago = getRelativeTimeDisplayString(item.getDate_publication());
			holder.date.setText(ago);
			
			holder.message.setText(item.getMessage());
			// Uses auteur unless it is the text "null", then auteur_nom on the same test, then the
			// radio name. For auteur "null" and auteur_nom "Anna", the row shows "Anna".
			holder.auteur.setText(!"null".equals(item.getAuteur()) ? item.getAuteur() : (!"null".equals(item.getAuteur_nom())?item.getAuteur_nom():nomRadio));
			// The author picture also gets the light placeholder while it loads.
			UrlImageViewHelper.setUrlDrawable(holder.photo_auteur, item.getAuteur_photo(), getPlaceHolder());
			
			holder.position = position;
			return rowView;
		}

		@Override
		public void onClick(View v) {
			int position = ((ViewHolder)v.getTag()).position;
		}
		//////////////////////// ADDS ITEMS
		public void addItems(List<LivefeedItem> items) {
			// Inserts at index 0 and keeps the batch order: a list [C, B, A] with batch [E, D]
			// becomes [E, D, C, B, A].
			articles.addAll(0, items);
		}

	}
	
	/**
	 * Views of one row; only the fields that match the row's type are set, and the others stay
	 * null.
	 */
	static class ViewHolder {
		ImageView photo;
		TextView message;
		TextView question;
		TextView auteur;
		TextView resultats;
		RoundedImageView photo_auteur;
		TextView date;
		
		ImageView photo_contenu;
		TextView titre_contenu;
		TextView description_contenu;
		Button bouton_contenu;
		Button bouton_participer_sondage;

		ImageButton btn_share;
		
		LinearLayout sondage;
		
		Button lien;
		
		int position;
	}
	
	/**
	 * Opens the photo screen with the image URL in the "imagelink" extra.
	 */
	private void openPhoto(String img_url) {
		Intent photo = new Intent(getBaseContext(), PhotoActivity_.class);
		photo.putExtra("imagelink", img_url);
		startActivity(photo);
	}

	/**
	 * Passes the header colours and title along with the link, so the content screen looks like
	 * this one.
	 */
	private void openContenu(String lien_url) {
		Intent contenu = new Intent(getBaseContext(), ContenuActivity_.class);
		contenu.putExtra("link", lien_url);
		contenu.putExtra("headerColor", headerColor);
		contenu.putExtra("headerTextColor", headerTextColor);
		contenu.putExtra("titre", titre);
		startActivity(contenu);
	}
	
	/**
	 * Opens the video screen with the given value in the "idyoutube" extra.
	 */
	private void openVideo(String youtube_id) {
		Intent video = new Intent(getBaseContext(), VideoActivity_.class);
		video.putExtra("idyoutube", youtube_id);
		startActivity(video);		
	}
	
	@UiThread
	protected void refreshLiveFeed() {
		new LoadFeedFromInternetTask().execute();
	}

	/**
	 * Turns the server's date into text relative to now, such as a number of minutes or hours ago.
	 */
	private CharSequence getRelativeTimeDisplayString(String date_pub) {

		try {
			// The date is read as UTC; kk means hours 1 to 24, so midnight is written as 24.
			DateFormat inputFormat = new SimpleDateFormat("yyyy-MM-dd kk:mm:ss");
			inputFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
			Date dateObj = inputFormat.parse(date_pub);
			long now = System.currentTimeMillis();
			// Counts in whole minutes at least, with short words; a null or unreadable date ends
			// up in the catch and gives null.
			CharSequence ago = DateUtils.getRelativeTimeSpanString(dateObj.getTime(), now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE);
			return ago;
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * Sends one vote in the background, then shows a toast with the outcome.
	 */
	public class postVote extends AsyncTask<Void, Void, Void> {
		private String idsondage;
		private String idreponse;
		private boolean valid_vote = false;
		private String message_toast;
		private String title_toast;
		private Context context;
		private Dialog dialogsondage;
		
		public postVote(String idsondage, int idreponse, Context context, Dialog dialogsondage) {
			this.idsondage = idsondage;
			// Radio indexes start at 0 and the server's answer numbers at 1: index 0 is sent as
			// "1".
			this.idreponse = String.valueOf(idreponse+1);
			this.context = context;
			this.dialogsondage = dialogsondage;
		}
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				AppConfig conf = AppConfig.getInstance(LivefeedActivity.this);
				String urlAPI = (String) conf.properties.get("urlSiteRadio");
				urlAPI += "/api/livefeed/vote"
						+ "/idlivefeeds/"+this.idsondage
						+ "/reponse/"+this.idreponse
						+ "/apikey/YOUR_API_KEY";

				URL url = new URL(urlAPI);
				InputStream inputStream = ((HttpURLConnection) url.openConnection()).getInputStream();
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String input = "";
				String line = "";
				while ((line = reader.readLine()) != null) {
					input += line;
				}
				inputStream.close();
				JSONObject json = new JSONObject(input);
				// "success" means the vote was counted. Another code with a message that lacks
				// "Err" is shown as a closed poll. A message that contains "Err" shows only "try
				// later".
				if (json.getString("code").equals("success")) {
					this.valid_vote = true;
					this.title_toast = getString(R.string.vote_added);
					this.message_toast = getString(R.string.vote_saved);
				} else {
					if (!json.getString("message").contains("Err")) {
						this.valid_vote = true;
						this.title_toast = getString(R.string.survey_complete);
						this.message_toast = getString(R.string.survey_over_no_vote);
					} else {
						this.message_toast = getString(R.string.try_later);
					}
				}
				// Reached only when the request and parsing succeed, so after any exception the
				// poll dialog stays open and can be sent again.
				dialogsondage.dismiss();
			} catch(Exception e) {
				this.message_toast = getString(R.string.try_later);
			}
			return null;
		}
		
		protected void onPostExecute(Void v) {
			// Every path through doInBackground sets message_toast, so a toast is shown after each
			// attempt; on errors the title stays null.
			if (this.valid_vote || this.message_toast != null) {
				// Builds the custom toast layout; its title and text are filled below.
				View layout_toast = getLayoutInflater().inflate(R.layout.custom_toast, (ViewGroup)findViewById(R.id.toast_layout_root));
				Toast toast = new Toast(context.getApplicationContext());
				toast.setGravity(Gravity.FILL_HORIZONTAL|Gravity.BOTTOM, 0, 0);
				toast.setDuration(Toast.LENGTH_LONG);
				toast.setView(layout_toast);
				TextView titre_toast = ((TextView)layout_toast.findViewById(R.id.titreToast));
				titre_toast.setText(this.title_toast);
				TextView contenu_toast = ((TextView)layout_toast.findViewById(R.id.contenuToast));
				contenu_toast.setText(this.message_toast);
				toast.show();
			}
		}
	}
	
	/**
	 * Builds the vote dialog with one radio button per answer; the send button passes the chosen
	 * index to postVote.
	 */
	private void showSondageForm(final String sondageId, final String question, final ArrayList<String> reponses) {
		View sondageForm = layoutInflaterService.inflate(R.layout.dialog_sondage, null);
		float scale_java = getResources().getDisplayMetrics().density;
		final Button envoyer = (Button)sondageForm.findViewById(R.id.envoyerVote);
		Button cancel = (Button)sondageForm.findViewById(R.id.cancelDedi);
		final TextView questionView = ((TextView)sondageForm.findViewById(R.id.questionSondage));
		final RadioGroup listReponses =((RadioGroup)sondageForm.findViewById(R.id.listReponses));
		for(int i=0;i<reponses.size();i++) {
			RadioButton option = new RadioButton(this);
			int max_length = 30;
			// Answers longer than 30 characters are cut: a 45-character answer shows its first 30.
			int length = Math.min(max_length, reponses.get(i).length());
			option.setText(reponses.get(i).substring(0, length));
			option.setTextColor(Color.BLACK);
			RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
			// The negative 6 dp bottom margin brings the buttons closer together; the 8 dp left
			// padding is set below.
			layoutParams.setMargins(0, 0, 0, (int) (-6*scale_java));
			listReponses.addView(option, layoutParams);
			option.setPadding((int) (8*scale_java), 0, 0, 0);
		}
		questionView.setText(question);
		final Dialog dialogsondage = new Dialog(this);
		dialogsondage.setContentView(sondageForm);
		envoyer.setOnClickListener(new OnClickListener() {  
			@Override  
			public void onClick(View v) {  
				int voteId = listReponses.getCheckedRadioButtonId();
				// getCheckedRadioButtonId gives -1 when no answer is chosen, so tapping send does
				// nothing until one is picked.
				if (voteId > 0) {
					View radioButton = listReponses.findViewById(voteId);
					// The button's index in the group is the answer's place in reponses, which
					// postVote turns into a number starting at 1.
					int radioId = listReponses.indexOfChild(radioButton);
					new postVote(sondageId, radioId, getApplicationContext(), dialogsondage).execute();
				}
			}
		});  
		cancel.setOnClickListener(new OnClickListener() {  
			@Override
			public void onClick(View v) {  
				dialogsondage.dismiss();
			}
		});  
		Window window = dialogsondage.getWindow();
		// A transparent window background lets the dialog layout's own background show, and the
		// gravity below places the dialog at the top of the screen.
		window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		WindowManager.LayoutParams wlp = window.getAttributes();

		wlp.gravity = Gravity.TOP;
		window.setAttributes(wlp);
		dialogsondage.show();
	}

	/**
	 * Looks for an installed Twitter client, going through the listed packages in order. Returns
	 * an intent already tied to the first one found, or null if none is installed.
	 */
	public Intent findTwitterClient() {
		final String[] twitterApps = {
				"com.twitter.android",
				"com.levelup.touiteur",
				"com.twidroid",
				"com.handmark.tweetcaster",
				"com.thedeck.android"
		};
		Intent tweetIntent = new Intent();
		tweetIntent.setType("text/plain");
		final PackageManager packageManager = getPackageManager();
		List<ResolveInfo> list = packageManager.queryIntentActivities(tweetIntent, PackageManager.MATCH_DEFAULT_ONLY);
		// The outer loop runs over the list of apps, so the list order decides which app is
		// chosen, not the order returned by the package manager.
		for (int i = 0; i < twitterApps.length; i++)  {
			for (ResolveInfo resolveInfo : list) {
				String p = resolveInfo.activityInfo.packageName;
				// A prefix match also accepts packages whose names start with a listed name.
				if (p != null && p.startsWith(twitterApps[i])) {
					tweetIntent.setPackage(p);
					return tweetIntent;
				}
			}
		}
		return null;
	}

	@Override
	protected void shareOnFacebook() {

			// When the Facebook share dialog cannot show link content, nothing happens and no
			// message is shown.
			if (ShareDialog.canShow(ShareLinkContent.class)) {
				AppConfig conf = AppConfig.getInstance(this);
				String default_link = (String) conf.properties.get("urlSiteRadio");
				// Shares the entry's link, or the site's address when the entry has none.
				Uri link = Uri.parse(itemToShare.getLien()!=null ? itemToShare.getLien() : default_link);
				ShareLinkContent.Builder content_share_builder = new ShareLinkContent.Builder()
						.setContentUrl(link);


				// The image and the title are added only when the entry has them.
				if (itemToShare.getPhoto() != null) {
					Uri img_url = Uri.parse(itemToShare.getPhoto());
					content_share_builder.setImageUrl(img_url);
				}

				if (itemToShare.getTitre() != null) {
					content_share_builder.setContentTitle(itemToShare.getTitre());
				}


				ShareLinkContent content_to_share = content_share_builder.build();

				shareDialog.show(content_to_share);
			}
	}

	/**
	 * Builds the text from the message, the question if any and, for result entries, the results
	 * separated by commas. Example: "Score - Who wins? - A 60%, B 40%". The results stop at the
	 * first missing or empty one.
	 */
	private String getShareText() {
		String shareText = itemToShare.getMessage();

		if (itemToShare.getQuestion() != null && itemToShare.getQuestion().length() > 0) {
			shareText += " - "+itemToShare.getQuestion();
		}
		if (itemToShare.getType().equals("resultat") && itemToShare.getResultat1() != null && itemToShare.getResultat1().length() > 0) {
			shareText += " - "+itemToShare.getResultat1();
			if (itemToShare.getResultat2() != null && itemToShare.getResultat2().length() > 0) {
				shareText += ", "+itemToShare.getResultat2();
				if (itemToShare.getResultat3() != null && itemToShare.getResultat3().length() > 0) {
					shareText += ", "+itemToShare.getResultat3();
					if (itemToShare.getResultat4() != null && itemToShare.getResultat4().length() > 0) {
						shareText += ", "+itemToShare.getResultat4();
						if (itemToShare.getResultat5() != null && itemToShare.getResultat5().length() > 0) {
							shareText += ", "+itemToShare.getResultat5();
						}
					}
				}
			}
		}
		return shareText;
	}

	private void shareOnMail() {        // On créé l'intent
		Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
		// The text is sent as HTML, so the <br /> tags below become line breaks.
		sharingIntent.setType("text/html");
		AppConfig conf = AppConfig.getInstance(LivefeedActivity.this);
		String nomRadio = (String) conf.properties.get("nomRadio");
		String urlSiteRadio = (String) conf.properties.get("urlSiteRadio");
		String shareText = getShareText();
		// Only one link is added: the video URL if valid, else the entry's link if valid, else the
		// site's livefeeds page.
		if (itemToShare.getUrlyoutube() != null && URLUtil.isValidUrl(itemToShare.getUrlyoutube())) {
			shareText += "<br /><br />" + itemToShare.getUrlyoutube();
		} else if (itemToShare.getLien() != null && URLUtil.isValidUrl(itemToShare.getLien())) {
			shareText += "<br /><br />" + itemToShare.getLien();
		} else {
			shareText += "<br /><br />" + urlSiteRadio+"/livefeeds";
		}

		// The photo URL is added too, but only when the entry has no video URL.
		if (itemToShare.getPhoto() != null && itemToShare.getUrlyoutube() == null) {
			shareText += "<br /><br />" + itemToShare.getPhoto();
		}
		// The subject is filled with the radio name, and an empty text for its second placeholder.
		sharingIntent.putExtra(Intent.EXTRA_SUBJECT, String.format(getString(R.string.on_android_app), nomRadio, ""));
		sharingIntent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml(shareText));
		startActivity(Intent.createChooser(sharingIntent, getString(R.string.send_mail)));
	}

	private void shareOnTwitter() {       // On créé l'intent
		// A null intent means no known Twitter client is installed; the toast below says so.
		Intent tweetIntent = findTwitterClient();
		if (tweetIntent != null) {
			String shareText = getShareText();

			// Only one link is added, joined by a space: the valid video URL, else the valid link,
			// else the photo URL.
			if (itemToShare.getUrlyoutube() != null && URLUtil.isValidUrl(itemToShare.getUrlyoutube())) {
				shareText += " " + itemToShare.getUrlyoutube();
			} else if (itemToShare.getLien() != null && URLUtil.isValidUrl(itemToShare.getLien())) {
				shareText += " " + itemToShare.getLien();
			} else if (itemToShare.getPhoto() != null) {
				shareText += " " + itemToShare.getPhoto();
			}
			// The intent from findTwitterClient is already tied to the client's package; here it
			// gets the send action and the text.
			tweetIntent.setAction(Intent.ACTION_SEND);
			tweetIntent.putExtra(Intent.EXTRA_TEXT, shareText);
			startActivity(tweetIntent);
		} else {
			Toast.makeText(this, getString(R.string.no_twitter), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Builds a new 1x1 bitmap filled with light grey, shown while a remote image is loading; the
	 * image view stretches it to its own size.
	 */
	private BitmapDrawable getPlaceHolder(){
		Rect r_bounds = new Rect (0, 0, 1, 1);
		Bitmap photo_bitmap = Bitmap.createBitmap(r_bounds.width(), r_bounds.height(), Bitmap.Config.ARGB_8888);
		Canvas r_canvas = new Canvas(photo_bitmap);
		int r_color = Color.parseColor("#f7f7f7");
		Paint r_paint = new Paint();
		r_paint.setColor(r_color);
		r_canvas.drawRect(r_bounds, r_paint);
		return new BitmapDrawable(getResources(), photo_bitmap);
	}


}
