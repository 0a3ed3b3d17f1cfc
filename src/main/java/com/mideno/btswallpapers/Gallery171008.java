/*
 * Shows a grid of photo thumbnails bundled as app assets, opens a detail screen when one is
 * tapped, and offers a long-press menu to set a photo as wallpaper or share it. PhotoAdapter
 * builds thumbnails from one string array resource, while getAssetPath resolves full-size files
 * from a second array at the same position. Setting a wallpaper first checks the external-storage
 * write permission. It then either streams the asset straight into WallpaperManager, or copies it
 * into the public Pictures folder, registers it with MediaStore and opens an attach-data chooser.
 * The chosen position is kept in a field so the permission callback can resume the same action.
 */
package com.mideno.btswallpapers;

import android.Manifest;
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

public class Gallery171008 extends AndromoActivity implements PhotoSelectListener {
    PhotoAdapter adapter;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a wallpaper request; the rationale dialog passes it to requestPermissions,
     * and onRequestPermissionsResult only acts on code 2.
     */
    int permissionRequestCode;
    /**
     * Position picked from the context menu, kept so onRequestPermissionsResult can call
     * setAsWallpaper for the same photo once the permission is granted.
     */
    private int selectedPosition;
    /**
     * -1 means not read yet; onCreate fills it from ConfigReader only in that case.
     */
    int themeColor = -1;
    /**
     * True only around a direct WallpaperManager.setStream call; it is cleared on IOException or
     * once the receiver has shown the success toast. The chooser route never sets it, so no toast
     * appears for wallpapers set by another app.
     */
    private boolean wallpaperSetPending = false;
    /**
     * Both values are derived from the display size in onCreate; itemSize becomes the square
     * thumbnail edge passed to the adapter.
     */
    private int itemSize = 0;
    private int spanCount = 0;
    /**
     * Fixed to grid here; onCreate uses a LinearLayoutManager for the list type and for any
     * unknown value.
     */
    private int layoutType = LAYOUT_TYPE_GRID;
    protected RecyclerView recyclerView;
    private static AndromoActivity.ParentNavigationHelper helper;


    /**
     * Static so the static nested adapter and view holder can read them without an activity
     * reference; canSetWallpaper is fixed once at class load from FeatureFlags.
     */
    private static boolean canSetWallpaper;
    private static boolean canShare;
    static {
        helper = new AndromoActivity.ParentNavigationHelper();
        canSetWallpaper = !FeatureFlags.isWallpaperDisabled();
        canShare = true;
    }


    /**
     * Reacts to the system wallpaper-changed broadcast, but shows the success toast only if this
     * activity started a direct set, then clears the flag so later changes stay silent.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperSetPending = false;
            }
        }
    }

    /**
     * One receiver per activity instance; registered in onCreate and unregistered in onDestroy, so
     * the two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperChangedReceiver = new WallpaperSetReceiver();
    public static final int LAYOUT_TYPE_LIST = 0;
    public static final int LAYOUT_TYPE_GRID = 1;

    // saves image to storage for certain action with the images such as setting as wallpaper
    private Uri saveImageToStorage(int itemPosition, boolean isWallpaper) {
        // An empty result means the resource array has an empty entry at this position; callers
        // treat the null return as a failure.
        String filePath = this.getAssetPath(itemPosition);
        Uri uri = null;
        File file = null;

        if(filePath == "") {
            return null;
        }

        // get the filename and extension
        uri = Uri.parse(filePath);
        if(uri == null) {
            return null;
        }

        // For an asset path ending in "a.png", the segment is "a.png" and the extension below is
        // ".png", with the dot included.
        String fileName = uri.getLastPathSegment();
        String fileExtension = fileName.substring(fileName.lastIndexOf("."));

        // if isWallpaper, set filename as wallpaper
        if(isWallpaper) {
            // In wallpaper mode the base name is replaced by "wallpaper" but the extension is
            // kept, so "a.png" is saved as "wallpaper.png" or a numbered variant from
            // uniqueFileUri.
            if (fileName == null || "".equals(fileName)) {
                fileName = "wallpaper";
                fileExtension = ".jpg";
            } else {
                fileExtension = fileName.substring(fileName.lastIndexOf("."));
                fileName = "wallpaper";
            }
        } else {
            if (fileName == null || "".equals(fileName)) {
                fileName = "image";
                fileExtension = ".jpg";
            }
        }

        // check for directory
        File downloadPath = null;
        // API 8 and above ask the platform for the public Pictures directory; older builds
        // assemble the same location by hand, and both end in the same subfolder.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            downloadPath = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator+"BTS Wallpapers");
        } else {
            downloadPath = new File(Environment.getExternalStorageDirectory()+File.separator+"Pictures"+File.separator+"BTS Wallpapers");
        }

        if(!downloadPath.exists()) {
            // Creates the folder and any missing parents on first use.
            downloadPath.mkdirs();
        }

        String downloadPathStr = downloadPath.getAbsolutePath();
        if(downloadPathStr != null){
            downloadPathStr = uniqueFileUri(downloadPathStr,fileName, fileExtension);
        }

        if(downloadPathStr != null) {
            // Parsed back into a Uri so the plain path can be taken for the File, and so the same
            // Uri can be returned and used for the media scan.
            uri = Uri.parse(downloadPathStr);
            if(uri != null) {
                file = new File(uri.getPath());
            }
        } else {
            uri = null;
        }

        // copy image
        if(file != null) {
            try {
                // copy stream to storage
                copyStream(getResources().getAssets().openFd(filePath), file);

                // Asks the media scanner to index the new file so gallery apps and MediaStore can
                // see it.
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                sendBroadcast(mediaScanIntent);
            } catch(IOException e) {
                e.printStackTrace();
                // Null tells callers the copy failed, even though a file may already exist on
                // disk.
                uri = null;
            }
        }

        return uri;
    }

    //format a uri that is unique to the target folder
    private static String uniqueFileUri(String path, String filePrefix, String extension) {
        int number = 0;
        String fileName = filePrefix + extension;
        File existingFile = new File(path, fileName);

        while (existingFile.exists()) {
            number++;

            fileName = filePrefix + number + extension;

            existingFile = new File(path, fileName);
        }

        return "file://"+path+File.separator+fileName;
    }

    /**
     * Copies the asset in 8 KB chunks, closes both streams in the finally block, and rethrows the
     * last IOException seen after closing. A failure while closing therefore replaces an earlier
     * copy failure.
     */
    private static void copyStream(AssetFileDescriptor afd, File outputFile) throws IOException {

        InputStream in = null;
        OutputStream out = null;
        IOException caughtException = null;

        try {
            in = new BufferedInputStream(afd.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outputFile));

            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at the end of the stream; a shorter final read is handled by writing
            // only len bytes.
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
        } catch(IOException e) {
            e.printStackTrace();
            caughtException = e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch(IOException e) {
                e.printStackTrace();
                caughtException = e;
            }
        }

        if(caughtException != null) {
            throw caughtException;
        }
    }

    /**
     * Reads the full-size file array on every call and prefixes the gallery asset folder.
     * Positions come from the adapter, which counts the thumbnail array, so this array needs at
     * least as many entries or the lookup throws.
     */
    private String getAssetPath(int position) {
        String path = "";

        String[] assets = Gallery171008.this.getResources().getStringArray(R.array.Gallery171008_photo_files);

        if(!"".equals(assets[position])){
            path = "Gallery171008/gallery_846555_686881_171008/" + assets[position];
        }

        return path;
    }

    /**
     * Does nothing when wallpaper setting is disabled. Otherwise it uses a direct route on old
     * platforms without attach-data support, or the save-and-chooser route everywhere else.
     */
    private void setAsWallpaper(int position) {
        InputStream stream;
        String path = "";

        if (!Gallery171008.canSetWallpaper) {
            return;
        }
        // Before API 9, and only when WallpaperSupport reports no attach-data support, the asset
        // stream goes straight to WallpaperManager without touching storage.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD && !WallpaperSupport.isAttachDataAvailable()) {
            path = this.getAssetPath(position);

            if(path=="") {
                return;
            }

            try {
                // Set before setStream so that the wallpaper-changed broadcast this call triggers
                // finds the flag already true and shows the toast.
                wallpaperSetPending = true;

                stream = this.getResources().getAssets().open(path);
                try {
                    WallpaperManager.getInstance(this).setStream(stream);
                } finally {
                    stream.close();
                }

                // Called only for its side effect; the returned title is discarded.
                this.getActivityTitleForAnalytics();
            } catch (IOException e) {
                wallpaperSetPending = false;

                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
            }

            return;
        }
        if (!Gallery171008.canSetWallpaper) {
            return;
        }



        path = this.getAssetPath(position);
        if (path != "") {
            Intent intent;
            // canSetWallpaper is always true at this point, so the copy is saved under the
            // "wallpaper" file name.
            Uri uri = this.saveImageToStorage(position,Gallery171008.canSetWallpaper);
            if (uri == null) {
                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                return;
            }


            File file = new File(uri.getPath());
            String filePath = file.getAbsolutePath();
            Uri contentUri = null;
            // Looks for an existing MediaStore row whose DATA column equals the saved file's
            // absolute path, to reuse its content id.
            Cursor cursor = this.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[] {MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? " , new String[] { filePath }, null);
            if (cursor != null && cursor.moveToFirst()) {
                int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                contentUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
            } else if (file.exists()) {
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DATA, filePath);
                contentUri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            }
            // The cursor is closed whichever branch ran, including when it had no rows.
            if (cursor != null) {
                cursor.close();
            }
            if (contentUri != null) {
                // ACTION_ATTACH_DATA lets the user choose an app to apply the image, for example
                // as wallpaper; the grant flags let that app read the content URI.
                intent = new Intent(Intent.ACTION_ATTACH_DATA);
                intent.setDataAndType(contentUri, "image/*");
                intent.putExtra("mimeType", "image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                String title = this.getString(R.string.set_as_chooser_title);
                Intent chooserIntent = Intent.createChooser(intent, title);

                // NEW_TASK lets the chooser start as a separate task from this activity.
                chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                this.getActivityTitleForAnalytics();
                try {
                    this.startActivity(chooserIntent);
                } catch (ActivityNotFoundException e2) {
                    // No activity can take the chooser. Either WallpaperSupport takes over, or the
                    // code falls back to the direct setStream route with the original asset path.
                    if (WallpaperSupport.shouldHandleMissingChooser()) {
                        WallpaperSupport.handleMissingChooser(this);
                        return;
                    }
                    try {
                        if (path != "") {
                            try {
                                wallpaperSetPending = true;

                                stream = this.getResources().getAssets().open(path);
                                try {
                                    WallpaperManager.getInstance(this).setStream(stream);
                                } finally {
                                    stream.close();
                                }

                                this.getActivityTitleForAnalytics();
                            } catch (IOException e) {
                                wallpaperSetPending = false;

                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            }

                            return;
                        } else {
                            return;
                        }
                    } catch (NullPointerException e3) {
                        // Any NullPointerException in the fallback ends the call silently, without
                        // a toast.
                        return;
                    }
                }
            }
        }
    }

    /**
     * Binds one square thumbnail per entry of the thumbnail array and routes taps to the listener.
     * It is static, so it gets context, size and listener through the constructor.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {
        private ImageLoader imageLoader = null;
        private final LayoutInflater inflater;
        Resources resources;
        int photoFilesArrayId = R.array.Gallery171008_photo_index_files;
        String[] photoFiles;
        private PhotoSelectListener listener;
        private int thumbnailSize;

        /**
         * A tap forwards the adapter position to the listener. The long-press menu is attached
         * only when at least one of the wallpaper or share actions is enabled.
         */
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnCreateContextMenuListener {
            private PhotoSelectListener clickListener;
            ImageView thumbnail = null;

            public PhotoViewHolder(View itemView, int thumbnailSize, PhotoSelectListener listener) {
                super(itemView);

                this.clickListener = listener;
                itemView.setOnClickListener(this);
                if (Gallery171008.canSetWallpaper || Gallery171008.canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }

                thumbnail = (ImageView)itemView.findViewById(R.id.thumbnail);
                if(thumbnail != null) {
                    // Square layout params make every thumbnail the size the activity derived from
                    // the screen width.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(thumbnailSize, thumbnailSize));
                }
            }

            @Override
            public final void onClick(View v) {
                if (this.clickListener != null) {
                    // The position is passed through as is, including NO_POSITION if the holder is
                    // not bound at that moment.
                    int position = this.getAdapterPosition();
                    this.clickListener.onPhotoSelected(position);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The menu item id carries the adapter position, and the group ids 1 (wallpaper)
                // and 3 (share) are the cases onContextItemSelected switches on.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (Gallery171008.canSetWallpaper) {
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (Gallery171008.canShare) {
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
                }
            }
        }

        /**
         * The thumbnail array is read once here; getItemCount and onBindViewHolder both use this
         * copy.
         */
        public PhotoAdapter(Context context, int thumbnailSize, PhotoSelectListener listener) {
            this.inflater = LayoutInflater.from(context);
            imageLoader = ImageLoader.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(photoFilesArrayId);
            this.thumbnailSize = thumbnailSize;
            this.listener = listener;
        }

        @Override
        public final int getItemCount() {
            return this.photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            PhotoViewHolder holder = (PhotoViewHolder)viewHolder;

            String bitmapUri;

            if(holder != null && holder.thumbnail != null) {
                bitmapUri = "Gallery171008/gallery_846555_686881_171008/" + photoFiles[position];
                ImageLoadCallback callback = new ImageLoadCallback(holder.thumbnail, bitmapUri);

                // The tag marks an outstanding load for this URI. It stays set when loadDrawable
                // returns no bitmap yet.
                holder.thumbnail.setTag(bitmapUri);

                // Returns a ready drawable, or null while the image is still loading, in which
                // case the callback receives the result later.
                BitmapDrawable bitmap = this.imageLoader.loadDrawable(bitmapUri, callback);


                if(bitmap != null) {
                    // Set the ImageView to the loaded bitmap.
                    holder.thumbnail.setImageDrawable(bitmap);

                    // Clear the tag to indicate there's no outstanding load request.
                    holder.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
            // attachToRoot is false because RecyclerView adds the item view to the parent itself.
            View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.index_grid_entry, viewGroup, false);
            return new PhotoViewHolder(itemView, this.thumbnailSize, this.listener);
        }
    }

    @Override
    public void onPhotoSelected(int position) {
        Intent viewContentIntent;
        try {
            viewContentIntent = new Intent(this, Class.forName("com.mideno.btswallpapers.Gallery171008_Content"));
            viewContentIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            viewContentIntent.putExtra("index_position",position);
            DetailNavigator.start(this, viewContentIntent);
        } catch (ClassNotFoundException e) {
            return;
        }
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery171008_activity_title);
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Photo Index";
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    public String[] getParentClassNamesArray() {
        return this.getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Decides through the shared static helper whether the parent screen can be navigated to.
        return helper.isParentReachable(this, "material");
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Handles the long-press menu: group 1 sets a wallpaper after a permission check, group 2 is
     * only consumed, and group 3 shares the asset.
     */
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // The item id carries the adapter position set in onCreateContextMenu. NO_POSITION means
        // the holder had no position, so the item is passed to the superclass.
        int position = item.getItemId();
        if (position != RecyclerView.NO_POSITION) {
            switch (item.getGroupId()) {
                case 1:
                    if (Gallery171008.canSetWallpaper) {
                        // Code 2 matches both the literal used in the direct request below and the
                        // case in onRequestPermissionsResult.
                        this.permissionRequestCode = 2;
                        this.selectedPosition = position;
                        // Any value other than PERMISSION_GRANTED means the write permission is
                        // still missing.
                        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                            // True when the user has denied the permission before; a dialog
                            // explains why before asking again.
                            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                String permissionRequestPrompt = this.getString(R.string.file_save_permission_request);
                                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                    @Override
                                    public final void onClick(DialogInterface dialog, int which) {
                                        switch (which) {
                                        default:
                                            return;
                                        // Only the positive button requests the permission; any
                                        // other button dismisses it without action.
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery171008.this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                            return;
                                        }
                                    }
                                };
                                // Both buttons share one listener, which tells them apart by the
                                // which argument.
                                new AlertDialog.Builder(this).setMessage(permissionRequestPrompt).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create().show();
                                return true;
                            }
                            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                            return true;
                        }
                        // The permission is already held, so the wallpaper is set at once for the
                        // stored position.
                        this.setAsWallpaper(this.selectedPosition);
                        return true;
                    }
                    return true;
                case 2:
                    // No menu item is added in group 2, so this case only consumes the selection.
                    return true;
                case 3:
                    if (Gallery171008.canShare) {
                        Intent sharingIntent = null;
                        if (Gallery171008.canShare) {
                            sharingIntent = new Intent(Intent.ACTION_SEND);
                            // The MIME type is always image/jpeg, whatever extension the asset
                            // has.
                            sharingIntent.setType("image/jpeg");
                            String path = this.getAssetPath(position);
                            if(path!=""){
                                // The stream is a content URI under the app's asset provider
                                // authority with the asset path appended, so the receiving app
                                // reads the bundled file without a copy on storage.
                                sharingIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mideno.btswallpapers.provider.FileAssetProvider" + "/"+path));
                                sharingIntent = Intent.createChooser(sharingIntent, this.getString(R.string.share_using));
                            } else {
                                sharingIntent = null;
                            }
                        }
                        if (sharingIntent != null) {
                            this.startActivity(sharingIntent);
                            return true;
                        }
                    }
                    // The selection is reported as handled even when no share intent was started.
                    return true;
                default:
                    break;
            }
        }
        // Reached for NO_POSITION ids and for any group id not listed above.
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        //register receiver
        IntentFilter wallpaperChangedFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives as long as the
        // activity.
        registerReceiver(wallpaperChangedReceiver, wallpaperChangedFilter);

        if (this.themeColor == -1) {
            this.themeColor = ConfigReader.getThemeColor(this);
        }


        this.setToolbarTitle(R.string.Gallery171008_activity_title);

        this.recyclerView = (RecyclerView) this.findViewById(R.id.recycler);

        if(this.recyclerView != null) {
            // set the LayoutManager
            //calculate grid columns
            Display display = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

            //item size is a third of the smaller screen dimension
            this.itemSize = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            // On a 1080x1920 screen, itemSize = min(360, 640) = 360 and 1080 / 360 = 3 columns
            // with no fraction. On 1920x1080, itemSize = 360 and 1920 / 360 = 5, but 5 < 5.33, so
            // the span becomes 6.
            this.spanCount = display.getWidth() / this.itemSize;

            //if there's a fraction, increase span
            if(this.spanCount < (double)display.getWidth() / this.itemSize) {
                this.spanCount += 1;
            }

            // Recomputed so the columns fill the width exactly: in the landscape example 1920 / 6
            // = 320 pixels per thumbnail.
            this.itemSize = display.getWidth() / this.spanCount;

            this.recyclerView.setHasFixedSize(true);
            switch(this.layoutType) {
                case LAYOUT_TYPE_LIST:
                    this.layoutManager = new LinearLayoutManager(this);
                    break;
                case LAYOUT_TYPE_GRID:
                    this.layoutManager = new GridLayoutManager(this, this.spanCount);
                    break;
                default:
                    //safe default
                    this.layoutManager = new LinearLayoutManager(this);
            }

            this.recyclerView.setLayoutManager(this.layoutManager);

            this.adapter = new PhotoAdapter(this, this.itemSize, this);

            if(this.layoutType == LAYOUT_TYPE_GRID) {
                // Spacing is added only in grid mode, so list rows stay flush.
                this.recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));

            }

            this.recyclerView.setAdapter(this.adapter);

        }

        //load the content ad
        LinearLayout contentAdContainer = (LinearLayout)Gallery171008.this.findViewById(R.id.contentAdLayout);
        // The ad is loaded into the container from the layout set by setContentView.
        AdLoader.loadAd(this, contentAdContainer);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();

        LinearLayout contentAdContainer = (LinearLayout)Gallery171008.this.findViewById(R.id.contentAdLayout);
        // Repeats the ad load once the superclass signals a delayed load.
        AdLoader.loadAd(this, contentAdContainer);

    }

    /**
     * The receiver must be unregistered here because onCreate registered it with this activity's
     * context.
     */
    @Override
    public void onDestroy() {
        //clean-up
        super.onDestroy();

        //unregister receiver
        unregisterReceiver(this.wallpaperChangedReceiver);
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

        // Only code 2, the wallpaper request, is handled here; other codes go to the superclass.
        switch (requestCode) {
            case 2:
                // grantResults is empty when the request was interrupted; that case and a denial
                // both end without any message.
                if (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED) {

                    return;
                }
                // Uses the position stored when the menu item was chosen, since the callback
                // carries no position.
                setAsWallpaper(selectedPosition);
                return;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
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

        // The layout must supply the views onCreate looks up by id: the recycler, which may be
        // absent, and the ad container.
        this.setContentView(R.layout.photo_index_main);
    }

}
