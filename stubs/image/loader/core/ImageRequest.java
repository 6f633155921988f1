// Stand-in for the app's minified image loader: one request, passed on to a Picasso RequestCreator.
package image.loader.core;

import android.widget.ImageView;

import com.squareup.picasso.RequestCreator;

public class ImageRequest {
    private final RequestCreator creator;

    ImageRequest(RequestCreator creator) {
        this.creator = creator;
    }

    public ImageRequest fit() {
        creator.fit();
        return this;
    }

    public ImageRequest placeholder(int resId) {
        creator.placeholder(resId);
        return this;
    }

    public void into(ImageView target) {
        creator.into(target);
    }
}
