/*
 * Shows one video's details, passed in through intent extras, together with a server-fetched list
 * of other videos, a favourite toggle and ads. onCreate reads ad settings from preferences, sets
 * up the banner and interstitial, binds views and handlers, then starts FetchVideosTask. The task
 * POSTs limit and channel_type, parses the JSON array into VideoItem objects, stores up to six ids
 * in videoIds and attaches a shuffled adapter. The thumbnail, fab and all_click view open
 * PlayVideo with videoIds and the current id. Tapping a list item reopens this activity for that
 * video.
 */
package livevideo.randomchat.call;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import livevideo.randomchat.call.adapter.BaseActivity;
import livevideo.randomchat.call.adapter.VideoListAdapter;
import livevideo.randomchat.call.util.AdCounter;
import livevideo.randomchat.call.util.AdManager;
import livevideo.randomchat.call.util.FavoritesDb;
import livevideo.randomchat.call.util.NetworkChecker;
import livevideo.randomchat.call.model.VideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleVideoActivity extends BaseActivity implements VideoListAdapter.OnItemClickListener
{
    RecyclerView recyclerView;
    LinearLayoutManager layoutManager;
    /**
     * Backing list for the adapter. onPostExecute clears it, refills it with VideoItem objects and
     * shuffles it, so adapter positions follow the shuffled order.
     */
    List<Object> videoItems=new ArrayList<Object>();
    AdManager adManager;

    String videoId="",videoTitle="";
    String videoPublished="",videoViewCount="";
    TextView videoTitleView,videoPublishedView,videoViewCountView,allClickView,favText;
    ImageView thumbnail,favImg;
    /**
     * Holds the current line during the response read loop; it is null once the loop ends.
     */
    String lastReadLine=null;
    /**
     * Raw response body, written by doInBackground and parsed by onPostExecute. If the request
     * throws, it keeps its previous value, which starts as null.
     */
    String responseBuffer=null;
    /**
     * Sent as the limit parameter and incremented after each complete read, so a second fetch in
     * the same activity would send 1.
     */
    int parsing_limit=0;

    VideoListAdapter videoListAdapter;
    /**
     * Set to true by the scroll listener once the last visible item is four positions from the
     * end.
     */
    Boolean isScrolling=false;
    /**
     * Parsed from the channel_type extra and sent to the server. onItemClick passes it on as a
     * string, because the next instance parses it again.
     */
    int channelTypeId=1;

    /**
     * Up to six ids passed to PlayVideo and to the next instance. A new array is created only when
     * the response has at least six entries; otherwise the field keeps its earlier value, which
     * starts as null.
     */
    String[] videoIds;

    LinearLayout banner_container;
    SharedPreferences prefs;
    String bannerId;
    String interstitialId;
    String adShowBanner;
    String adShowInterstitial;
    InterstitialAd interstitialAd;

    FavoritesDb favoritesDb;
    /**
     * Delay in milliseconds before the interstitial shows, read as a string from the timer
     * preference; 2000 is used when the preference is absent.
     */
    String ad_timer;
    /**
     * Raw counter preference. showInterstitialAd parses it; a null or non-numeric value throws
     * there and is caught, which skips both the show and the preload.
     */
    String adCounterRate;

    /**
     * Called when the user clicks on a specific item of the
     * recycler view adapter (VideoListAdapter)
     *
     * Starts the SingleVideoActivity - i.e. this
     * Activity / Page
     * */

    @Override
    public void onItemClick(View view, int position) {
        // The cast holds because onPostExecute adds only VideoItem objects to videoItems.
        VideoItem videoItem=(VideoItem) videoItems.get(position);
        Intent i=new Intent(getApplicationContext(),SingleVideoActivity.class);
        i.putExtra("video_title", videoItem.getTitle());
        i.putExtra("video_published", videoItem.getPublished());
        i.putExtra("video_view", videoItem.getViewCount());
        i.putExtra("video_id", videoItem.getVideoId());
        // Sent as a string because onCreate reads channel_type with getStringExtra and then
        // Integer.parseInt.
        i.putExtra("channel_type",String.valueOf(channelTypeId));
        i.putExtra("arrayVideoId",videoIds);
        startActivity(i);
    }

    /**
     * Shows the cached interstitial ad once the counter reaches the configured
     * rate, otherwise increments the counter; then loads the next interstitial.
     */

    public void showInterstitialAd() {
        try {
            // Example: with a rate of 3 and a shared counter of 1, the first two calls raise the
            // counter to 2 and then 3. The third call finds 3 >= 3 and schedules the cached ad,
            // and showing it resets the counter to 1.
            int adCounterRate=Integer.parseInt(this.adCounterRate);
            int adCounter=AdCounter.getInstance().getCounter();
            if(adCounter>=adCounterRate)
            {
                // Takes the ad preloaded by an earlier call's listener. If it is null or
                // invalidated when the delay ends, nothing is shown and the counter is not reset,
                // so the next call qualifies again.
                interstitialAd=AdCounter.getInstance().getInterstitialAd();
                int delay = 2000;
                if(ad_timer != null)
                {
                    // A non-numeric timer throws here and is caught below, which skips both the
                    // scheduled show and the preload.
                    delay = Integer.parseInt(ad_timer);
                }

                // A Handler built with no arguments uses the calling thread's looper. onCreate
                // calls this method on the main thread, so the toast and show run there.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Display interstitial ad after the delay
                        if (interstitialAd != null && !interstitialAd.isAdInvalidated()) {
                            Toast toast = Toast.makeText(getApplicationContext(),
                                    "Please wait ad is showing..", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 150);
                            toast.show();

                            interstitialAd.show();
                            AdCounter.getInstance().setCounter(1);
                        }
                    }
                }, delay);
            }
            else {
                ++adCounter;
                AdCounter.getInstance().setCounter(adCounter);
            }

            // A fresh ad is requested on every call, whether or not one was shown. Only once it
            // loads is it handed to AdCounter, where a later call picks it up.
            final InterstitialAd nextAd = new InterstitialAd(getApplicationContext(), interstitialId);

            // Set Interstitial Ad listener for callbacks
            nextAd.setAdListener(new InterstitialAdListener() {
                @Override
                public void onInterstitialDisplayed(Ad ad) {
                    // Interstitial ad displayed
                }

                @Override
                public void onInterstitialDismissed(Ad ad) {
                    // Interstitial dismissed callback
                }

                @Override
                public void onError(Ad ad, AdError adError) {
                    // A failed load is only logged, and nothing is handed to AdCounter.
                    Log.i("CheckAd", "Single Inter" + adError.getErrorMessage());
                }

                @Override
                public void onAdLoaded(Ad ad) {
                    AdCounter.getInstance().setInterstitialAd(nextAd);
                }

                @Override
                public void onAdClicked(Ad ad) {
                    // Ad clicked callback
                }

                @Override
                public void onLoggingImpression(Ad ad) {
                }
            });

            // Load the interstitial ad
            nextAd.loadAd();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }


    /**
     * Returns to MainActivity instead of the previous screen.
     * */

    @Override
    public void onBackPressed() {

        // Back opens MainActivity with back_check set to yes and finishes this activity, instead
        // of returning to the previous screen. The toolbar navigation button does the same.
        Intent i= new Intent(getApplicationContext(), MainActivity.class);
        i.putExtra("back_check","yes");
        startActivity(i);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Must come before setContentView, because Android rejects window feature requests once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_scrolling);
        Toolbar toolbar = findViewById(R.id.toolbar);

        banner_container= findViewById(R.id.banner_container);
        // Ad settings are stored as strings under these keys. A missing key reads as null, and a
        // null flag turns the matching ad off.
        prefs= PreferenceManager.getDefaultSharedPreferences(this.getBaseContext());
        bannerId=prefs.getString("banner_id",null);
        adShowBanner=prefs.getString("shows_banner",null);
        interstitialId=prefs.getString("interstitial_id",null);
        adShowInterstitial=prefs.getString("shows_interstitial",null);
        ad_timer=prefs.getString("timer",null);
        adCounterRate=prefs.getString("counter",null);

        NetworkChecker checker=new NetworkChecker(SingleVideoActivity.this);
        CoordinatorLayout prnt= findViewById(R.id.prnt);

        // Without a connection, none of the views below are bound and no fetch starts; only the
        // retry snackbar is shown.
        if(checker.isConnected())
        {
            // The banner loads only when the flag is exactly yes, using the preference's placement
            // id.
            if((adShowBanner!=null) && adShowBanner.equals("yes") )
            {
                AdView adView = new AdView(getApplicationContext(), bannerId, AdSize.BANNER_HEIGHT_50);
                banner_container.addView(adView);
                adView.loadAd();
            }

            if((adShowInterstitial!=null) && adShowInterstitial.equals("yes") )
            {
                // Each connected creation of this activity counts as one step toward the
                // interstitial rate.
                showInterstitialAd();
            }

            recyclerView = findViewById(R.id.video_recyclerview);
            adManager=new AdManager();

            favImg = findViewById(R.id.fav_img);
            favText = findViewById(R.id.fav_txt);
            favoritesDb=new FavoritesDb(SingleVideoActivity.this);

            // Integer.parseInt throws if the channel_type extra is missing or non-numeric, so
            // every launcher must supply it as a numeric string, as onItemClick does.
            channelTypeId=Integer.parseInt(getIntent().getStringExtra("channel_type"));
            videoId=getIntent().getStringExtra("video_id");
            videoTitle=getIntent().getStringExtra("video_title");
            videoPublished=getIntent().getStringExtra("video_published");
            videoViewCount=getIntent().getStringExtra("video_view");

            // A non-empty cursor means the video is already a favourite, so the icon and text
            // start in the remove state. The cursor is closed right after the count check.
            Cursor favorite = favoritesDb.findFavorite(videoId);
            if(favorite.getCount() > 0){
                favImg.setImageResource(R.drawable.heart_dark_red);
                favText.setText("I'm Already in Favourite" + "\n" + "Click me to Remove");
            }
            favorite.close();

            allClickView = findViewById(R.id.all_click);
            thumbnail= findViewById(R.id.video_image);
            videoTitleView=findViewById(R.id.video_title);
            videoPublishedView=findViewById(R.id.video_published);
            videoViewCountView=findViewById(R.id.video_viewcount);

            videoTitleView.setText(videoTitle);
            videoPublishedView.setText("Uploaded at " + videoPublished+ " " + getResources().getString(R.string.app_name));
            videoViewCountView.setText(" "+videoViewCount);

            // Loads the thumbnail by id from YouTube's thumbnail host at maximum resolution. It is
            // scaled to fit the view, and drawer_header is shown until the image arrives.
            RequestCreator mainView = Picasso.with(getApplicationContext()).load("https://i.ytimg.com/vi/" + videoId + "/maxresdefault.jpg");
            mainView.fit();
            mainView.placeholder(R.drawable.drawer_header);
            mainView.into(thumbnail);

            // The thumbnail, fab and all_click view each launch PlayVideo the same way. videoIds
            // is read at click time, so it holds whatever the fetch has set by then, or null
            // before any fetch has set it.
            thumbnail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {

                    Intent i = new Intent(getApplicationContext(), PlayVideo.class);
                    i.putExtra("arrayVideoId",videoIds);
                    i.putExtra("videoId",videoId);
                    startActivity(i);
                }
            });

            setSupportActionBar(toolbar);

            // getSupportActionBar returns the toolbar set on the line above, so these calls
            // configure its up button.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);

            getSupportActionBar().setDisplayShowHomeEnabled(true);


            /**
             * The toolbar's navigation button takes the user back to MainActivity
             * */

            toolbar.setNavigationOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {


                    Intent i=new Intent(getApplicationContext(),MainActivity.class);
                    i.putExtra("back_check","yes");
                    startActivity(i);
                    finish();
                }
            });

            CollapsingToolbarLayout collapsingToolbarLayout = findViewById(R.id.toolbar_layout);
            collapsingToolbarLayout.setTitle("Hot Live Videos App");
            // A transparent expanded title color hides the title while the toolbar is expanded; it
            // appears only once the toolbar collapses.
            collapsingToolbarLayout.setExpandedTitleColor(getResources().getColor(R.color.transparent));

            // Runs on THREAD_POOL_EXECUTOR instead of the default serial executor, so the fetch
            // does not wait behind other AsyncTasks.
            new FetchVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            FloatingActionButton fab = findViewById(R.id.fab);

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // launch new activity

                    Intent i = new Intent(getApplicationContext(), PlayVideo.class);
                    i.putExtra("arrayVideoId",videoIds);
                    i.putExtra("videoId",videoId);
                    startActivity(i);

                }
            });

            allClickView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    Intent i = new Intent(getApplicationContext(), PlayVideo.class);
                    i.putExtra("arrayVideoId",videoIds);
                    i.putExtra("videoId",videoId);
                    startActivity(i);
                }
            });

            // Only downward scrolls are checked. When the flag is false and the last visible
            // position plus 4 equals the item count, for example position 15 of 19 items,
            // isScrolling is set to true.
            RecyclerView.OnScrollListener onScrollListener = new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy)
                {
                    Log.i("mytags","scrolledbefore");
                    if (dy > 0)
                    {
                        if(isScrolling==false)
                        {
                            int totalItemCount = layoutManager.getItemCount();
                            int pastVisiblesItems = layoutManager.findLastVisibleItemPosition();
                            if (pastVisiblesItems + 4 == totalItemCount)
                            {
                                isScrolling=true;
                                Log.i("mytags", "scrolled");
                            }
                        }
                    }
                }
            };
            recyclerView.addOnScrollListener(onScrollListener);

            //-----------------------  Favourite Code Starts From Here   ---------------------------------------
            favImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(favoritesDb.addFavorite(videoId, videoTitle, videoPublished))
                    {
                        favImg.setImageResource(R.drawable.heart_dark_red);
                        favText.setText("Added in Favourite" + "\n" + "Click me to Remove");
                    }
                    else
                    {
                        if(favoritesDb.removeFavorite(videoId) > 0)
                        {
                            favImg.setImageResource(R.drawable.heart_light_red);
                            favText.setText("Removed from Favourite");

                            // After a removal, the message reverts to Add in Favourite two seconds
                            // later.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    favText.setText("Add in Favourite");

                                }
                            }, 2000);

                        }
                    }
                }
            });

            favText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(favoritesDb.addFavorite(videoId, videoTitle, videoPublished))
                    {
                        favImg.setImageResource(R.drawable.heart_dark_red);
                        favText.setText("Added in Favourite" + "\n" + "Click me to Remove");
                    }
                    else
                    {
                        if(favoritesDb.removeFavorite(videoId) > 0)
                        {
                            favImg.setImageResource(R.drawable.heart_light_red);
                            favText.setText("Removed from Favourite");

                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    favText.setText("Add in Favourite");

                                }
                            }, 2000);

                        }
                    }
                }
            });
        }
        else
        {
            // Retry does not re-check the connection. It opens MainActivity and finishes this
            // activity.
            Snackbar snackbar = Snackbar
                    .make(prnt, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            Intent i = new Intent(getApplicationContext(), MainActivity.class);
                            startActivity(i);
                            finish();

                        }
                    });

            snackbar.setActionTextColor(Color.RED);

            // Changing message text color
            TextView textView = snackbar.getView().findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);

            // Showing Snackbar
            snackbar.show();
        }
    }

    /**
     * Fetches the related-video list off the main thread and builds the adapter back on it. It
     * exchanges data through the activity's fields rather than through its parameters and result.
     */
    class FetchVideosTask extends AsyncTask<String, Void, String>
    {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params)
        {
            try
            {
                HttpURLConnection connection = (HttpURLConnection) new URL("https://videos.example/KidsTube/Videos-wallpapers/livevideo.randomchat.call/hindikahanidesi_app.php").openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // Example: with parsing_limit 0 and channelTypeId 1 the body is
                // limit=0&channel_type=1, with each name and value URL-encoded in UTF-8.
                String urlParameters = URLEncoder.encode("limit", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(parsing_limit), "UTF-8") + "&" +
                        URLEncoder.encode("channel_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(channelTypeId), "UTF-8");


                // The body is written and the stream closed before getInputStream, which sends the
                // request and waits for the response.
                OutputStream outputStream = connection.getOutputStream();
                OutputStreamWriter outputStreamWriter = new OutputStreamWriter(outputStream, "UTF-8");
                BufferedWriter bufferedWriter = new BufferedWriter(outputStreamWriter);
                bufferedWriter.write(urlParameters);
                bufferedWriter.flush();
                bufferedWriter.close();
                outputStream.close();

                InputStream httpResponse = connection.getInputStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(httpResponse);
                InputStreamReader inputStreamReader = new InputStreamReader(bufferedInputStream,"UTF-8");
                BufferedReader bufferedReader = new BufferedReader(inputStreamReader);
                StringBuilder stringBuilder = new StringBuilder();
                // Each line gets a newline appended, so the stored text ends with one; JSON
                // parsing ignores that whitespace.
                while ((lastReadLine = bufferedReader.readLine()) != null)
                {
                    stringBuilder.append(lastReadLine + "\n");
                }

                bufferedInputStream.close();
                responseBuffer = stringBuilder.toString();
                // Incremented only after a complete read. On any exception, the counter and
                // responseBuffer keep their earlier values.
                parsing_limit=parsing_limit+1;
            }catch (Exception e)
            {
                e.printStackTrace();
            }

            return responseBuffer;
        }

        @Override
        protected void onPostExecute(String result)
        {
            try {
                // Parses responseBuffer directly. A null or non-array body throws before
                // videoItems is cleared, so the existing items stay and the Could not load videos
                // toast appears.
                JSONArray jsonArray=new JSONArray(responseBuffer);
                videoItems.clear();

                // The six-slot array is created only when there are six or more entries. With
                // fewer, videoIds keeps its earlier value, and the guard in the loop skips filling
                // a null array.
                if(jsonArray.length() >= 6)
                {
                    videoIds = new String[6];
                }

                for(int i=0;i< jsonArray.length(); i++)
                {
                    JSONObject jsonObject=jsonArray.getJSONObject(i);
                    // The title gets a prefix and entity replacements. The regex &#39;? matches
                    // &#39 with or without the semicolon, so Tom &amp; Jerry&#39;s becomes Latest
                    // Video - Tom & Jerry's. Dots in the date become spaces, and a space is
                    // appended. A missing key throws, and the whole load fails.
                    videoItems.add(new VideoItem(jsonObject.getString("video_id"),
                            "Latest Video - " + jsonObject.getString("video_title").replaceAll("&amp;", "&").replaceAll("&#39;?", "'"),
                            jsonObject.getString("video_duration"),
                            jsonObject.getString("video_view_count"),
                            jsonObject.getString("video_like_count"),
                            jsonObject.getString("video_dislike_count"),
                            jsonObject.getString("video_publish_date").replace(".", " ") + " ",
                            jsonObject.getString("channel_type_id")

                    ));

                    // The id array only exists when at least six videos were returned
                    if(i < 6 && videoIds != null)
                    {
                        // Ids are copied in the server's order, before the shuffle, so videoIds
                        // holds the first six returned, not the first six shown.
                        videoIds[i] = jsonObject.getString("video_id");
                    }


                }

                // The layoutManager field that the scroll listener reads is assigned here, each
                // time a load succeeds.
                layoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                recyclerView.setLayoutManager(layoutManager);


                // The shuffle runs after the ids are copied, so list order differs from videoIds
                // order, and onItemClick indexes the shuffled list.
                Collections.shuffle(videoItems);
                videoListAdapter = new VideoListAdapter(getApplicationContext(), videoItems);
                videoListAdapter.setOnItemClickListener(SingleVideoActivity.this);
                recyclerView.setAdapter(videoListAdapter);


            }catch (Exception e)
            {
                Toast.makeText(getApplicationContext(), "Could not load videos", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }
    }
}
