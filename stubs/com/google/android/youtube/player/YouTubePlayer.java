// Stand-in for the YouTube Android Player API: the player interface.
package com.google.android.youtube.player;

import java.util.List;

public interface YouTubePlayer {
    interface Provider {
    }

    interface OnInitializedListener {
        void onInitializationSuccess(Provider provider, YouTubePlayer player, boolean wasRestored);
        void onInitializationFailure(Provider provider, YouTubeInitializationResult result);
    }

    /**
     * Only DEFAULT here, unlike the YouTube Android Player API, whose PlayerStyle also has MINIMAL
     * and CHROMELESS.
     */
    enum PlayerStyle { DEFAULT }

    enum ErrorReason { NOT_PLAYABLE }

    interface PlayerStateChangeListener {
        void onLoading();
        void onVideoEnded();
        void onAdStarted();
        void onVideoStarted();
        void onError(ErrorReason reason);
        void onLoaded(String videoId);
    }

    interface PlaybackEventListener {
        void onBuffering(boolean isBuffering);
        void onPlaying();
        void onStopped();
        void onPaused();
        void onSeekTo(int timeMillis);
    }

    void setPlayerStyle(PlayerStyle style);
    void setPlayerStateChangeListener(PlayerStateChangeListener listener);
    void setPlaybackEventListener(PlaybackEventListener listener);
    void a();
    void cueVideos(List<String> videoIds);
    void loadVideo(String videoId);
}
