// Stand-in for the OneSignal push SDK: the push service is not rebuilt, so init does nothing.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    public static Builder startInit(Context context) {
        return new Builder();
    }

    public enum OSInFocusDisplayOption { Notification }

    /**
     * Every setting is dropped, while the library's builder keeps them for init().
     */
    public static class Builder {
        public Builder inFocusDisplaying(OSInFocusDisplayOption option) {
            return this;
        }

        public Builder unsubscribeWhenNotificationsAreDisabled(boolean unsubscribe) {
            return this;
        }

        public void init() {
        }
    }
}
