/*
 * Delivers a decoded image to the view that asked for it, but only if the view still wants that
 * asset.
 */
package com.mideno.btswallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a drawable that ImageLoader decoded, unless the view has been recycled for another asset in the
 * meantime: the view's tag names the asset that it still waits for.
 */
public class ImageLoadCallback {
    private final ImageView imageView;
    private final String assetPath;

    public ImageLoadCallback(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
    }

    void onImageLoaded(BitmapDrawable drawable) {
        // A null tag never equals the path, so a view that was already filled or reassigned is
        // left alone.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            // Clearing the tag marks the view as no longer waiting.
            imageView.setTag(null);
        }
    }
}
