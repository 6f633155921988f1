// Stand-in for the YouTube Android Player API: the player interface (minified names kept).
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    enum PlayerStyle { DEFAULT }

    enum ErrorReason { NOT_PLAYABLE }

    /** b() = video ended. */
    interface PlayerStateChangeListener {
        void a();
        void b();
        void c();
        void d();
        void onError(ErrorReason reason);
        void onLoaded(String videoId);
    }

    /** a() = playing, b() = stopped, c() = paused. */
    interface PlaybackEventListener {
        void onBuffering(boolean isBuffering);
        void a();
        void b();
        void c();
        void onSeekTo(int timeMillis);
    }

    void setPlayerStyle(PlayerStyle style);
    void setPlayerStateChangeListener(PlayerStateChangeListener listener);
    void setPlaybackEventListener(PlaybackEventListener listener);
    void a();
    void a(List<String> videoIds); // queues them
    void a(String videoId); // loads and plays it
}
