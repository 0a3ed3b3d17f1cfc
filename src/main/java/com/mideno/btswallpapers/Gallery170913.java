/*
 * Shows a grid of thumbnails for photos bundled as app assets and lets the user open a photo, set
 * it as wallpaper, or share it. onCreate sizes square cells from the display and attaches
 * PhotoGridAdapter, which loads each thumbnail through ImageLoader and reports taps and long-press
 * menus back to this activity. A context menu item carries the adapter position as its item id and
 * the action as its group id, and onContextItemSelected decodes both. The wallpaper action may
 * wait for a storage permission, so it keeps the photo in pendingPosition until
 * onRequestPermissionsResult calls setWallpaper. wallpaperPending is shared with a receiver that
 * is registered in onCreate and unregistered in onDestroy, so a success toast appears only after a
 * direct WallpaperManager call.
 */
package com.mideno.btswallpapers;

import android.Manifest;
import android.app.Activity;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery170913 extends AndromoActivity implements PhotoSelectListener {
    /**
     * Read once when the class loads. It controls whether the wallpaper menu entry is added,
     * whether the menu handler acts, and whether setWallpaper does anything.
     */
    private static boolean wallpaperSupported = !FeatureFlags.isWallpaperDisabled();
    /**
     * Never reassigned in this class, so the share entry and its handler are always enabled.
     */
    private static boolean shareEnabled = true;

    PhotoGridAdapter adapter;
    protected RecyclerView recyclerView;

    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Request code used by the rationale dialog's permission request. It is set to 2 before that
     * request, which matches case 2 in onRequestPermissionsResult.
     */
    int pendingRequestCode;
    /**
     * Remembers which photo to use as wallpaper while a permission dialog is open, because the
     * result callback receives no position.
     */
    private int pendingPosition;
    int themeColor = -1;
    private int lastIndex = -1;
    /**
     * Static, so one helper serves every instance; only isParentReachable uses it.
     */
    private static AndromoActivity.ParentNavigationHelper sharedHelper = new AndromoActivity.ParentNavigationHelper();

    /**
     * Set to true just before WallpaperManager.setStream and cleared when that call fails or when
     * the receiver reports the change. The chooser route never sets it, so wallpapers applied by
     * another app bring no toast.
     */
    private boolean wallpaperPending = false;
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperChangedReceiver();
    /**
     * Computed in onCreate from the display size and passed to the adapter as the side length of
     * each square thumbnail.
     */
    private int itemSize = 0;
    private int columnCount = 0;
    /**
     * 0 selects a vertical list and 1 a grid. Any other value falls back to a list, and only grid
     * mode adds spacing.
     */
    private int layoutMode = 1;

    /**
     * One cell per name in the thumbnail index array. The names are read once in the constructor,
     * so getItemCount and onBindViewHolder index the same array.
     */
    public static final class PhotoGridAdapter extends RecyclerView.Adapter {
        String[] photoFiles;
        int arrayResId = R.array.Gallery170913_photo_index_files;
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        private int itemSize;
        private PhotoSelectListener clickListener;

        /**
         * Forwards taps and long-press menus for one cell to the listener. The position is looked
         * up when the event happens, not when the view is bound.
         */
        public static final class ThumbnailViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            ImageView thumbnail = null;
            private PhotoSelectListener clickListener;

            public ThumbnailViewHolder(View view, int size, PhotoSelectListener listener) {
                super(view);
                clickListener = listener;
                view.setOnClickListener(ThumbnailViewHolder.this);
                // The context menu listener is attached only when at least one action is enabled;
                // with both disabled, a long press opens no menu.
                if (Gallery170913.wallpaperSupported || Gallery170913.shareEnabled) {
                    view.setOnCreateContextMenuListener(ThumbnailViewHolder.this);
                }
                thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces each thumbnail into a size by size square. With the value from
                    // onCreate, the columns fill the display width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(size, size));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION when the holder is no
                    // longer bound, and that value is passed on unchanged.
                    int position = getAdapterPosition();
                    clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The position is stored as the menu item id. Group 1 means wallpaper and group 3
                // means share, and onContextItemSelected reads these back.
                int position = getAdapterPosition();

                menu.setHeaderTitle(R.string.photo_context_menu_title);

                if (Gallery170913.wallpaperSupported) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }

                if (Gallery170913.shareEnabled) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }

        }

        /**
         * Reads the thumbnail file names once, through the resources field that is declared at the
         * end of the class.
         */
        public PhotoGridAdapter(Context context, int itemSize, PhotoSelectListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            this.resources = context.getResources();
            photoFiles = resources.getStringArray(arrayResId);
            this.itemSize = itemSize;
            this.clickListener = listener;
        }



        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false because the RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailViewHolder(view, itemSize, clickListener);
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ThumbnailViewHolder viewHolder = (ThumbnailViewHolder) holder;
            if (viewHolder != null && viewHolder.thumbnail != null) {
                // Thumbnail paths join the fixed asset folder with a name from the index array.
                // Full-size images come from a different array through photoAssetPath.
                String assetName = "Gallery170913/gallery_846555_686881_170913/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(viewHolder.thumbnail, assetName);
                // The tag records which asset this view is waiting for. It is cleared only when
                // loadDrawable returns a drawable at once.
                viewHolder.thumbnail.setTag(assetName);
                // A null return leaves the image to the callback created above, which was given
                // the same view and asset name.
                BitmapDrawable image = imageLoader.loadDrawable(assetName, callback);
                if (image != null) {
                    viewHolder.thumbnail.setImageDrawable(image);
                    viewHolder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }
        Resources resources;
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Gallery170913_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        String assetPath = photoAssetPath(position);
        File targetFile = null;
        Uri retValUri = null;
        String targetPath = null;
        String fileName;
        String fileExtension;

        if (assetPath != "") {
            Uri asset = Uri.parse(assetPath);
            if (asset != null) {
                fileName = asset.getLastPathSegment();
                // The extension keeps its leading dot, so ".jpg" is appended directly to the base
                // name.
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                if (isWallpaper) {
                    if (fileName != null && !("".equals(fileName))) {
                        fileExtension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        fileName = "wallpaper";
                        fileExtension = ".jpg";
                    }
                } else {
                    if (fileName != null && !("".equals(fileName))) {
                    } else {
                        fileName = "image";
                        fileExtension = ".jpg";
                    }
                }
                File stagingDir = null;
                // On FROYO and later the public Pictures directory comes from the platform; older
                // builds build the same path by hand. Both end in the same subfolder.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    stagingDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "BTS Wallpapers");
                } else {
                    stagingDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "BTS Wallpapers");
                }
                if (!stagingDir.exists()) {
                    // The result of mkdirs is not checked. If the folder cannot be created,
                    // opening the output file throws an IOException, and the catch below returns
                    // null.
                    stagingDir.mkdirs();
                }
                targetPath = stagingDir.getAbsolutePath();
                if (targetPath != null) {
                    targetPath = uniqueFileUri(targetPath, fileName, fileExtension);
                }
                if (targetPath != null) {
                    retValUri = Uri.parse(targetPath);
                    if (retValUri != null) {
                        targetFile = new File(retValUri.getPath());
                    }
                }
                if (targetFile != null) {
                    Intent mediaScanIntent = null;
                    try {
                        // openFd works only on assets stored uncompressed in the APK. A compressed
                        // asset throws an IOException, which is caught below, and then no scan is
                        // broadcast and no URI is returned.
                        copyAssetToFile(getResources().getAssets().openFd(assetPath), targetFile);
                        // The scan broadcast asks the media scanner to index the new file, which
                        // setWallpaper then looks up in MediaStore by path.
                        mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, retValUri);
                        sendBroadcast(mediaScanIntent);
                    } catch (IOException e) {
                        e.printStackTrace();
                        retValUri = null;
                    }
                }
            }
        }
        return retValUri;
    }
    
    private static String uniqueFileUri(String basePath, String fileName, String extension) {
        int index = 0;
        String newFileName = fileName + extension;
        File newFile = new File(basePath, newFileName);

        // If the name is taken, add a sequence number and try again
        while (newFile.exists()) {
            index++;
            newFileName = fileName + index + extension;
            newFile = new File(basePath, newFileName);
        }
        return "file://" + basePath + File.separator + newFileName;
    }

    /**
     * Streams the asset into the file in 8 KB chunks until read returns -1. Closing the buffered
     * output stream in finally flushes its last partial chunk to disk. Errors from the copy or
     * from closing are logged and rethrown to the caller.
     */
    private static void copyAssetToFile(AssetFileDescriptor aFd, File file) throws IOException {
        byte[] buffer = new byte[8192];

        InputStream is = null;
        BufferedInputStream bis = null;
        BufferedOutputStream bos = null;
        try {
            is = aFd.createInputStream();
            bis = new BufferedInputStream(is);
            bos = new BufferedOutputStream(new FileOutputStream(file));
            int count;
            while ((count = bis.read(buffer)) != -1) {
                bos.write(buffer, 0, count);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (bis != null) bis.close();
                if (bos != null) bos.close();
            } catch (IOException ie) {
                ie.printStackTrace();
                throw ie;
            }
        }
    }
    /**
     * Uses the full-size photo array, not the thumbnail index array, with the same position. An
     * empty entry gives "". A position outside the array throws ArrayIndexOutOfBoundsException.
     */
    private String photoAssetPath(int position) {
        // What is the full path of the asset file corresponding to
        // the supplied position?
        String retVal = "";
        Resources resources = getResources();
        String assetPath = "Gallery170913/";
        String photoExtPath = "gallery_846555_686881_170913/";
        String[] photoFilenames = resources.getStringArray(R.array.Gallery170913_photo_files);
        if (!"".equals(photoFilenames[position])) {
            assetPath += photoExtPath + photoFilenames[position];
            retVal = assetPath;
        }
        return retVal;
    }

    @SuppressWarnings("deprecation")
    private void setWallpaper(int position) {
        if (!Gallery170913.wallpaperSupported) {
            return;
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isAttachDataAvailable()) {
            // Copy the image to the pictures folder and let the user pick
            // an app to set it with
            if (Gallery170913.wallpaperSupported) {
                String assetPath = photoAssetPath(position);
                if (assetPath != "") {
                    // wallpaperSupported is known to be true here, so the copy is named
                    // "wallpaper" plus the asset's extension.
                    Uri assetUri = copyAssetToPictures(position, Gallery170913.wallpaperSupported);
                    if (assetUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File file = new File(assetUri.getPath());
                    Uri imageUri = null;
                    String absolutePath = file.getAbsolutePath();
                    // Looks for an existing MediaStore row whose DATA column equals the copied
                    // file's absolute path, so a file that was already indexed reuses its row.
                    Cursor cur = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{
                    MediaStore.Images.ImageColumns._ID
                    }, MediaStore.Images.ImageColumns.DATA + "=? ", new String[]{
                        absolutePath
                    }, null);

                    if (cur != null && cur.moveToFirst()) {
                        int id = cur.getInt(cur.getColumnIndex(MediaStore.MediaColumns._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }

                    else if (file.exists()) {
                        // If no row is found but the file exists, a row holding only its path is
                        // inserted, and insert returns the new content URI.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (cur != null) {
                        cur.close();
                    }

                    if (imageUri != null) {
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(imageUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        // The grant flags let the app chosen from the chooser read the content
                        // URI.
                        attachIntent.addFlags(
                        Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(attachIntent,
                        getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                        getActivityTitleForAnalytics();

                        try {
                            startActivity(chooser);
                            return;
                        } catch (ActivityNotFoundException e) {
                            // Reached only when no app can take the chooser intent.
                            // WallpaperSupport may handle that case itself; otherwise the code
                            // falls back to setting the wallpaper directly.
                            if (WallpaperSupport.shouldHandleMissingChooser()) {
                                WallpaperSupport.handleMissingChooser(Gallery170913.this);
                                return;
                            }
                            try {
                                if (assetPath != "") {
                                    try {
                                        // Set before setStream so the wallpaper-changed broadcast
                                        // that follows produces the success toast. It is reset if
                                        // the asset cannot be read or written.
                                        wallpaperPending = true;
                                        // AssetManager.open returns a stream that works for
                                        // compressed assets too, unlike the openFd call used for
                                        // copying.
                                        InputStream stream = getResources().getAssets().open(assetPath);
                                        WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery170913.this);
                                        try {
                                            wallpaperManager.setStream(stream);
                                        } finally {
                                            stream.close();
                                        }
                                        getActivityTitleForAnalytics();
                                    } catch (IOException e1) {
                                        wallpaperPending = false;
                                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException e1) {
                                return;
                            }
                            return;
                        }
                    }
                }
            }
            // Reached when the asset path is empty or no MediaStore URI was obtained; in that case
            // no toast is shown and no direct fallback is tried.
            return;
        }

        // Older platforms without attach support write the asset straight to WallpaperManager,
        // with the same pending flag handling as the fallback above.
        String assetPath = photoAssetPath(position);
        if (assetPath != "") {
            try {
                wallpaperPending = true;
                InputStream stream = getResources().getAssets().open(assetPath);
                WallpaperManager wallpaperManager = WallpaperManager.getInstance(Gallery170913.this);
                try {
                    wallpaperManager.setStream(stream);
                } finally {
                    stream.close();
                }
                getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperPending = false;
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public final void onPhotoSelected(int position) {
        // Launch the Activity that shows the photo at the supplied
        // position.
        try {
            Class<?> clazz = Class.forName("com.mideno.btswallpapers.Gallery170913_Content");
            Intent launchIntent = new Intent(this, clazz);
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            launchIntent.putExtra("index_position", position);
            DetailNavigator.start(this, launchIntent);
        } catch (ClassNotFoundException cnfe) {
        }
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The parent navigation targets come from a string array resource rather than being fixed
        // in code.
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean isParentReachable() {
        return sharedHelper.isParentReachable(Gallery170913.this, "material");
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        return;
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int position = item.getItemId();

        // The item id holds the adapter position. RecyclerView.NO_POSITION means the holder was no
        // longer bound when the menu opened, so there is no photo to act on.
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(item);
        }

        switch (item.getGroupId()) {
            case 1:
                if (!Gallery170913.wallpaperSupported) {
                    return true;
                }
                // Wallpaper
                pendingRequestCode = 2;
                pendingPosition = position;
                if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                    // When the platform asks for an explanation, a dialog shows it first. Only the
                    // OK button goes on to request the permission; Cancel ends the action.
                    if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        String fileSaveRationale = getString(R.string.file_save_permission_request);
                        DialogInterface.OnClickListener msgListener = new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                                if (id != DialogInterface.BUTTON_POSITIVE) {
                                    return;
                                }

                                ActivityCompat.requestPermissions(Gallery170913.this,
                                new String[] {
                                    Manifest.permission.WRITE_EXTERNAL_STORAGE
                                },
                                pendingRequestCode);
                            }
                        };

                        AlertDialog.Builder alertBuilder = new AlertDialog.Builder(Gallery170913.this);
                        alertBuilder.setMessage(fileSaveRationale);
                        alertBuilder.setPositiveButton(android.R.string.ok, msgListener);
                        alertBuilder.setNegativeButton(android.R.string.cancel, msgListener);
                        AlertDialog alert = alertBuilder.create();

                        alert.show();
                        return true;
                    }
                    ActivityCompat.requestPermissions(this,
                    new String[] {
                        Manifest.permission.WRITE_EXTERNAL_STORAGE
                    },
                    2);
                    return true;
                }
                // With the permission already granted, the wallpaper is set at once.
                setWallpaper(pendingPosition);
                return true;
            case 2:
                return true;
            case 3:
                if (!Gallery170913.shareEnabled) {
                    return true;
                }
                // Share
                Intent shareIntent = null;
                if (shareEnabled) {
                    shareIntent = new Intent(Intent.ACTION_SEND);
                    shareIntent.setType("image/jpeg");

                    String assetPath = photoAssetPath(position);
                    if (assetPath != "") {
                        shareIntent.putExtra(Intent.EXTRA_STREAM,
                        Uri.parse("content://com.mideno.btswallpapers.provider.FileAssetProvider/" + assetPath));
                        // Wrapped in a chooser so the user picks the target app each time.
                        shareIntent = Intent.createChooser(shareIntent, getString(R.string.share_using));
                    } else {
                        shareIntent = null;
                    }
                }
                if (shareIntent != null) {
                    startActivity(shareIntent);
                }
                return true;
            default:
                return super.onContextItemSelected(item);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        // Registered here and unregistered in onDestroy; the two calls must stay paired in this
        // lifecycle.
        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);

        // -1 means the theme colour has not been read yet, so ConfigReader is asked only once.
        if (themeColor == -1) {
            themeColor = ConfigReader.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery170913_activity_title);

        recyclerView = (RecyclerView) findViewById(R.id.recycler);

        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(Activity.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells start at one third of the shorter display side. The column count is then
            // rounded up, and the cell size is recomputed so the columns fill the width exactly.
            // At 1080x1920: min(360,640)=360, 1080/360=3 with no remainder, so there are 3 columns
            // of 360. At 1000x1800: 333 gives 3.003 columns, rounded up to 4 columns of 250. At
            // 1920x1080: 360 gives 5.33, rounded up to 6 columns of 320.
            itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);

            columnCount = display.getWidth() / itemSize;

            if (columnCount < (double) display.getWidth() / itemSize) {
                columnCount++;
            }

            itemSize = display.getWidth() / columnCount;

            recyclerView.setHasFixedSize(true);

            // layoutMode is 1 as initialized, so a grid with columnCount columns is used.
            switch (layoutMode) {
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new GridLayoutManager(this, columnCount);
                    break;

                default:
                    layoutManager = new LinearLayoutManager(this);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);

            adapter = new PhotoGridAdapter(this, itemSize, this);

            if (layoutMode == 1) {
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }

            recyclerView.setAdapter(adapter);

        }
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // An ad is loaded here and loaded again when onDelayedAdLoad fires.
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adLayout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperChangedReceiver);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case 2:
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setWallpaper(pendingPosition);
            }
            return;
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            return;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void setContentView() {
        // We have a custom photo index-only layout
        // (photo_index_main.xml) which we invoke here, superseding
        // the default layout.
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Listens for any wallpaper change but toasts only while wallpaperPending is true, then clears
     * the flag so one direct set gives one toast.
     */
    private final class WallpaperChangedReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            if (Gallery170913.this.wallpaperPending) {
                // Don't erroneously announce success if we're not the ones who set the wallpaper
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                Gallery170913.this.wallpaperPending = false;
            }
        }
    };

}
