/*
 * Wraps runtime permission checks around the current MainActivity instance. Request stores one
 * callback and asks for the permissions under a fixed request code. MainActivity forwards the
 * answer to onRequestPermissionsResult, which calls OnSuccessed only when every entry is granted
 * and calls OnFailed otherwise. Only one callback is kept, so a second Request made before the
 * first answer arrives replaces the first callback.
 */
package com.engine.platformsystemaos;

import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;

public class Permission {

    /**
     * Results that carry any other request code fall through the switch untouched.
     */
    private static final int REQUEST_CODE_ASK_PERMISSIONS = 9125;

    public interface CallbackResult {
        public void OnSuccessed();
        public void OnFailed();
    }

    private static CallbackResult callbackResult;

    public static boolean Check(String permission) {
        // Returns true when the permission is not granted, which means a request is still needed.
        return ActivityCompat.checkSelfPermission(MainActivity.GetThis(), permission) != PackageManager.PERMISSION_GRANTED;
    }

    public static void Request(String[] permissions, CallbackResult callbackResult) {
        Permission.callbackResult = callbackResult;

        boolean showRationale = false;

        for(int i = 0; i < permissions.length; i++) {
            if (ActivityCompat.shouldShowRequestPermissionRationale(MainActivity.GetThis(), permissions[i])) {
                showRationale = true;
                break;
            }
        }

        if (true == showRationale) {
            ActivityCompat.requestPermissions(MainActivity.GetThis(), permissions, REQUEST_CODE_ASK_PERMISSIONS);
        } else {
            ActivityCompat.requestPermissions(MainActivity.GetThis(), permissions, REQUEST_CODE_ASK_PERMISSIONS);
        }
    }

    public static void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode)
        {
            case REQUEST_CODE_ASK_PERMISSIONS :
                // PermissionUtil treats an empty grantResults, which Android sends when a request
                // is cancelled, as a failure.
                if (PermissionUtil.verifyPermissions(grantResults))
                {
                    if ( callbackResult != null)
                    {
                        callbackResult.OnSuccessed();
                    }
                } else {
                    if ( callbackResult != null)
                    {
                        callbackResult.OnFailed();
                    }
                }
                break;
        }
    }

    /**
     * Returns false for an empty array. For {GRANTED, DENIED} it returns false at the second
     * entry, and it returns true only when every entry is granted.
     */
    public static boolean VerifyPermissions(int[] grantResults) {
        // At least one result must be checked.
        if(grantResults.length < 1){
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
