/*
 * Shows a feed as a paged, pull-to-refresh list of articles fetched as JSON from the app's API,
 * and opens an article's detail screen when a row is tapped. init builds the adapter over the
 * shared articles list and starts the first LoadFeedFromInternetTask. Each task downloads on a
 * background thread, then on the UI thread reads the "data" array and the "total" count, replaces
 * or appends to articles, and advances currentPage. A swipe resets to page 1, and scrolling to the
 * last row asks for the next page while fewer than totalItems are loaded. The swipe spinner
 * doubles as the loading indicator through showDialog and hideDialog.
 */
package com.zenrano.tubacana;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.format.DateUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.koushikdutta.ion.Ion;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.androidannotations.annotations.EActivity;
import org.androidannotations.annotations.Extra;
import org.androidannotations.annotations.UiThread;
import org.androidannotations.annotations.ViewById;

@EActivity(R.layout.activity_actus)
public class ActusActivity extends BaseOtherActivity {
    /**
     * Feed URL that init Base64-encodes into the API path, so it must be non-null before init
     * runs.
     */
    @Extra
    protected String urlFlux;
    /**
     * Not used for display here; it is forwarded to the detail screen on tap, along with
     * rssContenu, the header colours and titre.
     */
    @Extra
    protected String partage;
    @Extra
    protected String rssContenu;
    @Extra
    protected String titre;
    /**
     * Header background and text colours, used for this screen's header and also forwarded to the
     * detail screen.
     */
    @Extra
    protected String headerColor;
    @Extra
    protected String headerTextColor;

    /**
     * Copied into the inherited currentItem by init.
     */
    @Extra
    protected int idonglet;

    @ViewById
    ListView liste;
    @ViewById
    SwipeRefreshLayout swipeContainer;

    /**
     * Item count the server reports in "total". The scroll listener loads more only while the list
     * holds fewer than this, and it starts at 0, so no next page is requested before the first
     * response.
     */
    private int totalItems;
    /**
     * Next page number to request. Each successful load increments it, so after the first load it
     * is 2 and the next scroll asks for &page=2.
     */
    private int currentPage;
    /**
     * Backing list shared by reference with articlesAdapter, so changing it and then calling
     * notifyDataSetChanged redraws the rows.
     */
    private ArrayList<Map<String, Object>> articles;
    private ItemAdapter articlesAdapter;
    /**
     * Fetches one JSON page on a background thread and merges it into articles on the UI thread. A
     * URL containing "&page=" appends to the list; any other URL replaces it.
     */
    public class LoadFeedFromInternetTask extends AsyncTask<Void, Void, Void> {
        /**
         * Raw response body. It stays null on any failure, which makes onPostExecute leave the
         * list and the counters untouched.
         */
        private String contentRSS;
        private String url;
        public LoadFeedFromInternetTask(String url1) {
            url = url1;
            contentRSS = null;
        }

        @Override
        protected Void doInBackground(Void... urls) {
            HttpURLConnection urlConnection = null;
            try {
                URL url1 = new URL(url);
                urlConnection = (HttpURLConnection) url1.openConnection();
                InputStream is = urlConnection.getInputStream();
                BufferedReader r = new BufferedReader(new InputStreamReader(is));
                StringBuilder total = new StringBuilder();
                for (String line; (line = r.readLine()) != null;) {
                    total.append(line);
                }
                is.close();
                contentRSS = total.toString();
            } catch (Exception e) {hideDialog();
            } finally {
                // Runs on success and on failure alike, so the connection is released either way.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return null;
        }

        protected void onPreExecute() {// before execute
            ActusActivity.this.showDialog();
        }
        /**
         * Runs on the UI thread, which is what allows it to touch articles and the adapter.
         */
        protected void onPostExecute(Void unused) {// the result
            if(contentRSS != null){
                Type type = new TypeToken<Map<String, Object>>(){}.getType();
                Map<String, Object> data = new Gson().fromJson(contentRSS, type);
                // "data" is expected to be a JSON array of objects, which Gson returns as a list
                // of maps.
                ArrayList<Map<String, Object>> items = (ArrayList<Map<String, Object>>) data.get("data");
                // Gson turns JSON numbers in an untyped map into Double, so a total of 42 arrives
                // as 42.0; it is parsed as a float and rounded to give totalItems = 42.
                float totalF = Float.parseFloat(data.get("total").toString());
                totalItems = Math.round(totalF);
                // The copy is taken first because clear empties the shared list, and an appended
                // page must keep the rows that are already loaded.
                ArrayList<Map<String, Object>> temp = new ArrayList<>(articles);
                articles.clear();
                // A first-page or refresh URL has no "&page=", so only the new items remain; a
                // next-page URL keeps the old rows ahead of the new ones.
                if(url.contains("&page=")){
                    articles.addAll(temp);
                }
                articles.addAll(items);
                // For example, a refresh sets currentPage to 1, and this step makes it 2 for the
                // next scroll load.
                currentPage++;
                articlesAdapter.notifyDataSetChanged();
                // The spinner is hidden here only on success; a failed fetch hides it from the
                // catch block in doInBackground.
                ActusActivity.this.hideDialog();
            }
        }
    }

    /**
     * Row state attached to the row view as its tag, so onClick can recover the position and the
     * date text that was shown.
     */
    static class ViewHolder {
        ImageView photo;
        TextView date;
        TextView titre;
        int position;
    }

    /**
     * Binds each article map to a row and handles row taps by opening the detail screen with that
     * article.
     */
    private class ItemAdapter extends ArrayAdapter<Map<String, Object>> implements View.OnClickListener{
        /**
         * Same list object as the activity's articles field, so getCount and getItem reflect every
         * merge.
         */
        private final ArrayList<Map<String, Object>> articles;
        private final int textViewLayoutId;
        Typeface helvetica;
        Typeface helveticaBold;

        public ItemAdapter(Context context, int textViewLayoutId, ArrayList<Map<String, Object>> articles) {
            super(context, textViewLayoutId, articles);
            this.articles = articles;
            this.textViewLayoutId = textViewLayoutId;

            // Both fonts are loaded once per adapter from the app assets and reused for every row.
            helveticaBold = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue-bold.ttf");
            helvetica = Typeface.createFromAsset(getAssets(), "fonts/helvetica-neue.otf");
        }

        public int getCount() {
            return articles.size();
        }

        public Map<String, Object> getItem(int position) {
            return articles.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * <p>Inflates the row layout and fills its views with the article data.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Get the data item for this position
            Typeface p = helveticaBold;
            // The title font defaults to bold; only the large first row switches to the regular
            // face.
            Map<String, Object> article = getItem(position);
            View convertViewParam = convertView;
            // A new row is inflated on every call instead of reusing convertView, so each row gets
            // its own holder and click listener.
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            ViewHolder holder = new ViewHolder();
            // The first article gets the large actus_item_first layout when it has an image, video
            // or audio. That layout's date is a detached TextView, so the date is formatted but
            // not shown, and onClick can still read it.
            if (position == 0 && (article.get("image") != null || article.get("video") != null || article.get("audio") != null)){
                convertViewParam = inflater.inflate(R.layout.actus_item_first, null);
                holder.date = new TextView(ActusActivity.this);
                p = helvetica;
            }
            else{
                convertViewParam = inflater.inflate(textViewLayoutId, null);
                holder.date = (TextView) convertViewParam.findViewById(R.id.date);
            }
            holder.titre = (TextView) convertViewParam.findViewById(R.id.titre);
            holder.photo = (ImageView) convertViewParam.findViewById(R.id.photo);
            convertViewParam.setTag(holder);
            convertViewParam.setOnClickListener(this);

            holder.titre.setText(article.get("title").toString());
            holder.titre.setTypeface(p);

            // Ion loads the image URL asynchronously into the row and shows rss_default until the
            // image arrives.
            if(article.get("image") != null){
                String photo = article.get("image").toString();
                Ion.with(holder.photo).centerCrop().placeholder(getResources().getDrawable(R.drawable.rss_default)).load(photo);
            }else{
                // Without an image, the generic placeholder is replaced by the video icon, or,
                // when there is no video, by the audio icon.
                holder.photo.setImageDrawable(getResources().getDrawable(R.drawable.rss_default));
                if(article.get("video") != null)
                    holder.photo.setImageDrawable(getResources().getDrawable(R.drawable.rss_default_video));
                else if(article.get("audio") != null)
                    holder.photo.setImageDrawable(getResources().getDrawable(R.drawable.rss_default_audio));
            }

            if(article.get("date") != null){
                String date = article.get("date").toString();
                // The pattern expects a numeric zone offset such as +0100 after the seconds. A
                // string in any other form throws ParseException, and the date view keeps its
                // layout text.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ");
                try {
                    // Formats the gap between the article time and now as relative text, with
                    // minutes as the finest unit.
                    CharSequence timePassed = DateUtils.getRelativeTimeSpanString(sdf.parse(date).getTime(), System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
                    holder.date.setText(timePassed);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
            // Stored for onClick, which looks the article up again by this index.
            holder.position = position;
            return convertViewParam;
        }

        @Override
        public void onClick(View v) {
            Integer position = ((ViewHolder)v.getTag()).position;
            if(position != null){
                Map<String, Object> articleItem = articlesAdapter.getItem(position);
                // The map is copied into a HashMap because putExtra needs a Serializable value.
                HashMap<String, Object> item = new HashMap<>(articleItem);

                Intent intent = new Intent(getBaseContext(), ActusDetailsActivity_.class);
                intent.putExtra("item",item);

                // Passes on the relative date already shown in the row instead of formatting it
                // again; it is the layout text if parsing failed.
                String dateFormatted = String.valueOf(((ViewHolder)v.getTag()).date.getText());
                intent.putExtra("dateFormatted", dateFormatted);

                intent.putExtra("partage", partage);
                intent.putExtra("rssContenu", rssContenu);
                intent.putExtra("headerColor", headerColor);
                intent.putExtra("headerTextColor", headerTextColor);
                intent.putExtra("headerText", titre);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void shareOnFacebook() {

    }

    /**
     * Must run after the views are bound, because it uses liste and swipeContainer; it issues the
     * first load and installs the refresh and paging listeners.
     */
    @Override
    protected void init() {
        super.initHeader(headerColor, headerTextColor, titre, false);
        currentItem = idonglet;

        articles = new ArrayList<Map<String, Object>>();
        articlesAdapter = new ItemAdapter(ActusActivity.this, R.layout.actus_item_image, articles);
        articlesAdapter.setNotifyOnChange(true);
        liste.setAdapter(articlesAdapter);

        final String idapplications = getString(R.string.APP_ID);
        currentPage = 1;
        totalItems = 0;
        // The request URL is API_URL/app/APP_ID/rss/<feed>?key=APIKEY_MOBILE, where <feed> is
        // urlFlux in Base64 without line breaks, percent-encoded so that +, / and = stay inside
        // one path segment.
        final String urlJson = String.format("%s/app/%s/rss/%s?key=%s",getString(R.string.API_URL), idapplications, Uri.encode(Base64.encodeToString(urlFlux.getBytes(), Base64.NO_WRAP).trim()), getString(R.string.APIKEY_MOBILE));
        new LoadFeedFromInternetTask(urlJson).execute();

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting to 1 matters because the reply's URL lacks "&page=", so it replaces
                // the list and currentPage ends at 2.
                currentPage = 1;
                new LoadFeedFromInternetTask(urlJson).execute();
            }
        });

        liste.setOnScrollListener(new AbsListView.OnScrollListener() {
            public void onScrollStateChanged(AbsListView view, int scrollState) {}
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
            {
                // Loads more when the server reports more items than are loaded and the last row
                // is visible, for example 20 of 42 loaded with rows 15 to 19 on screen. The
                // totalItemCount != 0 check keeps an empty list from matching 0 + 0 == 0.
                if((totalItems > articles.size()) && (firstVisibleItem + visibleItemCount == totalItemCount) && (totalItemCount != 0)) {
                    // Same URL as the first load, with &page=currentPage added.
                    String urlJsonMore = String.format("%s/app/%s/rss/%s?key=%s&page=%d",getString(R.string.API_URL), idapplications, Uri.encode(Base64.encodeToString(urlFlux.getBytes(), Base64.NO_WRAP).trim()), getString(R.string.APIKEY_MOBILE), currentPage);
                    if(!swipeContainer.isRefreshing()) {
                        swipeContainer.setRefreshing(true); // at once: the next scroll callbacks start no second load
                        new LoadFeedFromInternetTask(urlJsonMore).execute();
                    }
                }
            }
        });
    }

    @UiThread
    protected void showDialog() {
        swipeContainer.setRefreshing(true);
    }

    @UiThread
    protected void hideDialog() {
        swipeContainer.setRefreshing(false);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clears the spinner whenever the screen is paused, even while a load is still in flight.
        hideDialog();
    }
}
