/*
 * Checks external-storage read and write permissions through a single enum instance; if either is
 * missing, both are requested together and the caller gets the outcome later in its
 * permission-result callback under requestCode.
 */
package com.tk.global_times.update;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;

public enum PermissionUtils {
    INSTANCE;

    /**
     * Requested as one pair whenever either permission is absent.
     */
    private String[] PERMISSIONS_STORAGE = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * True only if both are already granted; false means a request was launched, not that access
     * was refused.
     */
    public boolean verifyReadAndWritePermissions(Activity activity, int requestCode) {
        int rPermission = checkPermission(activity, Manifest.permission.READ_EXTERNAL_STORAGE);
        int wPermission = checkPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (!(rPermission == PackageManager.PERMISSION_GRANTED
                && wPermission == PackageManager.PERMISSION_GRANTED)) {
            // We don't have permission so prompt the user
            ActivityCompat.requestPermissions(activity, PERMISSIONS_STORAGE, requestCode);
            return false;
        }
        return true;
    }

    /**
     * Yields PackageManager.PERMISSION_GRANTED or PERMISSION_DENIED.
     */
    public int checkPermission(Activity activity, String permission){
      return   ActivityCompat.checkSelfPermission(activity,
                permission);
    }
}
