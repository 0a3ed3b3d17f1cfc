/*
 * Version checks and a help dialog for setting a wallpaper on devices below API 5 (ECLAIR).
 */
package com.mideno.btswallpapers;

import android.app.Activity;
import android.os.Build;
import android.support.v7.app.AlertDialog;

/**
 * Before API 5 there is no WallpaperManager to set a wallpaper with, so the "Set as" chooser and, failing
 * it, help for the user are all there is.
 */
final class WallpaperSupport {

    private WallpaperSupport() {
    }

    static boolean isAttachDataAvailable() {
        // True only below ECLAIR (API 5) and false on every later release.
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    static boolean shouldHandleMissingChooser() {
        return Build.VERSION.SDK_INT < Build.VERSION_CODES.ECLAIR;
    }

    static void handleMissingChooser(Activity activity) {
        // The OK button has no listener, so it only dismisses the dialog.
        new AlertDialog.Builder(activity)
                .setMessage(R.string.wallpaper_saved_help)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
