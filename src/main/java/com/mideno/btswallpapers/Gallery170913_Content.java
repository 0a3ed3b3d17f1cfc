/*
 * Shows one full photo of the Gallery170913 gallery.
 */
package com.mideno.btswallpapers;

/** Gallery170913's photo screen. */
public class Gallery170913_Content extends PhotoContentActivity {

    /**
     * The last argument names the class that the up arrow returns to.
     */
    public Gallery170913_Content() {
        // The same folder as Gallery170913's own asset paths.
        super(R.string.Gallery170913_activity_title, "Gallery170913/gallery_846555_686881_170913/",
                R.array.Gallery170913_photo_files, "com.mideno.btswallpapers.Gallery170913");
    }
}
