/*
 * Turns the image cursor from PhotoDirectoryLoader into a list of PhotoDirectory objects, one per
 * bucket, and hands the list to the ResultCallback. Rows are read in cursor order, so each
 * directory's first row sets its date added and its photos keep the loader's order.
 */
package droidninja.filepicker.loaders.callbacks;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import droidninja.filepicker.PickerOptions;
import droidninja.filepicker.loaders.PhotoDirectoryLoader;
import droidninja.filepicker.models.PhotoDirectory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class PhotoDirectoryCallbacks implements LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Held weakly so these callbacks do not keep the Context alive; get() may return null once it
   * has been collected.
   */
  private WeakReference<Context> contextReference;
  private ResultCallback<PhotoDirectory> resultCallback;

  public PhotoDirectoryCallbacks(Context context, ResultCallback<PhotoDirectory> callback) {
    this.contextReference = new WeakReference<>(context);
    this.resultCallback = callback;
  }

  @Override public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
    return new PhotoDirectoryLoader(this.contextReference.get(), bundle);
  }

  @Override public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    // A null cursor ends the load without calling the result callback.
    if (cursor == null) return;
    List<PhotoDirectory> directories = new ArrayList<>();
    while (cursor.moveToNext()) {
      String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
      // Rows whose bucket name is exactly "cache" are left out entirely.
      if ("cache".equals(name)) continue;
      int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
      String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
      String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
      String title = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
      int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
      PhotoDirectory photoDirectory = new PhotoDirectory();
      photoDirectory.setBucketId(bucket);
      photoDirectory.setName(name);

      // contains and indexOf use PhotoDirectory's equals against this fresh object, which holds
      // only the bucket id and name, and they scan the list linearly for each row.
      if (!directories.contains(photoDirectory)) {
        //skip gif if not enabled
        if(path.toLowerCase().endsWith("gif")) {
          // The GIF check above is a case-insensitive path suffix test; when GIFs are hidden the
          // new directory is still added below, just without this row's photo.
          if(PickerOptions.getInstance().isShowGif()) {
            photoDirectory.addPhoto(imageId, title, path, mediaType);
          }
        }else{
          photoDirectory.addPhoto(imageId, title, path, mediaType);
        }
        photoDirectory.setDateAdded(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
        directories.add(photoDirectory);
      } else if (!path.toLowerCase().endsWith("gif") || PickerOptions.getInstance().isShowGif()) {
        PhotoDirectory existingDirectory=directories.get(directories.indexOf(photoDirectory));
        existingDirectory.addPhoto(imageId, title, path, mediaType);
      }
    }
    if (resultCallback != null) {
      resultCallback.onResult(directories);
    }
  }

  @Override public void onLoaderReset(Loader<Cursor> loader) {

  }
}
