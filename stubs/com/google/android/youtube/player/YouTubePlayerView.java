// Stand-in for the YouTube Android Player API: checks the key's shape and hands out a StandInPlayer.
package com.google.android.youtube.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import java.util.regex.Pattern;

public class YouTubePlayerView extends FrameLayout implements YouTubePlayer.Provider {
    private static final Pattern KEY = Pattern.compile("AIza[0-9A-Za-z_-]{35}");

    private YouTubePlayer player;

    public YouTubePlayerView(Context context) {
        super(context);
    }

    public YouTubePlayerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initialize(String key, YouTubePlayer.OnInitializedListener listener) {
        if (key == null || key.isEmpty()) {
            throw new IllegalArgumentException("Developer key cannot be null or empty");
        }
        // Only the key's shape is checked, at once, while the library checks the key through the
        // YouTube service and answers later.
        if (!KEY.matcher(key).matches()) {
            listener.onInitializationFailure(this, YouTubeInitializationResult.INVALID_KEY);
            return;
        }
        player = new StandInPlayer();
        listener.onInitializationSuccess(this, player, false);
    }

    public YouTubePlayer getPlayer() {
        return player;
    }
}
