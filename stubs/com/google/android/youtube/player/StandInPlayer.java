// Stand-in for the YouTube Android Player API: plays nothing; records the queue and the loaded id.
package com.google.android.youtube.player;

import java.util.ArrayList;
import java.util.List;

public class StandInPlayer implements YouTubePlayer {
    private final List<String> queue = new ArrayList<>();
    private String videoId;
    private PlayerStateChangeListener stateListener;
    private PlaybackEventListener playbackListener;

    public void setPlayerStyle(PlayerStyle style) {
    }

    public void setPlayerStateChangeListener(PlayerStateChangeListener listener) {
        stateListener = listener;
    }

    public void setPlaybackEventListener(PlaybackEventListener listener) {
        playbackListener = listener;
    }

    public void a() {
    }

    public void cueVideos(List<String> videoIds) {
        queue.clear();
        queue.addAll(videoIds);
    }

    /**
     * Calls onLoaded and onPlaying at once, while the library's player reports onLoading first and
     * its results later.
     */
    public void loadVideo(String id) {
        videoId = id;
        if (stateListener != null) {
            stateListener.onLoaded(id);
        }
        if (playbackListener != null) {
            playbackListener.onPlaying();
        }
    }

    public List<String> getQueue() {
        return new ArrayList<>(queue);
    }

    public String getVideoId() {
        return videoId;
    }
}
