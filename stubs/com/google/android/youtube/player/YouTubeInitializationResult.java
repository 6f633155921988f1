// Stand-in for the YouTube Android Player API: why a player could not start.
package com.google.android.youtube.player;

import android.app.Activity;
import android.app.AlertDialog;

public enum YouTubeInitializationResult {
    SERVICE_MISSING(true),
    INVALID_KEY(false);

    private final boolean recoverable;

    YouTubeInitializationResult(boolean recoverable) {
        this.recoverable = recoverable;
    }

    public boolean isUserRecoverableError() {
        return recoverable;
    }

    /**
     * requestCode is ignored here, unlike in the library's recovery dialog.
     */
    public AlertDialog getErrorDialog(Activity activity, int requestCode) {
        return new AlertDialog.Builder(activity).setMessage("YouTube player error: " + name()).create();
    }
}
