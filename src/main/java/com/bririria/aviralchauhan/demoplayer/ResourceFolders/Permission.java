/*
 * Asks the user for the external storage write permission. When Android says a rationale should be
 * shown, a dialog explains the need first and requests only if the user taps ok; otherwise it
 * requests directly.
 */
package com.bririria.aviralchauhan.demoplayer.ResourceFolders;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import androidx.core.app.ActivityCompat;

public class Permission {
    /**
     * STORAGE_PERMISSION_CODE comes back with the result to the activity's permission callback, so
     * the caller can match its own request.
     */
    public static void requestStoragePermission(final Activity activity, final int STORAGE_PERMISSION_CODE) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            //If the user has denied the permission previously your code will come to this block
            //Explain here why you need this permission
            new AlertDialog.Builder(activity)
                    .setTitle("Permission needed")
                    .setMessage("This permission is needed because without this permission app is not able to process")
                    .setPositiveButton("ok", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The request runs only from the positive button, so dismissing the
                            // dialog another way sends no request.
                            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
                        }
                    })
                    .setNegativeButton("cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancel closes the dialog without requesting, so the permission stays
                            // denied for now.
                            dialog.dismiss();
                        }
                    })
                    .create().show();
        } else {
            //ask for the permission directly
            ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, STORAGE_PERMISSION_CODE);
        }
    }
}
