/*
 * Checks PermissionRequester's ask-once flow and the photo-directory grouping of the file picker.
 * For a missing permission, the first request asks the system and stores "1" under that group's
 * preference key. A later call finds the key and shows an alert instead. The alert's positive
 * button opens the app's details settings, using the second request code. If the system says a
 * rationale is due, the request is made again. The last test passes a MatrixCursor straight to
 * PhotoDirectoryCallbacks.onLoadFinished and checks the directories it builds, with GIFs hidden
 * and then shown.
 */
package com.telvolio.webapp;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.telvolio.webapp.utils.PermissionRequester;
import com.telvolio.webapp.utils.Preferences;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

import droidninja.filepicker.PickerOptions;
import droidninja.filepicker.loaders.callbacks.PhotoDirectoryCallbacks;
import droidninja.filepicker.models.PhotoDirectory;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class PermissionsAndPhotosTest extends AppHarness {

	@Test
	public void storageIsAskedOnceThenTheSettingsDialogOpensTheSettings() {
		startApp();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		// With true and WRITE storage already granted, the call returns true and makes no request.
		assertTrue(PermissionRequester.requestStoragePermission(activity, true, 1, 2));
		assertNull(shadowOf(activity).getLastRequestedPermission());

		// With false, it requests READ_EXTERNAL_STORAGE under the first code even though write
		// storage is granted, and marks the storage key.
		assertFalse(PermissionRequester.requestStoragePermission(activity, false, 1, 2));
		ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
		assertEquals(1, request.requestCode);
		assertArrayEquals(new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, request.requestedPermissions);
		assertEquals("1", Preferences.getPreference(activity, "permission_storage_key", ""));
		// Robolectric also records a permission request as a started activity. This drains that
		// record, so the later getNextStartedActivityForResult returns the settings intent.
		shadowOf(activity).getNextStartedActivityForResult();

		// The storage key is now set, so this call shows the alert instead of asking the system.
		assertFalse(PermissionRequester.requestStoragePermission(activity, false, 1, 2));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(activity.getMainLooper()).idle();
		ShadowActivity.IntentForResult settings = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(2, settings.requestCode);
		assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.intent.getAction());
	}

	@Test
	public void cameraAndStorageAsksOnlyForWhatIsMissing() {
		startApp();
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.CAMERA);
		// Camera is granted and storage is not, so only WRITE_EXTERNAL_STORAGE is requested. The
		// attempt is recorded under the camera key, not a storage key.
		assertFalse(PermissionRequester.requestCameraAndStoragePermissions(activity, 3, 4));
		assertArrayEquals(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
		assertEquals("1", Preferences.getPreference(activity, "permission_camera_key", ""));

		// With the key set, the alert names storage because storage is what is missing.
		assertFalse(PermissionRequester.requestCameraAndStoragePermissions(activity, 3, 4));
		assertEquals("需要您开启存储权限!", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());

		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
		shadowOf(activity.getApplication()).denyPermissions(Manifest.permission.CAMERA);
		// Once a rationale is due for camera, the call asks again despite the key. It asks for
		// camera alone because storage is now granted.
		shadowOf(activity.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.CAMERA, true);
		assertFalse(PermissionRequester.requestCameraAndStoragePermissions(activity, 3, 4));
		assertArrayEquals(new String[]{Manifest.permission.CAMERA},
				shadowOf(activity).getLastRequestedPermission().requestedPermissions);
	}

	@Test
	public void locationForAFragmentIsRequestedThroughTheFragment() {
		startApp();
		Fragment fragment = new Fragment();
		// The request goes through the fragment, so the fragment must be attached first. commitNow
		// adds it synchronously.
		activity.getFragmentManager().beginTransaction().add(fragment, "f").commitNow();
		assertFalse(PermissionRequester.requestLocationPermission(fragment, 5, 6));
		// The key is read exactly as it stands. Its value "1" shows that location was asked for.
		assertEquals("1", Preferences.getPreference(activity, "permission_location_ley", ""));
		// A request made through a fragment shows up as a started activity whose
		// REQUEST_PERMISSIONS_NAMES extra lists the permissions.
		ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
		assertArrayEquals(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
				request.intent.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES"));
	}

	@Test
	public void imageRowsAreGroupedIntoBuckets() {
		List<List<PhotoDirectory>> results = new ArrayList<>();
		// results::add is the receiver, so each onLoadFinished call appends one directory list.
		// The first pass gives index 0 and the GIF pass gives index 1.
		PhotoDirectoryCallbacks callbacks = new PhotoDirectoryCallbacks(null, results::add);
		for (boolean showGif : new boolean[]{false, true}) {
			// PickerOptions is one shared instance, so the callbacks read this flag. It is reset
			// at the end for later tests.
			PickerOptions.getInstance().setShowGif(showGif);
			MatrixCursor rows = new MatrixCursor(new String[]{MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
					MediaStore.Images.Media.BUCKET_DISPLAY_NAME, MediaStore.Images.Media.DATA, MediaStore.Images.Media.TITLE,
					MediaStore.Files.FileColumns.MEDIA_TYPE, MediaStore.Images.Media.DATE_ADDED});
			// Rows come newest first by DATE_ADDED. Buckets A and B each hold two rows, one of
			// which ends in gif, in either case.
			rows.addRow(new Object[]{1, "A", "Camera", "/sd/a1.jpg", "a1", 1, 300});
			rows.addRow(new Object[]{2, "B", "Shots", "/sd/b1.GIF", "b1", 1, 250});
			// Bucket C, named cache, is missing from the three directories below, while D, whose
			// name is null, is present.
			rows.addRow(new Object[]{3, "C", "cache", "/sd/c.jpg", "c", 1, 220});
			rows.addRow(new Object[]{4, "A", "Camera", "/sd/a2.gif", "a2", 1, 200});
			rows.addRow(new Object[]{5, "B", "Shots", "/sd/b2.png", "b2", 1, 100});
			// A null bucket name still forms its own directory, which comes third.
			rows.addRow(new Object[]{6, "D", null, "/sd/d.jpg", "d", 1, 50});
			callbacks.onLoadFinished(null, rows);
		}

		// Directories keep the order in which their buckets first appear: Camera, Shots, then D.
		List<PhotoDirectory> noGif = results.get(0);
		assertEquals(3, noGif.size());
		assertEquals("/sd/d.jpg", noGif.get(2).getPhotos().get(0).path);
		assertEquals("Camera", noGif.get(0).getName());
		assertEquals(300, noGif.get(0).getDateAdded());
		assertEquals(1, noGif.get(0).getPhotos().size());
		assertEquals("Shots", noGif.get(1).getName());
		// Shots keeps 250, the date of its first row b1.GIF, even though that GIF is not among its
		// photos when GIFs are hidden.
		assertEquals(250, noGif.get(1).getDateAdded());
		assertEquals("/sd/b2.png", noGif.get(1).getPhotos().get(0).path);
		assertEquals(1, noGif.get(1).getPhotos().size());

		List<PhotoDirectory> withGif = results.get(1);
		// With GIFs shown, Camera holds a1 and a2, and b1.GIF, in upper case, comes first in
		// Shots.
		assertEquals(2, withGif.get(0).getPhotos().size());
		assertEquals("/sd/b1.GIF", withGif.get(1).getPhotos().get(0).path);
		PickerOptions.getInstance().setShowGif(false);
	}
}
