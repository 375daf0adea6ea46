/*
 * Stand-in for the picker library's photo loader (the library is not served): loads the
 * MediaStore image rows that the photo-directory callbacks read, newest first, off the UI
 * thread.
 */
package droidninja.filepicker.loaders;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.Loader;

public class PhotoDirectoryLoader extends Loader<Cursor> {

	private static final String[] PROJECTION = {
			MediaStore.Images.Media._ID,
			MediaStore.Images.Media.BUCKET_ID,
			MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
			MediaStore.Images.Media.DATA,
			MediaStore.Images.Media.TITLE,
			MediaStore.Files.FileColumns.MEDIA_TYPE,
			MediaStore.Images.Media.DATE_ADDED
	};

	/**
	 * Ignores args, which the library's loader builds its query from.
	 */
	public PhotoDirectoryLoader(Context context, Bundle args) {
		super(context);
	}

	@Override
	protected void onStartLoading() {
		forceLoad();
	}

	@Override
	public Cursor loadInBackground() {
		return getContext().getContentResolver().query(MediaStore.Files.getContentUri("external"), PROJECTION,
				MediaStore.Files.FileColumns.MEDIA_TYPE + "=?",
				new String[]{String.valueOf(MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE)},
				MediaStore.Images.Media.DATE_ADDED + " DESC");
	}
}
