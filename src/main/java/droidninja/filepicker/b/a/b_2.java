package droidninja.filepicker.b.a;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;

import droidninja.filepicker.models.PhotoDirectory;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Groups image cursor rows into PhotoDirectory buckets and passes the list to the callback. The
 * context is held weakly so this object does not keep it alive.
 */
public class b_2 implements LoaderManager.LoaderCallbacks<Cursor> {
  private WeakReference<Context> a;
  private a_2<PhotoDirectory> b;

  public b_2(Context context, a_2<PhotoDirectory> callback) {
    this.a = new WeakReference<>(context);
    this.b = callback;
  }

  @Override public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {
    // The context may already be collected, in which case null is passed on.
    return new droidninja.filepicker.b.b_2(this.a.get(), bundle);
  }

  @Override public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
    if (cursor == null) return;
    List<PhotoDirectory> directories = new ArrayList<>();
    while (cursor.moveToNext()) {
      String name = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME));
      // Rows whose bucket name is exactly "cache" are skipped.
      if ("cache".equals(name)) continue;
      int imageId = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Images.Media._ID));
      String bucket = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_ID));
      String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
      String url = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.TITLE));
      int mediaType = cursor.getInt(cursor.getColumnIndexOrThrow(MediaStore.Files.FileColumns.MEDIA_TYPE));
      PhotoDirectory photoDirectory = new PhotoDirectory();
      photoDirectory.c(bucket);
      photoDirectory.b(name);

      // contains and indexOf rely on PhotoDirectory.equals to decide whether a row joins an
      // existing bucket.
      if (!directories.contains(photoDirectory)) {
        //skip gif if not enabled
        if(path.toLowerCase().endsWith("gif")) {
          if(droidninja.filepicker.b_2.a().k()) {
            photoDirectory.a(imageId, url, path, mediaType);
          }
        }else{
          photoDirectory.a(imageId, url, path, mediaType);
        }
        // The date comes from the first row seen for each bucket, so cursor order decides it.
        photoDirectory.a(cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED)));
        directories.add(photoDirectory);
      } else if (!path.toLowerCase().endsWith("gif") || droidninja.filepicker.b_2.a().k()) {
        PhotoDirectory photoDirecName=directories.get(directories.indexOf(photoDirectory));
        photoDirecName.a(imageId, url, path, mediaType);
      }
    }
    // With no callback, the collected list is dropped.
    if (b != null) {
      b.a(directories);
    }
  }

  @Override public void onLoaderReset(Loader<Cursor> loader) {

  }
}
