package livevideo.randomchat.call;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import com.google.android.youtube.player.StandInPlayer;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayerView;

import java.util.Arrays;
import java.util.HashSet;

import livevideo.randomchat.call.util.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayVideoTest {
    private static final String KEY = "AIzaTestKeyTestKeyTestKeyTestKeyTestKey";
    private final Application app = RuntimeEnvironment.getApplication();

    /** Started as the detail screen starts it. */
    private PlayVideo launch(String key) {
        ConfigStore.getInstance().setApiKey(key);
        Intent intent = new Intent(app, PlayVideo.class)
                .putExtra("arrayVideoId", new String[]{"vid0", "vid1", "vid2"})
                .putExtra("videoId", "vid1");
        return Robolectric.buildActivity(PlayVideo.class, intent).setup().get();
    }

    @Test
    public void theStoredKeyStartsThePlayerWithTheQueueAndTheChosenVideo() {
        PlayVideo activity = launch(KEY);
        StandInPlayer player = (StandInPlayer) ((YouTubePlayerView) activity.findViewById(R.id.youtubePlayer)).getPlayer();
        assertEquals("vid1", player.getVideoId());
        assertEquals(new HashSet<>(Arrays.asList("vid0", "vid1", "vid2")), new HashSet<>(player.getQueue()));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withoutAStoredKeyTheBuiltInKeyIsTriedAndItsFailureToasted() {
        PlayVideo activity = launch(null);
        assertNull(((YouTubePlayerView) activity.findViewById(R.id.youtubePlayer)).getPlayer());
        assertEquals("Error initializing the player: INVALID_KEY", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aRecoverableFailureShowsTheErrorDialog() {
        PlayVideo activity = launch(KEY);
        activity.onInitializationFailure((YouTubePlayerView) activity.findViewById(R.id.youtubePlayer),
                YouTubeInitializationResult.SERVICE_MISSING);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void offlineShowsASnackbarWhoseRetryOpensTheMainScreen() {
        TestBackend.goOffline();
        PlayVideo activity = launch(KEY);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("No internet connection!", ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString());
        activity.findViewById(R.id.snackbar_action).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }
}
