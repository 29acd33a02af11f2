package com.renrafen.vending.manager.runtimepermissions;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.renrafen.vending.R;

//TODO: REVIEW THIS CLASS
//TODO: REVIEW ALL PERMISSION IMPLEMENTATIONS
public class RuntimePermissionManager {

    // Permission requests
    public static final int PERMISSIONS_FINE_LOCATION = 3;
    /**
     * Request codes are echoed back in the permission result callback, so each value must stay
     * distinct from the others handled by the same activity.
     */
    public static final int PERMISSIONS_FINE_LOCATION_FROM_SEARCH_VM = 4;

    public static final int PERMISSIONS_READ_CONTACT = 6;
    public static final int PERMISSIONS_CAMERA = 102;

    /**
     * Check permission statement and show dialog if not
     *
     * @param permissionType permission
     * @param activity activity
     * @param runtimePermissionCode requestCode
     * @param alertDialogBuilder alertDialog Builder
     *
     * @return True if permission is granted, false if the user must accept it
     */
    public static boolean requestPermissions(final String permissionType,
                                             final Activity activity,
                                             final int runtimePermissionCode,
                                             AlertDialog.Builder alertDialogBuilder) {
        boolean alreadyGranted = false;
        // Returns true only when the permission is already held; in every other path the request
        // is started and the answer arrives later through the activity's permission result
        // callback with runtimePermissionCode.
        if (ContextCompat.checkSelfPermission(activity, permissionType) != PackageManager.PERMISSION_GRANTED) {
            // Both branches of the rationale check currently do the same thing, so the rationale
            // flag changes nothing about what the user sees.
            if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permissionType)) {
                if (alertDialogBuilder != null) {
                    // The system request is made only when the user taps the OK button, so
                    // dismissing the dialog any other way leaves the permission unrequested and no
                    // result callback arrives.
                    alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]{permissionType},
                                    runtimePermissionCode);
                        }
                    });
                    alertDialogBuilder.create().show();
                } else {
                    // With no builder the system prompt is shown directly.
                    ActivityCompat.requestPermissions(activity, new String[]{permissionType},
                            runtimePermissionCode);
                }
            } else {
                if (alertDialogBuilder != null) {
                    alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(activity, new String[]{permissionType},
                                    runtimePermissionCode);
                        }
                    });
                    alertDialogBuilder.create().show();
                } else {
                    ActivityCompat.requestPermissions(activity, new String[]{permissionType},
                            runtimePermissionCode);
                }
            }
        } else {
            alreadyGranted = true;
        }
        return alreadyGranted;
    }

    /**
     * Check permission statement and show dialog if not
     *
     * @param permissionsType Permission type
     * @param activity Calling activity
     * @param runtimePermissionCode Request type
     *
     * @return True if permission is granted, false if the user must accept it
     */
    public static boolean requestPermissions(final String[] permissionsType,
                                             final Activity activity,
                                             final int runtimePermissionCode) {
        boolean alreadyGranted = false;
        boolean allPermissionsGranted = true;
        // Every permission is checked, and if any one is missing the whole array is requested
        // again, including those already granted.
        for (String aPermissionsType : permissionsType) {
            if (ContextCompat.checkSelfPermission(activity, aPermissionsType) != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
            }
        }
        // check if permission statement is needed
        if (!allPermissionsGranted) {
            // The result comes back asynchronously with runtimePermissionCode, so the false return
            // means pending, not denied.
            ActivityCompat.requestPermissions(activity, permissionsType,
                    runtimePermissionCode);
        } else {
            alreadyGranted = true;
        }
        return alreadyGranted;
    }

    /**
     * Check permission statement and show dialog if not
     *
     * @param permissionsType Permission type
     * @param activity Calling activity
     * @param runtimePermissionCode Request type
     * @param alertDialogBuilder alertDialog Builder
     *
     * @return True if permission is granted, false if the user must accept it
     */
    public static boolean requestPermissions(final String[] permissionsType,
                                             final Activity activity,
                                             final int runtimePermissionCode,
                                             AlertDialog.Builder alertDialogBuilder) {
        boolean alreadyGranted = false;
        boolean allPermissionsGranted = true;
        // An empty array leaves allPermissionsGranted true, so the method returns true without
        // requesting anything.
        for (String aPermissionsType : permissionsType) {
            if (ContextCompat.checkSelfPermission(activity,
                    aPermissionsType) != PackageManager.PERMISSION_GRANTED) {
                allPermissionsGranted = false;
            }
        }
        // check if permission statement is needed
        if (!allPermissionsGranted) {
            if (alertDialogBuilder != null) {
                alertDialogBuilder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The full array is passed, not just the missing permissions.
                        ActivityCompat.requestPermissions(activity, permissionsType,
                                runtimePermissionCode);
                    }
                });
                alertDialogBuilder.create().show();
            } else {
                ActivityCompat.requestPermissions(activity, permissionsType,
                        runtimePermissionCode);
            }

        } else {
            alreadyGranted = true;
        }
        return alreadyGranted;
    }

    /**
     * Check permission statement
     *
     * @param permissionType permission
     * @param activity activity
     */
    public static boolean checkPermission(final String permissionType, final Activity activity) {
        // Only checks the permission and never prompts, unlike requestPermissions.
        return (ContextCompat.checkSelfPermission(activity, permissionType) == PackageManager.PERMISSION_GRANTED);
    }

}
