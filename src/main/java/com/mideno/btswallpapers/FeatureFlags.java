/*
 * Answers a device capability check from the framework's system resources.
 */
package com.mideno.btswallpapers;

import android.content.res.Resources;

/**
 * What the device allows, read from the framework's own configuration so that static initialisers can ask
 * without a Context.
 */
final class FeatureFlags {

    private FeatureFlags() {
    }

    /** True where the device has no wallpaper service. */
    static boolean isWallpaperDisabled() {
        Resources system = Resources.getSystem();
        int id = system.getIdentifier("config_enableWallpaperService", "bool", "android");
        // getIdentifier returns 0 when the framework lacks this flag, and the service then counts
        // as enabled.
        return id != 0 && !system.getBoolean(id);
    }
}
