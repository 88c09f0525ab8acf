/*
 * Stand-in for the image view of the android-gif-drawable library (pl.droidsonroids.gif). An
 * ImageView that hosts a GifDrawable; the drawable animates itself through the view's drawable
 * callback.
 */
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
