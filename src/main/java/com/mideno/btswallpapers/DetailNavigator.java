/*
 * Opens a detail screen from the given activity with an intent the caller has already built.
 */
package com.mideno.btswallpapers;

import android.app.Activity;
import android.content.Intent;

final class DetailNavigator {

    private DetailNavigator() {
    }

    /** Starts the detail screen that the intent names. */
    static void start(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
