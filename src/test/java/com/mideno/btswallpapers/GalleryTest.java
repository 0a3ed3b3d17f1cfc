/*
 * Robolectric tests that run once per gallery. Each parameter row gives the gallery activity, its
 * asset folder, its title, and its thumbnail and photo file arrays. Each test starts the gallery
 * as the launcher does and waits for the thumbnails. It then drives taps, long presses and the
 * long-press menu, and checks started intents, requested permissions, files under the public
 * Pictures folder, the system wallpaper and the asset provider. Helpers choose menu entries and
 * idle the main looper so each step's effects show.
 */
package com.mideno.btswallpapers;

import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.ParameterizedRobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Each gallery, started as its launcher entry starts it. */
@RunWith(ParameterizedRobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    /**
     * name = {0} labels each run with the gallery class. Each row must list the class, folder,
     * title, thumbnail array and photo array in constructor order.
     */
    @ParameterizedRobolectricTestRunner.Parameters(name = "{0}")
    public static List<Object[]> galleries() {
        return Arrays.asList(new Object[][] {
            {Gallery170913.class, "Gallery170913/gallery_846555_686881_170913/", R.string.Gallery170913_activity_title,
                R.array.Gallery170913_photo_index_files, R.array.Gallery170913_photo_files},
            {Gallery171008.class, "Gallery171008/gallery_846555_686881_171008/", R.string.Gallery171008_activity_title,
                R.array.Gallery171008_photo_index_files, R.array.Gallery171008_photo_files},
        });
    }

    private final Class<? extends AppCompatActivity> screen;
    private final String folder;
    private final int title;
    private final int thumbnailFiles;
    private final int photoFiles;
    private final Application app = RuntimeEnvironment.getApplication();

    public GalleryTest(Class<? extends AppCompatActivity> screen, String folder, int title, int thumbnailFiles, int photoFiles) {
        this.screen = screen;
        this.folder = folder;
        this.title = title;
        this.thumbnailFiles = thumbnailFiles;
        this.photoFiles = photoFiles;
    }

    @Test
    public void opensWithItsTitleAndOneThumbnailPerPhotoFromItsOwnFolder() throws Exception {
        AppCompatActivity gallery = launch();
        assertEquals(app.getString(title), gallery.getSupportActionBar().getTitle());

        String[] thumbnails = app.getResources().getStringArray(thumbnailFiles);
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // getChildCount counts only laid-out children, so this holds only while every thumbnail
        // fits on the test screen.
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // sameAs compares the size, config and pixels of the bitmap inside the drawable
            // against a fresh decode of the same asset.
            assertTrue(thumbnails[i], bitmapOf(thumbnail).sameAs(decode(folder + thumbnails[i])));
        }
    }

    @Test
    public void tapOpensThatPhotosFullImage() throws Exception {
        AppCompatActivity gallery = launch();
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Position 1, rather than 0, shows that the tapped position reaches the photo screen
        // instead of its default.
        grid.getChildAt(1).performClick();
        Intent open = shadowOf(gallery).getNextStartedActivity();
        // The photo screen is found by naming convention: the gallery class name plus _Content.
        assertEquals(screen.getName() + "_Content", open.getComponent().getClassName());

        Class<? extends AppCompatActivity> content = Class.forName(open.getComponent().getClassName()).asSubclass(AppCompatActivity.class);
        // The recorded intent is replayed into the photo screen, so it reads the same
        // index_position extra.
        AppCompatActivity photo = Robolectric.buildActivity(content, open).setup().get();
        Screens.awaitImages(photo);
        assertTrue(bitmapOf((ImageView) photo.findViewById(R.id.photo)).sameAs(decode(folder + photo(1))));
        assertEquals(app.getString(title), photo.getSupportActionBar().getTitle());
        // Up from the photo must lead back to this gallery, the class that the _Content
        // constructor names.
        NavigationTest.assertUpLeadsTo(photo, screen);
    }

    @Test
    public void longPressOffersSetAsWallpaperAndShare() throws Exception {
        // Entries are compared in order, so adding or reordering menu items breaks this.
        assertEquals(Arrays.asList(app.getString(R.string.photo_context_menu_wallpaper),
                app.getString(R.string.photo_context_menu_share)), titles(longPress(launch(), 0)));
    }

    @Test
    public void setAsWallpaperAsksForStorageThenCopiesThePhotoAndOffersSetAs() throws Exception {
        AppCompatActivity gallery = launch();
        choose(gallery, 1, R.string.photo_context_menu_wallpaper);
        // Without the permission, the first choice only requests it. Robolectric records the
        // request and starts the permission activity, and nothing is copied yet.
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(gallery).getNextStartedActivity().getAction());
        assertFalse(wallpapers().exists());

        // Granting the permission and then replaying the result is what the system does after the
        // user accepts.
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED});
        // The copy must be byte-identical to the asset, not re-encoded.
        assertArrayEquals(bytes(app.getAssets().open(folder + photo(1))),
                Files.readAllBytes(new File(wallpapers(), "wallpaper.jpg").toPath()));
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent setAs = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, setAs.getAction());
        // The Set as target must be a MediaStore image URI.
        assertTrue(setAs.getData().toString().startsWith(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/"));

        // The second copy must be written as wallpaper1.jpg.
        choose(gallery, 1, R.string.photo_context_menu_wallpaper);
        assertTrue(new File(wallpapers(), "wallpaper1.jpg").exists());
    }

    @Test
    public void deniedStorageCopiesNothing() throws Exception {
        AppCompatActivity gallery = launch();
        choose(gallery, 0, R.string.photo_context_menu_wallpaper);
        ShadowActivity.PermissionsRequest request = shadowOf(gallery).getLastRequestedPermission();
        gallery.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // After a denial, not even the Pictures subfolder may exist.
        assertFalse(wallpapers().exists());
    }

    @Test
    public void rationaleOkAsksForStorageAndCancelDoesNot() throws Exception {
        // With a rationale due, the choice opens a rationale dialog first instead of requesting
        // the permission.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        AppCompatActivity gallery = launch();
        choose(gallery, 0, R.string.photo_context_menu_wallpaper);
        // Cancel must not lead to any permission request.
        click(DialogInterface.BUTTON_NEGATIVE);
        assertNull(shadowOf(gallery).getLastRequestedPermission());

        choose(gallery, 0, R.string.photo_context_menu_wallpaper);
        // OK must lead to the request.
        click(DialogInterface.BUTTON_POSITIVE);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, shadowOf(gallery).getLastRequestedPermission().requestedPermissions);
    }

    @Test
    public void withoutASetAsAppSetsTheWallpaperDirectlyAndAnnouncesItOnce() throws Exception {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // checkActivities makes startActivity fail when nothing resolves the intent, which models
        // a device without a Set as app.
        shadowOf(app).checkActivities(true);
        choose(launch(), 2, R.string.photo_context_menu_wallpaper);
        // The photo must reach the system wallpaper directly, matching the asset pixel for pixel.
        Bitmap wallpaper = shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM);
        assertTrue(wallpaper.sameAs(decode(folder + photo(2))));

        // Two change broadcasts must still give one toast, so the receiver stops reacting after
        // the first.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        // Broadcasts are delivered on the main looper, so it is idled before the toasts are
        // counted.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareHandsOnThePhotoThroughTheAssetProvider() throws Exception {
        AppCompatActivity gallery = launch();
        choose(gallery, 2, R.string.photo_context_menu_share);
        Intent chooser = shadowOf(gallery).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // The share URI is the provider authority followed by the asset path, which
        // FileAssetProvider.openAssetFile strips back to an asset path.
        assertEquals(Uri.parse("content://com.mideno.btswallpapers.provider.FileAssetProvider/" + folder + photo(2)), stream);

        // The receiving app reads the photo through the app's provider.
        assertArrayEquals(bytes(app.getAssets().open(folder + photo(2))), bytes(app.getContentResolver().openInputStream(stream)));
        // The type is guessed from the .jpg extension.
        assertEquals("image/jpeg", app.getContentResolver().getType(stream));
        try {
            // The appended segment names no asset, so the provider must turn the asset manager's
            // IOException into FileNotFoundException.
            app.getContentResolver().openInputStream(Uri.withAppendedPath(stream, "missing.jpg"));
            fail("a path that names no asset opened");
        } catch (FileNotFoundException expected) {
        }
    }

    /**
     * Starts the screen with a launcher intent and waits for its thumbnails to arrive, so tests
     * can inspect them.
     */
    private AppCompatActivity launch() throws InterruptedException {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        AppCompatActivity gallery = Robolectric.buildActivity(screen, launcher).setup().get();
        Screens.awaitImages(gallery);
        return gallery;
    }

    private static AlertDialog longPress(AppCompatActivity gallery, int position) {
        RecyclerView grid = gallery.findViewById(R.id.recycler);
        // Idling runs any work the long press posted, so the menu dialog exists before it is
        // fetched.
        grid.getChildAt(position).performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The long-press menu is a framework AlertDialog, unlike the support-library rationale
        // dialog that click reads.
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    private void choose(AppCompatActivity gallery, int position, int entry) {
        AlertDialog menu = longPress(gallery, position);
        // The entry is found by its title, so the test still works if the menu order changes.
        shadowOf(menu).clickOnItem(titles(menu).indexOf(app.getString(entry)));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static List<String> titles(AlertDialog menu) {
        ListAdapter entries = menu.getListView().getAdapter();
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < entries.getCount(); i++) {
            // Each list entry is a MenuItem whose title is the text shown.
            titles.add(((MenuItem) entries.getItem(i)).getTitle().toString());
        }
        return titles;
    }

    /** Clicks a button of the storage rationale dialog. */
    private static void click(int button) {
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String photo(int position) {
        // The full-size file at a position matches the thumbnail at the same position in the grid.
        return app.getResources().getStringArray(photoFiles)[position];
    }

    private static File wallpapers() {
        // Wallpaper copies go into this folder; tests check whether it exists to tell whether
        // anything was copied.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "BTS Wallpapers");
    }

    private static Bitmap bitmapOf(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    private static Bitmap decode(String assetPath) throws IOException {
        // A fresh decode of the asset, independent of ImageLoader's cache, for comparison.
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(assetPath));
    }

    private static byte[] bytes(InputStream in) throws IOException {
        try {
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Reads until read returns -1, copying only the n bytes each read filled.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Closing here covers both the asset streams and the content-resolver streams passed
            // in.
            in.close();
        }
    }
}
