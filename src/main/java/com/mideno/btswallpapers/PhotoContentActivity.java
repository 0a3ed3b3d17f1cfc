/*
 * Full-photo screen shared by the galleries. Each subclass passes its title, asset folder, photo
 * file array and gallery class name. onCreate joins the folder and a file name into an asset path
 * and shows that asset through ImageLoader. The gallery class name is the only parent listed, so
 * the up arrow leads back to that gallery.
 */
package com.mideno.btswallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

/**
 * A gallery's photo screen: the full photo at the adapter position that the gallery passes under
 * "index_position", from the gallery's asset folder and photo_files array, which list the photos in the
 * same order as its thumbnails.
 */
abstract class PhotoContentActivity extends AndromoActivity {
    /**
     * Has no fields of its own, so one instance serves all photo screens.
     */
    private static AndromoActivity.ParentNavigationHelper helper = new AndromoActivity.ParentNavigationHelper();

    private final int titleId;
    private final String assetFolder;
    private final int photoFilesId;
    private final String galleryClassName;

    PhotoContentActivity(int titleId, String assetFolder, int photoFilesId, String galleryClassName) {
        this.titleId = titleId;
        this.assetFolder = assetFolder;
        this.photoFilesId = photoFilesId;
        this.galleryClassName = galleryClassName;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(titleId);

        // Defaults to 0, the first photo, when the extra is missing; a position past the array's
        // end throws.
        int position = getIntent().getIntExtra("index_position", 0);
        String assetPath = assetFolder + getResources().getStringArray(photoFilesId)[position];
        ImageView photo = (ImageView) findViewById(R.id.photo);
        // The tag is set before loading because the callback compares it with the path before
        // accepting the image.
        photo.setTag(assetPath);
        BitmapDrawable image = ImageLoader.getInstance(this).loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        // A cache hit never calls the callback, so the image is set and the tag cleared here.
        if (image != null) {
            photo.setImageDrawable(image);
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(titleId);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo";
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return new String[] {galleryClassName};
    }

    @Override
    protected boolean isParentReachable() {
        return helper.isParentReachable(this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.photo_content);
    }
}
