/*
 * Checks and requests runtime permissions (storage, camera plus storage, fine location), and once
 * the system no longer shows its own prompt, opens a dialog that sends the user to the app's
 * details page in Settings. Each method returns true only when the permissions it checks are
 * already granted; false means the outcome arrives later, through the permission result callback
 * under permissionReq or through onActivityResult under settingsReq. A flag string saved through
 * Preferences records that a permission was requested before, because
 * shouldShowRequestPermissionRationale is false both before the first request and after the user
 * chose not to be asked again.
 */
package com.telvolio.webapp.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;


import java.util.ArrayList;
import java.util.List;

public class PermissionRequester {
    /**
     * 申请存储权限
     *
     * @param activity      当前Activity
     * @param isWrite       是可读写 还是 可读
     * @param permissionReq 权限请求码
     * @param settingsReq   设置页面请求码
     * @return 已授权返回true
     */
    public static boolean requestStoragePermission(final Activity activity, boolean isWrite, int permissionReq, final int settingsReq) {
        // The permission chosen here is also the one checked for rationale and sent in the
        // request.
        String permission = isWrite ? Manifest.permission.WRITE_EXTERNAL_STORAGE : Manifest.permission.READ_EXTERNAL_STORAGE;
// Verify that the permission has been granted.
        if (ContextCompat.checkSelfPermission(activity, permission)
                != PackageManager.PERMISSION_GRANTED) {
            // An empty value means this permission was never requested through this method.
            String key = (String) Preferences.getPreference(activity, "permission_storage_key", "");

            // 已申请过且不再提示时, 引导用户去设置页面开启
            if (!TextUtils.isEmpty(key) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
                // The Settings result comes back to the activity's onActivityResult under
                // settingsReq; the cancel button just closes the dialog.
                new AlertDialog.Builder(activity).setMessage("需要您开启存储权限!").setNegativeButton("取消", null).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                        intent.setData(uri);
                        activity.startActivityForResult(intent, settingsReq);
                    }
                }).create().show();
            } else {
                // Marking the flag before requesting lets the next denied call tell a permanent
                // refusal apart from a first request.
                if (TextUtils.isEmpty(key))
                    Preferences.putPreference(activity, "permission_storage_key", "1");
                ActivityCompat.requestPermissions(activity, new String[]{permission},
                        permissionReq);
            }
            // False here does not mean denied: either a system prompt or the Settings dialog is
            // now showing.
            return false;
        }
        return true;
    }

    public static boolean requestCameraAndStoragePermissions(final Activity activity, int permissionReq, final int settingsReq) {
        String[] permissions = {
                Manifest.permission.CAMERA,//相机权限
                Manifest.permission.WRITE_EXTERNAL_STORAGE,//写权限
        }

                ;
        // Only permissions still missing are requested, so a granted camera is not asked for
        // again.
        List<String> deniedPermissions = new ArrayList<>();
        for (String permission :
                permissions) {
            if (ContextCompat
                    .checkSelfPermission(activity, permission)
                    != PackageManager.PERMISSION_GRANTED)
                deniedPermissions.add(permission);
        }
        // With everything granted no flag is touched and no prompt appears.
        if (deniedPermissions.size() == 0) return true;
        // One missing permission picks its own message; two missing pick the combined one.
        String message = deniedPermissions.size() < 2
                ? (deniedPermissions.get(0).equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                ? "需要您开启存储权限!" : "需要您开启相机权限!") : "需要您开启存储和相机权限!";
        String storageStatus = (String) Preferences.getPreference(activity, "permission_storage_key", "");

        String cameraStatus = (String) Preferences.getPreference(activity, "permission_camera_key", "");
        // The settings dialog appears if either denied permission was asked before and now has no
        // rationale, even if the other could still be requested.
        if ((deniedPermissions.contains(Manifest.permission.WRITE_EXTERNAL_STORAGE) && !TextUtils.isEmpty(storageStatus) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE))
                || (deniedPermissions.contains(Manifest.permission.CAMERA) && !TextUtils.isEmpty(cameraStatus) && !ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA))
                ) {
            new AlertDialog.Builder(activity).setMessage(message).setNegativeButton("取消", null).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.fromParts("package", activity.getPackageName(), null);
                    intent.setData(uri);
                    activity.startActivityForResult(intent, settingsReq);
                }
            }).create().show();
        } else {
            // Both flags are marked here even when only one permission was denied, so a later call
            // treats the granted one as already asked.
            if (TextUtils.isEmpty(storageStatus))
                Preferences.putPreference(activity, "permission_storage_key", "1");
            if (TextUtils.isEmpty(cameraStatus))
                Preferences.putPreference(activity, "permission_camera_key", "1");
            // toArray with an empty array sizes the result to the denied count, one or two
            // entries.
            ActivityCompat.requestPermissions(activity, deniedPermissions.toArray(new String[0]),
                    permissionReq);
        }

        // Reached after either the dialog or the request, so callers wait for one of the two
        // callbacks.
        return false;
    }

    /**
     * Accepts an Activity or a support Fragment; any other object, or a fragment with no context,
     * is refused with an IllegalArgumentException.
     */
    public static boolean requestLocationPermission(final Object activityOrFragment, int permissionReq, final int settingsReq) {
        Context context = null;
        // isActivity selects between the Activity and Fragment ways of requesting, so the result
        // callback reaches whichever object was passed in.
        boolean isActivity = false;
        if (activityOrFragment instanceof Activity) {
            isActivity = true;
            context = (Activity) activityOrFragment;
        } else if (activityOrFragment instanceof Fragment) {
            context = ((Fragment) activityOrFragment).getContext();
        }
        // A fragment not attached to a host returns null from getContext and is refused here.
        if (context == null)
            throw new IllegalArgumentException("activtyOrFragment must is ------");
// Verify that the permission has been granted.

        if (ContextCompat
                .checkSelfPermission(context,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {
            // The flag is stored under the name "permission_location_ley", and the write below
            // must use the same key.
            String key = (String) Preferences.getPreference(context, "permission_location_ley", "");
            if (!TextUtils.isEmpty(key) && !ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, Manifest.permission.ACCESS_FINE_LOCATION)) {
                final Context finalContext = context;
                new AlertDialog.Builder(context).setMessage("需要您开启定位权限!").setNegativeButton("取消", null).setPositiveButton("去开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        Uri uri = Uri.fromParts("package", finalContext.getPackageName(), null);
                        intent.setData(uri);
                        // Launching from the fragment routes the Settings result to the fragment's
                        // onActivityResult rather than to its host activity.
                        if (activityOrFragment instanceof Activity) {
                            ((Activity) finalContext).startActivityForResult(intent, settingsReq);
                        } else if (activityOrFragment instanceof Fragment) {
                            ((Fragment) activityOrFragment).startActivityForResult(intent, settingsReq);
                        }
                    }
                }).create().show();
            } else {
                if (TextUtils.isEmpty(key))
                    Preferences.putPreference(context, "permission_location_ley", "1");

                // Fragment.requestPermissions delivers the result to the fragment's
                // onRequestPermissionsResult under permissionReq.
                if (isActivity)
                    ActivityCompat.requestPermissions((Activity) context, new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            permissionReq);
                else if (activityOrFragment instanceof Fragment)
                    ((Fragment) activityOrFragment).requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                            permissionReq);

            }

            return false;
        }
        return true;
    }
}
