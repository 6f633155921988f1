package livevideo.randomchat.call;

import static livevideo.randomchat.call.TestBackend.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.InterstitialAd;

import java.time.Duration;

import livevideo.randomchat.call.util.AdCounter;
import livevideo.randomchat.call.util.FavoritesDb;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SingleVideoActivityTest {
    private final TestBackend backend = new TestBackend();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        backend.start();
        AdCounter.getInstance().setCounter(1);
        AdCounter.getInstance().setInterstitialAd(null);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    /** Started as the main screen starts it for a tapped row. */
    private SingleVideoActivity launch() {
        Intent intent = new Intent(app, SingleVideoActivity.class)
                .putExtra("video_title", "Latest Video - Video 1")
                .putExtra("video_published", "2019 03 14 ")
                .putExtra("video_view", "101")
                .putExtra("video_id", "vid1")
                .putExtra("channel_type", "2");
        return Robolectric.buildActivity(SingleVideoActivity.class, intent).setup().get();
    }

    private SingleVideoActivity launchWithRelated(int count) throws InterruptedException {
        backend.answer("hindikahanidesi_app.php", TestBackend.videos(0, count));
        SingleVideoActivity activity = launch();
        RecyclerView related = activity.findViewById(R.id.video_recyclerview);
        await(() -> related.getChildCount() == count);
        return activity;
    }

    private Intent nextStarted() {
        return shadowOf(app).getNextStartedActivity();
    }

    private static String text(SingleVideoActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static int heart(SingleVideoActivity activity) {
        return shadowOf(((ImageView) activity.findViewById(R.id.fav_img)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void showsTheVideoFromTheIntent() {
        SingleVideoActivity activity = launch();
        assertEquals("Latest Video - Video 1", text(activity, R.id.video_title));
        assertEquals("Uploaded at 2019 03 14  Hot Live Videos", text(activity, R.id.video_published));
        assertEquals(" 101", text(activity, R.id.video_viewcount));
        ImageView thumbnail = activity.findViewById(R.id.video_image);
        assertEquals(R.drawable.drawer_header, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void favouriteTogglesBothWaysAndStartsFromTheDatabase() {
        SingleVideoActivity activity = launch();
        activity.findViewById(R.id.fav_img).performClick();
        assertEquals("Added in Favourite\nClick me to Remove", text(activity, R.id.fav_txt));
        assertEquals(R.drawable.heart_dark_red, heart(activity));
        assertEquals(1, new FavoritesDb(app).findFavorite("vid1").getCount());

        SingleVideoActivity again = launch();
        assertEquals("I'm Already in Favourite\nClick me to Remove", text(again, R.id.fav_txt));
        assertEquals(R.drawable.heart_dark_red, heart(again));

        again.findViewById(R.id.fav_txt).performClick();
        assertEquals("Removed from Favourite", text(again, R.id.fav_txt));
        assertEquals(R.drawable.heart_light_red, heart(again));
        assertEquals(0, new FavoritesDb(app).findFavorite("vid1").getCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("Add in Favourite", text(again, R.id.fav_txt));
    }

    @Test
    public void relatedVideosComeFromTheSameChannelAndKeepTheFirstSixIds() throws Exception {
        SingleVideoActivity activity = launchWithRelated(7);
        assertEquals("limit=0&channel_type=2", backend.videoRequests().get(0));
        activity.findViewById(R.id.fab).performClick();
        assertArrayEquals(new String[]{"vid0", "vid1", "vid2", "vid3", "vid4", "vid5"},
                nextStarted().getStringArrayExtra("arrayVideoId"));

        launchWithRelated(5).findViewById(R.id.fab).performClick();
        assertNull(nextStarted().getStringArrayExtra("arrayVideoId"));
    }

    @Test
    public void thumbnailFabAndAllTextEachOpenThePlayer() throws Exception {
        SingleVideoActivity activity = launchWithRelated(6);
        for (int id : new int[]{R.id.video_image, R.id.fab, R.id.all_click}) {
            activity.findViewById(id).performClick();
            Intent player = nextStarted();
            assertEquals(PlayVideo.class.getName(), player.getComponent().getClassName());
            assertEquals("vid1", player.getStringExtra("videoId"));
            assertEquals(6, player.getStringArrayExtra("arrayVideoId").length);
        }
    }

    @Test
    public void tappingARelatedVideoOpensItsDetailScreen() throws Exception {
        RecyclerView related = launchWithRelated(3).findViewById(R.id.video_recyclerview);
        View row = related.getChildAt(2);
        row.performClick();
        Intent next = nextStarted();
        assertEquals(SingleVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(((TextView) row.findViewById(R.id.row_title)).getText().toString(),
                next.getStringExtra("video_title"));
        assertEquals("Latest Video - Video " + next.getStringExtra("video_id").substring(3),
                next.getStringExtra("video_title"));
        assertEquals("2", next.getStringExtra("channel_type"));
    }

    @Test
    public void backAndTheToolbarArrowReturnToTheMainScreen() {
        SingleVideoActivity activity = launch();
        activity.onBackPressed();
        Intent main = nextStarted();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("yes", main.getStringExtra("back_check"));
        assertTrue(activity.isFinishing());

        SingleVideoActivity other = launch();
        Toolbar toolbar = other.findViewById(R.id.toolbar);
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertEquals("yes", nextStarted().getStringExtra("back_check"));
        assertTrue(other.isFinishing());
    }

    @Test
    public void bannerAndInterstitialCounterFollowTheStoredSettings() {
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("shows_banner", "yes").putString("banner_id", "banner-1")
                .putString("shows_interstitial", "yes").putString("interstitial_id", "inter-1")
                .putString("counter", "3").putString("timer", "100").commit();
        LinearLayout banner = launch().findViewById(R.id.banner_container);
        assertEquals(1, banner.getChildCount());
        assertEquals(2, AdCounter.getInstance().getCounter());
        InterstitialAd cached = AdCounter.getInstance().getInterstitialAd();
        assertFalse(cached.isAdInvalidated());

        AdCounter.getInstance().setCounter(3);
        launch();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(150));
        assertTrue(cached.isAdInvalidated());
        assertEquals(1, AdCounter.getInstance().getCounter());
    }

    @Test
    public void offlineShowsASnackbarWhoseRetryOpensTheMainScreen() {
        TestBackend.goOffline();
        SingleVideoActivity activity = launch();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("No internet connection!", text(activity, R.id.snackbar_text));
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
