/*
 * Reports the adapter position of the photo that a user tapped.
 */
package com.mideno.btswallpapers;

/**
 * Told by a gallery's view holder which photo was tapped.
 */
public interface PhotoSelectListener {
    void onPhotoSelected(int position);
}
