/*
 * Test helper that idles Robolectric's main looper until images requested from ImageLoader have
 * been shown.
 */
package com.mideno.btswallpapers;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import static org.robolectric.Shadows.shadowOf;

/** Lets a screen that Robolectric started finish its work on the main thread. */
final class Screens {

    private Screens() {
    }

    /** Runs the main looper until no ImageView waits for ImageLoader (its tag names the asset it waits for). */
    static void awaitImages(Activity activity) throws InterruptedException {
        shadowOf(Looper.getMainLooper()).idle();
        // Decoding runs on a real background thread that idling doesn't wait for. The loop
        // therefore sleeps and idles again, giving up without failing after 500 rounds of 10 ms,
        // about five seconds.
        for (int i = 0; i < 500 && waiting(activity.getWindow().getDecorView()); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static boolean waiting(View view) {
        // Any ImageView that still has a tag counts as waiting; views are searched depth-first.
        if (view instanceof ImageView && view.getTag() != null) {
            return true;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                if (waiting(group.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }
}
