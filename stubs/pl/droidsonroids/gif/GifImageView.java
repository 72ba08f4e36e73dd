package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Stand-in for android-gif-drawable's GifImageView, whose native GIF decoder loads on no JVM: a
 * plain ImageView that inflates from a layout and shows the image set on it, without animating.
 */
public class GifImageView extends ImageView {
    /**
     * Only the inflation constructor exists here; the library's GifImageView also has a
     * Context-only one.
     */
    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
