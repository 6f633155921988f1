/*
 * Plays YouTube videos full screen in a YouTube player view. onCreate checks connectivity, copies
 * the optional id array and the single id from the launching intent into fields, then initializes
 * the player view with an API key. The player library then calls back either
 * onInitializationSuccess or onInitializationFailure. On success the shuffled id list is cued, the
 * single id is loaded, and two listeners that only log events are attached. Without a connection,
 * a persistent snackbar offers a retry that restarts MainActivity.
 */
package livevideo.randomchat.call;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.snackbar.Snackbar;
import com.google.android.youtube.player.YouTubeBaseActivity;
import com.google.android.youtube.player.YouTubeInitializationResult;
import com.google.android.youtube.player.YouTubePlayer;
import com.google.android.youtube.player.YouTubePlayerView;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import livevideo.randomchat.call.util.AdManager;
import livevideo.randomchat.call.util.ConfigStore;
import livevideo.randomchat.call.util.NetworkChecker;

public class PlayVideo extends YouTubeBaseActivity implements YouTubePlayer.OnInitializedListener
{
    /**
     * Id loaded on success. In the connected branch of onCreate it is replaced by the intent's
     * videoId extra before the player is initialized, so this value never reaches the player.
     */
    String defaultVideoId = "PjTU0DmBWiU";

    // Built-in key, used when the configured key cannot be used
    String apiKeyPart1 = "YOUR_API_KEY_PART_1";
    String apiKeyPart2 = "YOUR_API_KEY_PART_2";
    String apiKeyPart3 = "YOUR_API_KEY_PART_3";
    /**
     * Static, so it is shared by every instance of the activity; onCreate overwrites it from
     * ConfigStore each time, before initializing the player.
     */
    private static String apiKey = "";

    /**
     * Mutable copy of videoIds so it can be shuffled. It stays null when the intent carries no
     * arrayVideoId extra, and then nothing is cued.
     */
    ArrayList<String> videoIdList;
    String[] videoIds;

    YouTubePlayerView playerView;

    @Override
    public void onInitializationFailure(final YouTubePlayer.Provider provider, YouTubeInitializationResult result) {

        // Recoverable errors get the library's own dialog with request code 1. Any other error is
        // shown as a long toast, made by formatting the player_error string with the result's
        // text.
        if (result.isUserRecoverableError()) {
            result.getErrorDialog(this , 1).show();
        } else {
            String errorMessage = String.format(getString(R.string.player_error), result.toString());
            Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onInitializationSuccess(YouTubePlayer.Provider provider, YouTubePlayer player, boolean wasRestored)
    {
        // Setup runs only for a fresh player. When the library restores an existing player,
        // nothing is reconfigured and the provider is only logged.
        if (!wasRestored) {
            player.setPlayerStyle(YouTubePlayer.PlayerStyle.DEFAULT);
            player.setPlayerStateChangeListener(playerStateListener);
            player.setPlaybackEventListener(playbackListener);
            player.a();
            if (videoIdList != null)
            {
                // The shuffle mutates videoIdList in place, so each fresh initialization cues the
                // ids in a new random order.
                Collections.shuffle(videoIdList);
                player.cueVideos(videoIdList);
            }
            // loadVideo is called after cueVideos, so the id from the intent is the one that
            // starts playing.
            player.loadVideo(defaultVideoId);
        }
        else
        {
            Log.i("mytags", "Video Not Restored" + provider.toString());
        }
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // An exception thrown while the view hierarchy handles a touch is printed and the event is
        // reported as unhandled by returning false, so the activity does not crash.
        try
        {
            return super.dispatchTouchEvent(ev);
        }catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }


    @Override
    public void onBackPressed() {

        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The feature request must come before setContentView, because Android rejects window
        // feature requests once content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.video_play_list);
        FirebaseAnalytics.getInstance(this);

        apiKey = ConfigStore.getInstance().getApiKey();

        AdManager adManager=new AdManager();

        NetworkChecker checker=new NetworkChecker(PlayVideo.this);
        LinearLayout prnt= findViewById(R.id.prnt);

        // Everything that needs the network, including player initialization, runs only when
        // NetworkChecker reports a connection.
        if(checker.isConnected())
        {
            if(getIntent().getStringArrayExtra("arrayVideoId") != null)
            {
                videoIds = getIntent().getStringArrayExtra("arrayVideoId");
                List<String> idList=Arrays.asList(videoIds);
                videoIdList = new ArrayList<String>(idList);
            }

            playerView = findViewById(R.id.youtubePlayer);
            defaultVideoId=getIntent().getStringExtra("videoId");

            // If initialize throws with the configured key, the player is initialized again with
            // the built-in key, formed by concatenating the three parts in order.
            try {
                playerView.initialize(apiKey, PlayVideo.this);
            }catch (Exception e){
                playerView.initialize(apiKeyPart1 + apiKeyPart2 + apiKeyPart3, PlayVideo.this);
            }
        }
        else
        {
            Snackbar snackbar = Snackbar
                    .make(prnt, "No internet connection!", Snackbar.LENGTH_INDEFINITE)
                    .setAction("RETRY", new View.OnClickListener() {
                        @Override
                        public void onClick(View view)
                        {
                            // Retry does not re-check the connection here. It opens MainActivity
                            // and finishes this activity, so this activity leaves the back stack.
                            Intent i=new Intent(getApplicationContext(),MainActivity.class);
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
     * Of the state callbacks, only onVideoEnded does anything, and it only logs.
     */
    private YouTubePlayer.PlayerStateChangeListener playerStateListener = new YouTubePlayer.PlayerStateChangeListener() {

        @Override
        public void onLoading() {
        }

        @Override
        public void onVideoEnded() {
            Log.i("youtube4656","Video Ended");
        }

        @Override
        public void onAdStarted() {
        }

        @Override
        public void onVideoStarted() {
        }

        @Override
        public void onError(YouTubePlayer.ErrorReason reason) {
        }

        @Override
        public void onLoaded(String videoId) {
        }
    };

    /**
     * Logs buffering, play, pause and stop under one tag; seeks are ignored.
     */
    private YouTubePlayer.PlaybackEventListener playbackListener = new YouTubePlayer.PlaybackEventListener()
    {

        @Override
        public void onBuffering(boolean isBuffering)
        {
            Log.i("youtube4656","bufferring");

        }

        @Override
        public void onPlaying() {
            Log.i("youtube4656","onPlaying");
        }

        @Override
        public void onPaused() {
            Log.i("youtube4656","onPaused");
        }

        @Override
        public void onStopped() {
            Log.i("youtube4656","onStopped");
        }

        @Override
        public void onSeekTo(int timeMillis) {
            // Called when a jump in playback position occurs
        }
    };
}
