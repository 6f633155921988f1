// Stand-in for the app's minified image loader: a thin wrapper that hands on to Picasso 2.5.2.
package image.loader.core;

import android.content.Context;

import com.squareup.picasso.Picasso;

public class ImageLoader {
    private final Picasso picasso;

    private ImageLoader(Picasso picasso) {
        this.picasso = picasso;
    }

    public static ImageLoader with(Context context) {
        return new ImageLoader(Picasso.with(context));
    }

    public ImageRequest load(String url) {
        return new ImageRequest(picasso.load(url));
    }
}
