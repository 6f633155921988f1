package livevideo.randomchat.call;

import static livevideo.randomchat.call.TestBackend.await;
import static livevideo.randomchat.call.TestBackend.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;

import java.time.Duration;
import java.util.Properties;
import java.util.concurrent.CountDownLatch;

import livevideo.randomchat.call.util.AdCounter;
import livevideo.randomchat.call.util.ConfigStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private static final String DETAILS = "{\"fb_id\":["
            + "{\"type\":\"Banner\",\"version\":\"%s\",\"placement_id\":\"%s\",\"shows\":\"yes\"},"
            + "{\"type\":\"Interstitial\",\"version\":\"1\",\"placement_id\":\"inter-1\",\"shows\":\"yes\","
            + "\"counter\":\"3\",\"timer\":\"100\"}]}";

    private final TestBackend backend = new TestBackend();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend.start();
        AdCounter.getInstance().setCounter(1);
        AdCounter.getInstance().setInterstitialAd(null);
        ConfigStore.getInstance().setApiKey(null);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private MainActivity launch(Intent intent) {
        return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
    }

    private MainActivity launchLoaded(Intent intent) throws InterruptedException {
        MainActivity activity = launch(intent);
        await(() -> activity.findViewById(R.id.progressbar).getVisibility() == View.GONE);
        return activity;
    }

    private Intent launcherIntent() {
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.row_title)).getText().toString();
    }

    private static boolean drawerOpen(MainActivity activity) {
        return ((DrawerLayout) activity.findViewById(R.id.drawer_layout)).isDrawerOpen(GravityCompat.START);
    }

    @Test
    public void freshStartShowsTitleAndOpenDrawerWithBothCategoryLists() throws Exception {
        assertEquals(MainActivity.class.getName(), launcherIntent().getComponent().getClassName());
        MainActivity activity = launch(launcherIntent());
        await(() -> drawerOpen(activity));

        assertEquals("Hot Live Videos App", ((Toolbar) activity.findViewById(R.id.toolbar)).getTitle());
        RecyclerView stories = activity.findViewById(R.id.kids_story);
        RecyclerView entertainment = activity.findViewById(R.id.kids_entertainment);
        assertEquals(3, stories.getChildCount());
        assertEquals("Moral Stories", ((TextView) stories.getChildAt(0)).getText().toString());
        assertEquals("Comedy", ((TextView) entertainment.getChildAt(2)).getText().toString());
    }

    @Test
    public void videoListShowsDecodedTitlesFromTheBackend() throws Exception {
        backend.answer("hindikahanidesi_app.php", "[{\"video_id\":\"a1\",\"video_title\":\"Tom &amp; Jerry&#39s\","
                + "\"video_duration\":\"3:10\",\"video_view_count\":\"42\",\"video_like_count\":\"1\","
                + "\"video_dislike_count\":\"0\",\"video_publish_date\":\"2019.03.14\",\"channel_type_id\":\"1\"}]");
        MainActivity activity = launchLoaded(launcherIntent());

        assertEquals("limit=0&channel_type=1", backend.videoRequests().get(0));
        RecyclerView list = activity.findViewById(R.id.main_recycler);
        await(() -> list.getChildCount() == 1);
        assertEquals("Latest Video - Tom & Jerry's", title(list, 0));
        assertEquals("3:10", ((TextView) list.getChildAt(0).findViewById(R.id.row_duration)).getText().toString());
        assertEquals(View.VISIBLE, list.getVisibility());
    }

    @Test
    public void scrollingDownLoadsAndAppendsTheNextPage() throws Exception {
        backend.answer("hindikahanidesi_app.php", TestBackend.videos(0, 10));
        MainActivity activity = launchLoaded(launcherIntent());
        RecyclerView list = activity.findViewById(R.id.main_recycler);
        await(() -> list.getChildCount() > 0);
        backend.answer("hindikahanidesi_app.php", TestBackend.videos(10, 10));

        list.scrollBy(0, 5000);
        await(() -> list.getAdapter().getItemCount() == 20);
        assertEquals("limit=1&channel_type=1", backend.videoRequests().get(1));
    }

    @Test
    public void scrollingOnWhileAPageLoadsFetchesItOnce() throws Exception {
        backend.answer("hindikahanidesi_app.php", TestBackend.videos(0, 10));
        MainActivity activity = launchLoaded(launcherIntent());
        RecyclerView list = activity.findViewById(R.id.main_recycler);
        await(() -> list.getChildCount() > 0);
        backend.answer("hindikahanidesi_app.php", TestBackend.videos(10, 10));
        backend.hold = new CountDownLatch(1);

        for (int i = 0; i < 200 && backend.videoRequests().size() == 1; i++) {
            list.scrollBy(0, 20);
            Thread.sleep(20);
        }
        for (int i = 0; i < 5; i++) {
            list.scrollBy(0, 20);
            settle();
        }
        backend.hold.countDown();
        await(() -> list.getAdapter().getItemCount() >= 20);
        settle();
        assertEquals(2, backend.videoRequests().size());
        assertEquals(20, list.getAdapter().getItemCount());
    }

    @Test
    public void failedOrMalformedAnswersLeaveTheListAsItWas() throws Exception {
        backend.answer("hindikahanidesi_app.php", "<html>busy</html>");
        MainActivity first = launch(launcherIntent());
        await(() -> backend.videoRequests().size() == 1);
        settle();
        assertNull(((RecyclerView) first.findViewById(R.id.main_recycler)).getAdapter());
        assertEquals(View.GONE, first.findViewById(R.id.progressbar).getVisibility());
        assertEquals("Could not load videos", ShadowToast.getTextOfLatestToast());

        backend.answer("hindikahanidesi_app.php", TestBackend.videos(0, 10));
        MainActivity activity = launchLoaded(launcherIntent());
        RecyclerView list = activity.findViewById(R.id.main_recycler);
        await(() -> list.getChildCount() > 0);
        backend.answer("hindikahanidesi_app.php", null);
        list.scrollBy(0, 5000);
        await(() -> backend.videoRequests().size() == 3);
        settle();
        assertEquals(10, list.getAdapter().getItemCount());
    }

    @Test
    public void tappingACategoryOpensTheMainScreenForItsChannel() throws Exception {
        backend.answer("hindikahanidesi_app.php", TestBackend.videos(0, 1));
        MainActivity activity = launch(launcherIntent());
        RecyclerView entertainment = activity.findViewById(R.id.kids_entertainment);
        await(() -> entertainment.getChildCount() == 3);

        entertainment.getChildAt(1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("5", next.getStringExtra("channel_type"));
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        MainActivity category = launchLoaded(next);
        assertEquals("limit=0&channel_type=5", backend.videoRequests().get(1));
        assertFalse(drawerOpen(category));
    }

    @Test
    public void tappingAVideoOpensItsDetailScreen() throws Exception {
        backend.answer("hindikahanidesi_app.php", TestBackend.videos(0, 3));
        MainActivity activity = launchLoaded(launcherIntent());
        RecyclerView list = activity.findViewById(R.id.main_recycler);
        await(() -> list.getChildCount() == 3);

        list.getChildAt(1).performClick();
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(SingleVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("vid1", next.getStringExtra("video_id"));
        assertEquals("Latest Video - Video 1", next.getStringExtra("video_title"));
        assertEquals("2019 03 14 ", next.getStringExtra("video_published"));
        assertEquals("101", next.getStringExtra("video_view"));
        assertEquals("1", next.getStringExtra("channel_type"));
    }

    @Test
    public void adSettingsAreStoredAndShownWhenTheyAskForIt() throws Exception {
        backend.answer("more_details.php", String.format(DETAILS, "1", "banner-1"));
        MainActivity activity = launch(launcherIntent());
        LinearLayout banner = activity.findViewById(R.id.banner_container);
        await(() -> banner.getChildCount() == 1);

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("banner-1", prefs.getString("banner_id", null));
        assertEquals("inter-1", prefs.getString("interstitial_id", null));
        assertEquals("3", prefs.getString("counter", null));
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertNotNull(AdCounter.getInstance().getInterstitialAd());
    }

    @Test
    public void storedAdSettingsChangeOnlyWithANewVersion() throws Exception {
        backend.answer("more_details.php", String.format(DETAILS, "1", "banner-1"));
        LinearLayout banner = launch(launcherIntent()).findViewById(R.id.banner_container);
        await(() -> banner.getChildCount() == 1);

        backend.answer("more_details.php", String.format(DETAILS, "1", "banner-same-version"));
        LinearLayout again = launch(launcherIntent()).findViewById(R.id.banner_container);
        await(() -> again.getChildCount() == 1);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);
        assertEquals("banner-1", prefs.getString("banner_id", null));

        backend.answer("more_details.php", String.format(DETAILS, "2", "banner-2"));
        LinearLayout updated = launch(launcherIntent()).findViewById(R.id.banner_container);
        await(() -> updated.getChildCount() == 1);
        assertEquals("banner-2", prefs.getString("banner_id", null));
    }

    @Test
    public void remoteKeyIsKeptForThePlayer() throws Exception {
        Properties data = new Properties();
        data.load(getClass().getResourceAsStream("/realtime-db.properties"));
        launch(launcherIntent());
        await(() -> ConfigStore.getInstance().getApiKey() != null);
        assertEquals(data.getProperty("d_key"), ConfigStore.getInstance().getApiKey());
    }

    @Test
    public void backClosesTheDrawerThenAsksBeforeExiting() throws Exception {
        MainActivity activity = launch(launcherIntent());
        await(() -> drawerOpen(activity));
        activity.onBackPressed();
        View window = activity.getWindow().getDecorView();
        Canvas canvas = new Canvas(Bitmap.createBitmap(window.getWidth(), window.getHeight(), Bitmap.Config.ARGB_8888));
        await(() -> {
            window.draw(canvas); // the drawer slides shut as frames are drawn
            return !drawerOpen(activity);
        });

        activity.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(R.id.btn_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        activity.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_rate).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=livevideo.randomchat.call",
                store.getDataString());

        ShadowDialog.getLatestDialog().findViewById(R.id.btn_exit).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void notificationExtrasOpenTheStoreOrThePlayer() throws Exception {
        Intent store = launcherIntent().putExtra("AnotherActivity", "True")
                .putExtra("PlaystoreUrl", "https://example.org/other-app");
        launch(store);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https://example.org/other-app", opened.getDataString());

        launch(launcherIntent().putExtra("AnotherActivity", "False").putExtra("videoId", "vid7"));
        Intent player = shadowOf(app).getNextStartedActivity();
        assertEquals(PlayVideo.class.getName(), player.getComponent().getClassName());
        assertEquals("vid7", player.getStringExtra("videoId"));
    }

    @Test
    public void comingBackCountsScreensAndShowsTheCachedAdAtTheThreshold() throws Exception {
        backend.answer("hindikahanidesi_app.php", TestBackend.videos(0, 1));
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("counter", "3").putString("timer", "100").commit();
        InterstitialAd ad = new InterstitialAd(app, "inter-1");
        AdCounter.getInstance().setInterstitialAd(ad);
        Intent back = new Intent(app, MainActivity.class).putExtra("back_check", "yes");

        launch(back);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(2, AdCounter.getInstance().getCounter());
        assertFalse(ad.isAdInvalidated());

        AdCounter.getInstance().setCounter(3);
        MainActivity activity = launch(back);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        assertFalse(ad.isAdInvalidated());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertTrue(ad.isAdInvalidated());
        assertEquals(1, AdCounter.getInstance().getCounter());
        assertEquals("Please wait ad is showing..", ShadowToast.getTextOfLatestToast());
        assertFalse(drawerOpen(activity));
    }

    @Test
    public void offlineShowsASnackbarWhoseRetryRestarts() {
        TestBackend.goOffline();
        MainActivity activity = launch(launcherIntent());
        shadowOf(Looper.getMainLooper()).idle();

        TextView text = activity.findViewById(R.id.snackbar_text);
        assertEquals("No Internet Connection!", text.getText().toString());
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
