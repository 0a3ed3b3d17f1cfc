package com.mideno.btswallpapers;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.widget.ImageView;

public class Gallery171008_Content extends AndromoActivity {
    private static AndromoActivity.ParentNavigationHelper helper = new AndromoActivity.ParentNavigationHelper();

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setToolbarTitle(R.string.Gallery171008_activity_title);

        // The gallery passes the adapter position, which indexes the same photo order, and the full photo
        // lies in the gallery's asset folder.
        int position = getIntent().getIntExtra("index_position", 0);
        String assetPath = "Gallery171008/gallery_846555_686881_171008/"
                + getResources().getStringArray(R.array.Gallery171008_photo_files)[position];
        ImageView photo = (ImageView) findViewById(R.id.photo);
        photo.setTag(assetPath);
        BitmapDrawable image = ImageLoader.getInstance(this).loadDrawable(assetPath, new ImageLoadCallback(photo, assetPath));
        if (image != null) {
            photo.setImageDrawable(image);
            photo.setTag(null);
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery171008_activity_title);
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
        return new String[] {"com.mideno.btswallpapers.Gallery171008"};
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
