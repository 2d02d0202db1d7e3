// Stand-in for pl.droidsonroids.gif.GifImageView of android-gif-drawable 1.1.17, which is served
// only as an AAR whose decoder is native Android code (and whose R class is not in its jar), so it
// cannot run on the JVM here.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.senab.photoview.PhotoView;

/**
 * An image view showing still images (a GIF shows its first frame, as BitmapFactory decodes it).
 * It is a PhotoView, so the gallery's ClipImageView, a GifImageView, is the zoomable view that
 * PhotoPageFragment casts its page image to, with the clip properties its entry animation sets.
 */
public class GifImageView extends PhotoView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The real class extends ImageView and animates the GIF; here src shows as a still image.
     */
    public GifImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
