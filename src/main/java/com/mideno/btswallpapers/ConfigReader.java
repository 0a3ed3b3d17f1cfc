/*
 * Reads the current theme's primary colour.
 */
package com.mideno.btswallpapers;

import android.content.Context;
import android.util.TypedValue;

final class ConfigReader {

    private ConfigReader() {
    }

    /** The theme's colorPrimary, or -1 where the theme has none. */
    static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        // resolveRefs set to true follows a colour reference to its final value, so data holds the
        // colour rather than a resource id.
        if (context.getTheme().resolveAttribute(android.support.v7.appcompat.R.attr.colorPrimary, value, true)) {
            return value.data;
        }
        return -1;
    }
}
