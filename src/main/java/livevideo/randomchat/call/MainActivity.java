/*
 * Runs the home screen: it lists videos fetched page by page from a backend, fills two drawer
 * menus and manages banner and interstitial ads. At startup, onCreate starts FetchConfigTask,
 * which stores ad placement settings in SharedPreferences and then shows or loads ads. If the
 * device is online, onCreate also starts LoadVideosTask for the first page, and a scroll listener
 * starts LoadMoreVideosTask to append later pages. The tasks share the videos list, pageOffset,
 * isLoading and the JSON string fields. An interstitial count is kept in the AdCounter singleton,
 * which spans visits to this screen, so the ad is shown only after a set number of returns.
 */
package livevideo.randomchat.call;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.InterstitialAdListener;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.onesignal.OneSignal;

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
import java.util.List;

import livevideo.randomchat.call.adapter.BaseActivity;
import livevideo.randomchat.call.adapter.MenuAdapter;
import livevideo.randomchat.call.adapter.VideoListAdapter;
import livevideo.randomchat.call.util.AdCounter;
import livevideo.randomchat.call.util.AdManager;
import livevideo.randomchat.call.util.ConfigStore;
import livevideo.randomchat.call.util.NetworkChecker;
import livevideo.randomchat.call.model.VideoItem;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements NavigationView.OnNavigationItemSelectedListener, VideoListAdapter.OnItemClickListener {

    //IntegerValue
    int pageOffset = 0;
    /**
     * Sent as the channel_type POST field and forwarded to SingleVideoActivity. It defaults to 1
     * and is replaced by the launching intent's channel_type extra, which must parse as an int.
     */
    int channelType = 1;
    /**
     * Set to true by the scroll listener before it starts LoadMoreVideosTask, and reset at the
     * start of that task's onPostExecute. While it is true, further scrolls start no extra page
     * loads.
     */
    Boolean isLoading = false;
    /**
     * Line buffer for the readLine loops of both video tasks; it holds no meaning once a loop
     * ends.
     */
    String responseLine = null;
    String configLine = null;
    /**
     * Raw body of the last successful video download. LoadVideosTask parses this field rather than
     * its result parameter, so a failed request leaves the previous content (or null) here.
     */
    String videosJson = null;
    String configJson = null;
    //ArrayList
    List<Object> videos = new ArrayList<>();    //Kids Video List
    String logTag = "CheckAd";
    AdManager adManager;
    SharedPreferences preferences;

    /**
     * This and the three fields after it are filled only from preferences at the end of
     * FetchConfigTask.onPostExecute. Until then they are null, and the ad methods must not run
     * before that point.
     */
    String bannerId;
    String interstitialId;
    String showsBanner;
    String showsInterstitial;
    /**
     * Delay in milliseconds before the interstitial is shown when returning to this screen. It is
     * held as text and parsed with Integer.parseInt, and falls back to "1500" when nothing is
     * stored.
     */
    String timer;
    /**
     * Threshold for how many returns must happen before the interstitial is shown, stored as text.
     * If it is null or not numeric, the parse in onCreate throws and that whole ad step is
     * skipped.
     */
    String counter;
    /**
     * Set in onCreate from the shared AdCounter, but only when the threshold is reached. It stays
     * null otherwise, which is why the exit dialog checks it before calling destroy.
     */
    InterstitialAd interstitialAd;

    MenuAdapter storyAdapter;
    MenuAdapter entertainmentAdapter;
    ProgressBar progressBar;
    LinearLayout bannerContainer;

    RecyclerView storyRecycler;
    RecyclerView entertainmentRecycler;
    RecyclerView mainRecycler;

    /**
     * Created in LoadVideosTask.onPostExecute around the same videos list object, so
     * updateVideoList hands the adapter the list it already holds.
     */
    VideoListAdapter videoAdapter;
    /**
     * Replaced on each first-page load. The scroll listener reads it, so it must be set before any
     * scroll event fires.
     */
    LinearLayoutManager mainLayoutManager;
    LinearLayout bottomProgress;

    /**
     * Called after LoadMoreVideosTask appends to videos; it sets the items again and asks the
     * adapter to redraw so the new rows appear.
     */
    private void updateVideoList(List<Object> data) {
        videoAdapter.setItems(data); //swap the items
        videoAdapter.refresh(); //invalidate the recyclerview
    }

    @Override
    public void onItemClick(View view, int position) {
        // Any failure, such as a position beyond the list or an item that is not a VideoItem, is
        // swallowed, and the tap then does nothing.
        try {
            // The position is used as an index into videos because the adapter was built on this
            // same list, so its positions match.
            VideoItem clickedDataItem = (VideoItem) videos.get(position);
            Intent i = new Intent(getApplicationContext(), SingleVideoActivity.class);
            i.putExtra("video_title", clickedDataItem.getTitle());
            i.putExtra("video_published", clickedDataItem.getPublished());
            i.putExtra("video_view", clickedDataItem.getViewCount());
            i.putExtra("video_id", clickedDataItem.getVideoId());
            i.putExtra("channel_type", String.valueOf(channelType));
            startActivity(i);
        } catch (Exception e) {
        }
    }

    /**
     * Every drawer item has the same effect: the item id is read but ignored, and the drawer is
     * closed.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        item.getItemId();

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }


    /**
     * Adds a 50dp-high banner into bannerContainer and starts loading it. It relies on bannerId
     * having been set by FetchConfigTask, and any exception is swallowed.
     */
    public void showBannerAd() {
        try {
            AdView adView = new AdView(getApplicationContext(), bannerId, AdSize.BANNER_HEIGHT_50);
            bannerContainer.addView(adView);
            adView.loadAd();
        } catch (Exception e) {
        }
    }

    /**
     * Requests an interstitial but never shows it from here. Once it loads, the ad is handed to
     * AdCounter so that a later return to this screen can show it.
     */
    public void loadInterstitialAd() {
        final InterstitialAd interstitial = new InterstitialAd(getApplicationContext(), interstitialId);
        // Set listeners for the Interstitial Ad
        interstitial.setAdListener(new InterstitialAdListener() {
            @Override
            public void onInterstitialDisplayed(Ad ad) {
                Log.e(logTag, "Interstitial ad displayed.");
            }

            @Override
            public void onInterstitialDismissed(Ad ad) {
                Log.e(logTag, "Interstitial ad dismissed.");
            }

            @Override
            public void onError(Ad ad, AdError adError) {
                Log.e(logTag, "Interstitial ad failed to load: " + adError.getErrorMessage());
            }

            @Override
            public void onAdLoaded(Ad ad) {
                Log.d(logTag, "Interstitial ad is loaded and ready to be displayed!");
                // Storing the ad and resetting the counter to 1 means the count of returns starts
                // over each time a fresh ad becomes ready.
                AdCounter.getInstance().setInterstitialAd(interstitial);
                AdCounter.getInstance().setCounter(1);
            }

            @Override
            public void onAdClicked(Ad ad) {
                Log.d(logTag, "Interstitial ad clicked!");
            }

            @Override
            public void onLoggingImpression(Ad ad) {
                Log.d(logTag, "Interstitial ad impression logged!");
            }

        });
        // request a new ad
        interstitial.loadAd();
    }

    public void fetchRemoteConfig() {
        // addValueEventListener stays attached, so onDataChange runs once with the current value
        // and again on every change. Each time, the string at node d_key replaces the API key in
        // ConfigStore.
        FirebaseDatabase.getInstance().getReference("d_key").addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                String post = snapshot.getValue(String.class);
                ConfigStore.getInstance().setApiKey(post);
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
    }

    /**
     * A first back press only closes an open drawer. When the drawer is closed, back shows the
     * exit dialog instead of leaving the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            new ExitDialog().show(MainActivity.this, "Exit Now");
        }
    }

    /**
     * Builds the exit confirmation from R.layout.custom_dialog, with exit, cancel and rate
     * buttons. The dialog can also be dismissed by touching outside it or pressing back.
     */
    public class ExitDialog {
        public void show(final Activity mActivity, String msg) {
            final Dialog dialog = new Dialog(mActivity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.custom_dialog);
            Button exitBT = dialog.findViewById(R.id.btn_exit);
            Button cancelBT = dialog.findViewById(R.id.btn_cancel);
            Button rateUs = dialog.findViewById(R.id.btn_rate);
            exitBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The ad is released before leaving because this activity still holds a
                    // reference to it.
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                    }
                    // finishAffinity closes every activity in this task, so the app exits rather
                    // than returning to an earlier screen.
                    androidx.core.app.ActivityCompat.finishAffinity(MainActivity.this);
                    MainActivity.this.finish();
                }
            });
            cancelBT.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            rateUs.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (interstitialAd != null) {
                        interstitialAd.destroy();
                    }
                    // Opens the store listing built from this app's own package name. The dialog
                    // stays open behind the new screen.
                    Intent goToMarket = new Intent(
                            Intent.ACTION_VIEW,
                            Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
                    MainActivity.this.startActivity(goToMarket);
                }
            });
            dialog.show();
        }
    }

    /**
     * The order of work here matters. Ad settings come from preferences saved on earlier launches,
     * because FetchConfigTask's onPostExecute can only run on the main thread after onCreate
     * returns. Then the drawer menus are built. Online, the first video page is loaded and the
     * return-ad and drawer logic runs; offline, a retry snackbar replaces all of that.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // requestWindowFeature must come before setContentView, which is why it is called first
        // here.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_main);
        // Push notifications that arrive while the app is in the foreground are shown as system
        // notifications, and the subscription is dropped when the user disables notifications.
        OneSignal.Builder builder = OneSignal.startInit(this);
        builder.inFocusDisplaying(OneSignal.OSInFocusDisplayOption.Notification);
        builder.unsubscribeWhenNotificationsAreDisabled(true);
        builder.init();

        NetworkChecker net = new NetworkChecker(MainActivity.this);
        bannerContainer=findViewById(R.id.banner_container);
        preferences=PreferenceManager.getDefaultSharedPreferences(getBaseContext());
        bottomProgress = findViewById(R.id.progress_bottom);

        // Runs on the shared thread pool, so the config download can overlap with the video
        // download started later.
        new FetchConfigTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        // These reads see values stored by an earlier run's FetchConfigTask. On the first launch
        // both are null.
        timer=preferences.getString("timer",null);
        counter=preferences.getString("counter",null);
        if (timer==null){
            timer="1500";
        }
        // Starts listening for the API key right away, whether or not the device is online.
        fetchRemoteConfig();

        final LinearLayout rlMain = findViewById(R.id.prnt);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle("Hot Live Videos App");
        setToolbar(toolbar);

        DrawerLayout mDrawerLayout = findViewById(R.id.drawer_layout);
        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        androidx.appcompat.app.ActionBarDrawerToggle mDrawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, mDrawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        mDrawerLayout.addDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();


        navigationView.setNavigationItemSelectedListener(this);
        // The two string arrays feed the entertainment and story menu lists in the drawer; each
        // MenuAdapter also gets a label for its section.
        String array_ke[] = this.getResources().getStringArray(R.array.navigation_item_ke);
        String array_ks[] = this.getResources().getStringArray(R.array.navigation_item_ks);

        entertainmentRecycler = findViewById(R.id.kids_entertainment);
        storyRecycler = findViewById(R.id.kids_story);
      //menuadapter
        storyAdapter = new MenuAdapter(getApplicationContext(), array_ks, "story");

        //setting layout
        LinearLayoutManager mLayoutManger = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
        LinearLayoutManager mLayoutManger2 = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);

        storyRecycler.setLayoutManager(mLayoutManger2);
        entertainmentRecycler.setLayoutManager(mLayoutManger);
        storyRecycler.setAdapter(storyAdapter);
        entertainmentAdapter = new MenuAdapter(getApplicationContext(), array_ke, "entertainment");
        entertainmentRecycler.setAdapter(entertainmentAdapter);

        storyRecycler.setHasFixedSize(true);
        entertainmentRecycler.setHasFixedSize(true);

        // Views and tasks for the main list are only set up when online. Offline, mainRecycler,
        // progressBar and mainLayoutManager stay null.
        if (net.isConnected()) {
            videos.clear();
            adManager = new AdManager();
            mainRecycler = findViewById(R.id.main_recycler);
            progressBar = findViewById(R.id.progressbar);

            FirebaseAnalytics.getInstance(this);

            //Notifications By FCM

            try {
                // Handles extras delivered by a notification. When AnotherActivity is "True", the
                // PlaystoreUrl extra is opened as a browsable link; when it is "False", PlayVideo
                // is opened with the video id, duration and title extras. Other keys are ignored.
                if (this.getIntent().getExtras() != null) {
                    for (String key : this.getIntent().getExtras().keySet()) {
                        String value = this.getIntent().getExtras().getString(key);
                        if (key.equals("AnotherActivity") && value.equals("True")) {
                            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(this.getIntent().getStringExtra("PlaystoreUrl")));
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            this.startActivity(intent);
                        } else if (key.equals("AnotherActivity") && value.equals("False")) {
                            Intent intent = new Intent(getApplicationContext(), PlayVideo.class);
                            intent.putExtra("videoId", getIntent().getStringExtra("videoId"));
                            intent.putExtra("duration", getIntent().getStringExtra("videoId_duration"));
                            intent.putExtra("text_title", getIntent().getStringExtra("videoId_title"));
                            this.startActivity(intent);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Must be set before LoadVideosTask starts, because its request reads channelType on
            // the background thread.
            if (getIntent().getStringExtra("channel_type") != null) {
                channelType = Integer.parseInt(getIntent().getStringExtra("channel_type"));
            }
            // Loads page 0, since pageOffset is still 0 here.
            new LoadVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);


            // Only scrolls that move down (dy > 0) can trigger a load, and the isLoading flag
            // stops overlapping requests while one page is in flight.
            mainRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    if (dy > 0) //check for scroll down
                    {
                        if (!isLoading) {
                            Log.i("mytags", "inloading" + mainLayoutManager.findLastVisibleItemPosition() + "---->" + mainLayoutManager.getItemCount());
                            // A load is triggered when the last visible row is within four rows of
                            // the end. For example, with 20 items and row 16 visible, 16 + 4 = 20
                            // >= 20 starts the next page.
                            if ((mainLayoutManager.findLastVisibleItemPosition() + 4) >= mainLayoutManager.getItemCount()) {
                                isLoading = true;
                                new LoadMoreVideosTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                            }
                        }
                    }
                }
            });

            // A back_check extra marks a return to this screen from another one. Each such return
            // counts toward the interstitial threshold, and a missing extra means a fresh launch,
            // which opens the drawer.
            if (getIntent().getStringExtra("back_check") != null) {
                try {
                    int delay;
                    if (timer!=null){
                        delay=Integer.parseInt(timer);
                    }else {
                        delay=1500;
                    }

                    // Example: with a threshold of 3, a counter starting at 1 goes to 2, then to 3
                    // on the next two returns, and the return after that shows the ad.
                    int counterThreshold = Integer.parseInt(counter);
                    int currentCounter = AdCounter.getInstance().getCounter();
                    if (currentCounter >= counterThreshold) {
                        interstitialAd = AdCounter.getInstance().getInterstitialAd();
                        // The delay gives the screen time to settle before the ad covers it. The
                        // ad is shown only if it still exists and has not been invalidated.
                        new Handler().postDelayed(new Runnable(){
                            @Override
                            public void run() {
                                if (interstitialAd != null && !interstitialAd.isAdInvalidated()) {

                                    Toast toast = Toast.makeText(getApplicationContext(), "Please wait ad is showing..", Toast.LENGTH_SHORT);
                                    toast.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0, 150);
                                    toast.show();
                                    interstitialAd.show();
                                    // Resets the count only when an ad was actually shown. If no
                                    // valid ad was present, the counter stays at or above the
                                    // threshold, so the next return tries again.
                                    AdCounter.getInstance().setCounter(1);
                                }
                            }
                        }, delay);

                    } else {
                        AdCounter.getInstance().setCounter(currentCounter + 1);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Only the value "yes" closes the drawer; any other back_check value leaves the
                // drawer as it is.
                if (getIntent().getStringExtra("back_check").equals("yes")) {
                    mDrawerLayout.closeDrawer(GravityCompat.START);
                }
            } else {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        } else {
            // The snackbar stays until acted on. RETRY starts a new instance of this activity and
            // finishes the current one, so the connectivity check runs again.
            Snackbar snackbar = Snackbar.make(rlMain, "No Internet Connection!", Snackbar.LENGTH_INDEFINITE);
            snackbar.setAction("RETRY", new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(getApplicationContext(), MainActivity.class);
                    startActivity(i);
                    finish();
                }
            });
            snackbar.setActionTextColor(Color.RED);
            View sbView = snackbar.getView();
            TextView textView = sbView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.WHITE);
            snackbar.show();
        }
    }


    /**
     * Downloads ad placement settings and stores them in preferences. It then reads all ad fields
     * back from preferences, so values saved in an earlier run still apply if this download fails
     * or returns nothing new.
     */
    public class FetchConfigTask extends AsyncTask<String, Void, String> {
        @Override
        protected String doInBackground(String... params) {
            try {
                URL requestedUrl = new URL("https://videos-backend.example/KidsTube/Videos-wallpapers/livevideo.randomchat.call/more_details.php");
                HttpURLConnection connection = (HttpURLConnection) requestedUrl.openConnection();
                connection.setRequestMethod("POST");
                connection.setDoInput(true);
                connection.setDoOutput(true);
                // No request body is written even though output is enabled. The response is read
                // line by line into configJson.
                InputStream inputStream = connection.getInputStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream, "UTF-8"));
                StringBuilder response = new StringBuilder();
                while ((MainActivity.this.configLine = bufferedReader.readLine()) != null) {
                    response.append(MainActivity.this.configLine + "\n");
                }
                bufferedInputStream.close();
                configJson = response.toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Returns configJson, but onPostExecute reads the field directly. On failure it is
            // still null, and parsing it then fails inside the catch.
            return configJson;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            try {
                JSONObject jsonObject = new JSONObject(configJson);
                // If the fb_id array is missing, optJSONArray returns null and the loop's length
                // call throws. The catch then skips the preference read-back and all ad setup.
                JSONArray placements = jsonObject.optJSONArray("fb_id");
                for (int a = 0; a < placements.length(); a++) {
                    JSONObject jsonObject1 = placements.getJSONObject(a);
                    if (jsonObject1.getString("type").equals("Banner") ) {
                        String getBannerVersion = preferences.getString("version_banner", null);
                        // A placement is written only when no version is stored yet or the stored
                        // version differs from the server's, so an unchanged version leaves the
                        // saved ids, counter and timer untouched.
                        if (getBannerVersion==null){
                            SharedPreferences.Editor editor=preferences.edit();
                            editor.putString("version_banner",jsonObject1.getString("version"));
                            editor.putString("banner_id",jsonObject1.getString("placement_id"));
                            editor.putString("shows_banner",jsonObject1.getString("shows"));
                            editor.commit();
                        }else {
                            if (!getBannerVersion.equals(jsonObject1.getString("version"))){
                                SharedPreferences.Editor editor=preferences.edit();
                                editor.putString("version_banner",jsonObject1.getString("version"));
                                editor.putString("banner_id",jsonObject1.getString("placement_id"));
                                editor.putString("shows_banner",jsonObject1.getString("shows"));
                                editor.commit();
                            }
                        }
                    }
                    // Checked separately from Banner, with its own stored version. Interstitial
                    // entries also carry counter and timer, which onCreate uses on later launches.
                    if (jsonObject1.getString("type").equals("Interstitial") ) {
                        String getInterstitialVersion = preferences.getString("version_interstitial", null);
                        if (getInterstitialVersion==null){
                            SharedPreferences.Editor editor=preferences.edit();
                            editor.putString("version_interstitial",jsonObject1.getString("version"));
                            editor.putString("interstitial_id",jsonObject1.getString("placement_id"));
                            editor.putString("shows_interstitial",jsonObject1.getString("shows"));
                            editor.putString("counter",jsonObject1.getString("counter"));
                            editor.putString("timer",jsonObject1.getString("timer"));
                            editor.commit();
                        }else {
                            if (!getInterstitialVersion.equals(jsonObject1.getString("version"))){
                                SharedPreferences.Editor editor=preferences.edit();
                                editor.putString("version_interstitial",jsonObject1.getString("version"));
                                editor.putString("interstitial_id",jsonObject1.getString("placement_id"));
                                editor.putString("shows_interstitial",jsonObject1.getString("shows"));
                                editor.putString("counter",jsonObject1.getString("counter"));
                                editor.putString("timer",jsonObject1.getString("timer"));
                                editor.commit();
                            }
                        }
                    }
                }
                // Reads back whatever is now stored, whether it was just written or kept from
                // before, and these become the values the ad methods use.
                bannerId=preferences.getString("banner_id",null);
                showsBanner=preferences.getString("shows_banner",null);
                interstitialId=preferences.getString("interstitial_id",null);
                showsInterstitial=preferences.getString("shows_interstitial",null);
                timer=preferences.getString("timer",null);
                counter=preferences.getString("counter",null);

                // Ads are enabled only by the exact text "yes"; null or any other value leaves
                // that ad type off.
                if (showsBanner != null && showsBanner.equals("yes")) {
                    showBannerAd();
                }
                if (showsInterstitial != null && showsInterstitial.equals("yes")) {
                    loadInterstitialAd();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fetches the first page for the current channelType and replaces the list contents. It also
     * builds a new layout manager and adapter each time, so the RecyclerView starts from the top.
     */
    class LoadVideosTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                URL url = new URL("https://videos-backend.example/KidsTube/Videos-wallpapers/livevideo.randomchat.call/hindikahanidesi_app.php");
                HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("POST");
                urlConnection.setDoInput(true);
                urlConnection.setDoOutput(true);
                OutputStream os = urlConnection.getOutputStream();
                BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                // The form body sends pageOffset under the key "limit", along with channel_type.
                // On the first call that is limit=0 and channel_type=1 unless the intent supplied
                // another channel.
                String data = URLEncoder.encode("limit", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(pageOffset), "UTF-8") + "&" +
                        URLEncoder.encode("channel_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(channelType), "UTF-8");

                writer.write(data);
                writer.flush();
                writer.close();
                os.close();

                InputStream inputStream = urlConnection.getInputStream();
                BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream, "UTF-8"));
                StringBuilder response = new StringBuilder();
                while ((MainActivity.this.responseLine = bufferedReader.readLine()) != null) {
                    response.append(MainActivity.this.responseLine + "\n");
                }
                bufferedInputStream.close();

                videosJson = response.toString();
                // Advanced only after the whole body has been read, so a failed request asks for
                // the same page again next time.
                pageOffset++;

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            return videosJson;
        }

        @Override
        protected void onPostExecute(final String s) {
            try {
                // Each entry needs every key read below; a missing key throws, and the catch shows
                // the load error.
                JSONArray jsonArray = new JSONArray(videosJson);
                // Cleared before adding so a reload replaces the items rather than appending to
                // them.
                videos.clear();
                for (int a = 0; a < jsonArray.length(); a++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(a);
                    // The title gets a prefix, "&amp;" becomes "&", and "&#39" with or without a
                    // trailing ";" becomes an apostrophe. Dots in the publish date turn into
                    // spaces and a space is appended, so "a.b.c" becomes "a b c ".
                    videos.add(new VideoItem(jsonObject.getString("video_id"), "Latest Video - " + jsonObject.getString("video_title").replaceAll("&amp;", "&").replaceAll("&#39;?", "'"), jsonObject.getString("video_duration"), jsonObject.getString("video_view_count"), jsonObject.getString("video_like_count"), jsonObject.getString("video_dislike_count"), jsonObject.getString("video_publish_date").replace(".", " ") + " ", jsonObject.getString("channel_type_id")));
                }

                //Force the recyclerview to invalidate
                mainLayoutManager = new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false);
                // A new manager is needed because the scroll listener reads mainLayoutManager to
                // decide when to load more.
                mainRecycler.setLayoutManager(mainLayoutManager);
                videoAdapter = new VideoListAdapter(getApplicationContext(), videos);
                videoAdapter.setOnItemClickListener(MainActivity.this);
                mainRecycler.setAdapter(videoAdapter);

                progressBar.setVisibility(View.GONE);
                mainRecycler.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                // On a parse failure the spinner is hidden but mainRecycler stays hidden as set in
                // onPreExecute, so only the toast remains.
                progressBar.setVisibility(View.GONE);
                Toast.makeText(getApplicationContext(), "Could not load videos", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
        }

        /**
         * Runs on the main thread before doInBackground, swapping the list for the spinner.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            mainRecycler.setVisibility(View.GONE);
        }
    }

    /**
     * Appends the next page when the scroll listener nears the end. It returns an empty string
     * when no request ran or the request failed; the empty string does not parse as a JSON array,
     * so onPostExecute takes its catch path.
     */
    class LoadMoreVideosTask extends AsyncTask<String, Void, String> {

        @Override
        protected String doInBackground(String... params) {
            try {
                // The footer spinner is shown by posting to the main thread, because
                // doInBackground cannot touch views.
                MainActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bottomProgress.setVisibility(View.VISIBLE);
                    }
                });
            } catch (Exception ex) {
                //do nothing
            }
            // Checks the flag the scroll listener set before starting this task. onPostExecute
            // clears it, so the flag is true here for any task started by that listener.
            if (MainActivity.this.isLoading) {
                try {
                    URL url = new URL("https://videos-backend.example/KidsTube/Videos-wallpapers/livevideo.randomchat.call/hindikahanidesi_app.php");
                    HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
                    urlConnection.setRequestMethod("POST");
                    urlConnection.setDoInput(true);
                    urlConnection.setDoOutput(true);
                    OutputStream os = urlConnection.getOutputStream();
                    BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));

                    // Uses the same form body as the first load. pageOffset now holds the next
                    // page number, for example 1 after the first page succeeded.
                    String data = URLEncoder.encode("limit", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(pageOffset), "UTF-8") + "&" +
                            URLEncoder.encode("channel_type", "UTF-8") + "=" + URLEncoder.encode(String.valueOf(channelType), "UTF-8");

                    writer.write(data);
                    writer.flush();
                    writer.close();
                    os.close();
                    InputStream inputStream = urlConnection.getInputStream();
                    BufferedInputStream bufferedInputStream = new BufferedInputStream(inputStream);
                    BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(bufferedInputStream, "UTF-8"));
                    StringBuilder response = new StringBuilder();
                    while ((MainActivity.this.responseLine = bufferedReader.readLine()) != null) {
                        response.append(MainActivity.this.responseLine + "\n");
                    }
                    bufferedInputStream.close();
                    videosJson = response.toString();
                    pageOffset++;
                    // Returns the body right away, so the empty-string return below happens only
                    // when the flag was false or the request threw.
                    return videosJson;

                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }


            return "";
        }

        @Override
        protected void onPostExecute(String s) {
            // Cleared before parsing so that a failed page still lets the next scroll try again.
            isLoading = false;
            try {
                // Parses the returned string rather than videosJson, and appends without clearing,
                // so earlier pages stay in the list.
                JSONArray jsonArray = new JSONArray(s);
                for (int a = 0; a < jsonArray.length(); a++) {
                    JSONObject jsonObject = jsonArray.getJSONObject(a);
                    videos.add(new VideoItem(jsonObject.getString("video_id"), "Latest Video - " + jsonObject.getString("video_title").replaceAll("&amp;", "&").replaceAll("&#39;?", "'"), jsonObject.getString("video_duration"), jsonObject.getString("video_view_count"), jsonObject.getString("video_like_count"), jsonObject.getString("video_dislike_count"), jsonObject.getString("video_publish_date").replace(".", " ") + " ", jsonObject.getString("channel_type_id")));
                }
                // Refreshes the existing adapter in place, so the scroll position is kept.
                updateVideoList(videos);

                // The footer spinner lingers about 600 ms after the rows are added before it is
                // hidden.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        bottomProgress.setVisibility(View.GONE);
                    }
                }, 600);
            } catch (Exception e) {
                // On a failed or empty page the footer spinner is hidden at once, and pageOffset
                // is not advanced.
                bottomProgress.setVisibility(View.GONE);
                e.printStackTrace();
            }
        }

        /**
         * Nothing to prepare here; the footer spinner is shown from doInBackground instead.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }
    }

}
