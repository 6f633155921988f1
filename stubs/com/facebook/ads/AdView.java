// Stand-in for the Facebook Audience Network ad SDK: no network; loadAd() shows a plain grey banner.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class AdView extends View {
    private final AdSize size;

    /**
     * placementId is ignored here, while the library sends it with each ad request.
     */
    public AdView(Context context, String placementId, AdSize size) {
        super(context);
        this.size = size;
    }

    public void loadAd() {
        setBackgroundColor(Color.LTGRAY);
        int height = Math.round(size.height * getResources().getDisplayMetrics().density);
        // Keep the parent's own params type when already added (LinearLayout casts to its own).
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params == null) {
            params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params.width = ViewGroup.LayoutParams.MATCH_PARENT;
            params.height = height;
        }
        setLayoutParams(params);
    }
}
