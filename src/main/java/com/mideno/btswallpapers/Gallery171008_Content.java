/*
 * Shows one full photo of the Gallery171008 gallery.
 */
package com.mideno.btswallpapers;

/** Gallery171008's photo screen. */
public class Gallery171008_Content extends PhotoContentActivity {

    /**
     * The last argument names the class that the up arrow returns to.
     */
    public Gallery171008_Content() {
        // The same folder as Gallery171008's own asset paths.
        super(R.string.Gallery171008_activity_title, "Gallery171008/gallery_846555_686881_171008/",
                R.array.Gallery171008_photo_files, "com.mideno.btswallpapers.Gallery171008");
    }
}
