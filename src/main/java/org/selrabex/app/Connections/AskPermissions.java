/*
 * Checks which of the two storage permissions the app still lacks and asks the system for just
 * those in a single request. When both are already granted it does nothing. The user's answer goes
 * to the given activity's permission callback under PERMISSIONS_REQUEST.
 */
package org.selrabex.app.Connections;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;

/**
 * Asks for the storage permissions that the downloads and the PDF pick need, when not granted yet.
 */
public class AskPermissions {
    /**
     * Request code that the activity's permission result callback receives back.
     */
    private static final int PERMISSIONS_REQUEST = 100;
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    /**
     * The context is used only for the checks and the activity only for the request; both are kept
     * as passed.
     */
    private Context context;
    private Activity activity;

    public AskPermissions(Context context, Activity activity) {
        this.context = context;
        this.activity = activity;
    }

    public void askPermissions() {
        // Holds only the permissions not yet granted. For example, if only write is missing, the
        // request carries that one entry.
        ArrayList<String> missing = new ArrayList<>();
        for (String permission : PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // An empty list means both permissions are granted, so no dialog is shown.
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions(activity, missing.toArray(new String[0]), PERMISSIONS_REQUEST);
        }
    }
}
