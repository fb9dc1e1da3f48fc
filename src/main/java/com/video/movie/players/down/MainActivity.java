/*
 * Shows a two-column grid of the device's videos, read from the media store, and swaps it for a
 * grid of web search results when a query is submitted. onCreate sets up the banner and the grids,
 * then VideoAsync scans the media store off the main thread into list and pathList. The indices of
 * those two lists stay aligned, so one grid position indexes both, and native ads fill the entries
 * reserved at 8 and 17. As the user types, the search view fetches suggestions with OkHttp. On
 * submit it fetches a results page with Jsoup on a plain thread and builds the results on the main
 * thread. Back returns from the results to the local grid, or asks before exiting.
 */
package com.video.movie.players.down;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupMenu;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.app.NavUtils;
import androidx.core.content.FileProvider;
import androidx.documentfile.provider.DocumentFile;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.NativeAdOptions;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class MainActivity extends AppCompatActivity {
    /**
     * Refers to this same activity and is used for the package name in the rate action.
     */
    private Activity activity;

    SearchView searchView;
    /**
     * Results of the latest submitted search, refilled from each parsed page and emptied when back
     * leaves the results.
     */
    ArrayList<SearchModel> searchList = new ArrayList<>();

    /**
     * File paths for the local grid, with one entry per entry of list at the same index, so the
     * player can receive the whole list plus a position. An ad entry repeats the path of the video
     * just before it.
     */
    ArrayList<String> pathList = new ArrayList<>();

    RecyclerView recyclerView,recyclerviewLocal;
    private String searchQuery = "";
    /**
     * Spinner shared by the local scan and the web search, and each of them hides it when done.
     */
    private ProgressBar loadingIndicator = null;
    /**
     * Local grid items in display order, including placeholder ad entries. The adapter, the span
     * lookup and the native ad callback all read this list.
     */
    ArrayList<VideoModel> list = new ArrayList<>();
    VideoAdapter adapter;
    SuggestionListAdapter suggestionListAdapter;
    private static final String TAG = MainActivity.class.getSimpleName();
    /**
     * Only set to true and never reset, so back shows at most one interstitial for each instance
     * of this screen.
     */
    boolean adShown = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle("");
        }


        // Created here but loaded in onResume, so an ad can be ready after the first resume. Its
        // field is declared at the end of the class.
        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));

        this.activity = MainActivity.this;
        // Locks the current orientation, and while this screen is in front the volume keys adjust
        // the music stream.
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LOCKED);
        setVolumeControlStream(AudioManager.STREAM_MUSIC);


        AdView   adView = findViewById(R.id.adView);
        AdRequest   adRequest = new AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").build();
        adView.loadAd(adRequest);
        adView.setAdListener(new AdListener() {
            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d(TAG,"banner failed "+i);
                showToast("banner failed " + i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG,"banner loaded");
                showToast("banner loaded");
            }
        });


        loadingIndicator = findViewById(R.id.progressBar);
        recyclerView = findViewById(R.id.recyclerview);
        recyclerviewLocal = findViewById(R.id.recyclerviewLocal);
        // The search results grid gets a plain two-column layout. Only the local grid gets the
        // span lookup below.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        GridLayoutManager layoutManager = new GridLayoutManager(this,2);
        recyclerviewLocal.setLayoutManager(layoutManager);
        // Native ad rows at positions 8 and 17 span the full width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                // These size tests match how fn_video inserts ads. Slot 8 exists only when a ninth
                // video follows it, giving at least 10 entries, and slot 17 only with at least 19
                // entries. With 12 entries, position 8 returns 2 and every other position returns
                // 1.
                if (list.size() > 9 ){
                    if(i == 8)
                        return 2;
                }
                if (list.size() > 18 ){
                    if(i == 17)
                        return 2;
                }

                return 1;
            }
        });
        // The adapter is given list itself, and the grid is redrawn by notifyDataSetChanged once
        // the scan has finished.
        adapter = new VideoAdapter(this, list);
        recyclerviewLocal.setAdapter(adapter);
        // The scan runs once per onCreate. The tap and menu handlers for the local grid are
        // attached in onPostExecute, after the scan.
        VideoAsync videoAsync = new VideoAsync();
        videoAsync.execute();

        initNativeAd();

    }

    /**
     * Requests native ads and places each one that arrives into the reserved ad entries of the
     * local grid.
     */
    void initNativeAd(){
        AdLoader.Builder   builder = new AdLoader.Builder(this, getString(R.string.native_ad));
        builder.forUnifiedNativeAd(unifiedNativeAd -> {
            // Each delivered ad fills every reserved slot that exists at that moment and redraws
            // the grid. Up to three ads are requested, so a later ad replaces an earlier one in
            // the same slots.
            Log.v("TAG","ad loaded");
            if (list.size() > 9 ){
                list.get(8).setUnifiedNativeAd(unifiedNativeAd);

            }

            if (list.size() > 18 ){
                list.get(17).setUnifiedNativeAd(unifiedNativeAd);

            }

            adapter.notifyDataSetChanged();

        });


        AdLoader adLoader = builder.withAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG,"native loaded ");
                showToast("native loaded");
            }

            @Override
            public void onAdFailedToLoad(int i) {
                Log.d(TAG,"native failed "+i);
                showToast("native failed " + i);
            }
        })
                .withNativeAdOptions(new NativeAdOptions.Builder()
                        .build())
                .build();

        // Asks for up to three ads in one call, and each ad that is delivered runs the lambda
        // above.
        adLoader.loadAds(new AdRequest.Builder().build(), 3);
    }

    void showToast(String msg){
    }

    /**
     * Opens the system chooser to send one video. The read grant lets the receiving app open the
     * content URI.
     */
    private void share(Uri uri,String title) {

        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("video/*");
        shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        Intent chooser = Intent.createChooser(shareIntent, "Share video using");
       startActivity(chooser);
    }

    private void deletefile(Uri uri,String name) {


        DocumentFile documentFile = DocumentFile.fromTreeUri(this, uri);
        documentFile = documentFile.findFile(name);

        boolean deleted = documentFile.delete();
        if (deleted) {
            Log.d("Log ID", "Delete successful");
        } else {
            Log.d("Log ID", "Delete unsuccessful");
        }
    }



    private String getRealPathFromURI(Uri contentUri) {
        Cursor cursor = getContentResolver().query(contentUri, null, null, null, null);
        if (cursor == null) {
            return contentUri.getPath();
        } else {
            cursor.moveToFirst();
            int column_index = cursor.getColumnIndex(MediaStore.Audio.Media.DATA);
            String s = cursor.getString(column_index);
            cursor.close();
            return s;
        }
    }


    /**
     * Reads every video row from the media store, newest date taken first, into a model list and a
     * matching path list, and inserts ad placeholders at indices 8 and 17. It is called from
     * VideoAsync.doInBackground, so it runs off the main thread.
     */
    public void fn_video() {
        Uri uri;
        Cursor cursor;
        int column_index_data, column_index_folder_name,column_id, thum;
        String absolutePathOfVideo = null;
        uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;

        // Also asks for the thumbnail DATA column, whose string becomes each item's thumbnail
        // path.
        String[] projection = {MediaStore.MediaColumns.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media._ID, MediaStore.Video.Thumbnails.DATA};
        cursor = getApplicationContext().getContentResolver().query(uri, projection, null, null, MediaStore.Video.Media.DATE_TAKEN + " DESC");

        column_index_data = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA);
        column_index_folder_name = cursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        column_id = cursor.getColumnIndexOrThrow(MediaStore.Video.Media._ID);
        thum = cursor.getColumnIndexOrThrow(MediaStore.Video.Thumbnails.DATA);

        int count = 0;
        // This runs on the VideoAsync worker thread, so it fills its own lists and hands them to
        // list and pathList on the main thread, where the grid reads them, before onPostExecute.
        ArrayList<VideoModel> videos = new ArrayList<>();
        ArrayList<String> paths = new ArrayList<>();
        // With 20 videos the result has 22 entries: videos at 0 to 7, an ad at 8, videos at 9 to
        // 16, an ad at 17 and videos at 18 to 21.
        while (cursor.moveToNext()) {

            // Reserve slots 8 and 17 for native ads
            if (count == 8 || count == 17 ){
                VideoModel videoModel = new VideoModel();
                videoModel.setAd(true);
                videos.add(videoModel);
                // The ad entry takes the path of the video added just before it, so paths stays
                // the same length as videos and a position means the same in both.
                paths.add(absolutePathOfVideo);
                // count moves past the ad index before the current row is added, so that row lands
                // right after the ad.
                count++;
            }

            absolutePathOfVideo = cursor.getString(column_index_data);

            Log.e("Column", absolutePathOfVideo);
            Log.e("Folder", String.valueOf(cursor.getString(column_index_folder_name)));
            Log.e("column_id", cursor.getString(column_id));
            Log.e("thum", cursor.getString(thum));

            VideoModel videoModel = new VideoModel();
            // The display name is the text after the last slash, and a path without any slash
            // becomes its own name.
            String[] split = absolutePathOfVideo.split("/");
            videoModel.setStr_path(absolutePathOfVideo);
            videoModel.setName(split[split.length-1]);
            videoModel.setStr_thumb(cursor.getString(thum));
            videos.add(videoModel);

            paths.add(absolutePathOfVideo);
            count++;
        }
        cursor.close();
        runOnUiThread(() -> {
            list.addAll(videos);
            pathList.addAll(paths);
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Starts a fresh interstitial load on every resume, so one can be ready after coming back
        // from a player. The listener is replaced each time.
        mInterstitialAd.loadAd(new AdRequest.Builder().build());

        mInterstitialAd.setAdListener(new AdListener() {


            @Override
            public void onAdFailedToLoad(int i) {
                super.onAdFailedToLoad(i);
                Log.d(TAG,"mInterstitialAd failed "+i);
                showToast("mInterstitialAd failed " + i);
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                Log.d(TAG,"mInterstitialAd loaded");

                showToast("mInterstitialAd loaded");
            }
        });

    }

    /**
     * Shows the spinner, runs the scan on the worker thread, then hides the spinner, redraws the
     * local grid and attaches its tap and menu handlers.
     */
    class VideoAsync extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            loadingIndicator.setVisibility(View.VISIBLE);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            // Scans off the main thread; list and pathList are filled on it.
            fn_video();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            loadingIndicator.setVisibility(View.GONE);
            adapter.notifyDataSetChanged();
            adapter.setItemOnClickListener(new VideoAdapter.OnItemClickListener() {
                @Override
                public void onClick(int position) {


                    Log.v("TAG","position  "+position);
                    Log.v("TAG","ads  "+list.get(position).isAd());
                    AppPref.getInstance(MainActivity.this);

                    // The player gets the full path list and the tapped position, and reads the
                    // video to play from them.
                    Intent i = new Intent(MainActivity.this, VideoPlayerActivity.class);
                    i.putExtra("path",pathList);
                    i.putExtra("position",position);
                    i.putExtra("pnp",false);
                    startActivity(i);

                }

                @Override
                public void onMenuClick(View v, int position) {
                    PopupMenu popup = new PopupMenu(MainActivity.this, v);
                    //Inflating the Popup using xml file
                    popup.inflate(R.menu.menu_popup);

                    popup.show();
                    popup.setOnMenuItemClickListener(item -> {
                        if (item.getItemId() == R.id.delete){
                            // deleting is not supported here
                        }else if (item.getItemId() == R.id.share){
                            // The FileProvider authority is the package name plus .provider and
                            // must match a provider declared with that authority. The file comes
                            // from pathList at the same position as the tapped item.
                            share(FileProvider.getUriForFile(MainActivity.this, getPackageName() + ".provider", new File(pathList.get(position))),list.get(position).getName());

                        }else if (item.getItemId() == R.id.pnp){
                            // Same launch as a plain tap, except that pnp is true.
                            Intent i = new Intent(MainActivity.this, VideoPlayerActivity.class);
                            i.putExtra("path",pathList);
                            i.putExtra("position",position);
                            i.putExtra("pnp",true);
                            startActivity(i);
                        }
                        return true;
                    });


                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        // Inflate the options menu from XML
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.search_menu, menu);


        MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        // The action view is the AppCompat SearchView, and setIconified(true) starts it collapsed
        // to its icon.
        searchView = (SearchView) searchMenuItem.getActionView();
        searchView.setIconified(true);

        // Get and initialize a SearchView
        setupSearchView(searchView);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
            // Up navigation targets this same activity and clears anything above it in the task.
            case android.R.id.home:
                // app icon in action bar clicked; go home
                Intent intent = new Intent(this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                NavUtils.navigateUpTo(this, intent);
                return true;
            case R.id.rate_app:

                // Tries the store app through its market scheme first. If no app handles that, the
                // fallback opens the store page in a browser.
                Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                // These flags keep the store screen out of this task's history and open it as a
                // separate document task.
                goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                        Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                        Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                try {
                    startActivity(goToMarket);
                } catch (ActivityNotFoundException e) {
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                }

                return true;
            case R.id.more_app:

                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * The suggestion adapter is kept in a field because searchSuggestions refills it from network
     * replies.
     */
    private void setupSearchView(SearchView searchView) {

        suggestionListAdapter = new SuggestionListAdapter(this);
        // Set the adapter that supplies the search suggestions
        searchView.setSuggestionsAdapter(suggestionListAdapter);

        // Set SearchSuggestionListener to be called when clicking on a suggestion
        // and define the actions to take when a suggestion has been clicked
        searchView.setOnSuggestionListener(new SearchSuggestionListener(searchView,suggestionListAdapter));

        // Set SearchQueryListener to be called before and after submitting a query
        // and define the actions to take
        searchView.setOnQueryTextListener(new SearchQueryListener());

        if (searchQuery != null && !searchQuery.isEmpty()) {
            searchView.setQuery(searchQuery, true);
            searchView.setIconifiedByDefault(false);
        }
    }

    // Searches YouTube and shows the results in the search list
            private void search(String sq) {
                // Switches to the results grid before fetching. The spinner stays until parsing
                // ends or the fetch fails.
                loadingIndicator.setVisibility(View.VISIBLE);
                recyclerviewLocal.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
                new Thread(() -> {
                try {
                    // The search_url entry in the app preferences can override the page address.
                    // The query is sent as the search_query parameter, and the blocking fetch runs
                    // on this new thread rather than the main one.
                    Document all = Jsoup.connect(getSharedPreferences("app", MODE_PRIVATE).getString("search_url", "http://www.youtube.com/results"))
                            .data("search_query", sq)
                            .userAgent("Mozilla/5.0")
                            .get();

                    // The page is parsed on the main thread because searchList and the views are
                    // both changed there.
                    runOnUiThread(() -> {
                        searchList.clear();
                        // Each result block becomes one model. The thumbnail comes from img src,
                        // or from data-thumb when src ends in gif. Title and link come from the
                        // first anchor inside the first h3.
                        Elements elements = all.select("div.yt-lockup-dismissable");

                        for (Element element : elements) {
                            String url =element.getElementsByTag("img").attr("src");
                            if (url.endsWith("gif")){
                                url =element.getElementsByTag("img").attr("data-thumb");
                            }
                            Element titleElement = element.getElementsByTag("h3").get(0).getElementsByTag("a").get(0);
                            String title = titleElement.attr("title");
                            String href = titleElement.attr("href");

                            SearchModel model = new SearchModel();
                            model.setTitle(title);
                            model.setImage(url);
                            // The anchor's href is appended to the site root to form the link
                            // given to the player.
                            model.setUrl("https://www.youtube.com"+href);
                            model.setTime("4:30");

                            searchList.add(model);
                        }

                        // A new adapter is set after every search, holding searchList once it has
                        // been refilled.
                        SearchAdapter adapter = new SearchAdapter(searchList);
                        recyclerView.setAdapter(adapter);
                        loadingIndicator.setVisibility(View.GONE);
                        adapter.setItemOnClickListener(new SearchAdapter.OnItemClickListener() {
                            @Override
                            public void onClick(int position) {
                                AppPref pref = AppPref.getInstance(MainActivity.this);

                                int adsCount = pref.getInt("COUNT",0);


                                pref.edit();

                                // Every click opens the player. Clicks alternate on COUNT: at 0 it
                                // becomes 1, and the next click shows the loaded interstitial and
                                // resets COUNT to 0. The pnp menu entry below follows the same rule.
                                if (adsCount != 0){
                                    if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
                                    pref.put("COUNT", 0);
                                }else {
                                    pref.put("COUNT", adsCount + 1);
                                }

                                // The player gets the link, title and thumbnail URL of the chosen
                                // result.
                                Intent i1 = new Intent(MainActivity.this, PlayerActivity.class);
                                i1.putExtra("link", searchList.get(position).getUrl());
                                i1.putExtra("title", searchList.get(position).getTitle());
                                i1.putExtra("image", searchList.get(position).getImage());
                                i1.putExtra("pnp", false);
                                startActivity(i1);


                                pref.commit();

                            }

                            @Override
                            public void onMenuClick(View v, int position) {
                                PopupMenu popup = new PopupMenu(MainActivity.this, v);
                                //Inflating the Popup using xml file
                                popup.inflate(R.menu.menu_popup);

                                popup.show();
                                popup.setOnMenuItemClickListener(item -> {
                                    if (item.getItemId() == R.id.delete){
                                        // deleting is not supported here
                                    }else if (item.getItemId() == R.id.pnp){
                                        AppPref pref = AppPref.getInstance(MainActivity.this);

                                        int adsCount = pref.getInt("COUNT",0);


                                        pref.edit();

                                        if (adsCount != 0){
                                            if (mInterstitialAd.isLoaded()) mInterstitialAd.show();
                                            pref.put("COUNT", 0);
                                        }else {
                                            pref.put("COUNT", adsCount + 1);
                                        }

                                        Intent i1 = new Intent(MainActivity.this, PlayerActivity.class);
                                        i1.putExtra("link", searchList.get(position).getUrl());
                                        i1.putExtra("title", searchList.get(position).getTitle());
                                        i1.putExtra("image", searchList.get(position).getImage());
                                        i1.putExtra("pnp", true);
                                        startActivity(i1);


                                        pref.commit();

                                    }else if (item.getItemId() == R.id.share){
                                        // Shares the result's link as plain text rather than as a
                                        // file.
                                        Intent sendIntent = new Intent();
                                        sendIntent.setAction(Intent.ACTION_SEND);
                                        sendIntent.putExtra(Intent.EXTRA_TEXT, searchList.get(position).getUrl());
                                        sendIntent.setType("text/plain");

                                        Intent shareIntent = Intent.createChooser(sendIntent, "Share video using");
                                        startActivity(shareIntent);
                                    }

                                    return true;
                                });


                            }
                        });

                    });
                } catch (IOException e) {
                    // A fetch failure is logged and ends the loading like an empty result.
                    runOnUiThread(() -> {
                        Log.v(TAG, "parsing error = " + e.getMessage());
                        loadingIndicator.setVisibility(View.GONE);
                    });
                }
            }).

                    start();

    }

    /**
     * Requests completions for the typed text and fills the suggestion adapter with them. The
     * suggest_url preference can replace the endpoint. OkHttp runs the call on its own threads, so
     * the adapter update is posted back to the main thread.
     */
    private void searchSuggestions(String sq) throws UnsupportedEncodingException {


        // Only the query varies, and hl is fixed to en. For example, typing cat dog sends
        // q=cat+dog, because URLEncoder turns a space into a plus.
        String url = getSharedPreferences("app", MODE_PRIVATE).getString("suggest_url", "https://suggestqueries.google.com/complete/search") + "?client=firefox&ds=yt&hl=" + URLEncoder.encode("en", "UTF-8") + "&q=" + URLEncoder.encode(sq, "UTF-8");

        Log.v(TAG, "url = " + url);

        // A new client and a new request are made for every change in the text.
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        client.newCall(request).enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.v(TAG, "error = " + e.getMessage());
                runOnUiThread(() -> Log.v(TAG, "error = " + e.getMessage()));
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

                if (response.isSuccessful()) {
                    // A response body can be read only once, so it is kept as a string for both
                    // the JSON parse and the log below.
                    final String resp_body = response.body().string();
                    try {

                        ArrayList<String> cursorArray = new ArrayList<>();

                        // A reply such as ["cat",["cat videos","cat song"]] yields the two strings
                        // held at index 1.
                        JSONArray array = new JSONArray(resp_body);
                        // The second element holds the suggestions returned from the search.
                        JSONArray suggestList = array.getJSONArray(1);
                        for (int i = 0; i < suggestList.length(); i++) {
                            cursorArray.add(suggestList.getString(i));
                        }


                        runOnUiThread(() -> suggestionListAdapter.updateAdapter(cursorArray));


                    } catch (JSONException e) {
                        // A reply that is not the expected array leaves the current suggestions in
                        // place.
                        e.printStackTrace();
                    }

                    runOnUiThread(() -> {
                        Log.v(TAG, "response " + resp_body);
                    });
                } else {
                    // An unsuccessful response is closed without reading its body.
                    response.close();
                    runOnUiThread(() -> {
                        Log.v(TAG, "response fail");
                    });


                }
            }
        });

    }

    /**
     * Listener for when we click the search icon.
     */

    public class SearchQueryListener implements SearchView.OnQueryTextListener {
        /**
         * Starts the search first and then hides the keyboard and drops focus. A null focus throws
         * here, but the exception is caught and the search has already begun. Returning true tells
         * the view the submit was handled.
         */
        @Override
        public boolean onQueryTextSubmit(String query) {
            try {
                search(query);
                InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);

                try {
                    inputManager.hideSoftInputFromWindow((getCurrentFocus().getWindowToken()), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
                getCurrentFocus().clearFocus();

            } catch (Exception e) {
                e.printStackTrace();
                Log.v(TAG, "parsing " + e.getMessage());
            }
            return true;
        }

        /**
         * Empty text, as when the field is cleared, sends no request, so the last suggestions stay
         * in the adapter.
         */
        @Override
        public boolean onQueryTextChange(String newString) {
            // We should use newString as out search query and get suggestions based on that query
            if (!newString.isEmpty()) {
                try {
                    // Get search suggestions from our search suggestion method
                    searchSuggestions(newString);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return true;
        }
    }


    @Override
    public void onBackPressed() {


        // Shows a loaded interstitial on the first back press only, whichever branch below then
        // runs.
        if (mInterstitialAd.isLoaded() && !adShown){
            mInterstitialAd.show();
            adShown = true;
        }


        // While the local grid is showing, back offers to exit. Otherwise, back clears the
        // results, empty or not, and brings the local grid back.
        if (recyclerviewLocal.getVisibility() == View.VISIBLE) {

            // first starts as true and becomes false only when OK is chosen in the first dialog.
            // After that, exits show the second dialog, which has no rate button.
            SharedPreferences sp=getSharedPreferences("app",MODE_PRIVATE);
            boolean first = sp.getBoolean("first",true);
            if (first){
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Exit app")
                        .setMessage("Exit from Video Player")
                        .setPositiveButton("OK", (dialog, which) -> {
                            sp.edit().putBoolean("first",false).apply();
                            // Calls the superclass back handling directly, because this class's
                            // own override would open the dialog again.
                            MainActivity.super.onBackPressed();
                        })

                        .setNegativeButton("Cancel", (dialog, which) -> {


                        })
                        .setNeutralButton("Rate App", (dialog, which) -> {
                            Uri uri = Uri.parse("market://details?id=" + getPackageName());
                            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
                            goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                    Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                    Intent.FLAG_ACTIVITY_MULTIPLE_TASK);

                            try {
                                startActivity(goToMarket);
                            } catch (ActivityNotFoundException e) {
                                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                            }

                        })
                        .create();



                alertDialog.show();

            }else {
                AlertDialog alertDialog = new AlertDialog.Builder(this)
                        .setTitle("Exit app")
                        .setMessage("Exit from Video Player")
                        .setPositiveButton("OK", (dialog, which) -> {
                            MainActivity.super.onBackPressed();
                        })

                        .setNegativeButton("Cancel", (dialog, which) -> {


                        })
                        .setNeutralButton("More Apps", (dialog, which) -> {



                        })
                        .create();



                alertDialog.show();
            }

        }else {
            // Leaving the results empties searchList, while the results grid keeps its adapter
            // until the next search replaces it.
            searchList.clear();
            recyclerView.setVisibility(View.GONE);
            recyclerviewLocal.setVisibility(View.VISIBLE);
            // setIconified(true) collapses only an empty field: with the query in it, it would just
            // clear the text.
            searchView.setQuery("", false);
            searchView.setIconified(true);

        }
    }

    /**
     * Created in onCreate and loaded on each resume. Once loaded it is shown by the first back
     * press and by every second tap or pnp choice on a search result.
     */
    InterstitialAd mInterstitialAd;

}
