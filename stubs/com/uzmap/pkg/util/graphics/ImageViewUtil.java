package com.uzmap.pkg.util.graphics;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Stand-in for the engine's image view helper.
 */
public final class ImageViewUtil {

    private ImageViewUtil() {
    }

    public static void setDrawable(ImageView view, Drawable drawable) {
        view.setImageDrawable(drawable);
    }
}
