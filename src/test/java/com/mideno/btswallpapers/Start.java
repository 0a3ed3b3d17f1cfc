/*
 * Starts every launcher activity of the app's package under Robolectric and waits for its images.
 * It draws each window into a PNG under target, then prints the title and thumbnail count.
 */
package com.mideno.btswallpapers;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app in Robolectric, its host, as a launcher does: each launcher activity of the manifest is
 * started and drawn into target/<activity>.png. Not part of the test suite: the README's start command runs it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // setPackage limits the query to this app's own activities.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentActivities(launcher, 0)) {
            Intent intent = new Intent(launcher).setClassName(context, info.activityInfo.name);
            // The class is loaded by its resolved name, so every launcher activity in the manifest
            // is covered without listing it here.
            Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
            AppCompatActivity activity = (AppCompatActivity) Robolectric.buildActivity(type, intent).setup().get();
            Screens.awaitImages(activity);

            View screen = activity.getWindow().getDecorView();
            // setup() has laid out the decor view, so its width and height give the screen's size;
            // a zero size would make createBitmap throw.
            Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(picture));
            // The target directory must already exist, because FileOutputStream does not create
            // it.
            String file = "target/" + type.getSimpleName() + ".png";
            OutputStream out = new FileOutputStream(file);
            try {
                // PNG is lossless, so the quality argument 100 has no effect.
                picture.compress(Bitmap.CompressFormat.PNG, 100, out);
            } finally {
                out.close();
            }

            // Each launcher activity must contain the recycler grid, or this line fails.
            RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
            System.out.println(activity.getSupportActionBar().getTitle() + ": " + grid.getChildCount() + " thumbnails, drawn in " + file);
        }
    }
}
